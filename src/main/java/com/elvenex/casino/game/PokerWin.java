/*
 * Lists the kinds of winning poker hand from pair up to natural royal flush. Each constant holds a
 * fixed lowercase key that getLanguage returns.
 */
package com.elvenex.casino.game;

public enum PokerWin {

  PAIR  ("pair"),
  TWO_PAIR  ("two_pair"),
  THREE_OF_A_KIND  ("three_of_a_kind"),
  STRAIGHT ("straight"),
  FLUSH ("flush"),
  FULL_HOUSE  ("full_house"),
  FOUR_OF_A_KIND  ("four_of_a_kind"),
  STRAIGHT_FLUSH ("straight_flush"),
  ROYAL_FLUSH ("royal_flush"),
  FIVE_OF_A_KIND ("five_of_a_kind"),
  WILD_ROYAL_FLUSH ("wild_royal_flush"),
  FOUR_DEUCES ("four_deuces"),
  NATURAL_ROYAL_FLUSH ("natural_royal_flush");

  private String language;

  private PokerWin(String language) {
    this.language = language;
  }

  /**
   * Returns the key given to the constructor; no code shown changes it afterwards.
   */
  public String getLanguage() {
    return language;
  }
}
