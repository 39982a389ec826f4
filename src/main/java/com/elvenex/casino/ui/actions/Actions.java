/*
 * Extends libGDX's static Actions factory with builders for the project's own actions. Each
 * builder obtains a pooled instance through the inherited action(Class) and configures it through
 * its setters. forever and repeat hide the inherited methods with the same signatures, so calls
 * made through this class get a StoppableRepeatAction, which can be paused or stopped. Several
 * overloads fill in defaults and delegate: moveCircle and moveEllipse default to linear
 * interpolation, and radius reads its starting radius from the CircularMoveAction it will change.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

	public static RepeatAction forever(Action repeatedAction) {
		return stoppableForever(repeatedAction);
	}

	public static RepeatAction repeat(int count, Action repeatedAction) {
		return stoppableRepeat(count, repeatedAction);
	}
	
	/**
	 * When it runs, the returned action clears every action on its actor, including the sequence
	 * it sits in.
	 */
	public static ClearAction clear() {
		return action(ClearAction.class);
	}

	public static StoppableRepeatAction stoppableRepeat(int count, Action repeatedAction) {
		StoppableRepeatAction action = action(StoppableRepeatAction.class);
		action.setAction(repeatedAction);
		action.setCount(count);
		return action;
	}
	
	public static StoppableRepeatAction stoppableForever(Action repeatedAction) {
		// Passing RepeatAction.FOREVER as the count means the repeat never ends by count.
		return stoppableRepeat(RepeatAction.FOREVER, repeatedAction);
	}
	
	public static TableBackgroundAction tableBackground (String drawable, boolean adjustPadding) {
		TableBackgroundAction action = action(TableBackgroundAction.class);
		action.setDrawable(drawable);
		action.setAdjustPadding(adjustPadding);
		return action;
	}
	
	public static LabelTextAction labelText(String text) {
		LabelTextAction action = action(LabelTextAction.class);
		action.setText(text);
		return action;
	}
	
	public static FreePoolAction freePool(Pool<?> actorPool) {
		FreePoolAction action = action(FreePoolAction.class);
		action.setActorPool(actorPool);
		return action;
	}
	
	public static CenterOriginAction centerOrigin() {
		return action(CenterOriginAction.class);
	}
	
	public static RemoveAllActionsAction removeAllActions(Array<Action> actions, float duration) {
		// A null interpolation leaves the time fraction uninterpolated.
		return removeAllActions(actions, duration, null);
	}
	
	public static RemoveAllActionsAction removeAllActions(Array<Action> actions, float duration, Interpolation interpolation) {
		RemoveAllActionsAction action = action(RemoveAllActionsAction.class);
		// Empties any actions left in the list before the new ones are collected.
		action.reset();
		// addActions flattens parallel actions and follows delegates, so the list holds every
		// nested action that will be rewound and then removed.
		action.addActions(actions);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}
	
	public static UpdateAction update(UpdateAction.ActionUpdater updater, float duration) {
		UpdateAction action = action(UpdateAction.class);
		action.setUpdater(updater);
		action.setDuration(duration);
		return action;
	}
	
	public static DebugAction debug(String debugMessage) {
		DebugAction action = action(DebugAction.class);
		action.setDebugMessage(debugMessage);
		return action;
	}
	
	public static CircularMoveAction moveCircle(float x, float y, float radius, float angle, boolean rotateObject, float duration) {
		return moveEllipse(x, y, radius, radius, angle, rotateObject, duration, Interpolation.linear);
	}
	
	public static CircularMoveAction moveCircle(float x, float y, float radius, float angle, boolean rotateObject, float duration, Interpolation interpolation) {
		return moveEllipse(x, y, radius, radius, angle, rotateObject, duration, interpolation);
	}
	
	/**
	 * This overload sets no interpolation. When adaptTimeAction is set, begin() overwrites the
	 * duration of 10000 with the time still remaining on adaptTimeAction. startAngle is not set
	 * here, so it keeps the -1 from the constructor or from reset, and begin() derives it from the
	 * actor's position.
	 */
	public static CircularMoveAction moveCircle(float x, float y, float radius, float angle, boolean rotateObject, TemporalAction adaptTimeAction) {
		CircularMoveAction action = action(CircularMoveAction.class);
		action.setR(radius, radius);
		action.setPosition(x, y);
		action.setDuration(10000);
		action.setAdaptTimeAction(adaptTimeAction);
		action.setDirection(angle);
		action.setRotate(rotateObject);
		return action;
	}
	
	public static CircularMoveAction moveEllipse(float x, float y, float r1, float r2, float angle, boolean rotateObject, float duration) {
		return moveEllipse(x, y, r1, r2, angle, rotateObject, duration, Interpolation.linear);
	}
	
	public static NumericValueAction updateNumericValue(double startValue, double endValue, NumericValueUpdater updater, float duration) {
		return updateNumericValue(startValue, endValue, updater, duration, Interpolation.linear);
	}
	
	public static NumericValueAction updateNumericValue(double startValue, double endValue, NumericValueUpdater updater, float duration, Interpolation interpolation) {
		NumericValueAction action = action(NumericValueAction.class);
		action.setStartValue(startValue);
		action.setEndValue(endValue);
		action.setUpdater(updater);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}
	
	public static CircularMoveAction moveEllipse(float x, float y, float r1, float r2, float angle, boolean rotateObject, float duration, Interpolation interpolation) {
		CircularMoveAction action = action(CircularMoveAction.class);
		action.setR(r1, r2);
		// -1 marks the start angle as unset, so begin() computes it from the actor's bearing from
		// the centre when the action starts.
		action.setStartAngle(-1);
		action.setDuration(duration);
		action.setPosition(x, y);
		// angle is a number of turns. setDirection stores it negated, so a positive angle runs
		// clockwise, and 1 makes one full turn over the duration.
		action.setDirection(angle);
		action.setRotate(rotateObject);
		action.setInterpolation(interpolation);
		return action;
	}
	
	public static RadiusAction radius(CircularMoveAction action, float toRadius, float duration) {
		return radius(action, toRadius, duration, Interpolation.linear);
	}
	
	public static RadiusAction radius(CircularMoveAction action, float toRadius, float duration, Interpolation interpolation) {
		RadiusAction radiusAction = action(RadiusAction.class);
		radiusAction.setAction(action);
		radiusAction.setRadius(toRadius);
		// The start radius is read from r1 when this factory runs, not when the RadiusAction
		// starts. RadiusAction writes the same value to both radii, so an ellipse becomes a
		// circle.
		radiusAction.setStartRadius(action.getR1());
		radiusAction.setDuration(duration);
		radiusAction.setInterpolation(interpolation);
		return radiusAction;
	}

}
