/*
 * Builds the welcome dialog for new players: a blinking title, a gift caption, a pulsing
 * start-coins image, a footer button with an info line, and a lady figure clipped to the dialog
 * bounds. setup assembles all of it and stores the lady, which didShow then starts playing along
 * with the welcome sound, so setup must run before didShow. A click anywhere on the dialog, the
 * footer button included, hides it, refreshes the status bar and opens the login dialog. The
 * nested Title steps its letters through a timed on/off cycle from act.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.CasinoLady;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

public class WelcomeDialog extends ButtonDialog {

	private CasinoLady lady;

	public WelcomeDialog() {
		super("welcome");
	}

	@Override
	protected void setup() {
		super.setup();

		// Setup content
		{
			content.clear();
			content.defaults().expand();
			content.padTop(Value.percentHeight(0.05f));
			content.padBottom(Value.percentHeight(0.06f));

			Title title = new Title();
			content.add(title).padBottom(Value.percentHeight(0.20f));
			content.row();

			Label gift = new Label(Language.get("dialog.welcome.gift"), Align.center, "fancy");
			content.add(gift);
			gift.setSizeX(0.50f, 0.08f);
			content.row();

			Image startCoins = new Image("welcome-1000");
			content.add(startCoins);
			startCoins.setSizeX(0.46f, -1);
			startCoins.setOrigin(Align.center);
			// Scales to 1.03 and back over one second each way, repeating forever; the centre
			// origin set above keeps the pulse centred instead of growing from the bottom-left
			// corner.
			startCoins.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.03f, 1.03f, 1f, Interpolation.sine), Actions.scaleTo(1f, 1f, 1f, Interpolation.sine))));
			content.row();

			Label freeCoins = new Label(Language.get("dialog.welcome.free_coins"), Align.center, "fancy");
			content.add(freeCoins);
			freeCoins.setColor(Color.valueOf("FCC519"));
			freeCoins.setSizeX(0.50f, 0.08f);
		}

		// Setup footer
		{
			TextButton button = (TextButton) getLeftButton();
			button.setText(Language.getUpperCase("dialog.welcome.button"));
			// With the default listener gone, a button click only bubbles up to the dialog-wide
			// click listener added at the end of setup.
			button.removeListener(defaultClickListener);
			// Spans both columns of the icon-and-text row added below, so the button sits centred
			// above them.
			footer.getCell(button).colspan(2);

			footer.row().padTop(Value.percentHeight(0.3f));
			Image infoIcon = new Image("info-icon");
			footer.add(infoIcon).right();
			infoIcon.setSizeX(-1f, 0.20f);

			Label infoText = new Label(Language.get("dialog.welcome.info", 30L));
			footer.add(infoText).left().padLeft(Value.percentHeight(0.5f));
			infoText.setSizeX(0.5f, 0.14f);
		}

		Image coinsIcon = new Image("welcome-coins");
		addActor(coinsIcon);
		coinsIcon.setSizeX(0.25f, -1);
		coinsIcon.setPositionX(0.15f, 0.5f, Align.center);

		// Add lady frame
		Table ladyTable = new Table();
		ladyTable.setSizeX(1f, 1f);
		ladyTable.setClip(true);
		addActor(ladyTable);
		ladyTable.setPositionX(0f, 0f, Align.bottomLeft);

		// Add lady
		lady = new CasinoLady(getWidth() * 0.45f);
		// The lady is 45% of the dialog width, and her x leaves 35% of her width past the right
		// edge and 15% of her height below the bottom, both cut off by the clipping table; with a
		// 1000-wide dialog she is 450 wide at x 707.5, ending at 1157.5.
		lady.setPosition(getWidth() - lady.getWidth() * 0.65f, -lady.getHeight() * 0.15f);
		ladyTable.addActor(lady);

		// Brings the close button above the lady table, which was added later and would otherwise
		// cover it.
		close.toFront();

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				Screens.ui.updateStatusBar(true);
				CasinoGame.facebook.showLoginDialog();
			}
		});
	}

	@Override
	protected void didShow() {
		super.didShow();
		lady.play();
		CasinoGame.audio.playSound(AudioManager.AudioTrack.Welcome, 0.7f);
	}

	private class Title extends BaseWidgetGroup {

		/**
		 * Sized to match the seven characters of TITLE; both must change together, or setupLetters
		 * overruns the array.
		 */
		private final Letter[] letters = new Letter[7];
		private static final String TITLE = "WELCOME";

		private static final float ANIMATION_SWITCH_DURATION = 0.1f;

		private float animSwitchTimer;
		/**
		 * Starting at 38 keeps all letters lit at first: states 39 to 44 do nothing and 45 resets
		 * to -1, so the first letter goes dark on the eighth tick, about 0.8 s after the title
		 * starts acting.
		 */
		private int animationState = 38;

		public Title() {

			setSize(WelcomeDialog.this.getWidth(), WelcomeDialog.this.getHeight() * 0.24f);

			setupLetters();
		}

		@Override
		public void act(float delta) {
			super.act(delta);

			animSwitchTimer += delta;
			if (animSwitchTimer >= ANIMATION_SWITCH_DURATION) {
				// Reset to zero rather than reduced by the interval, so any overshoot is dropped
				// and each step takes at least 0.1 s.
				animSwitchTimer = 0f;

				nextAnimationState();
			}
		}

		// Letters go off one by one, come back on one by one, blink alternately, then stay lit until the cycle restarts
		private void nextAnimationState() {

			animationState++;

			if (animationState < letters.length) {
				letters[animationState].turnOff();
			} else if (animationState < letters.length * 2) {
				letters[animationState - letters.length].turnOn();
			} else if (animationState < 37) {

				if (animationState % 2 == 0) {

					// Letter 0 decides the parity: state 14 follows with every letter on, so even
					// indexes go off; at state 16 letter 0 is off, so odd indexes go off,
					// alternating on each even state up to 36.
					int offset = letters[0].isOn ? 0 : 1;

					for (int i = 0; i < letters.length; i++) {

						if (i % 2 == offset)
							letters[i].turnOff();
						else
							letters[i].turnOn();
					}
				}

			} else if (animationState == 38) {

				for (Letter letter : letters)
					letter.turnOn();

			} else if (animationState == 45) {
				// The next tick increments this to 0, so a full cycle is 46 steps, roughly 4.6 s,
				// with 37 and 39 to 44 as idle holds.
				animationState = -1;
			}

		}

		private void setupLetters() {

			int len = TITLE.length();

			for (int i = 0; i < len; i++) {
				char c = TITLE.charAt(i);
				letters[i] = new Letter(c);
				addActor(letters[i]);

				float sizeY = 1f;

				switch (c) {
				case 'E':
				case 'C':
				case 'O':
				case 'M':
					sizeY = 0.617f;
					break;
				case 'W':
					sizeY = 1f;
					break;
				case 'L':
					sizeY = 0.912f;
					break;
				}

				letters[i].setSizeX(-1, sizeY);

				float offset = 1f;

				switch (i) {
				case 1:
					offset = 0.70f;
					break;
				case 2:
					offset = 0.77f;
					break;
				case 3:
					offset = 0.56f;
					break;
				case 4:
					offset = 0.73f;
					break;
				case 5:
					offset = 0.71f;
					break;
				case 6:
					offset = 0.84f;
					break;
				}

				if (i > 0)
					letters[i].setX(letters[i - 1].getX() + letters[i - 1].getWidth() * offset);
			}

			// Replaces the dialog-wide width set in the constructor with the right edge of the
			// last letter, so the group is exactly as wide as the word.
			setWidth(letters[letters.length - 1].getX(Align.right));
		}

		private class Letter extends Image {

			/**
			 * Read directly by nextAnimationState to pick which parity to darken.
			 */
			private boolean isOn;

			private final Drawable letterOn;
			private final Drawable letterOff;

			public Letter(char c) {
				letterOn = CasinoGame.skin.getDrawable(String.format("welcome-%c-1", c));
				letterOff = CasinoGame.skin.getDrawable(String.format("welcome-%c-0", c));
				// Letters start lit, matching the all-on hold the title begins in.
				turnOn();
			}

			public void turnOn() {
				isOn = true;
				setDrawable(letterOn);
			}

			public void turnOff() {
				isOn = false;
				setDrawable(letterOff);
			}
		}
	}
}
