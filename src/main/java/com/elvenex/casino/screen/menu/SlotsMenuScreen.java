/*
 * Lists slot themes as categories and adds a theme selection mode that hides the status and bottom
 * bars and shows a title label. Showing the screen asks the theme manager for the latest versions
 * at most once per interval. Hiding the screen leaves selection mode and fades the title out over
 * half a second.
 */
package com.elvenex.casino.screen.menu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;

public class SlotsMenuScreen extends MenuScreen
{
	/**
	 * Thirty minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
	 */
	private static final long THEME_REQUEST_INTERVAL = (1000*60*30);
	
	private long lastThemeRequest;
	private boolean slotThemeSelectionMode;
	private Label slotThemeSelectionTitle;

	@Override
	public void setupStage()
	{
		super.setupStage();

		// theme options label
		slotThemeSelectionTitle = new Label(null, Align.center, "fancy");
		stage.addActor(slotThemeSelectionTitle);
		slotThemeSelectionTitle.setSizeX(0.8f, 0.07f);
		slotThemeSelectionTitle.setPositionX(0.5f, 0.93f, Align.center);
		slotThemeSelectionTitle.setVisible(false);
	}
	
	public void enableSlotThemeSelectionMode(String title) 
	{
		slotThemeSelectionMode = true;
		setStatusBarEnabled(false);
		Screens.ui.hideStatusBar();
		setBottomBarEnabled(false);
		Screens.ui.hideBottomBar();
		// Dropping pending actions stops an earlier fade-out from hiding the title again after it
		// is shown.
		slotThemeSelectionTitle.clearActions();
		slotThemeSelectionTitle.setVisible(true);
		slotThemeSelectionTitle.setAlpha(1);
		slotThemeSelectionTitle.setText(title);
	}
	
	public void disableSlotThemeSelectionMode() 
	{
		if (slotThemeSelectionMode)
		{
			setStatusBarEnabled(true);
			Screens.ui.showStatusBar();
			setBottomBarEnabled(true);
			Screens.ui.showBottomBar();
			slotThemeSelectionTitle.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
		}
	}
	
	@Override
	public GameCategory[] getAvailableGameCategories() 
	{
		return SlotsTheme.values();
	}
	
	@Override
	public GameType getGameType() 
	{
		return GameType.Slots;
	}
	
	@Override
	public void willShow() 
	{
		super.willShow();
		
		// lastThemeRequest starts at zero, so the first show always sends a request, and later
		// shows within thirty minutes of the last request send none.
		if (System.currentTimeMillis() >= lastThemeRequest + THEME_REQUEST_INTERVAL)
		{
			lastThemeRequest = System.currentTimeMillis();
			CasinoGame.game.slots.getThemeManager().requestLatestVersions();
		}
	}
	
	@Override
	public void willHide()
	{
		super.willHide();
		disableSlotThemeSelectionMode();
	}
}
