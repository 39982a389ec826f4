/*
 * Describes a playable category by its game type, unlock level, id and name.
 */
package com.elvenex.casino.game;

public interface GameCategory {
    
    GameType getGameType();
    
    int getUnlockLevel();
    
    String getId();
    
    String getName();
}
