/*
 * Draws a checkbox as the button's image by choosing one of five style drawables from the
 * disabled, checked and hover states whenever the image is updated. Any style that is not a
 * CheckBoxStyle falls back to the parent button's own image logic. Construction clears the
 * children and then sizes the widget to its preferred size.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.casino.CasinoGame;

public class CheckBox extends ImageButton {

	public CheckBox() {
		this(CasinoGame.skin.get(CheckBoxStyle.class));
	}

	public CheckBox(final String styleName) {
		this(CasinoGame.skin.get(styleName, CheckBoxStyle.class));
	}

	public CheckBox(final CheckBoxStyle style) {
		super(style);
		// Removes the children that the parent constructor added, and then takes the preferred
		// size that remains.
		clearChildren();
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	protected void updateImage() {
		if (style instanceof CheckBoxStyle) {
			final CheckBoxStyle s = (CheckBoxStyle)style;
			Drawable checkbox = null;
			// The disabled state is resolved first, and if that lookup gives null the enabled
			// rules below apply. Checked takes priority over hover, and the hover drawable is used
			// only while the button is enabled.
			if (isDisabled()) {
				if (isChecked && s.checkboxOnDisabled != null) {
					checkbox = s.checkboxOnDisabled;
				}
				else {
					checkbox = s.checkboxOffDisabled;
				}
			}
			if (checkbox == null) {
				if (isChecked && s.checkboxOn != null) {
					checkbox = s.checkboxOn;
				}
				else if (isOver() && s.checkboxOver != null && !isDisabled()) {
					checkbox = s.checkboxOver;
				}
				else {
					checkbox = s.checkboxOff;
				}
			}
			image.setDrawable(checkbox);
		}
		else {
			super.updateImage();
		}
	}

	static public class CheckBoxStyle extends Button.ButtonStyle {

		/**
		 * Each field may be null. The copy constructor copies only these five fields and none of
		 * the inherited ButtonStyle fields.
		 */
		public Drawable checkboxOff, checkboxOn, checkboxOver, checkboxOffDisabled, checkboxOnDisabled;

		public CheckBoxStyle() {}

		public CheckBoxStyle(final Drawable checkboxOff, final Drawable checkboxOn, final BitmapFont font, final Color fontColor) {
			this.checkboxOff = checkboxOff;
			this.checkboxOn = checkboxOn;
		}

		public CheckBoxStyle(final CheckBoxStyle style) {
			checkboxOff = style.checkboxOff;
			checkboxOn = style.checkboxOn;
			checkboxOver = style.checkboxOver;
			checkboxOffDisabled = style.checkboxOffDisabled;
			checkboxOnDisabled = style.checkboxOnDisabled;
		}
	}
}
