/*
 * Shuffles the reel strip in place, swapping each position from the last down with a randomly
 * chosen earlier one.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.elvenex.casino.util.ObjectVector;

public class RandomReelSortAlgorithm extends ReelSortAlgorithm {
	@Override
	public void sort(ObjectVector<Integer> symbols) {
		for(int i = symbols.size - 1; i > 0; --i) {
			int random = (int) (Math.random() * i);
			int symbol = symbols.get(random);
			symbols.set(random, symbols.get(i));
			symbols.set(i, symbol);
		}
	}
}
