/*
 * Builds the egypt treasures board: twelve sarcophagi laid out in a 4 by 3 grid, then a light
 * image and a torch added over them. The grid spacing comes from the background width and the
 * sarcophagus art ratio, with a small random offset per element so the rows are not perfectly
 * aligned. getSettings gives the base game the element count, fail limits and panel layout.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.screen.gamescreen.slots.background.EgyptTreasuresBackground;
import com.elvenex.casino.util.Padding;
import com.elvenex.casino.util.ScreenUtils;

/**
 * BonusGame implementation for the egypt treasures slots game.
 * Provides 12 pharoah element sarcophagus to populate the background. On win, the sarcophagus
 * open to reveal a hidden coin amount.
 */
public class EgyptTreasuresBonusGame extends BonusGame {
    /**
     * Must equal COLS times ROWS for the grid to fill exactly.
     */
    private static final int ELEMENT_COUNT = 12;
    private static final int COLS = 4;
    private static final int ROWS = 3;

    public EgyptTreasuresBonusGame() {}

    @Override
    void setup() {
        setupSarcophagus();
        setupLight();
        setupTorch();
    }

    private void setupSarcophagus() {
        elements = new EgyptTreasuresSarcophagus[ELEMENT_COUNT];
        // Reads the background width and this board's size, so both must already be set when setup
        // runs.
        float swidth = background.getWidth() * ScreenUtils.getSize(0.16f, 0.14f);
        // Spacing is 98% of the sarcophagus width, so neighbours overlap slightly.
        float offsetX = swidth * 0.98f;
        // The left margin takes 45% of the space left after four columns, which places the grid a
        // little left of centre; startY likewise takes 42% of the leftover height.
        float startX = (getWidth() - (COLS * offsetX)) * 0.45f;
        // Row spacing uses the sarcophagus height derived from the WIDTH to HEIGHT ratio, the same
        // ratio its constructor uses.
        float offsetY = (swidth / EgyptTreasuresSarcophagus.WIDTH * EgyptTreasuresSarcophagus.HEIGHT) * 0.98f;
        float startY = (getHeight() - (ROWS * offsetY)) * 0.42f;

        for(int i = 0; i < ELEMENT_COUNT; i++)
        {
            EgyptTreasuresSarcophagus sarcophagus = new EgyptTreasuresSarcophagus(i, swidth);
            float w = i % COLS;
            // First row is placed at the top
            float h = ROWS - (i / COLS) - 1;

            // Each position is shifted by up to 3% of the spacing in either direction.
            w = w * offsetX + startX + MathUtils.random(-0.03f, 0.03f) * offsetX;
            h = h * offsetY + startY + MathUtils.random(-0.03f, 0.03f) * offsetY;

            // The sarcophagus overrides setPosition to move its skeleton along with it.
            sarcophagus.setPosition(w, h);
            addActor(sarcophagus);
            elements[i] = sarcophagus;
        }
    }

    private void setupLight() {
        Image light = new Image("bonus-light");
        light.setSizeX(-1, 0.8f);
        light.setPositionX(0.5f, 1, Align.top);
        // Because it is added after the sarcophagi, the light draws over them; with touch
        // disabled, taps still reach the elements.
        light.setTouchable(Touchable.disabled);
        addActor(light);
    }

    private void setupTorch() {
        // The torch is 20% of the board height and sits in the bottom-left corner.
        EgyptTreasuresBackground.Torch torch = new EgyptTreasuresBackground.Torch(getHeight() * 0.2f);
        addActor(torch);
        torch.setPositionX(0.05f, 0.05f, Align.bottomLeft);
    }

    @Override
    Settings getSettings() {
        Settings settings = new Settings();
        settings.elementCount = ELEMENT_COUNT;
        settings.maxFails = 3;
        settings.hiddenFailsCount = 5;
        settings.failsUIWidth = 0.25f;
        settings.failsUIHeight = ScreenUtils.getSize(0.13f, 0.1f);
        settings.failsUIX = 0.02f;
        settings.failsUIY = 0.98f;
        settings.failsUIDelay = 0.5f;
        settings.winsUIWidth = -1;
        settings.winsUIHeight = ScreenUtils.getSize(0.13f, 0.1f);
        settings.winsUIX = 0.98f;
        settings.winsUIY = 0.98f;
        settings.winsUIBackground = "bonus-ui-bg";
        settings.winsUIDelay = 0.5f;
        settings.winsUIFont = "bonus-numbers-font1";
        settings.winsUIFontWidth = 0.6f;
        settings.winsUIFontHeight = 0.5f;
        settings.winsUIFontAlignment = Align.right;
        settings.winsUIPadding = new Padding(0, 0, 0.1f, 0.1f);

        return settings;
    }
}
