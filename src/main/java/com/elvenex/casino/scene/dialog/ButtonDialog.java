/*
 * A dialog with up to two buttons in the footer. A style of type ButtonDialogStyle decides what
 * kind each button is. Any other style gets two default text buttons. Both buttons share one
 * listener that hides the dialog, and callers reach them through the getters to add more
 * behaviour.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.ImageButton;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

/**
 * setup() is called from the Dialog constructor, before this class's field initializers run. Any
 * initializer given to these fields would overwrite what setup assigns.
 */
public class ButtonDialog extends TextDialog
{
	protected Button leftButton, rightButton;
	protected ClickListener defaultClickListener;

	public ButtonDialog()
	{
		this("default");
	}

	public ButtonDialog(String style)
	{
		this(CasinoGame.skin.get(style, ButtonDialogStyle.class));
	}

	public ButtonDialog(DialogStyle style)
	{
		super(style);
	}

	@Override
	protected void setup()
	{
		super.setup();
		// Shared by both buttons. A click hides the dialog and notifies the UI screen through
		// hide().
		defaultClickListener = new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				hide();
			}
		};
		// These fallbacks apply only when the style is not a ButtonDialogStyle. They match the
		// style's own defaults.
		float buttonWidth = 0.3f, buttonHeight = 0.5f;
		if (style instanceof ButtonDialogStyle)
		{
			ButtonDialogStyle s = (ButtonDialogStyle) style;
			buttonWidth = s.buttonWidth;
			buttonHeight = s.buttonHeight;
			// A null button style leaves that button null. setupButton then skips it, which gives
			// a one-button or no-button footer.
			if (s.leftButton != null)
			{
				if (s.leftButton instanceof TextButton.TextButtonStyle)
				{
					// Text buttons start out with localized OK and Cancel labels, which callers
					// can replace. Image buttons and plain buttons get no label.
					leftButton = new TextButton("", s.leftButton);
					((TextButton) leftButton).setText(Language.get("dialog.ok"));
				}
				else if (s.leftButton instanceof ImageButton.ImageButtonStyle)
				{
					leftButton = new ImageButton(s.leftButton);
				}
				else
					leftButton = new Button(s.leftButton);
			}
			if (s.rightButton != null)
			{
				if (s.rightButton instanceof TextButton.TextButtonStyle)
				{
					rightButton = new TextButton("", s.rightButton);
					((TextButton) rightButton).setText(Language.get("dialog.cancel"));
				}
				else if (s.rightButton instanceof ImageButton.ImageButtonStyle)
				{
					rightButton = new ImageButton(s.rightButton);
				}
				else
					rightButton = new Button(s.rightButton);
			}
		}
		else
		{
			leftButton = new TextButton();
			rightButton = new TextButton();
		}
		setupButton(leftButton, buttonWidth, buttonHeight);
		setupButton(rightButton, buttonWidth, buttonHeight);
		// Ends the footer row after both buttons are in place.
		footer.row();
	}

	private void setupButton(Button button, float width, float height)
	{
		if (button == null)
		{
			return;
		}
		button.setName("button");
		// With the defaults each button is 30% of the footer's width and 50% of its height.
		button.setSizeRelative(width, height, footer);
		// The left and right spacing is 10% of the button's own width, and there is no vertical
		// spacing.
		footer.add(button).space(Value.zero, Value.percentWidth(0.1f), Value.zero, Value.percentWidth(0.1f));
		button.addListener(defaultClickListener);
	}

	public Button getLeftButton()
	{
		return leftButton;
	}

	public Button getRightButton()
	{
		return rightButton;
	}

	public static class ButtonDialogStyle extends TextDialogStyle
	{
		/**
		 * These defaults come from the skin when the style is constructed, so the skin must
		 * already be loaded.
		 */
		public Button.ButtonStyle leftButton = CasinoGame.skin.get(Button.ButtonStyle.class);
		public Button.ButtonStyle rightButton = CasinoGame.skin.get(Button.ButtonStyle.class);

		public float buttonWidth = 0.3f, buttonHeight = 0.5f;

		public ButtonDialogStyle()
		{
		}

		public ButtonDialogStyle(ButtonDialogStyle style)
		{
			super(style);
			this.leftButton = style.leftButton;
			this.rightButton = style.rightButton;
			this.buttonWidth = style.buttonWidth;
			this.buttonHeight = style.buttonHeight;
		}
	}
}
