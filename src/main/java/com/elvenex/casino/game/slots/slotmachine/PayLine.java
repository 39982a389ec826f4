/*
 * A payline: the integer list parsed from its XML text, plus an id, left and right Y values set by
 * the loader, and a display colour that defaults to white.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class PayLine extends Array<Integer> {
	private final int id;
	private int leftY, rightY;
	private Color color = Color.WHITE;

	public PayLine(int id, Integer... values) {
		this.id = id;
		addAll(values);
	}
	
	public int getId() {
		return id;
	}

	public void setLeftY(int y) {
		this.leftY = y;
	}

	public int getLeftY() {
		return leftY;
	}

	public void setRightY(int y) {
		this.rightY = y;
	}

	public int getRightY() {
		return rightY;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
	
	@Override
	public String toString() {
		// Shows only the id and the Y range, not the line's values.
		return "PayLine<" + id + "> y: " + leftY + "-" + rightY;
	}
}
