/*
 * Adds two animated torches to the slots background, each 8% of the background width in from the
 * left or right edge and a quarter of its height up. It also lowers the theme's music to a tenth
 * of the default volume. The torch fields are set inside setupElements, which runs from the
 * SlotsBackground constructor, so they take no field initializers, which would overwrite them
 * afterwards.
 */
package com.elvenex.casino.screen.gamescreen.slots.background;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;

public class EgyptTreasuresBackground extends SlotsBackground {
	
	private Torch torchLeft;
	private Torch torchRight;
	
	@Override
	protected void setupElements() {
		// Each torch is 30% of the background group's height.
		torchLeft = new Torch(getHeight() *0.3f);
		addActor(torchLeft);
		torchLeft.setPositionX(background.getX() +background.getWidth() *0.08f, background.getY() +background.getHeight() *0.25f, Align.center);
		
		torchRight = new Torch(getHeight() *0.3f);
		addActor(torchRight);
		torchRight.setPositionX(background.getX(Align.right) -background.getWidth() *0.08f, background.getY() +background.getHeight() *0.25f, Align.center);
	}
	
	public static class Torch extends BaseWidgetGroup {
		
		private final Image torch;
		private final AnimationImage fire;
		
		 public Torch(float height) {
			 super();
			 
			 setHeight(height);
			 
			 torch = new Image("torch");
			 addActor(torch);
			 torch.setSizeX(-1, 1);
			 setWidth(torch.getWidth());
			 
			 // Frames change every 0.03 s and loop, about 33 frames per second.
			 Animation animation = new Animation(0.03f, CasinoGame.skin.getRegions("torchfire"), Animation.PlayMode.LOOP);
			 fire = new AnimationImage(animation);
			 addActor(fire);
			 fire.setSizeX(-1, 1.62f);
			 fire.setPositionX(0.48f, 0.67f, Align.bottom);
			 fire.play();
			 
			 //Set touchable disabled so actors below don't get their touch stopped
			 setTouchable(Touchable.disabled);
		 }
		 
	}
	
	@Override
	public float getBackgroundMusicVolume() {
		return 0.1F;
	}
	
}
