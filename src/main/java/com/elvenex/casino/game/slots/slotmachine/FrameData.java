/*
 * Holds the reel frame's width, height, bottom offset and padding read from an XML element. A null
 * element leaves the defaults in place, and missing attributes fall back to them.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.casino.util.Padding;

import java.io.IOException;

public class FrameData {
	private float width = 0.5f, height = 1f;
	private float bottomOffset;
	private Padding padding = new Padding(0.01f);
	
	public void load(Element frame) throws IOException {
		if(frame == null)
			return;
		
		width = frame.getFloat("width", 0.5f);
		height = frame.getFloat("height", 1f);
		// The bottom offset is zero unless the attribute sets it.
		bottomOffset = frame.getFloat("bottom", 0f);
		padding = new Padding(frame.getChildByName("padding"), 0.01f);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getBottomOffset() {
		return bottomOffset;
	}

	public Padding getPadding() {
		return padding;
	}
}
