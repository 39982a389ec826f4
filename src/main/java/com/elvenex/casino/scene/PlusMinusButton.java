/*
 * Pairs a minus and a plus image button that meet at the group's center, the minus anchored by its
 * right edge and the plus by its left, with the same relative size and padding. sizeChanged
 * repeats the constructor's layout, so the buttons follow the group whenever it is resized.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

public class PlusMinusButton extends BaseWidgetGroup
{
    protected ImageButton minusButton;
    protected ImageButton plusButton;

    public PlusMinusButton()
    {
        minusButton = new ImageButton("minus-icon", "gray-button-left");
        minusButton.setSizeRelative(0.55f, 1.3f, this);
        minusButton.setPositionRelative(0.5f, 0.5f, Align.right, this);
        // Padding is a fraction of the button's own height and width, so it scales with the
        // button.
        minusButton.padBottom(Value.percentHeight(0.1f));
        minusButton.padLeft(Value.percentWidth(0.1f));
        addActor(minusButton);

        plusButton = new ImageButton("plus-icon", "gray-button-right");
        plusButton.setSizeRelative(0.55f, 1.3f, this);
        plusButton.setPositionRelative(0.5f, 0.5f, Align.left, this);
        plusButton.padBottom(Value.percentHeight(0.1f));
        plusButton.padLeft(Value.percentWidth(0.1f));
        addActor(plusButton);
    }

    public ImageButton getMinusButton()
    {
        return minusButton;
    }

    public ImageButton getPlusButton()
    {
        return plusButton;
    }

    /**
     * Both buttons are switched together, so they can never be left in different states through
     * this call.
     */
    public void setDisabled(final boolean isDisabled)
    {
        minusButton.setDisabled(isDisabled);
        plusButton.setDisabled(isDisabled);
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        // Sized and placed against the group, which is still 0x0 in the constructor.
        minusButton.setSizeRelative(0.55f, 1.3f, this);
        minusButton.setPositionRelative(0.5f, 0.5f, Align.right, this);
        plusButton.setSizeRelative(0.55f, 1.3f, this);
        plusButton.setPositionRelative(0.5f, 0.5f, Align.left, this);
    }
}
