package com.elvenex.casino.game.roulette;

/**
 * Represents the type of Roulette Game, European, American, etc.
 */
public enum RouletteType {
    /**
     * EUROPEAN selects the 37-pocket wheel. AMERICAN selects the 38-pocket wheel.
     */
    EUROPEAN,
    AMERICAN
}
