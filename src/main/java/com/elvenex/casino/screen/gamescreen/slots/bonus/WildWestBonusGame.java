/*
 * Runs the Wild West bonus: nine bottles placed over the background and a Spine-animated bandit at
 * the bottom centre. setup builds the bottles first and then the bandit. Both are sized from the
 * background's height. Each tap makes the bandit shoot toward the bottle's side before the base
 * class handles the pick. getSettings counts fails as tries and styles the tries and wins
 * displays.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.SpinePrefixedAttachmentLoader;
import com.elvenex.casino.scene.BaseActor;
import com.elvenex.casino.util.Padding;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class WildWestBonusGame extends BonusGame {
    private static final int ELEMENT_COUNT = 9;
    /**
     * Bottom-left corner of each bottle as a share of the background, indexed by element id.
     */
    private static final Vector2[] ELEMENT_POSITIONS = new Vector2[]{
        new Vector2(0.02f, 0.68f), new Vector2(0.15f, 0.35f), new Vector2(0.29f, 0.61f), new Vector2(0.44f, 0.66f),
        new Vector2(0.6f, 0.65f), new Vector2(0.74f, 0.59f), new Vector2(0.82f, 0.6f), new Vector2(0.57f, 0.81f),
        new Vector2(0.7f, 0.78f)
    };

    private Bandit bandit;

    @Override
    void setup() {
        setupElements();
        setupBandit();
    }

    private void setupElements() {
        //setup elements
        elements = new WildWestBottle[ELEMENT_COUNT];
        for(int i=0; i<ELEMENT_COUNT; i++) {
            // Each bottle is 24% of the background's height tall.
            WildWestBottle element = new WildWestBottle(i, background.getHeight() * 0.24f);
            addActor(element);
            element.setPositionRelative(ELEMENT_POSITIONS[i].x, ELEMENT_POSITIONS[i].y, Align.bottomLeft, background);
            elements[i] = element;
        }
    }

    private void setupBandit() {
        // The bandit is half the background's height tall and stands at the bottom centre.
        bandit = new Bandit(background.getHeight() * 0.5f);
        addActor(bandit);
        bandit.setPositionX(0.5f, 0, Align.bottom);
    }

    @Override
    float nextElementTapped(int id) {
        // A bottle whose centre x is less than half the screen width makes the bandit shoot left.
        // A centre exactly at half, or beyond it, makes him shoot right.
        if(((WildWestBottle) elements[id]).getX(Align.center) < Gdx.graphics.getWidth() / 2) {
            bandit.shootLeft();
        } else {
            bandit.shootRight();
        }
        // The shot animation and sound start first, then the base class result is returned
        // unchanged.
        return super.nextElementTapped(id);
    }

    @Override
    Settings getSettings() {
        Settings s = new Settings();
        s.elementCount = ELEMENT_COUNT;
        //settings for ui fails
        s.maxFails = 3;
        s.failsAreTries = true;
        s.hiddenFailsCount = 0;
        s.failsUIWidth = 0.23f;
        s.failsUIHeight = -1;
        s.failsUIX = 0.05f;
        s.failsUIY = 0.98f;
        s.failsUIBackground = "bonus-ui-tries-bg";
        s.failImageDrawableNormal = "bonus-ui-try-0";
        s.failImageDrawableFailed = "bonus-ui-try-1";
        s.failsUIDelay = 0.5f;
        s.failsUIImageHeight = 0.4f;
        s.failsUIImageAlignment = Align.top;
        s.failsUIPadding = new Padding(0.2f, 0.2f, 0.05f, 0.2f);
        //settings for ui wins
        s.winsUIWidth = 0.23f;
        s.winsUIHeight = -1;
        s.winsUIX = 0.98f;
        s.winsUIY = 0.98f;
        s.winsUIBackground = "bonus-ui-wins-bg";
        s.winsUIDelay = 0.5f;
        s.winsUIFont = "bonus-numbers-font";
        s.winsUIFontWidth = 0.8f;
        s.winsUIFontHeight = 0.38f;
        s.winsUIFontColor = Color.WHITE;
        s.winsUIFontAlignment = Align.top;
        s.winsUIPadding = new Padding(0.18f, 0.2f, 0.05f, 0.2f);
        return s;
    }

    /**
     * Bandit bonus character
     */
    public static class Bandit extends BaseActor {
        private static final String IDLE_ANIM = "Idle";
        private static final String SHOOT_LEFT_ANIM = "Shooting left gun";
        private static final String SHOOT_RIGHT_ANIM = "Shooting right gun";
        /**
         * Reference size of the skeleton art. The constructor keeps its aspect, so a height of 300
         * gives a width of about 320.6.
         */
        private final static float WIDTH = 618.26f, HEIGHT = 578.57f;

        private final SkeletonRenderer renderer = new SkeletonRenderer();
        private final Skeleton skeleton;
        private final AnimationState skeletonState;

        public Bandit(float height) {
            setSize(height / HEIGHT * WIDTH, height);

            // Assets are loaded from a folder named by the current slot category id.
            String prefix = CasinoGame.game.slots.getCategory().getId() + "/";

            // Texture atlas holding the skeleton attachments
            TextureAtlas atlas = CasinoGame.assets.get(CasinoGame.game.slots.getFileHandle(prefix + "img/images.atlas").path(), TextureAtlas.class);

            // Attachments are looked up in the shared images atlas through a loader given the
            // "bonus_bandit_" prefix.
            SkeletonJson json = new SkeletonJson(new SpinePrefixedAttachmentLoader("bonus_bandit_", atlas));
            // The scale is the actor width over the reference width, times 1.15, so the skeleton
            // is drawn 15% larger than its box.
            json.setScale(getWidth() / WIDTH * 1.15f);
            SkeletonData skeletonData = json.readSkeletonData(CasinoGame.game.slots.getFileHandle(prefix + "img/bonus-bandit.json"));
            skeleton = new Skeleton(skeletonData);

            //skeleton state
            AnimationStateData stateData = new AnimationStateData(skeletonData);
            // These set 0.2s crossfades between idle and each shot in both directions. No mix is
            // set between the two shots.
            stateData.setMix(IDLE_ANIM, SHOOT_LEFT_ANIM, 0.2f);
            stateData.setMix(SHOOT_LEFT_ANIM, IDLE_ANIM, 0.2f);
            stateData.setMix(IDLE_ANIM, SHOOT_RIGHT_ANIM, 0.2f);
            stateData.setMix(SHOOT_RIGHT_ANIM, IDLE_ANIM, 0.2f);
            skeletonState = new AnimationState(stateData);
            skeletonState.clearTracks();
            // Looping idle on track 0 is the resting state that each shot returns to.
            skeletonState.setAnimation(0, IDLE_ANIM, true);

            skeleton.setToSetupPose();
        }

        public void shootLeft() {
            // The shot replaces whatever track 0 is playing and is not looped. Looping idle is
            // queued on the same track after it.
            skeletonState.setAnimation(0, SHOOT_LEFT_ANIM, false);
            skeletonState.addAnimation(0, IDLE_ANIM, true, 0);
            CasinoGame.game.slots.playSound("bonus-game-shoot", 1, 0.3f);
        }

        public void shootRight() {
            skeletonState.setAnimation(0, SHOOT_RIGHT_ANIM, false);
            skeletonState.addAnimation(0, IDLE_ANIM, true, 0);
            CasinoGame.game.slots.playSound("bonus-game-shoot", 1, 0.3f);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            //draw spine animation
            skeletonState.update(Gdx.graphics.getDeltaTime());
            skeletonState.apply(skeleton);
            skeleton.updateWorldTransform();
            // Taking alpha from parentAlpha lets fades on the parent reach the skeleton.
            skeleton.getColor().set(1, 1, 1, parentAlpha);
            // The stage batch is ended before polygonBatch begins with the same transform, then
            // restarted, so that only one batch draws at a time.
            batch.end();
            CasinoGame.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
            CasinoGame.polygonBatch.begin();
            renderer.draw(CasinoGame.polygonBatch, skeleton);
            CasinoGame.polygonBatch.end();
            batch.begin();
            // Children draw after the skeleton, so they sit on top of it.
            super.draw(batch, parentAlpha);
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            // The skeleton root is kept at the horizontal centre of the actor's bottom edge.
            skeleton.setPosition(getWidth() * 0.5f + x, y);
        }

        @Override
        public void setPosition(float x, float y, int alignment) {
            super.setPosition(x, y, alignment);
            // getX and getY are read after the aligned position is applied, so the root matches
            // the final placement.
            skeleton.setPosition(getX() + getWidth() * 0.5f, getY());
        }
    }
}
