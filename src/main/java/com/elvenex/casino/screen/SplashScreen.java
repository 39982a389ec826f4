/*
 * Loads the launch atlas synchronously, shows a loading animation, then queues the full asset list
 * and advances loading one step per frame. Lobby music starts as soon as its file is loaded, and
 * once every queued asset is in, the game is started and the animation fades out.
 */
package com.elvenex.casino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.LoadingAnimation;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.util.Util;

public class SplashScreen extends AbstractScreen {

	private boolean musicStarted;
	private boolean finished;

	@Override
	public void setupStage() {
		// Keeps the status bar hidden when the base willShow runs.
		setStatusBarEnabled(false);
	}

	@Override
	public void show() {
		CasinoGame.assets.load("img/launch.atlas", TextureAtlas.class);
		// Blocks until the launch atlas is ready so its regions are in the skin before the loading
		// animation is created.
		CasinoGame.assets.finishLoading();

		CasinoGame.skin.addRegions(CasinoGame.assets.get("img/launch.atlas", TextureAtlas.class));

		CasinoGame.loading = new LoadingAnimation(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		CasinoGame.loading.setTouchable(Touchable.enabled);
		CasinoGame.loading.startLaunchAnimation();

		stage.addActor(CasinoGame.loading);

		CasinoGame.assets.loadFromFile(Gdx.files.internal("assets.xml"));
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		if (!finished) {
			if (!musicStarted && CasinoGame.assets.isLoaded("snd/lobby-background-music.mp3")) {
				musicStarted = true;

				// Started through the executor rather than inline in render; musicStarted keeps it
				// to a single submission.
				CasinoGame.executor.submit(new Runnable() {
					@Override
					public void run() {
						CasinoGame.audio.playMusic(AudioManager.AudioTrack.LobbyBackground, true, 0.4f);
					}
				});
			}

			CasinoGame.loading.setProgress(CasinoGame.assets.getProgress());

			// update() loads a step and returns true once the queue is done; finished then stops
			// further checks, so start() runs once.
			if (CasinoGame.assets.update()) {
				finished = true;
				Util.log("Splash", "All assets loaded!");
				CasinoGame.getInstance().start();

				CasinoGame.loading.endLoading();
				CasinoGame.loading.clearActions();
				CasinoGame.loading.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
			}
		}
	}
}
