/*
 * Loads, keyed by payline id, the paylines for a given reel grid from the bundled
 * slots/paylines.xml. It also reads indicator display settings from the theme element. Colours
 * come from the theme's colors element when present, otherwise from the shared file, and are
 * matched to paylines by id. Only the first group whose width and height equal the grid and whose
 * payline count is at least maxPaylines is loaded.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class PayLines extends IntMap<PayLine> {
	private float xOffset, yOffset;
	private float randomXOffset, randomYOffset;
	private float indicatorHeight;
	private boolean singleIndicator;
	private String indicatorFontName;
	private float fontWidth, fontHeight;
	
	public void load(Element themeRoot, int width, int height, int maxPaylines) throws IOException {
		// Clearing first makes a reload replace the previous paylines rather than merge with them;
		// if no group matches, the map stays empty.
		clear();
		XmlReader reader = new XmlReader();
		Element root = reader.parse(Gdx.files.internal("slots/paylines.xml"));

		Element indicators = themeRoot.getChildByName("indicators");
		// Without an indicators element, these fields keep whatever values they held before, not
		// the defaults given below.
		if(indicators != null) {
			singleIndicator = indicators.getBoolean("single", false);
			indicatorFontName = indicators.get("font", null);
			indicatorHeight = indicators.getFloat("height", 0f);
			xOffset = indicators.getFloat("xoffset", 0f);
			yOffset = indicators.getFloat("yoffset", 0f);
			randomXOffset = indicators.getFloat("rxoffset", 0f);
			randomYOffset = indicators.getFloat("ryoffset", 0f);
			fontWidth = indicators.getFloat("fontWidth", 0.9f);
			fontHeight = indicators.getFloat("fontHeight", 0.6f);
		}
		
		IntMap<Color> colors = new IntMap<Color>();
		Element colorsRoot = themeRoot.getChildByName("colors");
		Array<Element> children;
		
		if(colorsRoot != null)
			children = colorsRoot.getChildrenByName("color");
		else {
			// This fallback needs the shared file to contain a colors element.
			colorsRoot = root.getChildByName("colors");
			children = colorsRoot.getChildrenByName("color");
		}

		for(Element child : children)
			colors.put(Integer.valueOf(child.getAttribute("id")), Color.valueOf(child.getText()));

		Array<Element> groups = root.getChildrenByName("group");

		for(Element group : groups) {
			int w = Integer.valueOf(group.getAttribute("width"));
			int h = Integer.valueOf(group.getAttribute("height"));
			int paylineCount = Integer.valueOf(group.getAttribute("paylines"));
			// For example, for a 5 by 3 grid asking for 20 lines, a 5x3 group with 25 lines is
			// taken and one with 10 is skipped.
			if(w != width || h != height || paylineCount < maxPaylines) continue;

			Array<Element> paylines = group.getChildrenByName("payline");
			for(Element payline : paylines) {
				int id = Integer.valueOf(payline.getAttribute("id"));
				// The comma-separated text becomes the line's values; the y1 and y2 attributes
				// give its left and right Y.
				String[] values = payline.getText().split(",");
				Integer[] pos = new Integer[values.length];

				for(int i = 0; i < pos.length; ++i)
					pos[i] = Integer.valueOf(values[i]);

				PayLine p = new PayLine(id, pos);
				p.setLeftY(Integer.valueOf(payline.getAttribute("y1"))); p.setRightY(Integer.valueOf(payline.getAttribute("y2")));
				// Paylines with no colour entry keep PayLine's default colour.
				if(colors.containsKey(id)) p.setColor(colors.get(id));
				put(id, p);
			}
			// Later matching groups are never read.
			break;
		}
	}
	
	public PayLine getPayline(int payline) {
		// Returns null when no payline has this id.
		return get(payline, null);
	}

	public boolean displaySingleIndicator() {
		return singleIndicator;
	}

	public float getIndicatorHeight() {
		return indicatorHeight;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	public float getRandomXOffset() {
		return randomXOffset;
	}

	public float getRandomYOffset() {
		return randomYOffset;
	}

	public String getIndicatorFontName() {
		return indicatorFontName;
	}

	public float getFontWidth() {
		return fontWidth;
	}

	public float getFontHeight() {
		return fontHeight;
	}

	@Override
	public String toString() {
		String string = "";
		for(PayLine payline : values())
			string += payline + "\n";
		return string;
	}
}
