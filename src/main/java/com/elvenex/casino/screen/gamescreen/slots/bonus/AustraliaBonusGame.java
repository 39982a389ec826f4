/*
 * Builds a scene of eleven pickable elements layered between background images, and supplies the
 * rule and layout settings that the BonusGame base reads. setup runs from the base constructor, so
 * the elements get ids 0 to 10 in creation order, and those ids index the shuffled prize table.
 * When a round starts, a cup image covering the tower slides off screen to expose the tower
 * elements. Both counter panels swing gently from their top edge, out of step with each other.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.util.Padding;
import com.elvenex.casino.util.ScreenUtils;

public class AustraliaBonusGame extends BonusGame {
    /**
     * Must equal the number of createElement calls in setupElements: five on the tower, the flag
     * and five shells.
     */
    private static final int ELEMENT_COUNT = 11;

    /**
     * Assigned in setup, which runs from the BonusGame constructor before this class's field
     * initializers. Giving cup, tower or setupElementId an initializer would overwrite the values
     * set there.
     */
    private Image cup;
    private Image tower;

    private int setupElementId;

    @Override
    void setup() {
        setupElements();
    }

    private void setupElements() {
        // Replaces the array the base constructor made; createElement fills it in creation order.
        elements = new AustraliaBonusElement[ELEMENT_COUNT];

        // Wall back
        Image wallBack = new Image("bonus-wall-back-1");
        // Actors draw in the order they are added, so this wall sits behind everything added after
        // it.
        wallBack.setSizeRelative(1f, -1f, background);
        wallBack.setPositionRelative(0.5f, 0f, Align.bottom, background);
        wallBack.setTouchable(Touchable.disabled);
        addActor(wallBack);

        // Tower
        tower = new Image("bonus-tower-1");
        tower.setSizeRelative(0.38f, -1f, background);
        tower.setPositionRelative(0.553f, 0.45f, Align.center, background);
        tower.setTouchable(Touchable.disabled);
        addActor(tower);

        //Tower elements
        AustraliaBonusElement bigShell = createElement("bonus-big-shell");
        // Tower pieces are laid out as fractions of the tower's bounds rather than the
        // background's.
        bigShell.setSizeRelative(0.87f, -1f, tower);
        bigShell.setPositionRelative(0.56f, 0.01f, Align.bottom, tower);

        AustraliaBonusElement stone1 = createElement("bonus-stone-1");
        stone1.setSizeRelative(0.21f, -1f, tower);
        stone1.setPositionRelative(0.26f, 0.78f, Align.center, tower);

        AustraliaBonusElement stone2 = createElement("bonus-stone-2");
        stone2.setSizeRelative(0.28f, -1f, tower);
        stone2.setPositionRelative(0.5f, 0.73f, Align.center, tower);

        AustraliaBonusElement stone3 = createElement("bonus-stone-3");
        stone3.setSizeRelative(0.22f, -1f, tower);
        stone3.setPositionRelative(0.75f, 0.77f, Align.center, tower);

        AustraliaBonusElement star = createElement("bonus-star");
        star.setSizeRelative(0.64f, -1f, tower);
        star.setPositionRelative(0.5f, 0.93f, Align.center, tower);

        // Tower cup
        cup = new Image("bonus-tower-0");
        // Added after the tower elements and slightly larger than the tower, so it covers them
        // until start lifts it away.
        cup.setSizeRelative(1.01f, 1.01f, tower);
        addActor(cup);

        // Stick
        Image stick = new Image("bonus-stick");
        stick.setSizeRelative(0.048f, -1f, background);
        stick.setPositionRelative(0.38f, 0.3f, Align.bottom, background);
        stick.setTouchable(Touchable.disabled);
        addActor(stick);

        // Flag
        AustraliaBonusElement flag = createElement("bonus-flag");
        flag.setSizeRelative(0.129f, -1f, background);
        // The flag is sized against the background but anchored to the top right of the stick.
        flag.setPositionRelative(0.8f, 1f, Align.topRight, stick);

        // Wall front
        Image wallFront = new Image("bonus-wall-front-1");
        wallFront.setSizeRelative(1f, -1f, background);
        wallFront.setPositionRelative(0.5f, 0f, Align.bottom, background);
        wallFront.setTouchable(Touchable.disabled);
        addActor(wallFront);

        // Shells
        AustraliaBonusElement shell1 = createElement("bonus-shell-1");
        // The shells are added after the front wall, so they draw over it.
        shell1.setSizeRelative(0.1f, -1f, background);
        shell1.setPositionRelative(0.125f, 0.38f, Align.center, background);

        AustraliaBonusElement shell2 = createElement("bonus-shell-2");
        shell2.setSizeRelative(0.15f, -1f, background);
        shell2.setPositionRelative(0.22f, 0.32f, Align.center, background);

        AustraliaBonusElement shell3 = createElement("bonus-shell-3");
        shell3.setSizeRelative(0.16f, -1f, background);
        shell3.setPositionRelative(0.38f, 0.22f, Align.center, background);

        AustraliaBonusElement shell4 = createElement("bonus-shell-4");
        shell4.setSizeRelative(0.15f, -1f, background);
        shell4.setPositionRelative(0.755f, 0.26f, Align.center, background);

        AustraliaBonusElement shell5 = createElement("bonus-shell-5");
        shell5.setSizeRelative(0.1f, -1f, background);
        shell5.setPositionRelative(0.865f, 0.36f, Align.center, background);
    }

    private AustraliaBonusElement createElement(String drawable) {
        // The id is both the index into elements and the index into the base's prize table, so ids
        // must run from 0 with no gaps.
        AustraliaBonusElement element = new AustraliaBonusElement(setupElementId, drawable);
        addActor(element);
        elements[setupElementId] = element;
        setupElementId++;
        return element;
    }

    @Override
    void start() {
        super.start();

        // Each round snaps the cup back onto the tower, then slides it up to the screen height
        // over 1 s with an accelerating ease.
        cup.setPositionRelative(0.5f, 0f, Align.bottom, tower);
        cup.addAction(Actions.moveTo(
                cup.getX(), Gdx.graphics.getHeight(), 1f, Interpolation.exp5In));
    }

    @Override
    void setupFailsSection() {
        super.setupFailsSection();

        failsSection.setTransform(true);
        failsSection.setOrigin(Align.top);
        // Starting at -2 degrees and rotating +4 then -4 every 2.5 s makes the panel swing between
        // -2 and +2 around its top edge.
        failsSection.setRotation(-2f);
        failsSection.addAction(Actions.forever(Actions.sequence(
                Actions.rotateBy(4f, 2.5f, Interpolation.sine),
                Actions.rotateBy(-4f, 2.5f, Interpolation.sine))));
        // Advancing the actions by 0.1 s here and by 1.5 s for the wins panel starts the two
        // swings out of step.
        failsSection.act(0.1f);
    }

    @Override
    void setupWinsSection() {
        super.setupWinsSection();

        winsSection.setTransform(true);
        winsSection.setOrigin(Align.top);
        winsSection.setRotation(-2f);
        winsSection.addAction(Actions.forever(Actions.sequence(
                Actions.rotateBy(4f, 2.5f, Interpolation.sine),
                Actions.rotateBy(-4f, 2.5f, Interpolation.sine))));
        winsSection.act(1.5f);
    }

    @Override
    Settings getSettings() {
        Settings settings = new Settings();

        settings.elementCount = ELEMENT_COUNT;
        // With 11 elements and 5 hidden fails, 6 elements hold prizes. The round ends after 3
        // fails or once all 6 prizes are found.
        settings.maxFails = 3;
        settings.hiddenFailsCount = 5;

        // Fails UI
        settings.failsUIWidth = -1f;
        settings.failsUIHeight = ScreenUtils.getSize(0.3f, 0.17f);
        settings.failsUIX = 0.02f;
        settings.failsUIY = 1f + 0.03f;
        settings.failsUIBackground = "bonus-ui-fails-bg";
        settings.failsUIDelay = 0.5f;
        settings.failsUIImageHeight = 0.2f;
        settings.failsUIImageAlignment = Align.bottom;
        settings.failsUIPadding = new Padding(0f, 0.2f, 0.15f, 0.2f);

        // Wins UI
        settings.winsUIWidth = -1f;
        settings.winsUIHeight = ScreenUtils.getSize(0.3f, 0.17f);
        settings.winsUIX = 1f - 0.02f;
        settings.winsUIY = 1f + 0.03f;
        settings.winsUIBackground = "bonus-ui-wins-bg";
        settings.winsUIDelay = 0.5f;
        settings.winsUIFont = "bonus-numbers-font";
        settings.winsUIFontWidth = 0.6f;
        settings.winsUIFontHeight = 0.3f;
        settings.winsUIFontColor = new Color(0.4f, 0.137f, 0.031f, 1f);
        settings.winsUIFontAlignment = Align.bottom;
        settings.winsUIPadding = new Padding(0f, 0.2f, 0.05f, 0.2f);

        return settings;
    }
}
