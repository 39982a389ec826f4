/*
 * Fills the roulette screen with the shared background image, colored green and fully opaque.
 */
package com.elvenex.casino.screen.gamescreen.roulette;

import com.elvenex.casino.scene.Image;
import com.elvenex.casino.screen.gamescreen.Background;

public class RouletteBackground extends Background {
	
	private final Image background = new Image("common-background");
	
	public RouletteBackground() {
		
		background.setSizeX(1, 1);
		background.setColor(0.4f, 0.7f, 0.3f, 1);
		addActor(background);
	}
}
