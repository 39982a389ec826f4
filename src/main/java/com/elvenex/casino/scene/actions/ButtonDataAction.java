/*
 * A one-shot action that pushes a value onto a button when it runs: new text for a text button, or
 * a new drawable for an image button.
 */
package com.elvenex.casino.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.casino.scene.ImageButton;
import com.elvenex.casino.scene.TextButton;

public class ButtonDataAction extends Action
{
	private Object data;

	@Override
	public boolean act(float delta)
	{
		// For a TextButton the data must be a String. For an ImageButton, data of any other type
		// leaves the image unchanged.
		if (actor instanceof TextButton)
			((TextButton) actor).setText((String) data);
		else if (actor instanceof ImageButton)
		{
			if (data instanceof String)
				((ImageButton) actor).getImage().setDrawable((String) data);
			else if (data instanceof Drawable)
				((ImageButton) actor).getImage().setDrawable((Drawable) data);
		}
		// Returning true ends the action on its first act call.
		return true;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
