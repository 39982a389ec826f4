/*
 * Rule variants choosing deck, allowed wins, pay table and minimum pair.
 */
package com.elvenex.casino.game.videopoker;

public enum VideoPokerType {

    JACKS_OR_BETTER,
    TENS_OR_BETTER,
    JOKER_WILD,
    DEUCES_WILD

}
