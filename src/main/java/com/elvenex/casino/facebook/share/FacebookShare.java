/*
 * Lists the kinds of feed post the game can publish. Each one pairs an id with an image path. The
 * id keys the localized text and the stored share times, and the image path is appended to the
 * share URL. Each kind can also carry a credit reward and a cooldown in milliseconds.
 */
package com.elvenex.casino.facebook.share;

public enum FacebookShare {

	/**
	 * This is the only entry with a payout: 200 credits, and a cooldown of 4*60*60*1000 =
	 * 14,400,000 ms, which is four hours.
	 */
	App("app", "img/appicon.png", 200.0, 4 * 60 * 60 * 1000),
	LevelUp("levelup", "img/share/level_up.png"),
	UnlockGame("unlocked_game", "img/share/unlock_game.png"),

	MegaBonus("mega_bonus", "img/share/bonus_wheel.png"),
	SlotsBonus("slots.bonus", "img/share/bonus.png"),
	SlotsFreeSpins("slots.free_spins", "img/share/free_spins.png"),
	;

	private String id;
	private String pictureLink;
	private double reward;
	private long waitTime;

	/**
	 * Reward and wait time stay at 0, which the manager treats as no payout and no cooldown.
	 */
	private FacebookShare(String id, String pictureLink) {
		this.id = id;
		this.pictureLink = pictureLink;
	}

	private FacebookShare(String id, String pictureLink, double reward, long waitTime) {
		this.id = id;
		this.pictureLink = pictureLink;
		this.reward = reward;
		this.waitTime = waitTime;
	}

	public String getId() {
		return id;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public double getRewardAmount() {
		return reward;
	}

	public long getWaitTime() {
		return waitTime;
	}
}
