package com.elvenex.casino.game.roulette;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.ChipPile;
import com.elvenex.casino.screen.Screens;

import java.util.Arrays;

/**
 * A ChipPile for the roulette game type
 */
public class RouletteChipPile extends ChipPile {

    /** The bet type */
    private BetType type;

    /** The specific bet number(s) */
    private int[] betNrs;

    public RouletteChipPile(CasinoGame game) {
        super(game);
        // Piles come from the roulette screen's pool, so the bet is set in setup() rather than in
        // the constructor.
        pool = Screens.rouletteGameScreen.getChipPilePool();
    }

    /**
     * Initialize the pile to a starting position
     *
     * @param chipSize The size of each chip in the pile
     * @param type The bet type
     * @param betNrs The specific bet number(s)
     */
    public void setup(float chipSize, BetType type, int[] betNrs) {
        super.setup(chipSize);
        this.type = type;
        this.betNrs = betNrs;
    }

    public void setup(RouletteChipPile clone) {
        super.setup(clone);
        type = clone.type;
        // The clone shares the same betNrs array rather than a copy.
        betNrs = clone.betNrs;
    }

    /** Returns true if this chip bet is a winner for the given number */
    public boolean isWinner(int number) {
        return Bet.isWinner(number, type, betNrs);
    }

    public boolean equals(BetType type, int... betNrs) {
        // Matches on type identity and element-wise number order, so {1,2} and {2,1} differ.
        return this.type == type && Arrays.equals(this.betNrs, betNrs);
    }

    public BetType getBetType() {
        return type;
    }

    public int[] getBetNrs() {
        return betNrs;
    }
}
