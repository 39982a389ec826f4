/*
 * Interpolates a double from a start value to an end value over the action's duration. Each value
 * is passed, with the eased progress, to an optional NumericValueUpdater, and the start and end
 * are mirrored into the updater so it knows the range.
 */
package com.elvenex.casino.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class NumericValueAction extends TemporalAction {

	private double start, end, value;
	private NumericValueUpdater updater;
	
	@Override
	protected void update(float percent) {
		// For example, start 100, end 200 and percent 0.25 give 125.
		value = start + (end - start) * percent;
		if (updater != null) updater.update(value, percent);
	}
	
	@Override
	public void reset() {
		super.reset();
		start = 0;
		end = 0;
		value = 0;
		updater = null;
	}
	
	public double getValue () {
		return value;
	}
	
	protected void setStartValue (double start) {
		this.start = start;
		if (updater != null) updater.start = start;
	}
	
	protected void setEndValue (double end) {
		this.end = end;
		if (updater != null) updater.end = end;
	}
	
	protected void setUpdater (NumericValueUpdater updater) {
		// updater must not be null here. The factory sets start and end before calling this, so
		// these copies are what give the updater its range.
		this.updater = updater;
		this.updater.start = start;
		this.updater.end = end;
	}

}
