/*
 * One bottle in the Wild West bonus. It shows a static image until it is won, then it breaks into
 * a Spine animation and floats the formatted prize above it. win starts a 0.3s timer. act counts
 * it down, then marks the bottle broken and fades the image. draw only advances and renders the
 * skeleton once the bottle is broken. resetData restores the unbroken image and rewinds the break
 * animation, fail does nothing, and revealPrize shows the amount at 0.7 alpha.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.SpinePrefixedAttachmentLoader;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.util.Util;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class WildWestBottle extends BonusGameElement {
    /**
     * Reference art size. The constructor keeps its aspect, so a height of 100 gives a width of
     * about 34.6.
     */
    private static final float WIDTH = 65.26f, HEIGHT = 188.37f;

    private Image bottle;
    private Label winLabel;

    private final SkeletonRenderer renderer = new SkeletonRenderer();
    private Skeleton skeleton;
    private AnimationState skeletonState;
    /**
     * Positive while the bottle is waiting to break; act counts it down.
     */
    private float breakTimer;
    /**
     * Once true, draw renders the skeleton and act stops counting.
     */
    private boolean broken;

    public WildWestBottle(int id, float height) {
        super(id);
        setSize(height / HEIGHT * WIDTH, height);
        setupSpineAnimation();
        setupWinLabel();
    }

    private void setupSpineAnimation() {
        String prefix = CasinoGame.game.slots.getCategory().getId() + "/";

        // Texture atlas holding the skeleton attachments
        TextureAtlas atlas = CasinoGame.assets.get(CasinoGame.game.slots.getFileHandle(prefix + "img/images.atlas").path(), TextureAtlas.class);

        SkeletonJson json = new SkeletonJson(new SpinePrefixedAttachmentLoader("bonus_", atlas));
        // Same 15% enlargement over the actor width that the bandit uses.
        json.setScale(getWidth() / WIDTH * 1.15f);
        SkeletonData skeletonData = json.readSkeletonData(CasinoGame.game.slots.getFileHandle(prefix + "img/bonus-bottle.json"));
        //create skeleton
        skeleton = new Skeleton(skeletonData);
        //create skeleton state
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        skeletonState = new AnimationState(stateData);
        //create bottle
        bottle = new Image("bonus_bottle_normal");
        // The bottle image is 90% of the element's height and is anchored at the bottom centre.
        bottle.setSizeX(-1, getHeight() * 0.9f);
        addActor(bottle);
        bottle.setPositionX(0.5f, 0, Align.bottom);
    }

    private void setupWinLabel() {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
        winLabel.setSizeX(1.5f, 0.3f);
    }

    @Override
    public void resetData() {
        super.resetData();
        broken = false;
        bottle.setAlpha(1);
        winLabel.setAlpha(0);
        winLabel.setPositionX(0.5f, 0.5f, Align.center);

        // The break animation is set once, without looping. Since draw only updates it while
        // broken, it stays at its start until the bottle breaks.
        skeletonState.clearTracks();
        skeletonState.setAnimation(0, "animation", false);
        // The bones return to the setup pose so that no frame of the previous break is left
        // showing.
        skeleton.setToSetupPose();
    }

    @Override
    void win(float winAmount) {
        //break bottle
        CasinoGame.game.slots.playSound("bonus-game-bottle", 1, 0.3f);
        // The bottle breaks 0.3s after the tap, and the label follows 0.2s later, after its 0.5s
        // delay.
        breakTimer = 0.3f;
        //win label
        winLabel.clearActions();
        // Util.formatCredits formats the prize text.
        winLabel.setText(Util.formatCredits(winAmount));
        winLabel.addAction(Actions.delay(0.5f,
                Actions.parallel(
                        Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f)),
                        Actions.moveBy(0, winLabel.getHeight() * 0.5f, 1.5f)
                )
        ));
    }

    @Override
    void fail() {
        //empty
    }

    @Override
    void revealPrize(float winAmount) {
        winLabel.clearActions();
        winLabel.setText(Util.formatCredits(winAmount));
        // Fades to 0.7 alpha over one second.
        winLabel.addAction(Actions.alpha(0.7f, 1));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(!broken) {
            //update timer
            if(breakTimer > 0) {
                breakTimer -= delta;
                if(breakTimer <= 0) {
                    broken = true;
                    //hide bottle
                    bottle.addAction(Actions.fadeOut(0.1f));
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The skeleton is drawn before the children, so the label stays above the shards.
        if(broken) {
            //draw spine animation
            skeletonState.update(Gdx.graphics.getDeltaTime());
            skeletonState.apply(skeleton);
            skeleton.updateWorldTransform();
            skeleton.getColor().set(1, 1, 1, parentAlpha);
            batch.end();
            CasinoGame.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
            CasinoGame.polygonBatch.begin();
            renderer.draw(CasinoGame.polygonBatch, skeleton);
            CasinoGame.polygonBatch.end();
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The skeleton root is kept at the horizontal centre of the bottom edge, as with the
        // bandit.
        skeleton.setPosition(getWidth() * 0.5f + x, y);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        skeleton.setPosition(getX() + getWidth() * 0.5f, getY());
    }
}
