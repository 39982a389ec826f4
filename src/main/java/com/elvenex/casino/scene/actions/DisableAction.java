package com.elvenex.casino.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.casino.scene.Button;

/**
 * Instant action: true disables the target button and false enables it again. Other actors are
 * left as they are.
 */
public class DisableAction extends Action
{
	private boolean disabled;

	@Override
	public boolean act(float delta)
	{
		if (actor instanceof Button)
			((Button) actor).setDisabled(disabled);
		return true;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}
}
