/*
 * Represents one roulette bet as a bet type, the numbers it covers and the chips staked on it.
 * Instances are reused through a libGDX pool, and reset() clears all three. The static isWinner()
 * decides from the type and numbers whether a result number wins. getWinAmount() multiplies the
 * chip total by the type's chance to get the payout. The number tables hold the fixed groups used
 * by the color check and the sector bets.
 */
package com.elvenex.casino.game.roulette;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.game.Chip;

import java.util.Arrays;

public class Bet implements Pool.Poolable {
    public static final int[] RED_NRS = new int[] {1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36};
    public static final int[] BLACK_NRS = new int[] {2, 4, 6, 8, 10, 11, 13, 15, 17, 20, 22, 24, 26, 28, 29, 31, 33, 35};
    public static final int[] LARGE_SERIES_NRS = new int[] {0, 2, 3, 25, 26, 28, 29, 4, 7, 12, 15, 18, 21, 19, 22, 32, 35};
    public static final int[] SMALL_SERIES_NRS = new int[] {5, 8, 10, 11, 13, 16, 23, 24, 27, 30, 33, 36};
    public static final int[] ORPHANS_NRS = new int[] {1, 6, 9, 14, 17, 20, 31, 34};
    public static final int[] ZERO_GAME_NRS = new int[] {0, 3, 12, 15, 26, 32, 35};
    private final Array<Chip> chips = new Array<Chip>();
    /**
     * The meaning depends on the type, as read in isWinner(). It is null after reset() until
     * setBetType() is called.
     */
    private int[] nrs;
    private BetType type;

    @Override
    public void reset() {
        type = null;
        nrs = null;
        chips.clear();
    }

    /**
     * Keeps the varargs array itself, and equals() later compares against these numbers by
     * content.
     */
    public void setBetType(final BetType type, final int... nrs) {
        this.type = type;
        this.nrs = nrs;
    }

    public void addChip(final Chip chip) {
        chips.add(chip);
    }

    public void addChips(final Array<Chip> chips) {
        this.chips.addAll(chips);
    }

    public float getChipAmount() {
        return Chip.getAmount(chips);
    }

    /**
     * A winning bet pays the chip amount times the chance, so 10 on FULL gives 360. A losing bet
     * with chance 2 still returns half when 0 or 37 comes up, so 10 on RED gives 5. Otherwise it
     * pays 0.
     */
    public float getWinAmount(final int number) {
        final float chipAmount = Chip.getAmount(chips);
        return (isWinner(number)
                ? chipAmount * type.getChance()
                : ((number == 0 || number == 37) && type.getChance() == 2)
                ? chipAmount * 0.5f
                : 0);
    }

    public Array<Chip> getChips() {
        return chips;
    }

    public boolean isWinner(final int number) {
        return isWinner(number, type, nrs);
    }

    /**
     * The nrs are read per type. FULL, SPLIT, STREET and CORNER list the covered numbers, and
     * SIX_LINE gives the first and last of a range. HALF, THIRD and COLUMN take a selector in
     * nrs[0]: 1, 2, or any other value for the last choice. The remaining types ignore nrs.
     */
    public static boolean isWinner(final int number, final BetType type, final int... nrs) {
        switch (type) {
            case FULL: {
                return (nrs[0] == number);
            }
            case SPLIT: {
                return (nrs[0] == number || nrs[1] == number);
            }
            case STREET: {
                if (nrs[0] == number || nrs[1] == number || nrs[2] == number) {
                    return true;
                }
                return false;
            }
            case CORNER: {
                return (nrs[0] == number || nrs[1] == number || nrs[2] == number || nrs[3] == number);
            }
            case SIX_LINE: {
                return (number >= nrs[0] && number <= nrs[1]);
            }
            case FIRST_FIVE: {
                return ((number >= 0 && number <= 3) || number == 37);
            }
            case FIRST_FOUR: {
                return (number >= 0 && number <= 3);
            }
            case HALF: {
                return (nrs[0] == 1 ? (number >= 1 && number <= 18) : (number >= 19 && number <= 36));
            }
            // Zero is excluded here, and 37 fails the even test.
            case EVEN: {
                return (number > 0 && number % 2 == 0);
            }
            // The upper bound keeps 37 out, and 0 already fails the odd test.
            case ODD: {
                return (number < 37 && number % 2 == 1);
            }
            case RED: {
                return (getColor(number) == BetType.RED);
            }
            case BLACK: {
                return (getColor(number) == BetType.BLACK);
            }
            case GREEN: {
                return (getColor(number) == BetType.GREEN);
            }
            case THIRD: {
                return (nrs[0] == 1
                        ? (number >= 1 && number <= 12)
                        : (nrs[0] == 2)
                        ? (number >= 13 && number <= 24)
                        : (number >= 25 && number <= 36));
            }
            // With nrs[0] of 2, 14 wins because 14 % 3 is 2. The range check keeps 0 and 37 out.
            case COLUMN: {
                return (number >= 1 && number <= 36)
                        && (nrs[0] == 1
                        ? (number % 3 == 1)
                        : nrs[0] == 2
                        ? (number % 3 == 2)
                        : (number % 3 == 0));
            }
            // Sector bets win by membership in their fixed table.
            case ZERO_GAME: {
                for (int i = 0; i < ZERO_GAME_NRS.length; i++) {
                    if (ZERO_GAME_NRS[i] == number) {
                        return true;
                    }
                }
                return false;
            }
            case LARGE_SERIES: {
                for (int i = 0; i < LARGE_SERIES_NRS.length; i++) {
                    if (LARGE_SERIES_NRS[i] == number) {
                        return true;
                    }
                }
                return false;
            }
            case SMALL_SERIES: {
                for (int i = 0; i < SMALL_SERIES_NRS.length; i++) {
                    if (SMALL_SERIES_NRS[i] == number) {
                        return true;
                    }
                }
                return false;
            }
            case ORPHANS: {
                for (int i = 0; i < ORPHANS_NRS.length; i++) {
                    if (ORPHANS_NRS[i] == number) {
                        return true;
                    }
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Two bets match when their types are the same constant and their number arrays hold the same
     * values in the same order. Chips are ignored.
     */
    public boolean equals(final BetType type, final int... nrs) {
        return (this.type == type && Arrays.equals(this.nrs, nrs));
    }

    @Override
    public boolean equals(final Object object) {
        return (object instanceof Bet && equals(((Bet) object).type, ((Bet) object).nrs));
    }

    /**
     * 0 and 37 are green and numbers in RED_NRS are red. Every other number is black, including
     * any number off the board.
     */
    public static BetType getColor(final int number) {
        BetType color = null;
        if (number == 0 || number == 37) {
            color = BetType.GREEN;
        } else {
            for (int i = 0; i < RED_NRS.length; i++) {
                if (RED_NRS[i] == number) {
                    color = BetType.RED;
                    break;
                }
            }
            if (color == null) {
                color = BetType.BLACK;
            }
        }
        return (color);
    }

    /**
     * Sums the chip amounts of all bets in the list, so an empty list gives 0.
     */
    public static float getAmount(final Array<Bet> bets) {
        float amount = 0;
        for (final Bet bet : bets) {
            amount += bet.getChipAmount();
        }
        return (amount);
    }

    public BetType getType() {
        return (type);
    }
}
