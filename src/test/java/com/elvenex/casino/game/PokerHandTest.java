/*
 * Scores five-card poker hands through Card.getWin against a list of wins a game allows, with and
 * without a wild rank. The win helper fixes the call, and allowed builds the list from the eight
 * standard wins plus each game's extra ones. Card codes are a rank letter and then a suit letter,
 * and 'X' marks a joker.
 */
package com.elvenex.casino.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import org.junit.Test;

public class PokerHandTest {
    /**
     * The wild character is compared with card ranks; '0' is no rank in any hand here, so those
     * hands have no wild card.
     */
    private static PokerWin win(char wildCard, Array<PokerWin> allowed, String... cards) {
        return Card.getWin(cards, wildCard, new Array<String>(), allowed);
    }

    private static Array<PokerWin> allowed(PokerWin... wins) {
        // The eight standard wins are always allowed; sort() puts the extras among them in
        // PokerWin's natural enum order.
        Array<PokerWin> allowed = new Array<PokerWin>(new PokerWin[] {PokerWin.PAIR, PokerWin.TWO_PAIR,
                PokerWin.THREE_OF_A_KIND, PokerWin.STRAIGHT, PokerWin.FLUSH, PokerWin.FULL_HOUSE,
                PokerWin.FOUR_OF_A_KIND, PokerWin.STRAIGHT_FLUSH});
        allowed.addAll(wins);
        allowed.sort();
        return allowed;
    }

    @Test
    public void naturalHandsRankFromPairToRoyalFlush() {
        Array<PokerWin> jacks = allowed(PokerWin.ROYAL_FLUSH);
        assertEquals(PokerWin.PAIR, win('0', jacks, "JS", "JH", "3D", "7C", "9S"));
        // An ace also counts low, so A-2-3-4-5 is a straight.
        assertEquals(PokerWin.STRAIGHT, win('0', jacks, "AS", "2H", "3D", "4C", "5S"));
        assertEquals(PokerWin.FULL_HOUSE, win('0', jacks, "KS", "KH", "KD", "2C", "2S"));
        // With ROYAL_FLUSH allowed, T to A of one suit scores as royal rather than as
        // STRAIGHT_FLUSH.
        assertEquals(PokerWin.ROYAL_FLUSH, win('0', jacks, "TS", "JS", "QS", "KS", "AS"));
    }

    @Test
    public void aDeuceCompletesAWildRoyalWhateverItsSuit() {
        Array<PokerWin> deuces = allowed(PokerWin.FIVE_OF_A_KIND, PokerWin.WILD_ROYAL_FLUSH,
                PokerWin.FOUR_DEUCES, PokerWin.NATURAL_ROYAL_FLUSH);
        assertEquals(PokerWin.WILD_ROYAL_FLUSH, win('2', deuces, "2H", "JH", "QH", "KH", "AH"));
        // The deuce is spades and the rest are hearts, yet the result is still a wild royal,
        // because a wild card's suit counts for nothing.
        assertEquals(PokerWin.WILD_ROYAL_FLUSH, win('2', deuces, "2S", "JH", "QH", "KH", "AH"));
        // Four deuces outrank what they would otherwise make with the 9, such as five of a kind.
        assertEquals(PokerWin.FOUR_DEUCES, win('2', deuces, "2S", "2H", "2D", "2C", "9S"));
    }

    @Test
    public void aWildCardFillsAGapAnywhereInARun() {
        Array<PokerWin> deuces = allowed(PokerWin.FIVE_OF_A_KIND, PokerWin.WILD_ROYAL_FLUSH,
                PokerWin.FOUR_DEUCES, PokerWin.NATURAL_ROYAL_FLUSH);
        // The two deuces become J and Q, which completes 9-T-J-Q-K in clubs.
        assertEquals(PokerWin.STRAIGHT_FLUSH, win('2', deuces, "KC", "2S", "9C", "2C", "TC"));
        assertEquals(PokerWin.STRAIGHT, win('2', deuces, "2S", "7H", "8D", "9C", "TS"));
        assertEquals(PokerWin.STRAIGHT, win('2', deuces, "2S", "4H", "5D", "6C", "7S"));
        assertEquals(PokerWin.STRAIGHT_FLUSH, win('2', deuces, "2S", "4H", "5H", "6H", "7H"));
        assertEquals(PokerWin.WILD_ROYAL_FLUSH, win('2', deuces, "2S", "TH", "QH", "KH", "AH"));
        // A deuce stands for one rank only, here the 2 below the ace; the 9 is left out of the run.
        assertEquals(PokerWin.STRAIGHT, win('2', deuces, "2S", "AH", "3D", "4C", "5S"));
        // Only A, 4, 5 and 9 are natural, and a single wild card cannot close the two gaps at 2
        // and 3, so the best score is the wild card pairing with one of them.
        assertEquals(PokerWin.PAIR, win('2', deuces, "2S", "AH", "4D", "5C", "9S"));

        Array<PokerWin> joker = allowed(PokerWin.FIVE_OF_A_KIND, PokerWin.WILD_ROYAL_FLUSH,
                PokerWin.NATURAL_ROYAL_FLUSH);
        // The joker takes the place of the missing K of hearts.
        assertEquals(PokerWin.WILD_ROYAL_FLUSH, win('X', joker, "TH", "JH", "QH", "AH", "XS"));
        // The joker fills the 7 between 6 and 8 in hearts.
        assertEquals(PokerWin.STRAIGHT_FLUSH, win('X', joker, "5H", "6H", "8H", "9H", "XS"));
    }
}
