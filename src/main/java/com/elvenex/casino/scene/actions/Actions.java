/*
 * Adds factory methods for three custom actions next to the inherited scene2d ones, so callers can
 * mix them in the same sequences. Each factory fills in one pooled instance and returns it.
 */
package com.elvenex.casino.scene.actions;

import com.badlogic.gdx.math.Interpolation;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions
{
	public static UpdateAction update(UpdateAction.UpdateListener listener, float duration)
	{
		return update(listener, duration, Interpolation.linear);
	}

	public static UpdateAction update(UpdateAction.UpdateListener listener, float duration, Interpolation interpolation)
	{
		// action() takes the instance from the libGDX pool, so every field has to be set here
		// again; UpdateAction clears its listener on reset.
		UpdateAction action = action(UpdateAction.class);
		action.setListener(listener);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static DisableAction disable(boolean disable)
	{
		DisableAction action = action(DisableAction.class);
		action.setDisabled(disable);
		return action;
	}

	public static ButtonDataAction buttonData(Object data)
	{
		ButtonDataAction action = action(ButtonDataAction.class);
		action.setData(data);
		return action;
	}
}
