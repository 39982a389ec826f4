package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.casino.CasinoGame;

/**
 * A progress bar is a widget that visually displays the progress of some task. The progress is a value between 0 and 1;
 * negative values are set to 0 and values above 1 wrap around.
 */
public class ProgressBar extends BaseWidgetGroup
{
    private float              targetProgress;
    private float              progress;

    protected float            minWidth;

    protected ProgressBarStyle style;

    // How much the progress bar moves per second
    private final static float PROGRESS_ANIMATION_TIME = 0.2f;

    /** Creates a new progress bar with the default style */
    public ProgressBar()
    {
        this("default");
    }

    /** Creates a new progress bar with the specified style name from the game's skin */
    public ProgressBar(final String styleName)
    {
        this(CasinoGame.skin.get(styleName, ProgressBarStyle.class));
    }

    /**
     * Creates a new progress bar with the specified style
     * 
     * @param style
     *            may not be null
     */
    public ProgressBar(final ProgressBarStyle style)
    {
        setStyle(style);
    }

    /** Sets the progress of this progress bar immediately. */
    public void setProgress(final float progressToSet)
    {
        setProgress(progressToSet, false);
    }

    /**
     * Sets the progress of this progress bar. Optionally animates the progress change.
     */
    public void setProgress(float progressToSet, final boolean isAnimated)
    {
        // Negative values clamp to 0. Values above 1 keep only their fraction, so 1.25 becomes
        // 0.25 and 2.0 becomes 0, while exactly 1 is kept.
        if (progressToSet < 0)
        {
            progressToSet = 0;
        }
        if (progressToSet > 1)
        {
            progressToSet %= 1;
        }

        if (isAnimated)
        {
            // Only the target changes here; act closes the gap over the following frames.
            targetProgress = progressToSet;
        } else
        {
            progress = progressToSet;
            targetProgress = progressToSet;
        }
    }

    /** Returns the progress bar's progress */
    public float getProgress()
    {
        return progress;
    }

    /**
     * Sets the style
     * 
     * @param style
     *            may not be null
     */
    public void setStyle(final ProgressBarStyle style)
    {
        if (style == null)
        {
            throw new NullPointerException("style");
        }
        // Required because draw uses the progress drawable unconditionally.
        if (style.progress == null)
        {
            throw new NullPointerException("progress");
        }
        this.style = style;
        invalidateHierarchy();
    }

    /** Returns the progress bar's style. */
    public ProgressBarStyle getStyle()
    {
        return style;
    }

    /** Moves the progress towards the target progress */
    @Override
    public void act(final float delta)
    {
        // Each frame first covers a circleOut fraction of the gap, using delta as alpha, and then
        // a fixed 0.2 per second, clamped at the target. Going from 0 to 1 at delta 0.016,
        // circleOut gives about 0.178, plus 0.003.
        if (!MathUtils.isEqual(progress, targetProgress))
        {
            progress = Interpolation.circleOut.apply(progress, targetProgress, delta);
            if (targetProgress - progress > 0)
            {
                progress += PROGRESS_ANIMATION_TIME * delta;
                if (progress > targetProgress)
                {
                    progress = targetProgress;
                }
            } else
            {
                progress -= PROGRESS_ANIMATION_TIME * delta;
                if (progress < targetProgress)
                {
                    progress = targetProgress;
                }
            }

        }
        super.act(delta);
    }

    @Override
    public void layout()
    {
        super.layout();

        // A nine-patch fill never drops below the scaled width of its left and right caps. Other
        // drawables leave minWidth unchanged, which is 0 by default.
        if (style.progress instanceof ScaledNinePatchDrawable)
        {
            final ScaledNinePatch ninePatch = ((ScaledNinePatchDrawable) style.progress).getPatch();
            minWidth = (ninePatch.getLeftWidth() + ninePatch.getRightWidth()) * ninePatch.getScale();
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        final Color color = getColor();
        if (style.background != null)
        {
            final float a = color.a;
            // The background and foreground take only the actor's alpha; the fill below uses its
            // full colour.
            batch.setColor(1, 1, 1, a * (ignoresParentAlpha ? 1 : parentAlpha));
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1 : parentAlpha));
        // All four padding fractions are multiplied by the height. For example, height 20, width
        // 200, left = right = 0.1 and minWidth 10 give a fill width of 10 + 0.5 * (196 - 10) = 103
        // at progress 0.5.
        final float left = getHeight() * style.left;
        final float top = getHeight() * style.top;
        final float right = getHeight() * style.right;
        final float bottom = getHeight() * style.bottom;
        style.progress.draw(batch, getX() + left, getY() + bottom, minWidth + (progress) * (getWidth() - right - left - minWidth),
                getHeight() - top - bottom);
        if (style.foreground != null)
        {
            final float a = color.a;
            batch.setColor(1, 1, 1, a * (ignoresParentAlpha ? 1 : parentAlpha));
            style.foreground.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * The style for a progress bar, see {@link ProgressBar}.
     */
    static public class ProgressBarStyle
    {
        /** Optional. */
        public Drawable background;
        /** Required. */
        public Drawable progress;
        /** Optional. */
        public Drawable foreground;
        /**
         * Padding around the progress drawable, as fractions of the progress bar's height.
         */
        public float    left;
        public float    right;
        public float    top;
        public float    bottom;

        public ProgressBarStyle()
        {
        }

        public ProgressBarStyle(final Drawable background, final Drawable progress, final Drawable foreground)
        {
            this.background = background;
            this.progress = progress;
            this.foreground = foreground;
        }

        public ProgressBarStyle(final ProgressBarStyle style)
        {
            // Copies only the drawables; the padding fractions start at 0.
            background = style.background;
            progress = style.progress;
            foreground = style.foreground;
        }

    }
}
