/*
 * Bottom bar for blackjack that switches between the betting controls of TableGameBottomBar and a
 * two-by-two grid of HIT, STAY, DOUBLE and SPLIT buttons, each forwarding its press to the
 * blackjack game screen. showGameButtons hides the deal button, shows the grid and disables every
 * control. The screen then enables the allowed moves through setBlackJackButtonsDisabled, either
 * at once or after a delay. hideGameButtons fades the grid out and only then asks the screen to
 * restore the last bets.
 */
package com.elvenex.casino.screen.gamescreen.blackjack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.TableGameBottomBar;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class BlackJackBottomBar extends TableGameBottomBar {

	private final Table gameButtons = new Table();
	private final Button hitButton, stayButton, doubleButton, splitButton;
	
	public BlackJackBottomBar() {
		addActor(gameButtons);
		gameButtons.setSizeRelative(1, 1.4f, playButton);
		gameButtons.setPositionX(1, 0, Align.bottomRight);
		gameButtons.setBackground("bottombar-extension");
		// The grid starts hidden with zero alpha, so the fade-in in showGameButtons starts from
		// fully transparent.
		gameButtons.setVisible(false);
		gameButtons.setAlpha(0);
		
		gameButtons.defaults().space(Value.percentHeight(0.08f));
		gameButtons.padRight(Value.percentHeight(0.1f));
		
		// HIT and STAY fill the top row, and after row() DOUBLE and SPLIT fill the bottom row,
		// each pinned toward its own corner of the grid.
		hitButton = new TextButton("HIT", "small-play");
		gameButtons.add(hitButton).top().left();
		hitButton.setSizeX(0.45f, 0.4f);
		hitButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Screens.blackJackGameScreen.hit();
			}
		});
		
		stayButton = new TextButton("STAY", "small-play");
		gameButtons.add(stayButton).top().right();
		stayButton.setSizeX(0.45f, 0.4f);
		stayButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Screens.blackJackGameScreen.stay();
			}
		});
		
		gameButtons.row();
		
		doubleButton = new TextButton("DOUBLE", "small-play");
		gameButtons.add(doubleButton).bottom().left();
		doubleButton.setSizeX(0.45f, 0.4f);
		doubleButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Screens.blackJackGameScreen.doubleBet();
			}
		});
		
		splitButton = new TextButton("SPLIT", "small-play");
		gameButtons.add(splitButton).bottom().right();
		splitButton.setSizeX(0.45f, 0.4f);
		splitButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Screens.blackJackGameScreen.split();
			}
		});
		
		playButton.setText(Language.getUpperCase("deal"));
	}
	
	public void showGameButtons() {
		// Touch is cut at once rather than after the 0.2 second fade, so a press during the
		// fade-out cannot start a second deal.
		playButton.setTouchable(Touchable.disabled);
		playButton.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));
		gameButtons.setVisible(true);
		gameButtons.addAction(Actions.fadeIn(0.2f));
		
		//Defaults.
		clearBetsButton.setDisabled(true);
		lastBetsButton.setDisabled(true);
		chipsBox.setTouchable(Touchable.disabled);
		// All four moves start disabled; the screen must enable the legal ones through
		// setBlackJackButtonsDisabled after showing the grid.
		hitButton.setDisabled(true);
		stayButton.setDisabled(true);
		doubleButton.setDisabled(true);
		splitButton.setDisabled(true);
	}
	
	public void hideGameButtons() {
		// The run step executes only after the 0.5 second delay, the 0.2 second fade and the
		// hiding, so last bets are restored about 0.7 seconds after the call.
		gameButtons.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.2f), Actions.visible(false), Actions.run(new Runnable() {public void run() {
			Screens.blackJackGameScreen.setLastBets(0.3f);
		}})));
	}
	
	/**
	 * A true argument disables that button and false enables it, applied immediately.
	 */
	public void setBlackJackButtonsDisabled(boolean hit, boolean stay, boolean doubled, boolean split) {
		hitButton.setDisabled(hit);
		stayButton.setDisabled(stay);
		doubleButton.setDisabled(doubled);
		splitButton.setDisabled(split);
	}
	
	/**
	 * Each button gets its own delayed action, so with delay 0.5 and hit false the HIT button
	 * becomes enabled half a second later.
	 */
	public void setBlackJackButtonsDisabled(float delay, boolean hit, boolean stay, boolean doubled, boolean split) {
		hitButton.addAction(Actions.delay(delay, Actions.disable(hit)));
		stayButton.addAction(Actions.delay(delay, Actions.disable(stay)));
		doubleButton.addAction(Actions.delay(delay, Actions.disable(doubled)));
		splitButton.addAction(Actions.delay(delay, Actions.disable(split)));
	}
	
	public Button getHitButton() {
		return hitButton;
	}
	
	public Button getStayButton() {
		return stayButton;
	}
	
	public Button getDoubleButton() {
		return doubleButton;
	}
	
	public Button getSplitButton() {
		return splitButton;
	}
	
	protected void clearBetsAction() {
		Screens.blackJackGameScreen.clearBets(true);
	}
	
	protected void lastBetsAction() {
		// Passes 0 to setLastBets, where hideGameButtons passes 0.3f.
		Screens.blackJackGameScreen.setLastBets(0);
	}
	
	protected void playButtonAction() {
		Screens.blackJackGameScreen.deal();
	}
	
	/**
	 * Shows the blackjack total bet, formatted as credits, in the first header; it reflects
	 * changes only when called again.
	 */
	public void update() {
		header1Value.setText(Util.formatCredits(CasinoGame.game.blackJack.getTotalBet()));
	}
}
