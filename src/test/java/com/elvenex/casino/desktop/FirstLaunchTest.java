package com.elvenex.casino.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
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
import com.elvenex.casino.server.ServerManager;
import com.elvenex.casino.settings.SecurePreferences;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.settings.SettingsManager.Setting;
import com.elvenex.casino.shop.ShopManager;
import com.elvenex.casino.user.RewardBonus;
import com.elvenex.casino.user.UserManager;
import com.elvenex.casino.util.Language;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A first launch on an empty store: the managers that CasinoGame.create builds, in its order, on
 * the desktop device's services and the game's server stand-in (src/main/assets is on the class
 * path).
 */
public class FirstLaunchTest {
    private final String prefsDir = ".prefs/first-launch-test-" + System.nanoTime() + "/";
    private HeadlessApplication app;

    @After
    public void tearDown() {
        app.exit();
        Gdx.files.external(prefsDir).deleteDirectory();
    }

    private final ObjectMap<String, Long> delays = new ObjectMap<String, Long>();
    private final LocalGameServer server = new LocalGameServer();
    private DesktopEventManaging events;

    @Before
    public void launch() throws Exception {
        Locale.setDefault(Locale.US);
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
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    Gdx.net = server;
                    new CasinoGame(services);
                    CasinoGame.skin = new MySkin();
                    CasinoGame.preferences = new SecurePreferences("com.elvenex.casino.prefs");
                    Language.setTranslationFile(Gdx.files.internal("lang/text"));
                    CasinoGame.server = new ServerManager();
                    CasinoGame.settings = new SettingsManager();
                    CasinoGame.events = new EventManager(services.eventManaging);
                    CasinoGame.user = new UserManager();
                    CasinoGame.facebook = new FacebookManager(services.facebook);
                    CasinoGame.game = new GameManager();
                    CasinoGame.shop = new ShopManager(services.shopping);
                    CasinoGame.audio = new AudioManager();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                created.countDown();
            }
        }, config);
        assertTrue(created.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    @Test
    public void theManagersStartOnAnEmptyStoreAndScheduleTheOffers() throws Exception {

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
}
