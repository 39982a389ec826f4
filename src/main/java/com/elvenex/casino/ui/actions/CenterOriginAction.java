/*
 * One-shot action that centres the origin of an Image actor, ignores any other actor and completes
 * at once.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.casino.ui.Image;

public class CenterOriginAction extends Action {
	
	@Override
	public boolean act(float delta) {
		if (actor instanceof Image) ((Image) actor).centerOrigin();
		return true;
	}
}
