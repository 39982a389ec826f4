/*
 * Strategy base that reorders a reel's symbol ordinals in place.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.elvenex.casino.util.ObjectVector;

public abstract class ReelSortAlgorithm {
    
    public abstract void sort(ObjectVector<Integer> symbols);
    
}
