package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.IntMap;
import com.elvenex.casino.util.ObjectVector;

/**
 * Spreads each stacked symbol in runs (chunks) between the non-stacked symbols. It never places a
 * run directly next to a run of the same symbol while such a gap is still free.
 */
public class StackedNoRepeatRandomReelSortAlgorithm extends CustomizableNoRepeatRandomReelSortAlgorithm {

    private final ObjectVector<Integer> stackedSymbols;
    private int chunkSize = 0;

    public StackedNoRepeatRandomReelSortAlgorithm(int height, ObjectVector<Integer> stackedSymbols) {
        super(height);
        this.stackedSymbols = stackedSymbols;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Sorts the non stacked symbols first, then inserts the stacked symbols
     * in chunks at random positions.
     */
    @Override
    public void sort(ObjectVector<Integer> symbols) {
        IntMap<Integer> stackCounts = new IntMap<>();

        // A copy is needed because the list is rebuilt in place.
        final ObjectVector<Integer> original = new ObjectVector<>(symbols);
        symbols.splice(0, symbols.size);

        /* Step 1 */
        //Place all non stacked symbol in reel, record stacked symbols by count
        for (Integer i : original) {
            if (stackedSymbols.indexOf(i, true) != -1) {
                if (!stackCounts.containsKey(i)) {
                    stackCounts.put(i, 0);
                }

                stackCounts.put(i, stackCounts.get(i) + 1);
            } else {
                symbols.add(i);
            }
        }

        //Resort non stacked symbols
        super.sort(symbols);

        IntMap<ObjectVector<Integer>> chunksBySymbol = new IntMap<>();

        /* Step 2 */
        //Create chunks for each stacked symbol
        for (IntMap.Entry<Integer> entry : stackCounts) {
            int stackedSymbol = entry.key;
            int chunk = minChunkSize(stackCounts.get(stackedSymbol));
            ObjectVector<Integer> chunks = new ObjectVector<>();

            /*
                Create however many chunks of the specified chunkSize
                remaining values will be spread over the chunks
             */
            while (stackCounts.get(stackedSymbol) >= chunk) {
                chunks.add(chunk);
                stackCounts.put(stackedSymbol, stackCounts.get(stackedSymbol) - chunk);
            }

            if (chunks.size == 0) {
                chunks.add(stackCounts.get(stackedSymbol));
            } else {
                //We still have icons left, increment all chunks until we run out,
                //returning to the start each time
                while (stackCounts.get(stackedSymbol) > 0) {
                    for (int i = 0; i < chunks.size && stackCounts.get(stackedSymbol) > 0; i++) {
                        chunks.set(i, chunks.get(i) + 1);
                        stackCounts.put(stackedSymbol, stackCounts.get(stackedSymbol) - 1);
                    }
                }
            }

            chunksBySymbol.put(stackedSymbol, chunks);
        }

        /* Step 3 */
        //Insert each chunk at a random index whose neighbours are not the same symbol, if any remains
        for (IntMap.Entry<ObjectVector<Integer>> entry : chunksBySymbol) {
            int stackedSymbol = entry.key;

            for (int i = 0; i < chunksBySymbol.get(stackedSymbol).size; i++) {
                boolean placed = false;
                boolean freeGap = hasFreeGap(symbols, stackedSymbol);

                do {
                    // At least one non-stacked symbol is required, otherwise the modulo below
                    // divides by zero.
                    int index = (int) (Math.random() * symbols.size);
                    int nextIndex = (index + 1) % symbols.size;
                    int value = stackedSymbol;

                    // The chunk goes between index and nextIndex. When nextIndex wraps to 0 it
                    // lands at the front, which is still adjacent to the last element on the
                    // circular strip.
                    if (!freeGap || (symbols.get(index) != value && symbols.get(nextIndex) != value)) {
                        // Inserting repeatedly at nextIndex keeps the run contiguous. This
                        // consumes the stored chunk sizes down to 0.
                        while (chunksBySymbol.get(stackedSymbol).get(i) > 0) {
                            chunksBySymbol.get(stackedSymbol).set(i, chunksBySymbol.get(stackedSymbol).get(i) - 1);
                            symbols.insert(nextIndex, value);
                        }

                        placed = true;
                    }
                } while (!placed);
            }
        }
    }

    private static boolean hasFreeGap(ObjectVector<Integer> symbols, int value) {
        for (int j = 0; j < symbols.size; j++) {
            if (symbols.get(j) != value && symbols.get((j + 1) % symbols.size) != value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns at least 1, so the chunking loop ends. With height 3, a count above 8 uses
     * chunks of 4 and smaller counts use chunks of 2.
     */
    protected int minChunkSize(int count) {
        int chunkSize;

        if (this.chunkSize > 0) { // Honor the set chunk size
            chunkSize = this.chunkSize;
        } else if (count > (height + 1) * 2) // Large stacks use chunks one taller than the reel
        {
            chunkSize = height + 1;
        } else // Smaller stacks use chunks of about half the reel height
        {
            chunkSize = (height / 2) + 1;
        }

        return chunkSize;
    }
}
