package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * Drawable for a {@link ScaledNinePatch}. Its min size and paddings are the patch's times the
 * patch's scale, so setScale(target / getMinHeight()) makes the min height equal target.
 */
public class ScaledNinePatchDrawable extends BaseDrawable {
	private ScaledNinePatch patch;

	public ScaledNinePatchDrawable(ScaledNinePatch patch) {
		setPatch(patch);
	}

	public ScaledNinePatchDrawable(ScaledNinePatchDrawable drawable) {
		super(drawable);
		setPatch(drawable.patch);
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		patch.draw(batch, x, y, width, height);
	}

	// The sizes are taken from the patch at its current scale.
	public void setPatch(ScaledNinePatch patch) {
		this.patch = patch;
		float scale = patch.getScale();
		setMinWidth(patch.getTotalWidth() * scale);
		setMinHeight(patch.getTotalHeight() * scale);
		setLeftWidth(patch.getPadLeft() * scale);
		setRightWidth(patch.getPadRight() * scale);
		setTopHeight(patch.getPadTop() * scale);
		setBottomHeight(patch.getPadBottom() * scale);
	}

	public ScaledNinePatch getPatch() {
		return patch;
	}

	// The scale is kept on the patch, which the drawable's sizes follow.
	public void setScale(float scale) {
		patch.setScale(scale);
		setPatch(patch);
	}
}
