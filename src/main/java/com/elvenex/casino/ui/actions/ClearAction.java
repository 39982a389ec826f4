/*
 * One-shot action that removes every action from its actor, itself included, and then completes.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ClearAction extends Action {

	@Override
	public boolean act(float delta) {
		getActor().clearActions();
		return true;
	}

}
