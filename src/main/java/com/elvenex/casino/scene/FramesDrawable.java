/*
 * Animates a texture region drawable by switching its region among the frames, one every
 * frameDuration seconds, and loops back to the first frame. The frame advances inside each draw
 * call, based on the frame delta.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class FramesDrawable extends TextureRegionDrawable {
	
	public float frameDuration;
	public TextureRegion[] frames;
	private float stateTime;
	private int state;
	
	public FramesDrawable() {}

	/**
	 * The copy gets its own array holding the same regions, plus its own timer starting at frame
	 * 0, so copies animate independently.
	 */
	public FramesDrawable(final FramesDrawable copy) {
		if (copy.frames != null) {
			frames = new TextureRegion[copy.frames.length];
			System.arraycopy(copy.frames, 0, frames, 0, copy.frames.length);
		}
		frameDuration = copy.frameDuration;
	}
	
	private void update() {
		if (frames != null) {
			stateTime += Gdx.graphics.getDeltaTime();
			// With frameDuration 0.1 and four frames, a stateTime of 0.25 selects frame 2. At 0.4
			// the index reaches 4, so both the timer and the index return to 0 and any leftover
			// time is dropped.
			state = (int)(stateTime / frameDuration);
			if (state >= frames.length) {
				stateTime = 0f;
				state = 0;
			}
			setRegion(frames[state]);
		}
	}
	
	@Override
	public void draw(final Batch batch, final float x, final float y, final float width, final float height) {
		// Every draw call advances the animation, so drawing one instance twice per frame runs it
		// at double speed.
		update();
		super.draw(batch, x, y, width, height);
	}
	
	@Override
	public void draw (final Batch batch, final float x, final float y, final float originX, final float originY, final float width,
			final float height, final float scaleX, final float scaleY, final float rotation) {
		update();
		super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}
}
