/*
 * Names the two blackjack game variants, NORMAL and EXCHANGE.
 */
package com.elvenex.casino.game.blackjack;

public enum BlackJackType {
    NORMAL,
    EXCHANGE
}
