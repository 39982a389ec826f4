/*
 * Sets up the main menu stage and handles the back key. On top of the base menu setup, it places
 * one large Slots icon in the middle of the free area between the status bar and the bottom bar.
 * BlackJack, Roulette and Video Poker get smaller icons around it. Back or Escape goes to the
 * shared UI first and closes the application only when the UI does not handle it.
 */
package com.elvenex.casino.screen.mainmenu;

import static com.elvenex.casino.game.GameType.BlackJack;
import static com.elvenex.casino.game.GameType.Slots;
import static com.elvenex.casino.game.GameType.VideoPoker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.screen.AbstractMenuScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.ScreenUtils;

public class MainMenuScreen extends AbstractMenuScreen {

	@Override
	public void setupStage() {
		super.setupStage();
		
		setupGameSelectionArea();
	}

	private void setupGameSelectionArea() {
		// The free height lies between the status bar and the bottom bar; on a 720-pixel screen
		// with a 40-pixel status bar and an 80-pixel bottom bar it is 600, before scaling.
		float iconSize = Gdx.graphics.getHeight() - getStatusBarHeight() - Screens.ui.getBottomBar().getHeight();
		iconSize *= ScreenUtils.getSize(0.75f, 0.63f);

		// Slotmachine
		MainMenuIcon slotsIcon = new MainMenuIcon(Slots);
		slotsIcon.setSize(iconSize, iconSize);
		// The vertical center is measured up from the bottom bar; with those numbers Slots is
		// centered at y = 80 + 300 = 380.
		slotsIcon.setPosition(Gdx.graphics.getWidth() * 0.5f, Screens.ui.getBottomBar().getHeight()
				+ (Gdx.graphics.getHeight() - Screens.ui.getBottomBar().getHeight() - getStatusBarHeight()) / 2,
				Align.center);
		stage.addActor(slotsIcon);
		
		// BlackJack
		iconSize *= 0.6f;
		MainMenuIcon blackJackIcon = new MainMenuIcon(BlackJack);
		blackJackIcon.setSize(iconSize, iconSize);
		blackJackIcon.setPosition(Gdx.graphics.getWidth() * 0.8f, Screens.ui.getBottomBar().getHeight()
				+ (Gdx.graphics.getHeight() - Screens.ui.getBottomBar().getHeight() - getStatusBarHeight()) * 0.75f,
				Align.center);
		stage.addActor(blackJackIcon);
		
		// Roulette
		MainMenuIcon rouletteIcon = new MainMenuIcon(GameType.Roulette);
		rouletteIcon.setSize(iconSize, iconSize);
		rouletteIcon.setPosition(Gdx.graphics.getWidth() * 0.2f, Screens.ui.getBottomBar().getHeight()
				+ (Gdx.graphics.getHeight() - Screens.ui.getBottomBar().getHeight() - getStatusBarHeight()) * 0.5f,
				Align.center);
		stage.addActor(rouletteIcon);
		
		// Video Poker
		MainMenuIcon videoPokerIcon = new MainMenuIcon(VideoPoker);
		videoPokerIcon.setSize(iconSize, iconSize);
		videoPokerIcon.setPosition(Gdx.graphics.getWidth() * 0.8f, Screens.ui.getBottomBar().getHeight()
				+ (Gdx.graphics.getHeight() - Screens.ui.getBottomBar().getHeight() - getStatusBarHeight()) * 0.25f,
				Align.center);
		stage.addActor(videoPokerIcon);
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// The shared UI gets the key first; only if it returns false does the application
			// exit. Otherwise this method returns false even though the UI handled the key.
			if (!Screens.ui.keyDown(keycode)) {
				Gdx.app.exit();
				return true;
			}
		}
		return false;
	}
}
