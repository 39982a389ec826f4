package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;

/**
 * A table whose background shows its state: up, over, down (pressed), checked and disabled, each
 * drawn from its {@link ButtonStyle}. A click toggles the checked state and fires a ChangeEvent,
 * unless the button is disabled.
 */
public class Button extends Table implements Disableable {
	protected ButtonStyle style;
	protected boolean isChecked;
	private boolean isDisabled;
	private boolean clickSoundEnabled = true;
	private final ClickListener clickListener;

	/**
	 * Creates a button without style or size. A style must be set before it is drawn.
	 */
	public Button() {
		setTouchable(Touchable.enabled);
		addListener(clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isDisabled) return;
				if (clickSoundEnabled) CasinoGame.audio.playSound(AudioManager.AudioTrack.ButtonUp, 0.2f);
				setChecked(!isChecked);
			}
		});
	}

	public Button(ButtonStyle style) {
		this();
		setStyle(style);
		setSize(getPrefWidth(), getPrefHeight());
	}

	public Button(String styleName) {
		this(CasinoGame.skin.get(styleName, ButtonStyle.class));
	}

	// The button gets a style of its own, so changing getStyle() affects only this button.
	public Button(Drawable up, Drawable down) {
		this(new ButtonStyle(up, down, null));
	}

	// Fires a ChangeEvent when the state changes. A listener that cancels the event keeps the
	// old state.
	public void setChecked(boolean checked) {
		if (isChecked == checked) return;
		isChecked = checked;
		ChangeEvent event = Pools.obtain(ChangeEvent.class);
		if (fire(event)) isChecked = !checked;
		Pools.free(event);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isPressed() {
		return clickListener.isVisualPressed();
	}

	public boolean isOver() {
		return clickListener.isOver();
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	// A disabled button ignores clicks and shows style.disabled when there is one.
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	// Off when something else plays the sound for the same tap.
	public void setClickSoundEnabled(boolean enabled) {
		this.clickSoundEnabled = enabled;
	}

	public ButtonStyle getStyle() {
		return style;
	}

	public void setStyle(String styleName) {
		setStyle(CasinoGame.skin.get(styleName, ButtonStyle.class));
	}

	public void setStyle(ButtonStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		this.style = style;
		setBackground(getStateDrawable());
		invalidateHierarchy();
	}

	// Disabled wins over pressed, pressed over checked (checked-over while hovered), checked over
	// over, and up is the rest. A state without a drawable falls through to the next.
	private Drawable getStateDrawable() {
		if (isDisabled && style.disabled != null) return style.disabled;
		if (isPressed() && style.down != null) return style.down;
		if (isChecked && style.checked != null)
			return (isOver() && style.checkedOver != null) ? style.checkedOver : style.checked;
		if (isOver() && style.over != null) return style.over;
		return style.up;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (style == null) {
			super.draw(batch, parentAlpha);
			return;
		}
		setBackground(getStateDrawable());

		// The content moves by the offset of the current state while it is drawn.
		float offsetX = style.unpressedOffsetX, offsetY = style.unpressedOffsetY;
		if (isPressed() && !isDisabled) {
			offsetX = style.pressedOffsetX;
			offsetY = style.pressedOffsetY;
		}
		else if (isChecked && !isDisabled) {
			offsetX = style.checkedOffsetX;
			offsetY = style.checkedOffsetY;
		}
		Array<Actor> children = getChildren();
		for (int i = 0; i < children.size; i++) children.get(i).moveBy(offsetX, offsetY);
		super.draw(batch, parentAlpha);
		for (int i = 0; i < children.size; i++) children.get(i).moveBy(-offsetX, -offsetY);
	}

	// At least the size of the style's up, down and checked drawables.
	@Override
	public float getPrefWidth() {
		float width = super.getPrefWidth();
		if (style != null) {
			if (style.up != null) width = Math.max(width, style.up.getMinWidth());
			if (style.down != null) width = Math.max(width, style.down.getMinWidth());
			if (style.checked != null) width = Math.max(width, style.checked.getMinWidth());
		}
		return width;
	}

	@Override
	public float getPrefHeight() {
		float height = super.getPrefHeight();
		if (style != null) {
			if (style.up != null) height = Math.max(height, style.up.getMinHeight());
			if (style.down != null) height = Math.max(height, style.down.getMinHeight());
			if (style.checked != null) height = Math.max(height, style.checked.getMinHeight());
		}
		return height;
	}

	@Override
	public float getMinWidth() {
		return getPrefWidth();
	}

	@Override
	public float getMinHeight() {
		return getPrefHeight();
	}

	/**
	 * The style for a button, read from the skin by field name. All drawables are optional.
	 */
	static public class ButtonStyle {
		public Drawable up, down, over, checked, checkedOver, disabled;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY, checkedOffsetX, checkedOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(Drawable up, Drawable down, Drawable checked) {
			this.up = up;
			this.down = down;
			this.checked = checked;
		}

		public ButtonStyle(ButtonStyle style) {
			this.up = style.up;
			this.down = style.down;
			this.over = style.over;
			this.checked = style.checked;
			this.checkedOver = style.checkedOver;
			this.disabled = style.disabled;
			this.pressedOffsetX = style.pressedOffsetX;
			this.pressedOffsetY = style.pressedOffsetY;
			this.unpressedOffsetX = style.unpressedOffsetX;
			this.unpressedOffsetY = style.unpressedOffsetY;
			this.checkedOffsetX = style.checkedOffsetX;
			this.checkedOffsetY = style.checkedOffsetY;
		}
	}
}
