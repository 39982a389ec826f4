/*
 * Reel sort that takes the given stacked symbols out and orders the rest with the no-repeat sort.
 * It then inserts each stacked copy back at positions two apart, starting from a random index.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.IntMap;
import com.elvenex.casino.util.ObjectVector;

public class InterspereNoRepeatRandomReelSortAlgorithm extends CustomizableNoRepeatRandomReelSortAlgorithm {
	private final ObjectVector<Integer> stackedSymbols;
	
	public InterspereNoRepeatRandomReelSortAlgorithm(int height, ObjectVector<Integer> stackedSymbols) {
		super(height);
		this.stackedSymbols = stackedSymbols;
	}
	
	@Override
	public void sort(ObjectVector<Integer> symbols) {
		IntMap<Integer> counts = new IntMap<Integer>();
		// Only symbols 0 to 36 get a count slot.
		for(int i = 0; i < 37; ++i)
			counts.put(i, 0);
		
		// Pull the stacked symbols out, sort the rest, then spread them back in
		ObjectVector<Integer> copy = new ObjectVector<Integer>(symbols);
		symbols.splice(0, symbols.size);
		for(Integer symbol : copy) {
			if(stackedSymbols.indexOf(symbol, true) != -1) {
				counts.put(symbol, counts.get(symbol) + 1);
			}
			else {
				symbols.add(symbol);
			}
		}
		
		super.sort(symbols);
		
		// For example, with 5 other symbols and a start of 3, the first copy goes at 3 and the
		// list grows to 6. The next copy goes at 5, and the one after at (5+2)%7 = 0.
		int index = (int) (Math.random() * symbols.size);
		for(IntMap.Entry<Integer> entry : counts) {
			int key = entry.key;
			while(counts.get(key) > 0) {
				counts.put(key, counts.get(key) - 1);
				symbols.insert(index, key);
				index = (index + 2) % symbols.size;
			}
		}
	}
}
