/*
 * Provides the slots bottom bar: bet and line steppers, paytable and max-lines buttons, header
 * values, and a play button. The play button's default listener is replaced. A tap shorter than
 * 0.3 s stops the reels, cancels auto spin, or starts a spin. Holding the button for 0.3 s or more
 * is detected in act() and starts auto spin if credits cover the total bet. The inherited
 * touchDownTime is set to 0 on press and to -1 once the press is consumed. enableStop() starts
 * stopTimer, which re-enables the play button as STOP after 0.6 s.
 */
package com.elvenex.casino.screen.gamescreen.slots;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.VideoGameBottomBar;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class SlotsBottomBar extends VideoGameBottomBar {
    /**
     * Seconds after enableStop before the play button is re-enabled to stop the reels.
     */
    private static final float STOP_WAIT_TIME = 0.6f;

    private Label autoSpinLabel;
    /**
     * -1 means no stop countdown is running.
     */
    private float stopTimer = -1;

    public SlotsBottomBar() {
        header2Title.setText(Language.getUpperCase("game.slots.bottombar.lines"));
        leftButton.setText(Language.getUpperCase("game.slots.bottombar.paytable"));
        rightButton.setText(Language.getUpperCase("game.slots.bottombar.max_lines"));

        playButton.setText(Language.getUpperCase("game.slots.bottombar.spin"));
        // peek() returns the last listener added, which is the one removed here.
        playButton.removeListener(playButton.getListeners().peek()); //replace the default listener: short tap spins, long press starts auto spin
        playButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false means this press never delivers a touchUp.
                if (playButton.isDisabled()) {
                    return false;
                }

                touchDownTime = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A long press already handled in act() has reset touchDownTime to -1, so its
                // release does nothing here.
                if (touchDownTime >= 0 && touchDownTime < 0.3f) {
                    if (Screens.slotsGameScreen.getSlotMachineActor().isSpinning()) {
                        stop();
                    } else {
                        if (Screens.slotsGameScreen.isAutoSpin()) {
                            Screens.slotsGameScreen.setAutoSpin(false);
                        } else {
                            playButton.setDisabled(true);
                            Screens.slotsGameScreen.spin();
                        }
                    }
                }

                touchDownTime = -1;
            }
        });
        playButton.row();
        playButton.pad(Value.percentHeight(0.15f), Value.zero, Value.percentHeight(0.15f), Value.zero);
        playButton.getLabel().setSizeRelative(0.9f, 0.4f, playButton);

        autoSpinLabel = new Label(Language.get("game.slots.bottombar.auto_spin_activate"), Align.center, PLAY_COLOR);
        autoSpinLabel.getGlowSettings().setEnabled(false);
        playButton.add(autoSpinLabel);
        autoSpinLabel.setSizeX(0.8f, 0.2f);
    }

    @Override
    protected void minusButtonAction(int section) {
        // Section 1 steps the bet and section 2 the line count; any other section only refreshes
        // the display.
        switch (section) {
        case 1:
            CasinoGame.game.slots.previousBetStep();
            break;
        case 2:
            CasinoGame.game.slots.decreaseLines();
            Screens.slotsGameScreen.showActivePaylines();
            break;
        }

        update();
    }

    @Override
    protected void plusButtonAction(int section) {
        switch (section) {
        case 1:
            CasinoGame.game.slots.nextBetStep();
            break;
        case 2:
            CasinoGame.game.slots.increaseLines();
            Screens.slotsGameScreen.showActivePaylines();
            break;
        }

        update();
    }

    @Override
    public void update() {
        header1Value.setText(Util.formatCredits(CasinoGame.game.slots.getBet()));
        header2Value.setText(Util.formatCredits(CasinoGame.game.slots.getLines()));
        header3LeftValue.setText(Util.formatCredits(CasinoGame.game.slots.getTotalBet()));
        header3RightValue.setText(Util.formatCredits(CasinoGame.game.slots.getWinAmount()));

        // Label priority: auto spin on, then a stop countdown in progress, then the idle spin
        // state.
        if (Screens.slotsGameScreen.isAutoSpin()) {
            autoSpinLabel.setText(Language.get("game.slots.bottombar.auto_spin_on"));
            playButton.setText(Language.getUpperCase("game.slots.bottombar.stop"));
        } else if (stopTimer >= 0) {
            autoSpinLabel.setText("");
            playButton.setText(Language.getUpperCase("game.slots.bottombar.stop"));
        } else {
            autoSpinLabel.setText(Language.get("game.slots.bottombar.auto_spin_activate"));
            playButton.setText(Language.getUpperCase("game.slots.bottombar.spin"));
        }
    }

    @Override
    protected void leftButtonAction() {
        Screens.ui.showDialog(DialogType.SLOTS_PAYTABLE);
    }

    @Override
    protected void rightButtonAction() {
        CasinoGame.game.slots.setMaxLines();
        Screens.slotsGameScreen.showActivePaylines();
        update();
    }

    @Override
    protected void playButtonAction() {
        //not needed on this game
        // we override the whole touchdown action above
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown runs once per enableStop; after 0.6 s of deltas it returns to -1 and frees
        // the button.
        if (stopTimer >= 0) {
            stopTimer += delta;

            if (stopTimer >= STOP_WAIT_TIME) {
                stopTimer = -1;
                playButton.setDisabled(false);
                playButton.setText(Language.getUpperCase("game.slots.bottombar.stop"));
            }
        }

        // The long press fires only while the button is still held, and only once, because
        // touchDownTime is reset to -1.
        if (touchDownTime >= 0 && touchDownTime >= 0.3f && playButton.isPressed()) {
            touchDownTime = -1;

            if (!Screens.slotsGameScreen.getSlotMachineActor().isSpinning()) {
                // Auto spin starts only when the credits cover at least one total bet; otherwise
                // it stays off and the no-coins dialog opens.
                if (CasinoGame.user.getCredits() >= CasinoGame.game.slots.getTotalBet()) {
                    Screens.slotsGameScreen.setAutoSpin(true);
                    Screens.slotsGameScreen.autoSpin();
                } else {
                    Screens.slotsGameScreen.setAutoSpin(false);
                    Screens.ui.showDialog(DialogType.NO_MORE_COINS);
                    playButton.setDisabled(false);
                }
            } else { //pressed while still spinning
                stop();
            }
        }
    }

    public void enableButtons() {
        //bet and line controls stay locked during auto spin and free spins
        if (!Screens.slotsGameScreen.isAutoSpin() && CasinoGame.game.slots.getFreeSpins() == 0) {
            plusMinusButton1.setDisabled(false);
            plusMinusButton2.setDisabled(false);
            leftButton.setDisabled(false);
            rightButton.setDisabled(false);
        }
    }

    public void disableButtons() {
        // The play button is left alone here; its state is managed by the listener, stop() and the
        // stop countdown.
        plusMinusButton1.setDisabled(true);
        plusMinusButton2.setDisabled(true);
        leftButton.setDisabled(true);
        rightButton.setDisabled(true);
    }

    public void enableStop() {
        // Starts the 0.6 s countdown checked in act().
        stopTimer = 0;
        playButton.setText(Language.getUpperCase("game.slots.bottombar.stop"));
        autoSpinLabel.setText("");
    }

    private void stop() {
        Screens.slotsGameScreen.stop(); //reels will stop-animation properly

        // Disabled, touchDown rejects taps, so repeated taps cannot call stop again while the
        // reels wind down.
        playButton.setDisabled(true);
        if (Screens.slotsGameScreen.isAutoSpin()) {
            Screens.slotsGameScreen.setAutoSpin(false);
        }
    }
}
