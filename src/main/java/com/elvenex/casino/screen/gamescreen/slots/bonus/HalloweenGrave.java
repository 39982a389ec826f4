/*
 * A grave element whose image starts as the closed variant of its type and fades to the open
 * variant when picked, then shows either a rising prize or a fail marker. Each reset nudges it up
 * to 5% of its size away from its base position and tilts the image. setPosition keeps that base,
 * so the jitter never accumulates. Width and height conversions use the proportions of one shared
 * base drawable.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.FadingImage;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.util.Util;

public class HalloweenGrave extends BonusGameElement {
    /**
     * Loaded from the skin when the class is first initialised, so CasinoGame.skin must already
     * hold its drawables by then.
     */
    public final static Drawable BASE_DRAWABLE;

    private FadingImage background;
    private Label winLabel;
    private Image failImage;
    private int graveType;
    private float baseX, baseY;

    public HalloweenGrave(int id, float width)
    {
        super(id);
        setSizeX(width, -1f);
        setOrigin(Align.center);
        setupBackground();
        setupWinLabel();
        setupRevealedFail();
    }

    private void setupBackground()
    {
        // The image sits in its own transformed wrapper, so resetData can rotate it without
        // turning the label or the fail marker.
        BaseWidgetGroup wrapper = new BaseWidgetGroup();
        addActor(wrapper);
        wrapper.setSizeX(-1f, -1f);
        wrapper.setOrigin(Align.center);
        wrapper.setTransform(true);

        background = new FadingImage();
        wrapper.addActor(background);
        background.setSizeX(-1f, -1f);
        background.setOrigin(Align.center);
    }

    private void setupWinLabel()
    {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
        winLabel.setSizeX(0.9f, 0.6f);
    }

    private void setupRevealedFail()
    {
        failImage = new Image("bonus-ui-fail-1");
        addActor(failImage);
        failImage.setTouchable(Touchable.disabled);
        failImage.setSizeX(0.4f, -1f);
        failImage.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void resetData()
    {
        super.resetData();
        // Calls super directly so the jittered position does not overwrite baseX and baseY. For a
        // 100×150 grave, the offset is up to 5 pixels across and 7.5 pixels up or down.
        super.setPosition(baseX + getWidth() * MathUtils.random(-0.05f, 0.05f),
                baseY + getHeight() * MathUtils.random(-0.05f, 0.05f));
        // Only the wrapper rotates, by a whole number of degrees from -20 to 20 inclusive.
        background.getParent().setRotation(MathUtils.random(-20, 20));
        winLabel.setAlpha(0f);
        winLabel.setPositionX(0.5f, 0.5f, Align.center);
        failImage.setAlpha(0f);
        failImage.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    void win(float prize)
    {
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin);
        // For type 2, bonus-grave-2-0 gives way to bonus-grave-2-1 over 0.5s. The label waits the
        // same 0.5s, so it appears once the grave is open.
        background.fadeTo(String.format("bonus-grave-%d-1", graveType), 0.5f);
        winLabel.clearActions();
        winLabel.setText(Util.formatCredits(prize));
        winLabel.addAction(Actions.delay(0.5f, Actions.parallel(
                Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f)),
                Actions.moveBy(0f, winLabel.getHeight() * 0.5f, 1.5f))));
    }

    @Override
    void fail()
    {
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);
        background.fadeTo(String.format("bonus-grave-%d-1", graveType), 0.5f);
        failImage.clearActions();
        failImage.addAction(Actions.delay(0.5f, Actions.parallel(
                Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(0.5f), Actions.fadeOut(0.2f)),
                Actions.moveBy(0f, failImage.getHeight() * 0.5f, 1f))));
    }

    @Override
    void revealPrize(float prize)
    {
        // Zero marks a fail and shows the marker at full opacity. A prize fades in to 70% over 1s
        // instead.
        if(prize == 0f)
        {
            failImage.clearActions();
            failImage.addAction(Actions.fadeIn(0.5f));
        }
        else
        {
            winLabel.clearActions();
            winLabel.setText(Util.formatCredits(prize));
            winLabel.addAction(Actions.alpha(0.7f, 1f));
        }
    }

    public void setGraveType(int graveType)
    {
        this.graveType = graveType;
        background.setDrawable(String.format("bonus-grave-%d-0", graveType));
    }

    @Override
    public void setPosition(float x, float y)
    {
        // Every call records the base. The jittered position set in resetData does not pass through here.
        super.setPosition(x, y);
        baseX = x;
        baseY = y;
    }

    @Override
    public float getAutoWidth(float actorHeight)
    {
        // If the drawable's minimum size is 200 by 300, an actor 150 tall gets a width of 100.
        return actorHeight/BASE_DRAWABLE.getMinHeight() * BASE_DRAWABLE.getMinWidth();
    }

    @Override
    public float getAutoHeight(float actorWidth)
    {
        return actorWidth/BASE_DRAWABLE.getMinWidth() * BASE_DRAWABLE.getMinHeight();
    }

    static
    {
        BASE_DRAWABLE = CasinoGame.skin.getDrawable("bonus-grave-1-0");
    }
}
