/*
 * Menu screen for blackjack that offers every BlackJackCategory value as a selectable category and
 * reports GameType.BlackJack as its game type.
 */
package com.elvenex.casino.screen.menu;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.blackjack.BlackJackCategory;

public class BlackJackMenuScreen extends MenuScreen {

    @Override
    public GameCategory[] getAvailableGameCategories() {
        return BlackJackCategory.values();
    }

    @Override
    public GameType getGameType() {
        return GameType.BlackJack;
    }
}
