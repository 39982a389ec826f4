/*
 * Draws one bulb of the candy land board, with a hidden win label and fail mark on top. The click
 * handler in BonusGameElement calls win or fail once. Each of these disables touch, raises this
 * element and plays a light flash sequence. revealPrize later shows an element's amount at reduced
 * opacity. resetData restores the hidden state, and between resets act pulses the bulb at random
 * intervals until the element is tapped.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Single element in the candy land bonus game.
 * Elements of this type display a bulb over the background.
 */
public class CandyLandLight extends BonusGameElement {
    private Image light;
    private Label winLabel;
    private Image failImage;

    private float randomFlashTime;

    public CandyLandLight(int id) {
        super(id);
        setupDrawable();
        setupWinLabel();
        setupFailImage();
    }

    private void setupDrawable() {
        // Ids start at 0 while the drawable names start at 1, so element 0 uses bonus-light-1 and
        // element 12 uses bonus-light-13.
        light = new Image("bonus-light-" + (id + 1));
        // The bulb starts fully transparent; only the idle pulse, a win, a fail or a reveal make
        // it visible.
        light.setAlpha(0);
        addActor(light);
    }

    private void setupWinLabel() {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
    }

    private void setupFailImage() {
        failImage = new Image("bonus-ui-fail-1");
        // Touch is disabled so that taps on the mark still reach this element's click listener.
        failImage.setTouchable(Touchable.disabled);
        failImage.setSizeX(-1, 0.1f);
        addActor(failImage);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Refits the bulb to the element whenever the element is resized, for example by
        // setSizeRelative in the board setup.
        light.setSizeX(-1, -1);
    }

    @Override
    public void resetData() {
        super.resetData();

        // win and fail disable touch, so it has to be turned back on for a new round.
        setTouchable(Touchable.enabled);

        winLabel.setAlpha(0);
        winLabel.setText(0);

        failImage.setAlpha(0);
        // Element 0 gets its label and fail mark centred at 0.8 of its width, with a label width
        // of 0.4. All other elements centre them at 0.5 with full width. The label height is 10%
        // of the screen height in both cases.
        if(id == 0) {
            failImage.setPositionX(0.8f, 0.5f, Align.center);
            winLabel.setSizeX(0.4f, Gdx.graphics.getHeight() * 0.1f);
            winLabel.setPositionX(0.8f, 0.5f, Align.center);

        }
        else
        {
            failImage.setPositionX(0.5f, 0.5f, Align.center);
            winLabel.setSizeX(1, Gdx.graphics.getHeight() * 0.1f);
            winLabel.setPositionX(0.5f, 0.5f, Align.center);
        }

        // Clearing actions stops any win, fail or reveal animation still running on the bulb
        // before it is hidden.
        light.clearActions();
        light.setAlpha(0);
        // The first idle pulse comes 0 to 6 seconds after reset, so the bulbs do not flash
        // together.
        randomFlashTime = MathUtils.random(0, 6f);
    }

    @Override
    void win(float amount) {
        setTouchable(Touchable.disabled);
        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin, 1, 0.5f);
        /* Quick flashes, then the light stays on */
        light.clearActions();
        // The flash steps take 0.05 + 0.05 + 0.1 + 0.3 seconds, then the bulb fades back on over
        // 0.3, ending lit at about 0.8 seconds.
        light.addAction(sequence(alpha(1), delay(0.05f), alpha(0), delay(0.05f),
                alpha(1), delay(0.1f), alpha(0), delay(0.3f), alpha(1, 0.3f)));

        winLabel.setText((long)amount);
        // The label waits 0.6 s, fades in for 0.5, holds for 0.5 and fades out for 0.5, while
        // rising half its height over the same 1.5 s. It is gone about 2.1 s after the tap.
        winLabel.addAction(delay(0.6f,
                parallel(sequence(fadeIn(0.5f), delay(0.5f), fadeOut(0.5f)),
                        moveBy(0, winLabel.getHeight() * 0.5f, 1.5f))));
    }

    @Override
    void fail() {
        setTouchable(Touchable.disabled);
        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);
        /* Quick flashes, then the light fades out */
        light.clearActions();
        light.addAction(sequence(alpha(1), delay(0.05f), alpha(0), delay(0.05f),
                alpha(1), delay(0.1f), alpha(0), delay(0.05f), alpha(1), alpha(0, 0.3f)));
        // The fail mark appears after the same 0.6 s wait and, unlike the win label, stays
        // visible.
        failImage.addAction(delay(0.6f, fadeIn(0.5f)));
    }

    @Override
    void revealPrize(float amount) {
        if(amount == 0) {
            failImage.addAction(alpha(0.75f, 0.5f));
        }
        else
        {
            winLabel.setText((long)amount);
            winLabel.addAction(alpha(0.75f, 0.5f));

            // -1 turns off the idle pulse so it cannot override the dimmed bulb.
            randomFlashTime = -1;
            light.clearActions();
            light.addAction(alpha(0.2f, 0.5f));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A negative timer means pulsing is off. When the timer runs out, an untapped light
        // schedules its next pulse 2 to 6 s ahead, then fades up to 0.2 alpha and back out over
        // 0.8 s. A tapped light switches the timer off until resetData.
        if(randomFlashTime >= 0) {
            randomFlashTime -= delta;
            if(randomFlashTime <= 0) {
                if(!hasTapped()) {
                    randomFlashTime = MathUtils.random(2, 6f);

                    light.addAction(sequence(alpha(0.2f, 0.4f, Interpolation.sine), fadeOut(0.4f, Interpolation.sine)));
                } else {
                    randomFlashTime = -1;
                }
            }
        }
    }

    @Override
    public float getAutoWidth(float parentHeight) {
        // The element's auto size is that of the bulb image, which is what the -1 width passed by
        // the board relies on.
        return light.getAutoWidth(parentHeight);
    }

    @Override
    public float getAutoHeight(float parentWidth) {
        return light.getAutoHeight(parentWidth);
    }
}
