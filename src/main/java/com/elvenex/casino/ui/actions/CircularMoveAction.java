/*
 * Moves its actor along a circle or ellipse around a fixed centre over the action's duration, and
 * can turn the actor to face along the path. begin() derives the starting angle from the actor's
 * position when none was given. When the action is tied to another temporal action, begin() copies
 * that action's remaining time and eased progress so that both finish together. update() then maps
 * progress to an angle and places the actor at the centre plus each radius times the angle's
 * cosine or sine.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class CircularMoveAction extends TemporalAction {

	private Vector2 startPosition;
	/**
	 * r1 is the horizontal radius and r2 the vertical one. startAngle is in radians, with -1
	 * meaning "derive from the actor". direction is the signed number of turns.
	 */
	private float r1, r2, startAngle, direction;
	private boolean toRotate;
	private TemporalAction adaptTimeAction;
	private float adaptPercent;

	public CircularMoveAction() {
		startAngle = -1f;
	}
	
	@Override
	public void reset() {
		super.reset();

		startPosition = null;
		r1 = 0;
		r2 = 0;
		startAngle = -1f;
		direction = 0;
		toRotate = false;
		adaptTimeAction = null;
		adaptPercent = 0;
	}

	protected void setPosition(float x, float y) {
		startPosition = new Vector2(x, y);
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	protected void setDirection(float direction) {
		this.direction = -direction;
	}

	protected void setRotate(boolean rotate) {
		toRotate = rotate;
	}

	protected void setAdaptTimeAction(TemporalAction adaptTimeAction) {
		this.adaptTimeAction = adaptTimeAction;
	}

	@Override
	protected void begin() {
		// The angle of the offset from the centre comes out in degrees and is converted to radians
		// to match update. For example, an actor at (110, 100) with centre (100, 100) gives 0. A
		// derived value is never negative, so -1 stays free as the unset mark.
		if (startAngle == -1) {
			Vector2 actorPos = new Vector2(actor.getX(), actor.getY());
			startAngle = (float) Math.toRadians(actorPos.sub(startPosition).angle());
		}
		if (adaptTimeAction != null) {
			setDuration(adaptTimeAction.getDuration() - adaptTimeAction.getTime());
			if (adaptTimeAction.getInterpolation() != null) {
				// Records how much eased progress the other action already has, so that update can
				// stretch the remainder back to the range 0 to 1.
				adaptPercent = adaptTimeAction.getInterpolation().apply(adaptTimeAction.getTime() / adaptTimeAction.getDuration());
			}
			if (adaptTimeAction instanceof RotateToAction) {
				// For a RotateToAction, the number of turns is the rotation still to go divided by
				// 360. setDirection(-angle) stores it as +angle, so 180 degrees left gives 0.5
				// turns.
				float angle = (((RotateToAction) adaptTimeAction).getRotation() - adaptTimeAction.getActor().getRotation()) / 360.0f;
				setDirection(-angle);
			}
		}
	}

	@Override
	protected void update(float percent) {
		if (adaptTimeAction != null) {
			if (adaptTimeAction.getInterpolation() != null) {
				float ip = adaptTimeAction.getInterpolation().apply(adaptTimeAction.getTime() / adaptTimeAction.getDuration());
				// Rescales the other action's eased progress from the point where this action
				// began. For example, with adaptPercent 0.4, an ip of 0.7 gives (0.7 - 0.4) / 0.6
				// = 0.5.
				percent = (ip - adaptPercent) / (1.0f - adaptPercent);
			}
		}
		// For example, direction 0.5 and percent 0.5 add π/2 radians to startAngle.
		float angle = (float) (2 * Math.PI * (direction * percent / 1.0f)) + startAngle;
		actor.setPosition(startPosition.x + r1 * (float) Math.cos(angle), startPosition.y + r2 * (float) Math.sin(angle));
		// The actor's rotation is set to the radial angle minus 90 degrees, which turns it along
		// the tangent of the path.
		if (toRotate) actor.setRotation((float) Math.toDegrees(angle) - 90.0f);
	}

	public void setR(float r1, float r2) {
		this.r1 = r1;
		this.r2 = r2;
	}

	public float getR1() {
		return r1;
	}

	public float getR2() {
		return r2;
	}
}
