/*
 * Shows the player's level and a fill bar for progress within that level, with a particle effect
 * that follows the fill while it moves. update(animate) either snaps the label and fill to the
 * user's state, when no tween is running and no new level is unlocked, or starts a ProgressUpdater
 * tween. The tween turns its percent into XP to choose the level label and into a fill fraction
 * that sets both the bar and the particle position. layout caches the particles' base point in
 * stage coordinates.
 */
package com.elvenex.casino.screen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ProgressBar;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.actions.UpdateAction;
import com.elvenex.casino.user.UserManager;

public class StatusProgressBar extends ProgressBar {
	
	// ~~~~~ Config ~~~~~
	private static final float		ANIMATION_MIN_PROGRESS	= 0.05f;
	/**
	 * Fill changes up to ANIMATION_MIN_PROGRESS take ANIMATION_MIN_DURATION, those of
	 * ANIMATION_MAX_PROGRESS or more take ANIMATION_MAX_DURATION.
	 */
	private static final float		ANIMATION_MIN_DURATION	= 0.45f;
	private static final float		ANIMATION_MAX_PROGRESS	= 0.5f;
	private static final float		ANIMATION_MAX_DURATION	= 4f;
	// ~~~~~ Config ~~~~~
	
	private final ProgressUpdater	progressUpdater;
	
	private final Label				level;
	private final ParticleEffect	effect;
	private final Vector2			progressBasePosition	= new Vector2();
	
	public StatusProgressBar() {
		super("statusbar");
		progressUpdater = new ProgressUpdater();
		setProgress(getCurrentProgress());
		
		// level label
		level = new Label(String.valueOf(CasinoGame.user.getLevel()), Align.center);
		level.setSizeRelative(0.09f, 0.68f, this);
		level.setPositionRelative(0.1f, 0.5f, Align.center, this);
		addActor(level);
		
		// progress particles
		effect = CasinoGame.assets.get("img/particles/progress.p", ParticleEffect.class);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Scales the particles to the bar, e.g. a 32 px emitter sprite on a 60 px bar gives 60 /
		// 19.2 = 3.125.
		effect.scaleEffect(height / (effect.getEmitters().get(0).getSprite().getRegionHeight() * 0.6f));
	}
	
	@Override
	public void layout() {
		super.layout();
		// Base point sits 1.3 bar heights right of the left edge, past the level label, and 0.55
		// heights up, stored in stage coordinates.
		localToStageCoordinates(progressBasePosition.set(getHeight() * 1.3f, getHeight() * 0.55f));
	}
	
	public void update(boolean animate) {
		if (animate) {
			float displayedProgress = getProgress();
			float endProgress = getCurrentProgress();
			
			// Reads the shown level back from the label, so the label must always hold a plain
			// integer.
			int displayedLevel = Integer.valueOf(level.getText().toString());
			int endLevel = CasinoGame.user.getLevel();
			
			// Start XP comes from what is on screen, so a new tween continues from the visible
			// state.
			progressUpdater.start = UserManager.getExperienceForProgress(displayedLevel, displayedProgress);
			
			if (CasinoGame.user.isNewLevelUnlocked()) {
				// player unlocked new level - animate to end of bar
				endProgress = 1f;
			} else if (displayedLevel != endLevel) {
				// player level is different from displayed level - animate from zero
				setProgress(0f);
				displayedProgress = 0f;
			}
			
			float progressToAnimate = Math.abs(endProgress - displayedProgress);
			float progressAnimationDuration;
			if (MathUtils.isEqual(progressToAnimate, 0)) {
				progressAnimationDuration = 0;
			} else if (progressToAnimate <= ANIMATION_MIN_PROGRESS) {
				progressAnimationDuration = ANIMATION_MIN_DURATION;
			} else if (progressToAnimate >= ANIMATION_MAX_PROGRESS) {
				progressAnimationDuration = ANIMATION_MAX_DURATION;
			} else {
				// For example, 0.2 progress takes 0.45 + (0.2 - 0.05) / 0.45 × 3.55 ≈ 1.63 s.
				progressAnimationDuration = ANIMATION_MIN_DURATION + (progressToAnimate - ANIMATION_MIN_PROGRESS) / (ANIMATION_MAX_PROGRESS - ANIMATION_MIN_PROGRESS) * (ANIMATION_MAX_DURATION - ANIMATION_MIN_DURATION);
			}
			
			if (progressAnimationDuration > 0) {
				progressUpdater.end = CasinoGame.user.getXP();
				progressUpdater.startPercent = displayedProgress;
				progressUpdater.endPercent = endProgress;
				
				clearActions();
				
				// Particles run for one second less than the tween but at least 100 ms, e.g. 1.63
				// s gives 630 ms and 0.45 s gives 100 ms.
				effect.setDuration(Math.max(100, (int)(1000f * progressAnimationDuration) - 1000));
				effect.start();
				
				addAction(Actions.update(progressUpdater, progressAnimationDuration, Interpolation.sine));
			}
		} else {
			// no actions means we're done animating
			if ((getActions().size == 0) && !CasinoGame.user.isNewLevelUnlocked()) {
				// update level number and progress
				level.setText(String.valueOf(CasinoGame.user.getLevel()));
				// While a new level is unlocked the bar is also left alone, so it stays full until
				// that state clears.
				setProgress(getCurrentProgress());
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if (!effect.isComplete()) {
			// The effect advances only while it is drawn, using the frame's delta time.
			effect.draw(batch, Gdx.graphics.getDeltaTime());
		}
	}
	
	private float getCurrentProgress() {
		return CasinoGame.user.getLevelProgress();
	}
	
	private class ProgressUpdater implements UpdateAction.UpdateListener {
		public long		start, end;
		public float	startPercent, endPercent;
		public int		lastLevel;
		
		@Override
		public void update(float percent) {
			// XP grows linearly with percent, e.g. start 900, end 1300 and percent 0.5 give 1100,
			// which getLevel maps to a level.
			long xp = (long)(start + (end - start) * percent);
			int newLevel = UserManager.getLevel(xp);
			
			// update level label
			if (!CasinoGame.user.isNewLevelUnlocked() && ((lastLevel == 0) || (lastLevel != newLevel))) {
				level.setText(String.valueOf(newLevel));
			}
			
			float progress = (startPercent + (endPercent - startPercent) * percent);
			boolean inRange = progress <= 1f;
			setProgress(progress, inRange);
			// Particle X equals base + 4% of the width + fill × 87% of the width left after the
			// style's end caps, scaled by height; e.g. width 400, caps totalling one height of 50,
			// and fill 0.5 give 16 + 152.25 px.
			effect.setPosition(progressBasePosition.x + getWidth() * 0.04f + (getWidth() - (style.left + style.right) * getHeight()) * 0.87f * progress, progressBasePosition.y);
		}
	}
}
