package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Nine-patch whose corners and edges are drawn at a scale, e.g. at scale 2 a 10 px corner takes
 * 20 px. The patch's own sizes (getLeftWidth() and so on) stay unscaled.
 */
public class ScaledNinePatch extends NinePatch {
	private float scale = 1;

	public ScaledNinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		super(region, left, right, top, bottom);
	}

	public ScaledNinePatch(TextureRegion region) {
		super(region);
	}

	// Copies the patch and its scale, tinted with the given color.
	public ScaledNinePatch(ScaledNinePatch patch, Color color) {
		super(patch, color);
		this.scale = patch.scale;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	// The borders are scaled only for this draw, so the getters keep returning the unscaled sizes.
	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		float left = getLeftWidth(), right = getRightWidth(), top = getTopHeight(), bottom = getBottomHeight();
		setLeftWidth(left * scale);
		setRightWidth(right * scale);
		setTopHeight(top * scale);
		setBottomHeight(bottom * scale);
		super.draw(batch, x, y, width, height);
		setLeftWidth(left);
		setRightWidth(right);
		setTopHeight(top);
		setBottomHeight(bottom);
	}
}
