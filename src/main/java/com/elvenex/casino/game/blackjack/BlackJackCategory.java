/*
 * Lists the blackjack table variants the game offers. Its only constant is a normal-type table
 * that is open from level 0 and reports the BlackJack game type.
 */
package com.elvenex.casino.game.blackjack;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;

public enum BlackJackCategory implements GameCategory {

  /**
   * The id, type and unlock level are fixed by the constructor and returned unchanged.
   */
  BLACK_JACK      ("black_jack", BlackJackType.NORMAL, 0);

  private String id;
  private BlackJackType type;
  private int unlockLevel;

  private BlackJackCategory(String id, BlackJackType type, int unlockLevel) {
    this.id = id;
    this.type = type;
    this.unlockLevel = unlockLevel;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return "Black Jack";
  }

  public BlackJackType getType() {
    return type;
  }

  @Override
  public int getUnlockLevel() {
    return unlockLevel;
  }

  @Override
  public GameType getGameType() {
    return GameType.BlackJack;
  }
}
