/*
 * Holds per-symbol display settings read from the paytable: rows occupied, optional animation,
 * scale and padding. The fields are protected so that SlotMachine, in the same package, fills them
 * after construction. scale stays 0 for symbols the paytable does not list.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.util.Padding;

public class SymbolData {

    private final SlotSymbol type;
    protected Padding padding = new Padding();
    protected Animation animation;
    protected int height = 1;
    protected float scale;

    public SymbolData(SlotSymbol type) {
        this.type = type;
    }

    public SlotSymbol getType() {
        return type;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public Padding getPadding() {
        return padding;
    }

    public Animation getAnimation() {
        return animation;
    }

}
