package com.elvenex.casino.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.assets.MySkin;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.events.Event;
import com.elvenex.casino.events.EventManager;
import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.facebook.FacebookManager;
import com.elvenex.casino.game.GameManager;
import com.elvenex.casino.game.slots.SlotThemeManager;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.videopoker.VideoPoker;
import com.elvenex.casino.game.videopoker.VideoPokerCategory;
import com.elvenex.casino.server.RequestError;
import com.elvenex.casino.server.ServerManager;
import com.elvenex.casino.settings.SecurePreferences;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.settings.SettingsManager.Setting;
import com.elvenex.casino.shop.ShopManager;
import com.elvenex.casino.user.RewardBonus;
import com.elvenex.casino.user.UserManager;
import com.elvenex.casino.util.Language;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Launches on the desktop device's services and the game's server stand-in: the managers that
 * CasinoGame.create builds, in its order (src/main/assets is on the class path). A first launch
 * starts on an empty store; a second one on the store the first left, or on an old-format store.
 */
public class FirstLaunchTest {
    private final String prefsDir = ".prefs/first-launch-test-" + System.nanoTime() + "/";
    private HeadlessApplication app;

    @Rule
    public final TemporaryFolder serverFiles = new TemporaryFolder();

    @After
    public void tearDown() throws InterruptedException {
        app.exit();
        // answers still on their way land before the next test's launch
        Thread.sleep(2 * LocalGameServer.DELAY);
        new HeadlessFiles().external(prefsDir).deleteDirectory();
    }

    private final ObjectMap<String, Long> delays = new ObjectMap<String, Long>();
    private LocalGameServer server;
    private DesktopEventManaging events;
    /** Counted down by the first frame, which runs what create posted. */
    private CountDownLatch firstFrame;
    private volatile Thread renderThread;

    /** A launch on an empty store, with a server that has no accounts yet. */
    private void launch() throws Exception {
        launch(new LocalGameServer(new File(serverFiles.getRoot(), "accounts.json")), null);
    }

    /** A launch on this server; oldStore, if given, writes the store the game finds on the device. */
    private void launch(LocalGameServer server, final Runnable oldStore) throws Exception {
        this.server = server;
        GdxNativesLoader.disableNativesLoading = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        final Services services = new Services();
        events = new DesktopEventManaging() {
            @Override
            public void scheduleNotification(String id, String title, String message, FutureEventTime t) {
                delays.put(id, t.getExpireTime());
            }
        };
        services.eventManaging = events;
        services.facebook = new DesktopFacebook();
        services.shopping = new DesktopShopping();
        final CountDownLatch created = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        firstFrame = new CountDownLatch(1);
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                renderThread = Thread.currentThread();
                try {
                    if (oldStore != null) oldStore.run();
                    Gdx.files = new DeviceFiles();
                    Gdx.net = FirstLaunchTest.this.server;
                    createManagers(services);
                } catch (Throwable t) {
                    failure[0] = t;
                }
                created.countDown();
            }

            @Override
            public void render() {
                firstFrame.countDown();
            }
        }, config);
        assertTrue(created.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** The managers that CasinoGame.create makes, in its order, on the device's files and network. */
    static void createManagers(Services services) {
        // A phone always has a region, in whose currency the shop prices its products.
        Locale.setDefault(Locale.US);
        new CasinoGame(services);
        CasinoGame.skin = new MySkin();
        CasinoGame.preferences = new SecurePreferences("com.elvenex.casino.prefs");
        Language.setTranslationFile(Gdx.files.internal("lang/text"));
        CasinoGame.server = new ServerManager();
        CasinoGame.settings = new SettingsManager();
        // Settings keep their values for the process: a launch on a store without a player drops
        // the one an earlier test's launch left.
        if (!CasinoGame.preferences.contains("user_data", true)) CasinoGame.settings.remove(Setting.UserData);
        CasinoGame.events = new EventManager(services.eventManaging);
        CasinoGame.user = new UserManager();
        CasinoGame.facebook = new FacebookManager(services.facebook);
        CasinoGame.game = new GameManager();
        CasinoGame.shop = new ShopManager(services.shopping);
        CasinoGame.audio = new AudioManager();
    }

    @Test
    public void theManagersStartOnAnEmptyStoreAndScheduleTheOffers() throws Exception {
        launch();

        // config.json's defaults are read, and the push channel registered with them.
        assertTrue(CasinoGame.settings.<Boolean>get(Setting.UserPrefersNotifications));
        assertEquals("default", events.channels.first());
        // The weekly offers are due in the coming week, never in the past.
        for (String id : new String[] {"mega_monday", "mega_friday"}) {
            long delay = delays.get(id);
            assertTrue(id, delay > 0 && delay <= 7 * 24 * 3600 * 1000L);
        }
        // The player gets an account on the game's server, with the starting credits.
        for (int i = 0; i < 100 && (server.accounts.size == 0
                || !server.accounts.first().objectId.equals(CasinoGame.user.getUserId())); i++) Thread.sleep(50);
        assertEquals(server.accounts.first().objectId, CasinoGame.user.getUserId());
        assertEquals(CasinoGame.user.getCredits(), server.accounts.first().credits, 0.001);
    }

    @Test
    public void theSpecialBonusIsCollectedOnceEachHalfHourAndFillsTheMegaBonus() throws Exception {
        launch();
        RewardBonus bonus = CasinoGame.user.getRewardBonus();
        double credits = CasinoGame.user.getCredits();
        assertTrue(bonus.collectBonus());
        assertTrue(CasinoGame.user.getCredits() >= credits + 100);
        assertEquals(1, bonus.getMegaBonusProgressValue());
        assertEquals(4 * 3600 * 1000L, (long) delays.get("special_bonus"));

        credits = CasinoGame.user.getCredits();
        assertFalse(bonus.collectBonus());
        assertEquals(credits, CasinoGame.user.getCredits(), 0.001);
        assertTrue(bonus.getRemainingBonusTime() > 0);

        // Collected 31 minutes ago: the event poll finds the half hour over, and the bonus pays
        // 31/240 of its full amount, as it does after a restart.
        Field time = Event.class.getDeclaredField("scheduleTime");
        time.setAccessible(true);
        time.setLong(Event.SpecialBonusCollected, System.currentTimeMillis() - 31 * 60 * 1000L);
        CasinoGame.events.update(0);
        credits = CasinoGame.user.getCredits();
        assertTrue(bonus.collectBonus());
        assertEquals(bonus.getMaxSpecialBonus() * 31 / 240f, CasinoGame.user.getCredits() - credits, 0.1);
    }

    @Test
    public void aSecondLaunchValidatesTheStoredSessionAndSynchronizes() throws Exception {
        File accounts = new File(serverFiles.getRoot(), "accounts.json");
        launch();
        for (int i = 0; i < 100 && CasinoGame.user.getSessionToken() == null; i++) Thread.sleep(50);
        String id = CasinoGame.user.getUserId(), session = CasinoGame.user.getSessionToken();
        assertNotNull(session);
        // played on: more credits and experience, kept on the device
        CasinoGame.user.setCredits(4321);
        CasinoGame.settings.store(Setting.UserXP, 5000L);
        CasinoGame.settings.flush();
        app.exit();

        // the next start, with the server as it was left
        launch(new LocalGameServer(accounts), null);
        assertTrue(firstFrame.await(20, TimeUnit.SECONDS));
        // The app ends before the synchronization: its answer refreshes the screens, which are
        // not built here. update, as CasinoGame.update calls it, sends what was queued.
        app.exit();
        LocalGameServer.Account account = server.accounts.first();
        for (int i = 0; i < 100 && account.xp != 5000; i++) {
            CasinoGame.user.update(0);
            Thread.sleep(50);
        }
        assertEquals(1, server.accounts.size);
        assertEquals(id, account.objectId);
        assertEquals(id, CasinoGame.user.getUserId());
        assertEquals(session, CasinoGame.user.getSessionToken());
        assertEquals(5000, account.xp);
        assertEquals(4321, account.credits, 0.001);
    }

    @Test
    public void anOldStoreIsImportedAndItsLoginRuns() throws Exception {
        LocalGameServer server = new LocalGameServer(new File(serverFiles.getRoot(), "accounts.json"));
        LocalGameServer.Account account = new LocalGameServer.Account();
        account.objectId = "old1";
        account.username = "olduser";
        // '+' and '&' would change the login's query string unless encoded
        account.password = "old+pass&1";
        account.sessionToken = "r:old";
        server.accounts.add(account);
        launch(server, new Runnable() {
            @Override
            public void run() {
                SecurePreferences old = new SecurePreferences("com.elvenex.casino.preferences");
                old.put("default_player_id", "p1", false);
                old.put("p1_credits", 777.5, false);
                old.put("p1_experience", 1200L, false);
                old.put("p1_premium_user", true, false);
                old.put("parse_id", "old1", false);
                old.put("parse_username", "olduser", false);
                old.put("parse_password", "old+pass&1", false);
                old.flush();
            }
        });
        for (int i = 0; i < 100 && CasinoGame.user.getSessionToken() == null; i++) Thread.sleep(50);

        assertEquals("r:old", CasinoGame.user.getSessionToken());
        assertEquals("old1", CasinoGame.user.getUserId());
        assertEquals(1, server.accounts.size);
        assertEquals(777.5, CasinoGame.user.getCredits(), 0.001);
        assertEquals(1200, CasinoGame.user.getXP());
        assertEquals(UserManager.getLevel(1200), CasinoGame.user.getLevel());
        assertTrue(CasinoGame.user.isPremium());
    }

    @Test
    public void experienceThatReachesALevelsThresholdLevelsUp() throws Exception {
        launch();
        int level = CasinoGame.user.getLevel();
        CasinoGame.user.addXP(UserManager.getExperienceForLevel(level + 1) - CasinoGame.user.getXP());
        assertEquals(level + 1, CasinoGame.user.getLevel());
        assertTrue(CasinoGame.user.isNewLevelUnlocked());
        assertEquals(0f, CasinoGame.user.getLevelProgress(), 0.0001f);
    }

    @Test
    public void pastTheBetTableTheMaxBetStepsOnToTheMinBet() throws Exception {
        launch();
        CasinoGame.user.setXP(UserManager.getExperienceForLevel(40));
        // video poker's default, its MAX BET (4 x 550) and then its bet button
        VideoPoker videoPoker = CasinoGame.game.videoPoker;
        videoPoker.setCategory(VideoPokerCategory.JACKS_OR_BETTER);
        assertEquals(1000, videoPoker.getBet(), 0);
        videoPoker.setMaxBet();
        assertEquals(2200, videoPoker.getBet(), 0);
        videoPoker.nextBetStep();
        assertEquals(videoPoker.getMinBet(), videoPoker.getBet(), 0);
        // the slots' max bet before a machine is loaded
        CasinoGame.game.slots.setMaxBet();
        assertEquals(550, CasinoGame.game.slots.getBet(), 0);
    }

    /**
     * Downloads a theme as the slots menu's tile does; the error, if any, once it has ended. The tile
     * updates its actors in each callback, so each must come on the render thread.
     */
    private RequestError download(SlotsTheme theme) throws InterruptedException {
        final CountDownLatch ended = new CountDownLatch(1);
        final RequestError[] error = new RequestError[1];
        final String[] offThread = new String[1];
        CasinoGame.game.slots.getThemeManager().downloadTheme(theme, new SlotThemeManager.ThemeDownloadListener() {
            private void check(String callback) {
                if (Thread.currentThread() != renderThread) offThread[0] = callback;
            }
            public void onProgress(double progress) { check("onProgress"); }
            public void onUnpacking() { check("onUnpacking"); }
            public void onSuccess() {
                check("onSuccess");
                ended.countDown();
            }
            public void onError(RequestError e) {
                check("onError");
                error[0] = e;
                ended.countDown();
            }
            public void onCancel() { check("onCancel"); }
        });
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        assertNull(offThread[0]);
        return error[0];
    }

    @Test
    public void aThemeDownloadsFromTheThemeHostAndInstallsItsVersion() throws Exception {
        launch();
        SlotThemeManager themes = CasinoGame.game.slots.getThemeManager();
        themes.uninstallTheme(SlotsTheme.AUSTRALIA);
        assertFalse(themes.isThemeInstalled(SlotsTheme.AUSTRALIA));
        // The versions that the host holds, as the slots menu asks for them
        CasinoGame.settings.store(Setting.SlotsLatestVersions, new ObjectMap<String, String>());
        themes.requestLatestVersions();
        for (int i = 0; i < 100 && !CasinoGame.settings.<ObjectMap<String, String>>get(Setting.SlotsLatestVersions)
                .containsKey("australia"); i++) Thread.sleep(50);

        assertNull(download(SlotsTheme.AUSTRALIA));
        assertTrue(themes.isThemeInstalled(SlotsTheme.AUSTRALIA));
        assertEquals("1.0", themes.getInstalledThemeVersion(SlotsTheme.AUSTRALIA));
        String folder = SlotThemeManager.SLOTS_DOWNLOADS_PATH;
        assertTrue(Gdx.files.external(folder + "australia/australia.xml").readString().startsWith("<game>"));
        assertTrue(Gdx.files.external(folder + "australia/img/images.atlas").exists());
        assertFalse(Gdx.files.external(folder + "australia.zip").exists());
        assertFalse(Gdx.files.external(folder + "temp/australia").exists());
    }

    @Test
    public void aVersionTheThemeHostLacksEndsInAnErrorAndInstallsNothing() throws Exception {
        launch();
        SlotThemeManager themes = CasinoGame.game.slots.getThemeManager();
        themes.uninstallTheme(SlotsTheme.AUSTRALIA);
        ObjectMap<String, String> latest = new ObjectMap<String, String>();
        latest.put("australia", "0.9");
        CasinoGame.settings.store(Setting.SlotsLatestVersions, latest);

        RequestError error = download(SlotsTheme.AUSTRALIA);
        assertEquals(404, error.getCode());
        assertFalse(themes.isThemeInstalled(SlotsTheme.AUSTRALIA));
    }
}
