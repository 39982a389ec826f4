/*
 * Lets groups of symbols exclude one another in the no-repeat reel sort. A grouped symbol then
 * keeps every member of its group out of its window, while an ungrouped symbol still excludes only
 * itself.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.IntMap;

public class CustomizableNoRepeatRandomReelSortAlgorithm extends NoRepeatRandomReelSortAlgorithm {
	private final IntMap<IntMap<Integer>> excludeSymbols = new IntMap<IntMap<Integer>>(); 

	public CustomizableNoRepeatRandomReelSortAlgorithm(int height) {
		super(height);
	}
	
	@Override
	protected void excludesFor(int symbol, IntMap<Integer> excluded) {
		excluded.clear();
		if(excludeSymbols.containsKey(symbol)) {
			for(Integer i : excludeSymbols.get(symbol).values())
				excluded.put(excluded.size, i);
		}
		else
			excluded.put(excluded.size, symbol);
	}
	
	/**
	 * Maps every symbol in the group to this same map object, so a later group that contains a
	 * symbol replaces that symbol's earlier group.
	 */
	public void addConstraint(IntMap<Integer> symbols) {
		for(int i : symbols.values())
			excludeSymbols.put(i, symbols);
	}
}
