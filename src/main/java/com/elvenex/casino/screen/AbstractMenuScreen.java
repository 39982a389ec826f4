/*
 * Base for lobby-style screens: lays a screen-filling background, shows or hides the bottom bar
 * according to bottomBarEnabled, starts the lobby music, and after showing raises the welcome,
 * login and active-offer dialogs when each is due.
 */
package com.elvenex.casino.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;

public class AbstractMenuScreen extends AbstractScreen {

	private boolean bottomBarEnabled = true;

	@Override
	public void setupStage() {
		setupBackground();
	}

	private void setupBackground() {
		Image imgBackground = new Image("mainmenu-background");
		imgBackground.setSizeX(-1, Gdx.graphics.getHeight());
		// If matching the screen height leaves the image narrower than the screen, it is resized
		// by screen width instead so no side strip stays uncovered.
		if(imgBackground.getWidth() < Gdx.graphics.getWidth()){
			imgBackground.setSizeX(Gdx.graphics.getWidth(), -1);
		}
		imgBackground.setPositionX(0.5f, 0.5f, Align.center);

		stage.addActor(imgBackground);
	}

	@Override
	public void willShow() {
		super.willShow();

		// Runs after super.willShow, which hides the bottom bar, so this flag decides the final
		// state.
		if (bottomBarEnabled)
			Screens.ui.showBottomBar();
		else
			Screens.ui.hideBottomBar();

		CasinoGame.audio.playMusic(AudioManager.AudioTrack.LobbyBackground, true, 0.4f);
	}

	@Override
	public void didShow() {
		super.didShow();

		// The welcome dialog takes priority; the login dialog is offered here only when no welcome
		// dialog is due. The offer check is separate and may show alongside either.
		if (CasinoGame.user.shouldShowWelcomeDialog()) {
			CasinoGame.user.showWelcomeDialog();
		} else if (CasinoGame.facebook.shouldShowLoginDialog()) {
			CasinoGame.facebook.showLoginDialog();
		}

		if (CasinoGame.shop.getOfferManager().shouldShowActiveOffer()) {
			CasinoGame.shop.getOfferManager().showActiveOffer();
		}
	}

	public void setBottomBarEnabled(boolean enabled) {
		bottomBarEnabled = enabled;
	}

	public boolean isBottomBarEnabled() {
		return bottomBarEnabled;
	}
}
