/*
 * A button dialog with the "first-gift" style. It replaces the content section with the gift icon
 * and the inherited message side by side, and a full-width collect label below them.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.util.Language;

public class FirstGiftDialog extends ButtonDialog
{
	public FirstGiftDialog()
	{
		super("first-gift");
	}

	@Override
	protected void setup()
	{
		// super.setup() has to run first so the buttons and the inherited title and message exist
		// before they are changed.
		super.setup();

		title.setText(Language.getUpperCase("congratulations"));
		// The title colour is given directly as RGBA components rather than taken from the style.
		title.setColor(1, 0.58f, 0.169f, 1);

		// Removes whatever the earlier setup put in content before the new layout is built.
		content.clear();
		content.defaults().expand();

		Image giftIcon = new Image("large-gift-icon");
		giftIcon.setSizeRelative(-1, 0.7f, content);
		content.add(giftIcon);

		message.setSizeRelative(0.6f, 0.1f, content);
		content.add(message);
		content.row();

		Label collectLabel = new Label(Language.get("collect_first_gift"), Align.center);
		collectLabel.setSizeRelative(0.9f, 0.08f, content);
		// colspan(2) lets the label span both the icon column and the message column of the row
		// above.
		content.add(collectLabel).colspan(2);
		content.row();
	}
}
