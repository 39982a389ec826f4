/*
 * Runs the video poker table: up to three rows of five cards, a paytable panel to their left and a
 * thin border, with the paytable and border skins picked by the game's category. Game state lives
 * in the shared VideoPoker model, and the screen mirrors it. deal() has two phases, chosen by
 * whether cards are already drawn: the first draws a new hand into row 0, and the second exchanges
 * the cards that are not held in every active row. After an exchange, the screen lights the
 * matching paytable lines and the winning cards once the flip animations finish. Holds are set by
 * tapping row 0 and are copied to the other rows and to the model.
 */
package com.elvenex.casino.screen.gamescreen.videopoker;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.PokerWin;
import com.elvenex.casino.game.videopoker.VideoPoker;
import com.elvenex.casino.game.videopoker.VideoPokerCard;
import com.elvenex.casino.game.videopoker.VideoPokerCategory;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.Background;
import com.elvenex.casino.screen.gamescreen.BottomBar;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.util.Language;

public class VideoPokerGameScreen extends GameScreen {

	private Table tblPaytable;
	private Label lblPaytableLeft, lblPaytableRight;

	private Image imgBorder;
	/**
	 * One highlight bar per hand, placed over the paytable line that the hand won.
	 */
	private final Image[] winMarkers = new Image[3];
	/**
	 * Indexed [hand][position]. All three rows are always built; rows beyond the current game
	 * count are only faded to alpha zero.
	 */
	private final VideoPokerCard[][] cards = new VideoPokerCard[3][5];
	/**
	 * Reused for the left paytable text and cleared on each update.
	 */
	private final StringBuilder sb = new StringBuilder();
	private final VideoPoker videoPoker;

	public VideoPokerGameScreen() {
		super();
		videoPoker = CasinoGame.game.videoPoker;
	}

	@Override
	public void setupStage() {
		super.setupStage();

		setupCards();
		setupPaytable();
		setupBorder();
	}

	@Override
	protected Background setupBackground() {
		return new VideoPokerBackground();
	}

	@Override
	protected BottomBar setupBottomBar() {
		return new VideoPokerBottomBar();
	}

	private void setupBorder() {
		imgBorder = new Image(game);
		imgBorder.setTouchable(Touchable.disabled);
		imgBorder.setSize(1, Gdx.graphics.getHeight() - getStatusBarHeight() - getBottomBarHeight());
		imgBorder.setPosition(0, getBottomBarHeight());
		switch((VideoPokerCategory) videoPoker.getCategory()) {
			case JACKS_OR_BETTER:
				imgBorder.setDrawable("videopoker-border-green");
				break;
			case JOKERS_WILD:
				imgBorder.setDrawable("videopoker-border-blue");
				break;
			case DEUCES_WILD:
				imgBorder.setDrawable("videopoker-border-green");
				break;
		}
		// Added last so it draws above the cards and paytable; it is not touchable, so clicks
		// still pass through to actors beneath it.
		stage.addActor(imgBorder);
	}

	private void setupCards() {
		Table tblCards;
		for(int g = 0; g < 3; g++) { // Games
			tblCards = new Table(game);
			tblCards.defaults().expand();
			// Extra rows start invisible; updateCards sets each row's alpha from the game count.
			if(g > 0) tblCards.setAlpha(0);
			for(int i = 0; i < 5; i++) { // Cards
				final VideoPokerCard card = new VideoPokerCard(game);
				cards[g][i] = card;
				final int k = i;
				// Only row 0 takes taps. The other rows follow row 0's hold state instead of
				// keeping their own.
				if(g == 0) {
					card.addListener(new ClickListener() {

						@Override
						public void clicked(final InputEvent event, final float x, final float y) {
							// Holding only works between a draw and the next exchange.
							if(videoPoker.areCardsDrawn()) {
								card.switchHold();
								if(card.isHold()) {
									CasinoGame.audio.playSound(AudioTrack.VideoPokerHold);
								} else {
									CasinoGame.audio.playSound(AudioTrack.VideoPokerUnhold);
								}
								// Puts the tapped card's face into the same position in every
								// other active row, with no delay, so a held card shows across all
								// hands.
								for(int g = 1; g < videoPoker.getGames(); g++) {
									cards[g][k].setCard(card.getCard());
									cards[g][k].rotate(0, false);
								}
								// Updated after switchHold so the model gets the card's new state.
								videoPoker.setHoldCard(k, card.isHold());
							}
						}
					});
				}

				tblCards.add(card);
			}
			stage.addActor(tblCards);
		}
	}

	private void setupPaytable() {
		tblPaytable = new Table(game);
		switch((VideoPokerCategory) videoPoker.getCategory()) {
			case JACKS_OR_BETTER:
				tblPaytable.setBackground("videopoker-paytable-green");
				break;
			case JOKERS_WILD:
				tblPaytable.setBackground("videopoker-paytable-blue");
				break;
			case DEUCES_WILD:
				tblPaytable.setBackground("videopoker-paytable-green");
				break;
		}
		tblPaytable.setHeight(getHeightWithoutUI() * 0.95f, true);
		// Centers the panel vertically in the usable height and offsets it from the left by 5% of
		// that height. With a usable height of 600, the panel is 570 tall, sits 15 above the
		// bottom bar and is 30 from the left edge.
		tblPaytable.setPosition(getHeightWithoutUI() * 0.05f, getBottomBarHeight() + (getHeightWithoutUI() - tblPaytable.getHeight()) / 2f);
		tblPaytable.pad(tblPaytable.getWidth() * 0.05f);
		tblPaytable.defaults().expand();

		// The markers are added as raw actors, not table cells, so table layout leaves them alone.
		// The 2.5% inset plus 95% width centers them in the panel.
		for(int i = 0; i < 3; i++) {
			winMarkers[i] = new Image(game, "rounded-rect");
			winMarkers[i].setColor(0.01f, 0.01f, 0.01f, 1f);
			winMarkers[i].setAlpha(0);
			winMarkers[i].setWidth(tblPaytable.getWidth() * 0.95f);
			winMarkers[i].setX(tblPaytable.getWidth() * 0.025f);
			tblPaytable.addActor(winMarkers[i]);
		}

		lblPaytableLeft = new Label("", Align.left);
		tblPaytable.add(lblPaytableLeft).left();
		lblPaytableLeft.setSizeX(0.5f, 0.035f);
		lblPaytableRight = new Label("", Align.right);
		tblPaytable.add(lblPaytableRight).right();
		lblPaytableRight.setSizeX(0.5f, 0.035f);
		stage.addActor(tblPaytable);
	}

	public void deal() {
		if(videoPoker.areCardsDrawn()) {
			// Returns one row of card strings per active hand, indexed the same way as cards.
			final String[][] drawnCards = videoPoker.exchange();
			// firstRowDrawn counts row 0 cards flipping out, and otherRowDrawn counts cards
			// flipping in across all rows; each flip adds 0.15 s. Take 2 games with 3 unheld
			// cards: row 0 turns out at 0, 0.15 and 0.3 s, then in at 0.45 to 0.75 s, and row 1
			// turns in at 0.9 to 1.2 s, so the results wait 0.15·3 + 0.15·6 = 1.35 s.
			int firstDelaySteps = 0, otherDelaySteps = 0, otherRowDrawn = 0, firstRowDrawn = 0;
			final Array<PokerWin> allowedWins = videoPoker.getAllowedWins();
			final float payTableLineHeight = (lblPaytableLeft.getHeight() * 1.02f) / allowedWins.size;
			// The label's origin in paytable coordinates is left in the shared CasinoGame.vector
			// and read when the markers are placed below.
			lblPaytableLeft.localToParentCoordinates(CasinoGame.vector.set(0, 0));

			boolean playSmallWinSound = true;
			for(int g = 0; g < videoPoker.getGames(); g++) {
				// The win sound is dropped for every hand when any hand's win ranks at
				// STRAIGHT_FLUSH or above by PokerWin ordinal.
				if(videoPoker.getWinType(g) != null && videoPoker.getWinType(g).ordinal() >= PokerWin.STRAIGHT_FLUSH.ordinal()) {
					playSmallWinSound = false;
					break;
				}
			}

			for(int g = 0; g < videoPoker.getGames(); g++) {
				if(g == 0) {
					for(int i = 0; i < 5; i++) {
						cards[g][i].hideIndicator();
						if(!cards[0][i].isHold()) {
							cards[g][i].rotate(0.15f * firstRowDrawn, true); firstRowDrawn++;
						}
						if(firstDelaySteps < firstRowDrawn) firstDelaySteps = firstRowDrawn;
					}
				}
				for(int i = 0; i < 5; i++) {
					cards[g][i].setCard(drawnCards[g][i]);
					// Holds are read from row 0 for every row, because only row 0 tracks them.
					if(!cards[0][i].isHold()) {
						cards[g][i].rotate(0.15f * firstRowDrawn + 0.15f * otherRowDrawn, true); otherRowDrawn++;
					}
					if(otherDelaySteps < otherRowDrawn) otherDelaySteps = otherRowDrawn;
				}

				final PokerWin winType = videoPoker.getWinType(g);
				if(winType != null) {
					final double winAmount = videoPoker.getWinAmount();
					int lineIndex = 0, i = 0;
					// The paytable prints allowedWins from last to first, so index 0 is the bottom
					// text line. Because y grows upward, lineIndex times the line height measured
					// from the label's bottom lands on the win's line.
					while(i < allowedWins.size && allowedWins.get(i) != winType) {
						i++; lineIndex++;
					}
					winMarkers[g].setY(CasinoGame.vector.y + lineIndex * payTableLineHeight - lblPaytableLeft.getHeight() * 0.01f);
					// The marker starts when all flips are done, blinks twice (0.9 s per blink)
					// and then stays lit.
					winMarkers[g].addAction(Actions.sequence(Actions.delay(0.15f * firstDelaySteps + 0.15f * otherDelaySteps),
							Actions.repeat(2, Actions.sequence(Actions.fadeIn(0.05f), Actions.delay(0.4f), Actions.fadeOut(0.05f), Actions.delay(0.4f))),
							Actions.fadeIn(0.05f)));

					final Array<String> winnerCards = videoPoker.getWinnerCards(g);
					final int hand = g;
					final boolean sound = playSmallWinSound;
					Tween.call(new TweenCallback() {

						@Override
						public void onEvent(final int type, final BaseTween<?> source) {
							for(int i = 0; i < 5; i++) {
								for(int j = 0; j < winnerCards.size; j++) {
									// Cards are matched by their string; with sound on, the win
									// sound plays once for each matched card.
									if(cards[hand][i].getCard().equals(winnerCards.get(j))) {
										cards[hand][i].setWin(true);
										if(sound) CasinoGame.audio.playSound(AudioTrack.VideoPokerWin);
										break;
									}
								}
							}
							((VideoPokerBottomBar) bottomBar).setWinAmount(winAmount);
							refresh(true);
						}
					}).delay(0.15f * firstDelaySteps + 0.15f * otherDelaySteps).start(CasinoGame.tweenManager);
				}
			}

			// Buttons come back and the play button returns to "deal" only after the full flip
			// delay, so input cannot start a new round mid-animation.
			bottomBar.addAction(Actions.delay(0.15f * firstDelaySteps + 0.15f * otherDelaySteps, Actions.run(new Runnable() {
				@Override
				public void run() {
					((VideoPokerBottomBar) bottomBar).enableButtons();
				}
			})));
			bottomBar.getPlayButton().addAction(Actions.delay(0.15f * firstDelaySteps + 0.15f * otherDelaySteps, Actions.sequence(Actions.buttonData(Language.getUpperCase("deal")), Actions.disable(false))));
			Tween.call(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(CasinoGame.user.isNewLevelUnlocked()) {
						Screens.ui.showDialog(DialogType.LEVEL_UP);
					}
				}
			}).delay(0.15f * firstDelaySteps + 0.15f * otherDelaySteps).start(CasinoGame.tweenManager);
		} else {
			final String[] drawnCards = videoPoker.draw();
			// A null draw opens the no-more-coins dialog instead of dealing.
			if(drawnCards != null) {
				refresh(true);
				for(final Image marker : winMarkers) {
					marker.clearActions();
					marker.addAction(Actions.fadeOut(0.3f));
				}
				int maxSteps = 0;
				// Every face-up card in all three rows flips back, and only row 0 animates.
				// maxSteps is the largest flip count in any row, so row 0's new cards turn after
				// every row has cleared.
				for(int g = 0; g < 3; g++) {
					int k = 0;
					for(int i = 0; i < 5; i++) {
						cards[g][i].setWin(false);
						if(cards[g][i].isFrontShown()) {
							cards[g][i].rotate(k * 0.15f, g == 0); k++;
						}
					}
					if(k > maxSteps) maxSteps = k;
				}
				// Queried after draw; with auto-hold on, any drawn card in this list is held at
				// once and copied to the other rows.
				final Array<String> proposedCards = videoPoker.getWinnerCards(0);
				for(int i = 0; i < 5; i++) {
					cards[0][i].setCard(drawnCards[i]);
					if(videoPoker.isAutoHold() && proposedCards.contains(drawnCards[i], false)) {
						videoPoker.setHoldCard(i, true);
						cards[0][i].switchHold();
						for(int g = 1; g < videoPoker.getGames(); g++) {
							cards[g][i].setCard(drawnCards[i]);
							cards[g][i].rotate(0.15f * i + 0.15f * maxSteps, g == 0);
						}
					}
					cards[0][i].rotate(0.15f * maxSteps + 0.15f * i, true);
				}
				// The extra 0.75 s covers the last row 0 flip before "exchange" becomes tappable.
				bottomBar.getPlayButton().addAction(Actions.delay(0.15f * maxSteps + 0.75f, Actions.sequence(Actions.buttonData(Language.getUpperCase("exchange")), Actions.disable(false))));
			} else {
				Screens.ui.showDialog(DialogType.NO_MORE_COINS);
			}
		}
	}

	public void updateCards(final boolean animate) {
		final int gamesAmount = videoPoker.getGames();
		final float pad = getHeightWithoutUI() * 0.01f;
		// The free width to the right of the paytable, less padding on both sides.
		final float maxWidth = Gdx.graphics.getWidth() - tblPaytable.getWidth() - tblPaytable.getX() - 2 * pad;
		final float maxHeight = getHeightWithoutUI() * 0.93f;
		// Only used for the card aspect ratio (height / width).
		final Drawable cardDrawable = CasinoGame.skin.getDrawable("card-large_back-blue");
		final float cardPropHeight = cardDrawable.getMinHeight() / cardDrawable.getMinWidth();
		// Stacked row height is about 0.18 × width × ratio per game, with 10% spacing. If that is
		// too tall, width is solved back from maxHeight. With maxWidth 1000, ratio 1.4 and 3
		// games, the height would be 831.6; against a max of 558, width becomes 558 / 3.3 / 1.4 /
		// 0.18 ≈ 671, so each card is about 134 wide.
		float totalWidth = maxWidth, totalHeight = 0.18f * totalWidth * cardPropHeight * (gamesAmount * 1.1f);
		if(totalHeight > maxHeight) {
			totalHeight = maxHeight;
			totalWidth = totalHeight / (gamesAmount * 1.1f) / cardPropHeight / 0.18f;
		}
		final float cardWidth = totalWidth / 5, cardHeight = cardWidth * cardPropHeight;
		final float x = tblPaytable.getX() + tblPaytable.getWidth() + (maxWidth - totalWidth) / 2;
		// Centers the stacked rows vertically in the usable height, with row 0 lowest and later
		// rows placed above it.
		final float y = getBottomBarHeight() + getHeightWithoutUI() * 0.5f - gamesAmount * cardHeight * 1.02f / 2 + 0.025f * cardHeight;
		if(animate) {
			Table tblCards;
			// All three rows are laid out even when fewer games are active; the extra rows just
			// fade to alpha zero.
			for(int g = 0; g < 3; g++) { // Games
				tblCards = (Table) cards[g][0].getParent();
				tblCards.clearActions();
				tblCards.addAction(Actions.sizeTo(totalWidth, 1.01f * cardHeight, 0.5f));
				tblCards.addAction(Actions.moveTo(x, g * cardHeight * 1.01f + y, 0.5f));
				for(int i = 0; i < 5; i++) cards[g][i].resize(cardWidth, true); // Cards
				tblCards.addAction(Actions.alpha(g < gamesAmount ? 1 : 0, 0.3f));
			}
		} else {
			Table tblCards;
			for(int g = 0; g < 3; g++) { // Games
				tblCards = (Table) cards[g][0].getParent();
				tblCards.setSize(totalWidth, 1.01f * cardHeight);
				tblCards.setPosition(x, g * cardHeight * 1.01f + y);
				for(int i = 0; i < 5; i++) cards[g][i].resize(cardWidth, false); // Cards
				tblCards.setAlpha(g < gamesAmount ? 1 : 0);
			}
		}
	}

	/**
	 * Builds two parallel texts, names on the left and integer payouts on the right, strongest win
	 * first, because allowedWins is walked backwards.
	 */
	public void updatePaytable() {
		final Array<PokerWin> allowedWins = videoPoker.getAllowedWins();
		sb.setLength(0);
		final StringBuilder right = new StringBuilder();
		for(int i = allowedWins.size - 1; i >= 0; i--) {
			final PokerWin win = allowedWins.get(i);
			// The PAIR line shows the minimum-pair rule of the current game type rather than a
			// generic name.
			if(win == PokerWin.PAIR) {
				switch(videoPoker.getType()) {
					case JACKS_OR_BETTER:
						sb.append(Language.get("jacks_or_better"));
						break;
					case TENS_OR_BETTER:
						sb.append(Language.get("tens_or_better"));
						break;
					case JOKER_WILD:
						sb.append(Language.get("kings_or_better"));
						break;
				}
			} else {
				sb.append(Language.get("poker_" + win.getLanguage()));
			}
			right.append(String.valueOf((int) videoPoker.getWinAmount(win)));
			sb.append('\n'); right.append('\n');
		}
		lblPaytableLeft.setText(sb.toString());
		lblPaytableRight.setText(right.toString());

		// Each marker is one text line tall, so it covers exactly one paytable entry.
		for(int i = 0; i < 3; i++) winMarkers[i].setHeight(lblPaytableLeft.getHeight() / allowedWins.size);
	}

	@Override
	public void willShow() {
		super.willShow();
		// The model is reset before layout, and updateCards runs before the paytable text is
		// filled in.
		videoPoker.reset();
		updateCards(false);
		updatePaytable();
		CasinoGame.audio.playMusic(AudioTrack.VideoPokerBackground, true, 0.5f);
	}

	@Override
	public void willHide() {
		super.willHide();
		CasinoGame.audio.stopMusic(AudioTrack.VideoPokerBackground);
	}

	@Override
	public GameType getGameType() {
		return GameType.VideoPoker;
	}
}
