/*
 * Builds one main-menu button for a game type: a background, a frame animation taken from the
 * skin, a gold sign and a title label. A click only plays the animation. Its listener blocks
 * main-menu input and plays the game's sound when the animation starts. When the animation
 * finishes, it opens that game's menu screen, or starts BlackJack directly, and then turns input
 * back on. setSize lays out all four children relative to the button's own size, so it must be
 * called before the button is shown.
 */
package com.elvenex.casino.screen.mainmenu;

import static com.elvenex.casino.audio.AudioManager.AudioTrack.MainMenuBlackJack;
import static com.elvenex.casino.audio.AudioManager.AudioTrack.MainMenuRoulette;
import static com.elvenex.casino.audio.AudioManager.AudioTrack.MainMenuSlots;
import static com.elvenex.casino.audio.AudioManager.AudioTrack.MainMenuVideoPoker;
import static com.elvenex.casino.game.GameType.BlackJack;
import static com.elvenex.casino.game.GameType.Slots;
import static com.elvenex.casino.game.blackjack.BlackJackCategory.BLACK_JACK;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.AnimationImage.AnimationListener;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

import java.util.Locale;

public class MainMenuIcon extends BaseWidgetGroup {

	private final GameType type;
	private final Image background;
	private final AnimationImage animation;
	private final Image sign;
	private final Label title;
	
	/**
	 * Picks the skin region name, sound track and total animation length from the game type; the
	 * same type is switched on again in didFinish to choose where the click leads.
	 */
	public MainMenuIcon(final GameType type) {
		this.type = type;

		String name = null;
		final AudioTrack track;
		float animDuration = 0.0f;
		switch (type) {
			case Slots:
				name = "Slotmachine";
				track = MainMenuSlots;
				animDuration = 1.6f;
				break;
			case BlackJack:
				name = "Cards";
				track = MainMenuBlackJack;
				animDuration = 1.1f;
				break;
			case VideoPoker:
				name = "Joker";
				track = MainMenuVideoPoker;
				animDuration = 0.95f;
				break;
			case Roulette:
				name = "Roulette";
				track = MainMenuRoulette;
				animDuration = 1.45f;
				break;
			default:
				track = null;
		}

		background = new Image("menu-button");
		addActor(background);

		Array<TextureRegion> regions = CasinoGame.skin.getRegions(name);
		
		// the whole animation lasts animDuration, spread evenly over all frames
		animation = new AnimationImage();
		// Each frame gets the total time divided by the frame count; for example, Slots at 1.6
		// seconds with 8 regions would show each frame for 0.2 seconds.
		animation.setAnimation(new Animation((animDuration / regions.size), regions));
		animation.setResetDelay(0.28f);
		animation.setListener(new AnimationListener() {
			@Override
			public void didStart(Animation animation) {
				// Blocking main-menu input while the animation plays keeps a second icon from
				// being clicked and starting another transition before this one finishes.
				Screens.mainMenuScreen.disableInput();
				CasinoGame.audio.playSound(track, 0.5f);
			}
			
			@Override
			public void didFinish() {
				// BlackJack skips a sub-menu and starts a game with the BLACK_JACK category, while
				// the other types fade to their own menu screen.
				switch (type) {
					case Slots:
						Screens.transition.fadeScreens(Screens.slotsMenuScreen);
						break;
					case BlackJack:
						CasinoGame.game.startGame(BlackJack, BLACK_JACK);
						break;
					case VideoPoker:
						Screens.transition.fadeScreens(Screens.videoPokerMenuScreen);
						break;
					case Roulette:
						Screens.transition.fadeScreens(Screens.rouletteMenuScreen);
						break;
				}
				// Input is turned back on only here, so if didFinish never ran, the main menu
				// would stay unresponsive.
				Screens.mainMenuScreen.enableInput();
			}
			
			@Override
			public void didEnd(Animation animation) {
			}
		});
		addActor(animation);
		
		sign = new Image("gold-sign");
		addActor(sign);

		title = new Label(Align.center);
		title.getGlowSettings().setEnabled(false);
		title.setColor(Color.BLACK);
		// Lowercasing with Locale.ENGLISH keeps the language key stable, for example "VideoPoker"
		// becomes "videopoker" even under a locale with other case rules.
		title.setText(Language.get(type.name().toLowerCase(Locale.ENGLISH)));
		addActor(title);
		
		// The click only starts playback; all navigation waits for the animation listener.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				animation.play();
			}
		});
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		background.setSize(width, height);
		
		// The Slots animation sits a little lower, at 60% of the height instead of 63%, and gets a
		// smaller sign than the other icons.
		if (type == Slots) {
			animation.setSize(width, height);
			animation.setPosition(width / 2, height * 0.6f, Align.center);
			sign.setSizeX(0.6f, 0.2f);
		} else {
			animation.setSize(width, height);
			animation.setPosition(width / 2, height * 0.63f, Align.center);
			sign.setSizeX(0.8f, 0.24f);
		}
		
		sign.setPosition(width / 2, height * 0.2f, Align.center);
		
		title.setSizeRelative(0.9f, 0.5f, sign);
		// The title is centered just above the sign's center; for a 200x200 icon the sign is
		// centered at (100, 40) and the title sits 3% of the sign's height higher.
		title.setPosition(width / 2, sign.getY(Align.center) + sign.getHeight() * 0.03f, Align.center);
	}
}
