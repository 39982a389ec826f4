/*
 * A card widget: a card image with a hold or win indicator drawn over it, turning between back and
 * face with a squash animation and showing the hold mark only once a turn is done. The owner sets
 * the code with setCard, calls rotate to turn it, switchHold when tapped and setWin after scoring,
 * and input listeners go to the card image.
 */
package com.elvenex.casino.game.videopoker;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.ui.actions.Actions;

public class VideoPokerCard extends Table {

    /**
     * Full turn time; the squash and the unsquash each take half.
     */
    private static final float ROTATE_DURATION = 0.15f;

    private final Image imgCard;
    private final Image imgIndicator;

    private String card;

    /**
     * Toggled by each turn, not set directly.
     */
    private boolean showFront;
    private boolean hold;
    /**
     * Pending hold change, applied in draw() once the card image has no running actions.
     */
    private boolean updateHold;

    public VideoPokerCard(CasinoGame game) {
        super(game);

        setTransform(true);

        imgCard = new Image(game, "card-large_back-blue");
        imgIndicator = new Image(game, "videopoker-hold");
        // Disabled so taps on the indicator reach the card image below, where listeners sit.
        imgIndicator.setTouchable(Touchable.disabled);

        addActor(imgCard);
        addActor(imgIndicator);

        // Hidden until a hold or win is shown.
        imgIndicator.setAlpha(0);
    }

    public void resize(float width, boolean animated) {
        // Keeps the drawable's aspect ratio: a 100 by 140 drawable at width 50 gives height 70.
        float height = (width / imgCard.getDrawable().getMinWidth()) * imgCard.getDrawable().getMinHeight();

        if (animated) {
            // Stops running animations, including an unfinished turn, before the 0.5 s resize.
            clearActions();
            imgCard.clearActions();

            addAction(Actions.sizeTo(width, height, 0.5f));

            float cardWidth = width;
            float cardHeight = (cardWidth / imgCard.getDrawable().getMinWidth()) * imgCard.getDrawable().getMinHeight();

            // centerOrigin runs after the resize so later turns scale around the new middle.
            imgCard.addAction(Actions.sequence(Actions.parallel(
                Actions.moveTo((width - cardWidth) / 2, (height - cardHeight) / 2),
                Actions.sizeTo(cardWidth, cardHeight, 0.5f)
            ), Actions.centerOrigin()));

            // The indicator is 70% of the card width, centered over the card.
            float indicatorWidth = cardWidth * 0.7f;
            float indicatorHeight = (indicatorWidth / imgIndicator.getDrawable().getMinWidth()) * imgIndicator.getDrawable().getMinHeight();

            imgIndicator.addAction(Actions.parallel(Actions.moveTo((width - indicatorWidth) / 2, imgCard.getY() + (height - indicatorHeight) / 2), Actions.sizeTo(indicatorWidth, indicatorHeight, 0.5f)));
        } else {
            setSize(width, height);

            imgCard.setWidth(width, true);
            imgCard.setPosition((getWidth() - imgCard.getWidth()) / 2, (getHeight() - imgCard.getHeight()) / 2);
            // Origin at the center so the x-scale turn collapses toward the middle.
            imgCard.centerOrigin();

            float indicatorWidth = width * 0.7f;
            imgIndicator.setWidth(indicatorWidth, true);
            imgIndicator.setPosition((getWidth() - imgIndicator.getWidth()) / 2, imgCard.getY() + (imgCard.getHeight() - imgIndicator.getHeight()) / 2);
        }
    }

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run toggles the face, so two rotates show the back again; setCard must have
            // been called before the front shows.
            showFront = !showFront;
            imgCard.setDrawable(showFront ? "card-large_" + card : "card-large_back-blue");
        }
    };

    private final Runnable turnSoundRunnable = new Runnable() {
        @Override
        public void run() {
            CasinoGame.audio.playSound(AudioManager.AudioTrack.VideoPokerTurn);
        }
    };

    /**
     * Waits delay seconds, squashes to zero width over 0.075 s, swaps the face at the thinnest
     * point and expands again; with sound the turn sound plays first.
     */
    public void rotate(float delay, boolean sound) {
        if (sound) {
            imgCard.addAction(Actions.delay(delay, Actions.sequence(Actions.run(turnSoundRunnable), Actions.scaleTo(0, 1, ROTATE_DURATION / 2), Actions.run(turnRunnable), Actions.scaleTo(1, 1, ROTATE_DURATION / 2))));
        } else {
            imgCard.addAction(Actions.delay(delay, Actions.sequence(Actions.scaleTo(0, 1, ROTATE_DURATION / 2), Actions.run(turnRunnable), Actions.scaleTo(1, 1, ROTATE_DURATION / 2))));
        }
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCard() {
        return card;
    }

    public boolean isFrontShown() {
        return showFront;
    }

    public void hideIndicator() {
        imgIndicator.clearActions();

        imgIndicator.addAction(Actions.fadeOut(0.2f));
    }

    public boolean isHold() {
        return hold;
    }

    /**
     * Only flags the change; the indicator updates in draw() after any turn ends.
     */
    public void switchHold() {
        hold = !hold;
        updateHold = true;
    }

    public void setWin(boolean win) {
        imgIndicator.clearActions();

        // A win blinks the win image twice, 0.9 s per blink, then leaves it shown.
        if (win) {
            imgIndicator.setDrawable("videopoker-win");
            imgIndicator.addAction(Actions.sequence(Actions.stoppableRepeat(2, Actions.sequence(Actions.fadeIn(0.05f), Actions.delay(0.4f), Actions.fadeOut(0.05f), Actions.delay(0.4f))), Actions.fadeIn(0.05f)));
        } else {
            imgIndicator.addAction(Actions.fadeOut(0.2f));
            // A non-winning card also loses its hold.
            hold = false;
        }
    }

    @Override
    public boolean addListener(EventListener listener) {
        // Listeners go on the card image, so only touches on the image fire them.
        return imgCard.addListener(listener);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Update the hold indicator once the card has finished turning
        if (updateHold) {
            // Waits for the card image's actions, such as a turn, to finish before showing or
            // hiding the hold mark.
            if (imgCard.getActions().size == 0) {
                updateHold = false;

                imgIndicator.clearActions();
                imgIndicator.setDrawable("videopoker-hold");
                imgIndicator.setAlpha(hold ? 1 : 0);
            }
        }
    }
}
