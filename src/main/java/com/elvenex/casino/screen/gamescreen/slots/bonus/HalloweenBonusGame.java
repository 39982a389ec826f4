/*
 * Lays out twelve graves as a four-by-three grid. On every start it deals each grave one of three
 * grave types, so each type lands on exactly four graves in a new random order. The wins and fails
 * panels bob up and down forever with slightly different periods. start reads the type list that
 * setupElements builds during setup.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.util.Padding;
import com.elvenex.casino.util.ScreenUtils;

public class HalloweenBonusGame extends BonusGame {
    private final static int ELEMENT_COUNT = 12;
    private final static int COLS = 4;
    private final static int ROWS = 3;

    private Array<Integer> graveTypes;

    @Override
    void setup()
    {
        setupElements();
    }

    @Override
    void setupFailsSection()
    {
        super.setupFailsSection();
        // Each leg moves 5% of the panel's height as measured at setup, over 3s with a sine ease.
        // Going up and then back down keeps the net drift at zero.
        failsSection.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0f, failsSection.getHeight() * 0.05f, 3f, Interpolation.sine),
                Actions.moveBy(0f, -failsSection.getHeight() * 0.05f, 3f, Interpolation.sine))));
    }

    @Override
    void setupWinsSection()
    {
        super.setupWinsSection();
        // The wins panel moves down first and takes 2.8s per leg, so the two panels drift out of
        // step.
        winsSection.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0f, -winsSection.getHeight() * 0.05f, 2.8f, Interpolation.sine),
                Actions.moveBy(0f, winsSection.getHeight() * 0.05f, 2.8f, Interpolation.sine))));
    }

    @Override
    void start()
    {
        super.start();
        // Shuffling the twelve values (four each of 1, 2 and 3) gives each grave a type. The list
        // must hold ELEMENT_COUNT entries for get(i) to stay in range.
        graveTypes.shuffle();
        for(int i = 0; i < ELEMENT_COUNT; i++)
            ((HalloweenGrave)elements[i]).setGraveType(graveTypes.get(i));
    }

    private void setupElements()
    {
        graveTypes = new Array<>();
        for(int i = 1; i <= 3; i++)
            for(int j = 0; j < 4; j++)
                graveTypes.add(i);

        elements = new HalloweenGrave[ELEMENT_COUNT];
        // The grid spans 60% of the background's width and 87% of its height. Each cell is a
        // quarter of that width and a third of that height, and a grave takes 97% of a cell's
        // width, with its height from the base drawable's proportions.
        float maxWidth = background.getWidth() * 0.6f;
        float maxHeight = background.getHeight() * 0.87f;
        float offsetX = maxWidth / COLS, offsetY = maxHeight / ROWS;
        float ewidth = maxWidth/COLS * 0.97f;
        float eheight = ewidth / HalloweenGrave.BASE_DRAWABLE.getMinWidth() * HalloweenGrave.BASE_DRAWABLE.getMinHeight();
        // If three graves that tall would overflow, height decides instead: each grave is 103% of
        // a row's height, so rows overlap slightly, and the width follows the same proportions.
        if(ROWS * eheight > maxHeight)
        {
            eheight = offsetY * 1.03f;
            ewidth = eheight / HalloweenGrave.BASE_DRAWABLE.getMinHeight() * HalloweenGrave.BASE_DRAWABLE.getMinWidth();
        }
        // Of the spare room in this actor, 53% of the width goes to the left of the grid and 45%
        // of the height goes below it.
        float startX = (getWidth() - COLS * offsetX) * 0.53f;
        float startY = (getHeight() - ROWS * offsetY) * 0.45f;
        for(int i = 0; i < ELEMENT_COUNT; i++)
        {
            HalloweenGrave element = new HalloweenGrave(i, ewidth);
            // With COLS 4, the row value is 2, 1, 0, so ids 0–3 form the top row.
            float x = i % COLS, y = COLS - (i / COLS) - 2;
            x = startX + offsetX * x;
            y = startY + offsetY * y;
            element.setPosition(x, y);
            addActor(element);
            elements[i] = element;
        }
    }

    @Override
    Settings getSettings()
    {
        Settings settings = new Settings();
        settings.elementCount = ELEMENT_COUNT;
        settings.maxFails = 3;
        settings.hiddenFailsCount = 4;
        settings.failsUIWidth = -1f;
        settings.failsUIHeight = ScreenUtils.getSize(0.3f, 0.2f);
        settings.failsUIX = 0.02f;
        settings.failsUIY = 1.03f;
        settings.failsUIBackground = "bonus-ui-fails-bg";
        settings.failsUIDelay = 0.5f;
        settings.winsUIWidth = -1f;
        settings.winsUIHeight = ScreenUtils.getSize(0.3f, 0.2f);
        settings.winsUIX = 0.98f;
        settings.winsUIY = 1.03f;
        settings.winsUIBackground = "bonus-ui-wins-bg";
        settings.winsUIDelay = 0.5f;
        settings.failsUIImageHeight = 0.2f;
        settings.failsUIImageAlignment = Align.bottom;
        settings.failsUIPadding = new Padding(0f, 0.2f, 0.3f, 0.2f);
        settings.winsUIFont = "bonus-numbers-font";
        settings.winsUIFontWidth = 0.6f;
        settings.winsUIFontHeight = 0.3f;
        settings.winsUIFontColor = new Color(0f, 0f, 0f, 0.7f);
        settings.winsUIFontAlignment = Align.bottom;
        settings.winsUIPadding = new Padding(0.2f);
        return settings;
    }
}
