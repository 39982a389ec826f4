/*
 * Builds the candy land bonus board: setup creates thirteen CandyLandLight elements, sizes each
 * from a height ratio and places it at a fixed point on the background, then reorders how they are
 * drawn. The wins and fails panels come from the inherited setup and are tilted in opposite
 * directions. getSettings gives the base game the element count, fail limits and panel layout.
 * ELEMENT_HEIGHTS and ELEMENT_POSITIONS are indexed by element id, so both tables must keep
 * ELEMENT_COUNT entries.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.util.Padding;
import com.elvenex.casino.util.ScreenUtils;

/**
 * BonusGame implementation for the candy land slots game.
 * Provides 13 bulb elements to populate the background. On win, the bulbs light
 * up and return a coin amount.
 */
public class CandyLandBonusGame extends BonusGame {
    /**
     * The setup loop indexes both tables below up to this count, so raising it without adding
     * table entries reads past the end of both arrays.
     */
    private final static int ELEMENT_COUNT = 13;

    /** Size ratio of the lights. */
    private final static float[] ELEMENT_HEIGHTS = new float[]{
            0.385f,
            0.253f,
            0.249f,
            0.251f,
            0.197f,
            0.204f,
            0.278f,
            0.279f,
            0.303f,
            0.303f,
            0.188f,
            0.174f,
            0.188f
    };

    /** Relative positions of lights on the background. */
    private final static Vector2[] ELEMENT_POSITIONS = new Vector2[]{
            new Vector2(0.447f, 0.808f),
            new Vector2(0.259f, 0.642f),
            new Vector2(0.080f, 0.427f),
            new Vector2(0.935f, 0.474f),
            new Vector2(0.232f, 0.311f),
            new Vector2(0.409f, 0.242f),
            new Vector2(0.646f, 0.385f),
            new Vector2(0.764f, 0.355f),
            new Vector2(0.703f, 0.739f),
            new Vector2(0.802f, 0.699f),
            new Vector2(0.585f, 0.708f),
            new Vector2(0.457f, 0.659f),
            new Vector2(0.513f, 0.463f)
    };

    public CandyLandBonusGame() {}

    @Override
    void setup() {
        setupElements();
    }

    @Override
    void setupWinsSection() {
        super.setupWinsSection();
        // Rotation only takes effect on a group with transform enabled. The centred origin turns
        // the panel about its middle instead of its bottom-left corner. -11 degrees here against
        // 11 for the fails panel gives a mirrored tilt.
        winsSection.setTransform(true);
        winsSection.setOrigin(Align.center);
        winsSection.setRotation(-11f);
    }

    @Override
    void setupFailsSection() {
        super.setupFailsSection();
        failsSection.setTransform(true);
        failsSection.setOrigin(Align.center);
        failsSection.setRotation(11f);
    }

    private void setupElements() {
        // The lights are stored in the inherited elements field, so the base game reaches them by
        // index. Element i gets id i, which is also how it lines up with both tables.
        elements = new CandyLandLight[ELEMENT_COUNT];

        for(int i = 0; i < ELEMENT_COUNT; i++)
        {
            CandyLandLight element = new CandyLandLight(i);
            addActor(element);
            // Only the height ratio is given, relative to the background; the width is passed as
            // -1. CandyLandLight takes its auto size from its bulb image.
            element.setSizeRelative(-1, ELEMENT_HEIGHTS[i], background);
            // The table's y is flipped with 1 - y, so element 0's 0.808 is passed as 0.192. x is
            // used as given, and Align.center puts the middle of the light on that point.
            element.setPositionRelative(ELEMENT_POSITIONS[i].x, 1 - ELEMENT_POSITIONS[i].y, Align.center, background);
            elements[i] = element;
        }

        // Bring overlapping lights forward in drawing order
        elements[1].toFront();
        elements[11].toFront();
        elements[10].toFront();
        elements[2].toFront();
        elements[0].toFront();
        elements[4].toFront();
        elements[5].toFront();
        elements[12].toFront();

        // Each toFront call moves a light to the end of the draw order, so the last call wins. All
        // thirteen lights are listed, which leaves 9 drawn topmost and 1 lowest; swapping calls
        // changes which bulb covers its neighbour.
        elements[3].toFront();
        elements[6].toFront();
        elements[7].toFront();
        elements[8].toFront();
        elements[9].toFront();
    }

    @Override
    Settings getSettings() {
        Settings settings = new Settings();
        settings.elementCount = ELEMENT_COUNT;
        settings.maxFails = 3;
        settings.hiddenFailsCount = 5;
        // The wins and fails panels share height, Y and delay values, with X mirrored at 0.02 and
        // 0.98.
        settings.failsUIWidth = -1;
        settings.failsUIHeight = ScreenUtils.getSize(0.3f, 0.2f);
        settings.failsUIX = 0.02f;
        settings.failsUIY = 1.03f;
        settings.failsUIBackground = "bonus-ui-fails-bg";
        settings.failsUIDelay = 0.5f;
        settings.winsUIWidth = -1;
        settings.winsUIHeight = ScreenUtils.getSize(0.3f, 0.2f);
        settings.winsUIX = 0.98f;
        settings.winsUIY = 1.03f;
        settings.winsUIBackground = "bonus-ui-wins-bg";
        settings.winsUIDelay = 0.5f;
        settings.failsUIImageHeight = 0.2f;
        settings.failsUIImageAlignment = Align.bottom;
        settings.failsUIPadding = new Padding(0f, 0.15f, 0.15f, 0.15f);
        settings.winsUIFont = "bonus-numbers-font";
        settings.winsUIFontWidth = 0.6f;
        settings.winsUIFontHeight = 0.2f;
        settings.winsUIFontColor = new Color(0.852f, 0.308f, 0.43f, 1f);
        settings.winsUIFontAlignment = Align.bottom;
        settings.winsUIPadding = new Padding(0f, 0f, 0.15f, 0f);

        return settings;
    }
}
