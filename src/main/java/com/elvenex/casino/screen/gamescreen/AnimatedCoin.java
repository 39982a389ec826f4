/*
 * Looping coin sprite that falls at a capped downward speed and hands itself back to the
 * MegaWinAnimation that made it once it is fully below the screen. The emitter sets its launch
 * velocity with applyForce, and reset clears that velocity for reuse.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.AnimationImage;

public class AnimatedCoin extends AnimationImage {

    private final static float GRAVITY = 2.5f;

    private float vx;
    private float vy;

    private final MegaWinAnimation emitter;

    public AnimatedCoin(MegaWinAnimation emitter) {
        super(new Animation(0.03f, CasinoGame.skin.getRegions("coin", "%s_%04d"), Animation.PlayMode.LOOP));
        this.emitter = emitter;
    }

    @Override
    public void reset() {
        vx = 0.0f;
        vy = 0.0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Speed grows downward by GRAVITY per second only while it is above -GRAVITY, so the fall
        // settles near 2.5 screen heights per second. On a 1000 px tall screen that is about 2500
        // px/s, or 40 px in a 0.016 s frame.
        if (vy > -GRAVITY) {
            vy -= GRAVITY * delta;
        }
        moveBy(Gdx.graphics.getWidth() * vx * delta,
                Gdx.graphics.getHeight() * vy * delta);

        if (getY() < -getHeight()) {
            // fell below the screen, give it back to the emitter
            emitter.free(this);
        }
    }

    public void applyForce(float x, float y) {
        vx = x;
        vy = y;
    }
}
