package com.elvenex.casino.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

/**
 * A BitmapFontCache that can submit its glyphs last to first. scene.Label turns this on for a
 * distance-field glow offset to the right, so each glyph is drawn over the glow of the glyph that
 * follows it instead of under it.
 */
public class MyBitmapFontCache extends BitmapFontCache {

	private static final int QUAD = 20;

	private boolean glyphsReversed;

	public MyBitmapFontCache(BitmapFont font, boolean integer) {
		super(font, integer);
	}

	public void setGlyphsReversed(boolean reversed) {
		this.glyphsReversed = reversed;
	}

	@Override
	public void draw(Batch batch) {
		if (!glyphsReversed) {
			super.draw(batch);
			return;
		}
		int pages = getFont().getRegions().size;
		for (int page = 0; page < pages; page++) {
			Texture texture = getFont().getRegion(page).getTexture();
			float[] vertices = getVertices(page);
			for (int offset = getVertexCount(page) - QUAD; offset >= 0; offset -= QUAD)
				batch.draw(texture, vertices, offset, QUAD);
		}
	}
}
