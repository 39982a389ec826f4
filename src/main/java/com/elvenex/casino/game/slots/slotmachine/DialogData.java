/*
 * Holds dialog layout settings read from XML: text colour, content width and height fractions, and
 * two paddings. A null element keeps the field defaults, and missing attributes fall back to the
 * same values.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.casino.util.Padding;

import java.io.IOException;

public class DialogData {
	private Color textColor = Color.BLACK;
	private float contentWidth = 0.9f, contentHeight = 0.9f;
	private Padding padding = new Padding(0.2f);
	private Padding contentPadding = new Padding(0.05f);
	
	public void load(Element dialog) throws IOException {
		if(dialog == null)
			return;
		
		// The colour is given as hex text with the '#' stripped before parsing, so "#FF0000" and
		// "FF0000" read the same.
		textColor = Color.valueOf(dialog.get("textColor", "#000000").replace("#", ""));
		contentWidth = dialog.getFloat("contentWidth", 0.9f);
		contentHeight = dialog.getFloat("contentHeight", 0.9f);
		// Each padding is rebuilt from its child element, using the default the field starts with.
		padding = new Padding(dialog.getChildByName("padding"), 0.2f);
		contentPadding = new Padding(dialog.getChildByName("contentPadding"), 0.05f);
	}

	public float getContentWidth() {
		return contentWidth;
	}

	public float getContentHeight() {
		return contentHeight;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Padding getPadding() {
		return padding;
	}

	public Padding getContentPadding() {
		return contentPadding;
	}
}
