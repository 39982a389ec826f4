/*
 * Simulates many play sessions of a slot machine theme and prints statistics for each run and
 * running averages. For each try it resets the user and its own credit and XP tallies to the same
 * start, fixes bet and lines, then spins until `play()` returns false. After each paid spin it
 * plays out any free spins and grants level-up credits. Bonus games are not played: they pay the
 * sum of a random subset of the machine's bonus prizes. User synchronization and event logging
 * stay disabled for the whole test and are switched back on after the final averages.
 */
package com.elvenex.casino.game.slots;

import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.user.UserManager;

/**
 * This class is used for testing the win algorithm of the slots. Run method testAlgorithm to run the tests.
 */
@SuppressWarnings("unused")
public class SlotsAlgorithmTester {

    /**
     * Game under test: theme, bet and lines are set on it, and its outcome is read after every
     * spin.
     */
    private final Slots slots;

    /**
     * Per-try counters, reset to zero at the start of each try and added to the running totals at
     * its end.
     */
    private int bonusAmount;
    private int scatterAmount;
    private int megaWinAmount;
    private int fiveOfAKindAmount;
    /**
     * Symbol of the first prize of each mega win in the current try.
     */
    private final Array<SlotSymbol> megaWinSymbols = new Array<SlotSymbol>();
    /**
     * Credits of every spin outcome, losing spins included, so its size is the spin count and not
     * the win count.
     */
    private final Array<Double> wins = new Array<Double>();

    /**
     * Local credit tally. Paid spins are subtracted from it, and wins, bonus payouts and level-up
     * credits are added to it. It is kept apart from the user's credits.
     */
    private double credits;
    /**
     * Local XP tally. It grows only by the cost of paid spins; free spins add nothing.
     */
    private long xp;

    public SlotsAlgorithmTester(Slots slots) {
        this.slots = slots;
    }

    /**
     * Gives the tallies and the user the same values, so each try starts from an identical state.
     */
    private void setStartValues(double credits, long xp) {
        this.credits = credits;
        this.xp = xp;
        CasinoGame.user.setCredits(credits);
        CasinoGame.user.setXP(xp);
    }

    /**
     * A bet of 0 selects the default bet for startLevel. A negative bonusMaxWins counts as 0. With
     * tries 0 no run happens and the final averages print as NaN.
     */
    public void testAlgorithm(SlotsTheme theme, int paylines, float bet, int tries, double startCredits, int startLevel
            , int bonusMaxWins) {
        CasinoGame.user.setSynchronizationDisabled(true);
        CasinoGame.events.setLoggingDisabled(true);
        slots.setCategory(theme);
        slots.loadMachine();
        // These hold sums over all tries, despite their names. They are divided by the number of
        // tries only when printed.
        int averageSpins = 0;
        int averageBonuses = 0;
        int averageScatters = 0;
        int averageFiveOfAKind = 0;
        int averageMegaWins = 0;
        int averageWins = 0;
        int averageLevel = 0;
        int averageXP = 0;
        float averageWinHeights = 0;
        // The bet is resolved once, so every try uses the same bet.
        if (bet == 0) bet = AbstractGame.getDefaultBet(startLevel);
        for (int i = 1; i <= tries; i++) {
            // The XP needed for startLevel makes the user start each try at that level.
            setStartValues(startCredits, UserManager.getExperienceForLevel(startLevel));
            slots.setBet(bet);
            slots.setLines(paylines);
            System.out.println("#" + i);
            System.out.println("START: Credits: " + credits + " XP: " + xp + " Level: " + CasinoGame.user.getLevel()
                    + "   (Lines " + paylines + " -> Bet " + bet + ")");
            bonusAmount = 0;
            scatterAmount = 0;
            megaWinAmount = 0;
            fiveOfAKindAmount = 0;
            wins.clear();
            int winCount = 0;
            megaWinSymbols.clear();
            float averageWin = 0;
            int spins = 0;
            // Each pass is one paid spin. `finishGame` runs before the outcome is read.
            while (slots.play()) {
                spins++;
                slots.finishGame();
                // A paid spin costs lines times bet. For example, 20 lines at 0.5 costs 10 credits
                // and adds 10 XP.
                credits -= paylines * bet;
                xp += paylines * bet;
                Outcome outcome = slots.getOutcome();
                // will user go to bonus?
                if (outcome.goToBonus) {
                    bonusAmount++;
                    double bonusMaxWin = 0;
                    // Works on a copy, so shuffling and popping leave the machine's prize list
                    // intact. With 6 prizes and bonusMaxWins 2, four are popped and the two
                    // remaining are summed.
                    Array<Integer> prizes = new Array(slots.getSlotMachine().getBonus().getBonusPrizes());
                    prizes.shuffle();
                    // keep only bonusMaxWins random prizes
                    while (prizes.size > Math.max(bonusMaxWins, 0)) {
                        prizes.pop();
                    }
                    for (Integer integer : prizes) bonusMaxWin += integer;
                    credits += bonusMaxWin;
                    // The bonus payout is added to the user here as well, whereas spin winnings go
                    // only into the local tally.
                    CasinoGame.user.addCredits(bonusMaxWin);
                }
                // will user get free spins?
                if (outcome.freeSpins > 0) {
                    this.scatterAmount++;
                }
                // Zero outcomes are appended too.
                this.wins.add(outcome.credits);
                // will there be a win?
                if (outcome.credits > 0) {
                    winCount++;
                    // will there be a mega win?
                    if (outcome.credits >= paylines * bet * 5) {
                        megaWinAmount++;
                        // Expects a paying outcome to carry at least one prize.
                        megaWinSymbols.add(outcome.prizes.first().symbol);
                    }
                    averageWin += outcome.credits;
                }
                // will the user get 5 of a kind?
                if (outcome.fiveOfAKind) {
                    this.fiveOfAKindAmount++;
                }
                this.credits += outcome.credits;
                // let's see if the user wants to use those free spins
                while (slots.useFreeSpin()) {
                    slots.freeSpin();
                    slots.finishGame();
                    outcome = slots.getOutcome();
                    // will user go to bonus?
                    if (outcome.goToBonus) {
                        bonusAmount++;
                        double bonusMaxWin = 0;
                        Array<Integer> prizes = new Array(slots.getSlotMachine().getBonus().getBonusPrizes());
                        prizes.shuffle();
                        // Here exactly four prizes are dropped, whatever bonusMaxWins is.
                        for (int j = 0; j < 4; j++) {
                            prizes.pop();
                        }
                        for (Integer integer : prizes) bonusMaxWin += integer;
                        credits += bonusMaxWin;
                        CasinoGame.user.addCredits(bonusMaxWin);
                    }
                    // will user get free spins?
                    if (outcome.freeSpins > 0) {
                        this.scatterAmount++;
                    }
                    this.wins.add(outcome.credits);
                    // will there be a win?
                    if (outcome.credits > 0) {
                        winCount++;
                        // will there be a mega win?
                        if (outcome.credits >= paylines * bet * 5) {
                            megaWinAmount++;
                            megaWinSymbols.add(outcome.prizes.first().symbol);
                        }
                        averageWin += outcome.credits;
                    }
                    // will the user get 5 of a kind?
                    if (outcome.fiveOfAKind) {
                        this.fiveOfAKindAmount++;
                    }
                    this.credits += outcome.credits;
                }
                // level up
                if (CasinoGame.user.isNewLevelUnlocked()) {
                    double levelup = UserManager.getCreditsForLevelUp(CasinoGame.user.getLevel());
                    credits += levelup;
                    CasinoGame.user.rewardNewLevel();
                    // Only spins past the thousandth are printed, to limit output.
                    if (spins > 1000) System.out.println("LEVEL UP (" + CasinoGame.user.getLevel() + "): +" + levelup);
                }
                if (spins > 1000) System.out.println(credits);
            }
            System.out.println("SPINS: " + spins);
            System.out.println("SCATTER: " + this.scatterAmount);
            System.out.println("BONUS: " + this.bonusAmount);
            System.out.println("FIVE OF A KIND: " + this.fiveOfAKindAmount);
            System.out.print("WINS: " + winCount + " (");
            for (Double win : wins) {
                System.out.print(win + "; ");
            }
            System.out.println(")");
            System.out.print("MEGA WINS: " + megaWinAmount + " (");
            for (SlotSymbol sym : megaWinSymbols) {
                System.out.print(sym + "; ");
            }
            System.out.println(")");
            // With no wins this divides 0 by 0 and prints NaN. The running total below adds 0 in
            // that case instead.
            System.out.println("AVERAGE WIN: " + averageWin / winCount);
            System.out.println("END: Credits: " + credits + " XP: " + xp + " Level: " + CasinoGame.user.getLevel());
            averageSpins += spins;
            averageScatters += scatterAmount;
            averageBonuses += bonusAmount;
            averageFiveOfAKind += fiveOfAKindAmount;
            averageWins += winCount;
            averageMegaWins += megaWinAmount;
            averageLevel += CasinoGame.user.getLevel();
            averageXP += xp;
            averageWinHeights += winCount > 0 ? averageWin / winCount : 0;
            System.out.println();
            System.out.println("CURRENT AVERAGE: ");
            // Running averages divide by i, the number of tries finished so far.
            System.out.println("SPINS: " + (float) averageSpins / i);
            System.out.println("SCATTER: " + (float) averageScatters / i);
            System.out.println("BONUS: " + (float) averageBonuses / i);
            System.out.println("FIVE OF A KIND: " + (float) averageFiveOfAKind / i);
            System.out.println("WINS: " + (float) averageWins / i);
            System.out.println("MEGA WINS: " + (float) averageMegaWins / i);
            System.out.println("LEVEL: " + (float) averageLevel / i);
            System.out.println("XP: " + (float) averageXP / i);
            System.out.println("AVERAGE WIN: " + averageWinHeights / i);
            System.out.println("================");
            System.out.println();
        }
        System.out.println("AVERAGE:");
        System.out.println("SPINS: " + (float) averageSpins / tries);
        System.out.println("SCATTER: " + (float) averageScatters / tries);
        System.out.println("BONUS: " + (float) averageBonuses / tries);
        System.out.println("FIVE OF A KIND: " + (float) averageFiveOfAKind / tries);
        System.out.println("WINS: " + (float) averageWins / tries);
        System.out.println("MEGA WINS: " + (float) averageMegaWins / tries);
        System.out.println("LEVEL: " + (float) averageLevel / tries);
        System.out.println("XP: " + (float) averageXP / tries);
        System.out.println("AVERAGE WIN: " + averageWinHeights / tries);
        CasinoGame.user.setSynchronizationDisabled(false);
        CasinoGame.events.setLoggingDisabled(false);
    }

}
