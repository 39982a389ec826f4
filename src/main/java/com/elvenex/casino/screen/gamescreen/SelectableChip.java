/*
 * Clickable chip widget for the chips box. Its background shows the chip's denomination, and a
 * hidden highlight overlay is toggled by setSelected. A click plays the selection sound and
 * reports the chip to the owning box.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.Chip;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;

public class SelectableChip extends BaseWidgetGroup {

    private final Image selection;
    private final Chip chip;

    public SelectableChip(final ChipsBox box, final Chip chip) {
        super();
        this.chip = chip;
        // The amount is truncated to an int for the drawable name, so an amount of 25.0 uses
        // chip-front-25.
        setBackground("chip-front-" + (int) chip.getAmount());
        setTouchable(Touchable.enabled);

        selection = new Image("chip-front-selected");
        selection.setVisible(false);
        // The overlay ignores touches so that clicks land on the chip itself.
        selection.setTouchable(Touchable.disabled);
        selection.setSizeRelative(1, 1, this);
        addActor(selection);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CasinoGame.audio.playSound(AudioManager.AudioTrack.ChipSelected);
                // The box is told which chip was picked; this widget does not show its own
                // highlight here.
                box.setSelectedChip(chip);
            }
        });
    }

    public Chip getChip() {
        return chip;
    }

    public void setSelected(boolean selected) {
        selection.setVisible(selected);
    }


    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Sized against the chip, which is still 0x0 in the constructor.
        selection.setSizeRelative(1, 1, this);
    }

}
