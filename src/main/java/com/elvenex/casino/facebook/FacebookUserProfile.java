package com.elvenex.casino.facebook;

import com.elvenex.casino.CasinoGame;

/**
 * The Facebook user and the access token of the session, as the platform's Facebook services
 * report them. The settings keep it (Setting.UserFacebookProfile), so its fields are plain and it
 * has a no-argument constructor for Json.
 */
public class FacebookUserProfile {
    private String id, name, shortName, accessToken;
    /** When the access token expires, in ms since the epoch. */
    private long expirationTime;

    private FacebookUserProfile() {
    }

    /**
     * @param shortName the first name, used in share texts
     * @param expirationTime when the access token expires, in ms since the epoch
     */
    public FacebookUserProfile(String id, String name, String shortName, String accessToken, long expirationTime) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.accessToken = accessToken;
        this.expirationTime = expirationTime;
    }

    public String getId() {
        return id;
    }

    /** Full name; may be null. */
    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Expiry of the access token as the ISO date (UTC) the server expects. */
    public String getExpirationDate() {
        return CasinoGame.server.formatISOTime(expirationTime);
    }
}
