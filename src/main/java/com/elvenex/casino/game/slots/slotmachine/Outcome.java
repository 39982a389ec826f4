/*
 * Result of scoring matched prizes: the credits won, free spins, bonus entry and multiplier,
 * five-of-a-kind and anticipation flags, and the prizes that paid.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.Array;

public class Outcome {
	public int freeSpins, bonusMultiplicator;
	public boolean fiveOfAKind, goToBonus, shouldAnticipate;
	public int[] specialSymbolPositions;
	public Array<MatchedPrize> prizes = new Array<MatchedPrize>();
	public double credits;

	@Override
	public String toString() {
		String string = "Credits: " + credits;
		if(freeSpins > 0)
			string += " FreeSpins: " + freeSpins;
		if(goToBonus)
			string += " Bonus: " + bonusMultiplicator;
		return string;
	}
}
