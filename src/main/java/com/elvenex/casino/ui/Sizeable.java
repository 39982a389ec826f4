/*
 * Sizing contract for this package's Image and Table, which route width and height changes through
 * a WidgetSizer and treat values of 1 or less as screen fractions.
 */
package com.elvenex.casino.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Sizeable {
    void setSize(float width, float height);

    void setSize(float relWidth, float relHeight, Actor relActor);

    void setWidth(float width);

    void setWidth(float width, boolean autoHeight);

    void setMinWidth(float width);

    void setHeight(float height);

    void setHeight(float height, boolean autoWidth);

    void setMinHeight(float height);

    void setWidgetAutoresizing(boolean autoresizing);
}
