/*
 * Root libGDX Game that creates the app-wide managers and drawing objects, exposes them as static
 * fields and runs the per-frame loop. The constructor keeps the platform Services. create() builds
 * the batches, preferences, server link and managers, gives the platform hooks to the event,
 * Facebook and shop managers, and then shows the splash screen. start(), called after the splash,
 * sets up the skin, stages and tween accessors, sets initialized and fades to the main menu. Until
 * initialized is set, render() only advances tweens, and dispose() skips flushing preferences and
 * closing the server.
 */
package com.elvenex.casino;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.elvenex.casino.assets.MyAssetManager;
import com.elvenex.casino.assets.MySkin;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.events.EventManager;
import com.elvenex.casino.facebook.FacebookManager;
import com.elvenex.casino.game.GameManager;
import com.elvenex.casino.scene.LoadingAnimation;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.ServerManager;
import com.elvenex.casino.settings.SecurePreferences;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.shop.ShopManager;
import com.elvenex.casino.ui.PoolableSprite;
import com.elvenex.casino.ui.accessor.CameraAccessor;
import com.elvenex.casino.ui.accessor.ColorAccessor;
import com.elvenex.casino.ui.accessor.FloatAccessor;
import com.elvenex.casino.ui.accessor.SpriteAccessor;
import com.elvenex.casino.user.UserManager;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Pools;
import com.elvenex.casino.util.RandomNumberGenerator;
import com.elvenex.casino.util.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CasinoGame extends Game
{
    public static final String APP_VERSION = "3.0";

    //Exposed static objects
    public static SpriteBatch batch;
    public static PolygonSpriteBatch polygonBatch; //Needed for polygon rendering
    public static ExecutorService executor;
    public static MySkin skin;
    public static TweenManager tweenManager;
    public static RandomNumberGenerator random;
    public static Pools pools = new Pools();
    public static SecurePreferences preferences;
    public static ServerManager server;

    /**
     * One shared scratch vector; any code that uses it overwrites what others stored there.
     */
    public static Vector2 vector = new Vector2();

    public static MyAssetManager assets;
    public static EventManager events;
    public static FacebookManager facebook;
    public static UserManager user;
    public static SettingsManager settings;
    public static GameManager game;
    public static ShopManager shop;
    public static AudioManager audio;
    public static LoadingAnimation loading;

    /**
     * Kept from the constructor so create() can pass its hooks to the managers.
     */
    private static Services services;

    //Singleton instance
    private static CasinoGame instance;

    /**
     * Returns null until create() has run.
     */
    public static CasinoGame getInstance()
    {
        return instance;
    }

    public CasinoGame(Services services)
    {
        CasinoGame.services = services;

        random = new RandomNumberGenerator();

        // The cached pool creates threads on demand and reuses idle ones for background work
        // submitted through executor.
        executor = Executors.newCachedThreadPool();
    }

    private boolean initialized;

    @Override
    public void create()
    {
        instance = this;

        // The Android back and menu keys are delivered to the game instead of going to the system,
        // for example instead of the back key closing the activity.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        assets = new MyAssetManager();

        skin =  new MySkin();

        batch = new SpriteBatch();
        polygonBatch = new PolygonSpriteBatch();

        tweenManager = new TweenManager();
        // Lets one tween animate up to four values at once.
        Tween.setCombinedAttributesLimit(4);

        preferences = new SecurePreferences("com.elvenex.casino.prefs");

        //Load language file
        Language.setTranslationFile(Gdx.files.internal("lang/text"));

        //Initialize server communication
        server = new ServerManager();

        settings = new SettingsManager();
        events = new EventManager(services.eventManaging);
        user = new UserManager();
        facebook = new FacebookManager(services.facebook);
        game = new GameManager();
        shop = new ShopManager(services.shopping);
        audio = new AudioManager();

        Screens.launchSplash();
    }

    //Start the app from the beginning after splash screen is shown
    public void start()
    {
        Util.log("Starting app...");

        skin.setup();

        Screens.setupStages();

        //TWEEN ENGINE ACCESSOR REGISTRATION FOR ANIMATING GAME OBJECTS
        Tween.registerAccessor(PoolableSprite.class, new SpriteAccessor());
        Tween.registerAccessor(float[].class, new FloatAccessor());
        Tween.registerAccessor(Camera.class, new CameraAccessor());
        Tween.registerAccessor(Color.class, new ColorAccessor());

        // Set only after the stages and accessors exist, so update() drives the managers only once
        // the app has started.
        initialized = true;

        //Start app with main menu
        Screens.transition.fadeScreens(Screens.mainMenuScreen);
    }

    @Override
    public void render()
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 1);

        if(screen != null)
        {
            // Screens get a delta capped at 1/30 s, e.g. a 0.1 s frame renders as 0.0333 s, while
            // update() below still receives the full 0.1 s.
            screen.render(Math.min(Gdx.graphics.getDeltaTime(), 1/30F));
        }

        update(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause()
    {
        super.pause();

        // audio is null until create() has run, so an early pause is ignored.
        if(audio!=null)
        {
            audio.pauseAll();
        }
    }

    @Override
    public void resume()
    {
        super.resume();

        if(audio!=null)
        {
            audio.resumeAll();
        }
    }

    //Update game objects between screen render
    private void update(float delta)
    {
        tweenManager.update(delta);

        // Managers are only updated after start(), because the skin and stages they may rely on
        // are set up there.
        if(initialized)
        {
            settings.update(delta);
            user.update(delta);
            events.update(delta);
            audio.update(delta);
            random.update(delta);
        }
    }

    @Override
    public void dispose()
    {
        // Preferences and the server are only touched after start(); the batches and assets are
        // disposed in either case.
        if(initialized)
        {
            preferences.flush();
            server.dispose();
        }

        batch.dispose();
        polygonBatch.dispose();
        assets.dispose();

        super.dispose();
    }
}
