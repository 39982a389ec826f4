package com.elvenex.casino.desktop;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.game.videopoker.VideoPoker;
import com.elvenex.casino.user.UserManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Hands of video poker as the table screen plays them (deal, holds, draw), on the managers that
 * CasinoGame.create builds over the desktop device's services. The status bar is drawn with GL,
 * which a test has not: credits change here without it.
 */
public class VideoPokerTest {
    private final String prefsDir = ".prefs/video-poker-test-" + System.nanoTime() + "/";
    private HeadlessApplication app;

    @Before
    public void launch() {
        GdxNativesLoader.disableNativesLoading = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        Gdx.files = new DeviceFiles();
        Gdx.net = new LocalGameServer();
        Services services = new Services();
        services.eventManaging = new DesktopEventManaging();
        services.facebook = new DesktopFacebook();
        services.shopping = new DesktopShopping();
        FirstLaunchTest.createManagers(services);
        CasinoGame.user = new UserManager() {
            @Override
            public boolean useCredits(double credits) {
                if (credits > getCredits()) return false;
                addCredits(-credits, false);
                return true;
            }

            @Override
            public void addCredits(double credits) {
                addCredits(credits, false);
            }
        };
    }

    @After
    public void tearDown() {
        app.exit();
        new HeadlessFiles().external(prefsDir).deleteDirectory();
    }

    @Test
    public void aNewDealHoldsNothingFromAHandLeftBeforeItsDraw() {
        VideoPoker videoPoker = CasinoGame.game.videoPoker;
        // Cards 1, 3 and 5 held, then LOBBY: the screen resets the game when it shows again
        assertNotNull(videoPoker.draw());
        for (int i = 0; i < 5; i += 2) videoPoker.setHoldCard(i, true);
        videoPoker.reset();

        String[] dealt = videoPoker.draw().clone();
        String[] drawn = videoPoker.exchange()[0];
        for (int i = 0; i < 5; i++) assertNotEquals("card " + (i + 1), dealt[i], drawn[i]);
    }
}
