/*
 * Shows one pick in the Jungle Rush bonus: a typed picture standing on a shadow, with a prize
 * label, a fail image and a passing flash layered over it. resetData brings the picture and shadow
 * to full alpha, hides the label and fail image, and starts a flash countdown. win and fail fade
 * the picture away and float the label or fail image upward, and revealPrize shows the outcome at
 * partial alpha. act fires random flashes until the element is tapped. The type, from 1 to 8,
 * picks the drawable and indexes every per-type table.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;

public class JungleRushBonusElement extends BonusGameElement {
    /**
     * Per-type shadow width and vertical offset, indexed by type - 1. Each table has eight
     * entries, so type must stay within 1 to 8.
     */
    private static final float[] SHADOW_WIDTHS = {0.9f, 1, 1, 1.1f, 1.1f, 0.9f, 1.1f, 1.2f};
    private static final float[] SHADOW_Y = {-0.03f, -0.02f, 0.02f, 0.02f, -0.04f, -0.06f, -0.02f, -0.03f};
    /**
     * Per-type flash centre, passed to setPositionX with Align.center and indexed by type - 1.
     */
    private static final Vector2[] FLASH_POSITIONS = {new Vector2(0.26f, 0.86f), new Vector2(0.20f, 0.5f), new Vector2(0.5f,  0.5f),
                                                      new Vector2(0.35f, 0.85f), new Vector2(0.27f, 0.7f), new Vector2(0.32f, 0.73f),
                                                      new Vector2(0.35f, 0.85f), new Vector2(0.2f, 0.9f)};

    private Image image;
    private Image shadow;
    private Label winLabel;
    private Image failImage;
    private Image flash;

    /**
     * Defaults to 1, so the per-type tables can be indexed before setElementType is first called.
     */
    private int type = 1;
    /**
     * Seconds left until the next flash. A negative value switches the countdown in act off.
     */
    private float randomFlashTime;
    /**
     * When true, the shadow gets a fixed 0.1 height argument instead of -1.
     */
    private final boolean flatShadow;

    public JungleRushBonusElement(int id, boolean flatShadow) {
        super(id);
        this.flatShadow = flatShadow;
        setupShadow();
        setupDrawable();
        setupRandomFlashes();
        setupWinLabel();
        setupFailImage();
    }

    /**
     * Shadow of the element
     */
    private void setupShadow() {
        shadow = new Image("bonus-element-shadow");
        // The shadow and picture start invisible; resetData raises both to full alpha.
        shadow.setAlpha(0);
        addActor(shadow);
    }

    private void setupDrawable() {
        image = new Image();
        image.setSizeRelative(1, 1, this);
        image.setAlpha(0);
        addActor(image);
    }

    private void setupRandomFlashes() {
        flash = new Image();
        flash.setTouchable(Touchable.disabled);
        addActor(flash);
    }

    private void setupWinLabel() {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
    }

    private void setupFailImage() {
        failImage = new Image("bonus-ui-fail-1");
        failImage.setTouchable(Touchable.disabled);
        failImage.setSizeX(-1, 0.13f);
        addActor(failImage);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        //image
        image.setSizeX(-1, -1);
        //shadow
        shadow.setSizeX(SHADOW_WIDTHS[type - 1], flatShadow ? 0.1f : -1);
        shadow.setPositionX(0.5f, SHADOW_Y[type - 1], Align.bottom);
        //fail image
        failImage.setPositionX(0.5f, 0.5f, Align.center);
        //win label
        winLabel.setSizeX(1f, 0.1f * Gdx.graphics.getHeight());
        winLabel.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void resetData() {
        super.resetData();
        // Touch is turned back on because win and fail turn it off.
        setTouchable(Touchable.enabled);
        winLabel.clearActions();
        winLabel.setAlpha(0);
        winLabel.setText(0);
        // The label and fail image are recentred because the moveBy in win and fail lifted them by
        // half their height.
        winLabel.setPositionX(0.5f, 0.5f, Align.center);
        failImage.clearActions();
        failImage.setAlpha(0);
        failImage.setPositionX(0.5f, 0.5f, Align.center);
        image.clearActions();
        image.setAlpha(1);
        shadow.clearActions();
        shadow.setAlpha(1);
        flash.clearActions();
        //setup random flash data
        randomFlashTime = MathUtils.random(0f, 3f);
    }

    @Override
    void win(float winAmount) {
        setTouchable(Touchable.disabled);
        toFront();
        //effects
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin, 1, 0.1f);
        image.clearActions();
        // The picture and shadow take 0.5s to fade, and the label starts after 0.3s, so the two
        // overlap.
        image.addAction(Actions.fadeOut(0.5f));
        shadow.clearActions();
        shadow.addAction(Actions.fadeOut(0.5f));
        //winLabel
        winLabel.setText((long)winAmount);
        // After a 0.3s wait, the label fades in for 0.5s, holds for 0.5s and fades out for 0.5s,
        // for 1.8s in all. Over the first 1.5s of that, it rises by half its height. The fade
        // starts from the zero alpha set in resetData.
        winLabel.addAction(Actions.delay(0.3f,
                Actions.parallel(
                        Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f)),
                        Actions.moveBy(0, winLabel.getHeight() * 0.5f, 1.5f)
                )
        ));
    }

    @Override
    void fail() {
        setTouchable(Touchable.disabled);
        toFront();
        //effects
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);
        image.clearActions();
        image.addAction(Actions.fadeOut(0.5f));
        shadow.clearActions();
        shadow.addAction(Actions.fadeOut(0.5f));
        //failImage
        failImage.clearActions();
        failImage.addAction(Actions.delay(0.3f,
                Actions.parallel(
                        Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(0.5f), Actions.fadeOut(0.2f)),
                        Actions.moveBy(0, failImage.getHeight() * 0.5f, 1.0f)
                )
        ));
    }

    @Override
    void revealPrize(float winAmount) {
        // A zero prize shows only the fail image at 0.75 alpha. Any other prize shows the label at
        // 0.75 and dims the picture and shadow to 0.2.
        if(winAmount == 0) {
            failImage.addAction(Actions.alpha(0.75f, 0.5f));
        } else {
            winLabel.setText((long)winAmount);
            winLabel.addAction(Actions.alpha(0.75f, 0.5f));
            image.clearActions();
            image.addAction(Actions.alpha(0.2f, 0.5f));
            shadow.clearActions();
            shadow.addAction(Actions.alpha(0.2f, 0.5f));
        }
    }

    public void setElementType(int elementType) {
        this.type = elementType;
        // The drawable name is built from the type, so type 3 gives "bonus-element-3".
        image.setDrawable("bonus-element-" + type);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Counting only runs while the timer is non-negative, so the -1 set below stops flashes
        // until resetData sets a new time.
        if(randomFlashTime >= 0) {
            randomFlashTime -= delta;
            if(randomFlashTime <= 0) {
                if(!hasTapped()) {
                    // After a flash, the next one comes in 2 to 5 seconds.
                    randomFlashTime = MathUtils.random(2f, 5f);
                    flash.setDrawable("flash-" + MathUtils.random(1, 3));
                    // The flash grows from scale 0 to 1 over 0.4s with sineOut easing, then fades
                    // over 0.2s.
                    flash.setScale(0);
                    flash.setAlpha(1);
                    flash.setSizeX(-1, MathUtils.random(0.3f, 0.6f));
                    // The origin is set after sizing so that the scale grows from the flash's
                    // middle.
                    flash.setOrigin(Align.center);
                    Vector2 position = FLASH_POSITIONS[type - 1];
                    flash.setPositionX(position.x, position.y, Align.center);
                    flash.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f, Interpolation.sineOut), Actions.fadeOut(0.2f)));
                } else {
                    randomFlashTime = -1;
                }
            }
        }
    }

    @Override
    public float getAutoWidth(float parentHeight) {
        // Auto sizing goes to the picture, so layout follows the current drawable's proportions.
        return image.getAutoWidth(parentHeight);
    }

    @Override
    public float getAutoHeight(float parentWidth) {
        return image.getAutoHeight(parentWidth);
    }
}
