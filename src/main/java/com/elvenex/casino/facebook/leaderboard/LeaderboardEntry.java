/*
 * Holds one leaderboard row read from a server JSON object: nickname, ids, credits and XP are
 * copied once in the constructor and never change, while the level is recomputed from XP on each
 * call.
 */
package com.elvenex.casino.facebook.leaderboard;

import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.user.UserManager;

public class LeaderboardEntry {

    private final String objectId;
    private final String nickname;
    private final String facebookId;
    private final double credits;
    private final long xp;

    /**
     * Any missing key leaves the strings null and the numbers zero, so an entry always builds,
     * even from a partial result.
     */
    protected LeaderboardEntry(JsonValue json) {
        objectId = json.getString("objectId", null);
        nickname = json.getString("nickname", null);
        facebookId = json.getString("facebookId", null);
        credits = json.getDouble("credits", 0d);
        xp = json.getLong("xp", 0l);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public double getCredits() {
        return credits;
    }

    public long getXP() {
        return xp;
    }

    public int getLevel() {
        return UserManager.getLevel(xp);
    }

    @Override
    public String toString() {
        return String.format("%s: Level %d", nickname == null ? objectId : nickname, getLevel());
    }
}
