/*
 * Holds one friend entry read from a JSON object: the friend's name, id and whether they have the
 * app installed.
 */
package com.elvenex.casino.facebook.friends;

import com.badlogic.gdx.utils.JsonValue;

@SuppressWarnings("SpellCheckingInspection")
public class FacebookFriend {
    private String name;
    private String id;
    /**
     * Starts as true, so an entry with no installed field, or one that is neither a number nor a
     * boolean, counts as an app user.
     */
    private boolean installed = true;

    FacebookFriend() {
    }

    protected FacebookFriend(JsonValue json) {
        name = json.getString("name", null);
        id = json.getString("id", null);
        JsonValue installedValue = json.get("installed");
        if (installedValue != null) {
            if (installedValue.isNumber()) {
                // A numeric flag counts as installed only when it equals 1, so 0 or 2 both give
                // false.
                installed = installedValue.asInt() == 1;
            } else if (installedValue.isBoolean()) {
                installed = installedValue.asBoolean();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAppUser() {
        return installed;
    }
}
