/*
 * Lists the four game kinds; toString gives the lower-case name, e.g. blackjack.
 */
package com.elvenex.casino.game;

import java.util.Locale;

public enum GameType {
    
    Slots, BlackJack, VideoPoker, Roulette;
    
    @Override
    public String toString() {
        // The ENGLISH locale keeps the lower-casing independent of the device locale.
        return name().toLowerCase(Locale.ENGLISH);
    }
}
