/*
 * Poolable scene2d image whose sizes accept pixels or, for values of 1 or less, fractions of the
 * screen. Width and height changes go through a WidgetSizer, which records the drawable's minimum
 * size for aspect-ratio scaling and calls back into setSize here. Inside a scene2d Table, each
 * resize is copied to the image's cell, and reset restores defaults for reuse.
 */
package com.elvenex.casino.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;

/**
 * Poolable {@link Image} that supports sizing relative to the screen.
 */
public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image implements Sizeable, Pool.Poolable {

    private final WidgetSizer widgetSizer;
    protected final CasinoGame game;

    {
        widgetSizer = new WidgetSizer(this);
    }

    public Image(CasinoGame game) {
        this.game = game;
    }

    public Image(CasinoGame game, Drawable drawable, float width, float height) {
        this.game = game;
        setDrawable(drawable);
        setSize(width, height);
        widgetSizer.setDrawableSize(drawable.getMinWidth(), drawable.getMinHeight());
    }

    public Image(CasinoGame game, String drawable) {
        this(game, CasinoGame.skin.getDrawable(drawable), CasinoGame.skin.getDrawable(drawable).getMinWidth(), CasinoGame.skin.getDrawable(drawable).getMinHeight());
    }

    public Image(CasinoGame game, Drawable drawable) {
        this(game, drawable, drawable.getMinWidth(), drawable.getMinHeight());
    }

    public Image(CasinoGame game, String drawable, float width, float height) {
        this(game, CasinoGame.skin.getDrawable(drawable), width, height);
    }

    @Override
    public void reset() {
        // Removes actions and listeners. The sizer is then zeroed so a reused image keeps no old
        // drawable size or minimums.
        clear();

        widgetSizer.reset();

        setColor(Color.WHITE);
        // The override records no drawable size for null, so the zeros from widgetSizer.reset
        // stay.
        setDrawable((Drawable) null);
        setVisible(true);
    }

    /**
     * Set alpha without having to tell the entire color.
     *
     * @param alpha 0.0 - 1.0; 0.0 being totally transparent, and 1.0 being not transparent at all.
     */
    @SuppressWarnings("unused")
    public void setAlpha(float alpha) {
        setColor(getColor().r, getColor().g, getColor().b, alpha);
    }

    public float getAlpha() {
        return getColor().a;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // The drawable's minimum size is the aspect ratio used by autoHeight and autoWidth. For
        // example, 200x100 with width 300 gives height 150.
        if (widgetSizer != null && drawable != null) {
            widgetSizer.setDrawableSize(drawable.getMinWidth(), drawable.getMinHeight());
        }
    }

    /**
     * Looks up the drawable by name in the skin and sets it.
     */
    public void setDrawable(String drawable) {
        setDrawable(CasinoGame.skin.getDrawable(drawable));
    }

    @Override
    public void setSize(float width, float height) {
        // Each value of 1 or less is a fraction of the screen, e.g. 0.5 on a 1280-wide screen
        // gives 640. WidgetSizer resizes through here, so its results pass this check again.
        super.setSize(width <= 1 ? width * Gdx.graphics.getWidth() : width, height <= 1 ? height * Gdx.graphics.getHeight() : height);
        // Fixing the cell to the new size stops the parent table's layout from sizing the image
        // back.
        if (getParent() != null && getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Table) {
            Cell<?> cell = ((com.badlogic.gdx.scenes.scene2d.ui.Table) getParent()).getCell(this);
            if (cell != null) {
                cell.size(getWidth(), getHeight());
            }
        }
    }

    @Override
    public void setSize(float relWidth, float relHeight, Actor relActor) {
        // Fractions are of relActor's size, e.g. 0.5 of a 400-wide actor is 200. With no relActor,
        // the values fall to the screen rule in setSize.
        if (relActor != null) {
            relWidth *= relActor.getWidth();
            relHeight *= relActor.getHeight();
        }
        setSize(relWidth, relHeight);
        if (getParent() != null && getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Table) {
            Cell<?> cell = ((com.badlogic.gdx.scenes.scene2d.ui.Table) getParent()).getCell(this);
            if (cell != null) {
                cell.size(getWidth(), getHeight());
            }
        }
    }

    @Override
    public void setWidth(float width) {
        if (widgetSizer != null) {
            widgetSizer.setWidth(width);
        } else
            super.setWidth(width);
    }

    @Override
    public void setWidth(float width, boolean autoHeight) {
        widgetSizer.setWidth(width, autoHeight);
    }

    /**
     * The sizer lowers this minimum to any smaller width later passed to setWidth, so it never
     * enlarges that width.
     */
    @Override
    public void setMinWidth(float width) {
        widgetSizer.setMinWidth(width);
    }

    @Override
    public void setHeight(float height) {
        if (widgetSizer != null) {
            widgetSizer.setHeight(height);
        } else
            super.setHeight(height);
    }

    @Override
    public void setHeight(float height, boolean autoWidth) {
        widgetSizer.setHeight(height, autoWidth);
    }

    @Override
    public void setMinHeight(float height) {
        widgetSizer.setMinHeight(height);
    }

    @Override
    public void setWidgetAutoresizing(boolean autoresizing) {
        widgetSizer.setWidgetAutoresizing(autoresizing);
    }

    /**
     * Uses the current size, so call it after sizing to rotate and scale about the centre.
     */
    public void centerOrigin() {
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }
}
