/*
 * Models one reel as a circular strip of symbol ordinals with a current stop position. Symbols are
 * added in counted runs and then reordered in place by a ReelSortAlgorithm. spin picks a random
 * stop, and every indexed read or write wraps through normalize, so offsets past either end loop
 * around the strip.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.util.ObjectVector;

public class Reel {

    private int position;
    private final ObjectVector<Integer> symbols = new ObjectVector<>();

    public void addSymbol(int symbol, int amount) {
        for (int i = 0; i < amount; i++) {
            symbols.add(symbol);
        }
    }

    public void sort(ReelSortAlgorithm algorithm) {
        algorithm.sort(symbols);
    }

    public void spin() {
        // Picks a stop in [0, size); an empty reel always gets 0.
        position = (int) (Math.random() * symbols.size);
    }

    /**
     * Maps any index into [0, size): with size 10, -3 gives 7, -10 gives 0 and 13 gives 3. A size
     * of 0 makes the modulo throw.
     */
    public int normalize(int position) {
        int size = symbols.size, i;
        if (position < 0) {
            int remainder = Math.abs(position) % size;
            i = remainder > 0 ? size - remainder : 0;
        } else {
            i = position % size;
        }

        return i;
    }

    public int getSymbolAt(int index) {
        return symbols.get(normalize(index));
    }
    
    public void setSymbolAt(int index, int symbol) {
        symbols.set(normalize(index), symbol);
    }

    public int getSymbolAtPositionFromTop(int offset) {
        return symbols.get(normalize(position + offset));
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored without wrapping; reads wrap it later.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void clear() {
        symbols.clear();
        position = 0;
    }

    public void setSymbols(Integer... symbols) {
        clear();
        this.symbols.addAll(symbols);
    }

    public ObjectVector<Integer> getSymbols() {
        return symbols;
    }

    public int size() {
        return symbols.size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                sb.append('[');
            }

            // Always shows three rows from the stop, reading each value as a SlotSymbol ordinal.
            sb.append(SlotSymbol.values()[getSymbolAtPositionFromTop(i)]);

            if(i < 2) {
                sb.append(',');
            }

            if (i == 2) {
                sb.append(']');
            }
        }

        return sb.toString();
    }
}
