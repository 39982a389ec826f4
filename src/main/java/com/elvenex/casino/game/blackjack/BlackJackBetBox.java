/*
 * Animates one blackjack betting spot on the game stage: its bet and split chip piles, an
 * insurance pile, the card images of each hand and a small value table per hand that can pulse to
 * mark the hand in play. Card values and the bust, soft and blackjack states come from the
 * BlackJackHand given to setHand, which must be set before drawCard, split, closeHand, doubleBet,
 * nextSplitHand or endHand runs. Those methods take a delay and queue scene2d actions and tween
 * callbacks at that offset, so that moves, label changes and sounds play in step; several of them
 * return the delay at which the next step may begin. The per-hand lists cards, valueLabels and
 * chipPiles are mostly read in reverse, with hand i at size-1-i, shifted by splitOffset after a
 * split on a later hand. Actors are taken from CasinoGame.pools and handed back by freePool
 * actions once they have faded or moved away.
 */
package com.elvenex.casino.game.blackjack;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.Chip;
import com.elvenex.casino.game.ChipPile;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.ui.actions.StoppableRepeatAction;
import com.elvenex.casino.util.Language;

public class BlackJackBetBox extends Table {

	/**
	 * Side length passed to setup for every new pile, fixed at class load as 5% of the screen
	 * width; on a 1280-pixel-wide screen that is 64.
	 */
	private static final float CHIP_PILE_SIZE = Gdx.graphics.getWidth() * 0.05f;

	/**
	 * Shift added to the reversed hand index (size-1-splitHand), so that after split runs on a
	 * hand past the first, the current hand maps to the newly appended list; split, nextSplitHand
	 * and both resets set it back.
	 */
	private int splitOffset;
	/**
	 * Keeps the splitHand at which such a later split happened, or 0 if none; unlike splitOffset
	 * it stays set until a reset, and drawCard, doubleBet and endHand use it to choose between two
	 * index schemes.
	 */
	private int splitOffset2;

	/**
	 * Tween callbacks that each play one sound; they are started with Tween.call(...).delay(d) so
	 * that the sound fires when the matching animation reaches that moment.
	 */
	protected final TweenCallback dealSoundCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			CasinoGame.audio.playSound(AudioManager.AudioTrack.CardDeal);
		}
	};

	protected final TweenCallback winSoundCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			CasinoGame.audio.playSound(AudioManager.AudioTrack.BlackJackWin);
		}
	};

	protected final TweenCallback standOffSoundCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			CasinoGame.audio.playSound(AudioManager.AudioTrack.BlackJackStandOff);
		}
	};

	protected final TweenCallback loseSoundCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			CasinoGame.audio.playSound(AudioManager.AudioTrack.BlackJackLose);
		}
	};

	/**
	 * Used by closeHand when it slides a finished hand's cards together.
	 */
	protected final TweenCallback slideSoundCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			CasinoGame.audio.playSound(AudioManager.AudioTrack.CardSlide, 0.3f);
		}
	};

	/**
	 * One image list per hand; the list for the original hand is made up front, and split appends
	 * one for each new hand.
	 */
	protected final Array<Array<Image>> cards = new Array<Array<Image>>();
	/**
	 * The first pile is the main bet that getBetAmount reports; split adds a cloned pile for each
	 * new hand.
	 */
	protected final Array<ChipPile> chipPiles = new Array<ChipPile>();
	/**
	 * Made by betInsurance on first use; null while no insurance is placed.
	 */
	protected ChipPile insurancePile;
	/**
	 * One label per hand, each inside its own pooled table on the stage, which callers reach
	 * through getParent; reset and the setActive callback both lock on this list.
	 */
	protected final Array<Label> valueLabels = new Array<Label>();

	/**
	 * Seat number; 0, 1 and 2 pick the per-seat offsets in the position helpers, and any other
	 * value falls through every branch.
	 */
	protected final int nr;
	/**
	 * Index of the hand now being played, as BlackJackHand counts hands.
	 */
	protected int splitHand;
	/**
	 * Last hand that closeHand handled; -1 means none, so each hand is closed at most once.
	 */
	protected int lastHandClosed  = -1;
	protected BlackJackHand hand;
	/**
	 * Index of the next card of the current hand to animate, compared with
	 * hand.getCards(splitHand).size in drawCard.
	 */
	protected int card;

	final float cardWidth;
	final float cardHeight;
	/**
	 * Deal origin above the top edge of the screen; cards start here and lost chips are sent here.
	 */
	final float croupierX;
	final float croupierY;

	/**
	 * Off-screen point below the bottom edge, where chip piles enter from and return to.
	 */
	private final float playerX;
	private final float playerY;

	
	/**
	 * Collects the chips of the current bet so that setLastBet can place the same bet again; it is
	 * taken from the pool here, but this class never adds it to the stage.
	 */
	protected final ChipPile lastBet;
	
	public BlackJackBetBox(CasinoGame game, int nr) {
		super(game);

		this.nr = nr;

		// Height keeps the aspect of the card-small_AC drawable: on a 1280-wide screen the width
		// is 80.64, and for a 100 by 140 drawable the height would be 112.9.
		cardWidth = Gdx.graphics.getWidth() * 0.063f;
		Drawable drawable = CasinoGame.skin.getDrawable("card-small_AC");
		cardHeight = cardWidth / drawable.getMinWidth() * drawable.getMinHeight();

		croupierX = Gdx.graphics.getWidth() * 0.5f;
		// Adding cardHeight puts the deal point a full card above the top edge.
		croupierY = Gdx.graphics.getHeight() + cardHeight;

		playerX = Gdx.graphics.getWidth() * 0.5f;
		playerY = -Gdx.graphics.getHeight() * 0.1f;

		lastBet = CasinoGame.pools.chipPile.obtain();
		lastBet.reset();
		lastBet.setup(CHIP_PILE_SIZE);
		
		// Starts with one hand so that the index size-1-splitHand resolves to the original hand.
		cards.add(new Array<Image>());
		valueLabels.add(createValueLabel());
	}

	@Override
	public void reset() {
		splitHand = 0;
		splitOffset = 0;
		splitOffset2 = 0;
		card = 0;
		lastHandClosed = -1;
		cards.clear();
		cards.add(new Array<Image>());
		chipPiles.clear();
		insurancePile = null;
		// Locked because setActive walks valueLabels under the same monitor from a tween callback.
		synchronized (valueLabels) {
			valueLabels.clear();
			valueLabels.add(createValueLabel());
		}
	}

	/**
	 * Clears the box between rounds; the counters always reset, but the fade-out of cards, piles
	 * and labels and the clearing of the lists happen only while the blackjack screen is current.
	 */
	public void resetBox() {
		splitHand = 0;
		splitOffset = 0;
		splitOffset2 = 0;
		card = 0;
		lastHandClosed = -1;


		if (Screens.getCurrentScreen() == Screens.blackJackGameScreen) {

			for (int i = 0; i < cards.size; i++) {
				for (Image card : cards.get(i)) {
					// Each card fades over 0.5 s, then leaves the stage, then is returned to the
					// image pool.
					card.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor(), Actions.freePool(CasinoGame.pools.image)));
				}
			}

			cards.clear();
			cards.add(new Array<Image>());

			for (ChipPile pile : chipPiles) {
				pile.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor(), Actions.freePool(CasinoGame.pools.chipPile)));

			}
			chipPiles.clear();

			if (insurancePile != null) {
				insurancePile.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor(), Actions.freePool(CasinoGame.pools.chipPile)));
				insurancePile = null;
			}

			for (Label label : valueLabels) {
				// The label's table goes back to the table pool and the label to the label pool,
				// both at the end of the 0.5 s fade.
				label.getParent().addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor(), Actions.freePool(CasinoGame.pools.table)));
				label.addAction(Actions.delay(0.5f, Actions.freePool(CasinoGame.pools.label)));
			}

			valueLabels.clear();

			// A new value label is made only at 0.51 s, after those fade sequences end; until then
			// valueLabels is empty.
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int i, BaseTween<?> baseTween) {
					valueLabels.add(createValueLabel());
				}
			}).delay(0.51f).start(CasinoGame.tweenManager);

			
		}
	}

	/**
	 * Adds one chip to the main pile, creating that pile at the player point if there is none.
	 */
	public void bet(Chip chip) {
		ChipPile pile;
		if (chipPiles.size > 0) {
			pile = chipPiles.first();
		} else {
			pile = getNewChipPile();
		}

		// When the pile holds nothing yet, it is snapped to the box center at once and any queued
		// move is dropped, instead of sliding in from below.
		if (getBetAmount() == 0) {
			pile.clearActions();
			pile.setPosition(getBoxCenterX() - pile.getWidth() / 2, getBoxCenterY() - pile.getHeight() / 2);
			pile.toFront();
		}
		
		// clearLastBets runs before the chip is recorded, so whatever it clears cannot include
		// this chip.
		Screens.blackJackGameScreen.clearLastBets();
		
		pile.addChip(chip);
		lastBet.addChip(chip);
	}

	/**
	 * The insurance pile is created once and slides from the player point to the seat's insurance
	 * spot in 0.3 s; later calls only add the chips that Chip.getChips returns for bet.
	 */
	public void betInsurance(float bet) {
		if (insurancePile == null) {
			insurancePile = CasinoGame.pools.chipPile.obtain();
			insurancePile.reset();
			insurancePile.setup(CHIP_PILE_SIZE);
			insurancePile.setPosition(playerX, playerY);
			// The shared vector from getInsurancePosition is read right away, before any other
			// position call can overwrite it.
			Vector2 vec = getInsurancePosition();
			insurancePile.addAction(Actions.moveTo(vec.x, vec.y, 0.3f, Interpolation.sine));
			Screens.blackJackGameScreen.stage.addActor(insurancePile);
		}

		insurancePile.addChips(Chip.getChips(bet));
	}

	/**
	 * Slides the insurance pile back to the player point, then frees and removes it; the field is
	 * nulled at once, so getInsuranceBetAmount reports 0 immediately.
	 */
	public void clearInsuranceBet() {
		if (insurancePile != null) {
			insurancePile.addAction(Actions.sequence(Actions.moveTo(playerX, playerY, 0.3f, Interpolation.sine), Actions.freePool(CasinoGame.pools.chipPile), Actions.removeActor()));
			insurancePile = null;
		}
	}

	/**
	 * Sends the first pile back to the player point and frees it, then empties chipPiles so that
	 * getBetAmount returns 0.
	 */
	public void clearBet() {
		if (chipPiles.size > 0) {
			chipPiles.first().addAction(Actions.sequence(Actions.moveTo(playerX, playerY, 0.3f, Interpolation.sine), Actions.freePool(CasinoGame.pools.chipPile), Actions.removeActor()));
			chipPiles.clear();
		}
	}
	
	public void clearLastBet() {
		lastBet.removeAllChips();
	}
	
	/**
	 * Repeats the recorded bet: a new pile gets lastBet's chips and, after delay, slides in 0.2 s
	 * from the player point to the box center; does nothing when lastBet is empty.
	 */
	public void setLastBet(float delay) {
		if (lastBet.getChips().size > 0) {
			ChipPile pile = getNewChipPile();
			pile.addChips(lastBet.getChips());
			pile.clearActions();
			pile.addAction(Actions.delay(delay, Actions.moveTo(getBoxCenterX() - pile.getWidth() / 2, getBoxCenterY() - pile.getHeight() / 2, 0.2f, Interpolation.sine)));
		}
	}

	/**
	 * Takes a pile from the pool, places it at the player point, puts it on the stage and appends
	 * it to chipPiles.
	 */
	private ChipPile getNewChipPile() {
		ChipPile pile = CasinoGame.pools.chipPile.obtain();
		pile.reset();
		pile.setup(CHIP_PILE_SIZE);
		pile.setPosition(playerX, playerY);
		Screens.blackJackGameScreen.stage.addActor(pile);
		chipPiles.add(pile);
		return pile;
	}

	/**
	 * Deals the next card of the current hand that has not been shown yet; it flies from the deal
	 * point to its spot after delay. Returns false when every card is shown or the hand's value
	 * table is off the stage, and true after dealing.
	 */
	public boolean drawCard(float delay) {
		if (card < hand.getCards(splitHand).size) {
			Table table = (Table) valueLabels.get(valueLabels.size - 1 - splitHand + splitOffset).getParent();

			if (table == null) {
				return false;
			}

			// A player box shows its value table only from the second card on, while a
			// BlackJackCroupierBox shows it from the first; the table fades in only while it is
			// still fully transparent, so it fades once per hand.
			if (!(this instanceof BlackJackCroupierBox) && card < 1) {
			 //nop
			} else if (table.getAlpha() <= 0.0001f) {
				Vector2 vec = getValueLabelPosition(splitHand - splitOffset);
				table.setPosition(vec.x, vec.y);
				table.addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
				table.toFront();
			}

			Image imgCard = CasinoGame.pools.image.obtain();
			imgCard.reset();
			// The card string from BlackJackHand picks the drawable and also names the image.
			imgCard.setDrawable("card-small_" + hand.getCards(splitHand).get(card));
			imgCard.setWidth(cardWidth, true);
			imgCard.setPosition(croupierX, croupierY);
			imgCard.setName(hand.getCards(splitHand).get(card));
			// The layout slot is splitHand - splitOffset, so after a split on hand 1 the current
			// hand takes slot 0.
			Vector2 vec = getNextCardPosition(card, splitHand - splitOffset);
			imgCard.addAction(Actions.delay(delay, Actions.moveTo(vec.x, vec.y, 0.2f, Interpolation.sine)));
			cards.get(cards.size - 1 - splitHand + splitOffset).add(imgCard);

			Screens.blackJackGameScreen.stage.addActor(imgCard);
			Tween.call(dealSoundCallback).delay(delay).start(CasinoGame.tweenManager);

			card++;

			// A bust player hand is closed 0.4 s after the deal, with the lose sound, and its pile
			// slides to the deal point 0.6 s after the deal.
			if (hand.isBust(splitHand) && !(this instanceof BlackJackCroupierBox)){
				closeHand(delay + 0.4f);
				Tween.call(loseSoundCallback).delay(delay + 0.4f).start(CasinoGame.tweenManager);
				
				ChipPile pile = chipPiles.get(chipPiles.size - 1 - splitHand + splitOffset);
				
				// Two splits made while on hand 0 leave the piles as [original, second clone,
				// first clone] (see split). So with three piles and no later split, hand 0 uses
				// index 1 and hand 1 uses index 2, the swap of the plain index; hand 2 keeps index
				// 0.
				if (splitOffset2 == 0 && chipPiles.size == 3) {
					if (splitHand == 0)
						pile = chipPiles.get(chipPiles.size - 2);
					else if (splitHand == 1)
						pile = chipPiles.get(chipPiles.size - 1);
				}
				
				pile.addAction(Actions.delay(0.6f + delay, Actions.moveTo(croupierX, croupierY, 0.3f, Interpolation.sine)));
			} else {
				// Otherwise the label shows the new value, and the soft prefix is allowed.
				updateValueLabel(delay, splitHand, true);
			}

			return true;
		}
		return false;
	}

	/**
	 * Ends the current hand once. Its cards slide together from 0.4 to 0.2 card widths apart, the
	 * pulse stops, and the value table moves 0.8 card widths right and shows the final value
	 * without the soft prefix; for example, three cards at 0, 0.4w and 0.8w end at 0, 0.2w and
	 * 0.4w. Returns delay plus 0.3 if it acted, or delay unchanged if the hand was already closed.
	 */
	public float closeHand(float delay) {
		if (splitHand != lastHandClosed) {

			lastHandClosed = splitHand;
			int size = cards.get(cards.size - 1 - splitHand + splitOffset).size;
			for (int i = 0; i < size; i++) {
				Image card = cards.get(cards.size - 1 - splitHand + splitOffset).get(i);
				Vector2 vec2 = getNextCardPosition(i, splitHand - splitOffset, cardWidth * 0.2f);
				card.addAction(Actions.delay(delay, Actions.moveTo(vec2.x, vec2.y, 0.2f, Interpolation.sine)));
				card.toFront();
			}

			setActive(delay, -1);
			Table table = (Table) valueLabels.get(valueLabels.size - 1 - splitHand + splitOffset).getParent();
			Vector2 vec = getValueLabelPosition(splitHand - splitOffset);
			table.addAction(Actions.delay(delay, Actions.moveTo(vec.x + cardWidth * 0.8f, vec.y, 0.2f, Interpolation.sine)));

			updateValueLabel(delay, splitHand, false);
			Tween.call(slideSoundCallback).delay(delay).start(CasinoGame.tweenManager);

			delay += 0.3f;
		}
		return delay;
	}

	/**
	 * Deals one card at delay plus 0.3, merges a clone of the hand's pile into it, and closes the
	 * hand at delay plus 0.4. If the card busts, drawCard has already closed the hand at delay
	 * plus 0.7, so closeHand here does nothing and returns delay plus 0.4.
	 */
	public float doubleBet(float delay) {
		drawCard(0.3f + delay);
		ChipPile pile = chipPiles.get(chipPiles.size - 1 - splitHand + splitOffset);
		
		// Same three-pile index swap as in drawCard.
		if (splitOffset2 == 0 && chipPiles.size == 3) {
			if (splitHand == 0)
				pile = chipPiles.get(chipPiles.size - 2);
			else if (splitHand == 1)
				pile = chipPiles.get(chipPiles.size - 1);
		}
		
		ChipPile clone = CasinoGame.pools.chipPile.obtain();
		clone.reset();
		clone.setup(pile);
		// The clone starts at the player point and is merged into the hand's pile with
		// addChipPile.
		clone.setPosition(playerX, playerY);
		Screens.blackJackGameScreen.stage.addActor(clone);
		pile.addChipPile(clone);
		return closeHand(0.4f + delay);
	}

	/**
	 * Splits the current hand: its second card moves to a new list that becomes slot 0, a new
	 * value table is added, the current hand's second card is dealt, and a cloned pile is placed
	 * next to the current pile. Returns delay plus 0.5.
	 */
	public float split(float delay) {
		card = 0;

		// A split on a hand past the first records that hand in both offsets; endHand shows how
		// splitOffset2 changes the mapping.
		if (splitHand > 0) {
			splitOffset = splitHand;
			splitOffset2 = splitHand;
		}

		Vector2 vec = getNextCardPosition(card, 0);
		// The split card becomes the only card of the appended list and slides to the first card
		// spot of slot 0.
		Image imgFirstSplitCard = cards.get(cards.size - 1 - splitHand).removeIndex(1);
		cards.add(new Array<Image>());
		cards.peek().add(imgFirstSplitCard);
		imgFirstSplitCard.addAction(Actions.delay(0.2f + delay, Actions.moveTo(vec.x, vec.y, 0.2f, Interpolation.sine)));
		valueLabels.add(createValueLabel());
		// The new hand, last in valueLabels, is marked active.
		setActive(0.2f + delay, 0);

		// With splitOffset at 0, hand splitHand + 1 resolves to the label before the new one; for
		// one hand split on hand 0 with two labels, the index is 2-1-1 = 0, the original label.
		splitOffset = 0;
		updateValueLabel(0.2f + delay, splitHand + 1, true);

		splitOffset = splitHand;
		Vector2 oldLabelPos = getValueLabelPosition(splitHand + 1);
		valueLabels.get(valueLabels.size - 2 - splitHand).getParent().addAction(Actions.delay(0.2f + delay, Actions.moveTo(oldLabelPos.x, oldLabelPos.y, 0.3f, Interpolation.sine)));
		
		// card is 1 because the current hand keeps one card, so drawCard deals the card at index
		// 1.
		card = 1;
		drawCard(0.5f + delay);

		ChipPile pileNew = CasinoGame.pools.chipPile.obtain();
		pileNew.reset();
		pileNew.setup(chipPiles.get(chipPiles.size - 1));
		pileNew.setPosition(playerX, playerY);
		
		// set followed by insert leaves the current pile at splitHand and the clone just after it;
		// from [A] on hand 0 this gives [A, clone], and a second split on hand 0 gives [A, clone2,
		// clone].
		ChipPile pileOld = chipPiles.get(splitHand);
		chipPiles.set(splitHand, pileNew);
		chipPiles.insert(splitHand, pileOld);
		
		Screens.blackJackGameScreen.stage.addActor(pileNew);
		// Only the new pile moves, to the center of slot 0.
		pileNew.addAction(Actions.delay(delay, Actions.moveTo(getSplitCenterX(0), getSplitCenterY(0), 0.2f, Interpolation.sine)));

		valueLabels.peek().getParent().toFront();

		// The current hand is closed at once when it is bust, counts 21, or is not the hand
		// BlackJackHand reports as active.
		if (hand.isBust(splitHand) || hand.getHandValue(splitHand) == 21 || splitHand != hand.getActiveSplitHand()) {
			closeHand(1f + delay);
		}

		return 0.5f + delay;
	}

	/**
	 * Moves play to the next split hand: the finished hand is closed if it is bust or 21, then the
	 * next hand's second card is dealt at delay and that hand is closed or highlighted.
	 */
	public void nextSplitHand(float delay) {
		if (hand.isBust(splitHand) || hand.getHandValue(splitHand) == 21) {
			// delay - 0.6 schedules the close before the new card is dealt at delay.
			closeHand(delay - 1f + 0.4f);
		}

		splitHand++;
		splitOffset = 0;
		// card is 1 because each split hand already holds its first card.
		card = 1;
		drawCard(delay);
		if (hand.isBust(splitHand) || hand.getHandValue(splitHand) == 21) {
			closeHand(delay);
		} else {
			setActive(delay, splitHand);
		}
	}

	/**
	 * 
	 * @param delay end delay
	 * @param splitHand Split Hand
	 * @param win -1 == lose, 0 == standoff, 1 == win
	 */
	public void endHand(float delay, int splitHand, int win, boolean insuranceWin) {

		String langKey = null;
		String drawable = "blackjack-hand-indicator";
		
		// splitHand is reused as the label index and chipHand is the pile index, both mapped from
		// the caller's hand index.
		int chipHand = splitHand;
		
		// With a single pile, both indexes stay as given. After a later split, labels shift by one
		// with wrap-around; with three hands, 0 goes to 1, 1 to 2 and 2 to 0. Otherwise both
		// indexes are reversed, and with three split hands the pile indexes 1 and 2 swap; for
		// example, hand 0 gives label 2 and pile 1.
		if (chipPiles.size > 1) {
			if (splitOffset2 > 0) {
				splitHand = splitHand + 1;
				if (splitHand >= hand.getSplitHands())
					splitHand = 0;
				
				chipHand = splitHand;
			} else {
				splitHand =  chipPiles.size - 1 - splitHand;
				chipHand = chipPiles.size - 1 - chipHand;
				
				if (hand.getSplitHands() == 3) {
					if (splitHand == 1)
						chipHand = 2;
					else if (splitHand == 2) 
						chipHand = 1;
				}
			}
		}

		// Insurance is settled only for the hand that maps to label 0, and then every later step
		// waits an extra 0.3 s; a winning pile pays through win with factor 2, and a losing one
		// slides to the deal point.
		float insuranceDelay = 0f;
		// Insurance
		if (splitHand == 0 && insurancePile != null && insurancePile.getBetAmount() > 0) {
			insuranceDelay = 0.3f;
			if (insuranceWin) {
				insurancePile.win(0.3f + delay, 2f, true);
			} else {
				insurancePile.addAction(Actions.delay(0.3f + delay, Actions.moveTo(croupierX, croupierY, 0.3f, Interpolation.sine)));
			}
		}
		// A loss sends the pile to the deal point with a red indicator; a stand-off leaves the
		// chips in place; a win pays with factor 2.5 when isBlackJack holds and 2 otherwise, with
		// a green indicator.
		switch (win) {
			case -1: {
				langKey = "lost";
				chipPiles.get(chipHand).addAction(Actions.delay(delay + insuranceDelay + 0.3f, Actions.moveTo(croupierX, croupierY, 0.3f, Interpolation.sine)));
				drawable = "blackjack-hand-indicator-red";
				Tween.call(loseSoundCallback).delay(delay + insuranceDelay + 0.3f).start(CasinoGame.tweenManager);
				break;
			}
			case 0: {
				langKey = "stand_off";
				Tween.call(standOffSoundCallback).delay(delay + insuranceDelay + 0.3f).start(CasinoGame.tweenManager);
				break;
			}
			case 1: {

				langKey = "win";
				if (hand.isBlackJack()) {
					chipPiles.get(chipHand).win(delay + insuranceDelay + 0.3f, 2.5f, true);
				} else {
					chipPiles.get(chipHand).win(delay + insuranceDelay + 0.3f, 2f, true);
				}

				drawable = "blackjack-hand-indicator-green";
				Tween.call(winSoundCallback).delay(delay + insuranceDelay + 0.3f).start(CasinoGame.tweenManager);
				break;
			}
		}

		// The result text and background appear together, and the table pops to 1.5 times its size
		// and back over 0.4 s.
		if (splitHand < valueLabels.size) {
			valueLabels.get(splitHand).addAction(Actions.delay(delay + insuranceDelay + 0.3f, Actions.labelText(Language.getUpperCase(langKey))));
			valueLabels.get(splitHand).getParent().addAction(Actions.sequence(Actions.delay(delay + insuranceDelay + 0.3f),
							Actions.tableBackground(drawable, false), Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine)));
		}
		
		// The pulse stops on all hands 1 s after the result shows.
		setActive(delay + insuranceDelay + 1f, -1);
	}

	/**
	 * Text precedence is bust, then blackjack, then the soft word plus the value only when soft is
	 * true and the hand is soft, else the bare value; a soft 17 shows with the soft word while
	 * dealing and as 17 after closeHand. Text and background change after delay, while the colour
	 * is reset to white at once.
	 */
	protected void updateValueLabel(float delay, int splitHand, boolean soft) {
		final Label label = valueLabels.get(valueLabels.size - 1 - splitHand + splitOffset);
		String text;
		String background = "blackjack-hand-indicator";

		if (hand.isBust(splitHand)) {
			text = Language.getUpperCase("bust");
			background = "blackjack-hand-indicator-red";
		} else if (hand.isBlackJack()) {
			text = Language.getUpperCase("black_jack");
			background = "blackjack-hand-indicator-green";
		} else if (soft && hand.isSoft(splitHand)) {
			text = Language.getUpperCase("soft") + " " + hand.getHandValue(splitHand);
		} else {
			text = String.valueOf(hand.getHandValue(splitHand));
		}

		((Table) label.getParent()).addAction(Actions.delay(delay, Actions.tableBackground(background, false)));
		label.addAction(Actions.delay(delay, Actions.labelText(text)));
		label.setColor(Color.WHITE);
	}

	public void setHand(BlackJackHand hand) {
		this.hand = hand;
	}
	
	/**
	 * Main bet only, read from the first pile; 0 before any bet.
	 */
	public float getBetAmount() {
		return chipPiles.size == 0 ? 0 : chipPiles.first().getBetAmount();
	}
	
	public float getLastBetAmount() {
		return lastBet.getBetAmount();
	}

	public float getInsuranceBetAmount() {
		return insurancePile == null ? 0 : insurancePile.getBetAmount();
	}

	/**
	 * After delay, stops the pulse on every value table and, when hand is 0 or more, resumes it on
	 * the table at index size-1-hand, with no splitOffset shift; -1 only stops. It relies on each
	 * table's first action being the repeat action that createValueLabel adds.
	 */
	public void setActive(float delay, final int hand) {
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int i, BaseTween<?> baseTween) {
				synchronized (valueLabels) {
					for (Label label : valueLabels) {
						// Tables that are detached or have no actions are skipped.
						if (label.getParent() != null && label.getParent().getActions().size > 0)
							((StoppableRepeatAction) label.getParent().getActions().first()).stop();
					}

					if (hand >= 0 && valueLabels.size > 0 && valueLabels.get(valueLabels.size - 1 - hand).getParent() != null &&
									valueLabels.get(valueLabels.size - 1 - hand).getParent().getActions().size > 0)
						((StoppableRepeatAction) valueLabels.get(valueLabels.size - 1 - hand).getParent().getActions().first()).resume();
				}
			}
		}).delay(delay).start(CasinoGame.tweenManager);
	}

	/**
	 * Builds a hidden value table holding a centred label, parks it off-screen and returns the
	 * label; returns null while game resources are not loaded.
	 */
	private Label createValueLabel() {
		if (!Screens.gameLoadingScreen.areResourcesLoaded())
			return null;

		Table tblValue = CasinoGame.pools.table.obtain();
		tblValue.reset();
		tblValue.setTransform(true);
		tblValue.setBackground("blackjack-hand-indicator");
		tblValue.setAlpha(0);
		// 1.9 card widths wide, with a quarter of that width as right padding.
		tblValue.setWidth(cardWidth * 1.9f, true);
		tblValue.setPosition(-tblValue.getWidth(), -tblValue.getHeight());
		tblValue.padRight(tblValue.getWidth() * 0.25f);

		final float xMove = cardWidth * 0.3f;

		// The pulse moves the table 0.3 card widths right and back over 2 s, forever; it starts
		// stopped, and setActive resumes it.
		StoppableRepeatAction valueLabelActiveAction = Actions.stoppableForever(Actions.sequence(Actions.moveBy(xMove, 0, 1f, Interpolation.sine), Actions.moveBy(-xMove, 0, 1f, Interpolation.sine)));
		valueLabelActiveAction.stop();
		tblValue.addAction(valueLabelActiveAction);

		Label lblValue = CasinoGame.pools.label.obtain();
		lblValue.setColor(Color.WHITE);
		lblValue.setAlignment(Align.center);
		tblValue.add(lblValue).expand();
		lblValue.setSizeX(0.4f, 0.35f);

		Screens.blackJackGameScreen.stage.addActor(tblValue);
		return lblValue;
	}

	/**
	 * Slots getSplitHands()-2 and getSplitHands()-3 move off the box center by per-seat fractions
	 * of the width, and every other slot stays centred. For seat 0 with two hands, slot 0 moves
	 * 0.4 widths right; with three hands, slot 1 moves right and slot 0 moves 0.6 widths left.
	 */
	private float getSplitCenterX(int splitHand) {
		float centerX = getBoxCenterX();

		if (nr == 0) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerX += getWidth() * 0.4f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerX -= getWidth() * 0.6f;
			}
		} else if (nr == 1) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerX += getWidth() * 0.7f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerX -= getWidth() * 1.2f;
			}
		} else if (nr == 2) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerX += getWidth() * 0.6f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerX -= getWidth() * 0.6f;
			}
		}

		return centerX;

	}

	/**
	 * Same slot rule as getSplitCenterX, using fractions of the height; seat 2 moves the
	 * getSplitHands()-2 slot down and the -3 slot up.
	 */
	private float getSplitCenterY(int splitHand) {
		float centerY = getBoxCenterY();
		if (nr == 0) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerY += getHeight() * 0.7f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerY -= getHeight() * 0.6f;
			}
		} else if (nr == 1) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerY += getHeight() * 0.25f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerY -= getHeight() * 0.4f;
			}
		} else if (nr == 2) {
			if (hand.getSplitHands() - 2 == splitHand) {
				centerY -= getHeight() * 0.1;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				centerY += getHeight() * 0.85f;
			}
		}

		return centerY;
	}

	/**
	 * Adds a further per-seat nudge to a card or label position in place; seats 0 and 2 also move
	 * every other slot, while seat 1 moves only the two split slots.
	 */
	private void addAdditionalOffset(Vector2 vec, int splitHand) {
		if (nr == 0) {
			if (hand.getSplitHands() - 2 == splitHand) {
				vec.x -= getWidth() * 0.2f;
				vec.y += getHeight() * 0.1f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				vec.x -= getWidth() * 0.4f;
				vec.y -= getHeight() * 0.3f;
			} else {
				vec.x -= getWidth() * 0.2f;
				vec.y += getHeight() * 0.1f;
			}
		} else if (nr == 1) {
			if (hand.getSplitHands() - 2 == splitHand) {
				vec.x += getWidth() * 1.2f;
				vec.y -= getHeight() * 0.1f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				vec.x -= getWidth() * 0.5f;
				vec.y -= getHeight() * 0.2f;
			}
		} else if (nr == 2) {
			if (hand.getSplitHands() - 2 == splitHand) {
				vec.x += getWidth() * 0.85f;
				vec.y -= getHeight() * 0.05f;
			} else if (hand.getSplitHands() - 3 == splitHand) {
				vec.x += getWidth() * 0.8f;
				vec.y += getHeight() * 0.18f;
			} else {
				vec.x += getWidth() * 0.2f;
			}
		}
	}
	
	/**
	 * Default spacing between dealt cards is 0.4 card widths.
	 */
	protected Vector2 getNextCardPosition(int card, int splitHand) {
		return getNextCardPosition(card, splitHand, cardWidth * 0.4f);
	}

	/**
	 * x is the slot center minus cardWidth plus card times cardOffset, and y is the slot center
	 * plus 0.4 card heights; card 2 at 0.4 spacing sits 0.2 widths left of center before the
	 * nudge. Returns the shared CasinoGame.vector, so callers must read it before the next
	 * position call.
	 */
	protected Vector2 getNextCardPosition(int card, int splitHand, float cardOffset) {
		Vector2 vec = CasinoGame.vector;
		vec.set(getSplitCenterX(splitHand) - cardWidth + card * cardOffset, getSplitCenterY(splitHand) + cardHeight * 0.4f);
		addAdditionalOffset(vec, splitHand);
		return vec;
	}

	/**
	 * Places the value table left of the first card by the first table's width and 0.75 card
	 * heights above the slot center; returns the shared vector.
	 */
	private Vector2 getValueLabelPosition(int splitHand) {
		Vector2 vec = CasinoGame.vector;
		
		vec.set(getSplitCenterX(splitHand) - cardWidth - valueLabels.first().getParent().getWidth(), getSplitCenterY(splitHand) + cardHeight * 0.75f);

		addAdditionalOffset(vec, splitHand);
		
		return vec;
	}

	/**
	 * Per-seat spot for the insurance pile, 0.9 box heights above the box center; returns the
	 * shared vector.
	 */
	private Vector2 getInsurancePosition() {
		Vector2 vec = CasinoGame.vector;

		if (nr == 0) {
			vec.set(getBoxCenterX() - getWidth() * 1.1f, getBoxCenterY() + getHeight() * 0.9f);
		} else if (nr == 1) {
			vec.set(getBoxCenterX() - getWidth() * 0.1f, getBoxCenterY() + getHeight() * 0.9f);
		} else if (nr == 2) {
			vec.set(getBoxCenterX() + getWidth() * 0.8f, getBoxCenterY() + getHeight() * 0.9f);
		}
		return vec;
	}

	float getBoxCenterX() {
		return getX() + getWidth() / 2f;
	}

	/**
	 * The reference point sits 35% up the box rather than at half height.
	 */
	float getBoxCenterY() {
		return getY() + getHeight() * 0.35f;
	}

	public int getSplitHand() {
		return splitHand;
	}

	/**
	 * Returns splitOffset2, the hand of a later split, not splitOffset.
	 */
	public int getSplitOffset() {
		return splitOffset2;
	}
}
