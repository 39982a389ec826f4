/*
 * Declares 22 plain constants, with no fields or methods, for telling dialogs apart; their
 * ordinals follow the order below.
 */
package com.elvenex.casino.scene.dialog;

public enum DialogType {
	WELCOME,
	LOGIN,
	FIRST_GIFT,
	SHOP,
	SETTINGS,
	LEADERBOARD,
	GIFTS,
	LEVEL_UP,
	GAME_UNLOCKED,
	NO_MORE_COINS,
	SHARE,
	SHARE_FREE_SPINS,
	RATE_APP,
	NEW_APP_VERSION,
	SLOTS_PAYTABLE,
	SLOTS_BONUS_START,
	SLOTS_BONUS_END,
	SLOTS_BONUS_BUY,
	SLOT_THEME_DOWNLOAD,
	SLOT_THEME_DOWNLOADING,
	SLOTS_UNLOCK,
	OFFER
}
