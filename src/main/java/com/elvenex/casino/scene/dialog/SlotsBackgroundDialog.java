/*
 * Styles slot-machine dialogs from the current slot machine's DialogData and from the skin, each
 * time a dialog is about to show. willShow pads the dialog, sizes the content to the space that
 * remains, and picks the background, fonts and button look from skin entries when they exist, or
 * falls back to named styles when they don't. The font and button styles it leaves in fields are
 * read by subclasses after they call super.willShow(). A null in one of those fields means the
 * fallback was used.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;
import com.elvenex.casino.game.slots.slotmachine.DialogData;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.TextButton;

public class SlotsBackgroundDialog extends ButtonDialog {

	/**
	 * Built from the skin's "bonus-font", or null when the skin lacks it, so subclasses can choose
	 * their own fallback style.
	 */
	Label.LabelStyle bonusFontStyle;
	Label.LabelStyle bonusNumbersFontStyle;
	/**
	 * Built from the "dialog-button-up" and "dialog-button-down" drawables, or null without them;
	 * subclasses also use its up drawable as a content background.
	 */
	TextButton.TextButtonStyle buttonStyle;

	public SlotsBackgroundDialog() {

		this("slots");
	}

	public SlotsBackgroundDialog(String styleName) {
		super(styleName);
	}


	@Override
	protected void setup() {
		super.setup();

		// Padding is a fraction of the header's or footer's own height, so it scales with the
		// dialog.
		header.padTop(Value.percentHeight(0.2f));
		footer.padBottom(Value.percentHeight(0.2f));
	}

	@Override
	protected void willShow() {
		super.willShow();

		final DialogData dialogData = CasinoGame.game.slots.getSlotMachine().getDialog();

		// Top and bottom padding are fractions of the height, and left and right are fractions of
		// the width.
		pad(Value.percentHeight(dialogData.getPadding().top),
			Value.percentWidth(dialogData.getPadding().left),
			Value.percentHeight(dialogData.getPadding().bottom),
			Value.percentWidth(dialogData.getPadding().right));

		// Width is what horizontal padding leaves, e.g. left 0.1 and right 0.1 give 0.8. Height
		// takes the header and footer shares scaled by the padding off style.contentHeight, e.g.
		// 0.6 - 0.2*0.1 - 0.2*0.1 = 0.56.
		content.setSizeRelative(1 - dialogData.getPadding().left - dialogData.getPadding().right,
								style.contentHeight - style.headerHeight * dialogData.getPadding().top - style.footerHeight * dialogData.getPadding().bottom,
			this);

		if (CasinoGame.skin.has("dialog-bg", TextureRegion.class)) {
			setBackground(CasinoGame.skin.getDrawable("dialog-bg"));
		} else {
			setBackground("dialog-background");
		}

		// Title and message

		if (CasinoGame.skin.has("bonus-font", MyBitmapFont.class)) {
			MyBitmapFont font = (MyBitmapFont)CasinoGame.skin.getFont("bonus-font");
			// Glyphs are placed at fractional positions instead of being snapped to whole pixels.
			font.setUseIntegerPositions(false);
			// A white font color lets the label color set below show unaltered.
			bonusFontStyle = new Label.LabelStyle(font, Color.WHITE);
			title.setStyle(bonusFontStyle);
			message.setStyle(bonusFontStyle);
		} else {
			bonusFontStyle = null;
			title.setStyle("no-shadow");
			message.setStyle("no-shadow");
		}

		// Set after the style in both branches, so the machine's text color always applies.
		title.setColor(dialogData.getTextColor());
		message.setColor(dialogData.getTextColor());

		if (CasinoGame.skin.has("bonus-numbers-font", MyBitmapFont.class)) {
			MyBitmapFont font = (MyBitmapFont)CasinoGame.skin.getFont("bonus-numbers-font");
			font.setUseIntegerPositions(false);
			bonusNumbersFontStyle = new Label.LabelStyle(font, Color.WHITE);
		} else {
			bonusNumbersFontStyle = null;
		}

		// Only the up region is checked, so a skin that has "dialog-button-up" must also have
		// "dialog-button-down".
		if (CasinoGame.skin.has("dialog-button-up", TextureRegion.class)) {
			Drawable up = CasinoGame.skin.getDrawable("dialog-button-up");
			Drawable down = CasinoGame.skin.getDrawable("dialog-button-down");
			MyBitmapFont font;
			// Button text reuses the bonus font when the skin has one.
			if (bonusFontStyle != null) {
				font = (MyBitmapFont) bonusFontStyle.font;
			} else {
				font = (MyBitmapFont) CasinoGame.skin.getFont("default-font");
			}
			buttonStyle = new TextButton.TextButtonStyle(up, down, null, font);
			buttonStyle.fontColor = Color.BLACK;

			// Guarded because a dialog may have no left button.
			if (leftButton != null) {
				leftButton.setStyle(buttonStyle);
			}
		} else {
			buttonStyle = null;

			if (leftButton != null) {
				leftButton.setStyle("special-blue");
			}
		}
	}
}
