/*
 * Base for a pick-an-item bonus round. It lays out a background and two counter panels, one for
 * failed picks and one for the running win, around elements a subclass builds, then runs each
 * round. startGame resets state, shuffles the prize table with zero prizes mixed in, and calls
 * start after a short delay. Each tap goes through nextElementTapped, which scores the pick,
 * updates the panels, and either blocks input briefly or ends the round. gameOver reveals the
 * untapped prizes, then hands winAmount to the slots game and shows the end dialog.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.slots.Slots;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.actions.UpdateAction;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Padding;
import com.elvenex.casino.util.Util;

public abstract class BonusGame extends BaseWidgetGroup {
    /**
     * Applied to every non-zero prize when the slots game has a free bonus game, so 200 becomes
     * 300.
     */
    private static final float FREE_BONUS_MULTIPLICATOR = 1.5f;

    Image background;
    /**
     * Indexed by element id; the same index selects that element's prize in possibleWinAmounts.
     */
    BonusGameElement[] elements;

    Table failsSection;
    com.elvenex.casino.scene.Label winLabel;
    Table winsSection;

    Label.LabelStyle fontStyle;
    Label.LabelStyle fontNumbersStyle;
    TextButton.TextButtonStyle buttonStyle;

    BonusGameFailImage[] failImages;
    float winAmount;
    int wins;
    /**
     * Fails found and taps made this round. nextElementTapped compares them with Settings to
     * decide when the round ends.
     */
    int fails;
    int turns;

    /**
     * The prize for each element id in the current round, with zero marking a fail. resetData
     * rebuilds it.
     */
    float[] possibleWinAmounts;

    /**
     * A single shared callback re-enables input after every timed block.
     */
    private final TweenCallback enableInputCallback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            enableInput();
        }
    };

    /**
     * Reused for each win, so the label animation reads the start and end of the latest win.
     */
    private final WinUpdater winUpdater = new WinUpdater();

    public BonusGame() {
        setSizeX(1f, 1f);

        // Placeholder sized from the settings; a subclass's setup may replace it.
        elements = new BonusGameElement[getSettings().elementCount];

        // Order matters: the background must exist before setup lays elements out against it. The
        // UI is added last, so both panels draw above the elements.
        setupBackground();
        setup();
        setupUI();
    }

    private void setupBackground() {
        background = new Image("bonus-background");
        background.setSizeX(-1f, 1f);
        // If fitting the height leaves the image narrower than the screen, it is resized to the
        // screen width.
        if (background.getWidth() < Gdx.graphics.getWidth()) {
            background.setSizeX(Gdx.graphics.getWidth(), -1f);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
        addActor(background);
    }

    abstract void setup();

    private void setupUI() {
        setupFailsSection();
        setupWinsSection();
    }

    void setupFailsSection() {
        Settings settings = getSettings();
        int maxFails = settings.maxFails;
        failImages = new BonusGameFailImage[maxFails];

        failsSection = new Table();
        failsSection.setBackground(settings.failsUIBackground);
        failsSection.setSizeX(settings.failsUIWidth, settings.failsUIHeight);
        failsSection.setPositionX(settings.failsUIX, settings.failsUIY, Align.topLeft);
        failsSection.pad(
                Value.percentHeight(settings.failsUIPadding.top),
                Value.percentWidth(settings.failsUIPadding.left),
                Value.percentHeight(settings.failsUIPadding.bottom),
                Value.percentWidth(settings.failsUIPadding.right));
        failsSection.defaults().expand();

        // One marker per allowed fail, filled in order as fails happen.
        for (int i = 0; i < maxFails; i++) {
            BonusGameFailImage fail = new BonusGameFailImage(settings.failImageDrawableNormal, settings.failImageDrawableFailed);
            failsSection.add(fail).align(settings.failsUIImageAlignment);
            fail.setSizeX(settings.failsUIImageWidth, settings.failsUIImageHeight);
            failImages[i] = fail;
        }
        addActor(failsSection);
    }

    void setupWinsSection() {
        Settings settings = getSettings();

        winsSection = new Table();
        winsSection.setBackground(settings.winsUIBackground);
        winsSection.setSizeX(settings.winsUIWidth, settings.winsUIHeight);
        winsSection.setPositionX(settings.winsUIX, settings.winsUIY, Align.topRight);
        winsSection.pad(
                Value.percentHeight(settings.winsUIPadding.top),
                Value.percentWidth(settings.winsUIPadding.left),
                Value.percentHeight(settings.winsUIPadding.bottom),
                Value.percentWidth(settings.winsUIPadding.right));
        winsSection.defaults().expand();

        winLabel = new com.elvenex.casino.scene.Label("0", settings.winsUIFont, Color.WHITE);
        winLabel.setAlignment(settings.winsUIFontAlignment);
        winLabel.setColor(settings.winsUIFontColor);
        winsSection.add(winLabel).align(settings.winsUIFontAlignment);
        winLabel.setSizeX(settings.winsUIFontWidth, settings.winsUIFontHeight);
        addActor(winsSection);
    }

    abstract Settings getSettings();

    private void calculateWinAmounts() {
        possibleWinAmounts = null;

        Slots slots = CasinoGame.game.slots;
        // Copied before shuffling, so the slot machine's own prize list keeps its order.
        Array<Integer> prizes = new Array<>(slots.getSlotMachine().getBonus().getBonusPrizes());
        prizes.shuffle();

        int maxFails = getSettings().hiddenFailsCount;
        int i;

        if (maxFails > 0) {
            // removeRange is inclusive, so this drops hiddenFailsCount prizes, and the loop adds
            // as many zeros. For example, 12 prizes with 4 hidden fails stay at 12 entries, 4 of
            // them zero.
            prizes.removeRange(0, maxFails - 1);
            for (i = 0; i < maxFails; i++) {
                prizes.add(0);
            }

            // The second shuffle scatters the zeros among the remaining prizes.
            prizes.shuffle();
        }

        float freeBonusGameMultiplicator = slots.hasFreeBonusGame() ? FREE_BONUS_MULTIPLICATOR : 1f;
        int multiplicator = 1;

        // A missing outcome or a zero multiplicator leaves the factor at 1, so it never zeroes out
        // the prizes.
        if (slots.getOutcome() != null) {
            multiplicator = slots.getOutcome().bonusMultiplicator;
            if (multiplicator == 0) {
                multiplicator = 1;
            }
        }

        possibleWinAmounts = new float[prizes.size];
        for (i = 0; i < prizes.size; i++) {
            if (prizes.get(i) == 0) {
                possibleWinAmounts[i] = 0f;
            } else {
                // Example: a prize of 200 with multiplicator 2 and a free bonus game gives 200 × 2
                // × 1.5 = 600.
                possibleWinAmounts[i] = prizes.get(i) * multiplicator * freeBonusGameMultiplicator;
            }
        }
    }

    /**
     * Scores one pick of element id and returns its amount, or 0 for a fail. turns counts this tap
     * before any check, and the prize table must have an entry for every id.
     */
    float nextElementTapped(int id) {
        turns++;

        Settings settings = getSettings();

        float win = possibleWinAmounts[id];

        if (win == 0f) {
            // Item was a fail
            failImages[settings.failsAreTries ? turns - 1 : fails].setFailed(true, settings.failsUIDelay);
            fails++;

            // With maxFails 3, the third fail ends the round. Earlier fails only block taps for
            // tapBlockedDuration.
            if ((settings.failsAreTries ? turns : fails) >= settings.maxFails) {
                gameOver();
            } else {
                disableInput(settings.tapBlockedDuration);
            }

            win = 0f;
        } else {
            // Item was a win

            // Update win label
            winUpdater.start = winAmount;
            winUpdater.end = winAmount + win;

            // Clearing stops a count still running from an earlier win, which would otherwise
            // overwrite the new text.
            winLabel.clearActions();
            winLabel.addAction(Actions.delay(settings.winsUIDelay,
                    Actions.update(winUpdater, 0.5f, Interpolation.sineOut)));

            winAmount += win;

            if (settings.failsAreTries) {
                // In try mode, a winning tap still uses up one of the limited tries.
                failImages[turns - 1].setFailed(true, settings.failsUIDelay);

                if (turns >= settings.maxFails) {
                    gameOver();
                } else {
                    disableInput(settings.tapBlockedDuration);
                }
            } else {
                // The round also ends once every prize is found. For example, 11 elements with 5
                // hidden fails end after the 6th win.
                if (turns - fails >= settings.elementCount - settings.hiddenFailsCount) {
                    gameOver();
                } else {
                    disableInput(settings.tapBlockedDuration);
                }
            }
        }

        return win;
    }

    private void disableInput(float duration) {
        disableInput();
        // Input stays blocked until the shared callback fires on the game's tween manager after
        // duration seconds.
        Tween.call(enableInputCallback).delay(duration).start(CasinoGame.tweenManager);
    }

    void disableInput() {
        Screens.slotsGameScreen.disableInput();
    }

    void enableInput() {
        Screens.slotsGameScreen.enableInput();
    }

    /**
     * Called from startGame before each round. Besides clearing the counters, it reshuffles the
     * prizes and resets each element.
     */
    void resetData() {
        wins = 0;
        fails = 0;
        turns = 0;
        winAmount = 0f;
        winLabel.setText(0);

        calculateWinAmounts();

        for (BonusGameFailImage failImage : failImages) {
            failImage.setFailed(false);
        }

        for (BonusGameElement element : elements) {
            element.resetData();
        }
    }

    public void startGame() {
        setVisible(true);
        addAction(Actions.fadeIn(0.5f));

        Screens.ui.hideStatusBar();

        resetData();

        // start runs 0.3 s later, after the fade-in has begun. Subclasses override it to add their
        // own intro.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                BonusGame.this.start();
            }
        }).delay(0.3f).start(CasinoGame.tweenManager);

        CasinoGame.game.slots.playMusic(AudioManager.AudioTrack.SlotsBonusGameBackground, true, 1f);
    }

    void start() {
        Screens.ui.showDialog(DialogType.SLOTS_BONUS_START);
    }

    void gameOver() {
        // Input is blocked here with no timed re-enable.
        disableInput();

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                CasinoGame.game.slots.stopMusic(AudioManager.AudioTrack.SlotsBonusGameBackground);

                // After 1 s, untapped elements show what they would have held. 2 s later, the
                // total goes to the slots game and the end dialog opens.
                for (int i = 0; i < getSettings().elementCount; i++) {
                    if (!elements[i].hasTapped()) {
                        elements[i].revealPrize(possibleWinAmounts[i]);
                    }
                }

                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        CasinoGame.game.slots.setBonusWin(winAmount);
                        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameEnd);
                        Screens.ui.showDialog(DialogType.SLOTS_BONUS_END);
                    }
                }).delay(2f).start(CasinoGame.tweenManager);
            }
        }).delay(1f).start(CasinoGame.tweenManager);
    }

    private class WinUpdater implements UpdateAction.UpdateListener {
        public double start;
        public double end;

        @Override
        public void update(float percent) {
            double win = start + (end - start) * percent;
            // If both totals are whole, or the current value is, the fraction is dropped so the
            // count shows no decimals. For example, counting from 100 to 250 shows 175 at 0.5.
            if ((start % 1 < 0.001f && end % 1 < 0.001f) || win % 1 < 0.001f) {
                win = (int) win;
            }

            winLabel.setText(Util.formatCredits(win));
        }
    }

    /**
     * Defaults for every rule and layout value; subclasses return a modified instance from
     * getSettings.
     */
    public class Settings {
        public int elementCount = 12;
        public int maxFails = 3;
        public int hiddenFailsCount = 4;
        /**
         * When true, each tap uses a try and fills a marker, so maxFails caps the number of taps
         * rather than the number of fails.
         */
        public boolean failsAreTries = false;
        public float tapBlockedDuration = 1f;

        public String failImageDrawableNormal = "bonus-ui-fail-0";
        public String failImageDrawableFailed = "bonus-ui-fail-1";

        /**
         * These panel sizes, positions and paddings are read once, when setupFailsSection and
         * setupWinsSection build the panels.
         */
        public float failsUIWidth = 0.25f;
        public float failsUIHeight = 0.13f;
        public float failsUIX = 0.02f;
        public float failsUIY = 0.98f;
        public String failsUIBackground;
        public float failsUIDelay = 0f;
        public float failsUIImageWidth = -1f;
        public float failsUIImageHeight = 1f;
        public int failsUIImageAlignment = Align.center;
        public Padding failsUIPadding = new Padding();

        public float winsUIWidth = 0.25f;
        public float winsUIHeight = 0.13f;
        public float winsUIX = 0.98f;
        public float winsUIY = 0.98f;
        public String winsUIBackground;
        public float winsUIDelay = 0f;
        public String winsUIFont = "bonus-numbers-font";
        public float winsUIFontWidth = 0.6f;
        public float winsUIFontHeight = 0.5f;
        public Color winsUIFontColor = Color.WHITE;
        public int winsUIFontAlignment = Align.left;
        public Padding winsUIPadding = new Padding();
    }
}
