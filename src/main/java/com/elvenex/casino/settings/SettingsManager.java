/*
 * Keeps game values in CasinoGame.preferences through the Setting enum, whose constants each cache
 * one value and load any stored value when the enum is first initialized. The constructor fills
 * empty preferences by first moving values out of an older preferences store and then applying the
 * bundled config.json through readConfig. store writes through a constant and either flushes at
 * once or starts flushTimer, and update, called with elapsed time, flushes once that timer reaches
 * FLUSH_DELAY. The overloads taking replaces fill #{name} placeholders in a constant's key before
 * they read, write or remove.
 */
package com.elvenex.casino.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.user.InternalPersonalUserData;

/** Persists settings and preferences.
 *
 * <p>Settings are generally used for decisions within the game, and preference stores data about user preferences.</p>
 */
public class SettingsManager {
    /**
     * Delay between the latest unflushed store and the flush done by update, in the same units as
     * the delta passed to update.
     */
    private final static float FLUSH_DELAY = 1.0f;
    private final static double CREDITS_START = 1000;
    /**
     * Built with an instance initializer, and the same Array instance is handed to
     * RemoteNotificationChannels as its cached default.
     */
    private static final Array<String> REMOTE_NOTIFICATION_CHANNELS_START = new Array<String>() {{
        add("default");
    }};

    public static final String EXTERNAL_STORAGE_PATH = "com.elvenex.picwords/";

    /**
     * -1 means no flush is pending; zero or more is the time gathered by update since the latest
     * store that did not flush.
     */
    private float flushTimer = -1;

    public SettingsManager() {
        // Runs only when the new preferences are empty, so the old-store import and the
        // config.json defaults never overwrite values that are already stored.
        if (CasinoGame.preferences.getPreferences().get().size() == 0) {
            importOldSettings();
            Coder coder = new Coder();
            String jsonData = coder.decodeFile(Gdx.files.internal("config.json"));
            JsonValue defaults = new JsonReader().parse(jsonData);
            readConfig(defaults);
        }
    }

    /**
     * Per-player values in the old store are keyed by the last player id, so for id "abc" the
     * credits are read from "abc_credits".
     */
    private void importOldSettings() {
        SecurePreferences settings = new SecurePreferences("com.elvenex.casino.preferences");
        if (settings.getPreferences().get().size() == 0) return;

        String lastUserId = settings.getString("default_player_id", null, false);

        if (lastUserId != null) {
            double credits = settings.getDouble(lastUserId + "_credits", -1, false);
            // The -1 fallbacks mark a missing value: credits of 0 are still carried over,
            // experience only when above 0, and premium only when true.
            if (credits >= 0) {
                store(Setting.UserCredits, credits);
            }

            long experience = settings.getLong(lastUserId + "_experience", -1, false);
            if (experience > 0) {
                store(Setting.UserXP, experience);
            }

            boolean premium = settings.getBoolean(lastUserId + "_premium_user", false, false);
            if (premium) {
                store(Setting.UserPremium, premium);
            }
        }

        String parseId = settings.getString("parse_id", null, false);
        String parseUser = settings.getString("parse_username", null, false);
        String parsePass = settings.getString("parse_password", null, false);

        // Authentication data is carried over only when all three values exist, to the user
        // manager that CasinoGame.create makes after the settings.
        if (parseId != null && parseUser != null && parsePass != null) {
            // The three strings are captured by the anonymous Runnable, which is run later on the
            // application thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((InternalPersonalUserData) CasinoGame.user.getPersonalData()).setAuthenticationData(parseId, parseUser, parsePass);
                }
            });
        }

        // The stores above only set flushTimer to 0, so the imported values are written at once
        // here and the pending timer is dropped.
        CasinoGame.preferences.flush();
        flushTimer = -1;

        // Emptying the old store makes later calls return at the early size check.
        settings.clear();
        settings.flush();
    }

    public void store(Setting setting, Object value) {
        store(setting, value, false);
    }

    /**
     * Updates the constant's cache and the preferences; without flush, the write stays unsaved
     * until update sees the timer pass FLUSH_DELAY or flush is called.
     */
    public void store(Setting setting, Object value, boolean flush) {
        setting.set(value);
        if (flush)
            CasinoGame.preferences.flush();
        else
            flushTimer = 0;
    }

    /**
     * The cast is unchecked, so asking for a type other than the constant's stored type fails only
     * where the result is assigned.
     */
    public <T> T get(Setting setting) {
        return (T) setting.get();
    }

    /**
     * Always flushes at once, and also replaces the constant's cached value, so a later plain
     * get(setting) returns this value.
     */
    public void store(Setting setting, Object value, String... replaces) {
        setting.set(Setting.getReplacedKey(setting.key, replaces), value);
        CasinoGame.preferences.flush();
    }

    /**
     * Reloads the cache from the expanded key before returning it.
     */
    public <T> T get(Setting setting, String... replaces) {
        return (T) setting.get(Setting.getReplacedKey(setting.key, replaces));
    }

    /**
     * Sets the cache to null and returns the value cached before; it neither flushes nor starts
     * flushTimer, so the deletion is written at the next flush.
     */
    public Object remove(Setting setting, String... replaces) {
        return setting.remove(Setting.getReplacedKey(setting.key, replaces));
    }

    public void flush() {
        CasinoGame.preferences.flush();
    }

    /**
     * Walks the top-level members of the JSON object, skips names that match no key, and converts
     * each value by the constant's type; for example {"user_credits": 500} becomes the Double
     * 500.0 for UserCredits. For types not listed, such as ObjectMap, null is stored.
     */
    public void readConfig(JsonValue config) {
        for (JsonValue value= config.child; value != null; value = value.next) {
            String key = value.name;
            Setting setting = Setting.findByKey(key);
            if (setting != null) {
                Object obj = null;
                if (setting.type == Boolean.class)
                    obj = value.asBoolean();
                else if (setting.type == Integer.class)
                    obj = value.asInt();
                else if (setting.type == Long.class)
                    obj = value.asLong();
                else if (setting.type == Float.class)
                    obj = value.asFloat();
                else if (setting.type == Double.class)
                    obj = value.asDouble();
                else if (setting.type == String.class)
                    obj = value.asString();
                else if (setting.type == Array.class)
                    obj = new Array<String>(value.asStringArray());

                // Each store here restarts the delayed flush and does not flush at once.
                store(setting, obj);
            }
        }
    }

    /**
     * Only sends the request to the server; nothing in this method applies a reply.
     */
    public void refreshConfig() {
        CasinoGame.server.requestConfig();
    }

    public void update(float delta) {
        if (flushTimer >= 0) {
            flushTimer += delta;
            // With FLUSH_DELAY 1.0 and deltas of 0.016, the flush happens on the 63rd call (0.016
            // × 63 = 1.008); any store in between resets the timer to 0 and postpones it.
            if (flushTimer >= FLUSH_DELAY) {
                flushTimer = -1;
                CasinoGame.preferences.flush();
            }
        }
    }

    /** Defines settings, and their data types. This is used to provide access to settings, and also to enforce data types. */
    public enum Setting {

        // GAME SETTINGS
        SoundEnabled("user_sound", Boolean.class, true),
        MusicEnabled("user_music", Boolean.class, true),
        /**
         * Constants built without a default start with a null cache until a value is stored.
         */
        UserGotWelcome("user_welcome", Boolean.class),
        UserLanguage("user_language", String.class),

        // USER DATA

        UserCredits("user_credits", Double.class, CREDITS_START),
        UserXP("user_experience", Long.class),
        UserPremium("user_premium", Boolean.class, false),
        UserData("user_data", String.class),

        // BONUS

        UserMegaBonusProgress("user_mega_bonus_progress", Integer.class),
        UserLevelUpReward("user_level_up_reward", Double.class),

        // STATISTICS

        UserTotalSpins("user_total_spins", Long.class),
        UserTotalWinningSpins("user_total_winning_spins", Long.class),
        UserTotalWinnings("user_total_winnings", Double.class),

        // ACHIEVEMENT

        UserRatedApp("user_rated_app", Boolean.class),

        // NOTIFICATIONS

        UserPrefersNotifications("user_prefers_notifications", Boolean.class, true),

        // USER LINKS

        UserPrefersFacebookLogin("user_prefers_facebook", Boolean.class),

        // OTHER USER DATA

        UserFacebookProfile("user_facebook_profile", FacebookUserProfile.class),

        // SLOT GAME SETTINGS

        SlotsDownloadUrl("slots_download_url", false, String.class),
        /**
         * Constants given false are not tied to the account; the constructors without that flag
         * pass true.
         */
        SlotsLatestVersions("slots_latest_versions", false, ObjectMap.class),
        SlotsInstalledVersions("slots_installed_versions", false, ObjectMap.class),
        SlotsFreeBonusGame("slots_free_bonus_game", false, Boolean.class),
        SlotsFreeGiftSpins("slots_free_gift_spins", false, Integer.class),
        SlotsUnlockedThemes("slots_unlocked_themes", false, Array.class),

        //CATALOG

        LastPurchase("shop_last_purchase",  false, Purchase.class),
        AllPurchases("shop_all_purchases", false, Array.class),

        ShopBestsellerRow("shop_bestseller_row", false, Integer.class),

        ActiveOfferValueId("shop_active_offer_value", false, String.class),
        ActiveOfferId("shop_active_offer", false, String.class),
        ActiveOfferDay("shop_active_offer_day", false, Long.class),
        ActiveOfferStart("shop_active_offer_start", false, Long.class),

        // NOTIFICATION SUBSCRIPTIONS
        RemoteNotificationChannels("remote_notification_channels", false, Array.class, REMOTE_NOTIFICATION_CHANNELS_START),

        // SOCIAL FACEBOOK

        FacebookFriends("facebook_friends", Array.class),
        FacebookShareTimes("facebook_share_times", ObjectMap.class),
        FacebookSharesByDefault("facebook_shares_default", Boolean.class, true),
        FacebookGiftTimes("facebook_gift_times", ObjectMap.class),
        FacebookGifts("facebook_gifts", Array.class);

        /** Value stored at this location, cached to avoid unnecessary retrievals. */
        private Object value;
        /** The type of object that will be stored at this location. */
        private Class<?> type;
        /** Whether the location is specific to the user - account based. */
        private boolean account;
        /** Location in preferences where the setting can be found. */
        private String key;

        Setting(String key, Class<?> type) {
            this(key, true, type, null);
        }

        Setting(String key, Class<?> type, Object defaultValue) {
            this(key, true, type, defaultValue);
        }

        Setting(String key, boolean account, Class<?> type) {
            this(key, account, type, null);
        }

        /**
         * The refresh runs while the enum class is being initialized, so CasinoGame.preferences
         * must exist before Setting is first used, and a stored value replaces the default.
         */
        Setting(String key, boolean account, Class<?> type, Object defaultValue) {
            this.key = key;
            this.type = type;
            this.value = defaultValue;
            this.account = account;

            refresh(key);
        }

        /**
         * Reads the given key, which can differ from this constant's key, into the one shared
         * cache; if the key is absent the cache is left unchanged.
         */
        protected void refresh(String key) {
            if (CasinoGame.preferences.contains(key, account)) {
                value = CasinoGame.preferences.get(key, type, account);
            }
        }

        /**
         * Writes to preferences without flushing; the callers in SettingsManager decide when to
         * flush.
         */
        protected void set(Object value) {
            this.value = value;
            CasinoGame.preferences.put(key, value, account);
        }

        protected void set(String key, Object value) {
            this.value = value;
            CasinoGame.preferences.put(key, value, account);
        }

        protected Object get() {
            return value;
        }

        protected Object get(String key) {
            refresh(key);
            return value;
        }

        protected Object remove(String key) {
            Object old = value;
            value = null;
            CasinoGame.preferences.remove(key, account);
            return old;
        }

        /** Replaces each #{name} placeholder in the key; replacements are given as name/value pairs. */
        protected static String getReplacedKey(String base, String... replaces) {
            // Replacements come in name/value pairs: base "slot_#{id}" with ("id", "7") gives
            // "slot_7". With no replacements the base is returned unchanged, and an odd count
            // throws ArrayIndexOutOfBoundsException at replaces[i+1].
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < replaces.length; i += 2) {
                sb.setLength(0);
                sb.append('#').append('{').append(replaces[i]).append('}');
                base = base.replace(sb.toString(), replaces[i+1]);
            }
            return base;
        }

        /**
         * Linear scan over all constants that returns null when no key matches.
         */
        public static Setting findByKey(String key) {
            for (Setting s: Setting.values()) {
                if (s.key.equals(key))
                    return s;
            }
            return null;
        }

    }
}
