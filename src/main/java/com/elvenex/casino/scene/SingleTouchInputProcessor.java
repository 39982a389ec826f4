package com.elvenex.casino.scene;

import com.badlogic.gdx.InputAdapter;

/**
 * First processor of a multiplexer: it lets the touches of one pointer through and consumes those
 * of any other pointer that goes down meanwhile, so multi-touch never reaches the stages.
 */
public class SingleTouchInputProcessor extends InputAdapter {
	// The pointer being let through, -1 while no pointer is down.
	private int pointer = -1;

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (this.pointer == -1) this.pointer = pointer;
		return pointer != this.pointer;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return pointer != this.pointer;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer != this.pointer) return true;
		this.pointer = -1;
		return false;
	}
}
