/*
 * One-shot action that returns its actor to the given pool when it runs and then completes.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

public class FreePoolAction extends Action {

	private Pool actorPool;
	
	@Override
	public boolean act(float delta) {
		// Nothing is freed when there is no actor. The pool must be set beforehand whenever an
		// actor is present.
		if (actor != null) actorPool.free(actor);
		return true;
	}

	public Pool<?> getActorPool() {
		return actorPool;
	}

	public void setActorPool(Pool actorPool) {
		this.actorPool = actorPool;
	}

}
