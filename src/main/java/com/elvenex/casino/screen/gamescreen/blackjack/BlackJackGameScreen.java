/*
 * Runs the blackjack table screen: it builds three player bet boxes, a croupier box, an insurance
 * area with a yes/no dialog and a draggable chip, then turns taps, drags and bottom-bar actions
 * into calls on the shared BlackJack model. Bets are placed by tapping a box with a selected chip
 * or by dragging a chip onto it, and deal() starts a round once the bets pass the credit and
 * per-box checks. Each player action (hit, stay, doubleBet, split) changes the model first;
 * handleNextPlayers then compares the model's new seat and split hand with the old ones to time
 * the next turn. When play reaches index 3, dealerDraw plays the croupier's hand and shows
 * results, and finishGame resets the table. Nearly all sequencing is done with delays added up
 * from the action time, not with callbacks chained to finished animations.
 */
package com.elvenex.casino.screen.gamescreen.blackjack;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.game.Chip;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.blackjack.BlackJack;
import com.elvenex.casino.game.blackjack.BlackJackBetBox;
import com.elvenex.casino.game.blackjack.BlackJackCroupierBox;
import com.elvenex.casino.game.blackjack.BlackJackHand;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.Background;
import com.elvenex.casino.screen.gamescreen.BottomBar;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.SelectableChip;
import com.elvenex.casino.screen.gamescreen.TableGameBottomBar;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import static com.elvenex.casino.scene.actions.Actions.alpha;
import static com.elvenex.casino.scene.actions.Actions.delay;
import static com.elvenex.casino.scene.actions.Actions.fadeIn;
import static com.elvenex.casino.scene.actions.Actions.fadeOut;
import static com.elvenex.casino.scene.actions.Actions.moveTo;
import static com.elvenex.casino.scene.actions.Actions.sequence;
import static com.elvenex.casino.scene.actions.Actions.touchable;
import static com.elvenex.casino.scene.actions.Actions.visible;

/**
 * Seats 0 to 2 map to betBoxes, and the model's hand at index betBoxes.length (3) is the
 * croupier's.
 */
public class BlackJackGameScreen extends GameScreen {

    private BlackJackCroupierBox croupier;
    private Image imgDraggedChip;
    private Image imgInsurance;
    private Table tblInsurance;
    private Label lblInsuranceQuestion;

    /**
     * Created once and reused for every delayed Tween.call that plays the next-player sound.
     */
    private final TweenCallback soundNextPlayerCallback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            CasinoGame.audio.playSound(AudioTrack.BlackJackNextPlayer);
        }
    };

    /**
     * Reads the active player when the tween fires, not when it is scheduled, and offers insurance
     * for half of that player's bet on split hand 0, e.g. a bet of 100 gives an offer of 50.
     */
    private final TweenCallback insuranceConfirmCallback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            float bet = blackJack.getHand(blackJack.getActivePlayer()).getBet(0) / 2;
            showInsuranceDialog(bet);
        }
    };

    /**
     * Index 0 is drawn on the right, 1 in the center and 2 on the left; the index is also the hand
     * index passed to the model.
     */
    private final BlackJackBetBox[] betBoxes = new BlackJackBetBox[3];
    /**
     * The shade starts hidden and transparent; the two text images start outside the screen.
     */
    private Image imgWinShadow;
    private Image imgWinBlack;
    private Image imgWinJack;

    /**
     * This screen does not track turn state itself; it reads the active player, split hand and
     * limits from this model after each action.
     */
    private final BlackJack blackJack = CasinoGame.game.blackJack;

    @Override
    public void setupStage() {
        super.setupStage();
        setupBlackJackTable();
        setupDraggedChipImage();
        setupInsuranceDialog();
        setupBlackJackAnimation();
        setupChipDragListener();
    }

    @Override
    protected Background setupBackground() {
        return new BlackJackBackground();
    }

    /**
     * Later code casts bottomBar to TableGameBottomBar and BlackJackBottomBar, which holds only
     * because this factory returns a BlackJackBottomBar.
     */
    @Override
    protected BottomBar setupBottomBar() {
        return new BlackJackBottomBar();
    }

    private void setupBlackJackTable() {
        // This local table is the insurance area on the felt and shadows the field; the field of
        // the same name is assigned the yes/no dialog in setupInsuranceDialog.
        Table tblInsurance = new Table(game);
        tblInsurance.setBackground("blackjack-insurance");
        tblInsurance.setWidth(0.6f, true);
        tblInsurance.setPosition((Gdx.graphics.getWidth() - tblInsurance.getWidth()) / 2f,
                bottomBar.getHeight() + getHeightWithoutUI() * 0.6f - tblInsurance.getHeight() / 2f);
        // The highlight fills the insurance area and starts fully transparent; showInsuranceDialog
        // blinks it, and the drag listener reports it as target 3.
        imgInsurance = new Image(game, "blackjack-insurance-selected");
        imgInsurance.setSize(1f, 1f, tblInsurance);
        imgInsurance.setAlpha(0f);
        tblInsurance.add(imgInsurance);
        stage.addActor(tblInsurance);

        croupier = new BlackJackCroupierBox(game, 4);
        croupier.setSize(0.1f, 0.1f);
        // Not touchable, so hit tests over the croupier box reach whatever lies beneath it.
        croupier.setTouchable(Touchable.disabled);
        croupier.setPosition((Gdx.graphics.getWidth() - croupier.getWidth()) / 2f,
                bottomBar.getHeight() + getHeightWithoutUI() * 0.5f);
        stage.addActor(croupier);

        for (int i = 0; i < 3; i++) {
            // Copied into a final local so each click listener keeps its own seat index.
            final int hand = i;
            betBoxes[i] = new BlackJackBetBox(game, i);
            betBoxes[i].setTouchable(Touchable.enabled);
            betBoxes[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tap-to-bet works only with a chip selected in the bottom bar and between
                    // rounds.
                    if (((TableGameBottomBar) bottomBar).getChipsBox().getSelectedChip() != null && !blackJack.isGameRunning()) {
                        betOnHand(((TableGameBottomBar) bottomBar).getChipsBox().getSelectedChip(), hand);
                    }
                }
            });
            stage.addActor(betBoxes[i]);
        }

        // The side boxes are centered at 15% and 85% of the screen width and raised to 15% of the
        // play height; the center box is narrower and sits lower, at 3%.
        betBoxes[0].setBackground("blackjack-betbox-right");
        betBoxes[0].setWidth(0.14f, true);
        betBoxes[0].setPosition(Gdx.graphics.getWidth() * 0.85f - betBoxes[0].getWidth() / 2f,
                bottomBar.getHeight() + getHeightWithoutUI() * 0.15f);

        betBoxes[1].setBackground("blackjack-betbox-center");
        betBoxes[1].setWidth(0.1f, true);
        betBoxes[1].setPosition((Gdx.graphics.getWidth() - betBoxes[1].getWidth()) / 2f,
                bottomBar.getHeight() + getHeightWithoutUI() * 0.03f);

        betBoxes[2].setBackground("blackjack-betbox-left");
        betBoxes[2].setWidth(0.14f, true);
        betBoxes[2].setPosition(Gdx.graphics.getWidth() * 0.15f - betBoxes[2].getWidth() / 2f,
                bottomBar.getHeight() + getHeightWithoutUI() * 0.15f);
    }

    private void setupInsuranceDialog() {
        // The dialog starts hidden and transparent; its first row holds the question across both
        // columns and its second row holds the yes and no buttons.
        tblInsurance = new Table(game);
        tblInsurance.setBackground("toast-background");
        tblInsurance.setSize(0.5f, 0.3f);
        tblInsurance.setPosition((Gdx.graphics.getWidth() - tblInsurance.getWidth()) / 2f, Gdx.graphics.getHeight() * 0.2f);
        tblInsurance.setVisible(false);
        tblInsurance.setAlpha(0f);
        tblInsurance.defaults().expand();

        lblInsuranceQuestion = new Label(Align.center);
        lblInsuranceQuestion.setSizeRelative(0.8f, 0.3f, tblInsurance);
        tblInsurance.add(lblInsuranceQuestion).colspan(2);

        tblInsurance.row();
        TextButton btnYes = new TextButton(Language.get("yes"), "blue");
        btnYes.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The offered amount arrives as the label's user object, set as a Float in
                // showInsuranceDialog. The dialog fades out after this call whether or not the bet
                // was affordable.
                betOnInsurance((Float) lblInsuranceQuestion.getUserObject());
                tblInsurance.addAction(sequence(fadeOut(0.5f), visible(false)));
            }
        });
        btnYes.setSizeRelative(0.3f, 0.33f, tblInsurance);
        tblInsurance.add(btnYes);

        TextButton btnNo = new TextButton(Language.get("no"), "blue");
        btnNo.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideInsuranceDialog();
            }
        });
        btnNo.setSizeRelative(0.3f, 0.33f, tblInsurance);
        tblInsurance.add(btnNo);

        stage.addActor(tblInsurance);
    }

    private void showInsuranceDialog(float bet) {
        // toFront keeps the dialog above actors added after setup. The felt highlight then blinks
        // three times: it rises to half alpha over 0.2, holds 0.2, fades over 0.2 and waits 0.2,
        // for 2.4 in total.
        lblInsuranceQuestion.setText(Language.get("make_insurance", Util.formatCredits(bet)));
        lblInsuranceQuestion.setUserObject(bet);
        tblInsurance.setVisible(true);
        tblInsurance.toFront();
        tblInsurance.addAction(fadeIn(0.5f));
        imgInsurance.addAction(Actions.repeat(3,
                sequence(alpha(0.5f, 0.2f), delay(0.2f), fadeOut(0.2f), delay(0.2f))));
    }

    private void hideInsuranceDialog() {
        // Fades out and then hides. Every player action calls this, so an unanswered offer is
        // dropped as soon as the player acts.
        tblInsurance.addAction(sequence(fadeOut(0.5f), visible(false)));
    }

    private void setupBlackJackAnimation() {
        // The shade covers the whole screen but starts hidden. The black text starts just left of
        // the screen with its bottom at 55% of the height, and the jack text starts just right of
        // it with its top at 45%.
        imgWinShadow = new Image(game, "fill");
        imgWinShadow.setColor(Color.BLACK);
        imgWinShadow.setSize(1f, 1f);
        imgWinShadow.setAlpha(0f);
        imgWinShadow.setVisible(false);
        stage.addActor(imgWinShadow);

        imgWinBlack = new Image(game, "black-text");
        imgWinBlack.setHeight(Gdx.graphics.getHeight() * 0.35f, true);
        imgWinBlack.setPosition(-imgWinBlack.getWidth(), Gdx.graphics.getHeight() * 0.55f);
        stage.addActor(imgWinBlack);

        imgWinJack = new Image(game, "jack-text");
        imgWinJack.setHeight(Gdx.graphics.getHeight() * 0.35f, true);
        imgWinJack.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.45f - imgWinJack.getHeight());
        stage.addActor(imgWinJack);
    }

    private void setupDraggedChipImage() {
        // The chip is 5% of the screen width and is parked centered just below the bottom edge. It
        // is not touchable, so stage.hit during a drag finds the actor under it rather than the
        // chip itself.
        float chipSize = Gdx.graphics.getWidth() * 0.05f;
        imgDraggedChip = new Image(game);
        imgDraggedChip.setSize(chipSize, chipSize);
        imgDraggedChip.setPosition((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2f, -imgDraggedChip.getHeight());
        imgDraggedChip.setTouchable(Touchable.disabled);
        stage.addActor(imgDraggedChip);
    }

    private void setupChipDragListener() {
        stage.addListener(new InputListener() {
            // Per-touch state: whether the move passed the drag threshold, the target (0 to 2 for
            // a seat, 3 for the insurance area, -1 for none), the touch-down point and the chip
            // picked up.
            private boolean dragged;
            private int hand = -1;
            private float startX;
            private float startY;
            private Chip chip;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A chip can be picked up only between rounds; during a round the previous state
                // is left as it is.
                if (!blackJack.isGameRunning()) {
                    dragged = false;
                    startX = x;
                    startY = y;
                    chip = null;
                    hand = -1;
                    // The hit test in stage coordinates finds the actor under the finger, and only
                    // a SelectableChip from the chips box starts a pickup.
                    Actor act = stage.hit(event.getStageX(), event.getStageY(), true);
                    if (act instanceof SelectableChip) {
                        chip = ((SelectableChip) act).getChip();
                        imgDraggedChip.clearActions();
                        imgDraggedChip.setPosition((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2f, -imgDraggedChip.getHeight());
                        // The drawable name is built from the chip value cast to int, so a chip
                        // worth 25 uses chip-perspective-25.
                        imgDraggedChip.setDrawable("chip-perspective-" + (int) chip.getAmount());
                        imgDraggedChip.setAlpha(1f);
                    }
                }
                // Always returns true, so the stage keeps sending this touch's drag and up events
                // even when no chip was picked.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (chip != null) {
                    // A move of more than 10 on either axis from the touch-down point starts a
                    // drag. After that, dragged stays true, so small moves keep updating the chip.
                    if (dragged || Math.abs(startX - x) > 10f || Math.abs(startY - y) > 10f) {
                        dragged = true;
                        imgDraggedChip.toFront();
                        ((TableGameBottomBar) bottomBar).getChipsBox().setSelectedChip(chip);
                        // The image is centered on the finger horizontally, with its bottom one
                        // chip height above the finger so the finger does not cover it.
                        imgDraggedChip.setPosition(x - imgDraggedChip.getWidth() / 2f, imgDraggedChip.getHeight() + y);
                        // The target is sampled one chip height above the finger, at the image's
                        // lower edge, so the drop lands where the chip is seen. Only the exact box
                        // actors and the highlight match.
                        Actor act = stage.hit(event.getStageX(), event.getStageY() + imgDraggedChip.getHeight(), true);
                        if (act == betBoxes[0]) {
                            hand = 0;
                        } else if (act == betBoxes[1]) {
                            hand = 1;
                        } else if (act == betBoxes[2]) {
                            hand = 2;
                        } else if (act == imgInsurance) {
                            hand = 3;
                        } else {
                            hand = -1;
                        }
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Seats 0 to 2 place a bet. Target 3 (the insurance area) and -1 fall through, so
                // dropping on the insurance area places no bet.
                if (hand >= 0 && hand < 3) {
                    betOnHand(chip, hand);
                    hand = -1;
                    // The fade runs first, and only then does the chip return to its parked spot,
                    // so it never visibly slides back after a bet.
                    imgDraggedChip.addAction(sequence(fadeOut(0.5f), moveTo((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2f, -imgDraggedChip.getHeight())));
                } else if (imgDraggedChip.getAlpha() == 1f) {
                    // Alpha 1 means a chip was picked up at the last touch-down and not dropped on
                    // a box, so it slides back below the screen over 0.2.
                    imgDraggedChip.addAction(moveTo((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2f, -imgDraggedChip.getHeight(), 0.2f));
                }
            }
        });
    }

    public void deal() {
        // The total bet across all boxes must be covered by the credits before any per-box limit
        // is checked.
        if (blackJack.getBet() > CasinoGame.user.getCredits()) {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
        } else {
            float minBet = blackJack.getMinBet();
            float maxBet = blackJack.getMaxBet();
            boolean tooLess = false;
            boolean tooMuch = false;
            // The loop stops at the first box out of range. Empty boxes are skipped for the
            // minimum but still compared with the maximum; with a minimum of 10, a box holding 5
            // sets tooLess.
            for (BlackJackBetBox betBox : betBoxes) {
                if (betBox.getBetAmount() > 0 && betBox.getBetAmount() < minBet) {
                    tooLess = true;
                    break;
                } else if (betBox.getBetAmount() > maxBet) {
                    tooMuch = true;
                    break;
                }
            }
            // This check comes before the range flags, so with no bets at all the bet-first toast
            // wins.
            if (blackJack.getBet() <= 0) {
                Screens.ui.showToast(Language.get("bet_first"));
            } else if (tooLess) {
                Screens.ui.showToast(Language.get("bet_min_thing", minBet, Language.get("bet_box")));
            } else if (tooMuch) {
                Screens.ui.showToast(Language.get("bet_max_thing", maxBet, Language.get("bet_box")));
            } else {
                //Clear last win text
                ((TableGameBottomBar) bottomBar).setWinAmount(0);
                ((BlackJackBottomBar) bottomBar).showGameButtons();
                // d counts first-round cards and k counts second-round cards; each card is drawn
                // 0.3 after the previous one.
                int i, d = 0, k = 0, activePlayer = 0;
                // Read from hand 0 before dealing and passed to handleNextPlayers as the starting
                // split hand.
                int activeSplitHand = blackJack.getHand(activePlayer).getActiveSplitHand();
                // The returned array holds the seat hands followed by the croupier's hand as its
                // last element; a seat hand with value 0 is treated as an empty seat.
                BlackJackHand[] hands = blackJack.deal();
                for (i = 0; i < hands.length; i++) {
                    if (i < hands.length - 1) {
                        if (hands[i].getHandValue() == 0) {
                            betBoxes[i].setHand(null);
                        } else {
                            // The first seat that has cards is taken as the expected active
                            // player.
                            if (d == 0) {
                                activePlayer = i;
                            }
                            betBoxes[i].setHand(hands[i]);
                            betBoxes[i].drawCard(0.3f * d);
                            d++;
                        }
                    } else {
                        // The croupier's first card comes after the first card of every seat.
                        croupier.setHand(hands[i]);
                        croupier.drawCard(0.3f * d);
                        d++;
                    }
                }
                //Deal the second card to every playing hand
                for (i = 0; i < betBoxes.length; i++) {
                    // Same seat order as the first pass. With seats 0 and 2 playing, first cards
                    // fall at 0 and 0.3, the croupier's at 0.6 (d = 3), second cards at 0.9 and
                    // 1.2 (k = 2), the hidden croupier card at 1.5 and the first turn at 1.8.
                    if (hands[i].getHandValue() > 0) {
                        betBoxes[i].drawCard(0.3f * (d + k));
                        k++;
                        if (hands[i].isBlackJack()) {
                            // k has already been incremented here, so a blackjack hand closes 0.6
                            // after its second card, e.g. at 1.5 for a second card at 0.9.
                            betBoxes[i].closeHand(0.3f * (d + k) + 0.3f);
                        }
                    }
                }
                croupier.drawHiddenCard(0.3f * (d + k));
                refresh(true);
                // Lets handleNextPlayers move past seats the model already finished at the deal,
                // such as a blackjack.
                handleNextPlayers(0.3f * (d + k + 1), activePlayer, activeSplitHand);
                //Play NextPlayer sound and ask for insurance
                if (activePlayer == blackJack.getActivePlayer()) {
                    betBoxes[activePlayer].setActive(0.3f * (d + k + 1), 0);
                    askForInsurance(activePlayer, 0.3f * (d + k + 1));
                    ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(0.3f * (d + k + 1), false, false,
                            !blackJack.getHand(activePlayer).canDouble(0), !blackJack.getHand(activePlayer).canSplit(0));
                    Tween.call(soundNextPlayerCallback).delay(0.3f * (d + k + 1)).start(CasinoGame.tweenManager);
                }
            }
        }
    }

    /**
     * hit() disables double and split at once; handleNextPlayers re-enables buttons according to
     * the hand's canDouble and canSplit.
     */
    public void hit() {
        hideInsuranceDialog();
        int activePlayer = blackJack.getActivePlayer();
        // Index 3 is the croupier's, so player actions are ignored once all seats are done.
        if (activePlayer < 3) {
            // The split hand is read before the model acts, so handleNextPlayers can tell whether
            // the action moved on to the next split hand.
            int i = blackJack.getHand(activePlayer).getActiveSplitHand();
            blackJack.hit();
            betBoxes[activePlayer].drawCard(0);
            ((BlackJackBottomBar) bottomBar).getDoubleButton().setDisabled(true);
            ((BlackJackBottomBar) bottomBar).getSplitButton().setDisabled(true);
            handleNextPlayers(0, activePlayer, i);
        }
    }

    public void stay() {
        hideInsuranceDialog();
        int activePlayer = blackJack.getActivePlayer();
        if (activePlayer < 3) {
            int i = blackJack.getHand(activePlayer).getActiveSplitHand();
            blackJack.stay();
            // The value returned by closeHand is used as the delay before the next turn is
            // scheduled.
            float delay = betBoxes[activePlayer].closeHand(0);
            handleNextPlayers(delay, activePlayer, i);
        }
    }

    public void doubleBet() {
        hideInsuranceDialog();
        int activePlayer = blackJack.getActivePlayer();
        if (activePlayer < 3) {
            int i = blackJack.getHand(activePlayer).getActiveSplitHand();
            // Doubling adds a stake equal to the current split hand's bet, so that bet must be
            // covered by the credits.
            if (blackJack.getHand(activePlayer).getBet(i) > CasinoGame.user.getCredits()) {
                Screens.ui.showDialog(DialogType.NO_MORE_COINS);
            } else {
                blackJack.doubleBet();
                float delay = betBoxes[activePlayer].doubleBet(0);
                CasinoGame.audio.playSound(AudioTrack.ChipPlaced);
                refresh(false);
                handleNextPlayers(delay, activePlayer, i);
            }
        }
    }

    public void split() {
        // Three or more split hands block further splits. Unlike the other messages, this toast
        // text is not looked up through Language.
        if (blackJack.getHand(blackJack.getActivePlayer()).getSplitHands() >= 3) {
            Screens.ui.showToast("You can split your hand only 2 times.");
        } else {
            hideInsuranceDialog();
            int activePlayer = blackJack.getActivePlayer();
            if (activePlayer < 3) {
                int i = blackJack.getHand(activePlayer).getActiveSplitHand();
                // A split needs credits for another stake equal to the current split hand's bet,
                // the same rule as doubling.
                if (blackJack.getHand(activePlayer).getBet(i) > CasinoGame.user.getCredits()) {
                    Screens.ui.showDialog(DialogType.NO_MORE_COINS);
                } else {
                    // Animation, sound and refresh run only when the model accepts the split.
                    if (blackJack.split()) {
                        float delay = betBoxes[activePlayer].split(0);
                        CasinoGame.audio.playSound(AudioTrack.ChipPlaced);
                        refresh(false);
                        handleNextPlayers(delay, activePlayer, i);
                    }
                }
            }
        }
    }

    /**
     * Runs after the model has changed. It compares the seat and split hand from before the action
     * with the model's current ones, then schedules split-hand changes, button states, seat
     * closing, the next seat's turn and the croupier's draw, all as offsets added to delay.
     */
    private void handleNextPlayers(float delay, int currentPlayer, int currentSplitHand) {
        int activePlayer = blackJack.getActivePlayer();
        int activeSplitHand = blackJack.getHand(currentPlayer).getActiveSplitHand();
        // Split-hand changes are 0.5 apart; when the split hand did not change this drops to 0.1,
        // so buttons come back quickly after a plain hit.
        float splitDelay = 0.5f;
        // s starts at 1 and ends one past the number of split-hand steps, so later timings follow
        // the last step. One step from split hand 0 to 1 with delay 0 puts nextSplitHand at 0.5
        // and leaves s at 2, so a next seat would start at 1.0.
        int split, s = 1;
        if (currentSplitHand == activeSplitHand) {
            splitDelay = 0.1f;
        }
        ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(true, true, true, true);
        if (currentSplitHand < activeSplitHand) {
            for (split = currentSplitHand; split < activeSplitHand; split++, s++) {
                betBoxes[currentPlayer].nextSplitHand(s * splitDelay + delay);
                if (currentPlayer == activePlayer) {
                    //Enable stand and hit buttons
                    ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(s * splitDelay + delay, false, false,
                            !blackJack.getHand(currentPlayer).canDouble(betBoxes[currentPlayer].getSplitHand()),
                            !blackJack.getHand(currentPlayer).canSplit(betBoxes[currentPlayer].getSplitHand()));
                }
            }
        } else if (currentPlayer == activePlayer) {
            ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(s * splitDelay + delay, false, false,
                    !blackJack.getHand(currentPlayer).canDouble(activeSplitHand),
                    !blackJack.getHand(currentPlayer).canSplit(activeSplitHand));
        }
        //Check for players
        if (currentPlayer < activePlayer || blackJack.getHand(currentPlayer).isBlackJack()) {
            //Check for croupier
            for (int i = 0, player = currentPlayer; player <= activePlayer; player++) {
                // An index past the last seat is the croupier's turn. dealerDraw starts in the
                // slot after the last closed seat, e.g. at base + 0.5 when only seat 0 was closed.
                if (player >= betBoxes.length) {
                    i++;
                    dealerDraw(s * splitDelay + delay + 0.5f * (i - 1));
                } else if (betBoxes[player].getBetAmount() > 0) {
                    if (player == activePlayer) {
                        betBoxes[player].setActive(s * splitDelay + delay + 0.5f * i, -1);
                    } else {
                        // Seats being passed over, including the one that just acted, are closed
                        // in seat order.
                        betBoxes[player].closeHand(s * splitDelay + delay + 0.5f * i);
                    }
                    if (player == activePlayer) {
                        betBoxes[player].setActive(s * splitDelay + delay + 0.5f * i, 0);
                        //Enable stand and hit buttons
                        ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(s * splitDelay + delay + 0.5f * i, false, false,
                                !blackJack.getHand(player).canDouble(betBoxes[player].getSplitHand()),
                                !blackJack.getHand(player).canSplit(betBoxes[player].getSplitHand()));
                        //Ask for insurance and play NextPlayer sound
                        askForInsurance(player, s * splitDelay + delay + 0.5f * i);
                        // The insurance offer and the next-player sound use the same start time as
                        // the seat's buttons.
                        Tween.call(soundNextPlayerCallback).delay(s * splitDelay + delay + 0.5f * i).start(CasinoGame.tweenManager);
                    }
                    i++;
                }
            }
        }
    }

    private void askForInsurance(int player, float delay) {
        // The model decides whether the seat may insure; the dialog appears only when the delay
        // runs out, through insuranceConfirmCallback.
        if (blackJack.canInsure(player)) {
            Tween.call(insuranceConfirmCallback).delay(delay).start(CasinoGame.tweenManager);
        }
    }

    /**
     * Plays out the croupier's hand. When any hand can still be settled, it then shows each seat's
     * results one after another, and finally it books the win and closes the round.
     */
    private void dealerDraw(float delay) {
        int len, i;
        int d, wd, w, j, win, splitHand;

        ((BlackJackBottomBar) bottomBar).setBlackJackButtonsDisabled(true, true, true, true);
        // drawCard is called 0.4 apart until it returns false, so d ends as the number of calls
        // that returned true.
        for (d = 0; croupier.drawCard(0.4f * d + delay); d++) {
        }
        // The croupier's turn marker comes one 0.4 step after the last card.
        croupier.setActive(0.4f * (d + 1) + delay, -1);

        // A showdown is needed when any seat with a bet has a split hand that is not bust, or
        // holds an insurance bet above 1e-05 rather than exactly 0. When every hand is bust and
        // none is insured, no results are shown.
        boolean showDown = false;
        loop:
        for (i = 0; i < betBoxes.length; i++) {
            if (betBoxes[i].getBetAmount() > 0) {
                len = blackJack.getHand(i).getSplitHands();
                for (j = 0; j < len; j++) {
                    if (!blackJack.getHand(i).isBust(j) || blackJack.getHand(i).getInsuranceBet() > 1e-05f) {
                        showDown = true;
                        break loop;
                    }
                }
            }
        }

        // w counts result slots across all seats in seat order, and each slot lasts 1.5.
        for (w = 0, i = 0; showDown && i < betBoxes.length; i++) {
            if (betBoxes[i].getBetAmount() > 0) {
                len = blackJack.getHand(i).getSplitHands();
                for (j = 0; j < len; j++, w++) {
                    splitHand = j;
                    wd = w;
                    //Set wd value for double delay
                    if (betBoxes[i].getSplitOffset() > 0) {
                        if (--splitHand < 0) {
                            splitHand = len - 1;
                        }
                        if (splitHand == 2) {
                            wd++;
                        } else if (splitHand == 0) {
                            wd--;
                        }
                    } else {
                        //Set split hand order and offset
                        if (len == 3) {
                            if (splitHand == 0) {
                                wd += 2;
                            } else if (splitHand == 1) {
                                wd--;
                            } else if (splitHand == 2) {
                                wd--;
                            }
                        }
                    }
                    // Each split hand is judged against the croupier's hand, which is stored at
                    // index betBoxes.length.
                    win = blackJack.getHand(i).isWinner(splitHand, blackJack.getHand(betBoxes.length).getHandValue(),
                            blackJack.getHand(betBoxes.length).isBlackJack());
                    // Results start one 0.4 step after the croupier's marker and are 1.5 apart.
                    // With d = 2 and delay 1, the marker falls at 2.2 and results at 2.6, 4.1 and
                    // so on.
                    betBoxes[i].endHand(0.4f * (d + 2) + delay + 1.5f * wd, splitHand, win,
                            blackJack.getHand(betBoxes.length).isBlackJack());
                }
            }
        }
        // The win is shown and the round closed 2.25 after the last result starts. With no
        // showdown w is 0, so this runs 0.75 after the point where results would have started; two
        // results with d = 2 and delay 1 end at 6.35.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ((TableGameBottomBar) bottomBar).setWinAmount(blackJack.getWinAmount());
                finishGame();
            }
        }).delay(0.4f * (d + 2) + delay + 1.5f * (w + 0.5f)).start(CasinoGame.tweenManager);
    }

    private void finishGame() {
        // The model's round is closed before refresh, so the refreshed display reflects the
        // finished round.
        blackJack.finishGame();
        refresh(true);
        for (int i = 0; i < betBoxes.length; i++) {
            betBoxes[i].resetBox();
        }
        croupier.resetBox();
        //Show level-up-dialog
        if (CasinoGame.user.isNewLevelUnlocked()) {
            Screens.ui.showDialog(DialogType.LEVEL_UP);
        }
        //Hide game buttons
        ((BlackJackBottomBar) bottomBar).hideGameButtons();
        bottomBar.getPlayButton().setVisible(true);
        // The play button fades in after 0.5 and becomes touchable only once the fade ends, so it
        // cannot be pressed mid-fade.
        bottomBar.getPlayButton().addAction(delay(0.5f, sequence(Actions.fadeIn(0.2f), touchable(Touchable.enabled))));
        ((TableGameBottomBar) bottomBar).getChipsBox().setTouchable(Touchable.enabled);
    }

    private void betOnInsurance(float bet) {
        if (CasinoGame.user.getCredits() < bet) {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
        } else {
            // The seat is read when the player taps yes; every player action hides the dialog, so
            // this is still the seat the offer was made for.
            int activePlayer = blackJack.getActivePlayer();
            betBoxes[activePlayer].betInsurance(bet);
            blackJack.betInsurance(activePlayer, bet);
            refresh(false);
            CasinoGame.audio.playSound(AudioTrack.ChipPlaced);
        }
    }

    private void betOnHand(Chip chip, int hand) {
        // Three checks, in order: the chip alone must be affordable, the box plus the chip must
        // stay within the per-box maximum, and all boxes plus the chip must be affordable. With a
        // maximum of 500, a box at 400 and a chip of 200 gives 600 and the maximum toast.
        if (CasinoGame.user.getCredits() < chip.getAmount()) {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
        } else {
            float maxBet = blackJack.getMaxBet();
            float betAmount = betBoxes[hand].getBetAmount();
            float allBetAmount = 0;
            for (BlackJackBetBox betBox : betBoxes) {
                allBetAmount += betBox.getBetAmount();
            }
            if (chip.getAmount() + betAmount > maxBet) {
                Screens.ui.showToast(Language.get("bet_max_thing", Util.formatCredits(maxBet), Language.get("bet_box")));
            } else if (chip.getAmount() + allBetAmount > CasinoGame.user.getCredits()) {
                Screens.ui.showDialog(DialogType.NO_MORE_COINS);
            } else {
                betBoxes[hand].bet(chip);
                // The two calls differ only in the second flag, chosen by whether this box was
                // empty before the chip.
                if (betAmount == 0) {
                    ((TableGameBottomBar) bottomBar).setButtonsDisabled(false, true, false);
                } else {
                    ((TableGameBottomBar) bottomBar).setButtonsDisabled(false, false, false);
                }
                // deal() reads the per-box amounts from the boxes and the total from the model, so
                // both must be updated.
                blackJack.bet(hand, chip.getAmount());
                refresh(false);
                CasinoGame.audio.playSound(AudioTrack.ChipPlaced);
            }
        }
    }

    public void clearBets(boolean sound) {
        // Bets are left alone during a round or when nothing is bet, but refresh runs in every
        // case.
        if (!blackJack.isGameRunning() && blackJack.getTotalBet() > 0) {
            blackJack.clearBets();
            for (int i = 0; i < betBoxes.length; i++) {
                betBoxes[i].clearBet();
            }
            ((TableGameBottomBar) bottomBar).setButtonsDisabled(true, false, true);
            if (sound) {
                CasinoGame.audio.playSound(AudioTrack.ChipSlide, 0.3f);
            }
        }
        refresh(false);
    }

    public void clearLastBets() {
        // The remembered last bets are forgotten only when every box is empty; a single box with a
        // current bet keeps all of them.
        boolean clear = true;
        for (BlackJackBetBox betBox : betBoxes) {
            if (betBox.getBetAmount() > 0) {
                clear = false;
            }
        }
        if (clear) {
            for (BlackJackBetBox betBox : betBoxes) {
                betBox.clearLastBet();
            }
        }
    }

    public void setLastBets(float delay) {
        // Replaces the current bets with each box's last bet, zeros included, when their sum is
        // affordable. Per-box limits are not checked here; deal() checks them before a round
        // starts.
        float amount = 0;
        for (BlackJackBetBox betBox : betBoxes) {
            amount += betBox.getLastBetAmount();
        }
        if (amount <= CasinoGame.user.getCredits()) {
            blackJack.clearBets();
            for (int i = 0; i < betBoxes.length; i++) {
                blackJack.bet(i, betBoxes[i].getLastBetAmount());
                betBoxes[i].setLastBet(delay);
            }
            refresh(false);
            ((TableGameBottomBar) bottomBar).setButtonsDisabled(false, true, false);
            CasinoGame.audio.playSound(AudioTrack.ChipSlide, 0.3f);
        } else {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
        }
    }

    @Override
    public void willShow() {
        super.willShow();
        // Bets are cleared before the last bets, so clearLastBets finds empty boxes and forgets
        // them, unless a round is still running and clearBets left the bets in place.
        clearBets(false);
        clearLastBets();
        ((TableGameBottomBar) bottomBar).setButtonsDisabled(true, true, true);
        ((TableGameBottomBar) bottomBar).getChipsBox().setTouchable(Touchable.enabled);
        CasinoGame.audio.playMusic(AudioTrack.BlackJackBackground, true, 0.5f);
    }

    @Override
    public void didShow() {
        super.didShow();
        Screens.ui.showToast(Language.get("make_bets"), 1.5f);
    }

    @Override
    public void willHide() {
        super.willHide();
        for (int i = 0; i < 3; i++) {
            betBoxes[i].reset();
        }
        croupier.reset();
        // Leaving the screen also ends the round in the model, not just in the boxes.
        blackJack.finishGame();
        imgDraggedChip.toFront();
        CasinoGame.audio.stopMusic(AudioTrack.BlackJackBackground);
    }

    @Override
    public GameType getGameType() {
        return GameType.BlackJack;
    }
}
