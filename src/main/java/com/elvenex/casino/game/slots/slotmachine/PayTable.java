/*
 * Maps each symbol to its payout array and scores matched prizes against it. Scatter prizes add
 * free spins, Bonus prizes start the bonus game with a multiplier, and every other symbol pays
 * credits on its payline scaled by the bet. processPrizes depends on the order of its list,
 * because only the first paying prize on each payline is paid.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.elvenex.casino.game.slots.SlotSymbol;

import java.util.Arrays;

public class PayTable {
	private final ObjectMap<SlotSymbol, int[]> prizeSets = new ObjectMap<SlotSymbol, int[]>();
	/**
	 * The bet scales line credits only; free spins and bonus multipliers are read unscaled.
	 */
	private float bet = 1;

	public void addPrizeSet(SlotSymbol symbol, int... prizes) {
		prizeSets.put(symbol, prizes);
	}

	public int[] getPrizeSet(SlotSymbol symbol) {
		return prizeSets.get(symbol, null);
	}

	public void setBet(float bet) {
		this.bet = bet;
	}

	public Outcome processPrizes(Array<MatchedPrize> prizes) {
		Outcome outcome = new Outcome();
		ObjectSet<PayLine> paidLines = new ObjectSet<PayLine>();

		for(MatchedPrize prize : prizes) {
			if(prize.symbol == SlotSymbol.Scatter) {
				// Counts past five read the fifth entry, so 7 scatters use index 4. Free spins add
				// up across prizes, and the last paying prize's positions are kept.
				int freeSpins = prizeSets.get(prize.symbol)[Math.min(prize.symbolCount - 1, 4)];
				if(freeSpins > 0) {
					outcome.freeSpins += freeSpins;
					outcome.specialSymbolPositions = prize.specialSymbolPositions;
					outcome.prizes.add(prize);
				}
			}
			else if(prize.symbol == SlotSymbol.Bonus) {
				// Two or more bonus symbols set anticipation even when the table pays nothing for
				// that count.
				if(prize.symbolCount >= 2)
					outcome.shouldAnticipate = true;

				int bonusMultiplier = prizeSets.get(prize.symbol)[Math.min(prize.symbolCount - 1, 4)];
				// A later paying bonus prize replaces the multiplier rather than adding to it.
				if(bonusMultiplier > 0) {
					outcome.goToBonus = true;
					outcome.bonusMultiplicator = bonusMultiplier;
					outcome.specialSymbolPositions = prize.specialSymbolPositions;
					outcome.prizes.add(prize);
				}
			}
			else {
				if(prize.getTotalSymbolCount() >= 1) {
					double wildCredits = 0, credits = 0;

					// The line pays the better of its wilds alone and its full count as the
					// symbol, never both. For example, 3 wilds and 2 X pay max(Wild[2], X[4])
					// times the bet. The line's Wild prize sorts after the X prize and is not paid.
					if(prize.wildCount > 0)
						wildCredits = getCredits(SlotSymbol.Wild, prize.wildCount);
					if(prize.getTotalSymbolCount() > 0)
						credits = getCredits(prize.symbol, prize.getTotalSymbolCount());

					if(wildCredits > credits)
						credits = wildCredits;

					// ObjectSet.add returns false for a payline already paid, so each line pays
					// once.
					if(credits > 0 && paidLines.add(prize.payline)) {
						outcome.credits += credits;
						outcome.prizes.add(prize);
					}
					
					// This flag is set even when the line's credits were skipped.
					if((prize.symbol == SlotSymbol.Wild && prize.wildCount >= 5) || prize.symbolCount >= 5)
						outcome.fiveOfAKind = true;
				}
			}
		}
		return outcome;
	}
	
	private double getCredits(SlotSymbol symbol, int count) {
		// count starts at one, so three symbols read entry 2. For example, entry 50 with a bet of
		// 0.5 gives 25 credits.
		return prizeSets.get(symbol)[count - 1] * bet;
	}
	
	@Override
	public String toString() {
		String string = "";
		for(ObjectMap.Entry<SlotSymbol, int[]> prizeSet : prizeSets.entries())
			string += prizeSet.key + " = " + Arrays.toString(prizeSet.value) + "\n";
		return string;
	}
}
