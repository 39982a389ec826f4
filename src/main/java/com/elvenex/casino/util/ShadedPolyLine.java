/*
 * Draws a polyline together with a black copy of itself that serves as its shadow, offset right
 * and down by 15% of the line thickness. Points and rectangles added to this line are mirrored
 * into the shadow copy. update recomputes both lines and cancels any colour pulse. animateColor
 * starts an endless tween that swings the line colour around its current value. The shadow is
 * drawn first, so the main line appears on top of it.
 */
package com.elvenex.casino.util;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.ui.accessor.ColorAccessor;

public class ShadedPolyLine extends PolyLine {

    private PolyLine shadowLine;
    private Timeline colorAnimation;
    private Color baseColor;
    private boolean animateColor;

    public ShadedPolyLine() {
        setupShadowLine();
    }

    /**
     * No shadow is set up here; addPoints creates one on demand while shadowLine is still null.
     */
    public ShadedPolyLine(Float[] points) {
        super(points);
    }

    public ShadedPolyLine(ShadedPolyLine clone) {
        super(clone);
    }

    @Override
    void makeClone(PolyLine clone) {
        // Builds a separate PolyLine from the source's shadow, then lets the superclass copy the
        // main line's own state.
        this.shadowLine = new PolyLine(((ShadedPolyLine) clone).shadowLine);
        super.makeClone(clone);
    }

    private void setupShadowLine() {
        this.shadowLine = new PolyLine();
        this.shadowLine.setColor(Color.BLACK);
    }

    @Override
    public void addPoints(Float[] newPoints) {
        super.addPoints(newPoints);
        if(shadowLine == null)
            setupShadowLine();
        shadowLine.addPoints(newPoints);
    }

    @Override
    public void addRectangle(float x, float y, float width, float height) {
        super.addRectangle(x, y, width, height);
        shadowLine.addRectangle(x, y, width, height);
    }

    @Override
    public void update() {
        super.update();
        // The shadow shifts by 15% of the thickness along x and by the negative of that along y,
        // e.g. 1.5 and -1.5 for a thickness of 10.
        shadowLine.offset(thickness * 0.15f, -thickness * 0.15f);
        shadowLine.update();
        // Any running colour pulse is stopped and its timeline freed, so animateColor must be
        // called again after update to resume pulsing.
        animateColor = false;
        if(colorAnimation != null) {
            colorAnimation.free();
            colorAnimation = null;
        }
    }

    public void animateColor() {
        // baseColor is the same Color object the tweens change, but the targets below are read
        // from it now, so they are fixed numbers; e.g. r 0.5 swings between 0.6 and 0.4 while g
        // moves the opposite way.
        baseColor = color;
        colorAnimation = Timeline.createSequence().
                push(Tween.to(color, ColorAccessor.COLOR_ALL, 0.2f).target(baseColor.r + 0.10f, baseColor.g - 0.10f, baseColor.b + 0.10f, baseColor.a)).
                push(Tween.to(color, ColorAccessor.COLOR_ALL, 0.2f).target(baseColor.r - 0.10f, baseColor.g + 0.10f, baseColor.b - 0.10f, baseColor.a)).
                repeat(Tween.INFINITY, 0f);
        colorAnimation.start(CasinoGame.tweenManager);
        animateColor = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        shadowLine.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
        // Runs only while a pulse started by animateColor is active and has not been cancelled by
        // update.
        if(animateColor)
            updateColor();
    }
}
