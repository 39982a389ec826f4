/*
 * Builds a bonus round of fifteen mushrooms laid over the background, each sized and placed from
 * fixed fractions of the background, and tilts the wins and fails panels in opposite directions.
 * The base class calls setup and the section hooks and reads getSettings for the element count,
 * the fail limit and the panel layout. Entry i of the height and position tables belongs to the
 * mushroom with id i.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.util.Padding;

public class FantasyForestBonusGame extends BonusGame {
    private final static int ELEMENT_COUNT = 15;
    /**
     * Heights are fractions of the background height, one per element id. Both tables must hold
     * ELEMENT_COUNT entries, or setupElements reads past their end.
     */
    private final static float[] ELEMENT_HEIGHTS =
            {0.25f, 0.25f, 0.36f, 0.18f, 0.13f, 0.22f, 0.12f, 0.085f, 0.09f, 0.165f, 0.16f, 0.27f, 0.175f, 0.18f, 0.1f};
    private final static Vector2[] ELEMENT_POSITIONS =
            {new Vector2(0.06f, 0.07f), new Vector2(0.55f, 0.15f), new Vector2(0.38f, 0.05f), new Vector2(0.23f, 0.29f),
             new Vector2(0.46f, 0.39f), new Vector2(0.11f, 0.4f), new Vector2(0.77f, 0.55f), new Vector2(0.62f, 0.6f),
             new Vector2(0.25f, 0.6f), new Vector2(0.64f, 0.37f), new Vector2(0.485f, 0.7f), new Vector2(0.75f, 0.07f),
             new Vector2(0.295f, 0.45f), new Vector2(0.89f, 0.38f), new Vector2(0.01f, 0.35f)};

    @Override
    void setup()
    {
        setupElements();
    }

    @Override
    void setupWinsSection()
    {
        super.setupWinsSection();
        // Transform must be on for the group's rotation to change how it draws. The center origin
        // makes it turn in place, here 6 degrees one way and the fails panel 6 degrees the other.
        winsSection.setTransform(true);
        winsSection.setOrigin(Align.center);
        winsSection.setRotation(-6f);
    }

    @Override
    void setupFailsSection()
    {
        super.setupFailsSection();
        failsSection.setTransform(true);
        failsSection.setOrigin(Align.center);
        failsSection.setRotation(6f);
    }

    private void setupElements()
    {
        elements = new FantasyForestMushroom[ELEMENT_COUNT];
        for (int i = 0; i < ELEMENT_COUNT; i++)
        {
            FantasyForestMushroom element = new FantasyForestMushroom(i);
            addActor(element);
            // Only the height is fixed, as a fraction of the background. Id 2, for example, is
            // 0.36 of the background tall, and its bottom-left corner sits 38% across and 5% up.
            element.setSizeRelative(-1f, ELEMENT_HEIGHTS[i], background);
            element.setPositionRelative(ELEMENT_POSITIONS[i].x, ELEMENT_POSITIONS[i].y, Align.bottomLeft, background);
            elements[i] = element;
        }
    }

    @Override
    Settings getSettings()
    {
        Settings settings = new Settings();
        settings.elementCount = ELEMENT_COUNT;
        settings.maxFails = 3;
        settings.hiddenFailsCount = 6;
        settings.failsUIWidth = 0.23f;
        settings.failsUIHeight = -1f;
        settings.failsUIX = 0.02f;
        settings.failsUIY = 0.98f;
        settings.failsUIBackground = "bonus-ui-fails-bg";
        settings.failsUIDelay = 0.5f;
        settings.failsUIImageHeight = 0.3f;
        settings.failsUIImageAlignment = Align.bottom;
        settings.failsUIPadding = new Padding(0.15f, 0.2f, 0.18f, 0.2f);
        settings.winsUIWidth = 0.23f;
        settings.winsUIHeight = -1f;
        settings.winsUIX = 0.98f;
        settings.winsUIY = 0.98f;
        settings.winsUIBackground = "bonus-ui-wins-bg";
        settings.winsUIDelay = 0.5f;
        settings.winsUIFont = "bonus-numbers-font";
        settings.winsUIFontWidth = 0.8f;
        settings.winsUIFontHeight = 0.27f;
        settings.winsUIFontColor = new Color(0.65f, 0.454f, 0.255f, 1f);
        settings.winsUIFontAlignment = Align.bottom;
        settings.winsUIPadding = new Padding(0.15f, 0.2f, 0.15f, 0.2f);
        return settings;
    }
}
