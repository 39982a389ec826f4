package com.elvenex.casino.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;
import java.util.Map;

/**
 * A named store over libGDX Preferences (the text is stored as it is, not encrypted). Booleans,
 * numbers and strings are stored as such (a Double as its decimal string); any other value as
 * libGDX JSON, which tags the class of array and map elements, so they come back as what they
 * were. Storing null removes the entry.
 *
 * <p>Account based entries belong to the account chosen with setAccountId; before any account is
 * chosen they belong to the device. The choice is kept in the store, so it still holds when the
 * settings are read on the next launch.</p>
 */
public class SecurePreferences {
    /** Not account based: the id of the chosen account. */
    private static final String ACCOUNT_ID_KEY = "account_id";

    private final Preferences preferences;
    private final Json json = new Json();
    private String accountId;

    public SecurePreferences(String name) {
        preferences = Gdx.app.getPreferences(name);
        accountId = preferences.getString(ACCOUNT_ID_KEY, "");
    }

    /** Account based keys are prefixed with the account id and "/". */
    private String key(String key, boolean account) {
        return account ? accountId + "/" + key : key;
    }

    /**
     * Chooses the account for account based entries. The entries of the account chosen before
     * (or of the device) move to it, since the game goes on with the values it holds.
     */
    public void setAccountId(String id) {
        if (id.equals(accountId)) return;
        String from = accountId + "/";
        accountId = id;
        preferences.putString(ACCOUNT_ID_KEY, id);

        for (Map.Entry<String, ?> entry : new HashMap<String, Object>(preferences.get()).entrySet()) {
            if (entry.getKey().startsWith(from)) {
                preferences.remove(entry.getKey());
                put(entry.getKey().substring(from.length()), entry.getValue(), true);
            }
        }
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void flush() {
        preferences.flush();
    }

    public void clear() {
        preferences.clear();
    }

    public boolean contains(String key) {
        return contains(key, false);
    }

    public boolean contains(String key, boolean account) {
        return preferences.contains(key(key, account));
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean account) {
        preferences.remove(key(key, account));
    }

    public String getString(String key, String def, boolean account) {
        return preferences.getString(key(key, account), def);
    }

    public double getDouble(String key, double def, boolean account) {
        String value = getString(key, null, account);
        return value == null ? def : Double.parseDouble(value);
    }

    /** 0 when there is no entry. */
    public long getLong(String key) {
        return getLong(key, 0, false);
    }

    public long getLong(String key, long def, boolean account) {
        return preferences.getLong(key(key, account), def);
    }

    public boolean getBoolean(String key, boolean def, boolean account) {
        return preferences.getBoolean(key(key, account), def);
    }

    public void putLong(String key, long value) {
        put(key, value, false);
    }

    /** Reads the entry as the given type. */
    public Object get(String key, Class<?> type, boolean account) {
        String k = key(key, account);
        if (type == Boolean.class) return preferences.getBoolean(k);
        if (type == Integer.class) return preferences.getInteger(k);
        if (type == Long.class) return preferences.getLong(k);
        if (type == Float.class) return preferences.getFloat(k);
        if (type == Double.class) return getDouble(key, 0, account);
        if (type == String.class) return preferences.getString(k);
        return json.fromJson(type, preferences.getString(k));
    }

    public void put(String key, Object value, boolean account) {
        String k = key(key, account);
        if (value == null) preferences.remove(k);
        else if (value instanceof Boolean) preferences.putBoolean(k, (Boolean) value);
        else if (value instanceof Integer) preferences.putInteger(k, (Integer) value);
        else if (value instanceof Long) preferences.putLong(k, (Long) value);
        else if (value instanceof Float) preferences.putFloat(k, (Float) value);
        else if (value instanceof Double || value instanceof String) preferences.putString(k, value.toString());
        else preferences.putString(k, json.toJson(value));
    }
}
