/*
 * Sorts like the stacked variant, but each stacked symbol's whole count forms one chunk: seven
 * stacked wilds become a single run of seven.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.elvenex.casino.util.ObjectVector;

public class StickyStackedNoRepeatRandomReelSortAlgorithm extends StackedNoRepeatRandomReelSortAlgorithm {

    public StickyStackedNoRepeatRandomReelSortAlgorithm(int height, ObjectVector<Integer> stackedSymbols) {
        super(height, stackedSymbols);
    }

    @Override
    protected int minChunkSize(int count) {
        return Math.max(1, count);
    }
}
