/*
 * Receives a leaderboard as a rank-to-entry map, or an error or cancel.
 */
package com.elvenex.casino.facebook.leaderboard;

import com.badlogic.gdx.utils.IntMap;

public interface LeaderboardRequestListener {
    void onSuccess(IntMap<LeaderboardEntry> entries);

    void onError();

    void onCancel();
}
