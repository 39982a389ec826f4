package com.elvenex.casino.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

/**
 * The cell of a BaseActor or BaseGroup in a {@link Table}, as Table.getCell returns it. It passes
 * its calls on to the table's own libGDX cell.
 */
public class Cell<T extends Actor> {
	private final com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell;

	Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell) {
		this.cell = cell;
	}

	// Sets the min, preferred and max size, so layout keeps the actor at exactly this size. A new
	// size lays the table out again, and everything around it whose layout depends on its size.
	public Cell<T> size(float width, float height) {
		boolean changed = cell.getPrefWidth() != width || cell.getPrefHeight() != height;
		cell.size(width, height);
		if (changed) cell.getTable().invalidateHierarchy();
		return this;
	}

	public Cell<T> padTop(Value padTop) {
		cell.padTop(padTop);
		return this;
	}
}
