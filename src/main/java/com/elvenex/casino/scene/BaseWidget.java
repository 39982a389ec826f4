package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * BaseActor that takes part in layout like a libGDX widget: tables ask it for its preferred size
 * and validate it, and it lays itself out again after it was invalidated. It is drawn at nothing;
 * subclasses draw themselves.
 */
public class BaseWidget extends BaseActor implements Layout {
	private boolean needsLayout = true;
	private boolean fillParent;
	private boolean layoutEnabled = true;

	public BaseWidget() {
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

	// A changed preferred size also concerns every enclosing layout, e.g. the table holding the
	// widget.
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

	// Only the size invalidates. A moved widget keeps its layout: BaseGroup moves its children
	// twice per frame while drawing them.
	@Override
	protected void sizeChanged() {
		invalidate();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
	}
}
