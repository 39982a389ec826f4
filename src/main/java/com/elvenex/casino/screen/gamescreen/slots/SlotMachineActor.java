/*
 * Builds and drives the on-screen slot machine: it sizes a frame from the screen height, lays out
 * one ReelActor per column inside a clipped table, and overlays a paylines layer and a free-spins
 * counter bar. spin() reads the symbol grid from SlotMachine when the spin starts and uses it to
 * give each reel its spin length and anticipation. celebrateWins() picks one celebration by
 * outcome priority. celebrationFinished() then routes to the bonus game, more free spins, or the
 * end-of-free-spins dialog; it is called directly, or from onComplete() once a mega-win animation
 * ends. The spinning flag is set by spin() and cleared by celebrateWins() and reset().
 */
package com.elvenex.casino.screen.gamescreen.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.SlotsSymbolSounds;
import com.elvenex.casino.game.slots.slotmachine.FrameData;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.game.slots.slotmachine.SlotMachine;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.FreeSpinsShareDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.util.Language;

public class SlotMachineActor extends BaseWidgetGroup implements MegaWinAnimation.AnimationListener {
    /**
     * A win of at least this many times the total bet counts as a mega win; with a total bet of
     * 100, 500 credits or more qualifies.
     */
    public static final int MEGA_WIN_FACTOR = 5;
    /**
     * Base number of symbols a reel scrolls through; reel i adds 6 per index, so five reels get
     * 15, 21, 27, 33 and 39 before any anticipation.
     */
    private static final int SHOWN_SYMBOLS_DURING_SPINNING = 15;

    public SlotMachine slotMachine;
    private ReelActor[] reels;
    private Image frame;
    private PaylinesActor paylines;
    private boolean spinning;
    private Table freeSpins;
    private Label lblFreeSpins;
    /**
     * True while the free-spins bar is slid into view; celebrationFinished uses it with a zero
     * free-spin count to detect that the free-spin run has ended.
     */
    private boolean freeSpinsShown;

    public SlotMachineActor(SlotMachine slotMachine) {
        this.slotMachine = slotMachine;
        setupFrame();
        setupReels();
        setupPaylines();
        setupFreeSpinsUI();
    }

    /**
     * If the axis ratio of the frame is different to (0.5 x 1), then the frame is constructed to be of the same size
     * as the background in the drawable universe
     */
    private void setupFrame() {
        FrameData frameData = slotMachine.getFrame();

        float ratio; //between height and width
        // A 0.5 x 1 frame gets a fixed width-to-height ratio of 1.7. Any other frame takes the
        // background's aspect scaled by the frame fractions; for example, a 1920x1080 background
        // with a 0.8 x 0.9 frame gives 1536 / 972 ≈ 1.58.
        if (MathUtils.isEqual(frameData.getWidth(), .5f) && MathUtils.isEqual(frameData.getHeight(), 1f)) {
            ratio = 1.7f;
        } else {
            Drawable gameBackground = CasinoGame.skin.getDrawable("background");
            ratio = gameBackground.getMinWidth() * frameData.getWidth() / (gameBackground.getMinHeight() * frameData.getHeight());
        }

        float height = GameScreen.getHeightWithoutUI();
        float width = height * ratio;
        // When the skin has a frame texture, the image's own width after setSizeX(-1, height)
        // replaces the width computed from the ratio.
        if (CasinoGame.skin.has("frame", TextureRegion.class)) {
            frame = new Image("frame");
            frame.setSizeX(-1, height);
            addActor(frame);
            width = frame.getWidth();
        }

        setSize(width, height);
        //center the frame on screen
        setPosition((Gdx.graphics.getWidth() - getWidth()) / 2f, GameScreen.getBottomBarHeight() + (GameScreen.getHeightWithoutUI() - getHeight()) / 2f);
    }

    private void setupReels() {
        FrameData frameData = slotMachine.getFrame();
        int cols = slotMachine.getWidth();
        // All four paddings are fractions of the actor's height, including left and right; with
        // padding 0.05 and height 600, each side is 30 px.
        float paddingTop = frameData.getPadding().top * getHeight();
        float paddingLeft = frameData.getPadding().left * getHeight();
        float paddingBottom = frameData.getPadding().bottom * getHeight();
        float paddingRight = frameData.getPadding().right * getHeight();

        Table frameActor = new Table();
        // Clipping hides symbols while they scroll outside the padded window between the top and
        // bottom padding.
        frameActor.setClip(true);
        frameActor.setSize(Gdx.graphics.getWidth() * 2, getHeight() - paddingTop - paddingBottom);
        frameActor.setPosition(-getY(), paddingBottom);
        addActor(frameActor);

        float reelWidth = (getWidth() - paddingLeft - paddingRight) / cols;
        // Each symbol fills 80% of a row's height; a height of 600 with 3 rows gives 600 / 3 * 0.8
        // = 160.
        float symbolSize = getHeight() / slotMachine.getHeight() * .8f;

        reels = new ReelActor[cols];
        for (int i = 0; i < cols; i++) {
            ReelActor reel = new ReelActor(this, i, symbolSize);
            // frameActor is shifted by -getY() and each reel by +getY(), so the two offsets cancel
            // and reel i starts at paddingLeft + i * reelWidth in this actor's space.
            reel.setBounds(getY() + paddingLeft + i * reelWidth, 0, reelWidth, frameActor.getHeight());
            frameActor.addActor(reel);
            reels[i] = reel;
        }
    }

    private void setupPaylines() {
        paylines = new PaylinesActor(this);
        addActor(paylines);
        paylines.setPositionX(0.5f, 0.5f, Align.center);
    }

    private void setupFreeSpinsUI() {
        freeSpins = new Table();
        freeSpins.setBackground("slots-bar");
        addActor(freeSpins);
        freeSpins.setSizeX(0.25f, getHeight() * 0.2f);
        freeSpins.setPositionX(0.5f, 1, Align.bottom);
        freeSpins.pad(Value.zero, Value.zero, Value.percentHeight(0.2f), Value.zero);
        freeSpins.defaults().expand().space(freeSpins.getHeight() * 0.05f);

        Label lblFreeSpinsText = new Label();
        lblFreeSpinsText.setAlignment(Align.center);
        lblFreeSpinsText.setText(Language.get("free_spins"), ':');
        lblFreeSpinsText.setSizeRelative(0.6f, 0.2f, freeSpins);
        freeSpins.add(lblFreeSpinsText).bottom().right();

        lblFreeSpins = new Label("0");
        lblFreeSpins.setAlignment(Align.center);
        lblFreeSpins.setSizeRelative(0.3f, 0.2f, freeSpins);
        freeSpins.add(lblFreeSpins).bottom().left();
    }

    public void spin(boolean freeSpin) {
        spinning = true;

        CasinoGame.game.slots.playMusic(AudioManager.AudioTrack.SlotsReelSpinning, true, 1);

        //if the borders were showing still, reset them
        paylines.stopAnimations();

        if (freeSpin) {
            lblFreeSpins.setText(CasinoGame.game.slots.getFreeSpins() + 1);
        }

        int bonusCount = 0;
        int scatterCount = 0;

        int width = slotMachine.getWidth();
        int height = slotMachine.getHeight();
        int anticipate = 0;
        int anticipateOffset = -1;

        for (int i = 0; i < width; i++) {
            int spins = SHOWN_SYMBOLS_DURING_SPINNING + (i * 6);

            // The counts are updated only after this check, so symbols on reel i affect only later
            // reels. For example, if reels 0 and 1 each hold a bonus, reel 2 gets offset 2 and
            // anticipate 30 (15 + 12 + 30 = 57 spins), and reel 3 gets anticipate 60 (15 + 18 + 60
            // = 93 spins).
            if (bonusCount >= 2 || scatterCount >= 2) { //two or more bonus or scatter symbols on earlier reels make the remaining reels spin longer
                if (anticipateOffset == -1) {
                    anticipateOffset = i;
                }
                anticipate = (i - anticipateOffset + 1) * 30;
                spins += anticipate;
            }

            // A reel receives the running bonus count only if it holds a bonus itself; otherwise
            // it receives 0.
            boolean bonus = false;
            for (int j = 0; j < height; j++) {
                if (slotMachine.getSymbolAtPositionFromTop(i, j) == SlotSymbol.Bonus) {
                    bonusCount++;
                    bonus = true;
                }

                if (slotMachine.getSymbolAtPositionFromTop(i, j) == SlotSymbol.Scatter) {
                    scatterCount++;
                }
            }

            reels[i].setFreeSpin(freeSpin);
            reels[i].spin(spins, anticipate, bonus ? bonusCount : 0);
        }
        // Only the last reel, which always gets the most spins, is flagged to notify.
        reels[reels.length - 1].setNotify();
    }

    public void celebrateWins(Outcome outcome) {
        spinning = false;
        SlotsSymbolSounds.getInstance().setEnabled(true);

        // Only the first matching case runs, in this order: bonus game, free spins, five of a
        // kind, mega win, plain win, no win.
        if (outcome.goToBonus) {
            paylines.highlightSpecialSymbols(SlotSymbol.Bonus, outcome);
        } else if (outcome.freeSpins > 0) {
            paylines.highlightSpecialSymbols(SlotSymbol.Scatter, outcome);
        } else if (outcome.fiveOfAKind) {
            // Symbol sounds stay muted during the full-screen animation; onComplete turns them
            // back on.
            SlotsSymbolSounds.getInstance().setEnabled(false);
            Screens.slotsGameScreen.startMegaWinAnimation(MegaWinAnimation.AnimationType.SLOTS_5_OF_A_KIND, this);
            paylines.startMegaWinAnimation(outcome);
            Screens.slotsGameScreen.setControlsEnabled();
        } else if (shouldMakeMegaWinAnimation(outcome)) {
            SlotsSymbolSounds.getInstance().setEnabled(false);
            Screens.slotsGameScreen.startMegaWinAnimation(MegaWinAnimation.AnimationType.SLOTS_MEGA_WIN, this);
            paylines.startMegaWinAnimation(outcome);
            Screens.slotsGameScreen.setControlsEnabled();
        } else if (outcome.credits > 0){
            CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsWin, 1, 0.1f);
            paylines.startNormalWinAnimation(outcome);
            Screens.slotsGameScreen.setControlsEnabled();
            celebrationFinished(outcome);
        } else { //no wins
            Screens.slotsGameScreen.setControlsEnabled();
            celebrationFinished(outcome);
            // The next auto spin is tried only when freeSpin() returns false.
            if (!Screens.slotsGameScreen.freeSpin()) {
                Screens.slotsGameScreen.autoSpin();
            }
        }
    }

    public void stop() {
        for (ReelActor reel : reels) {
            reel.stop();
        }
    }

    private boolean shouldMakeMegaWinAnimation(Outcome outcome) {
        return outcome.credits >= CasinoGame.game.slots.getTotalBet() * MEGA_WIN_FACTOR;
    }

    protected void bringPaylinesToFront() {
        paylines.toFront();
        freeSpins.toFront();
    }

    protected void celebrationFinished(Outcome outcome) {
        // Winning symbols bring their reel to the front while they animate, so the paylines and
        // the free-spins bar must be raised again above them.
        bringPaylinesToFront();

        if (outcome.goToBonus) {
            Screens.slotsGameScreen.startBonusGame();
        } else if (outcome.freeSpins > 0) {
            showFreeSpinsUI();
            Screens.slotsGameScreen.freeSpin();
        } else if (freeSpinsShown && CasinoGame.game.slots.getFreeSpins() == 0) { //if we've reached all the free spins
            hideFreeSpinsUI();
            Screens.slotsGameScreen.setAutoSpin(false);
            FreeSpinsShareDialog dialog = (FreeSpinsShareDialog) Screens.ui.getDialog(DialogType.SHARE_FREE_SPINS);
            dialog.setShareData(CasinoGame.game.slots.getCategory().getName(), CasinoGame.game.slots.getPlayedFreeSpins());
            Screens.ui.showDialog(DialogType.SHARE_FREE_SPINS);
        }

        // Checked after every branch above; a new level also stops auto spin.
        if (CasinoGame.user.isNewLevelUnlocked()) {
            Screens.ui.showDialog(DialogType.LEVEL_UP);
            Screens.slotsGameScreen.setAutoSpin(false);
        }
    }

    public ReelActor getReel(int reel) {
        // An index past the last reel yields null instead of throwing; a negative index still
        // throws.
        return reel >= reels.length ? null : reels[reel];
    }

    public PaylinesActor getPaylines() {
        return paylines;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void showFreeSpinsUI() {
        freeSpinsShown = true;
        lblFreeSpins.setText(CasinoGame.game.slots.getFreeSpins());

        freeSpins.clearActions();
        // The bar slides in over 0.5 s from its start position, with its bottom on the top edge,
        // until half of it overlaps the machine.
        freeSpins.addAction(Actions.moveTo(freeSpins.getX(), getHeight() - freeSpins.getHeight()*0.5f, 0.5f));
    }

    private void hideFreeSpinsUI() {
        freeSpinsShown = false;

        freeSpins.clearActions();
        // The bar slides back in 0.2 s so that its bottom sits on the top edge again.
        freeSpins.addAction(Actions.moveTo(freeSpins.getX(), getHeight(), 0.2f));
    }


    public boolean isFreeSpinsUIShown() {
        return freeSpinsShown;
    }

    @Override
    public void reset() {
        spinning = false;
        for (int i = 0; i < reels.length; i++) {
            reels[i].updatePosition();
        }

        paylines.reset();
    }

    @Override
    public void onComplete() { //megawin animation ended
        // Uses the outcome stored in the game rather than the one passed to celebrateWins, then
        // replays the normal payline animation with its extra flag set.
        celebrationFinished(CasinoGame.game.slots.getOutcome());
        paylines.startNormalWinAnimation(CasinoGame.game.slots.getOutcome(), true);
        SlotsSymbolSounds.getInstance().setEnabled(true);
    }
}
