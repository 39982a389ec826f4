/*
 * Shows the level-up reward dialog: a star badge with the new level and a panel listing the coins
 * earned, three benefits, a collect button and a share toggle. The widgets are built once in
 * setup, and the show/hide hooks then drive each showing. willShow grants the level reward and
 * syncs the checkbox with the share manager's default; didShow fills the labels from user state
 * and starts a timed entrance. The coin animation is borrowed from a GameScreen and advanced
 * through this dialog's act. didHide stops it and may chain to the game-unlock or rate-app dialog.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShare;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.AbstractScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;
import com.elvenex.casino.user.UserManager;
import com.elvenex.casino.util.Language;

public class LevelUpDialog extends Dialog {

	private BaseWidgetGroup background;
	private Table backgroundContent;
	private BaseWidgetGroup star;
	private Label newLevel;
	private Label earnAmount;
	private Label maxBet;
	private Label specialBonus;
	private Label megaBonus;
	private CheckBox shareCheckbox;
	
	/**
	 * Set only when the dialog was shown over a GameScreen, and cleared again in didHide.
	 */
	private MegaWinAnimation coinAnimation;
	
	public LevelUpDialog() {
		super("levelup");
	}
	
	@Override
	protected void setup() {
		// setupBackground must run first because the later steps add to backgroundContent; rows
		// stack in call order (earn amount, benefits, button, share). The star is added to content
		// after the background, so it is drawn on top of it.
		setupBackground();
		setupStar();
		setupEarnAmount();
		setupBenefits();
		setupButton();
	}
	
	private void setupBackground() {
		background = new BaseWidgetGroup();
		// Transform is enabled so the scale actions in startAnimation visibly resize the group and
		// its children.
		background.setTransform(true);
		background.setBackground("levelup-bg");
		background.setSizeX(-1, 0.95f);
		background.setPositionX(0.5f, 0.5f, Align.center);
		background.setOrigin(Align.center);
		
		backgroundContent = new Table();
		background.addActor(backgroundContent);
		backgroundContent.setSizeX(-1, -1);
		backgroundContent.setPositionX(0.5f, 0.5f, Align.center);
		// With expandY as the default, every row shares the spare vertical space instead of
		// bunching at the centre.
		backgroundContent.defaults().expandY();
		// Padding is given as fractions of height rather than fixed pixels, so it scales with the
		// dialog.
		backgroundContent.pad(Value.percentHeight(0.3f), Value.zero, Value.percentHeight(0.15f), Value.zero);
		
		content.addActor(background);
	}
	
	private void setupEarnAmount() {
		Table section = new Table();
		backgroundContent.add(section);
		section.setSizeX(0.7f, 0.15f);
		
		Label earn = new Label(Language.get("dialog.levelup.earn"), Align.center, "fancy");
		section.add(earn);
		earn.setSizeX(1f, 0.35f);
		section.row();
		
		// Placeholder text; updateLabels replaces it on every showing.
		earnAmount = new Label("200 Coins", Align.center, "fancy");
		section.add(earnAmount);
		earnAmount.setSizeX(1f, 0.55f);
		backgroundContent.row();
	}
	
	private void setupBenefits() {
		Table benefits = new Table();
		benefits.setBackground("levelup-benefits-bg");
		backgroundContent.add(benefits);
		benefits.setSizeX(0.5f, 0.18f);
		benefits.defaults().expand();
		benefits.padBottom(Value.percentHeight(0.08f));
		
		Image maxBetIcon = new Image("levelup-max-bet");
		benefits.add(maxBetIcon);
		maxBetIcon.setSizeX(-1f, 0.38f);
		Image specialBonusIcon = new Image("levelup-special-bonus");
		benefits.add(specialBonusIcon);
		specialBonusIcon.setSizeX(-1f, 0.48f);
		Image megaBonusIcon = new Image("levelup-mega-bonus");
		benefits.add(megaBonusIcon);
		megaBonusIcon.setSizeX(-1f, 0.43f);
		benefits.row();
		
		maxBet = new Label("MAX BET\n200", Align.center);
		benefits.add(maxBet);
		maxBet.setSizeX(0.3f, 0.15f);
		specialBonus = new Label("SPECIAL BONUS\nUp to 500", Align.center);
		benefits.add(specialBonus);
		specialBonus.setSizeX(0.3f, 0.15f);
		megaBonus = new Label("MEGA BONUS\nUp to 1,700", Align.center);
		benefits.add(megaBonus);
		megaBonus.setSizeX(0.3f, 0.15f);
		backgroundContent.row();
	}
	
	private void setupButton() {
		TextButton button = new TextButton(Language.getUpperCase("dialog.levelup.collect"), "levelup");
		backgroundContent.add(button);
		button.setSizeX(0.3f, -1);
		backgroundContent.row();
		
		Table share = new Table();
		backgroundContent.add(share);
		// The table, not the checkbox, receives clicks, so the whole checkbox-plus-label area acts
		// as one toggle.
		share.setTouchable(Touchable.enabled);
		share.setSizeX(0.15f, 0.04f);
		
		shareCheckbox = new CheckBox("levelup");
		// The checkbox ignores input so a click is handled only once, by the table's listener,
		// which flips the state itself.
		shareCheckbox.setTouchable(Touchable.disabled);
		share.add(shareCheckbox).space(Value.percentHeight(0.5f));
		shareCheckbox.setSizeX(-1, 1);
		
		Label shareLabel = new Label(Language.get("dialog.share.short"), "fancy");
		shareLabel.setColor(1, 1, 1, 0.7f);
		share.add(shareLabel);
		shareLabel.setSizeX(0.5f, 1);
		
		share.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shareCheckbox.setChecked(!shareCheckbox.isChecked());
				// The new state becomes the share manager's default, which willShow reads back on
				// the next level up.
				CasinoGame.facebook.getShareManager().setSharesByDefault(shareCheckbox.isChecked());
			}
		});
		
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Sharing is fired off and the dialog is dismissed straight away without waiting
				// for the result. Error or cancel only unticks the box; the stored default is left
				// as it was.
				if (shareCheckbox.isChecked()) {
					CasinoGame.facebook.getShareManager().share(FacebookShare.LevelUp,
									new Object[]{
											CasinoGame.facebook.getUserProfile().getShortName(), 
											CasinoGame.user.getLevel(),
											UserManager.getCreditsForLevelUp(CasinoGame.user.getLevel())},
									new FacebookRequestListener() {
										@Override
										public void onSuccess(JsonValue result) {
										}
										@Override
										public void onError(String message) {
											shareCheckbox.setChecked(false);
										}
										@Override
										public void onCancel() {
											shareCheckbox.setChecked(false);
										}
									});
				}
				Screens.ui.dismissDialog();
			}
		});
	}
	
	private void setupStar() {
		star = new BaseWidgetGroup();
		star.setTransform(true);
		star.setSizeX(-1, 0.35f);
		star.setPositionX(0.5f, 0.83f, Align.center);
		star.setOrigin(Align.center);
		
		Image shine = new Image("levelup-star-shine");
		star.addActor(shine);
		shine.setSizeX(1.3f, 1.3f);
		shine.setPositionX(0.5f, 0.5f, Align.center);
		shine.setOrigin(Align.center);
		// One full turn every 15 seconds, repeated endlessly for as long as the star exists.
		shine.addAction(Actions.forever(Actions.rotateBy(360, 15)));
		
		Image starImage = new Image("levelup-star");
		star.addActor(starImage);
		starImage.setSizeX(1f, 1f);
		starImage.setPositionX(0.5f, 0.5f, Align.center);
		
		Label levelUpText = new Label(Language.get("dialog.levelup.star"), Align.center, Color.BLACK, "fancy-no-shadow");
		star.addActor(levelUpText);
		levelUpText.setSizeX(0.8f, 0.15f);
		levelUpText.setPositionX(0.5f, 0.58f, Align.center);
		
		newLevel = new Label("2", Align.center, Color.BLACK, "fancy-no-shadow");
		star.addActor(newLevel);
		newLevel.setSizeX(0.8f, 0.23f);
		newLevel.setPositionX(0.5f, 0.36f, Align.center);
		
		content.addActor(star);
	}
	
	private void updateLabels() {
		int level = CasinoGame.user.getLevel();
		// Read after willShow has called rewardNewLevel, so the labels reflect user state after
		// the reward.
		newLevel.setText(String.valueOf(level));
		earnAmount.setText(Language.get("dialog.levelup.credits", UserManager.getCreditsForLevelUp(level)));
		maxBet.setText(Language.get("dialog.levelup.maxbet",
							CasinoGame.user.getNewMaxBet()));
		specialBonus.setText(Language.get("dialog.levelup.specialbonus",
							CasinoGame.user.getRewardBonus().getMaxSpecialBonus()));
		megaBonus.setText(Language.get("dialog.levelup.megabonus",
							CasinoGame.user.getRewardBonus().getMaxMegaBonus()));
	}
	
	/**
	 * Timeline from show: at 0.6 s the star, scaled from 0, shows the shadow and plays the sound,
	 * then grows for 0.5 s. At 1.4 s it starts moving up for 1.3 s, ending at 2.7 s. The panel
	 * grows from 1.5 s to 2.8 s. Its content fades in from 2.1 s to 3.1 s.
	 */
	private void startAnimation() {
		AbstractScreen screen = Screens.getCurrentScreen();
		if (screen instanceof GameScreen) {
			coinAnimation = ((GameScreen)screen).getMegaWinAnimation();
			coinAnimation.startAnimation(MegaWinAnimation.AnimationType.LEVEL_UP);
		}
		
		// Reset to the middle each time, because the previous showing left the star at 83% height.
		star.setPositionX(0.5f, 0.6f, Align.center);
		star.setScale(0);
		star.addAction(Actions.sequence(
				Actions.delay(0.6f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						showShadow();
						CasinoGame.audio.playSound(AudioManager.AudioTrack.LevelUp, 0.5f);
					}
				}),
				Actions.scaleTo(1, 1, 0.5f, Interpolation.circle),
				Actions.delay(0.3f),
				Actions.moveToAligned(Gdx.graphics.getWidth() * 0.5f, 
						Gdx.graphics.getHeight() * 0.83f, 
						Align.center, 1.3f, Interpolation.sine)));
		
		background.setPositionX(0.5f, 0.5f, Align.center);
		background.setScale(0);
		background.addAction(Actions.sequence(
				Actions.delay(1.5f),
				Actions.scaleTo(1, 1, 1.3f, Interpolation.sine)));
		
		// Content starts hidden so the text appears only after the panel has mostly grown in.
		backgroundContent.setAlpha(0);
		backgroundContent.addAction(Actions.sequence(
				Actions.delay(2.1f,
				Actions.fadeIn(1f))));
	}
	
	@Override
	protected void willShow() {
		// No built-in show transition is used, because startAnimation is the entrance; willHide
		// restores "fade" for the exit.
		style.transition = "none";
		// The reward is granted before the labels are filled in didShow.
		CasinoGame.user.rewardNewLevel();
		shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());
		super.willShow();
	}
	
	@Override
	protected void didShow() {
		super.didShow();
		updateLabels();
		startAnimation();
	}
	
	@Override
	protected void willHide() {
		style.transition = "fade";
		super.willHide();
		Screens.ui.updateStatusBar(true);
	}
	
	@Override
	protected void didHide() {
		super.didHide();
		// the coin animation only exists when the dialog was shown on a game screen
		if (coinAnimation != null) {
			coinAnimation.stopAnimation();
			coinAnimation = null;
		}
		// Only one follow-up dialog is chosen. A newly unlocked category wins, and only the first
		// one is shown. Otherwise the rate prompt appears at levels divisible by 4 while the app
		// is unrated, e.g. level 8 yes, level 9 no.
		Array<GameCategory> categories = CasinoGame.user.getNewGameCategories();
		if (categories.size > 0) {
			((GameUnlockDialog)Screens.ui.getDialog(DialogType.GAME_UNLOCKED)).setUnlockedCategory(categories.first());
			Screens.ui.showDialog(DialogType.GAME_UNLOCKED);
		} else if (!CasinoGame.events.isAppRated() &&
				(CasinoGame.user.getLevel() % 4) == 0) {
				Screens.ui.showDialog(DialogType.RATE_APP);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The borrowed animation is ticked from here while it is set, so it runs in step with the
		// dialog.
		if (coinAnimation != null) {
			coinAnimation.act(delta);
		}
	}

}
