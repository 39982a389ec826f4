/*
 * Adds a looping Spine horse animation at the lower left of the slots background. The skeleton and
 * its atlas are loaded from the current category's folder. Each draw advances the animation state
 * by the frame delta and renders the skeleton with the shared polygon batch, ending the stage
 * batch before and restarting it after. Both setPosition overrides keep the skeleton anchored at
 * the actor's bottom centre.
 */
package com.elvenex.casino.screen.gamescreen.slots.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.SpinePrefixedAttachmentLoader;
import com.elvenex.casino.scene.BaseActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class WildWestBackground extends SlotsBackground {
	
	private Horse horse;
	
	@Override
	protected void setupElements() {
		// 17% of the background width; this runs inside the superclass constructor, after
		// background exists.
		horse = new Horse(background.getWidth() * 0.17f);
		addActor(horse);
		horse.setPosition(background.getX() +background.getWidth() *0.01f, background.getY() -background.getHeight() *0.06f);
	}
	
	public class Horse extends BaseActor {
		
		/**
		 * Native size of the horse art; height is derived from width with this ratio, so a width
		 * of 170 gives a height of about 389.1.
		 */
		private final static float WIDTH = 303.26F;
		private final static float HEIGHT = 694.11F;
		
		private final SkeletonRenderer renderer = new SkeletonRenderer();
		private final Skeleton skeleton;
		private final AnimationState skeletonState;

		public Horse(float width) {
			 super();
			 
			 setSize(width, (width / WIDTH) * HEIGHT);
	
			 String prefix = CasinoGame.game.slots.getCategory().getId() + "/";
			 
			 SkeletonJson json = new SkeletonJson(new SpinePrefixedAttachmentLoader("horse_", CasinoGame.assets.get((CasinoGame.game.slots.getFileHandle(prefix + "img/images.atlas")).path(), TextureAtlas.class)));
	         // The skeleton is scaled to the actor's width relative to the native width, then
	         // enlarged by 15%.
	         json.setScale(getWidth() / WIDTH *1.15f);
	         
	         SkeletonData skeletonData = json.readSkeletonData(CasinoGame.game.slots.getFileHandle(prefix + "img/background-horse.json"));
	         
	         skeleton = new Skeleton(skeletonData);
	         
	         AnimationStateData stateData = new AnimationStateData(skeletonData);
	         skeletonState = new AnimationState(stateData);
	         
	         skeletonState.clearTracks(); //Just clear tracks, so any transition is immediate
	         skeletonState.setAnimation(0, "animation", true);
	 		
	 		 skeleton.setToSetupPose();
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Uses the global frame delta rather than an act() delta, so the animation advances
			// only while the actor is drawn.
			skeletonState.update( Gdx.graphics.getDeltaTime() );
		    skeletonState.apply(skeleton);
		    skeleton.updateWorldTransform();

		    //Change alpha of color of the skeleton
		    skeleton.getColor().set(1, 1, 1, parentAlpha);

		    // The stage batch is ended first so its pending sprites are flushed before the
		    // skeleton draws, which keeps draw order; it is restarted afterwards for the actors
		    // that follow.
		    batch.end();

		    // Copying the stage batch transform makes the skeleton draw in the same coordinate
		    // space as the actor.
		    CasinoGame.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
		    
		    CasinoGame.polygonBatch.begin();
		    renderer.draw(CasinoGame.polygonBatch, skeleton);
		    CasinoGame.polygonBatch.end();

		    batch.begin();

		    super.draw(batch, parentAlpha);
		}
		
		@Override
		public void setPosition(float x, float y) {
			super.setPosition(x, y);
			this.skeleton.setPosition(x+getWidth()*0.5F, y);
		}
		
		@Override
		public void setPosition(float x, float y, int alignment) {
			super.setPosition(x, y, alignment);
			// Reads getX and getY after the superclass has applied the alignment, so the skeleton
			// follows the actor's final bottom-left corner.
			this.skeleton.setPosition(getX()+getWidth()*0.5F, getY());
		}
	}
}
