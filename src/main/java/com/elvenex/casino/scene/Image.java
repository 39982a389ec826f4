package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.elvenex.casino.CasinoGame;

/**
 * Widget that draws a drawable, scaled into its bounds by {@link #scaling} and placed by
 * {@link #align}. Its preferred size is the drawable's min size, and a side given as -1 to setSizeX
 * keeps the drawable's aspect ratio.
 */
public class Image extends BaseWidget {
	protected Drawable drawable;
	protected Scaling scaling = Scaling.stretch;
	protected int align = Align.center;
	// Where layout() put the drawable inside the image, in the image's coordinates.
	protected float imageX, imageY, imageWidth, imageHeight;

	public Image() {
		this((Drawable) null);
	}

	public Image(String drawableName) {
		this(CasinoGame.skin.getDrawable(drawableName));
	}

	// The image starts at the drawable's min size.
	public Image(Drawable drawable) {
		setDrawable(drawable);
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setDrawable(String drawableName) {
		setDrawable(CasinoGame.skin.getDrawable(drawableName));
	}

	/**
	 * @param drawable May be null to draw nothing.
	 */
	public void setDrawable(Drawable drawable) {
		if (this.drawable == drawable) return;
		this.drawable = drawable;
		invalidateHierarchy();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public void layout() {
		if (drawable == null) return;

		float width = getWidth();
		float height = getHeight();
		Vector2 size = scaling.apply(drawable.getMinWidth(), drawable.getMinHeight(), width, height);
		imageWidth = size.x;
		imageHeight = size.y;

		if ((align & Align.left) != 0)
			imageX = 0;
		else if ((align & Align.right) != 0)
			imageX = width - imageWidth;
		else
			imageX = (width - imageWidth) / 2;

		if ((align & Align.top) != 0)
			imageY = height - imageHeight;
		else if ((align & Align.bottom) != 0)
			imageY = 0;
		else
			imageY = (height - imageHeight) / 2;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		if (drawable == null) return;

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX(), y = getY();
		float scaleX = getScaleX(), scaleY = getScaleY(), rotation = getRotation();
		// Only a TransformDrawable can be rotated; other drawables are just scaled.
		if (drawable instanceof TransformDrawable && (scaleX != 1 || scaleY != 1 || rotation != 0)) {
			((TransformDrawable) drawable).draw(batch, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY,
					imageWidth, imageHeight, scaleX, scaleY, rotation);
		}
		else {
			drawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
		}
	}

	@Override
	public float getPrefWidth() {
		return drawable != null ? drawable.getMinWidth() : 0;
	}

	@Override
	public float getPrefHeight() {
		return drawable != null ? drawable.getMinHeight() : 0;
	}

	// For example, a 200x100 drawable at height 50 gives width 100. Without a drawable the image
	// stays square.
	@Override
	public float getAutoWidth(float height) {
		if (drawable == null || drawable.getMinHeight() == 0) return super.getAutoWidth(height);
		return height / drawable.getMinHeight() * drawable.getMinWidth();
	}

	@Override
	public float getAutoHeight(float width) {
		if (drawable == null || drawable.getMinWidth() == 0) return super.getAutoHeight(width);
		return width / drawable.getMinWidth() * drawable.getMinHeight();
	}
}
