/*
 * Lists the symbols of the slot grid and looks one up by its constant name.
 */
package com.elvenex.casino.game.slots;

/**
 * A Slots symbol on the grid
 *
 */
public enum SlotSymbol {
    Wild,
    Pic1,
    Pic2,
    Pic3,
    A,
    K,
    Q,
    J,
    T,
    N,
    Scatter,
    Bonus,
    ExpandedWild,
    ;

    /**
     * Matches names case-sensitively and returns null when none match, where valueOf would throw.
     */
    public static SlotSymbol fromName(String name) {
        for (SlotSymbol symbol : values()) {
            if (symbol.name().equals(name)) {
                return symbol;
            }
        }
        return null;
    }
}
