/*
 * Offers the roulette categories, reversed in order when the default locale's country is US.
 */
package com.elvenex.casino.screen.menu;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.roulette.RouletteCategory;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class RouletteMenuScreen extends MenuScreen
{
	@Override
	public GameCategory[] getAvailableGameCategories() 
	{
		if (Locale.getDefault().getCountry().equals("US"))
		{
			RouletteCategory[] categories = RouletteCategory.values();
			// Arrays.asList is backed by the array, so this reverses the fresh copy returned by
			// values() in place and leaves the enum's own order untouched.
			Collections.reverse(Arrays.asList(categories));
			return categories;
			
		} else
		{
			return RouletteCategory.values();
		}
	}
	
	@Override
	public GameType getGameType() 
	{
		return GameType.Roulette;
	}
}
