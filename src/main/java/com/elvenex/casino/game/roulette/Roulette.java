package com.elvenex.casino.game.roulette;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.Chip;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;

/**
 * Roulette game holding the current bets, a pool for reusing Bet objects and a short history of
 * rolled numbers.
 */
public class Roulette extends AbstractGame {

    public static final int MAX_LAST_NUMBERS = 10;

    /**
     * Pockets in wheel order. play() only uses the array length, which is 37 for this wheel.
     */
    private static final int[] EUROPEAN_ROULETTE_NRS = new int[] {
            32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5,
            24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26, 0,
    };

    /**
     * The American wheel has 38 entries. Number 37 stands for the "00" pocket and is logged as
     * "00" in play().
     */
    private static final int[] AMERICAN_ROULETTE_NRS = new int[]{
            27, 10, 25, 29, 12, 8, 19, 31, 18, 6, 21, 33, 16, 4, 23, 35, 14, 2,
            0, 28, 9, 26, 30, 11, 7, 20, 32, 17, 5, 22, 34, 15, 3, 24, 36, 13, 1, 37,
    };

    private final Array<Bet> bets = new Array<Bet>();
    private final Pool<Bet> betPool = new Pool<Bet>() {
        @Override
        protected Bet newObject() {
            return new Bet();
        }
    };

    /**
     * Most recent rolled numbers, oldest first, capped at MAX_LAST_NUMBERS entries.
     */
    private final Array<Integer> lastNumbers = new Array<Integer>();

    public Roulette() {
        // setCategory also fills the history with random numbers, so it starts full.
        setCategory(RouletteCategory.EUROPEAN);
    }

    /**
     * Place a bet on the specified bet type
     *
     * @param chip A single bet chip
     * @param type The bet type
     * @param betNrs The specified bet numbers
     * @return The bet object containing this bet
     */
    public Bet bet(Chip chip, BetType type, int... betNrs) {
        return bet(new Array<Chip>() {{
            add(chip);
        }}, type, betNrs);
    }

    /**
     * Place a bet on the specified bet type
     *
     * @param chips The chips for this bet
     * @param type The bet type
     * @param betNrs The specified bet numbers
     * @return The bet object containing this bet
     */
    public Bet bet(Array<Chip> chips, BetType type, int... betNrs) {
        // A bet with the same type and numbers is reused, so its chips are merged instead of
        // creating a duplicate Bet.
        Bet bet = null;
        for (Bet b : bets) {
            if (b.equals(type, betNrs)) {
                bet = b;
                break;
            }
        }
        if (bet == null) {
            // New bets come from the pool, and clearBets() returns them there.
            bet = betPool.obtain();
            bet.setBetType(type, betNrs);
            bets.add(bet);
        }
        bet.addChips(chips);
        // The total stake grows by the chip amount on every call, whether the bet was merged or
        // new.
        setBet(getBet() + Chip.getAmount(chips));
        return bet;
    }

    /** Clear all specified bets */
    public void clearBets() {
        for (Bet bet : bets) {
            betPool.free(bet);
        }
        bets.clear();
        setBet(0, false);
    }

    /**
     * Try playing a game of roulette.
     *
     * @return The rolled winning number, or -1 on error.
     */
    public int play() {
        // Returns -1 when there is no stake or the user cannot pay it. Nothing is recorded in that
        // case.
        int number = -1;
        // Credits are taken before the roll. Winnings are only paid out in awardWin().
        if (getBet() > 0 && useCredits(getBet())) {
            float winAmount;
            // About 73% of rounds keep the first draw. In the rest, a paying draw is rerolled.
            boolean win = CasinoGame.random.nextFloat() <= 0.73f;

            // The number is an index from 0 to length-1: 0..36 for European and 0..37 for
            // American.
            number = CasinoGame.random.nextInteger(getRouletteNrs().length);
            winAmount = getWinAmount(number);
            if (!win && winAmount > 0) {
                // If you are not supposed to win, look get another number
                int tries = 50;
                // Up to 50 rerolls. Any draw paying no more than the stake ends the loop,
                // including a partial return. If all 50 pay more, the last draw stands.
                while (tries-- > 0) {
                    number = CasinoGame.random.nextInteger(getRouletteNrs().length);
                    winAmount = getWinAmount(number);
                    if (winAmount <= getBet()) {
                        break;
                    }
                }
            }
            // The number is added before trimming, so the list briefly holds 11 entries before the
            // oldest is dropped.
            lastNumbers.add(number);
            setWinAmount(winAmount);

            if (lastNumbers.size > MAX_LAST_NUMBERS) {
                lastNumbers.removeIndex(0);
            }
            // XP is the amount lost, rounded up and capped at the stake. Bet 10 and win 4 gives 6.
            // Bet 10 and win 36 gives min(26, 10) = 10.
            long experience = (long) Math.min(Math.abs(Math.ceil(getBet() - winAmount)), Math.ceil(getBet()));
            CasinoGame.user.addXP(experience);
            CasinoGame.events.logEvent(LogEvent.RoulettePlay,
                    "bet", getBet(),
                    "is_max_bet", getBet() == getMaxBet(),
                    "number", (number == 37 ? "00" : number),
                    "win_amount", getWinAmount(),
                    "game", getCategory().getId(),
                    "level", CasinoGame.user.getLevel());
            CasinoGame.user.synchronize(false);
        }
        return number;
    }

    /**
     * Try using the specified amount of credits.
     *
     * @param chips The number of chips
     * @return True if the credit was used
     */
    @Override
    public boolean useCredits(float chips) {
        return CasinoGame.user.useCredits(chips);
    }

    /** Award the winnings */
    public void awardWin() {
        CasinoGame.user.addWinnings(getWinAmount());
        CasinoGame.user.addCredits(getWinAmount());
        // Clearing here means the next round starts with no bets and no stake.
        clearBets();
        CasinoGame.user.synchronize(false);
    }

    /**
     * Return the win amount for the specified number
     *
     * @param number The number to get the win amount for
     * @return The win amount
     */
    protected float getWinAmount(int number) {
        // Sum over all bets. This is zero when no bets are placed.
        float winAmount = 0;
        for (Bet bet : bets) {
            winAmount += bet.getWinAmount(number);
        }
        return winAmount;
    }

    /**
     * Return the minimum bet for a specified bet type
     *
     * @param type The bet type
     */
    public float getMinimumBet(BetType type) {
        // Bet types with a chance below 4 need at least 5. All others need at least 1.
        return type.getChance() < 4 ? 5 : 1;
    }

    /**
     * Return the maximum bet for a specified bet type
     *
     * @param type The bet type
     */
    public float getMaximumBet(BetType type) {
        // The max bet is divided by the chance, then rounded up to a multiple of 100. For example,
        // 1500 / 2 = 750 becomes 800.
        return (int) (((getMaxBet() / type.getChance()) + 99)/100) * 100;
    }

    @Override
    public float getMaxBet() {
        // Roulette allows 15 times the base maximum bet.
        return super.getMaxBet() * 15;
    }

    /** Return a number of the last rolled numbers */
    public Array<Integer> getLastNumbers() {
        // Returns the field itself, so callers see later rolls.
        return lastNumbers;
    }

    /**
     * Return a list of the used roulette numbers, according to the current roulette
     * category
     */
    public int[] getRouletteNrs() {
        // Any type other than EUROPEAN uses the American wheel.
        return getType() == RouletteType.EUROPEAN ? EUROPEAN_ROULETTE_NRS : AMERICAN_ROULETTE_NRS;
    }

    @Override
    public void setCategory(GameCategory category) {
        super.setCategory(category);
        setBet(0, false);

        lastNumbers.clear();
        // 38 includes index 37, the "00" pocket.
        int maxNr = category == RouletteCategory.AMERICAN ? 38 : 37;
        for (int i=0; i<MAX_LAST_NUMBERS; i++) {
            lastNumbers.add(CasinoGame.random.nextInteger(maxNr));
        }
    }

    public RouletteType getType() {
        // Throws ClassCastException if the category is not a RouletteCategory.
        return ((RouletteCategory) getCategory()).getType();
    }

    @Override
    public Array<AssetDescriptor<?>> getAssets() {
        final TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = Texture.TextureFilter.Linear;
        params.magFilter = Texture.TextureFilter.Linear;

        Array<AssetDescriptor<?>> assets = new Array<AssetDescriptor<?>>();
        assets.add(new AssetDescriptor<TextureAtlas>("img/roulette.atlas", TextureAtlas.class));
        assets.add(new AssetDescriptor<Texture>("img/common-background.png", Texture.class, params));
        // Only the bet table texture for the current variant is loaded.
        if (getCategory() == RouletteCategory.EUROPEAN) {
            assets.add(new AssetDescriptor<Texture>("img/roulette-bets-european.png", Texture.class, params));
        } else {
            assets.add(new AssetDescriptor<Texture>("img/roulette-bets-american.png", Texture.class, params));
        }
        assets.add(new AssetDescriptor<Music>("snd/roulette-background-music.mp3", Music.class));
        assets.add(new AssetDescriptor<Sound>("snd/chip-placed.mp3", Sound.class));
        assets.add(new AssetDescriptor<Sound>("snd/chip-selected.mp3", Sound.class));
        assets.add(new AssetDescriptor<Sound>("snd/chip-slide.mp3", Sound.class));
        assets.add(new AssetDescriptor<Sound>("snd/roulette-spinning.mp3", Sound.class));
        assets.add(new AssetDescriptor<Sound>("snd/roulette-win.mp3", Sound.class));
        // Level-up animation assets are loaded because play() can add XP.
        assets.addAll(MegaWinAnimation.getAssetsForAnimation(MegaWinAnimation.AnimationType.LEVEL_UP));
        return assets;
    }

    @Override
    public String toString() {
        return "roulette";
    }
}
