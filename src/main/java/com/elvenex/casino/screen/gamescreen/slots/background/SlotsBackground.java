/*
 * Builds the backdrop of a slots screen from the skin's "background" image, sized against the
 * machine's frame data, then lets subclasses add themed elements. The constructor runs
 * calculateFrameSize, setupBackgroundImage and setupElements in that order, so a subclass's
 * setupElements can rely on background and the frame sizes being set already.
 */
package com.elvenex.casino.screen.gamescreen.slots.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.slotmachine.FrameData;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.screen.gamescreen.Background;
import com.elvenex.casino.screen.gamescreen.GameScreen;

public class SlotsBackground extends Background {

	protected Image background;
	protected float frameHeight;
	protected float frameWidth;
	
	public SlotsBackground() {
		super();
		
		calculateFrameSize();
		setupBackgroundImage();
		setupElements();
	}
	
	protected void setupBackgroundImage() {
		background = new Image("background");
		
		float width = CasinoGame.game.slots.getSlotMachine().getFrame().getWidth();
		float height = CasinoGame.game.slots.getSlotMachine().getFrame().getHeight();
		float bottomOffset = CasinoGame.game.slots.getSlotMachine().getFrame().getBottomOffset();
		
		float baseWidth = background.getWidth();
		float baseHeight = background.getHeight();

		// The size argument reduces to the UI-free screen height divided by the frame's height
		// fraction; a frame height of 0.5 gives twice that height.
		background.setSizeX(-1, baseHeight / ((baseHeight / (GameScreen.getHeightWithoutUI() / height))));
        // If the frame would then be wider than the screen, the image is resized by width instead,
        // to screen width divided by the frame's width fraction.
        if (background.getWidth() * width > Gdx.graphics.getWidth())
        	background.setSizeX(baseWidth / (baseWidth / ((float)Gdx.graphics.getWidth() / width)), -1);
        // Centred horizontally and moved down by bottomOffset times its own height.
        background.setPosition((Gdx.graphics.getWidth() - background.getWidth()) / 2, -background.getHeight() * bottomOffset);
        
        addActor(background);
	}
	
	protected void setupElements() {
		
	}
	
	private void calculateFrameSize() {
			FrameData frameData = CasinoGame.game.slots.getSlotMachine().getFrame();
			
			float framePxAspectRatio = 0.0F;
			if (MathUtils.isEqual(frameData.getWidth(), 0.5F) && MathUtils.isEqual(frameData.getHeight(), 1F)) {
				//Fixed aspect ratio for a frame of 0.5 width and 1 height
				framePxAspectRatio = 1.7F; 
			} else {
				Drawable container = CasinoGame.skin.getDrawable("background");
				// Example: a 2000 by 1000 background drawable with a frame 0.6 wide and 0.8 tall
				// gives 1200 / 800 = 1.5.
				framePxAspectRatio = (container.getMinWidth() * frameData.getWidth()) / (container.getMinHeight() * frameData.getHeight());
			}
			
			frameHeight = GameScreen.getHeightWithoutUI();
			frameWidth = frameHeight * framePxAspectRatio;
			
			//Override frame size if a frame image exists
			if (CasinoGame.skin.has("frame", TextureRegion.class)) {
				TextureRegion frame = CasinoGame.skin.getRegion("frame");
				// Width follows the frame image's proportions; a 600 by 900 region gives
				// frameWidth = frameHeight × 2/3.
				frameWidth = (frameHeight / frame.getRegionHeight()) * frame.getRegionWidth();
			}
	}

	/**
	 * Full volume by default; themes override it.
	 */
	public float getBackgroundMusicVolume() {
		return 1F;
	}
}
