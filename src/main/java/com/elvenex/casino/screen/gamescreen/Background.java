/*
 * Base for game backgrounds: full screen width, placed directly on top of the bottom bar, and as
 * tall as the space left between the bottom bar and the status bar.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.elvenex.casino.scene.BaseWidgetGroup;

/**
 * Background displayed in {@link GameScreen}
 */
public abstract class Background extends BaseWidgetGroup {

    public Background() {
        setSize(Gdx.graphics.getWidth(), GameScreen.getHeightWithoutUI());
        setPosition(0, GameScreen.getBottomBarHeight());
    }
}
