/*
 * Reads the optional class attribute of a background XML element and prefixes it with the slots
 * background package, giving a fully qualified class name or null.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class BackgroundData {
	private String className;
	
	public void load(Element background) throws IOException {
		if(background == null)
			return;
		className = background.get("class", null);
		if(className != null)
			className = "com.elvenex.casino.screen.gamescreen.slots.background." + className;
	}

	public String getBackgroundClassName() {
		return className;
	}
}
