/*
 * Shows a ButtonDialog telling the player they are out of coins, with a title, a message and a
 * gift-coins image. Its relabelled left button opens the shop dialog.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

public class NoMoreCoinsDialog extends ButtonDialog {

	public NoMoreCoinsDialog() {
		super("no-more-coins");
	}
	
	@Override
	protected void setup() {
		super.setup();
		
		setTitle(Language.getUpperCase("dialog.no_more_coins.title"));
		setMessage(Language.get("dialog.no_more_coins.message"));
		
		// Starts a new content row below the message, padded at the top so the image stands apart.
		content.row().padTop(Value.percentHeight(0.5f));
		Image coins = new Image("icon-gift-coins");
		content.add(coins);
		coins.setSizeX(-1, 0.45f);
		
		TextButton button = (TextButton)getLeftButton();
		button.setText(Language.getUpperCase("dialog.no_more_coins.button"));
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Screens.ui.showDialog(DialogType.SHOP);
			}
		});
	}
	
}
