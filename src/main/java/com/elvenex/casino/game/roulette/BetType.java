/*
 * Lists roulette bet kinds, each with a chance that Bet.getWinAmount() multiplies the whole chip
 * amount by, so the stake is included.
 */
package com.elvenex.casino.game.roulette;

public enum BetType {
    FULL(36),
    SPLIT(18),
    STREET(12),
    CORNER(9),
    SIX_LINE(6),
    FIRST_FIVE(7),
    FIRST_FOUR(9),
    HALF(2),
    EVEN(2),
    ODD(2),
    RED(2),
    BLACK(2),
    GREEN(36),
    THIRD(3),
    COLUMN(3),
    ZERO_GAME(4),
    LARGE_SERIES(4),
    SMALL_SERIES(4),
    ORPHANS(4);
    private int chance;

    BetType(final int chance) {
        this.chance = chance;
    }

    public int getChance() {
        return chance;
    }

    @Override
    public String toString() {
        // Gives the name followed by the chance, for example FULL Chance: 36.
        return new StringBuilder(name()).append(" Chance: ").append(chance).toString();
    }
}
