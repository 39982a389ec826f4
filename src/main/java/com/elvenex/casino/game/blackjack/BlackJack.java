/*
 * Runs a blackjack round over a six-deck shoe, with player seats in the first hand slots and the
 * croupier in the last one. deal() shuffles and copies the shoe, deals cards and picks the first
 * seat to act. hit, stay, doubleBet and split then work on hands[activePlayer]. stay moves on
 * through the seats, and croupierDraw runs once the dealer slot becomes active. croupierDraw adds
 * the payouts to the shared win amount; finishGame credits that amount, logs the round and resets
 * every hand. bet and betInsurance build up the bet totals, and deal() takes the base bet from the
 * credits.
 */
package com.elvenex.casino.game.blackjack;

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
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;

public class BlackJack extends AbstractGame  {

  private static final int CARD_DECKS = 6;

  /**
   * The full shoe is built once by setupAvailableCards. remainingCards is the per-round copy that
   * cards are popped from, so the full shoe is never used up.
   */
  private final Array<String> availableCards = new Array<String>();
  private final Array<String> remainingCards = new Array<String>();
  /**
   * Slots 0 to length-2 are player seats; the last slot is always the croupier.
   */
  private final BlackJackHand[] hands = new BlackJackHand[4];

  /**
   * The index of the hand whose turn it is. It equals hands.length-1 once only the croupier is
   * left, and it is -1 during deal() until a seat with a bet is found.
   */
  private int activePlayer;
  private boolean running;
  /**
   * Starts equal to getBet(), then grows with double and split stakes that are not added to
   * getBet().
   */
  private float totalBet;

  public BlackJack() {

    for(int i=0; i < hands.length; i++)
      hands[i] = new BlackJackHand();

    setCategory(BlackJackCategory.BLACK_JACK);
  }


  private void setupAvailableCards() {

    StringBuilder strBuilder = new StringBuilder();
    // Leaves out the last rank character; croupierDraw's rank search also stops before it.
    final int cardRanksLength = Card.RANKS.length()-1;
    final int cardSuitsLength = Card.SUITS.length();

    for(int k=0;k<CARD_DECKS;k++)
      for(int i=0;i<cardRanksLength;i++)
        for(int j=0;j<cardSuitsLength;j++) {
          // Each card is a two-character string, rank then suit. Six decks give 6 × (RANKS length
          // − 1) × SUITS length entries.
          strBuilder.setLength(0);
          strBuilder.append(Card.RANKS.charAt(i)).append(Card.SUITS.charAt(j));
          availableCards.add(strBuilder.toString());
        }
  }

  public BlackJackHand[] deal() {
    running = true;
    activePlayer = -1;
    setWinAmount(0);

    // shuffle the deck
    availableCards.shuffle();

    // restack
    remainingCards.clear();
    // Cards are popped from the end of this copy, so each card is dealt at most once per round.
    remainingCards.addAll(availableCards);

    // deal to every player
    for(int i=0; i < hands.length; i++) {

      // skip players that don't place a bet
      if(hands[i].getBet() > 0 || i == hands.length -1) {

        if(activePlayer == -1)
          activePlayer = i;

        // Every dealt hand gets one card here; only player seats get a second one, so the croupier
        // starts the round with a single card.
        hands[i].add(remainingCards.pop());

        // don't deal to the dealer yet
        if(i < hands.length -1)
          hands[i].add(remainingCards.pop());

        // A seat holding blackjack does not need to act. Example: bets [10,0,0] with seat 0
        // holding blackjack. activePlayer goes 0→1 here, the else-branch moves it past the empty
        // seats 1 and 2 to 3, and the check below then starts croupierDraw.
        if(hands[i].isBlackJack() && i == activePlayer)
          activePlayer++;
      } else if (activePlayer >= 0 )
        if(hands[activePlayer].getBet() == 0)
          activePlayer++;

      // Reached only when no betting seat is left to act, so the croupier plays at once.
      if(i == hands.length -1 && activePlayer == i)
        croupierDraw();
    }

    // take the bet
    useCredits(getBet());
    // Synchronises the user right after the base bet is taken from the credits.
    CasinoGame.user.synchronize(false);

    return hands;
  }

  /**
   * If the players hand is bust (hand value > 21), the player busted and loses.<br>
   * If the players hand has a value of 21 it stands automatically, unless the croupier shows an A (11)
   * and the hand has only 2 cards.
   * @return false if the player busted
   */
  public boolean hit() {

    hands[activePlayer].add(remainingCards.pop());

    if(hands[activePlayer].isBust()) {
      stay();
      return false;
    }

    if(hands[activePlayer].getHandValue() == 21 && (hands[hands.length-1].getHandValue() != 11 || hands[activePlayer].getCards().size>2))
      stay();

    return true;
  }

  public void stay() {

    // When the seat has another split hand to play, it is given a card. A 21 stands it at once
    // through recursion.
    if(hands[activePlayer].nextSplitHand()) {

      hands[activePlayer].add(remainingCards.pop());
      if(hands[activePlayer].getHandValue() == 21)
        stay();

    } else {
      activePlayer++;

      // Skips seats with no bet or with blackjack. Reaching the croupier slot ends the players'
      // turns and settles the round.
      for(int i=activePlayer; i < hands.length; i++) {

        // 3 is dealer and if he's the active player every hand has been checked
        if(activePlayer == hands.length-1) {
          croupierDraw();
          return;
        }

        // jump over players that didn't place bets
        if(hands[i].getBet() == 0 || hands[i].isBlackJack())
          activePlayer++;
        else
          return;
      }
    }
  }

  public boolean doubleBet() {

    // Returns true when doubling is not allowed, or (below) when the credits cannot be taken. Only
    // a doubled hand that busts returns false.
    if(!hands[activePlayer].canDouble())
      return true;

    float bet = hands[activePlayer].getBet();
    if(useCredits(bet)) {
      CasinoGame.user.synchronize(false);
      totalBet += bet;

      hands[activePlayer].bet(bet);
      // A doubled hand gets exactly one card and then stands.
      hands[activePlayer].add(remainingCards.pop());
      boolean bust = hands[activePlayer].isBust();
      stay();

      if(bust)
        return false;
    }
    return true;
  }

  public boolean split() {

    if(!hands[activePlayer].canSplit())
      return false;

    if(useCredits(hands[activePlayer].getBet())) {
      CasinoGame.user.synchronize(false);
      totalBet += hands[activePlayer].getBet();

      Array<String> cards = hands[activePlayer].getCards();
      // Checked before split() because the split changes the card list.
      boolean aceSplit = cards.get(0).charAt(0) == 'A' && cards.get(1).charAt(0) == 'A';

      hands[activePlayer].split();
      hands[activePlayer].add(remainingCards.pop());

      // Each split ace gets only one card: the first hand gets its card, the second hand gets one,
      // and then stay() moves on.
      if (aceSplit) {
        hands[activePlayer].nextSplitHand();
        hands[activePlayer].add(remainingCards.pop());
        stay();
      } else {
        if (hands[activePlayer].getHandValue() == 21)
          stay();
      }
    } else
      return false;

    return true;
  }


  public void croupierDraw() {

    // Counts split hands that have a stake and are either not bust or sit on a seat with
    // insurance. If there are none, the method returns before drawing or settling.
    int aliveHands = 0;
    int lastPlayerWithCards = -1;

    for(int i=0;i<hands.length-1;i++)
      for(int j=0;j<hands[i].getSplitHands();j++) {

        if(hands[i].getBet(j) > 0 && (!hands[i].isBust(j) || hands[i].getInsuranceBet() > 0)) {
          aliveHands++;
          lastPlayerWithCards = i;
        }
      }

    if (aliveHands == 0)
      return;

    BlackJackHand croupier = hands[hands.length - 1];
    // True for about 80% of rounds. When it is true, the croupier draws by the normal rule. When
    // it is false, the croupier's cards are picked from the shoe as shown below.
    boolean shouldWin = CasinoGame.random.nextFloat() <= 0.8f;

    // Only one hand is left and it is a black jack: the croupier gets just one more card.
    if (aliveHands == 1 && hands[lastPlayerWithCards].isBlackJack()) {

      // The croupier still holds only the first card, so cv is that card's value. Only 10 and 11
      // get a further card in this branch.
      int cv = croupier.getHandValue();

      if (!shouldWin) {

        boolean found = false;

        // A 10 is given an ace of the first suit found in the shoe. If no ace is left, it gets the
        // top card.
        if (cv == 10) {
          for (int i = 0; i < Card.SUITS.length(); i++) {
            int index = remainingCards.indexOf("A" + Card.SUITS.charAt(i), false);
            if (index >= 0) {
              found = true;
              croupier.add(remainingCards.removeIndex(index));
              break;
            }
          }

          if (!found)
            croupier.add(remainingCards.pop());

        // if dealer has an A (11) in his hand deal a card from T upwards
        } else if (cv == 11) {
          // An 11 is searched suit by suit, over ranks from index 8 up to but not including the
          // last one. The first match is taken; if none is found, the top card is popped.
          for (int i = 0; i < Card.SUITS.length(); i++) {
            for (int j = 8; j < Card.RANKS.length() - 1; j++) {

              int index = remainingCards.indexOf("" + Card.RANKS.charAt(j) + Card.SUITS.charAt(i), false);

              if (index >= 0) {
                found = true;
                croupier.add(remainingCards.removeIndex(index));
                break;
              }

            }

            if (found)
              break;
          }

          if (!found)
            croupier.add(remainingCards.pop());
        }

      // shouldWin = true
      } else if (cv == 10 || cv == 11)
        croupier.add(remainingCards.pop());

    // croupier simulation for this game
    } else {

      // Kept because each attempt below resets the croupier's hand.
      String firstCroupierCard = croupier.getCards().first();

      // lose
      if (!shouldWin) {

        // Highest value among unbust player hands with a stake.
        int best = 0;

        // find highest hand value on the table
        for (int i = 0; i < hands.length - 1; i++)
          for (int j = 0; j < hands[i].getSplitHands(); j++)
            if(hands[i].getBet(j) > 0 && !hands[i].isBust(j) && hands[i].getHandValue(j) > best)
              best = hands[i].getHandValue(j);

        // Up to 20 tries. Each try reshuffles the shoe and reads cards from its start without
        // removing them, until the croupier reaches the best player value. A try counts only if
        // the result is 17–21. Example: best 19, first card 9, drawn 6 and 5 gives 20, which is
        // kept. If best is 0, nothing is drawn, every try fails and the normal rule takes over.
        for (int t = 0; t < 20; t++) {

          croupier.reset();
          croupier.add(firstCroupierCard);

          // shuffle remaining cards
          remainingCards.shuffle();

          // reasonable card simulation between 17 - 21
          for (int i = 0; croupier.getHandValue() < best; i++)
            croupier.add(remainingCards.get(i));

          if (croupier.getHandValue() < 17 || croupier.getHandValue() > 21) {

            if (t == 19) // give up after 20 tries and let the croupier draw normally
              shouldWin = true;

          } else
            break;
        }
      }

      // The normal rule: start again from the first card and pop cards until the hand is worth at
      // least 17.
      if(shouldWin) {

        croupier.reset();
        croupier.add(firstCroupierCard);

        // the croupier draws until his hand value is at least 17
        while(croupier.getHandValue() < 17)
          croupier.add(remainingCards.pop());
      }
    }

    // determine win amount
    for(int i=0;i<hands.length-1;i++) {
      for (int j = 0; j < hands[i].getSplitHands(); j++) {
        // A result of 1 adds the hand's win amount, 0 returns the stake, and any other value adds
        // nothing.
        int end = hands[i].isWinner(j, croupier.getHandValue(), croupier.isBlackJack());
        if (end == 1)
          setWinAmount(getWinAmount() + hands[i].getWinAmount(j));
        else if (end == 0)
          setWinAmount(getWinAmount() + hands[i].getBet(j));
      }

      // Insurance pays twice the insurance bet when the croupier has blackjack; otherwise the
      // insurance bet is taken from the credits here.
      if (hands[i].getInsuranceBet() > 0) {
        if(croupier.isBlackJack())
          setWinAmount(getWinAmount() + hands[i].getInsuranceBet()*2);
        else
          useCredits(hands[i].getInsuranceBet());
      }
    }
  }

  public void finishGame() {

    CasinoGame.user.addWinnings(getWinAmount());
    CasinoGame.user.addCredits(getWinAmount());

    // Counts the player seats that placed a bet, before reset() clears them.
    int games = 0;
    for(int i=0; i < hands.length; i++) {

      if(i < hands.length - 1  && hands[i].getBet() > 0)
        games++;

      hands[i].reset();
    }

    CasinoGame.events.logEvent(LogEvent.BlackJackPlay, "bet", getBet(), "is_max_bet", getBet() != getMaxBet() ? false : true, "games", games,
        "win_amount", getWinAmount(), "game", getCategory().getId(), "level", CasinoGame.user.getLevel());

    // end the game
    CasinoGame.user.synchronize(false);

    // Clears the round state so the next deal() starts fresh.
    remainingCards.clear();
    setWinAmount(0);
    activePlayer = 0;
    running = false;
  }

  public BlackJackHand getHand(int nr) {
    return hands[nr];
  }

  public void clearBets() {

    for(int i=0; i < hands.length; i++)
      hands[i].clearBets();

    setBet(0, false);
    totalBet = 0;
  }

  /**
   * Adds the stake to the seat and to the game bet; totalBet is then set back to match getBet().
   */
  public void bet(int nr, float bet) {
    hands[nr].bet(bet);
    setBet(getBet()+bet, false);
    totalBet = getBet();
  }

  public float getMinimumInsuranceBet(int nr) {
    // Half of the seat's first-hand bet, e.g. a bet of 10 gives 5.
    return hands[nr].getBet(0)/2f;
  }

  public boolean canInsure(int nr) {
    // The seat's insurance is decided by the croupier's first card.
    return hands[nr].canInsure(hands[hands.length-1].getCards().get(0));
  }

  public void betInsurance(int nr, float bet) {
    hands[nr].betInsurance(bet);
    setBet(getBet()+bet, false);
    totalBet+= bet;
  }

  public int getActivePlayer() {
    return activePlayer;
  }

  @Override
  public void setCategory(GameCategory category) {
    super.setCategory(category);

    // Appends six more decks to availableCards; nothing clears it first.
    setupAvailableCards();
    setBet(0, false);
  }

  @Override
  public float getMinBet() {
    return 5f;
  }

  @Override
  public float getMaxBet() {
    // The table maximum is ten times the base maximum.
    return super.getMaxBet()*10;
  }

  public float getTotalBet() {
    return totalBet;
  }

  public boolean isGameRunning() {
    return running;
  }

  @Override
  public Array<AssetDescriptor<?>> getAssets() {

    // Linear filtering for both minification and magnification of the background texture.
    TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
    params.minFilter = Texture.TextureFilter.Linear;
    params.magFilter = Texture.TextureFilter.Linear;

    Array<AssetDescriptor<?>> assets = new Array<AssetDescriptor<?>>();
    assets.add(new AssetDescriptor<TextureAtlas>("img/blackjack.atlas", TextureAtlas.class));
    assets.add(new AssetDescriptor<Texture>("img/common-background.png", Texture.class, params));

    assets.add(new AssetDescriptor<Music>("snd/blackjack-background-music.mp3", Music.class));
    assets.add(new AssetDescriptor<Sound>("snd/blackjack-bigwin.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/blackjack-lose.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/blackjack-next-player.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/blackjack-standoff.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/blackjack-win.mp3", Sound.class));

    assets.add(new AssetDescriptor<Sound>("snd/card-deal.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/card-flip.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/card-shuffle.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/card-slide.mp3", Sound.class));

    assets.add(new AssetDescriptor<Sound>("snd/chip-placed.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/chip-selected.mp3", Sound.class));
    assets.add(new AssetDescriptor<Sound>("snd/chip-slide.mp3", Sound.class));

    assets.addAll(MegaWinAnimation.getAssetsForAnimation(MegaWinAnimation.AnimationType.LEVEL_UP));

    return assets;
  }

  @Override
  public String toString() {
    return "blackjack";
  }
}
