/*
 * Connects the video poker bottom bar's controls to the shared video poker game state: the bet and
 * game-count steppers, the auto-hold toggle, max bet and deal. Each action changes
 * CasinoGame.game.videoPoker first and then refreshes the header labels through update, plus the
 * game screen's cards or paytable, so the labels show the model's values after the change. Deal
 * disables the steppers, max bet and play, while enableButtons turns on all of these except play.
 */
package com.elvenex.casino.screen.gamescreen.videopoker;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.VideoGameBottomBar;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class VideoPokerBottomBar extends VideoGameBottomBar {

    public VideoPokerBottomBar() {
        header2Title.setText(Language.getUpperCase("games"));
        leftButton.setText(Language.getUpperCase(CasinoGame.game.videoPoker.isAutoHold() ? "auto_hold_on" : "auto_hold_off"));
        rightButton.setText(Language.getUpperCase("max_bet"));
        playButton.setText(Language.getUpperCase("deal"));
    }

    @Override
    protected void minusButtonAction(int section) {
        // Section 1 steps the bet, which changes payouts and so refreshes the paytable. Section 2
        // changes the number of games, which changes how many hands are shown and so refreshes the
        // cards. Any other section does nothing.
        switch (section) {
            case 1:
                CasinoGame.game.videoPoker.previousBetStep();
                update();
                Screens.videoPokerGameScreen.updatePaytable();
                break;
            case 2:
                CasinoGame.game.videoPoker.decreaseGames();
                Screens.videoPokerGameScreen.updateCards(true);
                update();
                break;
        }
    }

    @Override
    protected void plusButtonAction(int section) {
        switch (section) {
            case 1:
                CasinoGame.game.videoPoker.nextBetStep();
                update();
                Screens.videoPokerGameScreen.updatePaytable();
                break;
            case 2:
                CasinoGame.game.videoPoker.increaseGames();
                Screens.videoPokerGameScreen.updateCards(true);
                update();
                break;
        }
    }

    @Override
    protected void leftButtonAction() {
        // Flips the model's flag and sets the label to match the new state.
        if (CasinoGame.game.videoPoker.isAutoHold()) {
            CasinoGame.game.videoPoker.setAutoHold(false);
            leftButton.setText(Language.getUpperCase("auto_hold_off"));
        } else {
            CasinoGame.game.videoPoker.setAutoHold(true);
            leftButton.setText(Language.getUpperCase("auto_hold_on"));
        }
    }

    @Override
    protected void rightButtonAction() {
        // Max bet can change the bet and the total, so it refreshes the headers, the cards and the
        // paytable.
        CasinoGame.game.videoPoker.setMaxBet();
        update();
        Screens.videoPokerGameScreen.updateCards(true);
        Screens.videoPokerGameScreen.updatePaytable();
    }

    @Override
    protected void playButtonAction() {
        // When cards are already drawn, the controls are locked unconditionally. Otherwise they
        // are locked, and the win display cleared, only when credits cover the total bet. For
        // example, a total bet of 25 against 20 credits leaves everything enabled. deal is called
        // in every case.
        if (CasinoGame.game.videoPoker.areCardsDrawn()) {
            plusMinusButton1.setDisabled(true);
            plusMinusButton2.setDisabled(true);
            rightButton.setDisabled(true);
            playButton.setDisabled(true);
        } else if (CasinoGame.game.videoPoker.getTotalBet() <= CasinoGame.user.getCredits()) {
            header3RightValue.setText("0");
            plusMinusButton1.setDisabled(true);
            plusMinusButton2.setDisabled(true);
            rightButton.setDisabled(true);
            playButton.setDisabled(true);
        }
        Screens.videoPokerGameScreen.deal();
    }

    public void enableButtons() {
        // playButton is not re-enabled here.
        plusMinusButton1.setDisabled(false);
        plusMinusButton2.setDisabled(false);
        rightButton.setDisabled(false);
    }

    public void setWinAmount(double winAmount) {
        header3RightValue.setText(Util.formatCredits(winAmount));
    }

    @Override
    public void update() {
        // Game count is also passed through formatCredits, like the two money values.
        header1Value.setText(Util.formatCredits(CasinoGame.game.videoPoker.getBet()));
        header2Value.setText(Util.formatCredits(CasinoGame.game.videoPoker.getGames()));
        header3LeftValue.setText(Util.formatCredits(CasinoGame.game.videoPoker.getTotalBet()));
    }
}
