/*
 * Chip denominations with their values, plus helpers that total a list of chips and break an
 * amount back into chips, largest first.
 */
package com.elvenex.casino.game;

import com.badlogic.gdx.utils.Array;

/**
 * Poker chip worth a certain amount.
 */
public enum Chip {
    
    C1(1), C2_5(2.5f), C5(5), C25(25), C100(100), C500(500);
    
    private float amount;
    
    private Chip(float amount) {
        this.amount = amount;
    }
    
    public static float getAmount(Array<Chip> chips) {
        float amount = 0;
        for (int ii = 0; ii < chips.size; ii++) {
            amount += chips.get(ii).getAmount();
        }
        return amount;
    }
    
    /**
     * Greedy from the largest chip: a chip is added while it still fits, otherwise the next
     * smaller one is tried, and 2.5 is skipped for whole amounts. Example: 31 gives 25, 5, 1 and
     * 7.5 gives 5, 2.5; an amount that cannot be reached, such as 3.7, stops at 3.5.
     */
    public static Array<Chip> getChips(float amount) {
        Array<Chip> chips = new Array<Chip>();
        float chipsVal = 0;
        Chip[] chipValues = Chip.values();
        chipValues[0] = C1;
        chipValues[1] = C2_5;
        int index = chipValues.length-1;
        while (chipsVal < amount && index >= 0) {
            if (chipValues[index] == C2_5 && amount % 1 == 0) {
                index--;
            }
            if (chipValues[index].getAmount() + chipsVal <= amount) {
                chipsVal += chipValues[index].getAmount();
                chips.add(chipValues[index]);
            } else {
                index--;
            }
        }
        return chips;
    }
    
    public float getAmount() {
        return amount;
    }
}
