/*
 * Selectable video poker games, each tying a stored id to the VideoPokerType rules it plays; all
 * report the same name and GameType and unlock at level 0.
 */
package com.elvenex.casino.game.videopoker;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;

public enum VideoPokerCategory implements GameCategory {

    /**
     * The id is logged as the game field of play events.
     */
    JACKS_OR_BETTER("jacks_or_better", VideoPokerType.JACKS_OR_BETTER, 0),
    JOKERS_WILD("jokers_wild", VideoPokerType.JOKER_WILD, 0),
    DEUCES_WILD("deuces_wild", VideoPokerType.DEUCES_WILD, 0);

    private String id;
    private VideoPokerType type;
    private int unlockLevel;

    VideoPokerCategory(String id, VideoPokerType type, int unlockLevel) {
        this.id = id;
        this.type = type;
        this.unlockLevel = unlockLevel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return "Video Poker";
    }

    public VideoPokerType getType() {
        return type;
    }

    @Override
    public int getUnlockLevel() {
        return unlockLevel;
    }

    @Override
    public GameType getGameType() {
        return GameType.VideoPoker;
    }
}
