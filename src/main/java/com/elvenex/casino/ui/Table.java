/*
 * Poolable scene2d table whose sizes accept pixels or, for values of 1 or less, screen fractions;
 * width and height setters go through a WidgetSizer that calls back into setSize. Each resize
 * recentres the origin and, inside another table of this class, fixes the table's cell. Added
 * children get cells fixed to their own size, and the table can ignore its parent's alpha.
 */
package com.elvenex.casino.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;

/**
 * Wrapper for LibGDX {@link Table} - customized
 *
 */
public class Table extends com.badlogic.gdx.scenes.scene2d.ui.Table implements Sizeable, Pool.Poolable {

    /**
     * When set, draw passes 1 instead of the inherited alpha, so fading ancestors don't fade this
     * table.
     */
    boolean ignoreParentAlpha;

    private final WidgetSizer widgetSizer;
    protected CasinoGame game;

    {
        widgetSizer = new WidgetSizer(this);
    }

    /**
     * Creates the table without a skin and leaves game null.
     */
    public Table() {
    }

    public Table(CasinoGame game) {
        super(CasinoGame.skin);
        this.game = game;
    }

    /**
     * Runs only the library table reset, leaving size, colour, sizer state and parent as they are.
     */
    public void resetTable() {
        super.reset();
    }

    @Override
    public void reset() {
        super.reset();
        setSize(0, 0);
        setOrigin(0, 0);

        widgetSizer.reset();

        // Detaches from the parent so a pooled instance is no longer drawn or laid out.
        remove();
        clear();

        setColor(Color.WHITE);
        setBackground((Drawable) null);
        setVisible(true);
        // childrenOnly lets children receive touches while the table's own area does not.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Set alpha without having to tell the entire color.
     *
     * @param alpha 0.0 - 1.0; 0.0 being totally transparent, and 1.0 being not transparent at all.
     */
    public void setAlpha(float alpha) {
        setColor(getColor().r, getColor().g, getColor().b, alpha);
    }

    public float getAlpha() {
        return getColor().a;
    }

    @Override
    public Cell<?> add(Actor actor) {
        // Fixes the cell to the actor's current size so layout keeps it. A null actor gets an
        // unsized cell from the superclass.
        return actor != null ? super.add(actor).size(actor.getWidth(), actor.getHeight()) : super.add(actor);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background != null) widgetSizer.setDrawableSize(background.getMinWidth(), background.getMinHeight());
    }

    /**
     * adjustPadding is currently ignored.
     */
    public void setBackground(String drawableName, boolean adjustPadding) {
        Drawable drawable = CasinoGame.skin.getDrawable(drawableName);
        if (drawable != null) setBackground(drawable);
    }

    @Override
    public void setBackground(String drawableName) {
        Drawable drawable = CasinoGame.skin.getDrawable(drawableName);
        if (drawable != null) setBackground(drawable);
    }

    /**
     * May be a fraction of screen size (1 = 100%), or be direct size if > 1.
     */
    @Override
    public void setSize(float width, float height) {
        if (width <= 1) width *= Gdx.graphics.getWidth();
        if (height <= 1) height *= Gdx.graphics.getHeight();

        super.setSize(width, height);
        // The origin is recentred on every resize, including those the sizer makes, so rotation
        // and scaling stay centred. For example, 0.25 of a 1920-wide screen gives width 480 and
        // origin x 240.
        super.setOrigin(width / 2, height / 2);
        // Only a parent of this class gets its cell updated, unlike Image, which checks for any
        // scene2d Table.
        if (getParent() != null && getParent() instanceof com.elvenex.casino.ui.Table) {
            Cell<?> cell = ((com.elvenex.casino.ui.Table) getParent()).getCell(this);
            if (cell != null) {
                cell.size(width, height);
            }
        }
    }

    @Override
    public void setSize(float relWidth, float relHeight, Actor relActor) {
        // For example, 0.5 of a 300-wide actor gives 150. Without relActor, the values follow the
        // screen rule.
        if (relActor != null) {
            relWidth *= relActor.getWidth();
            relHeight *= relActor.getHeight();
        }
        setSize(relWidth, relHeight);
    }

    /**
     * May be a fraction of screen width (1 = 100%), or be direct size if > 1.
     */
    @Override
    public void setWidth(float width) {
        // The sizer keeps the current height, floored at the minimum height, and resizes through
        // setSize above.
        widgetSizer.setWidth(width);
    }

    @Override
    public void setWidth(float width, boolean autoHeight) {
        widgetSizer.setWidth(width, autoHeight);
    }

    @Override
    public void setMinWidth(float width) {
        widgetSizer.setMinWidth(width);
    }

    @Override
    public void setMinHeight(float height) {
        widgetSizer.setMinHeight(height);
    }

    /**
     * May be a fraction of screen height (1 = 100%), or be direct size if > 1.
     */
    @Override
    public void setHeight(float height) {
        widgetSizer.setHeight(height);
    }

    @Override
    public void setHeight(float height, boolean autoWidth) {
        widgetSizer.setHeight(height, autoWidth);
    }

    @Override
    public void setWidgetAutoresizing(boolean autoresizing) {
        widgetSizer.setWidgetAutoresizing(autoresizing);
    }

    public void setIgnoreParentAlpha(boolean ignore) {
        ignoreParentAlpha = ignore;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, ignoreParentAlpha ? 1 : parentAlpha);
    }
}
