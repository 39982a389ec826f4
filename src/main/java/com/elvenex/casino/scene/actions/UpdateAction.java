/*
 * A timed action that hands each frame's interpolated progress to a listener, with no actor
 * properties of its own to change.
 */
package com.elvenex.casino.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class UpdateAction extends TemporalAction
{
	private UpdateListener listener = null;

	@Override
	protected void update(float percent)
	{
		// A null listener makes the action run out its duration doing nothing.
		if (listener != null)
		{
			listener.update(percent);
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// Clears the listener so that an instance reused from the pool does not call the previous
		// owner.
		listener = null;
	}

	protected void setListener(UpdateListener updater)
	{
		this.listener = updater;
	}

	protected UpdateListener getListener()
	{
		return listener;
	}

	public interface UpdateListener
	{
		public void update(float percent);
	}
}
