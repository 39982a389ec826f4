/*
 * Callback that receives each interpolated value and the progress from a NumericValueAction, which
 * also fills in start and end.
 */
package com.elvenex.casino.ui.actions;

public abstract class NumericValueUpdater {

	protected double start, end;
	
	public abstract void update(double value, float percent);
	
}
