package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.elvenex.casino.CasinoGame;

/**
 * BaseGroup that takes part in layout like a libGDX widget group, with an optional background
 * drawn under its children at the group's size. Children are not resized with the group.
 */
public class BaseWidgetGroup extends BaseGroup implements Layout {
	private boolean needsLayout = true;
	private boolean fillParent;
	private boolean layoutEnabled = true;
	private Drawable background;

	public BaseWidgetGroup() {
	}

	public void setBackground(String drawableName) {
		setBackground(CasinoGame.skin.getDrawable(drawableName));
	}

	/**
	 * @param background May be null to clear the background.
	 */
	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		if (background == null) return;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		background.draw(batch, x, y, getWidth(), getHeight());
	}

	// With a background the missing side keeps the background's aspect ratio, e.g. a 200x100
	// background at height 50 gives width 100. Without one the group stays square.
	@Override
	public float getAutoWidth(float height) {
		if (background == null || background.getMinHeight() == 0) return super.getAutoWidth(height);
		return height / background.getMinHeight() * background.getMinWidth();
	}

	@Override
	public float getAutoHeight(float width) {
		if (background == null || background.getMinWidth() == 0) return super.getAutoHeight(width);
		return width / background.getMinWidth() * background.getMinHeight();
	}

	/**
	 * Actions.moveBy for subclasses that import Actions statically: there the simple name moveBy
	 * means Actor's own moveBy(x, y), which hides the static import.
	 */
	protected static MoveByAction moveBy(float amountX, float amountY, float duration) {
		return Actions.moveBy(amountX, amountY, duration);
	}

	public float getMinWidth() {
		return getPrefWidth();
	}

	public float getMinHeight() {
		return getPrefHeight();
	}

	public float getPrefWidth() {
		return 0;
	}

	public float getPrefHeight() {
		return 0;
	}

	// 0 means no maximum.
	public float getMaxWidth() {
		return 0;
	}

	public float getMaxHeight() {
		return 0;
	}

	public void setLayoutEnabled(boolean enabled) {
		layoutEnabled = enabled;
		if (enabled) invalidateHierarchy();
	}

	public void setFillParent(boolean fillParent) {
		this.fillParent = fillParent;
	}

	// Runs layout() once after each invalidate(). With fillParent set, the parent's size is taken
	// first, which invalidates again when it differs.
	public void validate() {
		if (!layoutEnabled) return;
		Group parent = getParent();
		if (fillParent && parent != null && (getWidth() != parent.getWidth() || getHeight() != parent.getHeight()))
			setSize(parent.getWidth(), parent.getHeight());
		if (!needsLayout) return;
		needsLayout = false;
		layout();
	}

	public void invalidate() {
		needsLayout = true;
	}

	public void invalidateHierarchy() {
		if (!layoutEnabled) return;
		invalidate();
		if (getParent() instanceof Layout) ((Layout) getParent()).invalidateHierarchy();
	}

	public void pack() {
		setSize(getPrefWidth(), getPrefHeight());
		validate();
	}

	public void layout() {
	}

	@Override
	protected void sizeChanged() {
		invalidate();
	}

	@Override
	protected void childrenChanged() {
		invalidateHierarchy();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}
}
