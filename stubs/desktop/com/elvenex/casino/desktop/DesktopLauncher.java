/*
 * Stand-in for the Android device: runs the real CasinoGame in a desktop window on libGDX's
 * LWJGL3 backend, in place of AndroidLauncher. The window is sized like a landscape phone, the
 * platform services are the desktop stand-ins beside this class, the device's storage is
 * DeviceFiles, and its network reaches only LocalGameServer, the game's server stand-in.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;

import java.util.Locale;

public class DesktopLauncher {

    public static void main(String[] args) {
        // A phone always has a region, and the shop prices its products in the region's currency.
        // A machine without one (the C locale) gets the device's default, en_US.
        if (Locale.getDefault().getCountry().isEmpty()) {
            Locale.setDefault(Locale.US);
        }

        Services services = new Services();
        services.eventManaging = new DesktopEventManaging();
        services.facebook = new DesktopFacebook();
        services.shopping = new DesktopShopping();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Casino (desktop stand-in for the device)");
        config.setWindowedMode(1280, 720);
        config.setPreferencesConfig(DeviceFiles.root("prefs"), Files.FileType.Absolute);

        // The game's network and executor threads are not daemons; the app ends with its window,
        // or with an error the game did not catch.
        try {
            new Lwjgl3Application(new Device(new CasinoGame(services)), config);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * Installs the device's files and network before the game is created, as the Android launcher
     * does with its own Files, then hands every call to the game.
     */
    private static class Device implements ApplicationListener {
        private final ApplicationListener game;

        Device(ApplicationListener game) {
            this.game = game;
        }

        @Override
        public void create() {
            Gdx.files = new DeviceFiles();
            Gdx.net = new LocalGameServer();
            game.create();
        }

        @Override
        public void resize(int width, int height) {
            game.resize(width, height);
        }

        @Override
        public void render() {
            game.render();
        }

        @Override
        public void pause() {
            game.pause();
        }

        @Override
        public void resume() {
            game.resume();
        }

        @Override
        public void dispose() {
            game.dispose();
        }
    }
}
