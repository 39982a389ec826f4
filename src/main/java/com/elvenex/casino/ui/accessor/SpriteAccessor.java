/*
 * Adapts a libGDX Sprite to the tween engine so that its position, alpha, tint colour or scale can
 * be animated. Each tween type constant picks which properties getValues copies into the engine's
 * buffer, and getValues returns that count (1, 2 or 4). setValues applies the interpolated values
 * in the same order through the Sprite's setters.
 */
package com.elvenex.casino.ui.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

	public static final int POSITION_X = 1;
	public static final int POSITION_Y = 2;
	public static final int POSITION_XY = 3;
	public static final int ALPHA = 4;
	public static final int COLOR = 5;
	public static final int SCALE_XY = 6;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		int size = 0;

		switch (tweenType) {
		case POSITION_X: returnValues[0] = target.getX(); size = 1; break;
		case POSITION_Y: returnValues[0] = target.getY(); size = 1; break;
		case POSITION_XY: {
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			size = 2;
			break;
		}
		case ALPHA: {
			size = 1;
			// Alpha is read from the sprite's tint colour, which matches setAlpha on the write
			// side.
			returnValues[0] = target.getColor().a;
			break;
		}
		case COLOR: {
			Color color = target.getColor();
			size = 4;
			returnValues[0] = color.r;
			returnValues[1] = color.g;
			returnValues[2] = color.b;
			returnValues[3] = color.a;
			break;
		}
		case SCALE_XY: {
			size = 2;
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			break;
		}
		// An unknown tween type trips the assertion when assertions are enabled; otherwise -1 is
		// returned as the value count.
		default: assert false; size = -1; break;
		}

		return size;
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POSITION_X: target.setX(newValues[0]); break;
		case POSITION_Y: target.setY(newValues[0]); break;
		case POSITION_XY: {
			target.setX(newValues[0]);
			target.setY(newValues[1]);
			break;
		}
		case ALPHA: target.setAlpha(newValues[0]); break;
		case COLOR: {
			target.setColor(newValues[0], newValues[1], newValues[2], newValues[3]);
			break;
		}
		case SCALE_XY: {
			// A buffer of at least two values scales the axes separately; a shorter buffer applies
			// its single value to both axes.
			if (newValues.length >= 2) {
				target.setScale(newValues[0], newValues[1]);
			} else {
				target.setScale(newValues[0]);
			}
			break;
		}
		default: assert false; break;
		}
	}
}
