package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class YTiledDrawable extends TextureRegionDrawable
{
	public YTiledDrawable ()
	{
	}

	/** Creates a new drawable that tiles the specified region vertically. */
	public YTiledDrawable (final TextureRegion region)
	{
		super(region);
	}

	/** Creates a new drawable that renders the same region as the specified drawable. */
	public YTiledDrawable (final TextureRegionDrawable drawable)
	{
		super(drawable);
	}

	@Override
	public void draw (final Batch batch, final float x, float y, final float width, final float height) {
		final TextureRegion region = getRegion();

		// Tiles keep the region's aspect ratio at the given width. For example, a 32x32 region at
		// width 64 gives 64-high tiles, and a height of 100 gives one tile plus 36 left over.
		final float scale = width / region.getRegionWidth();

		final float regionHeight = scale * region.getRegionHeight();

		final float adtlY = height % regionHeight;
		final float y2 = y + height - adtlY;
		while (y < y2)
		{
			batch.draw(region, x, y, width, regionHeight);
			y += regionHeight;
		}

		if (adtlY > 0)
		{
			// draw only the part of the region that fits into the remaining height
			final Texture texture = region.getTexture();
			final float heightScale = adtlY / regionHeight;
			final float u = region.getU();
			// The partial tile shows the bottom of the region. v stays at V2, and v2 moves from V2
			// toward V by the cropped fraction.
			final float v = region.getV2();
			final float u2 = region.getU2();
			final float v2 = region.getV2() - (region.getV2() - region.getV()) * heightScale;
			batch.draw(texture, x, y, width, adtlY, u, v, u2, v2);
		}
	}
}
