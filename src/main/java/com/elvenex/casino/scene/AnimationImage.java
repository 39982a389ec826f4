/*
 * Plays a list of frame animations one after another as an image actor, and falls back to plain
 * image drawing when the list is empty. act adds time to stateTime while running. draw checks that
 * time against the current animation's duration: it loops the animation, moves on to the next one,
 * or marks the run complete and rewinds after resetDelay. It then picks the key frame and draws it
 * inside the bounds that layout computed from the first frame. The optional listener hears when
 * each animation starts, when each non-final one ends, and once when the whole run finishes.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class AnimationImage extends Image {
	public interface AnimationListener {
		public void didStart(Animation animation);
		public void didEnd(Animation animation);
		public void didFinish();
	}
	
	/**
	 * Played in list order; animationCounter indexes the one currently shown.
	 */
	private final Array<Animation> animations = new Array<Animation>();

	private TextureRegion region;
	private float stateTime;
	/**
	 * Extra seconds the last frame stays after the final animation ends, before stop() rewinds
	 * everything.
	 */
	private float resetDelay;
	private boolean running;
	private boolean completed;
	/**
	 * Key frame index last drawn; play and stop zero it, and isFinished reads it.
	 */
	private int state;
	private int animationCounter;

	private AnimationListener listener;
	
	public AnimationImage() {
		super();
	}

	public AnimationImage(Animation animation) {
		super();
		this.animations.add(animation);
	}
	
	public AnimationImage(Array<Animation> animations) {
		super();
		this.animations.addAll(animations);
	}

	public AnimationImage(Animation... animations) {
		super();
		this.animations.addAll(animations);
	}

	public void play() {
		play(0);
	}

	/**
	 * Starts from the given index; layout runs first because the frame size may differ between
	 * animations. didStart receives null if the index is past the end.
	 */
	public void play(int animation) {
		running = true;
		stateTime = 0;
		state = 0;
		completed = false;
		animationCounter = animation;
		layout();
		if (listener != null) listener.didStart(getCurrentAnimation());
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
	}

	/**
	 * Rewinds to the first animation without notifying the listener.
	 */
	public void stop() {
		running = false;
		stateTime = 0;
		state = 0;
		completed = false;
		animationCounter = 0;
	}

	public boolean isFinished() {
		// True once the final animation has completed, or whenever playback sits rewound at time 0
		// and frame 0, which covers never started and just stopped; always false with no
		// animations.
		return animations.size != 0 && (completed || stateTime == 0 && state == 0);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (animations.size == 0) {
			super.draw(batch, parentAlpha);
		}
		else {
			float x = getX();
			float y = getY();
			float rotation = getRotation();
			float scaleX = getScaleX();
			float scaleY = getScaleY();
			
			Animation animation = getCurrentAnimation();

			// End-of-animation handling happens here rather than in act, so transitions occur only
			// on frames where the actor is drawn.
			float duration = animation.getAnimationDuration();
			if (stateTime >= duration) {
				// A loop restarts at 0 instead of subtracting the duration, so any overshoot past
				// the end is dropped; only LOOP takes this branch, other modes fall through.
				if (animation.getPlayMode() == Animation.PlayMode.LOOP) {
					stateTime = 0;
					state = 0;
				}
				else if (animationCounter < animations.size - 1) {
					if (listener != null) listener.didEnd(getCurrentAnimation());
					animationCounter++;
					stateTime = 0;
					state = 0;
					animation = getCurrentAnimation();
					layout();
					if (listener != null) listener.didStart(animation);
				}
				else {
					// This branch runs on every draw until the delay passes; the completed flag
					// makes didFinish fire only once per run.
					if (!completed && listener != null) listener.didFinish();
					completed = true;
					// Example: duration 1.0 and resetDelay 0.5 mean didFinish fires at stateTime
					// 1.0 and stop() at 1.5, after which running is false and frame 0 is shown.
					if (stateTime >= resetDelay + duration) {
						this.stop();
					}
				}
			}
			
			state = animation.getKeyFrameIndex(stateTime);	
			region = animation.getKeyFrames()[state];
			
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// Without scale or rotation the simpler draw call suffices; otherwise the origin is
			// shifted into the image's offset within the actor.
			if (scaleX == 1 && scaleY == 1 && rotation == 0) {
				batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
			} else {
				batch.draw(region, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
			}
		}
	}

	public void setStateTime(float stateTime) {
		this.stateTime = stateTime;
	}

	public float getStateTime() {
		return stateTime;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (running) {
			// Time accumulates only while running, so pause freezes the current frame.
			stateTime += delta;
		} 
	}

	@Override
	public void layout() {
		// Natural size comes from the first frame of the current animation, else from the
		// drawable's minimum size, else stays 0.
		float regionWidth = 0, regionHeight = 0;

		Animation animation = getCurrentAnimation();
		if (animation != null && animation.getKeyFrames().length > 0) {
			regionWidth = animation.getKeyFrame(0).getRegionWidth();
			regionHeight = animation.getKeyFrame(0).getRegionHeight();
		} else if (drawable != null) {
			regionWidth = drawable.getMinWidth();
			regionHeight = drawable.getMinHeight();
		}

		float width = getWidth();
		float height = getHeight();

		// The scaling fits that natural size into the actor bounds, and the align flags then place
		// it; left beats right, top beats bottom, and with neither it is centred.
		Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;

		if ((align & Align.left) != 0) {
			imageX = 0;
		} else if ((align & Align.right) != 0) {
			imageX = width - imageWidth;
		} else {
			imageX = (width - imageWidth) / 2;
		}

		if ((align & Align.top) != 0) {
			imageY = height - imageHeight;
		} else if ((align & Align.bottom) != 0) {
			imageY = 0;
		} else {
			imageY = (height - imageHeight) / 2;
		}
	}
	
	public boolean isAnimation() {
		return animations.size > 0;
	}

	/**
	 * Null when the index is beyond the list, including when the list is empty.
	 */
	private Animation getCurrentAnimation() {
		return (animations != null && animations.size > animationCounter) ? animations.get(animationCounter) : null;
	}
	
	public Animation getAnimation() {
		return getCurrentAnimation();
	}

	/**
	 * Only the index is reset; stateTime and running are kept, and with null the bounds from the
	 * previous layout stay.
	 */
	public void setAnimation(Animation animation) {
		animationCounter = 0;
		animations.clear();
		if (animation != null) {
			animations.add(animation);
			layout();
		}
	}
	
	public void setAnimations(Animation... animations) {
		animationCounter = 0;
		this.animations.clear();
		if (animations != null && animations.length > 0) {
			this.animations.addAll(animations);
			layout();
		}
	}

	public void setAnimations(Array<Animation> animations) {
		animationCounter = 0;
		this.animations.clear();
		if (animations != null && animations.size > 0) {
			this.animations.addAll(animations);
			layout();
		}
	}

	public float getDuration() {
		return getCurrentAnimation() != null ? getCurrentAnimation().getAnimationDuration() : 0.0f;
	}
	
	public boolean isAnimating() {
		return running;
	}

	public void setResetDelay(float resetDelay) {
		this.resetDelay = resetDelay;
	}

	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The listener is kept; only the animations, playback state and delay are cleared.
	 */
	@Override
	public void reset() {
		super.reset();
		this.animations.clear();
		this.stop();
		this.resetDelay = 0.0f;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		this.layout();
	}
	
	@Override
	public float getAutoWidth(float height) {
		// Keeps the first frame's aspect ratio: a 200x100 frame at height 50 gives 50/100*200 =
		// 100. With no frames and no drawable the result is square.
		float width = height;
		
		Animation animation = getCurrentAnimation();
		if (animation != null && animation.getKeyFrames().length > 0) {
			TextureRegion frame = animation.getKeyFrame(0);
			width = height / frame.getRegionHeight() * frame.getRegionWidth();
		}
		else if ((drawable != null)) {
			width = height / drawable.getMinHeight() * drawable.getMinWidth();
		}
				
		return width;
	}

	@Override
	public float getAutoHeight(float width) {
		float height = width;
		
		Animation animation = getCurrentAnimation();
		if (animation != null && animation.getKeyFrames().length > 0) {
			TextureRegion frame = animation.getKeyFrame(0);
			height = width / frame.getRegionWidth() * frame.getRegionHeight();
		}
		else if ((drawable != null)) {
			height = width / drawable.getMinWidth() * drawable.getMinHeight();
		}
		
		return height;
	}

}
