package com.elvenex.casino.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

/**
 * Helper class for resizing {@link Sizeable}.
 *
 */
public class WidgetSizer {

    private final Actor widget;
    /**
     * Drawable size gives the aspect ratio for auto sizing; all four are 0 until set and after
     * reset.
     */
    private float minWidth, minHeight, drawableWidth, drawableHeight;
    private boolean widgetAutoresizing;

    public WidgetSizer(Actor widget) {
        this.widget = widget;
    }

    /**
     * Returns to the state of a new instance, where minima of 0 no longer clamp.
     */
    public void reset() {
        minWidth = minHeight = drawableWidth = drawableHeight = 0;
        widgetAutoresizing = false;
    }

    public void setDrawableSize(float drawableWidth, float drawableHeight) {
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
    }

    public void setWidth(float width) {
        setWidth(width, false);
    }

    public void setWidth(float width, boolean autoHeight) {
        // Values up to 1 are fractions of the screen width.
        if (width <= 1) width *= Gdx.graphics.getWidth();

        // Without autoHeight the current height is kept, still subject to minHeight.
        float height = widget.getHeight();

        if (autoHeight) {
            // Needs a drawable size: 200x100 at width 400 gives height 200; with drawableWidth 0
            // the float division gives Infinity or NaN.
            height = width / drawableWidth * drawableHeight;
        }

        // A minimum larger than the requested width is lowered to it.
        minWidth = Math.min(minWidth, width);
        // minHeight is never lowered here, so it can raise the height: minHeight 50 and height 30
        // give 50.
        widget.setSize(Math.max(minWidth, width), Math.max(minHeight, height));
        // The parent cell follows only while autoresizing is enabled.
        if (widgetAutoresizing && widget.getParent() != null && widget.getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Table) {
            Cell<?> cell = ((com.badlogic.gdx.scenes.scene2d.ui.Table) widget.getParent()).getCell(widget);
            if (cell != null) {
                cell.size(widget.getWidth(), widget.getHeight());
            }
        }
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * May be a fraction of screen height (1 = 100%), or a direct size if greater than 1.
     */
    public void setHeight(float height) {
        setHeight(height, false);
    }

    /**
     * @param autoWidth If set, the width is derived from the given height
     *                  and the drawable's original size ratio.
     * @see #setHeight(float)
     */
    public void setHeight(float height, boolean autoWidth) {
        // Values up to 1 are fractions of the screen height.
        if (height <= 1) height *= Gdx.graphics.getHeight();

        float width = widget.getWidth();

        if (autoWidth) {
            width = height / drawableHeight * drawableWidth;
        }

        // As in setWidth, a minimum larger than the requested height is lowered to it.
        minHeight = Math.min(minHeight, height);
        widget.setSize(Math.max(minWidth, width), Math.max(minHeight, height));
        if (widgetAutoresizing && widget.getParent() != null && widget.getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Table) {
            Cell<?> cell = ((com.badlogic.gdx.scenes.scene2d.ui.Table) widget.getParent()).getCell(widget);
            if (cell != null) {
                cell.size(widget.getWidth(), widget.getHeight());
            }
        }
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public float getMinWidth() {
        return minWidth;
    }

    @SuppressWarnings("unused")
    public float getMinHeight() {
        return minHeight;
    }

    public void setWidgetAutoresizing(boolean widgetAutoresizing) {
        this.widgetAutoresizing = widgetAutoresizing;
    }
}
