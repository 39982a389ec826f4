package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.FadingImage;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * The image to display the "fails" left count in a bonus game.
 * It provides animation functionality for when a strike is committed against the player, and animated.
 * The image drawables can also be customized (To allow for differing game art).
 */
public class BonusGameFailImage extends FadingImage {
    private boolean failed;
    private final Drawable normalDrawable;
    private final Drawable failedDrawable;

    public BonusGameFailImage() { this("bonus-ui-fail-0", "bonus-ui-fail-1"); }

    /**
     * @param normalDrawable The name of the drawable to display for non-failed 'strikes'
     * @param failedDrawable The name of the drawable to display for strikes that are failed
     */
    public BonusGameFailImage(String normalDrawable, String failedDrawable) {
        this.normalDrawable = CasinoGame.skin.getDrawable(normalDrawable);
        this.failedDrawable = CasinoGame.skin.getDrawable(failedDrawable);

        // Starts in the normal state so a drawable is set before the first draw.
        setFailed(false);
    }

    /** Set whether the strike count for this UI should be shown as a success or a failure */
    public void setFailed(boolean failed) {
        setFailed(failed, 0);
    }

    /** Same as {@link #setFailed(boolean)} but supply a delay to also delay the animations */
    public void setFailed(boolean failed, float delay) {
        this.failed = failed;

        // Clearing a fail swaps the drawable at once. The delay and the animations only apply when
        // marking a fail.
        if(!failed)
            setDrawable(normalDrawable);
        else {
            fadeTo(failedDrawable, 0.5f, delay);
            // Centre origin so the pulse grows around the middle. With the cross-fade, the pulse
            // runs 0.5s up to 1.5x and 0.5s back, starting after the delay.
            setOrigin(Align.center);
            addAction(sequence(delay(delay), scaleTo(1.5f, 1.5f, 0.5f, Interpolation.sine),
                    scaleTo(1f, 1f, 0.5f, Interpolation.sine)));
        }
    }

    public boolean isFailed() { return failed; }
}
