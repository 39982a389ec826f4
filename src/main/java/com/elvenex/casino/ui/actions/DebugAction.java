/*
 * One-shot action that passes its stored message to the project's logging helper when it runs and
 * then completes, so a message can mark a point in a sequence.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.casino.util.Util;

public class DebugAction extends Action {

	private String debug;
	
	@Override
	public boolean act(float delta) {
		Util.log(debug);
		return true;
	}

	public String getDebugMessage() {
		return debug;
	}

	public void setDebugMessage(String debugMessage) {
		this.debug = debugMessage;
	}

}
