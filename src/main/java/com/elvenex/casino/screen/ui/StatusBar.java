/*
 * Builds the top HUD strip: a credits counter with a buy button, a timed-sale countdown badge, the
 * level progress bar, and lobby and settings buttons, with a shine sprite swept across it through
 * an overlay shader. The bar starts hidden, transparent and untouchable; show and hide fade it and
 * switch touchability. update(animate) either snaps the credits label to the user's balance or
 * tweens it through CreditsUpdater, then passes the same flag to the progress bar. Fifteen coin
 * actors on the UI stage fly along a Catmull-Rom spline from the bottom bar's bonus point to the
 * coin icon, and the coin marked first calls Screens.ui.updateStatusBar(true) when it lands. act
 * polls the offer manager every frame to show or hide the sale countdown.
 */
package com.elvenex.casino.screen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.actions.UpdateAction;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.transition.TransitionType;
import com.elvenex.casino.shop.offer.Offer;
import com.elvenex.casino.shop.offer.OfferValue;
import com.elvenex.casino.util.Util;

public class StatusBar extends Table {
	
	// ~~~~~ Config ~~~~~
	private static final double		ANIMATION_MIN_CREDITS	= 50;
	/**
	 * A credit change up to ANIMATION_MIN_CREDITS tweens for ANIMATION_MIN_DURATION, one of
	 * ANIMATION_MAX_CREDITS or more for ANIMATION_MAX_DURATION, and update scales linearly in
	 * between.
	 */
	private static final float		ANIMATION_MIN_DURATION	= 0.75f;
	private static final double		ANIMATION_MAX_CREDITS	= 10000;
	private static final float		ANIMATION_MAX_DURATION	= 4f;
	private static final String		SALE_STRING				= "SALE: ";
	// ~~~~~ Config ~~~~~
	
	private static final float		SHINE_SPEED	= 0.5f * Gdx.graphics.getWidth();
	
	/**
	 * This and SHINE_SPEED read Gdx.graphics once, when the class initializes, so they keep the
	 * screen size of that moment.
	 */
	public static final float		HEIGHT		= 0.10925f * Gdx.graphics.getHeight();
	
	/**
	 * One listener is reused by every credits tween; update overwrites its start and end before
	 * each new action.
	 */
	private final CreditsUpdater	creditsUpdater;
	
	/**
	 * Seconds digit of the countdown last written, so the label text is rebuilt at most once per
	 * second.
	 */
	private long					lastSaleSeconds;
	
	private final ShaderProgram		shineShader;
	private final Sprite			shine;
	/**
	 * Horizontal shine position, advanced in act and wrapped far off-screen so the sweep only
	 * appears now and then.
	 */
	private float					shineX;
	
	private final Label				credits;
	/**
	 * Value shown on the label, which lags the user's balance while a tween runs; CreditsUpdater
	 * writes it every frame of the tween.
	 */
	private double					currentCredits;
	private final AnimationImage	coinsImage;
	
	private final Table				creditsTable;
	
	// time left on active sale
	private final BaseWidgetGroup	saleGroup;
	private final Label				offerTime;
	
	// level progress bar
	private final StatusProgressBar	progress;
	
	// lobby button
	private final Button			lobbyButton;
	
	// coins animation
	private BonusAnimationCoin[]	bonusAnimationCoins;
	
	/**
	 * setupCoinsAnimation runs last because it reads coinsImage's final size and stage position
	 * and the bottom bar from Screens.ui, which must already exist when a StatusBar is built.
	 */
	public StatusBar() {
		creditsUpdater = new CreditsUpdater();
		
		setSizeX(1f, HEIGHT);
		setPositionX(0f, 1f, Align.topLeft);
		padBottom(Value.percentHeight(0.05f));
		// Stays transparent, invisible and untouchable until show is called.
		setAlpha(0f);
		setVisible(false);
		setTouchable(Touchable.disabled);
		
		defaults().expand();
		
		
		// background
		Image background = new Image("statusbar");
		addActor(background);
		background.setSizeX(1f, 1f);
		
		// shine
		shineShader = CasinoGame.assets.get("shader/overlay-blending", ShaderProgram.class);
		shine = CasinoGame.skin.getSprite("statusbar-shine");
		float shineHeight = getHeight();
		// Keeps the region's aspect ratio at the bar's height, e.g. a 64 by 256 region on a 100 px
		// bar gives a 400 px wide shine.
		float shineWidth = shineHeight / shine.getRegionHeight() * shine.getRegionWidth();
		shine.setSize(shineWidth, shineHeight);
		// Only the X coordinate changes after this, through act.
		shine.setPosition(-getWidth(), getY() + 0.08f * shineHeight);
		
		// buy button
		Button buyButton = new Button("buy");
		
		// credits table
		creditsTable = new Table();
		// The buy button is created before this line because the table's right padding is half of
		// its width.
		add(creditsTable).padRight(Value.percentWidth(0.5f, buyButton));
		creditsTable.setSizeX(0.3f, 0.58f);
		creditsTable.setBackground("label-background-statusbar");
		creditsTable.pad(Value.zero, Value.zero, Value.zero, Value.percentHeight(0.1f));
		creditsTable.defaults().expand();
		
		// coins animation
		Array<TextureRegion> animationFrames = CasinoGame.skin.getRegions("small_coin", "%s_%04d");
		// Frame time is chosen so one pass over all frames lasts 0.5 s, e.g. 20 frames give 0.025
		// s each.
		Animation anim = new Animation(0.5f / animationFrames.size, animationFrames);
		coinsImage = new AnimationImage();
		coinsImage.setAnimations(anim, anim);
		coinsImage.setSizeRelative(-1f, 1.5f, creditsTable);
		creditsTable.add(coinsImage).left();
		
		// buy button
		buyButton.setSizeRelative(-1f, 0.9f, this);
		// Centred on the table's right edge, so the button overlaps the end of the credits
		// background.
		buyButton.setPositionRelative(1, 0.5f, Align.center, creditsTable);
		creditsTable.addActor(buyButton);
		buyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Screens.ui.showDialog(DialogType.SHOP);
			}
		});
		
		// credits label
		currentCredits = CasinoGame.user.getCredits();
		credits = new Label(Align.right);
		credits.setText(Util.formatCredits(currentCredits));
		credits.setSizeRelative(0.67f, 0.7f, creditsTable);
		// Right padding of 55% of the buy button's width keeps the digits clear of the overlapping
		// button.
		creditsTable.add(credits).right().padRight(Value.percentWidth(0.55f, buyButton));
		
		// time left on active sale
		saleGroup = new BaseWidgetGroup();
		saleGroup.setSizeRelative(0.75f, 1.2f, creditsTable);
		saleGroup.setVisible(false);
		// Hangs below the bar by 80% of its own height; its X is set in layout.
		saleGroup.setY(-saleGroup.getHeight() * 0.8f);
		saleGroup.setTouchable(Touchable.enabled);
		saleGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CasinoGame.shop.getOfferManager().showActiveOffer();
			}
		});
		addActor(saleGroup);
		// Moved to the first child slot so it is drawn before the background image and the badge
		// appears to come out from under the bar.
		saleGroup.toBack();
		
		Image saleBackground = new Image("statusbar-sale-shine");
		saleGroup.addActor(saleBackground);
		saleBackground.setSizeRelative(1.18f, 1.3f, saleGroup);
		saleBackground.setPositionX(0.5f, 1f, Align.top);
		
		// add a looping animation to make it "pulsate"
		saleBackground.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.1f, 0.7f, Interpolation.sine), Actions.fadeIn(0.7f, Interpolation.sine))));
		
		BaseWidgetGroup saleContent = new BaseWidgetGroup();
		saleContent.setBackground("statusbar-sale");
		saleGroup.addActor(saleContent);
		saleContent.setSizeX(1f, 1f);
		
		// time label
		offerTime = new Label(Align.center);
		offerTime.setColor(Color.BLACK);
		offerTime.getGlowSettings().setColor(new Color(0.976f, 0.435f, 0.917f, 0.75f));
		saleContent.addActor(offerTime);
		offerTime.setSizeX(0.6f, 0.5f);
		offerTime.setPositionX(0.5f, 0.55f, Align.center);
		
		// progress bar
		progress = new StatusProgressBar();
		add(progress);
		progress.setSizeX(0.3f, 0.58f);
		
		// lobby button
		lobbyButton = new Button("lobby");
		add(lobbyButton).right();
		lobbyButton.setSizeX(-1f, 0.9f);
		lobbyButton.padLeft(Value.percentWidth(0.05f));
		lobbyButton.setVisible(false);
		lobbyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// From a game screen the game is unloaded through the loading screen; from any
				// other screen it fades to the main menu.
				boolean gotoGameScreen = Screens.getCurrentScreen() instanceof GameScreen;
				if (gotoGameScreen) {
					Screens.gameLoadingScreen.unloadGame();
				} else {
					Screens.transition.fadeScreens(TransitionType.FADE, Screens.mainMenuScreen);
				}
			}
		});
		
		// settings button
		Button settingsButton = new Button("settings");
		add(settingsButton);
		settingsButton.setSizeX(-1f, 0.9f);
		settingsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Screens.ui.showDialog(DialogType.SETTINGS);
			}
		});
		
		// initialize the bonus animation coins
		setupCoinsAnimation();
	}
	
	/**
	 * The start and end points appear twice because a non-continuous Catmull-Rom spline uses its
	 * outer points only as control points, so the curve then runs exactly from startPoint to
	 * endPoint, bending through the two fixed screen-relative points.
	 */
	private void setupCoinsAnimation() {
		// bonus button coordinate
		Vector2 startPoint = Screens.ui.getBottomBar().getStartPointForBonusAnimation();
		
		// coins image coodinate
		Vector2 endPoint = coinsImage.localToStageCoordinates(new Vector2());
		// Aims at a point 85% across and 65% up the coin icon, measured from its stage-space
		// bottom-left corner.
		endPoint.x += coinsImage.getWidth() * 0.85f;
		endPoint.y += coinsImage.getHeight() * 0.65f;
		
		// build the catmull rom spline points
		Vector2[] dataSet = new Vector2[] { startPoint, startPoint, new Vector2(0.2f * Gdx.graphics.getWidth(), 0.3f * Gdx.graphics.getHeight()), new Vector2(0.3f * Gdx.graphics.getWidth(), 0.7f * Gdx.graphics.getHeight()), endPoint, endPoint };
		
		// build the spline
		CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>(dataSet, false);
		
		// initialize 
		bonusAnimationCoins = new BonusAnimationCoin[5 * 3];
		for (int i = 0, n = bonusAnimationCoins.length; i < n; i++) {
			BonusAnimationCoin coin = new BonusAnimationCoin(spline);
			coin.setSizeX(-1f, coinsImage.getHeight());
			// Added to the UI stage directly so they can fly across the whole screen rather than
			// inside the bar.
			Screens.ui.stage.addActor(coin);
			bonusAnimationCoins[i] = coin;
		}
		// Only coin 0 triggers the status-bar refresh, so the counter animation starts once and
		// not fifteen times.
		bonusAnimationCoins[0].setFirst();
	}
	
	public void startBonusCollectCoinsAnimation() {
		for (int i = 0, n = bonusAnimationCoins.length; i < n; i++) {
			// Coins start 0.1 s apart, so coin 0 starts at once and coin 14 at 1.4 s.
			bonusAnimationCoins[i].startAnimation(0.1f * i);
		}
	}
	
	public void show() {
		// Clearing first cancels a running hide sequence, which would otherwise turn the bar
		// invisible after this fade-in.
		clearActions();
		setVisible(true);
		setTouchable(Touchable.childrenOnly);
		addAction(Actions.fadeIn(0.2f));
	}
	
	public void hide() {
		clearActions();
		// Touch and visibility are switched off only after the 0.2 s fade has finished.
		addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.touchable(Touchable.disabled), Actions.visible(false)));
	}
	
	public void update(boolean animate) {
		if (animate) {
			// credits animation
			double endCredits = CasinoGame.user.getCredits();
			double creditsToAnimate = Math.abs(endCredits - currentCredits);
			double creditsAnimationDuration;
			// An unchanged balance starts no tween and leaves the label and any running action as
			// they are.
			if (creditsToAnimate <= 0) {
				creditsAnimationDuration = 0;
			} else if (creditsToAnimate <= ANIMATION_MIN_CREDITS) {
				creditsAnimationDuration = ANIMATION_MIN_DURATION;
			} else if (creditsToAnimate >= ANIMATION_MAX_CREDITS) {
				creditsAnimationDuration = ANIMATION_MAX_DURATION;
			} else {
				// For example, 1000 credits take 0.75 + 1000 / 9950 × 3.25 ≈ 1.08 s.
				creditsAnimationDuration = ANIMATION_MIN_DURATION + creditsToAnimate / (ANIMATION_MAX_CREDITS - ANIMATION_MIN_CREDITS) * (ANIMATION_MAX_DURATION - ANIMATION_MIN_DURATION);
			}
			if (creditsAnimationDuration > 0) {
				creditsUpdater.start = currentCredits;
				creditsUpdater.end = endCredits;
				
				credits.clearActions();
				credits.addAction(Actions.update(creditsUpdater, (float)creditsAnimationDuration, Interpolation.sineOut));
				
				// The coin icon only spins when credits go up.
				if (currentCredits < endCredits) {
					coinsImage.play();
				}
			}
		} else {
			// no animation
			credits.clearActions();
			currentCredits = CasinoGame.user.getCredits();
			credits.setText(Util.formatCredits(currentCredits));
		}
		
		// progress bar animation
		progress.update(animate);
	}
	
	@Override
	public void layout() {
		super.layout();
		// Centres the sale badge horizontally on the credits table's midpoint, converted to stage
		// coordinates after the table layout is final.
		Vector2 pos = new Vector2(creditsTable.getWidth() * 0.5f, 0);
		pos = creditsTable.localToStageCoordinates(pos);
		saleGroup.setX(pos.x - saleGroup.getWidth() / 2f);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Child actions get the real delta from super.act; only the shine uses the clamped value,
		// at most SHINE_SPEED / 30 per frame.
		delta = Math.min(1f / 30f, delta); // limit in case of severe lag
		
		// update shine
		shineX += SHINE_SPEED * delta;
		// At half a screen width per second the full cycle from −0.5 to 7.5 widths takes 16 s, of
		// which only about 2 s plus the shine's own width is on screen.
		if (shineX > 7.5f * Gdx.graphics.getWidth()) {
			shineX = -0.5f * Gdx.graphics.getWidth();
		}
		shine.setX(shineX);
		
		// update time left on sale
		long time = CasinoGame.shop.getOfferManager().getRemainingOfferTime();
		if (time > 0) {
			OfferValue offerValue = CasinoGame.shop.getOfferManager().getActiveOfferValue();
			if ((offerValue != null) && (offerValue.getType() == Offer.Type.Timed)) {
				saleGroup.setVisible(true);
				// Seconds digit of the remaining milliseconds, e.g. 125 500 ms gives 125 s and
				// digit 5; formatTime still receives the full time.
				long seconds = (time / 1000) % 60;
				if (lastSaleSeconds != seconds) {
					lastSaleSeconds = seconds;
					offerTime.setText(SALE_STRING, Util.formatTime(time));
				}
			} else {
				saleGroup.setVisible(false);
			}
		} else {
			saleGroup.setVisible(false);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Skipped while the shine lies fully off-screen; the shader is set only for this sprite
		// and reset to the batch default right after.
		if ((shineX + shine.getWidth() >= 0) && (shineX < Gdx.graphics.getWidth())) {
			batch.setShader(shineShader);
			// Uses the bar's own alpha so the shine fades together with show and hide.
			shine.draw(batch, getAlpha());
			batch.setShader(null);
		}
	}
	
	public Button getLobbyButton() {
		return lobbyButton;
	}
	
	/**
	 * Called by the update action with an eased percent from 0 to 1; writing currentCredits lets
	 * the next animated update start from the value on screen.
	 */
	private class CreditsUpdater implements UpdateAction.UpdateListener {
		public double	start, end;
		
		@Override
		public void update(float percent) {
			currentCredits = start + (end - start) * percent;
			// When both ends are whole numbers, or the current value is within 0.001 above a whole
			// number, the value is truncated, e.g. a tween from 100 to 250 shows 175 instead of
			// 175.6.
			if (((start % 1) < 0.001f) && ((end % 1) < 0.001f) || ((currentCredits % 1) < 0.001f)) {
				currentCredits = (int)currentCredits;
			}
			credits.setText(Util.formatCredits(currentCredits));
		}
	}
	
	private static class BonusAnimationCoin extends AnimationImage {
		// ~~~~~ Config ~~~~~
		private static final float		SPEED	= 0.22f * Gdx.graphics.getWidth();
		// ~~~~~ Config ~~~~~
		
		private final CatmullRomSpline<Vector2>	spline;
		private boolean							first;
		private final Vector2					out	= new Vector2();
		/**
		 * A value of −1 in startDelay or animationProgress means "not scheduled" and "not flying".
		 */
		private float							startDelay;
		private float							animationProgress;
		
		public BonusAnimationCoin(CatmullRomSpline<Vector2> spline) {
			super(new Animation(0.03f, CasinoGame.skin.getRegions("coin", "%s_%04d"), Animation.PlayMode.LOOP));
			startDelay = -1;
			animationProgress = -1;
			this.spline = spline;
			setVisible(false);
			setAlpha(0f);
		}
		
		public void setFirst() {
			this.first = true;
		}
		
		public void startAnimation(float delay) {
			startDelay = delay;
			
			// make sure it's above all other coins
			toFront();
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			
			if (startDelay >= 0) {
				startDelay -= delta;
				// Fires on the first frame where the delay is used up, so a delay of 0 starts on
				// the next act.
				if (startDelay <= 0) {
					animationProgress = 0;
					play();
					setVisible(true);
					addAction(Actions.fadeIn(0.1f));
				}
			}
			
			if (animationProgress >= 0) {
				// get current tangent
				spline.derivativeAt(out, animationProgress);
				
				// advance animation progress
				animationProgress += SPEED * delta / out.len();
				
				if (animationProgress > 1) {
					// animation done
					animationProgress = -1;
					// The coin fades for 0.5 s and is then hidden, but it stays on the stage for
					// the next call to startAnimation.
					addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
					
					if (first) {
						Screens.ui.updateStatusBar(true);
					}
				} else {
					// update image position
					spline.valueAt(out, animationProgress);
					setPosition(out.x, out.y, Align.center);
				}
			}
		}
	}
}
