/*
 * Hooks the shared table-game bottom bar up to roulette: the clear, last-bets and play actions
 * forward to the roulette screen, and update shows the current roulette bet in the first header.
 */
package com.elvenex.casino.screen.gamescreen.roulette;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.TableGameBottomBar;
import com.elvenex.casino.util.Util;

public class RouletteBottomBar extends TableGameBottomBar {
	
	protected void clearBetsAction() {
		Screens.rouletteGameScreen.clearBets();
	}
	
	protected void lastBetsAction() {
		Screens.rouletteGameScreen.setLastBets();
	}
	
	protected void playButtonAction() {
		Screens.rouletteGameScreen.play();
	}
	
	public void update() {
		header1Value.setText(Util.formatCredits(CasinoGame.game.roulette.getBet()));
	}
}
