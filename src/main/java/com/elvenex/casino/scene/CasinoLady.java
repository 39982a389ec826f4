/*
 * Shows an animated Spine skeleton character as a widget. The constructor derives height from a
 * fixed reference aspect, builds the skeleton from a JSON file with attachments from the shared
 * atlas, and sets crossfade times. play queues Greeting, then Hand_show, then a looping Relax, and
 * a click restarts that sequence only while idle. draw advances the animation by the frame delta
 * and renders through the shared polygon batch, suspending the caller's batch meanwhile.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.SpinePrefixedAttachmentLoader;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class CasinoLady extends BaseWidget {
	/**
	 * Reference dimensions used only for the aspect ratio and the skeleton scale.
	 */
	private final static float WIDTH = 1003.06f;
	private final static float HEIGHT = 2001.53f;

	private final SkeletonRenderer renderer = new SkeletonRenderer();
	private final Skeleton lady;
	private final AnimationState ladyState;

	public CasinoLady(float width) {
		// Example: width 500 gives height 500 / 1003.06 * 2001.53, about 997.7.
		float height = (width / WIDTH) * HEIGHT;
		setSize(width, height);

		SkeletonJson json = new SkeletonJson(
				new SpinePrefixedAttachmentLoader("lady_", CasinoGame.assets.get("img/common.atlas", TextureAtlas.class)));
		// The skeleton fills 85% of the widget: width 500 gives a scale of about 0.424.
		json.setScale((width / WIDTH) * 0.85f);

		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("img/lady-animation.json"));
		lady = new Skeleton(skeletonData);

		AnimationStateData stateData = new AnimationStateData(skeletonData);
		// Listed pairs crossfade over 0.2 seconds; any other pair switches with the state data's
		// default mix.
		stateData.setMix("Greeting", "Hand_show", 0.2f);
		stateData.setMix("Hand_show", "Greeting", 0.2f);
		stateData.setMix("Hand_show", "Relax", 0.2f);
		stateData.setMix("Relax", "Greeting", 0.2f);
		ladyState = new AnimationState(stateData);

		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AnimationState.TrackEntry track = ladyState.getCurrent(0);
				// Only the final Relax entry loops, so clicks are ignored until the sequence
				// reaches idle, and before play when the track is empty.
				if (track != null && track.getLoop()) {
					// setAnimation replaces Relax at once, mixing from it over 0.2 s, then the
					// rest is queued behind it again.
					ladyState.setAnimation(0, "Greeting", false);
					ladyState.addAnimation(0, "Hand_show", false, 0);
					ladyState.addAnimation(0, "Relax", true, 0);		
				}
			}
		});
	}

	public void play() {
		// On an empty track the first queued entry with delay 0 starts immediately; the tiny
		// update and apply give the skeleton a posed frame before the first draw.
		ladyState.clearTracks();
		ladyState.addAnimation(0, "Greeting", false, 0);
		ladyState.addAnimation(0, "Hand_show", false, 0);
		ladyState.addAnimation(0, "Relax", true, 0);
		ladyState.update(0.001f);
		ladyState.apply(lady);			
	}

	@Override
	public void layout() {
		// Places the skeleton root at the widget's bottom centre.
		lady.setPosition(this.getX() + this.getWidth() / 2, this.getY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Animation advances in draw using the frame delta, so it runs only while drawn and does
		// not follow act.
		ladyState.update(Gdx.graphics.getDeltaTime());
		ladyState.apply(lady);
		lady.updateWorldTransform();
		// Only parentAlpha affects the skeleton; the widget's own colour is not applied.
		lady.getColor().set(1, 1, 1, parentAlpha);
		
		// Sprite batch and polygon batch cannot both be drawing, so the caller's batch is paused
		// and its transform copied so the skeleton lands in the same space.
		batch.end();
		CasinoGame.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
		CasinoGame.polygonBatch.begin();
		renderer.draw(CasinoGame.polygonBatch, lady);
		CasinoGame.polygonBatch.end();
		batch.begin();
	}
}
