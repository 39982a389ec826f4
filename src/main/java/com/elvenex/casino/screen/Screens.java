/*
 * Holds the game's screens, the shared UI and the transition manager as static singletons created
 * when the class loads. launchSplash prepares and shows the splash screen; setupStages builds the
 * UI, main menu, loading and menu screens and then marks the registry as set up. Lookup helpers
 * map a GameType to its game or menu screen, and dispose releases the main menu, loading and menu
 * screens.
 */
package com.elvenex.casino.screen;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.screen.gamescreen.GameLoadingScreen;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.blackjack.BlackJackGameScreen;
import com.elvenex.casino.screen.gamescreen.roulette.RouletteGameScreen;
import com.elvenex.casino.screen.gamescreen.slots.SlotsGameScreen;
import com.elvenex.casino.screen.gamescreen.videopoker.VideoPokerGameScreen;
import com.elvenex.casino.screen.mainmenu.MainMenuScreen;
import com.elvenex.casino.screen.megabonus.MegaBonusScreen;
import com.elvenex.casino.screen.menu.BlackJackMenuScreen;
import com.elvenex.casino.screen.menu.MenuScreen;
import com.elvenex.casino.screen.menu.RouletteMenuScreen;
import com.elvenex.casino.screen.menu.SlotsMenuScreen;
import com.elvenex.casino.screen.menu.VideoPokerMenuScreen;
import com.elvenex.casino.screen.transition.TransitionManager;
import com.elvenex.casino.screen.ui.UI;

public class Screens {

	private static boolean isSetup;

	/**
	 * Must stay above the screens: AbstractScreen's constructor reads Screens.ui.stage, and static
	 * fields initialise in textual order, so a screen declared earlier would find ui still null.
	 */
	public static UI ui = new UI();
	public static TransitionManager transition = new TransitionManager();
	public static SplashScreen splashScreen = new SplashScreen();
	public static MainMenuScreen mainMenuScreen = new MainMenuScreen();
	public static GameLoadingScreen gameLoadingScreen = new GameLoadingScreen();
	public static MegaBonusScreen megaBonusScreen = new MegaBonusScreen();

	public static SlotsMenuScreen slotsMenuScreen = new SlotsMenuScreen();
	public static BlackJackMenuScreen blackJackMenuScreen = new BlackJackMenuScreen();
	public static VideoPokerMenuScreen videoPokerMenuScreen = new VideoPokerMenuScreen();
	public static RouletteMenuScreen rouletteMenuScreen = new RouletteMenuScreen();

	public static SlotsGameScreen slotsGameScreen = new SlotsGameScreen();
	public static BlackJackGameScreen blackJackGameScreen = new BlackJackGameScreen();
	public static VideoPokerGameScreen videoPokerGameScreen = new VideoPokerGameScreen();
	public static RouletteGameScreen rouletteGameScreen = new RouletteGameScreen();

	/**
	 * Sets up only the splash screen; the other stages are built later through setupStages.
	 */
	public static void launchSplash() {
		splashScreen.setupStage();
		CasinoGame.getInstance().setScreen(splashScreen);
	}

	public static void setupStages() {
		ui.setupStage();
		mainMenuScreen.setupStage();
		gameLoadingScreen.setupStage();
		slotsMenuScreen.setupStage();
		blackJackMenuScreen.setupStage();
		videoPokerMenuScreen.setupStage();
		rouletteMenuScreen.setupStage();

		// Set only after every setupStage call above returns, so isSetup reports true only once
		// all of them are built.
		isSetup = true;
	}

	public static boolean isSetup() {
		synchronized (ui) {
			return isSetup;
		}
	}

	public static AbstractScreen getCurrentScreen() {
		// Casts the game's current screen: a screen that is not an AbstractScreen throws
		// ClassCastException, and a null screen is returned as null.
		return (AbstractScreen) CasinoGame.getInstance().getScreen();
	}

	public static GameScreen getGameScreenByType(GameType type) {
		// Stays null for any GameType not listed, and a null type makes the switch throw
		// NullPointerException.
		GameScreen screen = null;

		switch (type) {
		case Slots:
			screen = slotsGameScreen;
			break;
		case BlackJack:
			screen = blackJackGameScreen;
			break;
		case VideoPoker:
			screen = videoPokerGameScreen;
			break;
		case Roulette:
			screen = rouletteGameScreen;
			break;
		}

		return screen;
	}

	public static MenuScreen getMenuScreenByType(GameType type) {
		// Same mapping for menu screens, with the same null result for unlisted types.
		MenuScreen screen = null;

		switch (type) {
		case Slots:
			screen = slotsMenuScreen;
			break;
		case BlackJack:
			screen = blackJackMenuScreen;
			break;
		case VideoPoker:
			screen = videoPokerMenuScreen;
			break;
		case Roulette:
			screen = rouletteMenuScreen;
			break;
		}

		return screen;
	}

	public static void dispose() {
		// Releases the main menu, loading and four menu stages; the splash, mega bonus and game
		// screens are not disposed here.
		mainMenuScreen.dispose();
		gameLoadingScreen.dispose();
		
		slotsMenuScreen.dispose();
		blackJackMenuScreen.dispose();
		videoPokerMenuScreen.dispose();
		rouletteMenuScreen.dispose();
	}
}
