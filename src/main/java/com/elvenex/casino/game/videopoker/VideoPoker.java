/*
 * Runs the rules and bookkeeping of a five-card draw video poker machine that plays up to three
 * hands from one deal. setCategory picks a rule variant and rebuilds the deck of card codes and
 * the list of hands that pay. draw() charges the total bet and deals hand 0; callers then mark
 * held positions with setHoldCard and call exchange(). exchange() fills every played hand from the
 * held cards plus fresh ones, scores each through Card.getWin and credits the sum. A shared
 * shouldWin flag, rolled on each deal, decides whether winning hands may stand or are redrawn
 * until they lose.
 */
package com.elvenex.casino.game.videopoker;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.Card;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.PokerWin;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;
import com.elvenex.casino.util.NinePatchScalesTextureAtlasParameter;

public class VideoPoker extends AbstractGame {

    // Win multiplicators, indexed by PokerWin ordinal
    private static final int[] WIN_MULTIPLICATORS_NORMAL = new int[13];
    static {
        // Entries left unset stay 0, so a PokerWin whose ordinal has no entry pays nothing;
        // getWinAmount multiplies the bet by the entry, e.g. bet 10 at index 5 gives 90. Indices 9
        // to 12 stay 0 in this table.
        WIN_MULTIPLICATORS_NORMAL[0] = 1;
        WIN_MULTIPLICATORS_NORMAL[1] = 2;
        WIN_MULTIPLICATORS_NORMAL[2] = 3;
        WIN_MULTIPLICATORS_NORMAL[3] = 4;
        WIN_MULTIPLICATORS_NORMAL[4] = 6;
        WIN_MULTIPLICATORS_NORMAL[5] = 9;
        WIN_MULTIPLICATORS_NORMAL[6] = 20;
        WIN_MULTIPLICATORS_NORMAL[7] = 50;
        WIN_MULTIPLICATORS_NORMAL[8] = 250;
    }

    /**
     * In this table indices 8 and 11 stay 0.
     */
    private static final int[] WIN_MULTIPLICATORS_JOKER_WILD = new int[13];
    static {
        WIN_MULTIPLICATORS_JOKER_WILD[0] = 1;
        WIN_MULTIPLICATORS_JOKER_WILD[1] = 1;
        WIN_MULTIPLICATORS_JOKER_WILD[2] = 2;
        WIN_MULTIPLICATORS_JOKER_WILD[3] = 3;
        WIN_MULTIPLICATORS_JOKER_WILD[4] = 5;
        WIN_MULTIPLICATORS_JOKER_WILD[5] = 7;
        WIN_MULTIPLICATORS_JOKER_WILD[6] = 20;
        WIN_MULTIPLICATORS_JOKER_WILD[7] = 50;
        WIN_MULTIPLICATORS_JOKER_WILD[9] = 200;
        WIN_MULTIPLICATORS_JOKER_WILD[10] = 100;
        WIN_MULTIPLICATORS_JOKER_WILD[12] = 250;
    }

    /**
     * In this table indices 0, 1 and 8 stay 0.
     */
    private static final int[] WIN_MULTIPLICATORS_DEUCES_WILD = new int[13];
    static {
        WIN_MULTIPLICATORS_DEUCES_WILD[2] = 1;
        WIN_MULTIPLICATORS_DEUCES_WILD[3] = 2;
        WIN_MULTIPLICATORS_DEUCES_WILD[4] = 3;
        WIN_MULTIPLICATORS_DEUCES_WILD[5] = 4;
        WIN_MULTIPLICATORS_DEUCES_WILD[6] = 5;
        WIN_MULTIPLICATORS_DEUCES_WILD[7] = 9;
        WIN_MULTIPLICATORS_DEUCES_WILD[9] = 15;
        WIN_MULTIPLICATORS_DEUCES_WILD[10] = 50;
        WIN_MULTIPLICATORS_DEUCES_WILD[11] = 200;
        WIN_MULTIPLICATORS_DEUCES_WILD[12] = 300;
    }

    /**
     * Hands that Card.getWin may report for the current type, kept sorted by rank; rebuilt on
     * every category change.
     */
    private final Array<PokerWin> allowedWins = new Array<>();
    /**
     * The deck as two-character codes, rank char then suit char; draws pick indices into this
     * list.
     */
    private final Array<String> availableCards = new Array<>();
    /**
     * The fifteen deck indices taken by draw(), five per possible hand; exchange() never reuses
     * any of them.
     */
    private final Array<Integer> randomCards = new Array<>();

    /**
     * One row of five codes per hand, up to three hands; row 0 is the dealt hand and the source of
     * held cards for rows 1 and 2.
     */
    private final String[][] drawnCards;
    /**
     * Hold flags per card position, shared by all hands at exchange time.
     */
    private final boolean[] holdCards;
    /**
     * Per hand, the cards that make up the reported win, filled by Card.getWin.
     */
    private final Array<String>[] winnerCards;
    /**
     * Per hand, the result of the last exchange, null when that hand did not win.
     */
    private final PokerWin[] win;

    /**
     * Hands played per deal, always 1 to 3; the total bet is bet times this.
     */
    private int games;
    private boolean autoHold;
    private boolean cardsDrawn;
    /**
     * While false, any winning hand is thrown back and redrawn.
     */
    private boolean shouldWin;

    public VideoPoker() {
        drawnCards = new String[3][5];
        holdCards = new boolean[5];
        winnerCards = new Array[3];
        win = new PokerWin[3];
        games = 1;
        autoHold = true;

        // Initialize the winner card arrays
        for (int g = 0; g < 3; g++) {
            winnerCards[g] = new Array<>();
        }

        // Goes through the overridden setCategory, so the deck and allowed wins exist right after
        // construction.
        setCategory(VideoPokerCategory.JACKS_OR_BETTER);
    }

    /**
     * Builds the deck from Card.RANKS and Card.SUITS: every rank but the last for the three
     * non-joker types, and for Joker Wild all ranks, with the last one paired with the first suit
     * only, so R ranks and S suits give (R-1)*S cards plus one.
     */
    private void setupAvailableCards() {
        availableCards.clear();

        StringBuilder strBuilder = new StringBuilder();
        String cardRanks = null;
        switch (getType()) {
            case JACKS_OR_BETTER:
            case TENS_OR_BETTER:
            case DEUCES_WILD:
                cardRanks = Card.RANKS.substring(0, Card.RANKS.length() - 1);
                break;
            case JOKER_WILD:
                cardRanks = Card.RANKS;
                break;
        }

        int cardRanksLength = cardRanks.length();
        int cardSuitsLength = Card.SUITS.length();
        for (int i = 0; i < cardRanksLength; i++) {
            for (int j = 0; j < cardSuitsLength; j++) {
                strBuilder.setLength(0);
                strBuilder.append(cardRanks.charAt(i)).append(Card.SUITS.charAt(j));
                availableCards.add(strBuilder.toString());

                // Only a single joker card
                if (i == Card.RANKS.length() - 1) {
                    break;
                }
            }
        }
    }

    /**
     * Six hands pay in every variant; each type adds its own, and the list is then sorted by
     * PokerWin natural order, its ordinal.
     */
    private void setupAllowedWins() {
        allowedWins.clear();

        allowedWins.add(PokerWin.THREE_OF_A_KIND);
        allowedWins.add(PokerWin.STRAIGHT);
        allowedWins.add(PokerWin.FLUSH);
        allowedWins.add(PokerWin.FULL_HOUSE);
        allowedWins.add(PokerWin.FOUR_OF_A_KIND);
        allowedWins.add(PokerWin.STRAIGHT_FLUSH);

        switch (getType()) {
            case JACKS_OR_BETTER:
                allowedWins.add(PokerWin.PAIR);
                allowedWins.add(PokerWin.TWO_PAIR);
                allowedWins.add(PokerWin.ROYAL_FLUSH);
                break;
            case TENS_OR_BETTER:
                allowedWins.add(PokerWin.PAIR);
                allowedWins.add(PokerWin.TWO_PAIR);
                allowedWins.add(PokerWin.ROYAL_FLUSH);
                break;
            case JOKER_WILD:
                allowedWins.add(PokerWin.PAIR);
                allowedWins.add(PokerWin.TWO_PAIR);
                allowedWins.add(PokerWin.FIVE_OF_A_KIND);
                allowedWins.add(PokerWin.WILD_ROYAL_FLUSH);
                allowedWins.add(PokerWin.NATURAL_ROYAL_FLUSH);
                break;
            case DEUCES_WILD:
                allowedWins.add(PokerWin.FIVE_OF_A_KIND);
                allowedWins.add(PokerWin.WILD_ROYAL_FLUSH);
                allowedWins.add(PokerWin.FOUR_DEUCES);
                allowedWins.add(PokerWin.NATURAL_ROYAL_FLUSH);
                break;
        }

        // Sort list by win order
        allowedWins.sort();

        // In Joker Wild five of a kind has to be ranked higher than wild royal flush
        if (getType() == VideoPokerType.JOKER_WILD) {
            // Swaps by position, so it depends on exactly the eleven entries added above for this
            // type.
            allowedWins.swap(8, 9);
        }
    }

    /**
     * Returns the dealt hand 0, or null without dealing when useCredits refuses the total bet.
     */
    public String[] draw() {
        // getTotalBet is bet times games, so a three-hand deal costs three bets up front.
        if (useCredits(getTotalBet())) {
            // Clears last round's win amount; shouldWin is then rolled true when nextFloat() is at
            // most 0.65, about 65% of deals.
            setWinAmount(0);

            // Allow win?
            shouldWin = CasinoGame.random.nextFloat() <= 0.65f;

            // Reset hold cards
            for (int i = 0; i < 5; i++) {
                // Holds apply to one hand only, also one left before its exchange. A new deal
                // starts with nothing held.
                holdCards[i] = false;
            }

            // Only g == 0 deals; the other hands just have their previous result cleared, since
            // exchange() builds them.
            for (int g = 0; g < 3; g++) {
                // Reset win
                win[g] = null;

                if (g == 0) {
                    // Draw card(s)
                    randomCards.clear();
                    // Fifteen indices are kept, five per possible hand; only the first five are
                    // shown now.
                    randomCards.addAll(CasinoGame.random.nextIntegers(5*3, availableCards.size, true));
                    for (int i = 0; i < 5; i++) {
                        drawnCards[0][i] = availableCards.get(randomCards.get(i).intValue());
                    }

                    // The check uses fakeCards 1, which skips the minimum pair rank in getWin, so
                    // even a low pair counts as a win and forces a redeal.
                    if (!shouldWin) {
                        // Check if it's a win
                        PokerWin win = getWin(0, drawnCards[0], 1);
                        if (win != null) {
                            // Try again because it's not supposed to be a win...
                            g--;
                            continue;
                        }
                    }
                }
            }

            // Reset winner cards of first game
            winnerCards[0].clear();

            // Auto hold cards if enabled
            if (autoHold) {
                // With the list cleared above, this fills winnerCards[0] for the final hand so
                // callers can read the cards to hold through getWinnerCards; the win amount getWin
                // sets is not a payout and is cleared next.
                getWin(0, drawnCards[0], 1);
                setWinAmount(0); // Reset win amount
            }

            // Save credits & level
            CasinoGame.user.synchronize(false);

            // Marks that exchange() is due; exchange() clears it again.
            cardsDrawn = true;
            return drawnCards[0];
        }

        // Not enough credits left. Can't draw cards
        return null;
    }

    /**
     * Plays each of the games hands and returns all three rows, of which only the first games rows
     * are fresh.
     */
    public String[][] exchange() {
        float winAmount = 0;
        // Indices drawn for all hands in this call, five per hand in order, so hand g uses
        // positions g*5 to g*5+4.
        Array<Integer> gCards = new Array<>();

        for (int g = 0; g < games; g++) {
            // getWin sets the amount only for a win, so after scoring getWinAmount() holds just
            // this hand's payout.
            setWinAmount(0); // Reset win amount for current game

            // Draw random unique cards
            for (int i = 0; i < 5; i++) {
                // Rejection sampling: an index already dealt in draw() or drawn for an earlier
                // hand is refused and the same slot retried.
                int r = CasinoGame.random.nextInteger(availableCards.size);
                if (!randomCards.contains(r, true) && !gCards.contains(r, true)) {
                    gCards.add(r);
                    continue;
                }

                i--;
            }

            // Copy drawn as well as hold cards
            for (int i = 0; i < 5; i++) {
                // Five indices are drawn even for held positions, keeping the g*5 offset valid;
                // held ones are simply not used.
                if (!holdCards[i]) {
                    drawnCards[g][i] = availableCards.get(gCards.get(g*5 + i).intValue());
                    continue;
                }

                // Hand 0 keeps its dealt card in place; other hands copy it from hand 0.
                if (g >= 1) {
                    // Copy cards because we hold these
                    drawnCards[g][i] = drawnCards[0][i];
                }
            }

            // fakeCards 0 applies the minimum pair rank, so a low pair scores null and stands even
            // when wins are not allowed.
            PokerWin w = getWin(g, drawnCards[g], 0); // Check if we have a win
            // A refused win drops this hand's five indices (libGDX removeRange includes its end
            // index) and g-- replays the same hand until it loses.
            if (!shouldWin && w != null) {
                // Win not allowed, try again!
                if (winnerCards[g].size > 0) {
                    // Remove winner cards of aborted win!
                    winnerCards[g].pop();
                }

                // Remove cards from list
                gCards.removeRange(gCards.size - 5, gCards.size - 1);

                // Draw cards again
                g--;
            } else {
                win[g] = w;
                // E.g. bet 10 over three hands paying 10, 0 and 60 gives 70, credited once below.
                winAmount += getWinAmount();
            }
        }

        // Final win amount including all played games
        setWinAmount(winAmount);

        // Save final amount of winnings
        CasinoGame.user.addWinnings(winAmount);
        CasinoGame.user.addCredits(winAmount);

        // draw() rolls shouldWin anew on the next deal.
        if (winAmount > 0) {
            shouldWin = false;
        }

        // Log play events
        CasinoGame.events.logEvent(LogEvent.VideoPokerPlay, "bet", getBet(), "games", getGames(), "total_bet", getTotalBet(), "is_max_bet", getBet() == getMaxBet(), "win_amount", getWinAmount(), "game", getCategory().getId(), "level", CasinoGame.user.getLevel());

        // Save credits & level
        CasinoGame.user.synchronize(false);

        cardsDrawn = false;
        return drawnCards;
    }

    protected PokerWin getWin(String[] cards, int fakeCards) {
        return getWin(0, cards, fakeCards);
    }

    /**
     * Classifies a hand with the current type's wild card and allowed wins, storing its winning
     * cards in winnerCards[game] and, for a win, the amount at the current bet. fakeCards is
     * passed on to Card.getWin, and only at 0 does the minimum pair rank apply, judged by the
     * first winner card.
     */
    protected PokerWin getWin(int game, String[] cards, int fakeCards) {
        // Get minimum pair rank index and wild card for win check
        char wildCard = '\0';
        // Index into Card.RANKS. 9 is 'J', Tens or Better uses 8 ('T'), and Joker Wild uses
        // 11 ('K').
        int minWinPairIx = 9;
        switch (getType()) {
            case TENS_OR_BETTER:
                minWinPairIx = 8;
                break;
            case JOKER_WILD:
                minWinPairIx = 11;
                wildCard = 'X';
                break;
            case DEUCES_WILD:
                wildCard = '2';
                break;
            case JACKS_OR_BETTER:
                // Defaults are ok
                break;
        }

        // Check if we have a win
        PokerWin win = Card.getWin(cards, wildCard, winnerCards[game], allowedWins, fakeCards);

        // A pair below the minimum rank doesn't count as win
        if (fakeCards == 0 && win == PokerWin.PAIR && Card.RANKS.indexOf(winnerCards[game].get(0).charAt(0)) < minWinPairIx) {
            // Example: Jacks or Better with a pair of tens, 'T' is index 8, below 9, so the cards
            // are cleared and no win is returned; Tens or Better accepts it.
            winnerCards[game].clear();
            win = null;
        } else if (win != null) {
            // Save win amount with current bet level
            setWinAmount(getWinAmount(win));
        }

        return win;
    }

    /**
     * Multiplies the bet by the current type's table entry at win.ordinal(), so win must not be
     * null; Tens or Better uses the Jacks or Better table.
     */
    public float getWinAmount(PokerWin win) {
        int[] winMultiplicators = null;

        switch (getType()) {
            case JACKS_OR_BETTER:
            case TENS_OR_BETTER:
                winMultiplicators = WIN_MULTIPLICATORS_NORMAL;
                break;
            case JOKER_WILD:
                winMultiplicators = WIN_MULTIPLICATORS_JOKER_WILD;
                break;
            case DEUCES_WILD:
                winMultiplicators = WIN_MULTIPLICATORS_DEUCES_WILD;
                break;
        }

        return getBet() * winMultiplicators[win.ordinal()];
    }

    /**
     * card is a position 0 to 4; the flag applies to every hand at the next exchange.
     */
    public void setHoldCard(int card, boolean hold) {
        holdCards[card] = hold;
    }

    public PokerWin getWinType(int game) {
        return win[game];
    }

    public Array<String> getWinnerCards(int game) {
        return winnerCards[game];
    }

    /**
     * Both the deck and the allowed wins depend on getType(), so they are rebuilt on every change.
     */
    @Override
    public void setCategory(GameCategory category) {
        super.setCategory(category);

        // Autoprovide type dependent data
        setupAvailableCards();
        setupAllowedWins();
    }

    /**
     * Casts, so the category must be a VideoPokerCategory.
     */
    public VideoPokerType getType() {
        return ((VideoPokerCategory)getCategory()).getType();
    }

    public Array<PokerWin> getAllowedWins() {
        return allowedWins;
    }

    public boolean areCardsDrawn() {
        return cardsDrawn;
    }

    public void setAutoHold(boolean on) {
        this.autoHold = on;
    }

    public boolean isAutoHold() {
        return autoHold;
    }

    /**
     * Cycles 1, 2, 3, then back to 1.
     */
    public void increaseGames() {
        games++;
        if (games > 3) {
            games = 1;
        }
    }

    /**
     * Cycles downward; 1 wraps to 3.
     */
    public void decreaseGames() {
        games--;
        if (games < 1) {
            games = 3;
        }
    }

    public int getGames() {
        return games;
    }

    @Override
    public void setMaxBet() {
        super.setMaxBet();

        // The maximum bet also plays all three hands.
        games = 3;
    }

    @Override
    public float getMaxBet() {
        // Four times the base maximum.
        return super.getMaxBet() * 4;
    }

    /**
     * The int cast drops any fraction: bet 2.5 over 3 hands gives 7.
     */
    public int getTotalBet() {
        return (int)(getBet() * games);
    }

    /**
     * Picks the highest-ranked result among the played hands by ordinal, ties going to the later
     * hand; returns PAIR when no hand won.
     */
    public PokerWin getBiggestWin() {
        PokerWin win = PokerWin.PAIR;

        for (int g = 0; g < getGames(); g++) {
            PokerWin newWin = getWinType(g);

            if (newWin != null && newWin.ordinal() >= win.ordinal()) {
                win = newWin;
            }
        }

        return win;
    }

    /**
     * Clears only the deal state; games, holds and autoHold keep their values.
     */
    @Override
    public void reset() {
        shouldWin = false;
        cardsDrawn = false;
    }

    /**
     * Lists the atlas, with its two border nine-patches scaled to half, a linearly filtered
     * background, the music, the sounds and the level-up animation assets.
     */
    @Override
    public Array<AssetDescriptor<?>> getAssets() {
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = Texture.TextureFilter.Linear;
        params.magFilter = Texture.TextureFilter.Linear;

        Array<AssetDescriptor<?>> assets = new Array<>();

        // Main assets
        NinePatchScalesTextureAtlasParameter textureAtlasParams = new NinePatchScalesTextureAtlasParameter();
        textureAtlasParams.setNinePatchScale("videopoker-border-green", 0.5f);
        textureAtlasParams.setNinePatchScale("videopoker-border-blue", 0.5f);

        AssetDescriptor<TextureAtlas> mainAtlas = new AssetDescriptor<>("img/videopoker.atlas", TextureAtlas.class, textureAtlasParams);
        assets.add(mainAtlas);

        // Green background for Jacks or Better and Deuces Wild, blue for Jokers Wild.
        switch ((VideoPokerCategory)getCategory()) {
            case JACKS_OR_BETTER:
                assets.add(new AssetDescriptor<>("img/videopoker-background-green.png", Texture.class, params));
                break;
            case JOKERS_WILD:
                assets.add(new AssetDescriptor<>("img/videopoker-background-blue.png", Texture.class, params));
                break;
            case DEUCES_WILD:
                assets.add(new AssetDescriptor<>("img/videopoker-background-green.png", Texture.class, params));
                break;
        }

        assets.add(new AssetDescriptor<>("snd/videopoker-background-music.mp3", Music.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-bigwin1.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-bigwin2.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-bigwin3.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-hold.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-turn.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-unhold.mp3", Sound.class));
        assets.add(new AssetDescriptor<>("snd/videopoker-win.mp3", Sound.class));

        // Win screen assets
        assets.addAll(MegaWinAnimation.getAssetsForAnimation(MegaWinAnimation.AnimationType.LEVEL_UP));

        return assets;
    }

    @Override
    public String toString() {
        return "videopoker";
    }
}
