/*
 * Keeps the account id, username, password and session token together with the inherited profile
 * fields, and stores the whole object as JSON in the settings store. load reads the UserData
 * setting and deserializes it, or returns an empty instance when nothing is stored. save
 * serializes the current state back under the same key, so changes made by the setters persist
 * only after save is called.
 */
package com.elvenex.casino.user;

import com.badlogic.gdx.utils.Json;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.settings.SettingsManager;

/**
 * Personal user data extended by authentication data, persisted in the settings.
 */
public class InternalPersonalUserData extends PersonalUserData {
    private String id, username, password, sessionToken;

    /**
     * Private so that callers get instances only through load; Json.fromJson also relies on this
     * no-argument constructor to build the object it fills.
     */
    private InternalPersonalUserData() {
    }

    /**
     * Creates an instance based on the stored user data.
     *
     * @return user data instance
     */
    public static InternalPersonalUserData load() {
        InternalPersonalUserData userData;
        String load = CasinoGame.settings.get(SettingsManager.Setting.UserData);
        if (load != null) {
            Json json = new Json();
            userData = json.fromJson(InternalPersonalUserData.class, load);
        } else {
            userData = new InternalPersonalUserData();
        }
        return userData;
    }

    public void save() {
        Json json = new Json();
        CasinoGame.settings.store(SettingsManager.Setting.UserData, json.toJson(this));
    }

    /**
     * Passes the id to the game preferences as the account id before keeping all three values
     * here; none of them reach the settings store until save runs.
     */
    public void setAuthenticationData(String id, String account, String pw) {
        CasinoGame.preferences.setAccountId(id);
        this.id = id;
        username = account;
        password = pw;
    }

    /**
     * Changes only this object, unlike setAuthenticationData, which also updates the preferences.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSessionToken(String token) {
        sessionToken = token;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
