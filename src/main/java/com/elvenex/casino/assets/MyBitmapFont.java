package com.elvenex.casino.assets;

import java.io.BufferedReader;
import java.io.IOException;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

/**
 * A BitmapFont that may be a distance-field font. Both values come from the "info" line of the
 * .fnt file: "distanceField=1" marks a distance-field font (drawn by scene.Label with the
 * "shader/font" shader), and "distanceFieldRatio=1.2" sets the ratio Label applies when it fits
 * the text into its height. Without these keys the font is a plain font with ratio 1.
 */
public class MyBitmapFont extends BitmapFont {

	public static class MyBitmapFontData extends BitmapFontData {

		public boolean distanceField;
		public float distanceFieldRatio;

		public MyBitmapFontData(FileHandle fontFile, boolean flip) {
			super(fontFile, flip);
		}

		@Override
		public void load(FileHandle fontFile, boolean flip) {
			super.load(fontFile, flip);
			// The super constructor calls load, so defaults are set here and not by field
			// initialisers, which would run afterwards and overwrite what is read.
			distanceField = false;
			distanceFieldRatio = 1;
			BufferedReader reader = fontFile.reader(512);
			try {
				for (String entry : reader.readLine().split(" ")) {
					if (entry.startsWith("distanceField="))
						distanceField = entry.substring(14).equals("1");
					else if (entry.startsWith("distanceFieldRatio="))
						distanceFieldRatio = Float.parseFloat(entry.substring(19));
				}
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error loading font file: " + fontFile, ex);
			} finally {
				StreamUtils.closeQuietly(reader);
			}
		}
	}

	public MyBitmapFont(FileHandle fontFile, TextureRegion region, boolean flip) {
		super(new MyBitmapFontData(fontFile, flip), region, true);
	}

	public MyBitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) {
		super(new MyBitmapFontData(fontFile, flip), new TextureRegion(new Texture(imageFile, false)), true);
		setOwnsTexture(true);
		filterOwnPages();
	}

	/** The page images are loaded from the paths in the font file. */
	public MyBitmapFont(FileHandle fontFile, boolean flip) {
		super(new MyBitmapFontData(fontFile, flip), (TextureRegion) null, true);
		filterOwnPages();
	}

	public MyBitmapFont(MyBitmapFontData data, Array<TextureRegion> pageRegions, boolean integer) {
		super(data, pageRegions, integer);
	}

	/**
	 * A distance field is read between texels, so pages the font loaded itself are filtered
	 * linearly. Pages from an atlas keep the atlas filter.
	 */
	private void filterOwnPages() {
		if (isDistanceFieldFont()) {
			for (TextureRegion region : getRegions())
				region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}

	@Override
	public MyBitmapFontData getData() {
		return (MyBitmapFontData) super.getData();
	}

	public boolean isDistanceFieldFont() {
		return getData().distanceField;
	}

	public float getDistanceFieldRatio() {
		return getData().distanceFieldRatio;
	}
}
