/*
 * Tweens the contents of a float array in place, treating every element as one tweened value
 * whatever the tween type; copying stops at the end of the shorter array.
 */
package com.elvenex.casino.ui.accessor;

import aurelienribon.tweenengine.TweenAccessor;

public class FloatAccessor implements TweenAccessor<float[]> {
	
	public static final int VALUE = 1;

	@Override
	public int getValues(float[] target, int tweenType, float[] returnValues) {
		int size = target.length;

		for (int i=0; i<size; ++i) if (i < returnValues.length) returnValues[i] = target[i];
		
		return size;
	}

	@Override
	public void setValues(float[] target, int tweenType, float[] newValues) {
		int size = target.length;
		// Values in newValues past target.length are ignored, and target elements past
		// newValues.length keep their current values.
		for (int i=0; i<size; ++i) if (i < newValues.length) target[i] = newValues[i];
	}
}
