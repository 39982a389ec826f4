/*
 * Animates the croupier's cards on the blackjack table. drawHiddenCard places a face-down image.
 * drawCard turns that image over into the second card when the card counter reaches 1. Later cards
 * are drawn by the parent box, and the hand closes after the last one. updateValueLabel fills each
 * value label with a soft total, bust, black jack or a plain total.
 */
package com.elvenex.casino.game.blackjack;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.util.Language;

public class BlackJackCroupierBox extends BlackJackBetBox {


  private Image imgHiddenCard;
  /**
   * One shared callback plays the flip sound whenever a tween fires it.
   */
  private final TweenCallback soundFlipCallback = new TweenCallback() {

    @Override
    public void onEvent(int type, BaseTween<?> source) {
      CasinoGame.audio.playSound(AudioManager.AudioTrack.CardFlip);
    }
  };


  public BlackJackCroupierBox(final CasinoGame game, int nr) {
    super(game, nr);
  }

  @Override
  public void resetBox() {
    super.resetBox();

    if(imgHiddenCard != null) {
      // Fades the face-down image out, removes it from the stage and returns it to the image pool.
      imgHiddenCard.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor(),
          Actions.freePool(CasinoGame.pools.image)));
    }
  }


  @Override
  public boolean drawCard(float delay) {

    // Returns false once every card of the current hand has been animated.
    if(card >= hand.getCards(splitHand).size)
      return false;

    // The croupier's last card, when it is not the second one: the hand closes one second later,
    // and the lose sound plays if the hand is bust.
    if(card > 1 && card == hand.getCards(splitHand).size-1) {

      if(super.drawCard(delay)) {

        closeHand(delay+1f);

        if(hand.isBust())
          Tween.call(loseSoundCallback).delay(delay+1f).start(CasinoGame.tweenManager);

      } else
        return false;

      // draw hidden croupier card
    } else if(card == 1) {

      // Turns the face-down image over: it shrinks to zero width, swaps to the real card, grows
      // back and slides into the next slot.
      Tween.call(soundFlipCallback).delay(delay).start(CasinoGame.tweenManager);

      final Vector2 vec = getNextCardPosition(card, splitHand);
      final String c = "card-small_"+hand.getCards(splitHand).get(card);

      imgHiddenCard.addAction(Actions.delay(delay, Actions.sequence(
          Actions.scaleTo(0f, 1f, 0.1f),
          Actions.run(new Runnable() {
            @Override
            public void run() {
              imgHiddenCard.setDrawable(c);
            }
          }),
          Actions.scaleTo(1f, 1f, 0.1f),
          Actions.moveTo(vec.x, vec.y, 0.2f, Interpolation.sine))));

      // The list is indexed from the end by split hand, so the turned card joins the current
      // hand's images.
      cards.get(cards.size-1 - splitHand).add(imgHiddenCard);

      card++;
      updateValueLabel(delay, splitHand, true);

      // Closes the hand on blackjack or once the value of the cards shown so far is at least 17. A
      // negative value marks a soft total, hence the absolute value.
      if(hand.isBlackJack() || Math.abs(hand.getHandValue(splitHand, card)) >= 17)
        closeHand(delay+1f);

    } else
      return super.drawCard(delay);

    return true;
  }

  @Override
  protected void updateValueLabel(float delay, int splitHand, boolean soft) {

    // Shifts the label update 0.2s later, matching the card's slide time.
    delay += 0.2f;

    for(int i=0;i<valueLabels.size;i++) {

      Label label = valueLabels.get(i);

      String background = "blackjack-hand-indicator";
      String text;

      // While cards are still to be shown, the label shows the value of only the first card-count
      // cards. A negative value means that total is soft.
      if (card < hand.getCards().size) {

        boolean s = false;
        int value = hand.getHandValue(splitHand, card);

        if(value < 0)
          s = true;

        value = Math.abs(value);

        if(soft && s)
          text = Language.getUpperCase("soft")+" "+value;
        else
          text = ""+value;

      } else if (hand.isBust(i)) {

        text = Language.getUpperCase("bust");
        background = "blackjack-hand-indicator-red";

      } else if (hand.isBlackJack()) {

        text = Language.getUpperCase("black_jack");
        background = "blackjack-hand-indicator-green";

      } else if (soft && hand.isSoft(i)) {

        text = Language.getUpperCase("soft")+" "+hand.getHandValue(i);

      } else {

        text = "" + hand.getHandValue(i);

        // Plain totals turn green only after more than one card has been shown.
        if (card > 1)
          background = "blackjack-hand-indicator-green";
      }

      ((Table)label.getParent()).addAction(Actions.delay(delay, Actions.tableBackground(background, false)));
      label.addAction(Actions.delay(delay, Actions.labelText(text)));
    }
  }


  public void drawHiddenCard(float delay) {

    // Must run before drawCard reaches card 1, because that step animates this image.
    imgHiddenCard = CasinoGame.pools.image.obtain();
    imgHiddenCard.setDrawable("card-small_back-blue");
    imgHiddenCard.setWidth(cardWidth, true);
    imgHiddenCard.centerOrigin();
    imgHiddenCard.setPosition(croupierX, croupierY);

    Vector2 vec = getNextCardPosition(0, splitHand);

    // Slides the card toward the box centre, shifted by the current card count, at the height of
    // the first card slot.
    imgHiddenCard.addAction(Actions.delay(delay, Actions.moveTo(getBoxCenterX()+card, vec.y, 0.2f)));

    Screens.blackJackGameScreen.stage.addActor(imgHiddenCard);

    Tween.call(dealSoundCallback).delay(delay).start(CasinoGame.tweenManager);
  }
}
