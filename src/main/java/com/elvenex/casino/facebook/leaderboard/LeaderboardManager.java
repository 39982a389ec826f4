/*
 * Fetches ranked leaderboards from the game server and hands them to a listener, keeping the last
 * global result and the last friends result as in-memory caches. A global request asks the server
 * for the top range of players. A friends request first asks the friends manager for friends who
 * use the app, adds the current user's own id, and then asks the server about those ids. Both
 * server paths turn the ordered results into a map keyed by 1-based rank, store it with a
 * timestamp, and post the outcome to the libGDX render thread. A cached map younger than two
 * minutes is returned in place of a new request.
 */
package com.elvenex.casino.facebook.leaderboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.friends.FacebookFriend;
import com.elvenex.casino.facebook.friends.FacebookFriendsRequestListener;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.server.RequestListener;
import com.elvenex.casino.server.Response;
import com.elvenex.casino.util.Util;

public class LeaderboardManager {

    private static final String TAG = LeaderboardManager.class.getSimpleName();

    /**
     * These are the fields requested for each row, matching what LeaderboardEntry reads apart from
     * objectId.
     */
    private static final String KEYS = "credits,xp,nickname,facebookId";
    /**
     * This sort order is sent with every request, and ranks are numbered in the order the server
     * returns rows, so this string decides who gets rank 1.
     */
    private static final String ORDER = "-xp,-credits";
    private static final int DEFAULT_LIMIT = 100;
    /**
     * Cache lifetime in milliseconds: 120000 ms is two minutes.
     */
    private static final long REQUEST_WAIT_INTERVAL = 120000L;
    /**
     * Null until the first successful fetch; each success replaces the whole map and never merges
     * into it.
     */
    private IntMap<LeaderboardEntry> globalLeaderboard;
    private IntMap<LeaderboardEntry> friendsLeaderboard;
    /**
     * Epoch milliseconds of the last successful global and friends fetches; the null-map checks
     * make the first call go to the server even though these start at zero.
     */
    private long lastRangeRequest;
    private long lastSpecificRequest;

    public void requestGlobalLeaderboard(final LeaderboardRequestListener listener) {
        // On a cache hit the listener gets the stored map itself, called directly on the caller's
        // thread rather than posted. For example, a call 90 seconds after the last fetch reuses
        // it, while a call at 130 seconds fetches again.
        if (globalLeaderboard != null && System.currentTimeMillis() < lastRangeRequest + REQUEST_WAIT_INTERVAL) {
            if (listener != null) {
                listener.onSuccess(globalLeaderboard);
            }
        } else {
            // Always fetches from the top with limit 100, so the keys run from 1 to at most 100.
            requestRangeLeaderboard(DEFAULT_LIMIT, 0, listener);
        }
    }

    public void requestFriendsLeaderboard(final LeaderboardRequestListener listener) {
        // Without a login there is no friend list, so an empty map is reported as success and
        // neither the cache nor its timestamp changes.
        if (!CasinoGame.facebook.isLoggedIn()) {
            if (listener != null) {
                listener.onSuccess(new IntMap<LeaderboardEntry>());
            }
        } else if (friendsLeaderboard != null && System.currentTimeMillis() < lastSpecificRequest + REQUEST_WAIT_INTERVAL) {
            if (listener != null) {
                listener.onSuccess(friendsLeaderboard);
            }
        } else {
            // Only friends who use the app can have leaderboard rows, hence the AppUsers filter.
            CasinoGame.facebook.getFriendsManager().requestFriends(FacebookGameRequest.Filter.AppUsers,
                    new FacebookFriendsRequestListener() {
                        @Override
                        public void onSuccess(Array<FacebookFriend> friends) {
                            Array<String> facebookIds = new Array<String>();
                            for (FacebookFriend friend : friends) {
                                facebookIds.add(friend.getId());
                            }

                            // Add the current user
                            facebookIds.add(CasinoGame.facebook.getUserProfile().getId());

                            requestSpecificLeaderboard(facebookIds, listener);
                        }

                        @Override
                        public void onError() {
                            // Failures of the friend lookup are posted like the server outcomes,
                            // so the listener gets every asynchronous result on the render thread.
                            if (listener != null) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCancel();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Ranks the given ids only among themselves, with keys starting at 1 whatever their global
     * position, so a player 500th worldwide can still be key 1 here.
     */
    private void requestSpecificLeaderboard(Array<String> facebookIds, final LeaderboardRequestListener listener) {
        CasinoGame.server.requestLeaderboard(facebookIds, ORDER, KEYS, new RequestListener() {
            @Override
            public void onResponse(Response response) {
                switch (response.result) {
                    case SUCCESS:
                        final IntMap<LeaderboardEntry> entries = new IntMap<LeaderboardEntry>();
                        int rank = 1;
                        JsonValue results = response.getContentAsJson().get("results");
                        // Walks the JSON array through its child/next links, and the rank rises
                        // with each element, so three rows get keys 1, 2 and 3.
                        for (JsonValue e = results.child; e != null; e = e.next, rank++) {
                            LeaderboardEntry entry = new LeaderboardEntry(e);
                            entries.put(rank, entry);
                        }

                        // The cache is filled before the listener is posted, so a request made
                        // from inside onSuccess already sees the fresh cache.
                        friendsLeaderboard = entries;
                        lastSpecificRequest = System.currentTimeMillis();

                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(entries);
                                }
                            });
                        }
                        break;
                    case ERROR:
                        Util.log(TAG, "Leaderboard request failed: %s", response.error);
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }
                        break;
                    // Any result other than SUCCESS or ERROR reaches the listener as a cancel.
                    default:
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancel();
                                }
                            });
                        }
                }
            }
        });
    }

    /**
     * skip sets the first rank: with skip 0 and limit 100 the keys are 1 to 100, and skip 20 would
     * make the first key 21.
     */
    private void requestRangeLeaderboard(int limit, final int skip, final LeaderboardRequestListener listener) {
        CasinoGame.server.requestLeaderboard(limit, skip, ORDER, KEYS, new RequestListener() {

            @Override
            public void onResponse(Response response) {
                switch (response.result) {
                    case SUCCESS:
                        final IntMap<LeaderboardEntry> entries = new IntMap<LeaderboardEntry>();
                        int rank = skip + 1;
                        JsonValue results = response.getContentAsJson().get("results");
                        for (JsonValue e = results.child; e != null; e = e.next, rank++) {
                            LeaderboardEntry entry = new LeaderboardEntry(e);
                            entries.put(rank, entry);
                        }

                        // The page is stored as the global cache whatever its skip, so a later
                        // cache hit returns exactly this page.
                        globalLeaderboard = entries;
                        lastRangeRequest = System.currentTimeMillis();

                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(entries);
                                }
                            });
                        }
                        break;
                    case ERROR:
                        Util.log(TAG, "Leaderboard request failed: %s", response.error);
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }
                        break;
                    default:
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancel();
                                }
                            });
                        }
                }
            }
        });
    }
}
