/*
 * Base for the game's screens: owns a Stage on the shared SpriteBatch and an input chain, forwards
 * each lifecycle callback to the shared UI overlay in Screens.ui, and draws the screen stage
 * before that overlay. Subclasses build their actors in setupStage. willShow hides the bottom bar,
 * shows or hides the status bar by flag, and refreshes it without animation before the overlay's
 * own willShow.
 */
package com.elvenex.casino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.SingleTouchInputProcessor;
import com.elvenex.casino.screen.transition.ScreenTransitioning;
import com.elvenex.casino.screen.ui.StatusBar;

public abstract class AbstractScreen implements Screen, InputProcessor, ScreenTransitioning {

	public final CasinoGame game = CasinoGame.getInstance();
	public final Stage stage;
	private final InputMultiplexer input;
	SpriteBatch batch = CasinoGame.batch;

	private boolean statusBarEnabled = true;

	public AbstractScreen() {

		stage = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), CasinoGame.batch);
		stage.getRoot().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Culling spans x from -0.5w to w and y from -0.5h to 1.5h; on a 1000x600 screen that is x
		// -500 to 1000 and y -300 to 900, and actors outside it are skipped when drawing.
		stage.getRoot().setCullingArea(new Rectangle(-Gdx.graphics.getWidth() * 0.5f, -Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getWidth() * 1.5f, Gdx.graphics.getHeight() * 2f));
		stage.getRoot().setTransform(false);

		// Order matters: the single-touch processor sees events first, then the UI overlay stage,
		// then this screen's own key and touch methods, and the screen stage last, so overlay
		// widgets take input before screen actors; a processor returning true stops the chain.
		input = new InputMultiplexer(new SingleTouchInputProcessor(), Screens.ui.stage, AbstractScreen.this, stage);
	}

	protected static float getStatusBarHeight() {
		return StatusBar.HEIGHT * 0.96f;
	}

	public abstract void setupStage();

	public void setStatusBarEnabled(boolean enable) {
		this.statusBarEnabled = enable;
	}

	public boolean isStatusBarEnabled() {
		return statusBarEnabled;
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recentres the camera on the resized viewport.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void render(float delta) {
		renderScreen(delta);
		// The UI is drawn after the screen so it sits on top.
		renderUI(delta);
	}

	public void renderScreen(float delta) {

		// When the UI disables screen actions, actors stop updating but the stage is still drawn,
		// freezing the scene in place.
		if (Screens.ui.isScreenActionEnabled())
			stage.act(delta);

		stage.draw();
	}

	public void renderUI(float delta) {
		Screens.ui.draw(delta);
	}

	public void refresh(boolean animate) {
		Screens.ui.updateStatusBar(animate);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	@Override
	public void willShow() {

		Screens.ui.hideBottomBar();

		if (statusBarEnabled)
			Screens.ui.showStatusBar();
		else
			Screens.ui.hideStatusBar();

		refresh(false);
		Screens.ui.willShow();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchBackKey(true);
		Screens.ui.show();
	}

	@Override
	public void didShow() {
		Screens.ui.didShow();
	}

	@Override
	public void willHide() {
		Screens.ui.willHide();
	}

	@Override
	public void hide() {
		Screens.ui.hide();
	}

	@Override
	public void didHide() {
		Screens.ui.didHide();
	}

	@Override
	public void pause() {
		Screens.ui.pause();
	}

	@Override
	public void resume() {
		Screens.ui.resume();
	}

	public void enableInput() {
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchBackKey(true);
	}

	public void disableInput() {
		// Clears the processor so no input reaches either stage, while the back key stays caught.
		Gdx.input.setInputProcessor(null);
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * These default handlers return false so events pass on to the screen stage; subclasses
	 * override them to intercept input.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	public InputMultiplexer getInputMultiplexer() {
		return input;
	}

	@Override
	public String toString() {
		return getClass().getName();
	}
}
