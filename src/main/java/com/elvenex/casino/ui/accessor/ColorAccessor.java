/*
 * Lets the Universal Tween Engine read and write a libGDX Color, either one channel or all four,
 * chosen by the tween type constants. getValues copies the current channels into the engine's
 * buffer and returns how many it filled. setValues writes the interpolated values back, clamping
 * each one to the range 0 to 1.
 */
package com.elvenex.casino.ui.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

public class ColorAccessor implements TweenAccessor<Color> {

	public static final int COLOR_R = 1;
	public static final int COLOR_G  = 2;
	public static final int COLOR_B = 3;
	public static final int COLOR_A = 4;
	public static final int COLOR_ALL = 5;

	@Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
		int size = 0;

		switch (tweenType) {
		case COLOR_R: {
			size = 1;
			returnValues[0] = target.r;
			break;
		}
		case COLOR_G: {
			size = 1;
			returnValues[0] = target.g;
			break;
		}
		case COLOR_B: {
			size = 1;
			returnValues[0] = target.b;
			break;
		}
		case COLOR_A: {
			size = 1;
			returnValues[0] = target.a;
			break;
		}
		case COLOR_ALL: {
			size = 4;
			returnValues[0] = target.r;
			returnValues[1] = target.g;
			returnValues[2] = target.b;
			returnValues[3] = target.a;
			break;
		}
		// An unknown tween type trips the assertion when assertions are enabled; otherwise -1 is
		// returned as the value count.
		default: assert false; size = -1; break;
		}
		return size;
	}

	@Override
	public void setValues(Color target, int tweenType, float[] newValues) {
		float r = newValues[0];
		// The first value is clamped before the switch because every branch uses it, so an
		// overshooting easing cannot push a channel out of range. For example, 1.2 becomes 1 and
		// -0.1 becomes 0.
		if (r>1) r = 1; if (r<0) r = 0;

		switch (tweenType) {
		case COLOR_R: {
			target.r = r;
			break;
		}
		case COLOR_G: {
			target.g = r;
			break;
		}
		case COLOR_B: {
			target.b = r;
			break;
		}
		case COLOR_A: {
			target.a = r;
			break;
		}
		// Only COLOR_ALL reads the other three values, so a single-channel tween needs just one
		// value in the buffer.
		case COLOR_ALL: {
			float g = newValues[1];
			if (g>1) g = 1; if (g<0) g = 0;

			float b = newValues[2];
			if (b>1) b = 1; if (b<0) b = 0;

			float a = newValues[3];
			if (a>1) a = 1; if (a<0) a = 0;

			target.r = r;
			target.g = g;
			target.b = b;
			target.a = a;
			break;
		}
		default: assert false; break;
		}
	}
}
