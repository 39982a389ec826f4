/*
 * Screen lifecycle calls plus the will and did hooks run around transitions.
 */
package com.elvenex.casino.screen.transition;

public interface ScreenTransitioning 
{
	void show();
	void hide();
	void pause();
	void resume();
	
	void willShow();
	void didShow();
	void willHide();
	void didHide();
}
