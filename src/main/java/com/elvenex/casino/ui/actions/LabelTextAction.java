package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.casino.scene.Label;

/**
 * Instant action that sets the text of a scene Label. Other actors are ignored.
 */
public class LabelTextAction extends Action {

	private String text;

	@Override
	public boolean act(float delta) {
		if (actor instanceof Label) ((Label) actor).setText(text);
		return true;
	}

	public void setText(String text) {
		this.text = text;
	}

}
