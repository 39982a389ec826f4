/*
 * Builds the backdrop image for the video poker screen, choosing its texture from the current
 * video poker category and sizing it against the screen before adding it to this background group.
 */
package com.elvenex.casino.screen.gamescreen.videopoker;

import com.badlogic.gdx.Gdx;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.videopoker.VideoPokerCategory;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.screen.gamescreen.Background;

public class VideoPokerBackground extends Background {

    private final Image background = new Image();

    public VideoPokerBackground() {
        // Jacks or Better and Deuces Wild share the green texture. There is no default case, so
        // any other category leaves the image without a drawable.
        switch ((VideoPokerCategory) CasinoGame.game.videoPoker.getCategory()) {
            case JACKS_OR_BETTER:
                background.setDrawable("videopoker-background-green");
                break;
            case JOKERS_WILD:
                background.setDrawable("videopoker-background-blue");
                break;
            case DEUCES_WILD:
                background.setDrawable("videopoker-background-green");
                break;
        }
        // Sizes by screen width first. If that leaves the image shorter than the screen, it is
        // sized again by screen height so it reaches the full height.
        background.setSizeX(Gdx.graphics.getWidth(), -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, Gdx.graphics.getHeight());
        }
        addActor(background);
    }
}
