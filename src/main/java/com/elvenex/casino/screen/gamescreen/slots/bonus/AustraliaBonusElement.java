/*
 * A tappable tile in a bonus round that shows an image, a hidden win amount and a fail marker.
 * Before each round, resetData hides the overlays, makes the tile touchable again and arms a
 * random flash timer. From then on, act pulses the image at random intervals until the tile is
 * tapped or its prize is revealed. win and fail play the result of a tap with sound and fades, and
 * block further touches. revealPrize shows, dimmed, what an untapped tile held. Its auto width and
 * height come from the image.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;

public class AustraliaBonusElement extends BonusGameElement {
    private Image drawable;
    private Label winLabel;
    private Image failImage;
    /**
     * Seconds left until the next idle flash of the image. Any negative value turns flashing off
     * until resetData rolls a new one.
     */
    private float randomFlashTime;

    public AustraliaBonusElement(int id, String assetName) {
        super(id);

        setupDrawable(assetName);
        setupWinLabel();
        setupFailImage();
    }

    private void setupDrawable(String assetName) {
        drawable = new Image(assetName);
        drawable.setAlpha(0f);
        addActor(drawable);
    }

    private void setupWinLabel() {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
    }

    private void setupFailImage() {
        failImage = new Image("bonus-ui-fail-1");
        failImage.setTouchable(Touchable.disabled);
        failImage.setSizeX(-1, 0.1f);
        addActor(failImage);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Runs after the base handling, so the image is refitted each time the element's size
        // changes.
        drawable.setSizeX(-1, -1);
    }

    @Override
    public void resetData() {
        super.resetData();

        setTouchable(Touchable.enabled);

        winLabel.setAlpha(0f);
        winLabel.setText(0);
        failImage.setAlpha(0f);
        failImage.setPositionX(0.5f, 0.5f, Align.center);
        winLabel.setSizeX(1, Gdx.graphics.getHeight() * 0.1f);
        winLabel.setPositionX(0.5f, 0.5f, Align.center);

        drawable.clearActions();
        drawable.setAlpha(0f);

        // The first flash comes 0 to 6 s into the round, which staggers the tiles so they do not
        // all pulse together.
        randomFlashTime = MathUtils.random(0f, 6f);
    }

    @Override
    void win(float winAmount) {
        setTouchable(Touchable.disabled);

        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin, 1f);

        // Clearing first cancels any flash pulse still running, which would otherwise fight the
        // fade-in.
        drawable.clearActions();
        drawable.addAction(Actions.fadeIn(0.5f));

        // The cast drops any fraction, so a win of 12.75 shows as 12.
        winLabel.setText((long) winAmount);
        // After 0.1 s the amount fades in, holds and fades out over 1.5 s, while rising by half
        // the label height.
        winLabel.addAction(Actions.delay(0.1f,
                Actions.parallel(
                        Actions.sequence(
                                Actions.fadeIn(0.5f),
                                Actions.delay(0.5f),
                                Actions.fadeOut(0.5f)
                        ),
                        Actions.moveBy(0f, winLabel.getHeight() * 0.5f, 1.5f)
                )));
    }

    @Override
    void fail() {
        setTouchable(Touchable.disabled);

        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);

        drawable.clearActions();
        // Unlike a win, the image settles at half alpha, which leaves the failed tile visibly
        // dimmed.
        drawable.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.alpha(0.5f, 0.5f)));

        failImage.addAction(Actions.delay(0.1f, Actions.fadeIn(0.5f)));
    }

    @Override
    void revealPrize(float winAmount) {
        // A zero prize is a hidden fail, so only the fail marker is shown, at 0.75 alpha.
        if (winAmount == 0) {
            failImage.addAction(Actions.alpha(0.75f, 0.5f));
        } else {
            winLabel.setText((long) winAmount);
            winLabel.addAction(Actions.alpha(0.75f, 0.5f));

            drawable.clearActions();
            // Setting -1 stops act from scheduling more flashes, so no pulse fades out the 0.2
            // alpha set below.
            randomFlashTime = -1f;
            drawable.addAction(Actions.alpha(0.2f, 0.5f));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (randomFlashTime >= 0f) {
            randomFlashTime -= delta;

            // Example: with 0.05 s left and 0.016 s frames, the fourth frame drops the timer to
            // -0.014 and fires a flash.
            if (randomFlashTime <= 0f) {
                if (!hasTapped()) {
                    randomFlashTime = MathUtils.random(2f, 6f);

                    // Rises to 0.2 alpha and back to zero over 0.8 s, then waits another 2 to 6 s.
                    drawable.addAction(Actions.sequence(
                            Actions.alpha(0.2f, 0.4f, Interpolation.sine),
                            Actions.fadeOut(0.4f, Interpolation.sine)));
                } else {
                    // Once the tile is tapped, the timer is parked at -1 instead of being
                    // rescheduled.
                    randomFlashTime = -1f;
                }
            }
        }
    }

    @Override
    public float getAutoWidth(float height) {
        // Both auto sizes come from the image, so the element's layout follows its artwork.
        return drawable.getAutoWidth(height);
    }

    @Override
    public float getAutoHeight(float width) {
        return drawable.getAutoHeight(width);
    }
}
