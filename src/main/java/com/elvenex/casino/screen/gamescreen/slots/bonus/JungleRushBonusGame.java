/*
 * Lays out the Jungle Rush bonus as twelve elements at fixed points over the background and deals
 * them types each round. setup builds the elements and a pool of ten types: each of 1 to 8 once,
 * plus two random extras. resetData shuffles the pool onto elements 0 to 9, gives elements 10 and
 * 11 types 6 and 8, and sizes each element from its type. getSettings gives the layout for the
 * fails and wins displays.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.util.Padding;

public class JungleRushBonusGame extends BonusGame {
    private static final int ELEMENT_COUNT = 12;
    /**
     * Element height as a share of the background, indexed by type - 1.
     */
    private static final float[] ELEMENT_HEIGHTS = new float[]{0.18f, 0.21f, 0.22f, 0.19f, 0.18f, 0.22f, 0.19f, 0.22f};
    /**
     * Bottom-centre anchor of each element on the background, indexed by element id.
     */
    private static final Vector2[] ELEMENT_POSITIONS = new Vector2[]{ new Vector2(0.175f, 0.66f), new Vector2(0.315f, 0.73f), new Vector2(0.44f, 0.79f),
                                                                new Vector2(0.22f, 0.27f), new Vector2(0.56f, 0.51f), new Vector2(0.375f, 0.13f),
                                                                new Vector2(0.53f, 0.23f), new Vector2(0.67f, 0.4f), new Vector2(0.68f, 0.13f),
                                                                new Vector2(0.83f, 0.225f), new Vector2(0.67f, 0.71f), new Vector2(0.78f, 0.42f)};

    private Array<Integer> elementTypes;

    @Override
    void setup() {
        setupElements();
    }

    @Override
    void resetData() {
        super.resetData();
        // The two extra types are drawn once in setupElements, so later rounds only reorder the
        // same ten values.
        elementTypes.shuffle();
        // The pool holds exactly ten entries, so this loop uses all of it.
        for(int i=0; i<10; i++) {
            setElementType(i, elementTypes.get(i));
        }
        // The last two elements always get the same types, and only these two have flat shadows.
        setElementType(10, 6);
        setElementType(11, 8);
    }

    private void setElementType(int id, int type) {
        ((JungleRushBonusElement) elements[id]).setElementType(type);
        // The height comes from the type, so type 3 gives 0.22 of the background.
        elements[id].setSizeRelative(-1, ELEMENT_HEIGHTS[type - 1], background);
    }

    private void setupElements() {
        elementTypes = new Array<>();
        // Eight distinct types plus two random repeats give the ten values that resetData deals.
        for(int i=1; i<=8; i++)
            elementTypes.add(i);
        for(int i=0; i<2; i++)
            elementTypes.add(MathUtils.random(1, 8));
        //setup elements
        elements = new JungleRushBonusElement[ELEMENT_COUNT];
        for(int i=0; i<ELEMENT_COUNT; i++) {
            // Only ids 10 and 11 get a flat shadow.
            JungleRushBonusElement element = new JungleRushBonusElement(i, i >= 10);
            addActor(element);
            // Positions are taken from the background, so it must already be laid out when setup
            // runs.
            element.setPositionRelative(ELEMENT_POSITIONS[i].x, ELEMENT_POSITIONS[i].y, Align.bottom, background);
            elements[i] = element;
        }
    }

    @Override
    Settings getSettings() {
        Settings s = new Settings();
        s.elementCount = ELEMENT_COUNT;
        //settings for ui fails
        s.maxFails = 3;
        s.hiddenFailsCount = 4;
        s.failsUIWidth = 0.25f;
        s.failsUIHeight = 0.12f;
        s.failsUIX = 0.02f;
        s.failsUIY = 0.98f;
        s.failsUIDelay = 0.2f;
        s.failsUIImageHeight = 1f;
        //settings for ui wins
        s.winsUIWidth = 0.23f;
        s.winsUIHeight = -1;
        s.winsUIX = 0.98f;
        s.winsUIY = 0.98f;
        s.winsUIBackground = "bonus-ui-wins-bg";
        s.winsUIDelay = 0.1f;
        s.winsUIFontWidth = 0.8f;
        s.winsUIFontHeight = 0.27f;
        s.winsUIFontColor = Color.BLACK;
        s.winsUIFontAlignment = Align.center;
        s.winsUIPadding = new Padding(0.15f, 0.2f, 0.18f, 0.2f);
        return s;
    }
}
