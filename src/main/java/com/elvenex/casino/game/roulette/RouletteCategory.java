/*
 * Each constant binds a string id, a RouletteType and an unlock level, served through the
 * GameCategory accessors; both constants unlock at level 0.
 */
package com.elvenex.casino.game.roulette;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;

public enum RouletteCategory implements GameCategory {
    EUROPEAN("european_roulette", RouletteType.EUROPEAN, 0),
    AMERICAN("american_roulette", RouletteType.AMERICAN, 0),
    ;

    private String id;
    private int unlockLevel;
    private RouletteType type;

    RouletteCategory(String id, RouletteType type, int unlockLevel) {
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
        // Every constant returns the same name, so only getId or getType tells the two variants
        // apart.
        return "Roulette";
    }

    public RouletteType getType() {
        return type;
    }

    @Override
    public int getUnlockLevel() {
        return unlockLevel;
    }

    @Override
    public GameType getGameType() {
        return GameType.Roulette;
    }
}
