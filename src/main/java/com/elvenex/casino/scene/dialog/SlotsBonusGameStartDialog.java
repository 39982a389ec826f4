/*
 * After SlotsBackgroundDialog.willShow applies the styling, sets the title and message from
 * language keys ending in the current slots theme's id; the current category must be a SlotsTheme
 * for the cast to work.
 */
package com.elvenex.casino.scene.dialog;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.util.Language;

public class SlotsBonusGameStartDialog extends SlotsBackgroundDialog {

	@Override
	protected void willShow() {
		super.willShow();

		SlotsTheme category = (SlotsTheme)CasinoGame.game.slots.getCategory();
		title.setText(Language.get("slots.bonus.start.title." + category.getId()));
		message.setText(Language.get("slots.bonus.start.message." + category.getId()));
	}
}
