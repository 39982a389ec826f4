/*
 * Menu screen for video poker that lists every VideoPokerCategory value and reports
 * GameType.VideoPoker.
 */
package com.elvenex.casino.screen.menu;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.videopoker.VideoPokerCategory;

public class VideoPokerMenuScreen extends MenuScreen
{
	@Override
	public GameCategory[] getAvailableGameCategories() 
	{
		return VideoPokerCategory.values();
	}
	
	@Override
	public GameType getGameType() 
	{
		return GameType.VideoPoker;
	}
}
