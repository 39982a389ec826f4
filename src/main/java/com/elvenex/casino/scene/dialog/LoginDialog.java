/*
 * Shows a Facebook connect dialog built on the ButtonDialog layout, with a guest option on the
 * left button. setup replaces the inherited header and content with a title image, three bullet
 * rows and a connect button. Connecting shows a loading state and calls the Facebook login. Every
 * outcome ends the loading state, but only success closes the dialog, so after an error or cancel
 * the user can retry or continue as guest.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

import java.util.Set;

public class LoginDialog extends ButtonDialog {

	public LoginDialog() {
		super("login");
	}
	
	@Override
	protected void setup() {
		// The parent builds header, content, footer and the left button first; this method then
		// clears and refills them.
		super.setup();
		header.padTop(Value.percentHeight(0.4f));
		footer.padBottom(Value.percentHeight(0.2f));
		
		header.clear();
		Image title = new Image("facebook-title");
		header.add(title);
		title.setSizeX(0.8f, -1);
		content.clear();
		
		content.defaults().expand();
		Table bullets = new Table();
		content.add(bullets);
		bullets.setSizeX(0.8f, 0.7f);
		// Numbers 1 to 3 select the bullet text keys, see addBulletRow.
		addBulletRow(bullets, 1);
		addBulletRow(bullets, 2);
		addBulletRow(bullets, 3);
		content.row();
		
		Button connectButton = new Button("facebook");
		content.add(connectButton).bottom();
		connectButton.setSizeX(0.4f, -1);
		
		connectButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startLoading();
				CasinoGame.facebook.login(new FacebookLoginListener() {
					@Override
					public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
						endLoading();
						Screens.ui.dismissDialog();
					}
					@Override
					public void onError(String message) {
						endLoading();
					}
					@Override
					public void onCancel() {
						endLoading();
					}
				});
			}
		});
		
		// Only the text changes here, and no listener is added.
		TextButton guestButton = (TextButton)getLeftButton();
		guestButton.setText(Language.get("dialog.login.guest"));
	}
	
	private void addBulletRow(Table t, int nr) {
		Image bullet = new Image("facebook-bullet");
		t.add(bullet);
		bullet.setSizeX(-1, 0.25f);
		// Builds the text key from the number, e.g. nr = 2 gives "dialog.login.bullet.2".
		Label label = new Label(Language.get(String.format("dialog.login.bullet.%s", nr)));
		t.add(label);
		label.setSizeX(0.7f, 0.15f);
		t.row();
	}
	
}
