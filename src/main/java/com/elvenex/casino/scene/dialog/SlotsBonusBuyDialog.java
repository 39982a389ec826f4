/*
 * Offers a paid bonus game through the shop. The left button buys ShopProduct.SlotsBonusGame; on
 * success it starts the bonus game, clears the free-bonus flag and dismisses the dialog. The right
 * button ends the bonus game instead. setup replaces the header with two staggered title lines and
 * the content with an icon and a price notice. willShow rewrites the notice so the shown price is
 * current each time.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.util.Language;

public class SlotsBonusBuyDialog extends ButtonDialog {

	/**
	 * Kept as a field so willShow can refresh the price text.
	 */
	private Label buyNotice;


	public SlotsBonusBuyDialog() {
		super("slots-bonus-buy");
	}

	@Override
	protected void setup() {
		super.setup();

		header.padTop(Value.percentHeight(0.3f));
		footer.padBottom(Value.percentHeight(0.2f));

		// Header and content are cleared so only the rows built here are laid out.
		header.clear();
		header.defaults().space(Value.percentHeight(0.1f));

		// One title line is aligned left and the next right, giving a staggered heading.
		Label title1 = new Label(Language.get("slots.bonus.buy.title1"), "fancy-no-shadow");
		title1.setAlignment(Align.left);
		header.add(title1);
		title1.setSizeX(0.75f, 0.3f);
		header.row();

		Label title2 = new Label(Language.get("slots.bonus.buy.title2"), "fancy-no-shadow");
		title2.setAlignment(Align.right);
		header.add(title2);
		title2.setSizeX(0.75f, 0.3f);

		// Content

		content.clear();
		content.defaults().space(Value.percentHeight(0.02f));

		Image replayIcon = new Image("round-arrow-icon");
		content.add(replayIcon);
		// -1 keeps the width proportional to the height
		replayIcon.setSizeX(-1f, 0.7f);

		// The product's formatted price is inserted into the localized notice.
		buyNotice = new Label(Language.get("slots.bonus.buy.notice", ShopProduct.SlotsBonusGame.getFormattedPrice()), "no-shadow");
		buyNotice.setAlignment(Align.center);
		content.add(buyNotice);
		buyNotice.setSizeX(0.6f, 0.16f);

		// Buttons

		TextButton leftButton = (TextButton) getLeftButton();
		leftButton.setText(Language.get("slots.bonus.buy.left_button"));
		// This listener handles the buy action, and the dialog calls dismissDialog only from
		// onSuccess, so it stays open while a purchase is pending or fails.
		leftButton.removeListener(defaultClickListener);
		leftButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Every purchase outcome (success, error or cancel) calls endLoading, so the
				// loading state can't outlive the request.
				startLoading();
				CasinoGame.shop.purchaseProduct(ShopProduct.SlotsBonusGame, null, null, new ShopProductPurchaseListener() {
					@Override
					public void onSuccess(Purchase purchase) {
						endLoading();

						// The bonus game is started before the free-bonus flag is cleared and the
						// dialog is dismissed.
						Screens.slotsGameScreen.startBonusGame();
						CasinoGame.game.slots.setFreeBonusGame(false);

						Screens.ui.dismissDialog();
					}

					@Override
					public void onError(ShopProductPurchaseError error) {
						endLoading();
					}

					@Override
					public void onCancel() {
						endLoading();
					}
				});
			}
		});

		TextButton rightButton = (TextButton) getRightButton();
		rightButton.setText(Language.get("slots.bonus.buy.right_button"));
		// The default click listener is kept here, and this listener adds ending the bonus game.
		rightButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Screens.slotsGameScreen.endBonusGame();
			}
		});
	}

	@Override
	protected void willShow() {
		super.willShow();

		buyNotice.setText(Language.get("slots.bonus.buy.notice", ShopProduct.SlotsBonusGame.getFormattedPrice()));
	}
}
