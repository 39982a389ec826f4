/*
 * One winning combination on a payline, ordered so that the strongest match sorts first.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.elvenex.casino.game.slots.SlotSymbol;

public class MatchedPrize implements Comparable<MatchedPrize> {
	public SlotSymbol symbol;
	public int symbolCount, wildCount;
	public int[] specialSymbolPositions;
	public PayLine payline;
	
	public int getTotalSymbolCount() {
		// A Wild match counts only its wilds; any other symbol adds its wilds to its own count, so
		// 2 X plus 3 wilds give 5.
		return symbol == SlotSymbol.Wild ? wildCount : symbolCount + wildCount;
	}
	
	private int compare(int x, int y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	@Override
	public int compareTo(MatchedPrize o) {
		// Order is higher total first, then lower symbol ordinal, then more wilds, then higher
		// payline id.
		int i = -compare(getTotalSymbolCount(), o.getTotalSymbolCount());
		if(i == 0) {
			i = compare(symbol.ordinal(), o.symbol.ordinal());
			if(i == 0) {
				i = -compare(wildCount, o.wildCount);
				if(i == 0)
					i = -compare(payline.getId(), o.payline.getId());
			}
		}
		return i;
	}
}
