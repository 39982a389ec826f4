/*
 * Row of selectable chips, one for each Chip value with a whole-number amount; the chosen Chip is
 * kept in selectedChip and shown as the single highlighted entry.
 */
package com.elvenex.casino.screen.gamescreen;

import com.elvenex.casino.game.Chip;
import com.elvenex.casino.scene.Table;

public class ChipsBox extends Table {

    private Chip selectedChip;
    private final SelectableChip[] selectableChips = new SelectableChip[5];

    public ChipsBox() {
        setBackground("label-background-black");
        defaults().expand();

        Chip[] chips = Chip.values();
        // j counts only the chips that are kept: a chip with a fractional amount, e.g. 0.5, where
        // 0.5 % 1 is 0.5, is skipped, and j steps back so the array stays packed.
        for (int i = 0, j = 0; i < chips.length; i++, j++) {
            if (chips[i].getAmount() % 1 != 0) {
                j--;
                continue;
            }
            SelectableChip chip = new SelectableChip(this, chips[i]);
            chip.setSizeRelative(0.18f, -1f, this);
            add(chip);
            selectableChips[j] = chip;
        }
    }

    public void setSelectedChip(Chip chip) {
        selectedChip = chip;
        // Compares Chip values by identity, so exactly the matching entry is selected and every
        // other entry is deselected.
        for (SelectableChip chipTable : selectableChips) {
            chipTable.setSelected(chipTable.getChip() == chip);
        }
    }

    public Chip getSelectedChip() {
        return selectedChip;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Sized against the box, which is still 0x0 in the constructor.
        for (SelectableChip chip : selectableChips) {
            chip.setSizeRelative(0.18f, -1f, this);
        }
    }
}
