/*
 * Overlay group that celebrates a level-up or a big slots win. It sprays pooled coins and, for
 * slots wins, slides a headline label through the screen centre. startAnimation sets how many
 * coins to emit and how often, and starts the sounds. act then emits one coin per elapsed interval
 * until the count runs out, when it stops the coin music and calls the listener. coinsToEmit
 * doubles as the state: above zero means emitting, zero means finish on the next frame, and -1
 * means idle. reset clears coins and label so the group can be reused, and getAssetsForAnimation
 * lists the audio each type plays.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.actions.Actions;

import java.util.Locale;

public class MegaWinAnimation extends BaseWidgetGroup {

    public enum AnimationType {
        LEVEL_UP, SLOTS_MEGA_WIN, SLOTS_5_OF_A_KIND
    }

    public interface AnimationListener {
        void onComplete();
    }

    /**
     * Each word is both the headline text, upper-cased, and the voice sound name.
     * getAssetsForAnimation builds its file list from this same array, so a word added here also
     * gets its voice file listed for loading.
     */
    private static final String[] SLOTS_CELEBRATION_WORDS = {
            "amazing",
            "awesome",
            "cool",
            "exciting",
            "fantastic",
            "great",
            "incredible",
            "legendary",
            "superb",
            "sweet",
            "perfect",
            "wonderful",
            "wow"
    };

    /**
     * Coins are built once, sized and started, and are given this group. They are then recycled
     * through obtain in emitCoin and through free, so a long run does not allocate a new coin for
     * every emission.
     */
    private final Pool<AnimatedCoin> coins = new Pool<AnimatedCoin>() {

        @Override
        protected AnimatedCoin newObject() {
            AnimatedCoin coin = new AnimatedCoin(MegaWinAnimation.this);
            coin.setSizeX(-1, 0.15f);
            coin.play();
            return coin;
        }
    };

    private final Label winLabel;
    private AnimationListener listener;

    private AnimationType type;
    private float emitTime, emitInterval;
    private int coinsToEmit;

    public MegaWinAnimation() {
        setSizeX(-1, -1);
        // Disabled touch keeps the overlay from catching input meant for the screen beneath it.
        setTouchable(Touchable.disabled);
        winLabel = new Label("", "win");
        resetWinLabel();
    }

    public void startAnimation(AnimationType type) {
        this.type = type;
        switch (type) {
            case LEVEL_UP:
                coinsToEmit = 10000;
                emitInterval = 0.02f;
                startLevelUpAnimation();
                break;
            case SLOTS_MEGA_WIN: {
                coinsToEmit = 150;
                emitInterval = 0.08f;
                // MathUtils.random(int) is inclusive at both ends, so passing length - 1 can pick
                // any of the 13 words. Locale.ENGLISH keeps upper-casing independent of the device
                // locale.
                String word = SLOTS_CELEBRATION_WORDS[MathUtils.random(SLOTS_CELEBRATION_WORDS.length - 1)];
                startSlotsWinAnimation(word.toUpperCase(Locale.ENGLISH) + "!", word);
                break;
            }
            case SLOTS_5_OF_A_KIND:
                coinsToEmit = 150;
                emitInterval = 0.08f;
                startSlotsWinAnimation("5 OF A KIND", "5ofakind");
                break;
        }
    }

    private void startSlotsWinAnimation(String text, String sound) {
        winLabel.setText(text);
        // The label slides to the screen centre in 0.6 s, holds for 1.5 s, then slides right until
        // its left edge meets the right screen edge. It then jumps so its right edge sits at x 0,
        // off the left side, ready for the next run.
        winLabel.addAction(Actions.sequence(
                Actions.moveToAligned(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, Align.center, 0.6f, Interpolation.sineOut),
                Actions.delay(1.5f),
                Actions.moveToAligned(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f, Align.left, 0.6f, Interpolation.sineIn),
                Actions.moveToAligned(0, Gdx.graphics.getHeight() * 0.5f, Align.right)));
        CasinoGame.audio.playVoiceSound(sound);
        CasinoGame.audio.playSound(AudioManager.AudioTrack.MegaWinTune, 0.5f);
        CasinoGame.audio.playMusic(AudioManager.AudioTrack.MegaWinCoins, true, 0.5f);
    }

    private void startLevelUpAnimation() {
        CasinoGame.audio.playMusic(AudioManager.AudioTrack.MegaWinCoins, true, 0.5f);
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    /**
     * With true, the count is zeroed, so the next act stops the coin music and fires the listener.
     * With false, the count goes straight to -1, the music stops now and the listener is not
     * called. An idle animation keeps its -1 either way.
     */
    public void stopAnimation(boolean allowSoundsToEnd) {
        if (coinsToEmit > 0) {
            coinsToEmit = allowSoundsToEnd ? 0 : -1;
        }
        if (!allowSoundsToEnd) {
            CasinoGame.audio.stopMusic(AudioManager.AudioTrack.MegaWinCoins, true);
        }
    }

    private void emitCoin() {
        // Decrementing first means the parity test below sees the remaining count. Starting from
        // 150, the first coin leaves 149, which is odd, so it comes from the right; the next
        // leaves 148 and comes from the left, so sides alternate.
        --coinsToEmit;
        AnimatedCoin coin = coins.obtain();
        // A random start time keeps the coins from spinning in step.
        coin.setStateTime(MathUtils.random(coin.getDuration()));
        // Inserting before the label keeps the headline drawn over the coins.
        addActorBefore(winLabel, coin);

        switch (type) {
            case LEVEL_UP:
                // Level-up coins fall from a random x along the top edge.
                coin.setPosition(MathUtils.random(0, Gdx.graphics.getWidth()), Gdx.graphics.getHeight());
                coin.applyForce(0, -1);
                break;
            case SLOTS_MEGA_WIN:
            case SLOTS_5_OF_A_KIND:
                if ((coinsToEmit % 2) == 0) {
                    // Slots coins start just off-screen at a bottom corner and are pushed inward
                    // by 0.4 to 0.8 and upward by 1.8 to 2.2.
                    coin.setPosition(-coin.getWidth(), -coin.getHeight());
                    coin.applyForce(MathUtils.random(0.4f, 0.8f), 1.8f + (MathUtils.random(0.4f)));
                } else {
                    coin.setPosition(getWidth(), -coin.getHeight());
                    coin.applyForce(MathUtils.random(-0.8f, -0.4f), 1.8f + (MathUtils.random(0.4f)));
                }
                break;
        }
    }

    /**
     * Removes the coin from the group and returns it to the pool for a later emitCoin.
     */
    public void free(AnimatedCoin coin) {
        coin.remove();
        coins.free(coin);
    }

    @Override
    public void reset() {
        // Music only needs stopping if a run was emitting or finishing; at -1 it was already
        // stopped.
        if (coinsToEmit >= 0) {
            CasinoGame.audio.stopMusic(AudioManager.AudioTrack.MegaWinCoins, true);
        }
        coinsToEmit = -1;
        // clearChildren also takes the label away, so resetWinLabel re-adds it after the pool is
        // emptied.
        clearChildren();
        coins.clear();
        resetWinLabel();
    }

    private void resetWinLabel() {
        winLabel.setAlignment(Align.center);
        winLabel.setSizeX(1, 0.2f);
        winLabel.setPositionX(0, 0.5f, Align.right);
        winLabel.clearActions();
        addActor(winLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (coinsToEmit > 0) {
            emitTime += delta;
            // emitTime is reset to zero rather than reduced, and at most one coin is emitted per
            // frame. At 60 fps a 0.08 s interval fires every fifth frame, about 12 coins a second,
            // so 150 coins take roughly 12.5 s.
            if (emitTime > emitInterval) {
                emitTime = 0;
                emitCoin();
            }
        } else if (coinsToEmit == 0) {
            // The zero state lasts one frame: the music stops, the state moves to idle, and the
            // listener runs once.
            CasinoGame.audio.stopMusic(AudioManager.AudioTrack.MegaWinCoins, true);
            coinsToEmit = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }


    /**
     * Lists the sound and music files the given type plays, so they can be loaded before
     * startAnimation is called.
     */
    public static Array<AssetDescriptor<?>> getAssetsForAnimation(AnimationType type) {
        Array<AssetDescriptor<?>> assets = new Array<>();
        switch (type) {
            case LEVEL_UP:
                assets.add(new AssetDescriptor<Music>("snd/level-up.mp3", Music.class));
                assets.add(new AssetDescriptor<Music>("snd/mega-win-coins.mp3", Music.class));
                break;
            case SLOTS_MEGA_WIN:
                for (int i = 0; i < SLOTS_CELEBRATION_WORDS.length; i++) {
                    assets.add(new AssetDescriptor<Sound>(String.format("snd/voice-%s.mp3", SLOTS_CELEBRATION_WORDS[i]), Sound.class));
                    assets.add(new AssetDescriptor<Sound>("snd/mega-win.mp3", Sound.class));
                    assets.add(new AssetDescriptor<Music>("snd/mega-win-coins.mp3", Music.class));
                }
                break;
            case SLOTS_5_OF_A_KIND:
                assets.add(new AssetDescriptor<Sound>(
                        String.format("snd/voice-%s.mp3", "5ofakind"), Sound.class));
                assets.add(new AssetDescriptor<Sound>("snd/mega-win.mp3", Sound.class));
                assets.add(new AssetDescriptor<Music>("snd/mega-win-coins.mp3", Music.class));
                break;
        }
        return assets;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

}
