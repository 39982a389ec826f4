/*
 * Holds one instance of each game and starts play through the loading screen. startGame records
 * the game and category as last played, then loads the category. For Slots the category is cast to
 * SlotsTheme, so it must be one, and a theme that is not installed sends the player to the slots
 * menu instead. getGameByType maps a GameType to the matching game object.
 */
package com.elvenex.casino.game;

import com.elvenex.casino.game.blackjack.BlackJack;
import com.elvenex.casino.game.roulette.Roulette;
import com.elvenex.casino.game.slots.Slots;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.videopoker.VideoPoker;
import com.elvenex.casino.screen.Screens;

public class GameManager {
    
    public Slots slots = new Slots();
    public BlackJack blackJack = new BlackJack();
    public VideoPoker videoPoker = new VideoPoker();
    public Roulette roulette = new Roulette();
    private GameType lastPlayedGame;
    private GameCategory lastPlayedCategory;
    
    public void startGame(GameType game, GameCategory category) {
        // Recorded before any check, so a theme that is not installed still becomes the last
        // played.
        lastPlayedGame = game;
        lastPlayedCategory = category;
        if (game == GameType.Slots) {
            SlotsTheme theme = (SlotsTheme) category;
            if (slots.getThemeManager().isThemeInstalled(theme)) {
                // The game already on the slots game screen is unloaded before another theme is
                // loaded over it.
                if (Screens.getCurrentScreen() == Screens.slotsGameScreen) {
                    Screens.gameLoadingScreen.unloadGame();
                }
                Screens.gameLoadingScreen.loadGame(category);
            } else {
                Screens.transition.fadeScreens(Screens.slotsMenuScreen);
            }
        } else {
            Screens.gameLoadingScreen.loadGame(category);
        }
    }
    
    public GameType getLastPlayedGame() {
        return lastPlayedGame;
    }
    
    public GameCategory getLastPlayedCategory() {
        return lastPlayedCategory;
    }
    
    public AbstractGame getGameByType(GameType type) {
        final AbstractGame game;
        switch (type) {
            case Slots:
                game = slots;
                break;
            case BlackJack:
                game = blackJack;
                break;
            case VideoPoker:
                game = videoPoker;
                break;
            case Roulette:
                game = roulette;
                break;
            default:
                throw new IllegalArgumentException("Unknown gametype: " + type);
        }
        return game;
    }
}
