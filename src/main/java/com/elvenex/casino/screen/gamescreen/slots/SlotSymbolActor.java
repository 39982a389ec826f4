/*
 * Displays one reel cell holding a SlotSymbol, either as a frame animation or as a static drawable
 * named after the symbol. Its size comes from SymbolData: the height in cells, a scale and padding
 * offsets. The owner must call setBounds before setSymbol, because updateVisuals multiplies the
 * stored cell height by the symbol's height in cells. animate() and expandSymbol() return how long
 * a caller should wait before moving on.
 */
package com.elvenex.casino.screen.gamescreen.slots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.SlotsSymbolSounds;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.slots.slotmachine.SymbolData;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Padding;

public class SlotSymbolActor extends BaseWidgetGroup {
    /**
     * Tint faded in by makeDark, removed at once by makeBright or over 0.1 s by reset.
     */
    private static final Color DARK_COLOR = new Color(0.3f, 0.3f, 0.3f, 1f);

    private int stopPosition;
    private SlotSymbol symbol;
    private SymbolData symbolData;
    private final AnimationImage animationImage;
    /**
     * Starts at zero size, so any symbol set before setBounds gets zero height.
     */
    private Vector2 bounds = new Vector2();
    /**
     * Number of cells the symbol spans vertically.
     */
    private int symbolHeight = 1;
    private final float symbolSize;
    private final SlotsTheme theme;

    public SlotSymbolActor(SlotsTheme theme, float symbolSize) {
        this.theme = theme;
        this.symbolSize = symbolSize;
        setTransform(false);

        animationImage = new AnimationImage();
        animationImage.setResetDelay(0.2f);
        addActor(animationImage);
    }

    public void setSymbol(SlotSymbol symbol) {
        this.symbol = symbol;
        symbolData = CasinoGame.game.slots.getSlotMachine().getSymbolData(symbol);
        updateVisuals();
    }

    private void updateVisuals() {
        symbolHeight = symbolData.getHeight();
        // The actor spans whole cells; a 150 px cell with a symbol 3 cells high gives 450.
        setHeight(bounds.y * symbolHeight);

        Animation animation = symbolData.getAnimation();
        if (animation != null) {
            animationImage.setAnimation(animation);
        } else {
            animationImage.setAnimation(null);
            animationImage.setDrawable(symbol.name());
        }

        positionAndSizeImage();
    }

    private void positionAndSizeImage() {
        float scale = symbolData.getScale();
        // The image height follows symbolSize, not the cell height; symbolSize 160, height 2 and
        // scale 0.9 give 288.
        final float height = symbolSize * symbolHeight * scale;
        animationImage.setSizeX(-1, height);
        animationImage.setOrigin(Align.center);

        Padding padding = symbolData.getPadding();
        // The padding fractions shift the image centre away from the middle; a left padding of 0.1
        // moves it to 0.6 of the width.
        animationImage.setPositionX(0.5f + padding.left - padding.right, 0.5f + padding.bottom - padding.top, Align.center);
        animationImage.layout();
    }

    public SlotSymbol getSymbol() {
        return symbol;
    }

    public float animate() {
        float time;

        animationImage.clearActions();
        animationImage.setColor(Color.WHITE);

        //draw this symbol and its reel above the others while it animates
        getParent().toFront();
        toFront();

        if (animationImage.isAnimation()) {
            animationImage.play();
            // Equivalent to: not auto spinning, or the symbol is Scatter or Bonus. Sounds for
            // other symbols are skipped during auto spin.
            if (!Screens.slotsGameScreen.isAutoSpin() || (Screens.slotsGameScreen.isAutoSpin() && (symbol == SlotSymbol.Scatter || symbol == SlotSymbol.Bonus))) {
                SlotsSymbolSounds.getInstance().play(theme, symbol, animationImage.getAnimation().getAnimationDuration());
            }
            // The extra 0.2 s matches the reset delay set in the constructor.
            time = animationImage.getDuration() + 0.2f;
        } else {
            animationImage.addAction(Actions.repeat(2, Actions.sequence(
                    Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sine),
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.sine)
            )));
            // The returned wait is 2.6 * 0.5 = 1.3 s, while the two pulses themselves run 2 * (0.5
            // + 0.5) = 2 s.
            time = 2.6f * 0.5f;
        }

        return time;
    }

    public void makeDark() {
        // Fades over 0.2 s and does not clear other actions, unlike makeBright.
        animationImage.addAction(Actions.color(DARK_COLOR, 0.2f));
    }

    public void makeBright() {
        animationImage.clearActions();
        animationImage.setColor(Color.WHITE);
    }

    public void setBounds(Vector2 bounds) {
        this.bounds = bounds;
        // The vector is kept by reference, so later changes made by the caller affect the heights
        // computed in updateVisuals and expandSymbol.
        super.setSize(bounds.x, bounds.y); //other classes set our bounds
    }

    /**
     * Grows the symbol image from a single cell to its full size
     * @param y - position in y-axis
     * @return - time to wait for the animation
     */
    public float expandSymbol(float y) {
        // The image starts one cell tall, invisible, at the given y.
        animationImage.setY(y);
        animationImage.setHeight(bounds.y);
        animationImage.setAlpha(0);

        float scale = symbolData.getScale();
        final float height = symbolSize * symbolHeight * scale;
        Padding padding = symbolData.getPadding();

        float duration = 0.25f;
        // The image fades in within 0.05 s, while it grows to full height and moves to its padded
        // centre over 0.25 s; the caller waits 0.25 + 0.15 = 0.4 s.
        animationImage.addAction(
                Actions.parallel(
                        Actions.fadeIn(duration / 5f),
                        Actions.sizeTo(animationImage.getWidth(), height, duration),
                        Actions.moveToAligned((0.5f + padding.left - padding.right)*getWidth(), (0.5f + padding.bottom - padding.top)*getHeight(), Align.center, duration)
                )
        );

        return duration + 0.15f;
    }

    public int getSymbolHeight() {
        return symbolHeight;
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    public int getStopPosition() {
        return stopPosition;
    }

    @Override
    public void reset() {
        // Stops playback and pulses, restores scale, and fades any dark tint back to white over
        // 0.1 s.
        animationImage.stop();
        animationImage.clearActions();
        animationImage.setScale(1);
        animationImage.addAction(Actions.color(Color.WHITE, 0.1f));
    }

    public AnimationImage getAnimationImage() {
        return animationImage;
    }
}
