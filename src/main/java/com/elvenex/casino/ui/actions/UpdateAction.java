package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Passes progress to the updater on every update. With a null updater, it only waits out its
 * duration.
 */
public class UpdateAction extends TemporalAction {

	private ActionUpdater updater;

	@Override
	protected void update (float percent) {
		if (updater != null) updater.update(percent);
	}

	@Override
	public void reset () {
		super.reset();
		updater = null;
	}

	protected void setUpdater (ActionUpdater updater) {
		this.updater = updater;
	}

	protected ActionUpdater getUpdater () {
		return updater;
	}

	public static interface ActionUpdater {
		/** @param percent The percentage of the action's duration that has elapsed, usually between 0 and 1; an interpolation
		 *           may take it outside that range. */
		public void update (float percent);
	}

}
