/*
 * One-shot action that sets the background of a project Table actor from a drawable name, passing
 * the padding flag through, and does nothing for any other actor.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.elvenex.casino.ui.Table;

public class TableBackgroundAction extends Action {

	private String drawable;
	private boolean adjustPadding;
	
	@Override
	public boolean act(float delta) {
		if (actor instanceof Table) ((Table) actor).setBackground(drawable, adjustPadding);
		return true;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	public void setAdjustPadding(boolean adjustPadding) {
		this.adjustPadding = adjustPadding;
	}

}
