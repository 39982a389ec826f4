/*
 * Draws a slot machine's payline indicators and payline polylines, and runs the timed win and
 * special-symbol animations over the reels. The constructor builds one indicator and one shaded
 * polyline per payline from the frame padding and payline data. The start methods fill the prize
 * and polyline lists. act advances animationTime, and each finished cycle steps animatedPayline
 * through the winning lines. draw picks which polylines to render from activeAnimation.
 * activeAnimation, animatedPayline, animationTime and animationDuration are shared by these steps,
 * so a start method must run before act and draw show any win.
 */
package com.elvenex.casino.screen.gamescreen.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.slotmachine.FrameData;
import com.elvenex.casino.game.slots.slotmachine.MatchedPrize;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.game.slots.slotmachine.PayLine;
import com.elvenex.casino.game.slots.slotmachine.PayLines;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.PolyLine;
import com.elvenex.casino.util.ShadedPolyLine;

public class PaylinesActor extends BaseWidgetGroup {

    /**
     * Drawing modes; when activeAnimation is null only child actors are drawn, and
     * ShowActivatedPaylines is the one mode whose time act never advances.
     */
    public enum PaylineAnimation {
        ShowActivatedPaylines, HighlightSpecialSymbols, MegaWin, NormalWin
    }

    /**
     * The time in seconds, for which the payline animation should play before flipping, if it is less than the highest
     * stop duration, then it will be replaced with that.
     */
    private static final float DEFAULT_ANIMATION_DURATION = 2.0f;
    /**
     * NormalWin blinks with these two values: lines show while animationTime % 0.5 is at most 0.4,
     * so at t = 0.45 they are hidden for the last 0.1 s of each interval.
     */
    private static final float PAYLINE_BLINK_INTERVAL = 0.5f;
    private static final float PAYLINE_BLINK_SHOWN_TIME = 0.4f;
    /**
     * Sentinel for animatedPayline meaning every winning polyline is drawn at once instead of one
     * framed line; animationCycleDidFinish wraps back to it after the last prize.
     */
    private static final int SHOW_ALL_WINNING_PAYLINES = -1;

    /**
     * Reset to the default by each start method, then only raised to the longest stop duration
     * returned by animateSymbol.
     */
    private float animationDuration = DEFAULT_ANIMATION_DURATION;
    private float animationTime;
    private final SlotMachineActor slotMachineActor;
    /**
     * All four paddings are frame padding fractions multiplied by the machine actor's height,
     * including left and right.
     */
    private final float paddingTop;
    private final float paddingLeft;
    private final float paddingBottom;
    private final float paddingRight;
    /**
     * Indexed by payline id minus one and sized by the maximum payline count;
     * setupWinningPolylines reuses these instances.
     */
    private final ShadedPolyLine[] polylines;
    /**
     * Count of leading entries of polylines drawn in ShowActivatedPaylines mode.
     */
    private int activePaylines;
    private int animatedPayline;
    private PaylineAnimation activeAnimation;
    private Outcome currentOutcome;

    /**
     * Clears only the mode and timer; the prize and polyline lists and animatedPayline keep their
     * values.
     */
    private final Runnable runStopAnimations = new Runnable() {
        @Override
        public void run() {
            activeAnimation = null;
            animationTime = 0.0f;
        }
    };

    /**
     * Holds only non-bonus, non-scatter prizes, in the same order as winningPolylinesFramed, so
     * one animatedPayline index selects both a prize and its framed line.
     */
    private final Array<MatchedPrize> wonPrizes = new Array<MatchedPrize>();
    private final Array<PolyLine> winningPolylines = new Array<PolyLine>();
    private final Array<PolyLine> winningPolylinesFramed = new Array<PolyLine>();

    public PaylinesActor(final SlotMachineActor currentSlotMachine) {
        this.slotMachineActor = currentSlotMachine;

        final FrameData frameData = currentSlotMachine.slotMachine.getFrame();

        paddingTop = currentSlotMachine.getHeight() * frameData.getPadding().top;
        paddingLeft = currentSlotMachine.getHeight() * frameData.getPadding().left;
        paddingBottom = currentSlotMachine.getHeight() * frameData.getPadding().bottom;
        paddingRight = currentSlotMachine.getHeight() * frameData.getPadding().right;

        final PayLines paylines = currentSlotMachine.slotMachine.getPaylines();
        final int lines = currentSlotMachine.slotMachine.getMaxPaylines();

        polylines = new ShadedPolyLine[lines];

        Drawable indicator = null;
        if (CasinoGame.skin.has("payline-indicator", TextureRegion.class)) {
            indicator = CasinoGame.skin.getDrawable("payline-indicator");
        }

        // Default indicator width is 5% of the machine width, and each payline gets an equal slice
        // of the frame height; with a frame height of 450 and 10 lines the spacing is 45 and the
        // indicator height 40.5.
        float indicatorWidth = currentSlotMachine.getWidth() * 0.05f;
        final float frameHeight = currentSlotMachine.getHeight() - paddingTop - paddingBottom;
        float indicatorYDistance = frameHeight / lines;
        float indicatorHeight = indicatorYDistance * 0.9f;

        // A configured height fraction overrides the slice, and the width then keeps the
        // drawable's aspect ratio.
        if (paylines.getIndicatorHeight() > 0 && indicator != null) {
            indicatorHeight = currentSlotMachine.getHeight() * paylines.getIndicatorHeight();
            indicatorWidth = indicatorHeight / indicator.getMinHeight() * indicator.getMinWidth();
        }

        Label.LabelStyle labelStyle = null;
        if (paylines.getIndicatorFontName() != null) {
            final BitmapFont font = CasinoGame.skin.getFont(paylines.getIndicatorFontName());
            // Applies to the font object the skin returns, so text can sit at fractional positions
            // inside scaled indicators.
            font.setUseIntegerPositions(false);
            labelStyle = new Label.LabelStyle(font, Color.WHITE);
        }

        final float xOffset = paylines.getXOffset() * indicatorWidth;

        // We will grow off screen on both sides, the delta is basically the same as the indicator width
        this.setSize(currentSlotMachine.getWidth() + (indicatorWidth + xOffset) * 2, currentSlotMachine.getHeight());

        boolean handleLeft = true;

        // With more than 9 lines, the first half goes on the left and the rest on the right. With
        // 9 or fewer, the loop restarts at the end so every line is handled twice, left then
        // right, and the second pass overwrites polylines[i - 1].
        for (int i = 1; i <= lines; i++) {
            final PayLine line = paylines.get(i);
            // positionY starts as a zero-based row index and becomes pixels further down; leftY 3,
            // spacing 45 and bottom padding 20 give 20 + 2 * 45 = 110.
            float positionX = indicatorWidth / 2 + xOffset, positionY = line.getLeftY() - 1;

            // MathUtils.random() lies in [0, 1), so the offset ranges from -width/2 upward. With a
            // random offset factor of 0 it cancels the half width added above, leaving the left
            // indicator at xOffset + paddingLeft.
            float randomOffsetX = MathUtils.random() * paylines.getRandomXOffset() * indicatorWidth - indicatorWidth
                / 2;
            positionX += randomOffsetX;

            // If we have more than 9 lines, we put the indicator at both sides
            if (lines > 9 && i > lines / 2f || lines <= 9 && !handleLeft) {
                // With the minimum random offset this places the indicator's right edge at
                // getWidth() - xOffset - paddingRight, mirroring the left side.
                positionX = indicatorWidth / 2 + getWidth() - indicatorWidth - xOffset + randomOffsetX;
                positionY = line.getRightY() - 1;

                positionX -= paddingRight;
            } else {
                positionX += paddingLeft;
            }

            positionY = paddingBottom + positionY * indicatorYDistance;

            // Per-line numbered indicators are built only when a drawable exists and
            // single-indicator mode is off.
            if (indicator != null && !paylines.displaySingleIndicator()) {
                final Table indicatorTable = new Table();
                indicatorTable.setBounds(positionX, positionY, indicatorWidth, indicatorHeight);
                indicatorTable.setBackground(indicator);
                indicatorTable.setColor(line.getColor());

                final Label paylineNumberLabel = new Label(String.valueOf(i), Align.center, Color.BLACK);
                paylineNumberLabel.getGlowSettings().setEnabled(false);

                if (labelStyle != null) {
                    paylineNumberLabel.setStyle(labelStyle);
                }

                paylineNumberLabel.setSizeRelative(paylines.getFontWidth(), paylines.getFontHeight(), indicatorTable);
                indicatorTable.add(paylineNumberLabel);

                addActor(indicatorTable);
            }

            // The polyline is anchored at the indicator's vertical centre and runs past each
            // machine edge by half an indicator width less that side's padding.
            final ShadedPolyLine polyline = getPolyLineForPayLine(line, positionY + indicatorHeight / 2,
                indicatorWidth / 2 - paddingLeft, indicatorWidth / 2 - paddingRight, i <= lines / 2f, frameHeight);
            polylines[i - 1] = polyline;

            // With up to 9 lines, run through all lines a second time for the right side
            if (lines <= 9 && i == lines && handleLeft) {
                i = 0;
                handleLeft = false;
            }
        }

        // Single-indicator mode shows one indicator per side, centred on the frame's vertical
        // middle and labelled with the maximum payline count.
        if (indicator != null && paylines.displaySingleIndicator()) {
            final Table indicatorTableLeft = new Table();
            indicatorTableLeft.setBackground(indicator);
            indicatorTableLeft.setSizeX(indicatorWidth, -1);
            indicatorTableLeft.setPositionX(paddingLeft + xOffset, paddingBottom + frameHeight / 2, Align.left);

            if (labelStyle != null) {
                final Label paylineNumberLabel = new Label(String.valueOf(currentSlotMachine.slotMachine.getMaxPaylines()), Align.center,
                    Color.BLACK);
                paylineNumberLabel.getGlowSettings().setEnabled(false);

                paylineNumberLabel.setStyle(labelStyle);
                paylineNumberLabel.setSizeRelative(paylines.getFontWidth(), paylines.getFontHeight(), indicatorTableLeft);
                indicatorTableLeft.add(paylineNumberLabel);
            }

            addActor(indicatorTableLeft);

            final Table indicatorTableRight = new Table();
            indicatorTableRight.setBackground(indicator);
            indicatorTableRight.setSizeX(indicatorWidth, -1);
            indicatorTableRight.setPositionX(getWidth() - xOffset - paddingRight, paddingBottom + frameHeight / 2,
                Align.right);

            if (labelStyle != null) {
                final Label paylineNumberLabel = new Label(String.valueOf(currentSlotMachine.slotMachine.getMaxPaylines()), Align.center,
                    Color.BLACK);
                paylineNumberLabel.getGlowSettings().setEnabled(false);

                paylineNumberLabel.setStyle(labelStyle);
                paylineNumberLabel.setSizeRelative(paylines.getFontWidth(), paylines.getFontHeight(), indicatorTableRight);
                indicatorTableRight.add(paylineNumberLabel);
            }

            addActor(indicatorTableRight);
        }
    }

    /**
     * Builds the payline's path as an entry point left of the reels, one point at the centre of
     * each reel column, and an exit point right of the reels. The path is shifted vertically so
     * the end on the indicator's side meets baseY.
     */
    private ShadedPolyLine getPolyLineForPayLine(final PayLine line, final float baseY, final float indicatorLeft,
                                                 final float indicatorRight, final boolean indicatorIsLeft, float frameHeight) {
        // Indices 0-1 hold the entry point and 12-13 the exit point, so the per-reel loop fills
        // indices 2 through 11.
        final Float[] points = new Float[14];

        // xScale is actor pixels per reel column and yScale frame pixels per row; width 500 over 5
        // reels gives column centres at 50, 150, 250, 350 and 450.
        final float xScale = slotMachineActor.getWidth() / slotMachineActor.slotMachine.getWidth();
        final float yScale = frameHeight / (slotMachineActor.slotMachine.getHeight());

        // With baseY 132.5, the anchoring row 2 and yScale 90, offsetY is -47.5, so that reel's
        // point lands exactly on baseY.
        final float offsetY = baseY - line.get(indicatorIsLeft ? 0 : line.size - 1) * yScale;

        points[0] = -indicatorLeft;
        points[1] = line.get(0) * yScale + offsetY;
        for (int i = 0, pointIndex = 2; i < line.size; i++, pointIndex += 2) {
            points[pointIndex] = i * xScale + xScale / 2;
            points[pointIndex + 1] = line.get(i) * yScale + offsetY;
        }
        points[12] = slotMachineActor.getWidth() + indicatorRight;
        points[13] = line.peek() * yScale + offsetY;

        final ShadedPolyLine polyline = new ShadedPolyLine();
        polyline.setColor(line.getColor());
        polyline.addPoints(points);
        polyline.update();

        return polyline;
    }

    @Override
    public void reset() {
        activeAnimation = null;
        animationTime = 0;
    }

    /**
     * Takes the count from the game's current line setting and leaves animationTime alone, since
     * act does not advance time in this mode; the lines stay until another mode or a stop.
     */
    public void showActivePaylines() {
        activeAnimation = PaylineAnimation.ShowActivatedPaylines;
        activePaylines = CasinoGame.game.slots.getLines();
    }

    /**
     * Frames every reel holding a special symbol, animates those symbols, and after one cycle
     * hands control back through celebrationFinished.
     */
    public void highlightSpecialSymbols(final SlotSymbol type, final Outcome lastOutcome) {
        currentOutcome = lastOutcome;
        activeAnimation = PaylineAnimation.HighlightSpecialSymbols;
        animationTime = 0;
        animationDuration = DEFAULT_ANIMATION_DURATION;
        animatedPayline = SHOW_ALL_WINNING_PAYLINES;

        darkenAllSymbols();
        wonPrizes.clear();
        winningPolylines.clear();
        winningPolylinesFramed.clear();

        // specialSymbolPositions holds one row per reel, and -1 marks a reel without one; reels
        // are animated right to left, and the longest stop duration extends the cycle.
        final int[] positions = lastOutcome.specialSymbolPositions;
        final int size = positions.length;
        for (int x = size - 1; x >= 0; x--) {
            final int y = positions[x];
            final float stopDuration = slotMachineActor.getReel(x).animateSymbol(y);
            if (stopDuration > animationDuration) {
                animationDuration = stopDuration;
            }
        }

        final Color color = slotMachineActor.slotMachine.getPaylines().get(1).getColor();

        final ShadedPolyLine polyline = new ShadedPolyLine();
        polyline.setColor(color);

        final int machineWidth = slotMachineActor.slotMachine.getWidth();
        final int machineHeight = slotMachineActor.slotMachine.getHeight();

        final float usableWidth = slotMachineActor.getWidth() - paddingLeft - paddingRight;
        final float usableHeight = slotMachineActor.getHeight() - paddingTop - paddingBottom;

        final float symbolWidth = usableWidth / machineWidth;
        final float symbolHeight = usableHeight / machineHeight;

        // One polyline collects a rectangle per special symbol and is added once per symbol, so
        // winningPolylines holds repeated references to it while winningPolylinesFramed stays
        // empty.
        for (int i = 0; i < size; i++) {
            if (positions[i] != -1) {
                final float x = paddingLeft + symbolWidth * i;
                final float y = paddingBottom + symbolHeight * positions[i];

                polyline.addRectangle(x, y, symbolWidth, symbolHeight);
                polyline.update();
                polyline.animateColor();

                winningPolylines.add(polyline);
            }
        }
    }

    public void startMegaWinAnimation(final Outcome lastOutcome) {
        currentOutcome = lastOutcome;
        activeAnimation = PaylineAnimation.MegaWin;
        animationTime = 0;
        animationDuration = DEFAULT_ANIMATION_DURATION;
        animatedPayline = SHOW_ALL_WINNING_PAYLINES;

        setupWinningPolylines(lastOutcome);
        updateSymbolsForAnimationState();
    }

    public void startNormalWinAnimation(final Outcome lastOutcome) {
        startNormalWinAnimation(lastOutcome, false);
    }

    /**
     * With resumePlay the timer, duration, index and lists carry on from where they were, and only
     * the mode switches back to NormalWin.
     */
    public void startNormalWinAnimation(final Outcome lastOutcome, final boolean resumePlay) {
        currentOutcome = lastOutcome;
        activeAnimation = PaylineAnimation.NormalWin;

        if (!resumePlay) {
            animationTime = 0;
            animationDuration = DEFAULT_ANIMATION_DURATION;
            animatedPayline = SHOW_ALL_WINNING_PAYLINES;

            setupWinningPolylines(lastOutcome);
            updateSymbolsForAnimationState();
        }
    }

    public void stopAnimations() {
        // Posting defers the clear to the application thread's next frame, so callers on other
        // threads do not race act or draw.
        Gdx.app.postRunnable(runStopAnimations);
    }

    /**
     * Rebuilds the three lists from the outcome. Bonus and scatter prizes are skipped, so the
     * lists only line up with the remaining prizes.
     */
    private void setupWinningPolylines(final Outcome lastOutcome) {
        wonPrizes.clear();
        winningPolylines.clear();
        winningPolylinesFramed.clear();

        final int machineWidth = slotMachineActor.slotMachine.getWidth();
        final int machineHeight = slotMachineActor.slotMachine.getHeight();

        final float usableWidth = slotMachineActor.getWidth() - paddingLeft - paddingRight;
        final float usableHeight = slotMachineActor.getHeight() - paddingTop - paddingBottom;

        final float symbolWidth = usableWidth / machineWidth;
        final float symbolHeight = usableHeight / machineHeight;

        for (final MatchedPrize prize : lastOutcome.prizes) { // bonus and scatter prizes get no payline
            if (prize.symbol != SlotSymbol.Bonus && prize.symbol != SlotSymbol.Scatter) {
                if (wonPrizes != null) {
                    wonPrizes.add(prize);
                }

                final ShadedPolyLine polyline = polylines[prize.payline.getId() - 1];
                winningPolylines.add(polyline);

                // The copy gets a rectangle around each matched symbol, starting from reel 0; a
                // 3-symbol prize on rows [1, 1, 2, …] frames columns 0, 1 and 2 at rows 1, 1 and
                // 2.
                final ShadedPolyLine framedPolyline = new ShadedPolyLine(polyline);
                final int symbolCount = prize.getTotalSymbolCount();

                for (int i = 0; i < symbolCount; i++) {
                    final int y = prize.payline.get(i);
                    final float x = paddingLeft + symbolWidth * i;
                    final float symbolY = paddingBottom + symbolHeight * y;

                    framedPolyline.addRectangle(x, symbolY, symbolWidth, symbolHeight);
                }

                framedPolyline.update();
                framedPolyline.animateColor();
                winningPolylinesFramed.add(framedPolyline);
            }
        }
    }

    /**
     * HighlightSpecialSymbols ends after one cycle. Other modes cycle through the winning lines:
     * with two, animatedPayline goes -1 → 0 → 1 → -1. During free spins the symbols are not
     * updated, and auto-spin starts the next spin instead.
     */
    private void animationCycleDidFinish() {
        if (activeAnimation == PaylineAnimation.HighlightSpecialSymbols) {
            activeAnimation = null;
            slotMachineActor.celebrationFinished(currentOutcome);
        } else {
            animatedPayline++;
            if (animatedPayline >= winningPolylines.size) {
                animatedPayline = SHOW_ALL_WINNING_PAYLINES;
            }
            if (!Screens.slotsGameScreen.freeSpin()) {
                if (!Screens.slotsGameScreen.isAutoSpin()) {
                    updateSymbolsForAnimationState();
                } else {
                    Screens.slotsGameScreen.autoSpin();
                }
            }
        }
    }

    /**
     * In show-all mode the losing symbols are darkened and the paylines brought to front; in
     * single-line mode every symbol is darkened and only that prize's symbols are animated.
     * animationDuration is never lowered here, so a cycle keeps the longest duration seen so far.
     */
    private void updateSymbolsForAnimationState() {
        if (animatedPayline == SHOW_ALL_WINNING_PAYLINES) {
            darkenAllLosingSymbols(currentOutcome, wonPrizes);
            slotMachineActor.bringPaylinesToFront();
        } else {
            darkenAllSymbols();
        }
        if ((animatedPayline != SHOW_ALL_WINNING_PAYLINES) && (animatedPayline < wonPrizes.size)) {
            final MatchedPrize prize = wonPrizes.get(animatedPayline);
            final PayLine payline = prize.payline;
            final int symbolCount = prize.getTotalSymbolCount();
            for (int x = symbolCount - 1; x >= 0; x--) {
                final int y = payline.get(x);
                final float stopDuration = slotMachineActor.getReel(x).animateSymbol(y);
                if (stopDuration > animationDuration) {
                    animationDuration = stopDuration;
                }
            }
        } else {
            // Want to check autoplay is enabled for when winning.
            boolean auto = Screens.slotsGameScreen.isAutoSpin();
            if (auto) {
                for (final MatchedPrize prize : wonPrizes) {
                    final PayLine payline = prize.payline;
                    final int symbolCount = prize.getTotalSymbolCount();
                    for (int x = symbolCount - 1; x >= 0; x--) {
                        final int y = payline.get(x);
                        final float stopDuration = slotMachineActor.getReel(x).animateSymbol(y);
                        if (stopDuration > animationDuration) {
                            animationDuration = stopDuration;
                        }
                    }
                }
            }
        }
    }

    private void darkenAllSymbols() {
        final int n = slotMachineActor.slotMachine.getWidth();
        for (int i = 0; i < n; i++) {
            slotMachineActor.getReel(i).makeDark();
        }
    }

    private void darkenAllLosingSymbols(final Outcome lastOutcome, final Array<MatchedPrize> wonPrizes) {
        final int n = slotMachineActor.slotMachine.getWidth();
        for (int i = 0; i < n; i++) {
            slotMachineActor.getReel(i).makeDark(lastOutcome, wonPrizes);
        }
    }

    @Override
    public void act(final float delta) {
        // animationTime restarts at 0 and any overshoot is dropped before the cycle handler runs,
        // which may change activeAnimation.
        if (activeAnimation != null && activeAnimation != PaylineAnimation.ShowActivatedPaylines) {
            animationTime += delta;
            if (animationTime >= animationDuration) {
                animationTime = 0;
                animationCycleDidFinish();
            }
        }
        super.act(delta);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // Polylines are drawn before super.draw, so indicator tables appear above them;
        // HighlightSpecialSymbols and MegaWin draw steadily, while NormalWin blinks.
        if (activeAnimation != null) {
            switch (activeAnimation) {
                case ShowActivatedPaylines:
                    for (int i = 0; i < activePaylines; i++) {
                        polylines[i].draw(batch, parentAlpha);
                    }
                    break;

                case HighlightSpecialSymbols:
                case MegaWin:
                    if (animatedPayline == SHOW_ALL_WINNING_PAYLINES) {
                        for (int i = 0; i < winningPolylines.size; i++) {
                            winningPolylines.get(i).draw(batch, parentAlpha);
                        }
                    } else {
                        if (animatedPayline < winningPolylinesFramed.size) {
                            winningPolylinesFramed.get(animatedPayline).draw(batch, parentAlpha);
                        }
                    }

                    break;

                case NormalWin:
                    if (animationTime % PAYLINE_BLINK_INTERVAL <= PAYLINE_BLINK_SHOWN_TIME) {
                        if (animatedPayline == SHOW_ALL_WINNING_PAYLINES) {
                            for (int i = 0; i < winningPolylines.size; i++) {
                                winningPolylines.get(i).draw(batch, parentAlpha);
                            }
                        } else {
                            if (animatedPayline < winningPolylinesFramed.size) {
                                winningPolylinesFramed.get(animatedPayline).draw(batch, parentAlpha);
                            }
                        }
                    }

                    break;
            }
        }

        super.draw(batch, parentAlpha);
    }
}
