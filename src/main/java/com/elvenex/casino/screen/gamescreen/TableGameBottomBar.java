/*
 * Bottom bar shared by table games. Section one holds a clear-bets button, section two a win
 * readout and a last-bets button, and section three the chip selector. Button presses go to the
 * abstract clearBetsAction and lastBetsAction that each game supplies. The game enables or
 * disables the buttons through setButtonsDisabled as bets change. Clear bets and play start
 * disabled, while last bets starts enabled.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public abstract class TableGameBottomBar extends BottomBar {

    protected TextButton clearBetsButton;
    protected TextButton lastBetsButton;
    protected ChipsBox chipsBox;

    public TableGameBottomBar() {
        super();

        clearBetsButton = new TextButton(Language.getUpperCase("clear_bets"), "gray");
        // A negative bottom pad of 7.5% of the section height lets the button sit slightly below
        // the section's bottom edge.
        section1.add(clearBetsButton).bottom().padBottom(Value.percentHeight(-0.075f, section1));
        clearBetsButton.setSizeX(1, 0.6f);
        clearBetsButton.getLabel().setColor(BUTTON_TEXT_COLOR);
        clearBetsButton.padBottom(Value.percentHeight(0.1f));
        clearBetsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clearBetsAction();
            }
        });
        clearBetsButton.setDisabled(true);

        header2Title.setText(Language.getUpperCase("win"));
        header2Value.setColor(WIN_COLOR);

        lastBetsButton = new TextButton(Language.getUpperCase("last_bets"), "gray");
        section2.add(lastBetsButton).bottom().padBottom(Value.percentHeight(-0.075f, section2));
        lastBetsButton.setSizeX(1, 0.6f);
        lastBetsButton.getLabel().setColor(BUTTON_TEXT_COLOR);
        lastBetsButton.padBottom(Value.percentHeight(0.1f));
        lastBetsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                lastBetsAction();
            }
        });

        chipsBox = new ChipsBox();
        section3.add(chipsBox);
        chipsBox.setSizeX(1, 1);

        playButton.setText(Language.getUpperCase("play"));
        playButton.setDisabled(true);
    }

    public void setWinAmount(double winAmount) {
        header2Value.setText(Util.formatCredits(winAmount));
    }

    /**
     * Each flag disables its button when true, so setButtonsDisabled(false, true, false) enables
     * clear bets and play and disables last bets.
     */
    public void setButtonsDisabled(boolean clearBets, boolean lastBets, boolean play) {
        clearBetsButton.setDisabled(clearBets);
        lastBetsButton.setDisabled(lastBets);
        playButton.setDisabled(play);
    }

    public ChipsBox getChipsBox() {
        return chipsBox;
    }

    protected abstract void clearBetsAction();

    protected abstract void lastBetsAction();
}
