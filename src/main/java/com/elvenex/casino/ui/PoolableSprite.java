/*
 * Sprite that can return to a pool. reset restores unit size, centred origin, zero position, white
 * tint, unit scale and no flip.
 */
package com.elvenex.casino.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Pool;

/**
 * Reusable {@link Sprite}.
 *
 */
public class PoolableSprite extends Sprite implements Pool.Poolable {

    @Override
    public void reset() {
        setSize(1f, 1f);
        setOrigin(0.5f, 0.5f);
        setPosition(0f, 0f);
        setColor(Color.WHITE);
        setScale(1f);
        setFlip(false, false);
    }
}
