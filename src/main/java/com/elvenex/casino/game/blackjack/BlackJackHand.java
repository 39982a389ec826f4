/*
 * Tracks a blackjack player's cards, bets and running totals in parallel arrays indexed by split
 * hand, with one list each for cards, values and soft flags. Cards are strings read by their first
 * character. add() updates the total and ace softness of the active split hand as each card
 * arrives. split() inserts a new hand right after the active one, nextSplitHand() walks forward
 * through them, and isWinner() and getWinAmount() then settle each hand against the croupier.
 */
package com.elvenex.casino.game.blackjack;

import com.badlogic.gdx.utils.Array;

public class BlackJackHand {
    private final Array<Array<String>> cards;
    private final Array<Float> bets;
    private final Array<Integer> values;
    /**
     * True while the hand's total counts an ace as 11, so that a later bust can lower it to 1.
     */
    private final Array<Boolean> soft;
    private float insuranceBet;
    private boolean blackJack;
    /**
     * Index of the split hand that add(), bet() and the no-argument getters act on.
     */
    private int activeSplitHand;

    public BlackJackHand() {
        cards = new Array<Array<String>>();
        bets = new Array<Float>();
        values = new Array<Integer>();
        soft = new Array<Boolean>();
        // reset() leaves the bet list alone, so clearBets() is also needed to start with a single
        // zero bet.
        reset();
        clearBets();
    }

    public BlackJackHand(final String... cards) {
        this();
        for (int i = 0; i < cards.length; i++) {
            add(cards[i]);
        }
    }

    public void reset() {
        cards.clear();
        cards.add(new Array<String>());
        values.clear();
        values.add(0);
        soft.clear();
        soft.add(false);
        blackJack = false;
        activeSplitHand = 0;
    }

    public void clearBets() {
        bets.clear();
        bets.add(0f);
        insuranceBet = 0;
    }

    public void clearInsuranceBet() {
        insuranceBet = 0;
    }

    public void add(final String card) {
        cards.get(activeSplitHand).add(card);
        int value = values.get(activeSplitHand);
        // An ace counts 11 only when that keeps the total at 21 or less, so A then A gives 11 then
        // 1, a total of 12 that is still soft.
        final int cardValue = getCardValue(card, value);
        values.set(activeSplitHand, value + cardValue);
        // A soft hand that goes over 21 recounts its ace as 1: A and 6 give soft 17, then a 9
        // makes 26, which is lowered to hard 16.
        if (soft.get(activeSplitHand) && getHandValue(activeSplitHand) > 21) {
            values.set(activeSplitHand, values.get(activeSplitHand) - 10);
            soft.set(activeSplitHand, false);
        } else if (cardValue == 11) {
            soft.set(activeSplitHand, true);
        }
        // Blackjack is only a two-card 21 on the unsplit first hand, so a 21 reached after
        // splitting never sets it.
        if (activeSplitHand == 0 && cards.size == 1 && cards.get(0).size == 2 && values.get(0) == 21) {
            blackJack = true;
        }
    }

    public boolean split() {
        if (canSplit(activeSplitHand)) {
            // The new hand takes a copy of the active hand's bet and the active hand's second
            // card. The active index is unchanged, so the next add() deals to the first hand of
            // the pair.
            bets.insert(activeSplitHand + 1, bets.get(activeSplitHand));
            cards.insert(activeSplitHand + 1, new Array<String>());
            cards.get(activeSplitHand + 1).add(cards.get(activeSplitHand).pop());
            soft.insert(activeSplitHand + 1, soft.get(activeSplitHand));
            // Both halves restart from their single card's value counted from 0, so 8 and 8 become
            // two hands of 8, and each ace becomes 11.
            values.set(activeSplitHand, getCardValue(cards.get(activeSplitHand).get(0), 0));
            values.insert(activeSplitHand + 1, getCardValue(cards.get(activeSplitHand + 1).get(0), 0));
            return true;
        }
        return false;
    }

    public boolean canSplit() {
        return canSplit(activeSplitHand);
    }

    public boolean canSplit(final int splitHand) {
        final int value = values.get(splitHand);
        // Equal card values are enough, so a ten and a king can split. The current total is passed
        // in, so two aces at 12 both count 1 and match.
        return (cards.get(splitHand).size == 2
                && getCardValue(cards.get(splitHand).get(0), value) == getCardValue(cards.get(splitHand).get(1), value));
    }

    public boolean canDouble() {
        return canDouble(activeSplitHand);
    }

    public boolean canDouble(final int splitHand) {
        // Doubling needs exactly two cards and is refused on a split hand that starts with an ace.
        return (cards.get(splitHand).size == 2
                && !(cards.size > 1
                && cards.get(splitHand).get(0).charAt(0) == 'A'));
    }

    public boolean isSoft(final int splitHand) {
        return (soft.get(splitHand));
    }

    public boolean isBust() {
        return isBust(activeSplitHand);
    }

    public boolean isBust(final int splitHand) {
        return (values.get(splitHand) > 21);
    }

    public boolean isBlackJack() {
        return blackJack;
    }

    /**
     * Returns -1 for a loss, 0 for a push and 1 for a win. The hand's own bust is checked first,
     * so it loses even when the croupier also busts. Against a croupier blackjack, only a player
     * blackjack pushes.
     */
    public int isWinner(final int splitHand, final int croupierValue, final boolean croupierBlackJack) {
        if (isBust(splitHand)) {
            return -1;
        }
        if (croupierBlackJack) {
            return (blackJack ? 0 : -1);
        }
        if (blackJack) {
            return 1;
        }
        if (croupierValue > 21) {
            return (values.get(splitHand) > 21 ? -1 : 1);
        }
        return (croupierValue > values.get(splitHand)
                ? -1
                : (croupierValue < values.get(splitHand)
                ? 1
                : 0));
    }

    public float getWinAmount(final int splitHand) {
        // The payout includes the stake: a bet of 10 returns 20, or 25 with blackjack.
        return (blackJack ? bets.get(splitHand) * 2.5f : bets.get(splitHand) * 2);
    }

    /**
     * Reads only the first character: T, J, Q and K count 10, and any other non-ace character is
     * parsed as a digit.
     */
    private int getCardValue(final String card, final int value) {
        int cardValue = 1;
        final char c = card.charAt(0);
        if (c == 'A') {
            if (value + 11 <= 21) {
                cardValue = 11;
            }
        } else {
            if (c == 'J' || c == 'Q' || c == 'K' || c == 'T') {
                cardValue = 10;
            } else {
                cardValue = Integer.valueOf(card.substring(0, 1));
            }
        }
        return cardValue;
    }

    public void bet(final float bet) {
        bets.set(activeSplitHand, bets.get(activeSplitHand) + bet);
    }

    public float getBet() {
        return (getBet(activeSplitHand));
    }

    public float getBet(final int splitHand) {
        return (bets.get(splitHand));
    }

    public void betInsurance(final float bet) {
        insuranceBet += bet;
    }

    public float getInsuranceBet() {
        return (insuranceBet);
    }

    public boolean canInsure(final String croupierCard) {
        return (croupierCard.charAt(0) == 'A' && !blackJack);
    }

    public int getHandValue() {
        return (values.get(activeSplitHand));
    }

    public int getHandValue(final int splitHand) {
        return (values.get(splitHand));
    }

    /**
     * Recounts only the first amount cards from scratch with the same soft-ace rule. It returns
     * the total negated while an ace still counts 11, so A and 6 give -17, while 10 and 6 give 16.
     */
    public int getHandValue(final int splitHand, final int amount) {
        boolean s = false;
        int value = 0;
        for (int i = 0; i < amount; i++) {
            final int cardValue = getCardValue(cards.get(splitHand).get(i), value);
            value += cardValue;
            if (s && value > 21) {
                value -= 10;
                s = false;
            } else if (cardValue == 11) {
                s = true;
            }
        }
        return (s ? -value : value);
    }

    public Array<String> getCards() {
        return (getCards(activeSplitHand));
    }

    public Array<String> getCards(final int splitHand) {
        return (cards.get(splitHand));
    }

    public int getActiveSplitHand() {
        return activeSplitHand;
    }

    public int getSplitHands() {
        return cards.size;
    }

    /**
     * Moves to the next split hand, or returns false and leaves the index unchanged when the
     * active hand is the last.
     */
    public boolean nextSplitHand() {
        if (activeSplitHand + 1 < cards.size) {
            activeSplitHand++;
            return true;
        }
        return false;
    }
}
