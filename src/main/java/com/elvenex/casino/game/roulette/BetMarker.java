/*
 * Draws a yellow-tinted overlay for one bet area of the roulette board and animates its
 * transparency to show it or flash it.
 */
package com.elvenex.casino.game.roulette;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.ui.Image;

public class BetMarker extends Image {
    private static final float HIGHLIGHT_ALPHA = 0.4f;
    private final BetType type;
    private final int nr;

    /**
     * Starts fully transparent. FULL bets on 0 or 37 use the zero marker shape, and all other bets
     * use a plain fill.
     */
    public BetMarker(final CasinoGame game, final BetType type, final int nr) {
        super(game);
        if (type == BetType.FULL && (nr == 0 || nr == 37)) {
            setDrawable("roulette-zero-marker");
        } else {
            setDrawable("fill");
        }
        setColor(0.996f, 0.941f, 0.552f, 0);
        this.type = type;
        this.nr = nr;
    }

    public BetType getType() {
        return type;
    }

    public int getNr() {
        return nr;
    }

    public void highlight() {
        // clearActions() cancels any running fade first, so each call replaces the previous
        // animation.
        clearActions();
        addAction(Actions.sequence(Actions.alpha(HIGHLIGHT_ALPHA, 0.2f),
                Actions.fadeOut(0.7f, Interpolation.exp5In)));
    }

    /**
     * Blinks three times, 0.6 seconds each, then runs finish once after the last blink.
     */
    public void startHighlightSequence(Runnable finish) {
        clearActions();
        addAction(Actions.sequence(Actions.repeat(3,
                Actions.sequence(
                        Actions.alpha(HIGHLIGHT_ALPHA, 0.1f),
                        Actions.delay(0.2f),
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.2f))),
                Actions.run(finish)));
    }

    public void show() {
        clearActions();
        addAction(Actions.alpha(HIGHLIGHT_ALPHA, 0.2f));
    }

    public void hide() {
        clearActions();
        addAction(Actions.fadeOut(0.2f));
    }
}
