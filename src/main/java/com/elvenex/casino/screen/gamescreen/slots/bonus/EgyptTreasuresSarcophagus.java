/*
 * Plays one sarcophagus of the egypt treasures board as a Spine skeleton, with a win label, a fail
 * mark and random flash images as child actors. The constructor loads the skeleton for the current
 * slots category, builds the children and ends with resetData, which poses the skeleton on the
 * first frame of show_mummy and holds it there. A tap reaches win or fail through
 * BonusGameElement; these unpause the skeleton and queue animations. draw advances the animation
 * each frame and renders the skeleton with a separate polygon batch before the children, while act
 * spawns flashes until the element is tapped.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.SpinePrefixedAttachmentLoader;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Single element in the egypt treasures bonus game.
 * Elements of this type display a sarcophagus over the background from an animation.
 * On win, the animation plays and returns a hidden coin amount.
 */
public class EgyptTreasuresSarcophagus extends BonusGameElement {
    /**
     * Reference size of the sarcophagus art. An element of width 200 gets height 200 / 394.84 ×
     * 350.63 ≈ 177.6, and the skeleton scale uses the same width ratio.
     */
    public static final float WIDTH = 394.84f;
    public static final float HEIGHT = 350.63f;

    private final SkeletonRenderer renderer = new SkeletonRenderer();
    private Skeleton skeleton;
    private AnimationState skeletonState;

    /**
     * While this is true, draw does not advance the animation, so the reset pose stays still.
     */
    private boolean paused = true;

    private Image flash;
    /**
     * Points within the element, relative to its size, where a flash can be centred; one is picked
     * at random for each flash.
     */
    private final static Vector2[] possibleFlashPositions = new Vector2[]{
            new Vector2(0.1f, 0.9f),
            new Vector2(0.7f, 0.2f),
            new Vector2(0.5f, 0.5f),
            new Vector2(0.7f, 0.15f)
    };

    private Label winLabel;
    private Image revealedFail;

    private float randomFlashTime;

    public EgyptTreasuresSarcophagus(int id, float width) {
        super(id);
        setSize(width, (width / WIDTH) * HEIGHT);
        setupSpineAnimation();
        setupRandomFlashes();
        setupWinLabel();
        setupRevealedFail();
        // Must run last, because it uses the skeleton state, label, fail mark and flash created
        // above.
        resetData();
    }

    private void setupSpineAnimation() {
        // The skeleton and atlas files live under a folder named by the current slots category id.
        // The atlas is fetched from the asset manager, so it must already be loaded.
        String basePath = CasinoGame.game.slots.getCategory().getId() + "/";
        SkeletonJson json = new SkeletonJson(
                new SpinePrefixedAttachmentLoader("bonus-mummy_",
                        CasinoGame.assets.get(CasinoGame.game.slots.getFileHandle(basePath + "img/images.atlas").path(), TextureAtlas.class)));
        // At this width ratio the skeleton is drawn 15% larger than the element box.
        json.setScale((getWidth() / WIDTH) * 1.15f);
        SkeletonData skeletonData = json.readSkeletonData(CasinoGame.game.slots.getFileHandle(basePath + "img/bonus-mummy.json"));
        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        // Switching between show_mummy and mummy_idle blends over 0.2 s in both directions.
        stateData.setMix("show_mummy", "mummy_idle", 0.2f);
        stateData.setMix("mummy_idle", "show_mummy", 0.2f);
        skeletonState = new AnimationState(stateData);
    }

    private void setupRandomFlashes() {
        flash = new Image();
        flash.setTouchable(Touchable.disabled);
        addActor(flash);
    }

    private void setupWinLabel() {
        winLabel = new Label("0", "bonus-numbers-font2", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);

        winLabel.setSizeX(0.9f, 0.6f);
    }

    private void setupRevealedFail() {
        revealedFail = new Image("bonus-ui-fail-1");
        addActor(revealedFail);
        revealedFail.setTouchable(Touchable.disabled);
        revealedFail.setSizeX(-1, 0.6f);
        revealedFail.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void resetData() {
        super.resetData();

        paused = true;

        // clearTracks, setAnimation and the setup pose, followed by a tiny update and apply, leave
        // the skeleton at the start of show_mummy. paused keeps it there until win or fail.
        skeletonState.clearTracks();
        skeletonState.setAnimation(0, "show_mummy", false);
        skeleton.setToSetupPose();
        skeletonState.update(0.001f);
        skeletonState.apply(skeleton);

        winLabel.setAlpha(0);
        winLabel.setText(0);
        // Restoring the label position undoes the half-height rise that win applies.
        winLabel.setPositionX(0.5f, 0.8f, Align.center);

        revealedFail.setAlpha(0);
        flash.clearActions();
        // The first flash comes 0 to 3 seconds after reset.
        randomFlashTime = MathUtils.random(0, 3f);
    }

    @Override
    void win(float amount) {
        paused = false;
        skeletonState.clearTracks();
        // The win animation replaces anything queued and is applied at once. The label appears
        // after 0.5 s for a 1.5 s fade in, hold and fade out while rising half its height.
        skeletonState.addAnimation(0, "show_empty", false, 0);
        skeletonState.apply(skeleton);
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin, 1f, 0.5f);

        winLabel.setText((long)amount);
        winLabel.addAction(delay(0.5f, (parallel(sequence(fadeIn(0.5f), delay(0.5f), fadeOut(0.5f)),
                moveBy(0, winLabel.getHeight() * 0.5f, 1.5f)))));
    }

    @Override
    void fail() {
        paused = false;
        skeletonState.clearTracks();
        // show_mummy plays once and mummy_idle is queued behind it to loop, blended by the 0.2 s
        // mix set in setupSpineAnimation.
        skeletonState.addAnimation(0, "show_mummy", false, 0);
        skeletonState.addAnimation(0, "mummy_idle", true, 0);
        skeletonState.apply(skeleton);
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);
    }

    @Override
    void revealPrize(float amount) {
        // An amount of 0 is shown by the fail mark at 0.75 alpha; any other amount is shown by the
        // label at the same alpha.
        if(amount == 0) {
            revealedFail.addAction(alpha(0.75f, 0.5f));
        }
        else
        {
            winLabel.setText((long)amount);
            winLabel.addAction(alpha(0.75f, 0.5f));
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Keeps the skeleton root at 45% of the element's width and 40% of its height. Both
        // overloads must do this, or the skeleton and the children drift apart.
        skeleton.setPosition(x + getWidth() * 0.45f, y + getHeight() * 0.4f);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        // Uses getX and getY because the alignment changes the final position.
        skeleton.setPosition(getX() + getWidth() * 0.45f, getY() + getHeight() * 0.4f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A negative timer means flashes are off. An untapped element schedules its next flash 1
        // to 3 s ahead and shows one of flash-1 to flash-3 at a random size and point, growing
        // from scale 0 over 0.4 s and then fading out over 0.2 s. A tapped element turns flashes
        // off until resetData.
        if(randomFlashTime >= 0) {
            randomFlashTime -= delta;
            if(randomFlashTime <= 0) {
                if(!hasTapped()) {
                    randomFlashTime = MathUtils.random(1, 3f);

                    flash.setDrawable("flash-" + MathUtils.random(1, 3));
                    flash.setScale(0);
                    flash.setAlpha(1);
                    flash.setSizeX(-1, MathUtils.random(0.15f, 0.6f));
                    flash.setOrigin(Align.center);
                    Vector2 position = possibleFlashPositions[MathUtils.random(0, possibleFlashPositions.length - 1)];
                    flash.setPositionX(position.x, position.y, Align.center);

                    flash.addAction(sequence(scaleTo(1, 1, 0.4f, Interpolation.sineOut), fadeOut(0.2f)));
                } else {
                    randomFlashTime = -1;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(!paused) {
            // Animation time comes from the frame delta in Gdx.graphics, not from the delta passed
            // to act.
            skeletonState.update(Gdx.graphics.getDeltaTime());
            skeletonState.apply(skeleton);
        }

        // The world transform is updated every frame, paused or not, so position changes always
        // show up.
        skeleton.updateWorldTransform();
        // The skeleton's alpha follows parentAlpha so it fades together with its parent.
        skeleton.getColor().set(1, 1, 1, parentAlpha);

        // The skeleton is drawn by its own polygon batch, so the stage batch is ended first and
        // resumed afterwards. The polygon batch copies the stage batch's transform matrix.
        batch.end();
        CasinoGame.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
        CasinoGame.polygonBatch.begin();
        renderer.draw(CasinoGame.polygonBatch, skeleton);
        CasinoGame.polygonBatch.end();
        batch.begin();

        // Children are drawn last, so the label, fail mark and flashes appear over the skeleton.
        super.draw(batch, parentAlpha);
    }
}
