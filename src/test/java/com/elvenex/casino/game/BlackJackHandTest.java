/*
 * Checks how BlackJackHand totals its cards, splits a pair of aces and pays or settles a hand.
 * Each hand is built straight from card codes, where a value letter comes first (A, K, T, 6) and a
 * suit letter follows.
 */
package com.elvenex.casino.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenex.casino.game.blackjack.BlackJackHand;
import org.junit.Test;

public class BlackJackHandTest {
    @Test
    public void acesCountElevenUntilTheHandWouldBust() {
        BlackJackHand hand = new BlackJackHand("AS", "KH");
        assertEquals(21, hand.getHandValue());
        assertTrue(hand.isBlackJack());

        // The ace has to count 1 here, since 11 + 6 + 9 would be 26. That gives 16, and the hand
        // is not soft because no ace is still counted as 11.
        hand = new BlackJackHand("AS", "6H", "9D");
        assertEquals(16, hand.getHandValue());
        assertFalse(hand.isSoft(0));

        // Two aces after 10 and 6: either ace at 11 would bust the hand, so both count 1, giving
        // 10 + 6 + 1 + 1 = 18.
        hand = new BlackJackHand("TS", "6H", "AD", "AC");
        assertEquals(18, hand.getHandValue());
    }

    @Test
    public void splitAcesMakeTwoHandsWithoutBlackJack() {
        // A hand with a bet on it is needed before a split; after the split, each ace alone is
        // worth 11.
        BlackJackHand hand = new BlackJackHand("AS", "AH");
        hand.bet(10);
        assertTrue(hand.canSplit());
        assertTrue(hand.split());
        assertEquals(11, hand.getHandValue(0));
        assertEquals(11, hand.getHandValue(1));
        hand.add("KD");
        assertFalse(hand.isBlackJack());
    }

    @Test
    public void blackJackPaysTwoAndAHalfAndBustAlwaysLoses() {
        BlackJackHand blackJack = new BlackJackHand("AS", "KH");
        blackJack.bet(10);
        // A stake of 10 on a blackjack is paid 25, that is 2.5 times the stake.
        assertEquals(25f, blackJack.getWinAmount(0), 0.001f);
        assertEquals(0, blackJack.isWinner(0, 21, true));

        BlackJackHand bust = new BlackJackHand("KS", "QH", "5D");
        bust.bet(10);
        assertTrue(bust.isBust());
        // A bust hand (10 + 10 + 5 = 25) still gives a negative result when the other total given
        // is 23, which is also over 21.
        assertTrue(bust.isWinner(0, 23, false) < 0);
    }
}
