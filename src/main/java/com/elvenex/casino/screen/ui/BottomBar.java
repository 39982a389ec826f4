/*
 * Builds the lobby's bottom bar: a centred bonus panel with a collect button, a coin animation and
 * a ten-step mega-bonus progress bar, laid over a full-width strip with leaderboard, gifts and
 * Facebook login buttons. The constructor builds the bonus panel first, because the button
 * positions are computed from its edges. Every half second act() enables collecting once the
 * remaining bonus time reaches zero and starts a pulsing highlight, and every sixty seconds it
 * asks Facebook for app requests. collectBonus() stops that pulse, collects through the shared
 * RewardBonus, refreshes the bar with update(), then plays either the mega bonus or a coin
 * animation.
 */
package com.elvenex.casino.screen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ProgressBar;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.scene.XTiledDrawable;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.user.RewardBonus;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.ScreenUtils;

import java.util.Set;

public class BottomBar extends BaseWidgetGroup {

    private final static int GIFT_REQUEST_INTERVAL = 60;
    private final static float LQ_HEIGHT = 0.2f;
    private final static float HQ_HEIGHT = 0.17f;
    private final static float BONUS_UPDATE_INTERVAL = 0.5f;

    /**
     * Chooses the bar height from the two fractions, so the whole layout scales with it.
     */
    private static float getBarHeight() {
        return ScreenUtils.getSize(LQ_HEIGHT, HQ_HEIGHT);
    }

    private final RewardBonus rewardBonus;

    private BaseWidgetGroup bonusSection;
    private BaseWidgetGroup buttonSection;

    private TextButton leaderboardButton;
    private TextButton giftsButton;
    private BaseWidgetGroup giftIndicator;
    private Label giftsCount;
    private Button loginButton;
    private Button collectButton;
    private ProgressBar megaProgress;
    private Image bonusTitle;
    private Image bonusHighlight;
    private Label bonusLabel;
    private AnimationImage coinsImage;

    private float giftRequestTimer;
    private float bonusUpdateTimer;
    /**
     * Set while the pulse animation is running, so act() adds the endless actions only once rather
     * than every half second.
     */
    private boolean canCollectBonus;

    public BottomBar() {
        setSizeX(1, getBarHeight());
        rewardBonus = CasinoGame.user.getRewardBonus();

        // Must run before setupButtonSection(), which reads bonusSection's x and right edge to
        // place the side buttons.
        setupBonusSection();
        setupButtonSection();
    }

    private void setupBonusSection() {
        bonusSection = new BaseWidgetGroup();
        addActor(bonusSection);
        bonusSection.setBackground("menu-bottombar-bonus-0");
        bonusSection.setSizeX(-1, 1);
        bonusSection.setPositionX(0.5f, 0, Align.bottom);

        bonusHighlight = new Image("menu-bottombar-bonus-1");
        bonusSection.addActor(bonusHighlight);
        bonusHighlight.setSizeX(1, 1);
        bonusHighlight.setAlpha(0f);

        BaseWidgetGroup collectGroup = new BaseWidgetGroup();
        bonusSection.addActor(collectGroup);
        collectGroup.setSizeX(0.6f, 0.65f);
        collectGroup.setPositionX(0.5f, 0.45f, Align.center);
        collectGroup.setTouchable(Touchable.enabled);

        Table collectSection = new Table();
        collectGroup.addActor(collectSection);
        collectSection.setBackground("menu-bottombar-inset");
        collectSection.setSizeX(1, 0.55f);
        collectSection.setPositionX(0.5f, 0.5f, Align.center);

        Array<TextureRegion> animationFrames = CasinoGame.skin.getRegions("small_coin", "%s_%04d");
        // Each frame lasts 0.5 seconds divided by the frame count, so one full cycle of the coin
        // animation always takes half a second; with 10 frames each frame shows for 0.05 s.
        Animation anim = new Animation(0.5f / animationFrames.size, animationFrames);
        coinsImage = new AnimationImage();
        coinsImage.setAnimations(anim, anim);
        collectSection.add(coinsImage);
        coinsImage.setSizeX(-1, 0.95f);

        bonusLabel = new Label(rewardBonus.getBonusText(), Align.center, "no-shadow");
        collectSection.add(bonusLabel).expand();
        bonusLabel.setSizeX(0.5f, 0.5f);

        collectButton = new Button("menu-bottombar-collect");
        collectSection.add(collectButton);
        collectButton.setSizeX(-1, 0.95f);

        megaProgress = new ProgressBar("menu-bottombar-bonus");
        bonusSection.addActor(megaProgress);
        megaProgress.setTouchable(Touchable.disabled);
        megaProgress.setSizeX(0.55f, 0.15f);
        megaProgress.setPositionX(0.5f, 0.15f, Align.center);
        megaProgress.setProgress(rewardBonus.getMegaBonusProgress());

        // Places nine dividers at 0.1 to 0.9 of the bar's width, splitting it into ten equal
        // steps; this matches the tenth collect that triggers the mega bonus in collectBonus().
        for (int i = 1; i < 10; i++) {
            Image dividor = new Image("bonus-progress-divider");
            megaProgress.addActor(dividor);
            dividor.setSizeX(-1, 1);
            float x = i * 0.1f;
            dividor.setPositionX(x, 0.5f, Align.left);
        }

        bonusTitle = new Image("menu-special-bonus");
        bonusSection.addActor(bonusTitle);
        bonusTitle.setSizeX(0.65f, -1);
        bonusTitle.setPositionX(0.495f, 0.9f, Align.center);
        bonusTitle.setOrigin(Align.center);
        bonusTitle.setTouchable(Touchable.disabled);

        // The listener sits on the whole collect group, so a tap anywhere on the coin, label or
        // button collects, but only while the collect button is enabled.
        collectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!collectButton.isDisabled()) {
                    collectBonus();
                }
            }
        });
    }

    private void setupButtonSection() {
        buttonSection = new BaseWidgetGroup();
        addActor(buttonSection);
        buttonSection.setBackground(new XTiledDrawable((TextureRegionDrawable) CasinoGame.skin.getDrawable("menu-bottombar")));
        buttonSection.setSizeX(1, 0.8f);

        leaderboardButton = new TextButton(Language.getUpperCase("bottombar.leaderboard"), "white");
        buttonSection.addActor(leaderboardButton);
        leaderboardButton.setSizeX(-1, 0.6f);
        // Centres the button at 55% of the free space left of the bonus panel; for a 1000 px
        // screen with the panel spanning 300 to 700, it lands at x = 165.
        leaderboardButton.setPositionX(bonusSection.getX() * 0.55f, 0.43f, Align.center);

        giftsButton = new TextButton(Language.getUpperCase("bottombar.gifts"), "white");
        buttonSection.addActor(giftsButton);
        giftsButton.setSizeX(-1, 0.6f);
        // Centres the button 45% of the way into the free space right of the panel; with the same
        // numbers that is 700 + 300 × 0.45 = 835.
        giftsButton.setPositionX(bonusSection.getX(Align.right) + (Gdx.graphics.getWidth() - bonusSection.getX(Align.right)) * 0.45f, 0.43f, Align.center);

        giftIndicator = new BaseWidgetGroup();
        giftIndicator.setBackground("menu-bottombar-gifts-indicator");
        giftsButton.addActor(giftIndicator);
        giftIndicator.setSizeX(-1, 0.6f);
        giftIndicator.setPositionX(0.85f, 0.95f, Align.center);

        giftsCount = new Label("1", Align.center, "no-shadow");
        giftIndicator.addActor(giftsCount);
        giftsCount.setSizeX(0.9f, 0.5f);
        giftsCount.setPositionX(0.5f, 0.5f, Align.center);

        loginButton = new Button("facebook");
        buttonSection.addActor(loginButton);
        loginButton.setSizeX(-1, 0.6f);
        // The login button shares the gifts button's centre; update() shows exactly one of them,
        // depending on whether the user is logged in.
        loginButton.setPositionX(giftsButton.getX(Align.center), 0.43f, Align.center);

        // The button strip was added after the bonus panel, so this brings the panel back in front
        // and keeps it drawn over the strip.
        bonusSection.toFront();

        leaderboardButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Screens.ui.showDialog(DialogType.LEADERBOARD);
            }
        });

        giftsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Screens.ui.showDialog(DialogType.GIFTS);
            }
        });

        loginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CasinoGame.facebook.login(loginListener);
            }
        });
    }

    private void startBonusAnimation() {
        canCollectBonus = true;

        // Each loop scales up and back over 1 s each, a 2 s pulse, while the highlight fades in
        // and out on the same 2 s cycle; both run until collectBonus() clears them.
        bonusTitle.addAction(Actions.forever(
                Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f, Interpolation.sine),
                        Actions.scaleTo(1f, 1f, 1f, Interpolation.sine))));
        bonusHighlight.addAction(Actions.forever(
                Actions.sequence(Actions.fadeIn(1f, Interpolation.sine),
                        Actions.fadeOut(1f, Interpolation.sine))));
    }

    private void collectBonus() {
        // Clearing the actions and then resetting scale and alpha returns both images to their
        // resting look, because clearActions() stops the pulse midway.
        canCollectBonus = false;
        bonusTitle.clearActions();
        bonusTitle.setScale(1f);
        bonusHighlight.clearActions();
        bonusHighlight.setAlpha(0f);

        // The progress is read before collectBonus() changes it; a value of 9 means this collect
        // fills the tenth step and opens the mega bonus screen instead of the coin animation.
        int megaProgress = rewardBonus.getMegaBonusProgressValue();
        rewardBonus.collectBonus();

        // Refreshes the progress bar and collect button from the state left after collecting.
        update();

        if (megaProgress + 1 == 10) {
            Screens.megaBonusScreen.startMegaBonus();
        } else {
            CasinoGame.audio.playSound(AudioManager.AudioTrack.BonusCollect);
            coinsImage.play();
            Screens.ui.startBonusCollectCoinsAnimation();
        }
    }

    /**
     * Only a successful login refreshes the bar, which swaps the login button for the gifts
     * button; errors and cancels leave it unchanged.
     */
    private final FacebookLoginListener loginListener = new FacebookLoginListener() {
        @Override
        public void onSuccess(FacebookUserProfile userProfile, Set<String> permissions) {
            BottomBar.this.update();
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Reads login state, gift count and bonus state afresh on each call, so it can be called at
     * any time to resync the bar.
     */
    public void update() {
        giftsButton.setVisible(CasinoGame.facebook.isLoggedIn());
        loginButton.setVisible(!CasinoGame.facebook.isLoggedIn());

        int giftsCount = CasinoGame.facebook.getGiftManager().getGiftCount();
        // The badge is hidden when there are no gifts, although its label is still set to the
        // count.
        giftIndicator.setVisible(giftsCount > 0);
        this.giftsCount.setText(giftsCount);
        megaProgress.setProgress(rewardBonus.getMegaBonusProgress(), true);
        collectButton.setDisabled(rewardBonus.getRemainingBonusTime() > 0);
    }

    public Vector2 getStartPointForBonusAnimation() {
        // Converts the centre of the coin image to stage coordinates, giving the start point for
        // the coin animation.
        return coinsImage.localToStageCoordinates(new Vector2(coinsImage.getWidth() / 2, coinsImage.getHeight() / 2));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Each timer is reset to zero rather than reduced by its interval, so any overshoot past
        // the interval is dropped and the period drifts slightly longer.
        giftRequestTimer += delta;

        if (giftRequestTimer >= GIFT_REQUEST_INTERVAL) {
            giftRequestTimer = 0;

            CasinoGame.facebook.requestAllAppRequests();
        }

        bonusUpdateTimer += delta;

        if (bonusUpdateTimer >= BONUS_UPDATE_INTERVAL) {
            bonusUpdateTimer = 0;

            // Collecting is enabled only when the remaining time is exactly zero; the label text
            // is refreshed on the same half-second tick.
            boolean bonus = (rewardBonus.getRemainingBonusTime() == 0);

            if (!canCollectBonus && bonus) {
                startBonusAnimation();
            }

            collectButton.setDisabled(!bonus);
            bonusLabel.setText(rewardBonus.getBonusText());
        }
    }

    public void show() {
        // Clears any pending hide so its delayed visible(false) cannot run after this fade-in;
        // childrenOnly lets the buttons take input while the bar's own area does not.
        clearActions();
        setVisible(true);
        setTouchable(Touchable.childrenOnly);
        addAction(Actions.fadeIn(0.2f));
    }

    public void hide() {
        // Touch is disabled and the bar hidden only after the 0.2 s fade-out finishes; show()
        // cancels this sequence if it is called sooner.
        clearActions();
        addAction(Actions.sequence(
                Actions.fadeOut(0.2f),
                Actions.touchable(Touchable.disabled),
                Actions.visible(false)));
    }

}
