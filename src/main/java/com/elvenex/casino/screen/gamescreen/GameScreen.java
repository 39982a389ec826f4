package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.screen.AbstractScreen;
import com.elvenex.casino.screen.Screens;

/**
 * Screen used for every game
 */
public abstract class GameScreen extends AbstractScreen {

    protected static final Color COLOR_GOLD = new Color(0.96862745f, 0.76862746f, 0.015686275f, 1);

    protected Background background;
    protected BottomBar bottomBar;

    protected MegaWinAnimation megaWinAnimation;

    @Override
    public void setupStage() {
        // Order sets draw order: background, then bottom bar, then the coin animation on top.
        stage.addActor(background = setupBackground());
        stage.addActor(bottomBar = setupBottomBar());
        stage.addActor(megaWinAnimation = new MegaWinAnimation());
    }

    /**
     * Method to custom setup background of specific game
     */
    protected abstract Background setupBackground();

    /**
     * Method to custom setup bottom bar of specific game
     */
    protected abstract BottomBar setupBottomBar();

    /**
     * Returns height of GameScreen without the heights of the bottom bar and the status bar
     */
    public static float getHeightWithoutUI() {
        return Gdx.graphics.getHeight() - getBottomBarHeight() - getStatusBarHeight();
    }

    public static float getBottomBarHeight() {
        // Using 98% lets the background, placed at this height, overlap the top 2% of the bar; a
        // 200 px bar gives 196.
        return BottomBar.HEIGHT * 0.98f;
    }

    @Override
    public void show() {
        super.show();
        // The random source runs only while a game screen is shown.
        CasinoGame.random.start();
    }

    @Override
    public void hide() {
        super.hide();
        CasinoGame.random.stop();
    }

    @Override
    public void willShow() {
        super.willShow();
        CasinoGame.pools.clear(); // free every pool object in case of it has not been done properly
        bottomBar.update();
        // Keeps the coins above actors added to the stage after setupStage.
        megaWinAnimation.toFront();
    }

    @Override
    public void didHide() {
        CasinoGame.pools.clear(); // frees every pool object
        megaWinAnimation.reset();
        CasinoGame.tweenManager.killAll(); // kills incomplete tweens
        // Game state is reset after the pools are cleared and tweens are killed.
        CasinoGame.game.getGameByType(getGameType()).reset(); // reset of ongoing game variables
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back and Escape go to the shared UI first; only if it does not handle them does the game
        // unload and leave.
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !Screens.ui.keyDown(keycode)) {
            Screens.gameLoadingScreen.unloadGame();
            return true;
        }
        return false;
    }

    public MegaWinAnimation getMegaWinAnimation() {
        return megaWinAnimation;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Any touch ends the mega win animation, and the event is still passed on.
        megaWinAnimation.stopAnimation();
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void refresh(boolean animate) {
        super.refresh(animate);
        bottomBar.update();
    }

    public abstract GameType getGameType();
}
