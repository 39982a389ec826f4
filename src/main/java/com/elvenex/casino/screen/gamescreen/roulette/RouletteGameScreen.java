/*
 * Runs a roulette table: it lays out a betting board, turns taps and chip drags into bets on the
 * shared Roulette model, animates wheel and ball for each draw and then settles the chip piles.
 * Both input paths map a point to cell units on a 14-column grid whose rows count downward from
 * the series row. They decode that point into a bet type, its numbers and a marker spot, and call
 * betOnType. That method keeps chipPiles, this round's piles, and lastBets, their clones for
 * repeating, in step. play starts animateCylinder, whose delayed actions call animateDrawnNumber
 * to settle piles, restore input and repeat the bets.
 */
package com.elvenex.casino.screen.gamescreen.roulette;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.Chip;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.roulette.Bet;
import com.elvenex.casino.game.roulette.BetMarker;
import com.elvenex.casino.game.roulette.BetType;
import com.elvenex.casino.game.roulette.Roulette;
import com.elvenex.casino.game.roulette.RouletteChipPile;
import com.elvenex.casino.game.roulette.RouletteType;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.Background;
import com.elvenex.casino.screen.gamescreen.BottomBar;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.SelectableChip;
import com.elvenex.casino.screen.gamescreen.TableGameBottomBar;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.ui.actions.CircularMoveAction;
import com.elvenex.casino.ui.actions.RadiusAction;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

/**
 * Screen for one roulette table whose wheel type, European or American, is read from the shared
 * model. Most geometry below is in board cell units: one column is a fourteenth of the board
 * width, and one row is a sixth (European) or a fifth (American) of its height.
 */
public class RouletteGameScreen extends GameScreen {

    /**
     * Piles placed in the current round, each one a child of tblBoard. The list is emptied when
     * bets are cleared or settled, and betOnType treats an empty list as the start of a new round.
     */
    private final Array<RouletteChipPile> chipPiles = new Array<>();

    /**
     * Off-stage clones of the current or previous round's piles, which setLastBets re-places. Each
     * pile in chipPiles has a counterpart here with the same type and numbers, and betOnType adds
     * chips to both, so the clone tracks the full stacked amount.
     */
    private final Array<RouletteChipPile> lastBets = new Array<>();

    /**
     * Recycles piles for the board and for lastBets. Piles come back through Actions.freePool
     * after their slide-out animations, or directly when lastBets is dropped at the start of a new
     * round.
     */
    private final Pool<RouletteChipPile> chipPilePool = new Pool<RouletteChipPile>() {

        @Override
        protected RouletteChipPile newObject() {
            return new RouletteChipPile(game);
        }
    };

    private Table tblLastNumbers;

    private Label lblLastNumbersRed;

    private Label lblLastNumbersBlack;

    private Label lblLastNumbersGreen;

    private Table tblBoard;

    /**
     * All markers of the current board in creation order. setupBoard refills it, and
     * getBetMarkersForType and animateDrawnNumber search it.
     */
    private final Array<BetMarker> betMarkers = new Array<>();

    private Table tblCylinder;

    private Table tblWinIndicator;

    private Label lblRouletteNr;

    private Image imgCylinderBackground;

    private Image imgCylinderInside;

    private Image imgBall;

    /**
     * One chip image shared by all drags. It is parked just below the bottom screen edge when idle
     * and made visible only while a chip is picked up.
     */
    private Image imgDraggedChip;

    /**
     * The shared game model, captured when the screen object is built; bets, draws, limits and the
     * number history all go through it.
     */
    private final Roulette roulette = CasinoGame.game.roulette;

    @Override
    public void setupStage() {
        super.setupStage();

        // setupDisplay must run before the board is built, because setupBoard reads the width of
        // tblLastNumbers; the board itself is only created in willShow.
        setupDisplay();
        setupCylinder();
        setupDraggedChipImage();
        setupChipDragListener();
    }

    @Override
    protected Background setupBackground() {
        return new RouletteBackground();
    }

    @Override
    protected BottomBar setupBottomBar() {
        return new RouletteBottomBar();
    }

    /**
     * Builds the betting layout on a 14-column grid: a series row, three number rows with the zero
     * cell on the left and column fields on the right, a row of THIRD fields and a row of
     * even-money fields. The coordinate decoders in the drag listener and betOnPosition depend on
     * exactly this arrangement.
     */
    private void setupBoard() {
        tblBoard = new Table(game);
        if (roulette.getType() == RouletteType.EUROPEAN) {
            tblBoard.setBackground("roulette-bets-european");
        } else {
            tblBoard.setBackground("roulette-bets-american");
        }
        final Drawable drawable = tblBoard.getBackground();

        // Fits the background's aspect ratio into 98% of the space left of the number display.
        // Example: with 1000 px free width, a 500 px play area and a 1400x600 drawable, h starts
        // at 490 and w at 1143; 1143 exceeds 980, so w becomes 980 and h becomes 420.
        float maxWidth = (Gdx.graphics.getWidth() - tblLastNumbers.getWidth()) * 0.98f;
        float maxHeight = getHeightWithoutUI() * 0.98f;
        float h = maxHeight;
        float w = h / drawable.getMinHeight() * drawable.getMinWidth();
        if (w > maxWidth) {
            w = maxWidth;
            h = w / drawable.getMinWidth() * drawable.getMinHeight();
        }

        tblBoard.setSize(w, h);
        // Centered horizontally in the space left of the display, and vertically between the
        // bottom bar and the top of the play area.
        tblBoard.setPosition((Gdx.graphics.getWidth() - tblBoard.getWidth() - tblLastNumbers.getWidth()) / 2.0f, getBottomBarHeight() +
                (getHeightWithoutUI() - tblBoard.getHeight()) / 2.0f);
        // touchDown returns true so that the stage delivers touchUp for the same touch to this
        // listener.
        tblBoard.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float fx, float fy, int pointer, int button) {
                // Taps are ignored while no chip is selected in the chips box.
                if (((TableGameBottomBar) bottomBar).getChipsBox().getSelectedChip() != null) {
                    // Converts local pixels to cell units; x 3.5 is the middle of the fourth
                    // column.
                    float x = (fx / tblBoard.getWidth()) * 14;
                    int rows = 6;
                    if (roulette.getType() == RouletteType.AMERICAN) {
                        rows = 5;
                    }
                    // y is flipped so it grows downward. With 6 rows the top edge is y 0; with 5
                    // rows (American, no series row) it is y 1, so both types share the same row
                    // numbers. Example: a European tap at 75% of the board height gives 6 - 0.75 *
                    // 6 = 1.5, the top number row.
                    float y = 6 - (fy / tblBoard.getHeight()) * rows;
                    betOnPosition(x, y);
                }
            }
        });

        // calculate cell size
        float heightPad = tblBoard.getHeight() * 0.002f;
        float widthPad = tblBoard.getHeight() * 0.001f;
        float width = tblBoard.getWidth() / 14 - widthPad;
        float height = tblBoard.getHeight() / 6 - heightPad;
        float seriesHeight = height;
        // American boards have no series row: that row gets height 0, and the remaining five rows
        // share the full board height.
        if (roulette.getType() == RouletteType.AMERICAN) {
            height = tblBoard.getHeight() / 5 - heightPad;
            seriesHeight = 0;
        }

        // Markers are collected afresh for each build, so lookups only see markers of this board.
        betMarkers.clear();

        // series bets in the top row
        addRouletteField(tblBoard, null, width, seriesHeight, 1);
        // Null fields are empty spacers that keep the 14-column grid aligned; the four series
        // fields span three columns each, from x 1 to 13.
        addRouletteField(tblBoard, createBetMarker(BetType.LARGE_SERIES, 0), width * 3, seriesHeight, 3);
        addRouletteField(tblBoard, createBetMarker(BetType.SMALL_SERIES, 0), width * 3, seriesHeight, 3);
        addRouletteField(tblBoard, createBetMarker(BetType.ORPHANS, 0), width * 3, seriesHeight, 3);
        addRouletteField(tblBoard, createBetMarker(BetType.ZERO_GAME, 0), width * 3, seriesHeight, 3);
        addRouletteField(tblBoard, null, width, seriesHeight, 1);

        tblBoard.row();

        // 0
        Table tblZero = new Table(game);
        // The zero cell spans all three number rows. On American boards it is split: 0 fills the
        // lower half and 00 (number 37) the upper half, which matches the decoders treating y
        // below 2.5 as the 00 side.
        tblZero.setSize(width, height * 3);
        BetMarker zero = createBetMarker(BetType.FULL, 0);
        zero.setSize(1, 1, tblZero);
        tblZero.addActor(zero);
        if (roulette.getType() == RouletteType.AMERICAN) {
            zero.setSize(1, 0.5f, tblZero);

            // 00
            BetMarker doubleZero = createBetMarker(BetType.FULL, 37);
            doubleZero.setSize(1, 0.5f, tblZero);
            doubleZero.setPosition(0, tblZero.getHeight() * 0.5f);
            tblZero.addActor(doubleZero);
        }
        tblBoard.add(tblZero);

        // columns
        Table tblColumns = new Table(game);
        tblColumns.setSize(width * 13, height * 3);
        tblBoard.add(tblColumns).colspan(13);

        // The top row holds 3, 6 … 36, the middle row 2 … 35 and the bottom row 1 … 34, so number
        // column c (x from c to c + 1) holds 3c - 2 to 3c. Each row ends with the COLUMN field
        // numbered 3, 2 or 1 from the top.
        for (int i = 3; i <= 36; i += 3) {
            addRouletteField(tblColumns, createBetMarker(BetType.FULL, i), width, height, 1);
        }
        addRouletteField(tblColumns, createBetMarker(BetType.COLUMN, 3), width, height, 1);

        tblColumns.row();

        for (int i = 2; i <= 35; i += 3) {
            addRouletteField(tblColumns, createBetMarker(BetType.FULL, i), width, height, 1);
        }
        addRouletteField(tblColumns, createBetMarker(BetType.COLUMN, 2), width, height, 1);

        tblColumns.row();

        for (int i = 1; i <= 34; i += 3) {
            addRouletteField(tblColumns, createBetMarker(BetType.FULL, i), width, height, 1);
        }
        addRouletteField(tblColumns, createBetMarker(BetType.COLUMN, 1), width, height, 1);

        tblBoard.row();

        addRouletteField(tblBoard, null, width, height, 1);
        // THIRD fields 1 to 3 each span four number columns, starting at x 1.
        for (int i = 1; i <= 3; i++) {
            addRouletteField(tblBoard, createBetMarker(BetType.THIRD, i), width * 4, height, 4);
        }
        addRouletteField(tblBoard, null, width, height, 1);

        tblBoard.row();

        addRouletteField(tblBoard, null, width, height, 1);
        // Even-money row from x 1: HALF 1, EVEN, RED, BLACK, ODD and HALF 2, two columns each.
        addRouletteField(tblBoard, createBetMarker(BetType.HALF, 1), width * 2, height, 2);
        addRouletteField(tblBoard, createBetMarker(BetType.EVEN, 0), width * 2, height, 2);
        addRouletteField(tblBoard, createBetMarker(BetType.RED, 0), width * 2, height, 2);
        addRouletteField(tblBoard, createBetMarker(BetType.BLACK, 0), width * 2, height, 2);
        addRouletteField(tblBoard, createBetMarker(BetType.ODD, 0), width * 2, height, 2);
        addRouletteField(tblBoard, createBetMarker(BetType.HALF, 2), width * 2, height, 2);

        stage.addActor(tblBoard);
    }

    /**
     * Adds the marker, or an empty cell when marker is null, with the given pixel size and column
     * span.
     */
    private void addRouletteField(Table tblBoard, BetMarker marker, float width, float height, int colspan) {
        if (marker != null) {
            tblBoard.add(marker).size(width, height).colspan(colspan);
        } else {
            tblBoard.add().size(width, height).colspan(colspan);
        }
    }

    /**
     * Each marker made here is registered in betMarkers, and only registered markers are found by
     * the lookups.
     */
    private BetMarker createBetMarker(BetType type, int nr) {
        BetMarker marker = new BetMarker(game, type, nr);
        betMarkers.add(marker);
        return marker;
    }

    /**
     * Builds the wheel overlay: a black fill kept fully transparent until a spin dims the screen,
     * the outer wheel table parked just above the top screen edge, the rotating inner wheel, the
     * ball, and a centered indicator showing the drawn number. willShow swaps the inner wheel
     * drawable to match the table type.
     */
    private void setupCylinder() {
        imgCylinderBackground = new Image(game, "fill");
        imgCylinderBackground.setSize(1, 1);
        imgCylinderBackground.setColor(Color.BLACK);
        imgCylinderBackground.setAlpha(0);
        imgCylinderBackground.setTouchable(Touchable.disabled);
        stage.addActor(imgCylinderBackground);

        tblCylinder = new Table(game);
        tblCylinder.setBackground("roulette-cylinder-outside");
        tblCylinder.setHeight(1, true);
        tblCylinder.setPosition((Gdx.graphics.getWidth() - tblCylinder.getWidth()) / 2, Gdx.graphics.getHeight());

        imgCylinderInside = new Image(game, "roulette-cylinder-inside-european");
        imgCylinderInside.setSize(0.71f, 0.71f, tblCylinder);
        // The origin is centered so rotations turn the inner wheel about its middle.
        imgCylinderInside.centerOrigin();
        tblCylinder.add(imgCylinderInside);

        imgBall = new Image(game, "roulette-ball");
        imgBall.setWidth(imgCylinderInside.getWidth() * 0.04f, true);
        // The ball is added as a free actor rather than a table cell, so animateCylinder can
        // position it directly.
        tblCylinder.addActor(imgBall);

        tblWinIndicator = new Table(game);
        tblWinIndicator.setSize(0.4f, 0.4f, imgCylinderInside);
        tblWinIndicator.setPosition((tblCylinder.getWidth() - tblWinIndicator.getWidth()) / 2, (tblCylinder.getHeight() - tblWinIndicator.getHeight()) / 2);

        lblRouletteNr = new Label("", "roulette-indicator");
        lblRouletteNr.setAlignment(Align.center);
        lblRouletteNr.setColor(Color.WHITE);
        tblWinIndicator.add(lblRouletteNr);
        lblRouletteNr.setSizeX(0.5f, 0.5f);

        tblCylinder.addActor(tblWinIndicator);

        stage.addActor(tblCylinder);
    }

    /**
     * The chip size is 3% of the screen width, the same size betOnType gives to placed piles.
     */
    private void setupDraggedChipImage() {
        final float chipSize = Gdx.graphics.getWidth() * 0.03f;
        imgDraggedChip = new Image(game);
        imgDraggedChip.setSize(chipSize, chipSize);
        imgDraggedChip.setPosition((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2.0f, -imgDraggedChip.getHeight());
        stage.addActor(imgDraggedChip);
    }

    /**
     * Listens on the whole stage, so a drag that starts on a chip in the bottom bar can continue
     * across the board. touchDown picks up the chip. Each touchDragged decodes the point under the
     * dragged chip into a pending bet and previews it with markers. touchUp places the pending
     * bet, if there is one.
     */
    private void setupChipDragListener() {
        stage.addListener(new InputListener() {

            // Markers shown for the current preview; they are hidden when the preview changes or
            // the touch ends.
            private Array<BetMarker> lastMarkers = new Array<>();

            // Chip picked up in touchDown. It is null when the touch did not start on a chip, and
            // that disables dragging for the whole gesture.
            private Chip chip;

            private float startX;

            private float startY;

            // Set once the movement exceeds 10 px on either axis, and kept until the next
            // touchDown, so later small moves still update the preview.
            private boolean dragged;

            // Pending bet from the latest drag position. A null betType means the point lies over
            // no field, and touchUp then places nothing.
            private BetType betType;

            private int[] betNrs;

            // Marker position of the pending bet in cell units; it is handed to betOnType to place
            // the pile.
            private float betX;

            private float betY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                dragged = false;
                startX = x;
                startY = y;

                // Resets the pending bet so that a tap without a drag does not place the previous
                // gesture's bet.
                chip = null;
                betType = null;
                betNrs = null;

                // With touchable set to true, stage.hit only returns actors that accept touches.
                Actor act = stage.hit(event.getStageX(), event.getStageY(), true);
                if (act instanceof SelectableChip) {
                    chip = ((SelectableChip) act).getChip();
                    // Cancels any return animation from a previous drop and resets the image
                    // before showing it. The drawable name uses the chip amount cast to int, so an
                    // amount of 25.0 gives "chip-perspective-25".
                    imgDraggedChip.clearActions();
                    imgDraggedChip.setPosition((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2.0f, -imgDraggedChip.getHeight());
                    imgDraggedChip.setDrawable("chip-perspective-" + (int) chip.getAmount());
                    imgDraggedChip.setAlpha(1);
                }

                // keep receiving drag and up events for this touch
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Movement within 10 px of the start point is ignored, so a plain tap on a chip
                // does not start a drag. Dragging a chip also makes it the selected chip in the
                // chips box.
                if (chip != null && (dragged || Math.abs(startX - x) > 10 || Math.abs(startY - y) > 10)) {
                    dragged = true;
                    ((RouletteBottomBar) bottomBar).getChipsBox().setSelectedChip(chip);

                    // The image sits above the finger: its lower-left corner is 1.5 chip heights
                    // above the touch point, so its center is 2 chip heights above it.
                    imgDraggedChip.setPosition(x - imgDraggedChip.getWidth() / 2,
                            y + imgDraggedChip.getHeight() * 1.5f);

                    // The tested point is raised 0.5 chip heights here and another 1.5 in y2, 2 in
                    // total. That is the center of the dragged image, so the bet is decided by
                    // where the chip is drawn rather than by the finger. CasinoGame.vector is
                    // shared scratch and is read right after this conversion.
                    tblBoard.stageToLocalCoordinates(CasinoGame.vector.set(event.getStageX(),
                            event.getStageY() + imgDraggedChip.getHeight() * 0.5f));

                    int rows = 6;
                    if (roulette.getType() == RouletteType.AMERICAN) {
                        rows = 5;
                    }
                    // Uses the same cell-unit mapping as the tap listener in setupBoard.
                    float x2 = (CasinoGame.vector.x / tblBoard.getWidth()) * 14;
                    float y2 = 6 - ((CasinoGame.vector.y + imgDraggedChip.getHeight() * 1.5f) / tblBoard.getHeight()) * rows;

                    // Cleared on each move, so a point over no field drops the previous preview's
                    // bet.
                    betType = null;
                    betNrs = null;
                    betX = 0;
                    betY = 0;

                    // zero game tabs
                    if (roulette.getType() == RouletteType.EUROPEAN && y2 < 1 && x2 >= 1) {
                        betY = 0.5f;
                        if (x2 < 4) {
                            betType = BetType.LARGE_SERIES;
                            betX = 2.5f;
                        } else if (x2 < 7) {
                            betType = BetType.SMALL_SERIES;
                            betX = 5.5f;
                        } else if (x2 < 10) {
                            betType = BetType.ORPHANS;
                            betX = 8.5f;
                        } else if (x2 < 13) {
                            betType = BetType.ZERO_GAME;
                            betX = 11.5f;
                        }
                    } // zero, 00 and split zero, 00
                    else if (x2 >= 0 && x2 < 0.8f && y2 >= 1 && y2 < 4) {
                        betType = BetType.FULL;
                        betX = 0.5f;
                        if (roulette.getType() == RouletteType.EUROPEAN) {
                            betNrs = new int[1];
                            betY = 2.5f;
                        } else if (roulette.getType() == RouletteType.AMERICAN) {
                            if (y2 >= 2.3f && y2 < 2.7f) {
                                betType = BetType.SPLIT;
                                betNrs = new int[2];
                                betNrs[1] = 37;
                                betY = 2.5f;
                            } else if (y2 >= 2.5f) {
                                betNrs = new int[1];
                                betY = 3.25f;
                            } else {
                                betNrs = new int[] {37};
                                betY = 1.75f;
                            }
                        }
                    } // all actual roulette numbers
                    else if (x2 >= 0.8f && x2 < 13 && y2 >= 1 && y2 < 4.2f) {
                        // nr is the number in the cell under the point: ((int) x - 1) * 3, plus 3,
                        // 2 or 1 for the top, middle or bottom row. Example: x 5.5, y 2.5 gives 4
                        // * 3 + 2 = 14. Math.max keeps y from 4 to 4.2 on the bottom row. For x
                        // below 1 the result is 0 or negative, and the branches below either
                        // offset it or replace it with zero.
                        int nr = ((int) x2 - 1) * 3 + Math.max(1, 4 - (int) y2);

                        // On the bottom edge, a fraction of x below 0.2 or from 0.8 marks the line
                        // between two columns: a SIX_LINE whose nrs hold its first and last
                        // numbers. Example: x 5.1, y 3.9 gives nr 13 and {10, 15}. At the zero
                        // edge this becomes FIRST_FIVE on American tables and FIRST_FOUR
                        // otherwise, with no numbers. A fraction from 0.4 to 0.6 is the column's
                        // STREET, such as {13, 14, 15}. Other fractions leave betType null, so y
                        // from 4 still falls through to the THIRD check.
                        if (y2 >= 3.8f && y2 < 4.2f && x2 < 12.8f) {
                            betY = 4;
                            if (x2 % 1 < 0.2f) {
                                betX = Math.round(x2);
                                if (x2 >= 2) {
                                    betType = BetType.SIX_LINE;
                                    betNrs = new int[] {nr - 3, nr + 2};
                                } else if (roulette.getType() == RouletteType.AMERICAN) {
                                    betType = BetType.FIRST_FIVE;
                                } else {
                                    betType = BetType.FIRST_FOUR;
                                }
                            } else if (x2 % 1 >= 0.8f) {
                                betX = Math.round(x2);
                                if (x2 >= 1.2f) {
                                    betType = BetType.SIX_LINE;
                                    betNrs = new int[] {nr, nr + 5};
                                } else if (roulette.getType() == RouletteType.AMERICAN) {
                                    betType = BetType.FIRST_FIVE;
                                } else {
                                    betType = BetType.FIRST_FOUR;
                                }
                            } else if (x2 % 1 >= 0.4f && x2 % 1 < 0.6f) {
                                betX = (int) x2 + 0.5f;
                                betType = BetType.STREET;
                                betNrs = new int[] {nr, nr + 1, nr + 2};
                            }
                        } else {
                            // Inside the grid, the fractional parts of x and y pick the field.
                            // Within 0.2 of a cell edge means a line between cells, and 0.4 to 0.6
                            // means the middle of an edge. betX and betY default to the rounded
                            // point, the nearest grid corner.
                            betX = Math.round(x2);
                            betY = Math.round(y2);
                            // The number that stands for the zero cell when a field touches it: 37
                            // on American tables in the upper half (y below 2.5), where 00 lies,
                            // and 0 otherwise.
                            int zero = 0;
                            if (roulette.getType() == RouletteType.AMERICAN && y2 < 2.5f) {
                                zero = 37;
                            }
                            // Upper-left corner of cell nr: a CORNER of the two cells to its left
                            // (nr - 3, nr - 2) with nr and the cell above it (nr + 1). Example: x
                            // 5.1, y 2.1 gives {11, 12, 14, 15}. Beside the zero cell (x below
                            // 1.2) it is a STREET of zero, nr and nr + 1. y below 1.2 is excluded
                            // because the top row has no row above it.
                            if (x2 % 1 < 0.2f && y2 % 1 < 0.2f && y2 >= 1.2f && x2 < 12.8f) {
                                if (x2 < 1.2f) {
                                    betType = BetType.STREET;
                                    betNrs = new int[] {zero, nr, nr + 1};
                                } else {
                                    betType = BetType.CORNER;
                                    betNrs = new int[] {nr - 3, nr - 2, nr, nr + 1};
                                }
                            } else if (x2 % 1 >= 0.8f && y2 % 1 < 0.2f && y2 >= 1.2f && x2 < 12.8f) {
                                if (x2 < 1) {
                                    betType = BetType.STREET;
                                    betNrs = new int[] {zero, nr + 3, nr + 4};
                                } else {
                                    betType = BetType.CORNER;
                                    betNrs = new int[] {nr, nr + 1, nr + 3, nr + 4};
                                }
                            } else if (x2 % 1 < 0.2f && y2 % 1 >= 0.8f && y2 >= 1.2f && x2 < 12.8f) {
                                if (x2 < 1.2f) {
                                    betType = BetType.STREET;
                                    betNrs = new int[] {zero, nr - 1, nr};
                                } else {
                                    betType = BetType.CORNER;
                                    betNrs = new int[] {nr - 4, nr - 3, nr - 1, nr};
                                }
                            } else if (x2 % 1 >= 0.8f && y2 % 1 >= 0.8f && y2 >= 1.2f && x2 < 12.8f) {
                                if (x2 < 1) {
                                    betType = BetType.STREET;
                                    betNrs = new int[] {zero, nr + 2, nr + 3};
                                } else {
                                    betType = BetType.CORNER;
                                    betNrs = new int[] {nr - 1, nr, nr + 2, nr + 3};
                                }
                            } else if (x2 % 1 >= 0.4f && x2 % 1 < 0.6f && (y2 % 1 < 0.2f || y2 % 1 >= 0.8f) && y2 >= 1.2f && x2 < 12.8f) {
                                betX = (int) x2 + 0.5f;
                                betType = BetType.SPLIT;
                                if (y2 % 1 < 0.2f) {
                                    betNrs = new int[] {nr, nr + 1};
                                } else {
                                    betNrs = new int[] {nr - 1, nr};
                                }
                            } else if (y2 % 1 >= 0.4f && y2 % 1 < 0.6f && (x2 % 1 < 0.2f || x2 % 1 >= 0.8f) && x2 < 12.8f) {
                                betY = (int) y2 + 0.5f;
                                if (roulette.getType() == RouletteType.AMERICAN && (int) y2 == 2 && x2 < 1.5f) {
                                    betType = BetType.STREET;
                                    betNrs = new int[] {0, 2, 37};
                                } else {
                                    betType = BetType.SPLIT;
                                    if (x2 % 1 < 0.2f) {
                                        int n = Math.max(0, nr - 3);
                                        if (n == 0) {
                                            n = zero;
                                        }
                                        betNrs = new int[] {n, nr};
                                    } else {
                                        int n = Math.max(0, nr);
                                        if (n == 0) {
                                            n = zero;
                                        }
                                        betNrs = new int[] {n, nr + 3};
                                    }
                                }
                            } else {
                                betX = (int) x2 + 0.5f;
                                betY = (int) y2 + 0.5f;
                                betType = BetType.FULL;
                                int n = Math.max(0, nr);
                                if (n == 0) {
                                    n = zero;
                                }
                                betNrs = new int[] {n};
                            }
                        }
                    } // the columns on the right
                    else if (x2 >= 13 && y2 >= 1 && y2 < 4) {
                        betType = BetType.COLUMN;
                        betNrs = new int[] {4 - (int) y2};
                        betX = 13.5f;
                        betY = (int) y2 + 0.5f;
                    }

                    // Rows below the grid are checked only when nothing above matched, so points
                    // from y 4 to 4.2 that hit no line or street fall through to the THIRD row.
                    if (betType == null) {
                        if (x2 >= 1 && x2 < 13 && y2 >= 4 && y2 < 5) {
                            betType = BetType.THIRD;
                            // (int) (x2 - 1) / 4 is integer division. Example: x 6 gives 5 / 4 =
                            // 1, so THIRD 2, with its marker at 2 * 4 - 1 = 7, the middle of x 5
                            // to 9.
                            betNrs = new int[] {(int) (x2 - 1) / 4 + 1};
                            betX = betNrs[0] * 4 - 1;
                            betY = 4.5f;
                        } else if (x2 >= 1 && y2 >= 5 && y2 < 6) {
                            betY = 5.5f;
                            if (x2 < 3) {
                                betType = BetType.HALF;
                                betNrs = new int[] {1};
                                betX = 2;
                            } else if (x2 < 5) {
                                betType = BetType.EVEN;
                                betX = 4;
                            } else if (x2 < 7) {
                                betType = BetType.RED;
                                betX = 6;
                            } else if (x2 < 9) {
                                betType = BetType.BLACK;
                                betX = 8;
                            } else if (x2 < 11) {
                                betType = BetType.ODD;
                                betX = 10;
                            } else if (x2 < 13) {
                                betType = BetType.HALF;
                                betNrs = new int[] {2};
                                betX = 12;
                            }
                        }
                    }

                    // The preview uses explicit markers only, which for outside bets means just
                    // the table field. Markers from the last move that are not in the new set are
                    // hidden. When the point leaves all fields, the old markers are hidden but
                    // stay in lastMarkers, and touchUp hides and clears them.
                    if (betType != null) {
                        Array<BetMarker> markers = getBetMarkersForType(true, betType, betNrs);
                        for (BetMarker marker : markers) {
                            marker.show();
                        }
                        for (BetMarker marker : lastMarkers) {
                            if (!markers.contains(marker, true)) {
                                marker.hide();
                            }
                        }
                        lastMarkers = markers;
                    } else {
                        for (BetMarker marker : lastMarkers) {
                            marker.hide();
                        }
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The preview is cleared whatever the outcome of the drop.
                for (BetMarker marker : lastMarkers) {
                    marker.hide();
                }
                lastMarkers.clear();

                // betType is only set in touchDragged after a chip was found, so chip is non-null
                // here. The credit check adds the chip to what is already bet.
                if (betType != null) {
                    if (chip.getAmount() + roulette.getBet() > CasinoGame.user.getCredits()) {
                        Screens.ui.showDialog(DialogType.NO_MORE_COINS);
                    } else {
                        betOnType(chip, betType, betNrs, betX, betY);
                    }
                    // Fades the chip out, then jumps it back below the screen, ready for the next
                    // pickup.
                    imgDraggedChip.addAction(Actions.sequence(Actions.fadeOut(0.5f),
                            Actions.moveTo((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2.0f, -imgDraggedChip.getHeight())));
                } else {
                    // Without a bet, a picked-up chip slides back below the screen in 0.2 s. Alpha
                    // 1 marks that touchDown showed the image and no fade-out has run since.
                    if (imgDraggedChip.getAlpha() == 1) {
                        imgDraggedChip.addAction(Actions.moveTo((Gdx.graphics.getWidth() - imgDraggedChip.getWidth()) / 2.0f, -imgDraggedChip.getHeight(), 0.2f));
                    }
                }
            }
        });
    }

    /**
     * Starts a spin for the current bets. A total of zero or less only shows a toast, and a result
     * of -1 from roulette.play gets the too-few-credits dialog. roulette.awardWin runs at once,
     * while the bar shows 0 until animateDrawnNumber reveals the win. Board, bottom bar and its
     * buttons stay disabled until animateDrawnNumber's last callback turns them back on.
     */
    public void play() {
        if (roulette.getBet() <= 0f) {
            Screens.ui.showToast(Language.get("bet_first"));
        } else {
            int nr = roulette.play();
            if (nr == -1) {
                Screens.ui.showDialog(DialogType.NO_MORE_COINS);
            } else {
                refresh(false);

                ((RouletteBottomBar) bottomBar).setWinAmount(0.0);
                roulette.awardWin();

                bottomBar.setTouchable(Touchable.disabled);
                tblBoard.setTouchable(Touchable.disabled);
                ((RouletteBottomBar) bottomBar).setButtonsDisabled(true, true, true);

                // The indicator colour comes from Bet.getColor; any other result keeps the
                // previous background.
                switch (Bet.getColor(nr)) {
                    case RED:
                        tblWinIndicator.setBackground("roulette-win-indicator-red");
                        break;
                    case BLACK:
                        tblWinIndicator.setBackground("roulette-win-indicator-black");
                        break;
                    case GREEN:
                        tblWinIndicator.setBackground("roulette-win-indicator-green");
                        break;
                    default: break;
                }

                // Number 37 stands for 00 and is shown as "00".
                lblRouletteNr.setText(String.valueOf(nr == 37 ? "00" : nr));

                animateCylinder(nr);
            }
        }
    }

    /**
     * Plays a spin of about ten seconds. From 0 to 1 s the wheel slides in from above while the
     * screen dims to 40% black, and the inner wheel turns for 10 s. The ball spirals inward, and
     * from 5.33 s it follows a new circular move. The indicator fades in at 5.33 s, and the wheel
     * slides out at 9 s. Around 9.83 s animateDrawnNumber settles the bets.
     */
    private void animateCylinder(final int number) {
        imgCylinderBackground.addAction(Actions.alpha(0.4f, 1.0f));

        CasinoGame.audio.playSound(AudioManager.AudioTrack.RouletteSpinning);

        // The ball is positioned by its lower-left corner, so the center point is offset by half
        // the ball size.
        final float centerX = (tblCylinder.getWidth() - imgBall.getWidth()) / 2;
        final float centerY = (tblCylinder.getHeight() - imgBall.getHeight()) / 2;
        // The ball starts on a circle of half the inner wheel's width and spirals down to 30% of
        // that width.
        final float startRadius = imgCylinderInside.getWidth() * 0.5f;
        final float targetRadius = imgCylinderInside.getWidth() * 0.3f;

        imgBall.setPosition(centerX, centerY);

        // Clears actions left over from a previous spin so they do not compete with the new ones.
        imgBall.clearActions();
        imgCylinderInside.clearActions();

        // find the pocket index of the drawn number on the wheel
        int[] nrs = roulette.getRouletteNrs();
        float rotation = 0;
        for (int i = 0; i < nrs.length; i++) {
            if (nrs[i] == number) {
                rotation = i;
                break;
            }
        }
        // Turns the pocket index into the wheel angle for the drawn number, giving each pocket 360
        // / nrs.length degrees plus a fixed -3.5 degree offset. Example: with 37 entries and the
        // number at index 10, the angle is -3.5 + 10 * 9.73 ≈ 93.8. A number not found in the
        // array leaves index 0.
        rotation = -3.5f + rotation * (360f / nrs.length);
        imgCylinderInside.setRotation(rotation);

        // The wheel starts at that angle and turns 864 degrees further (2.4 turns) over 10 s,
        // slowing with sine easing. The same action is handed to the ball's final circular move.
        RotateToAction rotateAction = Actions.rotateTo(rotation + 864.00006f, 10f, Interpolation.sineOut);
        imgCylinderInside.addAction(rotateAction);

        // The circular move runs at the start radius for 6.6 s with pow3Out easing. The radius
        // action starts after 1.33 s and shrinks that radius toward targetRadius with exp5Out
        // easing. At 5.33 s both actions are removed from the ball and replaced by a circular move
        // at targetRadius that receives rotateAction.
        CircularMoveAction circAction = Actions.moveCircle(centerX, centerY, startRadius, 3f, false, 6.6000004f, Interpolation.pow3Out);
        RadiusAction radAction = Actions.radius(circAction, targetRadius, 6.6000004f, Interpolation.exp5Out);
        imgBall.addAction(Actions.parallel(
                Actions.parallel(circAction,
                        Actions.delay(1.33f, radAction)),
                Actions.delay(5.33f, Actions.sequence(
                        Actions.removeAction(circAction),
                        Actions.removeAction(radAction),
                        Actions.moveCircle(centerX, centerY, targetRadius, 0, false, rotateAction)))));

        // Slides the wheel in to the vertical center in 1 s; the second action waits 9 s and then
        // slides it back above the top edge.
        tblCylinder.addAction(Actions.moveTo(tblCylinder.getX(), (Gdx.graphics.getHeight() - tblCylinder.getHeight()) / 2, 1, Interpolation.linear));
        tblCylinder.addAction(Actions.delay(9, Actions.moveTo(tblCylinder.getX(), Gdx.graphics.getHeight(), 1)));
        imgCylinderBackground.addAction(Actions.delay(9, Actions.fadeOut(1)));

        // The indicator stays hidden until 5.33 s and then fades in over 0.5 s. Once it is fully
        // shown the history display updates, and settlement starts 4 s later.
        tblWinIndicator.setAlpha(0);
        tblWinIndicator.addAction(Actions.delay(5.33f, Actions.sequence(
                Actions.fadeIn(0.5f),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        updateLastNumbersDisplay();
                    }
                }),
                Actions.delay(4),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        animateDrawnNumber(number);
                    }
                })
        )));
    }

    /**
     * Settles the round after the spin: it shows the model's win amount and runs the highlight
     * sequence on the drawn number's FULL marker, then sorts the piles when that sequence ends. A
     * FULL marker for the drawn number must exist on the board, including 37 on American boards.
     */
    private void animateDrawnNumber(final int number) {
        ((RouletteBottomBar) bottomBar).setWinAmount(roulette.getWinAmount());

        BetMarker marker = null;
        for (BetMarker m : betMarkers) {
            if (m.getType() == BetType.FULL && m.getNr() == number) {
                marker = m;
                break;
            }
        }

        marker.startHighlightSequence(new Runnable() {

            @Override
            public void run() {

                final Array<RouletteChipPile> winner = new Array<>();
                final Array<RouletteChipPile> halves = new Array<>();

                // Each pile is a winner, a half (0 or 00 was drawn and the bet type's getChance is
                // 2) or a loser. Losers slide up above the screen in 0.4 s, go back to the pool
                // and leave the board.
                for (RouletteChipPile pile : chipPiles) {
                    if (pile.isWinner(number)) {
                        winner.add(pile);
                    } else if (number == 0 || number == 37) {
                        if (pile.getBetType().getChance() == 2) {
                            halves.add(pile);
                        } else {
                            // The off-screen target is converted to board coordinates right before
                            // use, because piles are board children and CasinoGame.vector is
                            // shared scratch.
                            CasinoGame.vector.set(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 1.1f);
                            tblBoard.stageToLocalCoordinates(CasinoGame.vector);
                            pile.addAction(Actions.sequence(
                                    Actions.moveTo(CasinoGame.vector.x, CasinoGame.vector.y, 0.4f, Interpolation.sine),
                                    Actions.freePool(chipPilePool),
                                    Actions.removeActor()));
                        }
                    } else {
                        CasinoGame.vector.set(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 1.1f);
                        tblBoard.stageToLocalCoordinates(CasinoGame.vector);
                        pile.addAction(Actions.sequence(
                                Actions.moveTo(CasinoGame.vector.x, CasinoGame.vector.y, 0.4f, Interpolation.sine),
                                Actions.freePool(chipPilePool),
                                Actions.removeActor()));
                    }
                }

                // Runs once the losers' 0.4 s slide has finished.
                Tween.call(new TweenCallback() {

                    @Override
                    public void onEvent(int eventType, BaseTween<?> source) {
                        // chip animations for winning bets are staggered by pile
                        for (int i = 0; i < winner.size; i++) {
                            RouletteChipPile pile = winner.get(i);
                            // Highlights the first explicit marker of each winning bet. win gets a
                            // delay of i * 1.125 s, so the third winner starts at 2.25 s.
                            getBetMarkersForType(true, pile.getBetType(), pile.getBetNrs()).get(0).highlight();
                            pile.win(i * 1.125f, pile.getBetType().getChance(), false);
                        }

                        for (int i = 0; i < halves.size; i++) {
                            halves.get(i).half();
                        }

                        refresh(true);

                        if (CasinoGame.user.isNewLevelUnlocked()) {
                            Screens.ui.showDialog(DialogType.LEVEL_UP);
                        }

                        // chipPiles is emptied before clearBets runs, so clearBets slides no pile
                        // and plays no sound here. It still clears the model's bets and resets the
                        // buttons, and winning and halved piles are not moved by it.
                        chipPiles.clear();
                        clearBets();
                    }

                }).delay(0.4f).start(CasinoGame.tweenManager);

                // Input returns after 0.8 s plus 1.5 s per pile of the larger group. Example: 3
                // winners and 1 half give 0.8 + 4.5 = 5.3 s. setLastBets then puts the round's
                // bets back on the table.
                Tween.call(new TweenCallback() {

                    @Override
                    public void onEvent(int eventType, BaseTween<?> source) {
                        bottomBar.setTouchable(Touchable.enabled);
                        tblBoard.setTouchable(Touchable.enabled);

                        setLastBets();
                    }
                }).delay(0.8f + Math.max(winner.size, halves.size) * 1.5f).start(CasinoGame.tweenManager);
            }
        });
    }

    /**
     * Builds the last-numbers panel at the right edge, 17% of the screen width, with its top 3% of
     * its own height above the play area. Three labels side by side hold the red, green and black
     * columns. They start 35% into the panel and are each 18% of its width.
     */
    private void setupDisplay() {
        tblLastNumbers = new Table(game);
        tblLastNumbers.setBackground("roulette-display");
        tblLastNumbers.setWidth(0.17f, true);
        tblLastNumbers.setPosition(Gdx.graphics.getWidth() - tblLastNumbers.getWidth(),
                getHeightWithoutUI() + getBottomBarHeight() - tblLastNumbers.getHeight() * 0.97f);

        float width = tblLastNumbers.getWidth() * 0.18f;
        float padLeft = tblLastNumbers.getWidth() * 0.35f;
        // padBottom lifts the text above the part of the panel below the top of the bottom bar, 5%
        // beyond that overlap. textsize divides the panel's visible height, up to 90% of its
        // height, into 11 lines.
        float padBottom = (getBottomBarHeight() - tblLastNumbers.getY()) * 1.05f;
        float textsize = (tblLastNumbers.getHeight() * 0.9f + tblLastNumbers.getY() -
                getBottomBarHeight()) / 11;

        lblLastNumbersRed = new Label("", "roulette-display");
        lblLastNumbersRed.setAlignment(Align.bottomLeft);
        lblLastNumbersRed.setColor(Color.RED);
        lblLastNumbersRed.setSize(width, tblLastNumbers.getHeight());
        lblLastNumbersRed.setPosition(padLeft, padBottom);
        tblLastNumbers.addActor(lblLastNumbersRed);
        lblLastNumbersRed.setSizeX(1, textsize);

        lblLastNumbersGreen = new Label("", "roulette-display");
        lblLastNumbersGreen.setAlignment(Align.bottomLeft);
        lblLastNumbersGreen.setColor(0.368f, 0.705f, 0.035f, 1);
        lblLastNumbersGreen.setSize(width, tblLastNumbers.getHeight());
        lblLastNumbersGreen.setPosition(padLeft + width, padBottom);
        tblLastNumbers.addActor(lblLastNumbersGreen);
        lblLastNumbersGreen.setSizeX(1, textsize);

        lblLastNumbersBlack = new Label("", "roulette-display");
        lblLastNumbersBlack.setAlignment(Align.bottomLeft);
        lblLastNumbersBlack.setColor(0.984f, 0.615f, 0.039f, 1);
        lblLastNumbersBlack.setSize(width, tblLastNumbers.getHeight());
        lblLastNumbersBlack.setPosition(width * 2 + padLeft, padBottom);
        tblLastNumbers.addActor(lblLastNumbersBlack);
        lblLastNumbersBlack.setSizeX(1, textsize);

        stage.addActor(tblLastNumbers);
        // Moves the panel two places earlier in the stage's drawing order, so it draws behind the
        // two actors added just before it.
        tblLastNumbers.setZIndex(tblLastNumbers.getZIndex() - 2);
    }

    /**
     * Rebuilds the three columns from the model's history, one line per slot. Each number goes
     * into the column of its colour, with a blank line in the other two; 37 prints as 00. Example:
     * a red n in the first slot puts "n" on the red label's first line and " " on the first line
     * of the others.
     */
    private void updateLastNumbersDisplay() {
        Array<Integer> lastNumbers = roulette.getLastNumbers();
        StringBuilder red = new StringBuilder();
        StringBuilder green = new StringBuilder();
        StringBuilder black = new StringBuilder();
        // Always writes MAX_LAST_NUMBERS lines. Empty slots get a blank line so the three columns stay
        // row-aligned.
        for (int i = 0; i < Roulette.MAX_LAST_NUMBERS; i++) {
            if (i >= lastNumbers.size) {
                red.append(" \n");
                green.append(" \n");
                black.append(" \n");
            } else {
                final int nr = lastNumbers.get(i);
                final BetType color = Bet.getColor(nr);
                switch (color) {
                    case RED:
                        red.append(nr == 37 ? "00" : nr).append('\n');
                        green.append(" \n");
                        black.append(" \n");
                        break;
                    case BLACK:
                        red.append(" \n");
                        green.append(" \n");
                        black.append(nr == 37 ? "00" : nr).append('\n');
                        break;
                    case GREEN:
                        red.append(" \n");
                        green.append(nr == 37 ? "00" : nr).append('\n');
                        black.append(" \n");
                        break;
                    default: break;
                }
            }
        }
        lblLastNumbersRed.setText(red.toString());
        lblLastNumbersGreen.setText(green.toString());
        lblLastNumbersBlack.setText(black.toString());
    }

    /**
     * Tap path: decodes a point in cell units (see the tap listener in setupBoard) into a bet
     * type, its numbers and the marker spot tx, ty. The rules are the same as in the drag
     * listener, and the result goes to betOnType with the selected chip. Here the even-money row
     * has no lower bound on y.
     */
    private void betOnPosition(float x, float y) {
        final float bet = roulette.getBet();
        // The tap listener only calls this while a chip is selected; the check adds that chip to
        // the amount already bet.
        if (((TableGameBottomBar) bottomBar).getChipsBox().getSelectedChip().getAmount() + bet >
                CasinoGame.user.getCredits()) {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
        } else {
            BetType betType = null;
            int[] betNrs = null;
            float tx = 0;
            float ty = 0;

            // zero game tabs
            if (roulette.getType() == RouletteType.EUROPEAN && y < 1 && x >= 1) {
                ty = 0.5f;
                if (x < 4) {
                    betType = BetType.LARGE_SERIES;
                    tx = 2.5f;
                } else if (x < 7) {
                    betType = BetType.SMALL_SERIES;
                    tx = 5.5f;
                } else if (x < 10) {
                    betType = BetType.ORPHANS;
                    tx = 8.5f;
                } else if (x < 13) {
                    betType = BetType.ZERO_GAME;
                    tx = 11.5f;
                }
            } // zero, 00 and split zero, 00
            else if (x >= 0 && x < 0.8f && y >= 1 && y < 4) {
                betType = BetType.FULL;
                tx = 0.5f;
                if (roulette.getType() == RouletteType.EUROPEAN) {
                    betNrs = new int[1];
                    ty = 2.5f;
                } else if (y >= 2.3f && y < 2.7f) {
                    betType = BetType.SPLIT;
                    betNrs = new int[2];
                    betNrs[1] = 37;
                    ty = 2.5f;
                } else if (y >= 2.5f) {
                    betNrs = new int[1];
                    ty = 3.25f;
                } else {
                    betNrs = new int[] {37};
                    ty = 1.75f;
                }
            } // all actual roulette numbers
            else if (x >= 0.8f && x < 13 && y >= 1 && y < 4.2f) {
                // Same cell numbering as the drag path. Examples: x 1.5, y 3.5 gives 0 * 3 + 1 =
                // 1, and x 12.5, y 1.5 gives 11 * 3 + 3 = 36.
                int nr = ((int) x - 1) * 3 + Math.max(1, 4 - (int) y);

                if (y >= 3.8f && y < 4.2f && x < 12.8f) {
                    ty = 4;
                    if (x % 1 < 0.2f) {
                        tx = Math.round(x);
                        if (x >= 2) {
                            betType = BetType.SIX_LINE;
                            betNrs = new int[] {nr - 3, nr + 2};
                        } else if (roulette.getType() == RouletteType.AMERICAN) {
                            betType = BetType.FIRST_FIVE;
                        } else {
                            betType = BetType.FIRST_FOUR;
                        }
                    } else if (x % 1 >= 0.8f) {
                        tx = Math.round(x);
                        if (x >= 1.2f) {
                            betType = BetType.SIX_LINE;
                            betNrs = new int[] {nr, nr + 5};
                        } else if (roulette.getType() == RouletteType.AMERICAN) {
                            betType = BetType.FIRST_FIVE;
                        } else {
                            betType = BetType.FIRST_FOUR;
                        }
                    } else if (x % 1 >= 0.4f && x % 1 < 0.6f) {
                        tx = (int) x + 0.5f;
                        betType = BetType.STREET;
                        betNrs = new int[] {nr, nr + 1, nr + 2};
                    }
                } else {
                    tx = Math.round(x);
                    ty = Math.round(y);
                    int zero = 0;
                    if (roulette.getType() == RouletteType.AMERICAN && y < 2.5f) {
                        zero = 37;
                    }
                    if (x % 1 < 0.2f && y % 1 < 0.2f && y >= 1.2f && x < 12.8f) {
                        if (x < 1.2f) {
                            betType = BetType.STREET;
                            betNrs = new int[] {zero, nr, nr + 1};
                        } else {
                            betType = BetType.CORNER;
                            betNrs = new int[] {nr - 3, nr - 2, nr, nr + 1};
                        }
                    } else if (x % 1 >= 0.8f && y % 1 < 0.2f && y >= 1.2f && x < 12.8f) {
                        if (x < 1) {
                            betType = BetType.STREET;
                            betNrs = new int[] {zero, nr + 3, nr + 4};
                        } else {
                            betType = BetType.CORNER;
                            betNrs = new int[] {nr, nr + 1, nr + 3, nr + 4};
                        }
                    } else if (x % 1 < 0.2f && y % 1 >= 0.8f && y >= 1.2f && x < 12.8f) {
                        if (x < 1.2f) {
                            betType = BetType.STREET;
                            betNrs = new int[] {zero, nr - 1, nr};
                        } else {
                            betType = BetType.CORNER;
                            betNrs = new int[] {nr - 4, nr - 3, nr - 1, nr};
                        }
                    } else if (x % 1 >= 0.8f && y % 1 >= 0.8f && y >= 1.2f && x < 12.8f) {
                        if (x < 1) {
                            betType = BetType.STREET;
                            betNrs = new int[] { zero, nr + 2, nr + 3};
                        } else {
                            betType = BetType.CORNER;
                            betNrs = new int[] {nr - 1, nr, nr + 2, nr + 3};
                        }
                    } else if (x % 1 >= 0.4f && x % 1 < 0.6f && (y % 1 < 0.2f || y % 1 >= 0.8f) && y >= 1.2f && x < 12.8f) {
                        tx = (int) x + 0.5f;
                        betType = BetType.SPLIT;
                        if (y % 1 < 0.2f) {
                            betNrs = new int[] {nr, nr + 1};
                        } else {
                            betNrs = new int[] {nr - 1, nr};
                        }
                    } else if (y % 1 >= 0.4f && y % 1 < 0.6f && (x % 1 < 0.2f || x % 1 >= 0.8f) && x < 12.8f) {
                        ty = (int) y + 0.5f;
                        if (roulette.getType() == RouletteType.AMERICAN && (int) y == 2 && x < 1.5f) {
                            betType = BetType.STREET;
                            betNrs = new int[] {0, 2, 37};
                        } else {
                            betType = BetType.SPLIT;
                            if (x % 1 < 0.2f) {
                                int n = Math.max(0, nr - 3);
                                if (n == 0) {
                                    n = zero;
                                }
                                betNrs = new int[] {n, nr};
                            } else {
                                int n = Math.max(0, nr);
                                if (n == 0) {
                                    n = zero;
                                }
                                betNrs = new int[] {n, nr + 3};
                            }
                        }
                    } else {
                        tx = (int) x + 0.5f;
                        ty = (int) y + 0.5f;
                        betType = BetType.FULL;
                        int n = Math.max(0, nr);
                        if (n == 0) {
                            n = zero;
                        }
                        betNrs = new int[] {n};
                    }
                }
            } // the columns on the right
            else if (x >= 13 && y >= 1 && y < 4) {
                betType = BetType.COLUMN;
                betNrs = new int[] {4 - (int) y};
                tx = 13.5f;
                ty = (int) y + 0.5f;
            }

            if (betType == null) {
                if (x >= 1 && x < 13 && y >= 4 && y < 5) {
                    betType = BetType.THIRD;
                    // Integer division picks the THIRD field. Example: x 12.5 gives 11 / 4 = 2, so
                    // THIRD 3, with its marker at x 11.
                    betNrs = new int[] {(int) (x - 1) / 4 + 1};
                    tx = betNrs[0] * 4 - 1;
                    ty = 4.5f;
                } else if (x >= 1 && y >= 5) {
                    ty = 5.5f;
                    if (x < 3) {
                        betType = BetType.HALF;
                        betNrs = new int[] {1};
                        tx = 2;
                    } else if (x < 5) {
                        betType = BetType.EVEN;
                        tx = 4;
                    } else if (x < 7) {
                        betType = BetType.RED;
                        tx = 6;
                    } else if (x < 9) {
                        betType = BetType.BLACK;
                        tx = 8;
                    } else if (x < 11) {
                        betType = BetType.ODD;
                        tx = 10;
                    } else if (x < 13) {
                        betType = BetType.HALF;
                        betNrs = new int[] {2};
                        tx = 12;
                    }
                }
            }

            if (betType != null) {
                betOnType(((TableGameBottomBar) bottomBar).getChipsBox().getSelectedChip(), betType, betNrs, tx, ty);
            }
        }
    }

    /**
     * Checks one chip and places it. The round total must stay within the table maximum, and the
     * per-type minimum and maximum apply to the pile's new total. A pile with the same type and
     * numbers takes the chip; otherwise a pooled pile is placed at (x, y) in cell units and
     * mirrored into lastBets. The model records the chip with roulette.bet only if no limit is
     * hit.
     */
    private void betOnType(Chip chip, BetType type, int[] nrs, float x, float y) {
        final float minBet = roulette.getMinimumBet(type);
        final float maxBet = roulette.getMaximumBet(type);
        // chance is put into the "bet_chance" text as getChance() minus one.
        final int chance = type.getChance() - 1;

        boolean tooLess = false;
        boolean tooMuch = false;

        if (roulette.getBet() + chip.getAmount() > roulette.getMaxBet()) {
            Screens.ui.showToast(Language.get("bet_max", Util.formatCredits(roulette.getMaxBet())));
        } else {
            boolean needNew = true;
            // Stacks onto a matching pile, checking the limits against the pile's total after this
            // chip. Example: a 20 pile plus a 10 chip against a maximum of 25 is too much, and
            // nothing changes.
            for (RouletteChipPile pile : chipPiles) {
                if (pile.equals(type, nrs)) {
                    if (pile.getBetAmount() + chip.getAmount() < minBet) {
                        tooLess = true;
                    } else if (pile.getBetAmount() + chip.getAmount() > maxBet) {
                        tooMuch = true;
                    } else {
                        pile.addChip(chip);
                    }
                    needNew = false;
                    break;
                }
            }

            if (!tooLess && !tooMuch) {
                if (!needNew) {
                    // Keeps the lastBets clone in step, so a repeat restores the full stacked
                    // amount.
                    for (RouletteChipPile pile : lastBets) {
                        if (pile.equals(type, nrs)) {
                            pile.addChip(chip);
                            break;
                        }
                    }
                } else {
                    // A new pile is checked against the limits with this chip alone.
                    if (chip.getAmount() < minBet) {
                        tooLess = true;
                    } else if (chip.getAmount() > maxBet) {
                        tooMuch = true;
                    } else {
                        final float chipSize = Gdx.graphics.getWidth() * 0.03f;
                        RouletteChipPile pile = chipPilePool.obtain();
                        // A pooled pile may carry state from an earlier use, so reset runs before
                        // setup.
                        pile.reset();
                        pile.setup(chipSize, type, nrs);
                        pile.addChip(chip);

                        // American boards drop the series row, so y moves up one row and the
                        // height is split into 5 rows. Example: on a 600 px board, European y 2.5
                        // gives 600 - 100 * 2.5 = 350, and American gives 600 - 120 * 1.5 = 420,
                        // each minus half a chip. Cell y grows downward while board y grows
                        // upward.
                        int cols = 6;
                        if (roulette.getType() == RouletteType.AMERICAN) {
                            cols = 5;
                            y -= 1;
                        }

                        pile.setPosition(tblBoard.getWidth() / 14 * x - 0.5f * chipSize,
                                tblBoard.getHeight() - (tblBoard.getHeight() / cols) * y - 0.5f * chipSize);

                        // The first pile of a round starts a new history: the old clones go back
                        // to the pool and are replaced by clones of this round's piles.
                        if (chipPiles.size == 0) {
                            for (RouletteChipPile p : lastBets) {
                                chipPilePool.free(p);
                            }
                            lastBets.clear();

                            ((RouletteBottomBar) bottomBar).setButtonsDisabled(false, true, false);
                        }
                        chipPiles.add(pile);

                        // save last bet
                        RouletteChipPile clone = chipPilePool.obtain();
                        clone.reset();
                        clone.setup(pile);
                        lastBets.add(clone);

                        tblBoard.addActor(pile);
                    }
                }
            }

            if (tooLess) {
                Screens.ui.showToast(Language.get("bet_min_thing", Util.formatCredits(minBet),
                        Language.get("bet_chance", chance)));
            } else if (tooMuch) {
                Screens.ui.showToast(Language.get("bet_max_thing", Util.formatCredits(maxBet),
                        Language.get("bet_chance", chance)));
            } else {
                roulette.bet(chip, type, nrs);
                bottomBar.update();

                // Non-explicit lookup, so outside bets light up their covered numbers as well as
                // their own field.
                Array<BetMarker> markers = getBetMarkersForType(type, nrs);
                for (BetMarker marker : markers) {
                    marker.highlight();
                }

                CasinoGame.audio.playSound(AudioManager.AudioTrack.ChipPlaced);
            }
        }
    }

    private Array<BetMarker> getBetMarkersForType(BetType type, int... nrs) {
        return getBetMarkersForType(false, type, nrs);
    }

    /**
     * Collects the markers a bet covers. For FULL, SPLIT, STREET, CORNER, SIX_LINE, FIRST_FIVE,
     * FIRST_FOUR and GREEN it returns FULL markers and ignores explicit. For the other handled
     * types, explicit true returns only the bet's own field, and false adds the FULL marker of
     * each covered number. A null or unhandled type gives an empty array.
     */
    private Array<BetMarker> getBetMarkersForType(boolean explicit, BetType type, int... nrs) {
        Array<BetMarker> markers = new Array<>();
        if (type != null) {
            switch (type) {
                case FULL:
                    for (BetMarker marker : betMarkers) {
                        // nrs must hold as many entries as the type reads: one for FULL, HALF,
                        // THIRD and COLUMN, two for SPLIT and SIX_LINE, three for STREET and four
                        // for CORNER.
                        if (marker.getType() == BetType.FULL && marker.getNr() == nrs[0]) {
                            markers.add(marker);
                        }
                    }
                    break;
                case SPLIT:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL && (marker.getNr() == nrs[0] || marker.getNr() == nrs[1])) {
                            markers.add(marker);
                        }
                    }
                    break;
                case STREET:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL && (marker.getNr() == nrs[0] || marker.getNr() == nrs[1] || marker.getNr() == nrs[2])) {
                            markers.add(marker);
                        }
                    }
                    break;
                case CORNER:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL && (marker.getNr() == nrs[0] || marker.getNr() == nrs[1] ||
                                marker.getNr() == nrs[2] || marker.getNr() == nrs[3])) {
                            markers.add(marker);
                        }
                    }
                    break;
                case SIX_LINE:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL &&
                                (marker.getNr() >= nrs[0] && marker.getNr() <= nrs[1])) {
                            markers.add(marker);
                        }
                    }
                    break;
                case FIRST_FIVE:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL &&
                                (marker.getNr() == 0 || marker.getNr() == 1 || marker.getNr() == 2 || marker.getNr() == 3 || marker.getNr() == 37)) {
                            markers.add(marker);
                        }
                    }
                    break;
                case FIRST_FOUR:
                    for (BetMarker marker : betMarkers) {
                        if (marker.getType() == BetType.FULL &&
                                (marker.getNr() >= 0 && marker.getNr() <= 3)) {
                            markers.add(marker);
                        }
                    }
                    break;
                case HALF:
                    for (BetMarker marker : betMarkers) {
                        // && binds tighter than ||, so this reads (not explicit and a FULL marker
                        // in the half) or the HALF field itself. HALF 1 covers 1 to 18 and HALF 2
                        // covers 19 to 36.
                        if (!explicit && (marker.getType() == BetType.FULL &&
                                marker.getNr() > (nrs[0] - 1) * 18 && marker.getNr() <= nrs[0] * 18) ||
                                marker.getType() == BetType.HALF && marker.getNr() == nrs[0]) {
                            markers.add(marker);
                        }
                    }
                    break;
                case EVEN:
                    for (BetMarker marker : betMarkers) {
                        // Matches even numbers above 0; 37 is odd and is not matched.
                        if (!explicit && (marker.getType() == BetType.FULL &&
                                marker.getNr() % 2 == 0 && marker.getNr() > 0) ||
                                marker.getType() == BetType.EVEN) {
                            markers.add(marker);
                        }
                    }
                    break;
                case ODD:
                    for (BetMarker marker : betMarkers) {
                        // 37 is excluded because it stands for 00.
                        if (!explicit && (marker.getType() == BetType.FULL &&
                                marker.getNr() % 2 != 0 && marker.getNr() > 0 && marker.getNr() < 37) ||
                                marker.getType() == BetType.ODD) {
                            markers.add(marker);
                        }
                    }
                    break;
                case RED:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.RED_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.RED) {
                            markers.add(marker);
                        }
                    }
                    break;
                case BLACK:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.BLACK_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.BLACK) {
                            markers.add(marker);
                        }
                    }
                    break;
                case GREEN:
                    for (BetMarker marker : betMarkers) {
                        // Only the FULL marker for 0 matches, not 37.
                        if (marker.getType() == BetType.FULL && marker.getNr() == 0) {
                            markers.add(marker);
                        }
                    }
                    break;
                case THIRD:
                    for (BetMarker marker : betMarkers) {
                        // (nr - 1) / 12 + 1 maps 1–12, 13–24 and 25–36 to thirds 1, 2 and 3; for
                        // example, 13 gives 12 / 12 + 1 = 2.
                        if (!explicit && (marker.getType() == BetType.FULL &&
                                (marker.getNr() - 1) / 12 + 1 == nrs[0] && marker.getNr() > 0) ||
                                marker.getType() == BetType.THIRD && marker.getNr() == nrs[0]) {
                            markers.add(marker);
                        }
                    }
                    break;
                case COLUMN:
                    for (BetMarker marker : betMarkers) {
                        // (nr + 3 - c) % 3 == 0 picks column c: c 1 gives 1, 4, 7 … 34, and c 3
                        // gives 3, 6 … 36.
                        if (!explicit && (marker.getType() == BetType.FULL &&
                                (marker.getNr() + 3 - nrs[0]) % 3 == 0 && marker.getNr() > 0 && marker.getNr() < 37) ||
                                marker.getType() == BetType.COLUMN && marker.getNr() == nrs[0]) {
                            markers.add(marker);
                        }
                    }
                    break;
                case ZERO_GAME:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.ZERO_GAME_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.ZERO_GAME) {
                            markers.add(marker);
                        }
                    }
                    break;
                case LARGE_SERIES:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.LARGE_SERIES_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.LARGE_SERIES) {
                            markers.add(marker);
                        }
                    }
                    break;
                case SMALL_SERIES:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.SMALL_SERIES_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.SMALL_SERIES) {
                            markers.add(marker);
                        }
                    }
                    break;
                case ORPHANS:
                    for (BetMarker marker : betMarkers) {
                        if (!explicit) {
                            for (int nr : Bet.ORPHANS_NRS) {
                                if (marker.getType() == BetType.FULL && marker.getNr() == nr) {
                                    markers.add(marker);
                                }
                            }
                        }
                        if (marker.getType() == BetType.ORPHANS) {
                            markers.add(marker);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return markers;
    }

    /**
     * Removes all bets from the model and slides this round's piles below the screen in 0.3 s,
     * then returns them to the pool. lastBets is left alone, so setLastBets can still repeat the
     * round.
     */
    public void clearBets() {
        roulette.clearBets();
        refresh(false);

        // The target just below the bottom edge is converted to board coordinates once and used
        // for all piles.
        CasinoGame.vector.set(Gdx.graphics.getWidth() * 0.5f, -Gdx.graphics.getHeight() * 0.1f);
        tblBoard.stageToLocalCoordinates(CasinoGame.vector);
        for (RouletteChipPile pile : chipPiles) {
            pile.addAction(Actions.sequence(
                    Actions.moveTo(CasinoGame.vector.x, CasinoGame.vector.y, 0.3f, Interpolation.sine),
                    Actions.freePool(chipPilePool),
                    Actions.removeActor()));
        }

        // Read before the list is emptied, so the sound plays only when piles were actually
        // cleared.
        final boolean hadPiles = chipPiles.size > 0;
        ((RouletteBottomBar) bottomBar).setButtonsDisabled(true, false, true);
        chipPiles.clear();

        if (hadPiles) {
            CasinoGame.audio.playSound(AudioManager.AudioTrack.ChipSlide);
        }
    }

    /**
     * Repeats the last round, but only when bets were saved and the table is empty. It first
     * checks the total of all saved chips against the user's credits. clearBets resets the model's
     * bets before anything is placed. Each saved pile is cloned from the pool and slid from below
     * the screen to its saved spot in 0.2 s. The model then registers it, and the saved clones
     * stay in lastBets for later repeats.
     */
    public void setLastBets() {
        if (lastBets.size > 0 && chipPiles.size == 0) {
            float amount = 0;
            for (RouletteChipPile pile : lastBets) {
                amount += Chip.getAmount(pile.getChips());
            }

            if (amount > CasinoGame.user.getCredits()) {
                Screens.ui.showDialog(DialogType.NO_MORE_COINS);
            } else {
                clearBets();

                // The scratch vector is set after clearBets, which also writes to it.
                tblBoard.stageToLocalCoordinates(CasinoGame.vector.set(Gdx.graphics.getWidth() * 0.5f, -Gdx.graphics.getHeight() * 0.1f));
                for (RouletteChipPile pile : lastBets) {
                    RouletteChipPile clone = chipPilePool.obtain();
                    clone.reset();
                    clone.setup(pile);
                    // The x and y read from the fresh clone are the target of its slide, captured
                    // before the start position overwrites them.
                    float x = clone.getX();
                    float y = clone.getY();
                    clone.setPosition(CasinoGame.vector.x, CasinoGame.vector.y);
                    tblBoard.addActor(clone);
                    clone.addAction(Actions.moveTo(x, y, 0.2f, Interpolation.sine));
                    chipPiles.add(clone);

                    roulette.bet(clone.getChips(), clone.getBetType(), clone.getBetNrs());
                }
                refresh(false);

                ((RouletteBottomBar) bottomBar).setButtonsDisabled(false, true, false);
            }
        }
    }

    /**
     * Rebuilds the board on each show, so a table type changed in the model gets its matching
     * layout, and drops repeatable bets. The overlays are brought to the front because the new
     * board was added to the stage after them; the dragged chip comes last so it draws above
     * everything. The buttons start with setButtonsDisabled(true, true, true) until betOnType
     * places a first pile.
     */
    @Override
    public void willShow() {
        super.willShow();

        setupBoard();
        clearBets();
        lastBets.clear();

        if (roulette.getType() == RouletteType.EUROPEAN) {
            imgCylinderInside.setDrawable("roulette-cylinder-inside-european");
        } else {
            imgCylinderInside.setDrawable("roulette-cylinder-inside-american");
        }

        imgCylinderBackground.toFront();
        tblCylinder.toFront();
        tblWinIndicator.toFront();
        imgDraggedChip.toFront();

        updateLastNumbersDisplay();

        ((RouletteBottomBar) bottomBar).setButtonsDisabled(true, true, true);
        bottomBar.setTouchable(Touchable.enabled);

        CasinoGame.audio.playMusic(AudioManager.AudioTrack.RouletteBackground, true, 0.5f);
    }

    @Override
    public void didShow() {
        super.didShow();

        Screens.ui.showToast(Language.get("make_bets"), 1.5f);
    }

    @Override
    public void willHide() {
        super.willHide();

        CasinoGame.audio.stopMusic(AudioManager.AudioTrack.RouletteBackground);
    }

    public Pool<RouletteChipPile> getChipPilePool() {
        return chipPilePool;
    }

    @Override
    public GameType getGameType() {
        return GameType.Roulette;
    }
}
