package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class XTiledDrawable extends TextureRegionDrawable
{
    public XTiledDrawable()
    {
    }

    /** Creates a new drawable that tiles the specified region horizontally. */
    public XTiledDrawable(final TextureRegion region)
    {
        super(region);
    }

    /** Creates a new drawable that renders the same region as the specified drawable. */
    public XTiledDrawable(final TextureRegionDrawable drawable)
    {
        super(drawable);
    }

    @Override
    public void draw(final Batch batch, float x, final float y, final float width, final float height)
    {
        final TextureRegion region = getRegion();

        // Tiles keep the region's aspect ratio at the given height. For example, a 32x16 region at
        // height 32 scales by 2 to 64-wide tiles, and a width of 150 gives two full tiles plus a
        // 22-pixel remainder.
        final float scale = height / region.getRegionHeight();
        final float regionWidth = scale * region.getRegionWidth();

        final float remainingX = width % regionWidth;
        final float endX = x + width - remainingX;
        while (x < endX)
        {
            batch.draw(region, x, y, regionWidth, height);
            x += regionWidth;
        }
        if (remainingX > 0)
        {
            // draw only the part of the region that fits into the remaining width
            final Texture texture = region.getTexture();
            final float widthScale = remainingX / regionWidth;
            // v and v2 are taken as V2 and V, the same orientation Batch uses for a TextureRegion,
            // so the cropped tile is not flipped. Only u2 is shortened.
            final float u = region.getU();
            final float v = region.getV2();
            final float u2 = u + (region.getU2() - u) * widthScale;
            final float v2 = region.getV();
            batch.draw(texture, x, y, remainingX, height, u, v, u2, v2);
        }
    }
}
