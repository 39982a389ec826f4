/*
 * Fetches the signed-in user's friend list with a graph request, caches it in the settings store
 * and serves filtered copies from that cache. requestFriends answers from the cache while the
 * filtered list is non-empty and under two minutes old. Otherwise it requires a login and issues a
 * request, and a successful response rewrites the cache and stamps the time. lastRequest lives
 * only in this instance and starts at zero, so the first call after construction never answers
 * from the cache.
 */
package com.elvenex.casino.facebook.friends;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

public class FacebookFriendsManager {
    /**
     * 2 × 60 × 1000 = 120,000 ms.
     */
    private static final long REQUEST_WAIT_INTERVAL = 2 * 60 * 1000; // 2 minutes
    private long lastRequest;

    public void requestFriends(final FacebookGameRequest.Filter filter, final FacebookFriendsRequestListener listener) {
        Array<FacebookFriend> friends = getFilteredFriends(filter);
        // The freshness check uses the filtered list. A filter that matches nobody, such as
        // AppUsers when every cached friend has installed false, falls through to a new request
        // even inside the interval.
        if (friends != null && friends.size != 0 && System.currentTimeMillis() < lastRequest + REQUEST_WAIT_INTERVAL) {
            if (listener != null) {
                listener.onSuccess(friends);
            }
        } else if (!CasinoGame.facebook.isLoggedIn()) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            Map<String, String> parameters = new HashMap<>();
            // Only installed and name are asked for, and id is read if the response carries it.
            parameters.put("fields", "installed,name");
            FacebookRequest request = new FacebookRequest.Builder()
                    .path("me/friends")
                    .parameters(parameters)
                    .httpMethod("GET")
                    .listener(new FacebookRequestListener() {
                        @Override
                        public void onSuccess(JsonValue result) {
                            Array<FacebookFriend> friends = new Array<FacebookFriend>();
                            // Walks the children of the data array. A response without data yields
                            // an empty list, which still replaces the cache.
                            for (JsonValue child = result.getChild("data"); child != null; child = child.next) {
                                FacebookFriend friend = new FacebookFriend(child);
                                friends.add(friend);
                            }
                            setFriends(friends);
                            // The timestamp is set only on success, so after an error or cancel
                            // the next call may request again at once.
                            lastRequest = System.currentTimeMillis();
                            if (listener != null) {
                                // The whole list is stored before filtering, so the cache keeps
                                // every friend and the listener gets only the ones matching the
                                // filter.
                                listener.onSuccess(getFilteredFriends(filter));
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .build();
            CasinoGame.facebook.request(request);
        }
    }

    public int getFriendsCount() {
        // Counts every cached friend without any network call, and gives 0 when nothing is stored.
        return getFilteredFriends(FacebookGameRequest.Filter.None).size;
    }

    private void setFriends(Array<FacebookFriend> friends) {
        CasinoGame.settings.store(SettingsManager.Setting.FacebookFriends, friends);
    }

    public Array<FacebookFriend> getFilteredFriends(FacebookGameRequest.Filter filter) {
        Array<FacebookFriend> allFriends = (Array<FacebookFriend>) CasinoGame.settings.get(SettingsManager.Setting.FacebookFriends);
        Array<FacebookFriend> result = new Array<>();
        if (allFriends != null) {
            // A null filter is treated like None and returns a copy of the whole cache.
            if (filter == FacebookGameRequest.Filter.None || filter == null) {
                result.addAll(allFriends);
                return result;
            }
            for (FacebookFriend friend : allFriends) {
                // Only AppUsers and AppNonUsers select friends here, and any other value gives an
                // empty list.
                if ((filter == FacebookGameRequest.Filter.AppUsers && friend.isAppUser()) || (filter == FacebookGameRequest.Filter.AppNonUsers && !friend.isAppUser())) {
                    result.add(friend);
                }
            }
        }
        return result;
    }
}
