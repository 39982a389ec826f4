/*
 * Tweens the radius of a CircularMoveAction from a start value to a target value over this
 * action's own duration. It only writes the radii, so the circular move must be running for the
 * change to show.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class RadiusAction extends TemporalAction {
	
	private CircularMoveAction circularMovementAction;
	private float targetRadius;
	private float startRadius;

	@Override
	protected void update(float percent) {
		// For example, start 50, target 100 and percent 0.5 give a radius of 75.
		float tempRadius = startRadius + (targetRadius - startRadius) * percent;
		circularMovementAction.setR(tempRadius, tempRadius);
	}

	protected void setRadius(float toRadius) {
		this.targetRadius = toRadius;
	}
	
	protected void setStartRadius(float startRadius) {
		this.startRadius = startRadius;
	}
	
	protected void setAction(CircularMoveAction circularMovementAction) {
		this.circularMovementAction = circularMovementAction;
	}
	
}
