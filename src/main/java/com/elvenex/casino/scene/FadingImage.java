/*
 * Cross-fades an image to a new drawable. fadeTo records the target, duration and delay, and each
 * draw advances a timer by the frame delta and paints the target over the current drawable with
 * rising alpha. When the duration has passed, the target becomes the image's drawable. The string
 * overloads look drawables up in the game skin, and the defaults are half a second with no delay.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.elvenex.casino.CasinoGame;

public class FadingImage extends Image {
	
	private float time, duration, delay;
	private Drawable fading;
	
	public void fadeTo(String drawable) {
		fadeTo(CasinoGame.skin.getDrawable(drawable), 0.5f);
	}
	
	public void fadeTo(String drawable, float duration) {
		fadeTo(CasinoGame.skin.getDrawable(drawable), duration);
	}
	
	public void fadeTo(String drawable, float duration, float delay) {
		fadeTo(CasinoGame.skin.getDrawable(drawable), duration, delay);
	}
	
	public void fadeTo(Drawable drawable) {
		fadeTo(drawable, 0.5f);
	}
	
	public void fadeTo(Drawable drawable, float duration) {
		fadeTo(drawable, duration, 0f);
	}
	
	public void fadeTo(Drawable drawable, float duration, float delay) {
		// Asking for the drawable already shown does nothing. Any other target restarts the timer
		// toward the new drawable.
		if (drawable != getDrawable()) {
			time = 0f;
			this.duration = duration;
			this.delay = delay;
			fading = drawable;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (fading != null) {
			// Time advances only while the image is drawn, so an image that is not drawn pauses
			// its fade.
			time += Gdx.graphics.getDeltaTime();
			if (time >= delay) {
				// draw the incoming drawable over the current one with rising alpha
				Color color = getColor();
				// For example, delay 0.2, duration 0.5 and time 0.45 give 0.25/0.5 = 0.5, which is
				// multiplied by the actor and parent alpha.
				batch.setColor(color.r, color.g, color.b, ((time-delay)/duration) * color.a * parentAlpha);
				final float x = getX();
				final float y = getY();
				final float scaleX = getScaleX();
				final float scaleY = getScaleY();
				final float rotation = getRotation();
				// This uses the same plain-or-transformed split as the image body, so a scaled or
				// rotated image fades in with the same transform.
				if (fading instanceof TransformDrawable && (scaleX != 1 || scaleY != 1 || rotation != 0)) {
					((TransformDrawable)fading).draw(batch, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
				}
				else {
					fading.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
				}
				if (time - delay >= duration) {
					time = 0f;
					setDrawable(fading);
					fading = null;
					// Draws again through the parent, now with the target as the drawable.
					super.draw(batch, parentAlpha);
				}
			}
		}
	}
}
