/*
 * Settles roulette bets: getWinAmount pays a Bet built from chips on a number, and the static
 * Bet.isWinner tells whether an inside or outside bet covers a number.
 */
package com.elvenex.casino.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenex.casino.game.roulette.Bet;
import com.elvenex.casino.game.roulette.BetType;
import org.junit.Test;

public class RouletteBetTest {
    /**
     * The chips are made from the amount by Chip.getChips, and setBetType fixes which numbers the
     * bet covers.
     */
    private static Bet bet(float amount, BetType type, int... nrs) {
        Bet bet = new Bet();
        bet.setBetType(type, nrs);
        bet.addChips(Chip.getChips(amount));
        return bet;
    }

    @Test
    public void aWinningBetPaysItsChanceAndEvenMoneyReturnsHalfOnZero() {
        // A straight-up stake of 10 returns 360, which is 36 times the stake; any other number
        // returns 0.
        assertEquals(360f, bet(10, BetType.FULL, 17).getWinAmount(17), 0.001f);
        assertEquals(0f, bet(10, BetType.FULL, 17).getWinAmount(18), 0.001f);
        assertEquals(20f, bet(10, BetType.RED).getWinAmount(1), 0.001f);
        // When 0 comes, even-money bets return half the stake, 10 / 2 = 5.
        assertEquals(5f, bet(10, BetType.RED).getWinAmount(0), 0.001f);
        assertEquals(5f, bet(10, BetType.EVEN).getWinAmount(0), 0.001f);
        // Number 37 is settled like 0 for these bets.
        assertEquals(5f, bet(10, BetType.ODD).getWinAmount(37), 0.001f);
    }

    @Test
    public void insideBetsWinOnlyOnTheirNumbers() {
        assertTrue(Bet.isWinner(5, BetType.CORNER, 1, 2, 4, 5));
        assertFalse(Bet.isWinner(3, BetType.CORNER, 1, 2, 4, 5));
        // A street over 0, 2 and 3 wins only on those numbers, so 1 loses.
        assertTrue(Bet.isWinner(2, BetType.STREET, 0, 2, 3));
        assertFalse(Bet.isWinner(1, BetType.STREET, 0, 2, 3));
        assertTrue(Bet.isWinner(6, BetType.SIX_LINE, 1, 6));
        assertFalse(Bet.isWinner(0, BetType.COLUMN, 3));
        // FIRST_FIVE wins on 37.
        assertTrue(Bet.isWinner(37, BetType.FIRST_FIVE));
    }
}
