/*
 * Runs a bonus wheel. startMegaBonus remembers the screen to return to, loads the wheel atlas and
 * background synchronously, builds the stage and fades it in. Pressing the spin button picks a
 * random index into the user's mega-bonus values. RewardUI.setReward credits that value plus the
 * friends bonus right away, while the inner Wheel turns the number wheel so that index stops under
 * the needle, ticking the needle for each sector. When the turn ends, the Wheel shows its win
 * overlay and RewardUI fades in the breakdown; Collect fades back to the remembered screen. Hiding
 * the screen stops the music, unloads both assets and clears the stage, so each start rebuilds
 * every actor.
 */
package com.elvenex.casino.screen.megabonus;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShare;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.CasinoLady;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ScaledNinePatch;
import com.elvenex.casino.scene.ScaledNinePatchDrawable;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.scene.XTiledDrawable;
import com.elvenex.casino.screen.AbstractScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class MegaBonusScreen extends AbstractScreen {

	/**
	 * Filled by setup from the asset manager; getDrawable and both inner classes read it, so it
	 * must be set before any of them is built.
	 */
	private TextureAtlas atlas;
	private Wheel wheel;
	private Image shadow;
	private RewardUI rewardUI;
	/**
	 * Captured in startMegaBonus before this screen is shown; the Collect button fades back to it.
	 */
	private AbstractScreen backScreen;

	public MegaBonusScreen() {
		// The status bar stays off while this screen is up and is switched back on in didHide.
		setStatusBarEnabled(false);
	}

	/**
	 * Left empty because the stage is built in setup, which runs from startMegaBonus after the
	 * assets are loaded.
	 */
	@Override
	public void setupStage() {
		
	}

	/**
	 * The order of the calls is the drawing order: background, then the darkening shadow, then the
	 * wheel, lady, title and reward panel on top of it.
	 */
	private void setup() {
		atlas = CasinoGame.assets.get("img/megabonus.atlas", TextureAtlas.class);
		
		setupBackground();
		setupShadow();
		setupWheel();
		setupLady();
		setupTitle();
		setupRewardUI();
	}
	
	private void setupBackground() {
		Image background = new Image(new TextureRegionDrawable(new TextureRegion(CasinoGame.assets.get("img/spot-background.jpg", Texture.class))));
		// The first sizing is tried; if it leaves the image narrower than the screen, the call is
		// repeated with the arguments swapped so the background still spans the full width.
		background.setSizeX(-1, 1);

		if (background.getWidth() < Gdx.graphics.getWidth()) {
			background.setSizeX(1, -1);
		}
		background.setPositionX(.5f, .5f, Align.center);
		stage.addActor(background);
	}
	
	private void setupShadow() {
		// A full-stage black fill that starts fully transparent. It sits above the background but
		// under every later actor, so when RewardUI.show fades it to 0.7 alpha it darkens only the
		// backdrop.
		shadow = new Image("fill");
		shadow.setColor(0, 0, 0, 0);
		shadow.setSizeX(1, 1);
		
		stage.addActor(shadow);
	}
	
	private void setupLady() {
		// The lady is sized to 40% of the screen width and placed partly below the bottom edge.
		CasinoLady lady = new CasinoLady(Gdx.graphics.getWidth() * .4f);
		stage.addActor(lady);
		
		lady.setPositionX(.85f, -.2f, Align.bottom);
		// With touch disabled she takes no hits, so touches over her reach the actors beneath.
		lady.setTouchable(Touchable.disabled);
		
		lady.layout();

		lady.play();
	}
	
	private void setupTitle() {
		Image title = new Image(getDrawable("mega-bonus-title"));
		
		title.setSizeX(.75f, -1);
		title.setPositionX(.5f, .97f, Align.top);
		// A centered origin makes the endless pulse, 1 to 1.05 and back over two seconds, scale
		// about the middle instead of a corner.
		title.setOrigin(Align.center);
		
		stage.addActor(title);
		
		title.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.05f, 1.05f, 1, Interpolation.sine), 
				Actions.scaleTo(1, 1, 1, Interpolation.sine))));
	}
	
	private void setupWheel() {
		wheel = new Wheel();
		wheel.setPositionX(.5f, .45f, Align.center);
		
		stage.addActor(wheel);
	}
	
	private void setupRewardUI() {
		rewardUI = new RewardUI();
		rewardUI.setPositionX(.5f, 0.02f, Align.bottom);
		
		stage.addActor(rewardUI);
	}
	
	/**
	 * Makes a new drawable on each call and depends on atlas already being loaded.
	 */
	private TextureRegionDrawable getDrawable(String name) {
		return new TextureRegionDrawable(atlas.findRegion(name));
	}
	
	private void loadAssets() {
		CasinoGame.assets.load("img/spot-background.jpg", Texture.class);
		CasinoGame.assets.load("img/megabonus.atlas", TextureAtlas.class);

		// Blocks until both assets are ready, because setup immediately reads the atlas and
		// background texture.
		CasinoGame.assets.finishLoading();
		
		setup();
		Screens.transition.fadeScreens(MegaBonusScreen.this);
		
		CasinoGame.audio.stopMusic(AudioTrack.LobbyBackground);
		CasinoGame.audio.playSound(AudioTrack.BonusWheelStart, .5f);
		
		// The wheel music is delayed 2.2 seconds so the start sound plays first; the call goes
		// through the game's shared tween manager.
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				CasinoGame.audio.playMusic(AudioTrack.BonusWheelBackgroundMusic, true, .4f);
			}
		}).delay(2.2f).start(CasinoGame.tweenManager);
	}
	
	private void unloadAssets() {
		CasinoGame.assets.unload("img/spot-background.jpg");
		CasinoGame.assets.unload("img/megabonus.atlas");
		
		// Removing every actor drops the references to the unloaded textures; the next
		// startMegaBonus builds a fresh stage through setup.
		stage.clear();
	}
	
	public void startMegaBonus() {
		backScreen = Screens.getCurrentScreen();
		loadAssets();
	}
	
	@Override
	public void willHide() {
		super.willHide();
		// The wheel music is normally stopped when the spin ends, but stopping it here also covers
		// leaving before that happens.
		CasinoGame.audio.stopMusic(AudioTrack.BonusWheelBackgroundMusic);
	}
	
	@Override
	public void didHide() {
		super.didHide();
		unloadAssets();
		
		Screens.ui.updateStatusBar(true);
	}

	public class Wheel extends BaseWidgetGroup {
		
		/**
		 * One sixteenth of a turn. The random start angle and the needle ticks step by this value.
		 */
		private final float SECTOR_DEGREES = 22.5f;
		private Image winOverlay;
		private Image needle;
		/**
		 * The next rotation, negative and measured from the spin's start, at which the needle
		 * ticks.
		 */
		private float nextSector;
		private boolean spinning;
		/**
		 * The wheel's angle before a spin. spin subtracts it so that the final angle depends only
		 * on the chosen index.
		 */
		private float startRotation;
		private RotateByAction rotateAction;
		private BaseWidgetGroup numbersWheel;
		
		/**
		 * numbersWheel has to exist before the win overlay, which sizes and places itself relative
		 * to it. The spin button and needle are added afterwards so they draw above both.
		 */
		public Wheel() {
			super();
			
			setBackground(getDrawable("mega-bonus-wheel-bg"));
			setSizeX(-1, .8f);
			
			setupNumbersWheel();
			setupWinOverlay();
			setupSpinButton();
			setupNeedle();
		}
		
		private void setupNumbersWheel() {
			numbersWheel = new BaseWidgetGroup();
			numbersWheel.setBackground(getDrawable("mega-bonus-wheel"));
			addActor(numbersWheel);
			numbersWheel.setSizeX(-1, .83f);
			numbersWheel.setPositionX(.5f, .5f, Align.center);
			// The origin is set after sizing so the wheel rotates about its own center.
			numbersWheel.setOrigin(numbersWheel.getWidth() / 2, numbersWheel.getHeight() / 2);
			
			// Picks one of 16 start angles, from 0 to 337.5 degrees.
			startRotation = MathUtils.random(0, 15) * SECTOR_DEGREES;
			numbersWheel.setRotation(startRotation);
			
			// setup numbers
			int values[] = CasinoGame.user.getRewardBonus().getMegaBonusValues();
			
			for (int i = 0, l = values.length; i < l; i++) {
				BaseWidgetGroup container = new BaseWidgetGroup();
				numbersWheel.addActor(container);
				container.setSizeX(.49f, .15f);
				container.setPositionX(.5f, .5f, Align.left);
				container.setOrigin(Align.left);
				container.setTransform(true);
				// Container i points 90 degrees minus its share of the turn. So when the wheel's
				// rotation is 360/l times k, container k points straight up at the needle. For
				// example, with l = 16 and k = 2, a rotation of 45 gives 45 + 90 - 45 = 90.
				container.setRotation(-360f / l * i + 90);
				
				// Only the entry at index 9 gets the shadowless style and black text; every other
				// entry is white with the default style.
				Label label = new Label(String.valueOf(values[i]), Align.right, i == 9 ? "no-shadow" : "default");
				label.setColor(i == 9 ? Color.BLACK : Color.WHITE);
				label.setRotation(i * SECTOR_DEGREES + 90);
				container.addActor(label);
				label.setSizeX(.7f, .5f);
				label.setPositionX(.93f, .5f, Align.right);
				
				label.layout();
			}
		}
		
		private void setupWinOverlay() {
			winOverlay = new Image(getDrawable("mega-bonus-wheel-win-overlay"));
			addActor(winOverlay);
			
			winOverlay.setSizeRelative(1, 1, numbersWheel);
			winOverlay.setPositionRelative(.5f, .5f, Align.center, numbersWheel);
			
			winOverlay.setAlpha(0);
		}
		
		private void setupNeedle() {
			needle = new Image(getDrawable("mega-bonus-needle"));
			addActor(needle);
			needle.setSizeX(-1, .1f);
			needle.setPositionX(.5f, .92f, Align.center);
			
			// The needle pivots about a point horizontally centered and 80% of the way up its
			// height.
			needle.setOrigin(needle.getWidth() / 2, needle.getHeight() * .8f);
		}
		
		private void setupSpinButton() {
			final Button button = new Button(getDrawable("mega-bonus-spin-button-up"), getDrawable("mega-bonus-spin-button-down"));
			addActor(button);
			
			// The disabled look reuses the pressed image, so after one press the button stays
			// visibly held down.
			button.getStyle().disabled = getDrawable("mega-bonus-spin-button-down");
			
			button.setSizeX(-1, .4f);
			button.setPositionX(.5f, .5f, Align.center);
			
			button.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					spin();
					// Disabling the button right after the first spin stops further presses from
					// starting another spin.
					button.setDisabled(true);
				}
			});
		}
		
		public void spin() {
			int values[] = CasinoGame.user.getRewardBonus().getMegaBonusValues();
			
			int randomPosition = MathUtils.random(0, values.length - 1);
			
			// The amount is three full turns back, minus startRotation, plus the chosen index's
			// angle, so the end angle is always congruent to 360/l times the index. For example,
			// with startRotation 45, 16 values and index 2: -1080 - 45 + 45 = -1080, ending at
			// -1035, which equals 45 modulo 360. Because startRotation and the index angle both
			// stay under 360, the amount is always negative.
			rotateAction = Actions.rotateBy(-360 * 3 - startRotation + 360f / values.length * randomPosition, 5, Interpolation.fade);
			
			// The reward is set, and the credits added, as soon as the spin starts, not when the
			// wheel stops.
			MegaBonusScreen.this.rewardUI.setReward(values[randomPosition]);
			
			numbersWheel.addAction(Actions.sequence(rotateAction, Actions.run(finishSpinning)));
			
			// The first tick fires half a sector into the turn; each later tick comes one sector
			// further on.
			nextSector = .5f * -SECTOR_DEGREES;
			spinning = true;
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			
			if (spinning) {
				// Recomputes the wheel's progress from the action's own clock and easing, giving
				// the rotation turned so far in the same negative units as nextSector.
				float percent = rotateAction.getTime() / rotateAction.getDuration();
				
				if (rotateAction.getInterpolation() != null) {
					percent = rotateAction.getInterpolation().apply(percent);
				}
				
				float degrees = percent * rotateAction.getAmount();
				
				// At most one tick fires per frame. If a frame passes several boundaries,
				// nextSector catches up over the following frames. A smooth -1080 turn gives 48
				// ticks, at -11.25, -33.75, and so on down to -1068.75.
				if (degrees <= nextSector) {
					nextSector -= SECTOR_DEGREES;
					CasinoGame.audio.playSound(AudioTrack.BonusWheelNeedle);
					
					// Clearing the needle's actions restarts its kick, 30 degrees and back, on
					// every tick instead of queuing kicks behind one another.
					needle.clearActions();
					needle.addAction(Actions.sequence(Actions.rotateTo(30, .03f), Actions.rotateTo(0, .08f, Interpolation.sine)));
				}
			}
		}
		
		private final Runnable finishSpinning = new Runnable() {

			@Override
			public void run() {
				spinning = false;
				// Java's remainder keeps the sign, so -1035 becomes -315. Any value inside one
				// turn still lets the next spin cancel it exactly.
				startRotation = numbersWheel.getRotation() % 360;
				
				// The win overlay was left at zero alpha in setupWinOverlay and only appears once
				// the wheel has stopped.
				winOverlay.addAction(Actions.fadeIn(.5f, Interpolation.sineOut));
				
				CasinoGame.audio.stopMusic(AudioTrack.BonusWheelBackgroundMusic);
				CasinoGame.audio.playSound(AudioTrack.BonusWheelWin);
				
				// show reads the totals that setReward wrote when the spin started.
				MegaBonusScreen.this.rewardUI.show();
			}
		};
	}
	
	public class RewardUI extends BaseWidgetGroup {
		
		/**
		 * Sum of the wheel value and the friends bonus. Collect uses it for the log event and the
		 * share text.
		 */
		private int totalReward;
		private Table bonusSection;
		private Table specialBonusTable;
		private Table friendsBonusTable;
		private Table totalSection;
		private Table shareSection;
		private Label specialBonus;
		private Label friendsBonus;
		private CheckBox shareCheckbox;
		private Label totalWin;
		private Button collectButton;
		private Label plus;
		private Label equals;
		/**
		 * A nine-patch shared by the bonus and total sections, scaled in setupSectionBGDrawable.
		 */
		private ScaledNinePatchDrawable sectionBGDrawable;
		
		public RewardUI() {
			super();
			setSizeX(.8f, .25f);
			
			// The panel starts invisible, and only its children can receive hits; show fades it in
			// after the spin.
			setAlpha(0);
			setTouchable(Touchable.childrenOnly);
			
			setupSectionBGDrawable();
			setupBackground();
			setupBonusSection();
			setupTotalSection();
			setupShareSection();
		}
		
		private void setupSectionBGDrawable() {
			ScaledNinePatch patch = null;
			TextureAtlas.AtlasRegion region = atlas.findRegion("mega-bonus-ui-section-bg");

			int[] splits = region.splits;

			// Without splits in the atlas region, no patch is built here.
			if (splits != null) {
				patch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);

				int[] pads = region.pads;

				if (pads != null) {
					patch.setPadding(pads[0], pads[1], pads[2], pads[3]);
				}
			}
			
			sectionBGDrawable = new ScaledNinePatchDrawable(patch);
			// Scales the patch so its minimum height is 11% of the screen height. On a 720-pixel
			// screen with a minimum height of 40, the scale is 79.2 / 40 = 1.98.
			sectionBGDrawable.setScale(Gdx.graphics.getHeight() * .11f / sectionBGDrawable.getMinHeight());
		}
		
		private void setupBackground() {
			Image left = new Image(getDrawable("mega-bonus-ui-bg-left"));
			addActor(left);
			left.setSizeX(-1, 1);
			
			TextureRegionDrawable centerDrawable = getDrawable("mega-bonus-ui-bg-center");
			// The width of one center piece scaled to the panel height. For example, a 30 by 60
			// piece in a 180-high panel is 90 wide; in a 1000-wide panel, amount is 11, so the
			// center is 990 wide.
			float centerPieceWidth = getHeight() / centerDrawable.getMinHeight() * centerDrawable.getMinWidth();
			int amount = (int) (getWidth() / centerPieceWidth);
			
			Image center = new Image(new XTiledDrawable(centerDrawable));
			addActor(center);
			center.setSizeX(amount * centerPieceWidth, 1);
			center.setX(left.getWidth());
			
			Image right = new Image(getDrawable("mega-bonus-ui-bg-right"));
			addActor(right);
			right.setSizeX(-1, 1);
			right.setX(center.getX(Align.right));
			
			// The panel width is replaced by the three pieces' total, so the center holds only
			// whole tiles; the screen positions the panel after this constructor runs.
			setWidth(left.getWidth() + center.getWidth() + right.getWidth());
		}
		
		private void setupBonusSection() {
			// Lays out special bonus, plus sign, friends bonus and equals sign in one row, each
			// value stacked over its caption.
			bonusSection = new Table();
			bonusSection.setBackground(sectionBGDrawable);
			addActor(bonusSection);
			
			bonusSection.setSizeX(.6f, .46f);
			bonusSection.setPositionX(.04f, .85f, Align.topLeft);
			
			specialBonusTable = new Table();
			bonusSection.add(specialBonusTable);
			specialBonusTable.setSizeX(.3f, 1f);
			
			// The texts "150", "100" and "250" are placeholders that setReward overwrites before
			// show runs.
			specialBonus = new Label("150", Align.center, Color.WHITE, "no-shadow");
			specialBonusTable.add(specialBonus).spaceBottom(Value.percentHeight(.4f));
			specialBonus.setSizeX(1, .37f);
			
			specialBonusTable.row();
			
			Label specialBonusCaption = new Label(Language.getUpperCase("megabonus.special_bonus"), Align.center, Color.LIGHT_GRAY, "no-shadow");
			specialBonusTable.add(specialBonusCaption);
			specialBonusCaption.setSizeX(1, .2f);
			
			plus = new Label("+", Align.center, Color.LIGHT_GRAY, "no-shadow");
			bonusSection.add(plus).padBottom(Value.percentHeight(.3f));
			plus.setSizeX(.1f, .4f);
			
			friendsBonusTable = new Table();
			bonusSection.add(friendsBonusTable);
			friendsBonusTable.setSizeX(.3f, 1f);
			
			friendsBonus = new Label("100", Align.center, Color.WHITE, "no-shadow");
			friendsBonusTable.add(friendsBonus).spaceBottom(Value.percentHeight(.4f));
			friendsBonus.setSizeX(1, .37f);

			friendsBonusTable.row();
			
			Label friendsBonusCaption = new Label(Language.getUpperCase("megabonus.friends_bonus"), Align.center, Color.LIGHT_GRAY, "no-shadow");
			friendsBonusTable.add(friendsBonusCaption);
			friendsBonusCaption.setSizeX(1, .2f);
			
			equals = new Label("=", Align.center, Color.LIGHT_GRAY, "no-shadow");
			bonusSection.add(equals).padBottom(Value.percentHeight(.3f));
			equals.setSizeX(.1f, .4f);
		}
		
		private void setupTotalSection() {
			totalSection = new Table();
			totalSection.setBackground(sectionBGDrawable);
			addActor(totalSection);
			
			totalSection.setSizeX(.3f, .46f);
			totalSection.setPositionX(.96f, .85f, Align.topRight);
			totalSection.padBottom(Value.percentHeight(.25f));
			
			totalWin = new Label("250", Align.center, Color.WHITE, "no-shadow");
			totalSection.add(totalWin);
			totalWin.setSizeX(.9f, .43f);

			collectButton = new TextButton(Language.getUpperCase("megabonus.collect"), "white");
			// The button is added as a plain child, not a table cell, so its own size and position
			// apply instead of the table layout.
			totalSection.addActor(collectButton);
			collectButton.setSizeX(.9f, -1);
			collectButton.setPositionX(.5f, .35f, Align.top);
			
			collectButton.addListener(new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Collect adds no credits; setReward already added them when the spin started.
					Screens.transition.fadeScreens(backScreen);
					CasinoGame.events.logEvent(LogEvent.MegaBonusCollect, "level", CasinoGame.user.getLevel(), "time", Util.formatDayTime(true), "reward_amount", totalReward);
					
					if (shareCheckbox.isChecked()) {
						CasinoGame.facebook.getShareManager().share(FacebookShare.MegaBonus, new Object[] { CasinoGame.facebook.getUserProfile().getShortName(), totalReward }, new FacebookRequestListener() {
							
							@Override
							public void onSuccess(JsonValue response) {
							}
							
							@Override
							public void onError(String message) {
								// A failed share clears the box; success and cancel leave it as it
								// was.
								shareCheckbox.setChecked(false);
							}
							
							@Override
							public void onCancel() {								
							}
						});
					}
				}
			});
		}
		
		private void setupShareSection() {
			shareSection = new Table();
			addActor(shareSection);
			
			shareSection.setSizeX(.5f, .25f);
			shareSection.setPositionX(.04f, .1f, Align.bottomLeft);
			shareSection.setTouchable(Touchable.enabled);
			
			CheckBox.CheckBoxStyle checkboxStyle = new CheckBox.CheckBoxStyle();
			checkboxStyle.checkboxOn = getDrawable("mega-bonus-ui-checkbox-on");
			checkboxStyle.checkboxOff = getDrawable("mega-bonus-ui-checkbox-off");
			checkboxStyle.checked = getDrawable("mega-bonus-ui-checkbox-on");
			checkboxStyle.up = getDrawable("mega-bonus-ui-checkbox-off");
			
			shareCheckbox = new CheckBox(checkboxStyle);
			shareSection.add(shareCheckbox);
			// With the box itself untouchable, a click on it or on the text reaches only the
			// section's listener, so each click toggles the box exactly once.
			shareCheckbox.setTouchable(Touchable.disabled);
			shareCheckbox.setSizeX(-1, .7f);
			
			Label shareText = new Label(Language.get("megabonus.share"), Align.left, Color.LIGHT_GRAY, "no-shadow");
			shareSection.add(shareText).padLeft(Value.percentHeight(.5f));
			shareText.setSizeX(.8f, .5f);
			
			shareSection.addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					shareCheckbox.setChecked(!shareCheckbox.isChecked());
				}
			});
		}
		
		public void setReward(int specialReward) {
			// For example, a wheel value of 150 and a friends bonus of 100 give a total of 250.
			int friendsReward = CasinoGame.user.getRewardBonus().getBonusFriendsPlus();
			
			specialBonus.setText(specialReward);
			friendsBonus.setText(friendsReward);
			
			totalReward = specialReward + friendsReward;
			totalWin.setText(totalReward);
			
			CasinoGame.user.addCredits(totalReward, false);
		}
		
		public void show() {
			// Each time the panel opens, the box is reset to the share manager's default.
			shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());
			addAction(Actions.fadeIn(.5f));
			shadow.addAction(Actions.alpha(.7f, .5f));
			
			// Every part is hidden first so that its delayed fade starts from zero.
			bonusSection.setAlpha(0);
			specialBonusTable.setAlpha(0);
			shareSection.setAlpha(0);
			plus.setAlpha(0);
			friendsBonusTable.setAlpha(0);
			equals.setAlpha(0);
			totalSection.setAlpha(0);
			
			// The fades are staggered by 0.1 seconds from left to right; the share row appears
			// with the special bonus, and the total section finishes last at 1.5 seconds.
			bonusSection.addAction(Actions.delay(.5f, Actions.fadeIn(.5f)));
			specialBonusTable.addAction(Actions.delay(.6f, Actions.fadeIn(.5f)));
			shareSection.addAction(Actions.delay(.6f, Actions.fadeIn(.5f)));
			plus.addAction(Actions.delay(.7f, Actions.fadeIn(.5f)));
			friendsBonusTable.addAction(Actions.delay(.8f, Actions.fadeIn(.5f)));
			equals.addAction(Actions.delay(.9f, Actions.fadeIn(.5f)));
			totalSection.addAction(Actions.delay(1f, Actions.fadeIn(.5f)));
		}
		
	}
}
