/*
 * Holds the bet and last win for a casino game. Bets move through a fixed table, extended past its
 * end by powers of ten, and are bounded by a maximum that grows with the player's level. Setting a
 * category picks a default bet midway between the minimum and maximum, then snaps it down to a
 * table step. Spending credits grants the same amount, rounded up, as experience.
 */
package com.elvenex.casino.game;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;

public abstract class AbstractGame {

	private static final float[] BET_STEPS = new float[] {
		.1f, .25f, .5f, 1f, 2f, 3f, 5f, 10f, 15f, 20f, 25f, 30f, 35f, 40f, 45f, 50f, 60f, 70f, 100f, 150f, 200f, 250f, 300f, 500f
	};

	protected final CasinoGame game = CasinoGame.getInstance();

	private GameCategory category;

	private float bet;
	private int betStep;
	private double win;

	public abstract Array<AssetDescriptor<?>> getAssets();

	public void nextBetStep() {
		betStep++;
		bet = getBetForBetStep(betStep);

		// Wraps around: stepping past the level's maximum returns to the minimum bet and
		// re-derives its step.
		if (bet > getMaxBet()) {
			bet = getMinBet();
			updateBetStep();
		}
	}

	public void previousBetStep() {
		betStep--;
		bet = getBetForBetStep(betStep);

		// Below the minimum the bet wraps to the maximum, which may not be a table value;
		// updateBetStep then finds the step at or under it.
		if (bet < getMinBet()) {
			bet = getMaxBet();
			updateBetStep();
		}
	}

	public void setBetStep(int betStep) {
		this.betStep = betStep;
		bet = getBetForBetStep(betStep);
	}

	public void setMaxBet() {
		bet = getMaxBet();
		updateBetStep();
	}

	public float getMinBet() {
		return 1;
	}

	public float getMaxBet() {
		return getMaxBet(CasinoGame.user.getLevel());
	}

	public static float getMaxBet(int level) {
		if (level >= 500) return 100000;
		if (level <= 1) return 5;
		if (level <= 3) return 10;
		if (level <= 4) return 15;
		if (level <= 6) return 20;
		if (level <= 7) return 25;
		if (level <= 8) return 30;
		if (level <= 9) return 35;
		if (level <= 10) return 40;
		if (level <= 12) return 45;
		if (level <= 15) return 50;
		if (level <= 17) return 60;
		if (level <= 20) return 70;

		// Above level 20 the level is rounded down to a multiple of 5. For example, level 23
		// becomes 20, and 400/250000*100000 - 90 = 70; level 50 gives 1000 - 90 = 910.
		level = level - level % 5;

		return (level * level / 250000f) * 100000 - 90;
	}

	public static float getBetForBetStep(int betStep) {
		int betSteps = BET_STEPS.length;

		if (betStep >= betSteps) {
			// Past the table the last six values repeat, multiplied by growing powers of ten: step
			// 24 gives 100*10 = 1000, step 29 gives 500*10 = 5000 and step 30 gives 100*100 =
			// 10000.
			return (float) (BET_STEPS[betSteps - 6 + (betStep - betSteps) % 6] * Math.pow(10, 1 + (betStep - betSteps) / 6));
		} else if (betStep < 0) {
			return 0;
		} else {
			return BET_STEPS[betStep];
		}
	}

	/**
	 * Picks the highest step whose value is not above the bet, past the table as well, so a bet of
	 * 2200 maps to step 26 (2000). Bets under 0.1 leave the step unchanged.
	 */
	public void updateBetStep() {
		for (int i = 0; ; i++) {
			if (getBetForBetStep(i) > bet) break;

			betStep = i;
		}
	}

	public void updateBet() {
		bet = getBetForBetStep(betStep);
	}

	public void setBet(float bet) {
		setBet(bet, true);
	}

	public void setBet(float bet, boolean inRange) {
		this.bet = bet;

		if (inRange) {

			float minBet = getMinBet();
			float maxBet = getMaxBet();

			if (bet < minBet) this.bet = minBet;
			else if (bet > maxBet) this.bet = maxBet;
		}
	}

	public float getBet() {
		return bet;
	}

	public void setWinAmount(double win) {
		this.win = win;
	}

	public double getWinAmount() {
		return win;
	}

	public void setCategory(GameCategory category) {
		this.category = category;

		// The midpoint is snapped to the step at or below it, and updateBet replaces it with that
		// step's value. For example, with a max of 50, (int)(1+49*.5) = 25, which is step 10.
		bet = getDefaultBet();
		updateBetStep();
		updateBet();
	}

	public GameCategory getCategory() {
		return category;
	}

	public static float getDefaultBet(int level) {
		// The static version truncates (max - 0.1)*0.5 + 0.1, so level 1 gives 2.55, which becomes
		// 2; the instance version, using a minimum of 1, gives 3.
		return (int) ((getMaxBet(level) - .1f) * .5f + .1f);
	}

	public float getDefaultBet() {
		return (int) (getMinBet() + (getMaxBet() - getMinBet()) * .5f);
	}

	public boolean useCredits(float credits) {
		if (CasinoGame.user.useCredits(credits)) {
			// XP is the credits rounded up, so spending 0.25 gives 1 XP; nothing is granted if the
			// spend fails.
			CasinoGame.user.addXP((long) Math.ceil(credits));
			return true;
		}

		return false;
	}

	public void reset() {
		win = 0;
	}
}
