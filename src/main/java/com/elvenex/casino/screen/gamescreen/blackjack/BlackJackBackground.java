/*
 * Builds the blackjack table backdrop by stacking four images in one group: a shared background
 * colored green, then the table bottom, a shuffle machine anchored at the top right and chip piles
 * anchored at the top center.
 */
package com.elvenex.casino.screen.gamescreen.blackjack;

import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.screen.gamescreen.Background;

public class BlackJackBackground extends Background {

	private final Image background = new Image("common-background");
	private final Image bottom;
	private final Image shuffleMachine;
	private final Image chipPiles;
	
	public BlackJackBackground() {
	
		background.setSizeX(1, 1);
		background.setColor(0.3f, 0.5f, 0.2f, 1);
		addActor(background);
		
		// Each image is added after the one before, so in scene2d draw order the later images
		// appear over the earlier ones.
		bottom = new Image("blackjack-bottom");
		addActor(bottom);
		bottom.setSizeX(1, -1);
		bottom.setPositionX(0.5f, 0, Align.center);
		
		shuffleMachine = new Image("blackjack-shufflemachine");
		addActor(shuffleMachine);
		shuffleMachine.setSizeX(-1, 0.2f);
		shuffleMachine.setPositionX(1, 1, Align.topRight);
		
		chipPiles = new Image("blackjack-chippiles");
		addActor(chipPiles);
		chipPiles.setSizeX(-1, 0.1f);
		chipPiles.setPositionX(0.5f, 1, Align.top);
	}
}
