/*
 * Stores settings of many value types through SettingsManager, then builds a new headless
 * application and manager over the same preference folder and reads them back. It also checks that
 * values stored before registration follow the chosen account, that a gift of an unknown type is
 * consumed, and that the old store is imported once and then emptied. CasinoGame.preferences and
 * CasinoGame.settings are static, so each launch replaces them.
 */
package com.elvenex.casino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.gifts.FacebookGift;
import com.elvenex.casino.facebook.gifts.FacebookGiftManager;
import com.elvenex.casino.settings.SettingsManager.Setting;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.user.InternalPersonalUserData;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings as the game keeps them: the first launch (empty store) reads the shipped config.json
 * (src/main/assets must be on the class path) and imports the old store; the next launch reads
 * the settings from the files.
 */
public class SettingsManagerTest {
    /** The preference files of each test go to a folder of its own under ~, removed afterwards. */
    private final String prefsDir = ".prefs/settings-test-" + System.nanoTime() + "/";
    /**
     * Each call to startApp replaces it; tearDown exits the last one.
     */
    private HeadlessApplication app;

    @After
    public void tearDown() {
        // Exits before the folder is removed, so no application is still using those files.
        app.exit();
        Gdx.files.external(prefsDir).deleteDirectory();
    }

    /** A new application, whose preferences are read from the files afresh. */
    private void startApp() {
        // The earlier application is exited first, so the new one loads its preferences from the
        // files and not from memory.
        if (app != null) app.exit();
        // Native loading is turned off, so the headless backend starts without native libraries.
        GdxNativesLoader.disableNativesLoading = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
    }

    /** As CasinoGame.create: the preferences, then the settings. */
    private SettingsManager launch() {
        startApp();
        // The current store; the old store, which is imported on a first launch, uses the name
        // com.elvenex.casino.preferences.
        CasinoGame.preferences = new SecurePreferences("com.elvenex.casino.prefs");
        // The preferences must be set before the settings are created, because SettingsManager
        // reads through CasinoGame.preferences.
        return CasinoGame.settings = new SettingsManager();
    }

    /**
     * Launches again and reads the given settings from the store. Their cached values are
     * dropped first (without a flush, so the files keep them).
     */
    private void relaunch(Iterable<Setting> read) {
        // Done on the outgoing manager before the new launch, so the values the new one returns
        // can only come from the files.
        for (Setting setting : read) CasinoGame.settings.remove(setting);
        SettingsManager settings = launch();
        // Each setting is read once through the new manager, so assertStored reads what the store
        // held.
        for (Setting setting : read) settings.get(setting, new String[0]);
    }

    /** Same class, and the same JSON, which names the classes of array elements. */
    private static void assertStored(Object expected, Setting setting) {
        Object actual = CasinoGame.settings.get(setting);
        // Comparing class and JSON avoids relying on equals, which types such as Purchase or
        // FacebookGift may not define.
        assertEquals(setting.name(), expected.getClass(), actual.getClass());
        assertEquals(setting.name(), new Json().toJson(expected), new Json().toJson(actual));
    }

    @Test
    public void settingsOfEachTypeAreReadBackOnTheNextLaunch() {
        SettingsManager settings = launch();
        // The product is filled from JSON first, so the Purchase built from it has a name, price
        // and reward to save.
        ShopProduct.CreditsTier1.read(new JsonReader().parse(
                "{name:Chips,price:0.99,formattedPrice:'$0.99',reward:Credits,rewardAmount:500,currency:USD}"));
        Purchase purchase = new Purchase(ShopProduct.CreditsTier1);
        purchase.setTransactionId("t1");
        ObjectMap<String, String> shareTimes = new ObjectMap<String, String>();
        shareTimes.put("level_up", "1500000000000");

        // Insertion order is kept, so settings are stored and checked in the order they are put.
        Map<Setting, Object> values = new LinkedHashMap<Setting, Object>();
        values.put(Setting.SoundEnabled, false);
        values.put(Setting.SlotsFreeGiftSpins, 7);
        // 123456789012 is over Integer.MAX_VALUE (2147483647), so a long is needed and coming back
        // as an int would fail.
        values.put(Setting.UserXP, 123456789012L);
        values.put(Setting.UserCredits, 1234.56);
        values.put(Setting.UserLanguage, "de");
        values.put(Setting.SlotsUnlockedThemes, new Array<String>(new String[] {"jungle", "halloween"}));
        values.put(Setting.FacebookShareTimes, shareTimes);
        values.put(Setting.FacebookGifts, new Array<FacebookGift>(new FacebookGift[] {
                new FacebookGift(new JsonReader().parse("{gift:spins,canRegift:true,senderId:'7',senderName:Ann}"))}));
        values.put(Setting.AllPurchases, new Array<Purchase>(new Purchase[] {purchase}));
        values.put(Setting.UserFacebookProfile, new FacebookUserProfile("7", "Ann Lee", "Ann", "token", 1500000000000L));
        for (Map.Entry<Setting, Object> entry : values.entrySet())
            settings.store(entry.getKey(), entry.getValue());
        // null removes the value (ShopManager.setLastPurchase(null))
        settings.store(Setting.LastPurchase, purchase);
        // Storing null afterwards must remove LastPurchase, not save a null.
        settings.store(Setting.LastPurchase, null);
        settings.flush();

        // Never stored by this test: the first launch takes this value from config.json.
        values.put(Setting.RemoteNotificationChannels, new Array<String>(new String[] {"default"})); // from config.json
        // With a null value, relaunch drops and reads LastPurchase as well, but the check loop
        // skips it; the assertNull below covers it.
        values.put(Setting.LastPurchase, null);
        relaunch(values.keySet());
        for (Map.Entry<Setting, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) assertStored(entry.getValue(), entry.getKey());
        }
        assertNull(CasinoGame.settings.get(Setting.LastPurchase));
    }

    @Test
    public void accountBasedSettingsGoWithTheChosenAccount() {
        SettingsManager settings = launch();
        // Credits and spins are stored before any account exists; XP is stored after one is
        // chosen.
        settings.store(Setting.UserCredits, 250.0);
        settings.store(Setting.SlotsFreeGiftSpins, 3);
        // registration chooses the account; what was played before goes with it
        InternalPersonalUserData.load().setAuthenticationData("abc", "user", "pw");
        settings.store(Setting.UserXP, 40L);
        settings.flush();
        // The credits key answers to contains with true and not with false, so the value stored
        // before registration was moved along with the account.
        assertTrue(CasinoGame.preferences.contains("user_credits", true));
        assertFalse(CasinoGame.preferences.contains("user_credits", false));

        // the choice holds on the next launch, where nothing chooses it again
        relaunch(Arrays.asList(Setting.UserCredits, Setting.UserXP, Setting.SlotsFreeGiftSpins));
        assertStored(250.0, Setting.UserCredits);
        assertStored(40L, Setting.UserXP);
        assertStored(3, Setting.SlotsFreeGiftSpins);
    }

    @Test
    public void aStoredGiftOfAnUnknownTypeIsConsumedWithoutReward() {
        launch();
        FacebookGiftManager gifts = new FacebookGiftManager();
        // The gift type "coins" is one the gift manager does not handle.
        CasinoGame.settings.store(Setting.FacebookGifts, new Array<FacebookGift>(new FacebookGift[] {
                new FacebookGift(new JsonReader().parse("{gift:coins,canRegift:false,senderId:'7',senderName:Ann}"))}));
        gifts.consumeGift(gifts.getGifts().first());
        // The gift is removed even though it gives no reward.
        assertEquals(0, gifts.getGiftCount());
    }

    @Test
    public void oldStoreIsImportedOnTheFirstLaunchAndCleared() {
        startApp();
        // The old store keeps its values under a player id prefix: default_player_id names p1, and
        // the keys start with p1_.
        SecurePreferences old = new SecurePreferences("com.elvenex.casino.preferences");
        old.put("default_player_id", "p1", false);
        old.put("p1_credits", 777.5, false);
        old.put("p1_experience", 1200L, false);
        old.put("p1_premium_user", true, false);
        old.flush();
        CasinoGame.preferences = new SecurePreferences("com.elvenex.casino.prefs");
        // The new store is empty here, so creating the manager counts as a first launch and
        // imports the old values.
        CasinoGame.settings = new SettingsManager();

        // The check runs on a later launch, which shows the import was written to the files.
        relaunch(Arrays.asList(Setting.UserCredits, Setting.UserXP, Setting.UserPremium));
        assertStored(777.5, Setting.UserCredits);
        assertStored(1200L, Setting.UserXP);
        assertStored(true, Setting.UserPremium);
        // After the import, the old store holds no keys.
        assertTrue(new SecurePreferences("com.elvenex.casino.preferences").getPreferences().get().isEmpty());
    }
}
