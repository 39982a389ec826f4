package com.elvenex.casino.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Scrolls a widget larger than itself by drag and fling. The scrolling is done by a libGDX
 * ScrollPane filling this group; actors added with addActor are drawn over it. At the end of each
 * drag, onDragged gets the drag's distance.
 */
public class ScrollPane extends BaseWidgetGroup {
	/**
	 * A drag shorter than this does not fling, so the content stops where the drag left it.
	 */
	protected float flingMinDistance;

	private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane pane;
	private float dragStartX, dragStartY;
	private boolean dragged;

	public ScrollPane() {
		this(null);
	}

	/**
	 * @param widget May be null.
	 */
	public ScrollPane(Actor widget) {
		pane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(widget);
		pane.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				dragStartX = x;
				dragStartY = y;
				dragged = false;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				dragged = true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (event.isTouchFocusCancel()) {
					// The pane takes the touch from its content once it scrolls, which cancels this
					// listener too. It goes on following the pointer to see where the drag ends.
					dragged = true;
					event.getStage().addTouchFocus(this, event.getListenerActor(), event.getTarget(), pointer, button);
					return;
				}
				if (!dragged) return;
				float dx = x - dragStartX, dy = y - dragStartY;
				// The pane has already started its fling on this touch up; a zero fling time stops it.
				if (dx * dx + dy * dy < flingMinDistance * flingMinDistance) pane.fling(0, 0, 0);
				onDragged(dx, dy);
			}
		});
		addActor(pane);
	}

	/**
	 * Called when a drag ends, with its distance from the touch down: x negative to the left, y
	 * negative downwards.
	 */
	protected void onDragged(float x, float y) {
	}

	public void setWidget(Actor widget) {
		pane.setWidget(widget);
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		pane.setScrollingDisabled(x, y);
	}

	public void setOverscroll(boolean x, boolean y) {
		pane.setOverscroll(x, y);
	}

	/**
	 * Scrolls so that the given rectangle of the widget is visible.
	 */
	public void scrollTo(float x, float y, float width, float height) {
		pane.scrollTo(x, y, width, height);
	}

	@Override
	public void layout() {
		pane.setBounds(0, 0, getWidth(), getHeight());
		pane.validate();
	}
}
