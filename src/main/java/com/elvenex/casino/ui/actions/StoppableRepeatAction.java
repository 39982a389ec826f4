/*
 * RepeatAction that can be paused, resumed or stopped. While it is paused, delegate skips the
 * repeated action and reports it unfinished. stop also restarts the repeat, so resuming begins
 * from the start.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public class StoppableRepeatAction extends RepeatAction {

	private boolean paused;
	
	@Override
	protected boolean delegate(float delta) {
		return paused ? false : super.delegate(delta);
	}
	
	public void stop() {
		paused = true;
		restart();
	}
	
	public void pause() {
		paused = true;
	}
	
	public void resume() {
		paused = false;
	}

}
