/*
 * Builds a game menu whose scroll pane of categories fills the space between the status bar and
 * the bottom bar, with subclasses supplying the categories and game type. The pane is created in
 * setupStage and refreshed on every didShow, so setupStage must run first. Back or Escape fades to
 * the main menu unless the shared UI handles the key.
 */
package com.elvenex.casino.screen.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.screen.AbstractMenuScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.transition.TransitionType;

public abstract class MenuScreen extends AbstractMenuScreen
{
	private CategorySelectionScrollPane scrollPane;
	
	@Override
	public void setupStage()
	{
		super.setupStage();

		setupGameSelectionArea();
	}

	private void setupGameSelectionArea()
	{
		float areaWidth = Gdx.graphics.getWidth();
		// The height left after both bars are removed; the pane's y is then set to the bottom bar
		// height so it sits right on top of that bar.
		float areaHeight = Gdx.graphics.getHeight() - getStatusBarHeight() - Screens.ui.getBottomBar().getHeight();
		scrollPane = new CategorySelectionScrollPane(getAvailableGameCategories());
		scrollPane.setSize(areaWidth, areaHeight);
		scrollPane.setY(Screens.ui.getBottomBar().getHeight());
		stage.addActor(scrollPane);
	}
	
	@Override
	public void didShow() 
	{
		super.didShow();
		
		scrollPane.update();
	}
	
	@Override
	public boolean keyDown(int keycode) 
	{
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
		{
			if (Screens.ui.keyDown(keycode))
				return false;
			
			// fade out to main menu
			Screens.transition.fadeScreens(TransitionType.FADE, Screens.mainMenuScreen);
			return true;
		}
		
		return false;
	}
	
	public CategorySelectionScrollPane getCategorySelection()
	{
		return scrollPane;
	}
	
	//// ABSTRACT METHODS ////

	public abstract GameCategory[] getAvailableGameCategories();
	public abstract GameType getGameType();
}
