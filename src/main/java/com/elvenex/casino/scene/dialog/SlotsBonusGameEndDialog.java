/*
 * Reports a finished bonus round. willShow reads the bonus win and the bet, sets a positive or
 * negative title, and shows win times bet with an explanation line. The constructor builds a
 * framed win section and a clickable share row. The share checkbox both mirrors and updates the
 * share-by-default setting, and the left button posts a share when the box is checked. On hide,
 * the dialog either ends the bonus game or opens the bonus-buy offer. Styling depends on the
 * fields that SlotsBackgroundDialog.willShow sets, so super.willShow() runs first.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShare;
import com.elvenex.casino.game.slots.slotmachine.DialogData;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ScaledNinePatchDrawable;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class SlotsBonusGameEndDialog extends SlotsBackgroundDialog {

	/**
	 * Set in willShow and read in didHide; a win of zero also counts as negative.
	 */
	private boolean wasNegativeGame;

	private final Table winSection;
	private final Label youWinLabel;
	private final Label winAmountLabel;
	private final Label winExplainLabel;
	private final CheckBox shareCheckbox;
	private final Label shareLabel;

	public SlotsBonusGameEndDialog() {

		content.clear();
		winSection = new Table();
		content.add(winSection);
		// Each row expands, which spreads the title, amount and explanation over the section's
		// height.
		winSection.defaults().expand();

		youWinLabel = new Label(Language.get("slots.bonus.end.win.title"), Align.center);
		youWinLabel.setSizeRelative(0.9f, 0.15f, winSection);
		winSection.add(youWinLabel);
		winSection.row();

		winAmountLabel = new Label(Align.center);
		winAmountLabel.setSizeRelative(0.9f, 0.4f, winSection);
		winSection.add(winAmountLabel);
		winSection.row();

		winExplainLabel = new Label(Align.center);
		winExplainLabel.setSizeRelative(0.9f, 0.1f, winSection);
		// The explanation sits at the bottom of its expanded cell.
		winSection.add(winExplainLabel).bottom();

		footer.defaults().expand();

		final Table shareSection = new Table();
		shareSection.setSizeRelative(0.3f, 0.25f, footer);
		// The whole row takes touches, while the checkbox itself is made untouchable below. This
		// way a tap is handled once by the row listener and not also by the checkbox.
		shareSection.setTouchable(Touchable.enabled);
		shareSection.defaults().space(Value.percentHeight(0.4f));
		
		shareSection.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Toggling the box also stores the new state as the default for later dialogs.
				shareCheckbox.setChecked(!shareCheckbox.isChecked());
				CasinoGame.facebook.getShareManager().setSharesByDefault(shareCheckbox.isChecked());
			}
		});
		footer.add(shareSection);

		shareCheckbox = new CheckBox("check");
		// -1 keeps the width proportional to the height
		shareCheckbox.setSizeRelative(-1f, 0.7f, shareSection);
		shareCheckbox.setTouchable(Touchable.disabled);
		shareSection.add(shareCheckbox);
		shareLabel = new Label(Language.get("dialog.share"), "no-shadow");
		shareLabel.setSizeRelative(0.6f, 1, shareSection);
		shareSection.add(shareLabel);

		TextButton button = (TextButton) getLeftButton();
		button.setText(Language.get("slots.bonus.end.button"));
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (shareCheckbox.isChecked()) {
					// The share arguments are the user's short name, the credits won (bonus win
					// times bet) and the category name.
					CasinoGame.facebook.getShareManager().share(FacebookShare.SlotsBonus,
																	new Object[]{CasinoGame.facebook.getUserProfile().getShortName(),
																	(CasinoGame.game.slots.getBonusWin() * CasinoGame.game.slots.getBet()),
																	CasinoGame.game.slots.getCategory().getName()},
																	new FacebookRequestListener() {
						@Override public void onSuccess(JsonValue response) {}
						// On cancel or error the box is unchecked for this dialog, but the stored
						// default is left as it was.
						@Override public void onCancel() { shareCheckbox.setChecked(false); }
						@Override public void onError(String error) { shareCheckbox.setChecked(false); }
					});
				}
			}
		});
	}

	@Override
	protected void didHide() {
		super.didHide();

		// After a zero win, or once the buy offer has already been shown, the bonus game ends.
		// Otherwise the buy dialog opens and is marked shown, so the next non-negative game ends
		// directly.
		if (wasNegativeGame || CasinoGame.game.slots.didShowBonusPurchase()) {
			Screens.slotsGameScreen.endBonusGame();
		} else {
			Screens.ui.showDialog(DialogType.SLOTS_BONUS_BUY);
			CasinoGame.game.slots.setBonusPurchaseShown(true);
		}
	}

	@Override
	protected void willShow() {
		super.willShow();

		final DialogData dialogData = CasinoGame.game.slots.getSlotMachine().getDialog();

		shareLabel.setColor(dialogData.getTextColor());
		// The box starts from the stored share default each time the dialog shows.
		shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());

		// Without the bonus fonts, the labels fall back to the "default" style.
		if (bonusFontStyle != null) {
			youWinLabel.setStyle(bonusFontStyle);
			winExplainLabel.setStyle(bonusFontStyle);
		} else {
			youWinLabel.setStyle("default");
			winExplainLabel.setStyle("default");
		}

		if (bonusNumbersFontStyle != null) {
			winAmountLabel.setStyle(bonusNumbersFontStyle);
		} else {
			winAmountLabel.setStyle("default");
		}

		final Drawable contentBackground;

		// Background priority is the skin's "dialog-content" region, then the dialog button's up
		// drawable, then "rounded-rect". White leaves an image untinted, while the plain rounded
		// rect is tinted black.
		if (CasinoGame.skin.has("dialog-content", TextureRegion.class)) {
			contentBackground = CasinoGame.skin.getDrawable("dialog-content");
			winSection.setColor(Color.WHITE);
		} else if (buttonStyle != null) {
			contentBackground = buttonStyle.up;
			winSection.setColor(Color.WHITE);
		} else {
			contentBackground = CasinoGame.skin.getDrawable("rounded-rect");
			winSection.setColor(Color.BLACK);
		}

		winSection.setBackground(contentBackground);

		// A nine-patch can stretch to any relative size. Other drawables are sized by height with
		// proportional width, then re-sized by width if too wide. For example, with content 800
		// wide and contentWidth 0.8, a height-based width of 700 exceeds 640, so the width is set
		// instead.
		if (contentBackground instanceof ScaledNinePatchDrawable) {
			winSection.setSizeRelative(dialogData.getContentWidth(), dialogData.getContentHeight(), content);
		} else {
			winSection.setSizeX(-1f, dialogData.getContentHeight());
			if (winSection.getWidth() > content.getWidth() * dialogData.getContentWidth()) {
				winSection.setSizeX(dialogData.getContentWidth(), -1f);
			}
		}

		// Inner padding comes from the machine's content padding, as fractions of the section's
		// height (top, bottom) and width (left, right).
		winSection.pad(Value.percentHeight(dialogData.getContentPadding().top),
					   Value.percentWidth(dialogData.getContentPadding().left),
					   Value.percentHeight(dialogData.getContentPadding().bottom),
					   Value.percentWidth(dialogData.getContentPadding().right));

		// The bonus win is multiplied by the bet to give credits, e.g. a win of 12 with a bet of
		// 50 shows 600.
		final float winAmount = CasinoGame.game.slots.getBonusWin();
		final float bet = CasinoGame.game.slots.getBet();

		// Only a win above zero gets the positive title; zero or less marks the game negative for
		// didHide.
		if (winAmount > 0) {
			setTitle(Language.get("slots.bonus.end.title.positive"));
			wasNegativeGame = false;
		} else {
			setTitle(Language.get("slots.bonus.end.title.negative"));
			wasNegativeGame = true;
		}

		winAmountLabel.setText(Util.formatCredits(winAmount * bet));
		winExplainLabel.setText(Language.get("slots.bonus.end.win.explain", Util.formatCredits(winAmount), Util.formatCredits(bet), Util.formatCredits(winAmount * bet)));
	}
}
