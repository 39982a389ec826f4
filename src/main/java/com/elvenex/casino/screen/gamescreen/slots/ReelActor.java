/*
 * Animates one slot reel as a column of rows+1 symbol actors that scroll downward and recycle: an
 * actor that drops below the reel is placed on top of the column and given the next symbol from
 * the machine's reel strip. spin() resets the actors, ramps the speed up and counts the rows still
 * to scroll; act() moves the column, speeds up for anticipation, slows down near the end, snaps
 * the column to the machine's stop through updatePosition and plays a short bounce. When the reel
 * stops, endSpinning may expand a wild, and the game screen is told the spin has finished, after
 * the expand animation's delay if there is one. makeDark and animateSymbol pick actors by row
 * position to highlight wins.
 */
package com.elvenex.casino.screen.gamescreen.slots;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.slotmachine.MatchedPrize;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.game.slots.slotmachine.PayLine;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.screen.Screens;

public class ReelActor extends Table {
  private static final float SPIN_SPEED = 14f;
  private static final float ANTICIPATE_SPEED = 22f;
  private static final float FREE_SPIN_SPEED = 18f;
  private static final float FREE_ANTICIPATE_SPEED = 26f;

  private final SlotMachineActor slotMachineActor;
  private final int reel;
  private final float symbolHeight;

  private final int rows;
  private final SlotSymbolActor[] symbols;
  private SlotSymbolActor extendedSymbol;
  /**
   * Distance scrolled since the last whole row; each time it reaches one row height,
   * spinShownSymbolCount drops by one.
   */
  private float stopMovement;
  private int spinShownSymbolCount;
  /**
   * Value of spinShownSymbolCount at which the reel switches to anticipateSpeed; 0 means no
   * anticipation.
   */
  private int anticipate;
  private float spinSpeed = SPIN_SPEED;
  private float anticipateSpeed = ANTICIPATE_SPEED;
  private float speed;
  private float currentSpeed;
  private float targetSpeed;
  private float speedDuration;
  private float speedTime;
  private int bonusNumber;
  private boolean spinning;
  private boolean notify;
  private Vector2 bounds;
  private int stopPosition;
  /**
   * speedTime recorded on the first frame after the reel lands; 0 means it has not landed yet,
   * which also makes the stop sound play only once.
   */
  private float returnTime;

  public ReelActor(SlotMachineActor slotMachineActor, int reel, float symbolHeight) {
    this.slotMachineActor = slotMachineActor;
    this.reel = reel;
    this.symbolHeight = symbolHeight;

    rows = slotMachineActor.slotMachine.getHeight();
    // One more actor than visible rows, so a new symbol can scroll in while every row stays
    // covered.
    symbols = new SlotSymbolActor[rows + 1];
    for (int i = 0; i <= rows; i++) {
      symbols[i] = new SlotSymbolActor(slotMachineActor.slotMachine.getTheme(), symbolHeight);
      addActor(symbols[i]);
    }
  }

  @Override
  protected void sizeChanged() {
    super.sizeChanged();

    // Each row is the reel height divided by rows, and every actor gets the same bounds.
    bounds = new Vector2(getWidth(), getHeight() / rows);
    for (int i = 0; i <= rows; i++) {
      symbols[i].setBounds(bounds);
    }
  }

  @Override
  protected void setStage(Stage stage) {
    // The stage passed in is ignored, so the reel is always attached to the slots game screen's
    // stage.
    super.setStage(Screens.slotsGameScreen.stage);
  }

  public void spin(int shownSymbols, int anticipate, int bonusNumber) {
    for (SlotSymbolActor symbol : symbols) {
      symbol.reset();
    }
    if (extendedSymbol != null) {
      extendedSymbol.reset();
    }

    spinning = true;
    speed = 0;
    returnTime = 0;

    setTargetSpeed(spinSpeed, 0.5f);
    // The extra row is counted down as well. For example, shownSymbols 20 gives a count of 21.
    spinShownSymbolCount = shownSymbols + 1;
    int spOffset = slotMachineActor.slotMachine.getReel(reel).normalize(
         slotMachineActor.slotMachine.getCurrentStopPosition(reel) + shownSymbols) - stopPosition + 1;
    for (int i = 0; i <= rows; i++) {
      symbols[i].setStopPosition(symbols[i].getStopPosition() + spOffset);
    }
    this.anticipate = anticipate;
    this.bonusNumber = bonusNumber;
  }

  public void stop() {
    // Shortens a long spin to 8 remaining rows at the fixed free-spin speed. For example, a count
    // of 20 lowers each stop position by 13.
    if (spinning && spinShownSymbolCount > 8) {
      anticipate = 0;
      spinSpeed = FREE_SPIN_SPEED;
      speed = spinSpeed;

      for (SlotSymbolActor symbol : symbols) {
        symbol.setStopPosition(symbol.getStopPosition() - spinShownSymbolCount + 7);
      }
      spinShownSymbolCount = 8;
    }
  }

  public void makeDark() {
    for (SlotSymbolActor symbol : symbols) {
      symbol.makeDark();
    }
    if (extendedSymbol != null) {
      extendedSymbol.makeDark();
    }
  }

  public void makeDark(Outcome outcome, Array<MatchedPrize> wonPrizes) {
    if (outcome.goToBonus || outcome.freeSpins > 0) {
      int[] positions = outcome.specialSymbolPositions;
      makeDark();
      // Only brightens this reel when the outcome lists a special symbol for it; a negative entry
      // means none.
      if (positions.length > reel && positions[reel] >= 0) {
        SlotSymbolActor s = getSymbolAtPosition(positions[reel]);
        s.makeBright();
      }
    } else if (wonPrizes.size > 0) {
      makeDark();
      for (MatchedPrize prize : wonPrizes) {
        PayLine payline = prize.payline;
        int size = prize.getTotalSymbolCount();
        // A prize covers this reel only when its symbol count reaches past the reel index.
        if (size > reel && payline.get(reel) >= 0) {
          SlotSymbolActor s = getSymbolAtPosition(payline.get(reel));
          s.makeBright();
        }
      }
    }
  }

  public float animateSymbol(int y) {
    // A negative row gives -1; otherwise the result is what the actor's animate() returns, and an
    // expanded wild stands for every row.
    return y < 0 ? -1 : (extendedSymbol != null ? extendedSymbol.animate() : getSymbolAtPosition(y).animate());
  }

  private SlotSymbolActor getSymbolAtPosition(int position) {
    if (extendedSymbol == null) {
      // The row is counted from the bottom, and y is the middle of that row. The first actor whose
      // span contains it is chosen, with symbols[position] as a fallback.
      float y = bounds.y * (position + 0.5f);
      for (int i = 0; i <= rows; i++) {
        if (symbols[i].getY() <= y && symbols[i].getY() + symbols[i].getHeight() >= y) {
          return symbols[i];
        }
      }
      return symbols[position];
    } else {
      return extendedSymbol;
    }
  }

  public void setNotify() {
    notify = true;
  }

  public void setFreeSpin(boolean freeSpin) {
    if (freeSpin) {
      spinSpeed = FREE_SPIN_SPEED;
      anticipateSpeed = FREE_ANTICIPATE_SPEED;
    } else {
      spinSpeed = SPIN_SPEED;
      anticipateSpeed = ANTICIPATE_SPEED;
    }
  }

  private void setTargetSpeed(float speed, float duration) {
    // The ramp starts from the current speed. act() interpolates it linearly, so going from 0 to
    // 14 over 0.5s gives a speed of 7 at 0.25s.
    currentSpeed = this.speed;
    targetSpeed = speed;
    speedDuration = duration;
    speedTime = 0;
  }

  public void updatePosition() {
    updatePosition(0);
  }

  public void updatePosition(float offsetY) {
    stopPosition = slotMachineActor.slotMachine.getReel(reel).getPosition();
    int so = rows;
    SlotSymbol symbol;
    int soOffset;
    // Walks from the bottom actor (index rows) upward. so is the row position from the top, and it
    // shrinks by each symbol's height, so a tall symbol uses up several rows.
    for (int i = rows; i >= 0; i--) {
      symbol = slotMachineActor.slotMachine.getSymbolAtPositionFromTop(reel, so - 1);
      symbols[i].setSymbol(symbol);
      soOffset = symbols[i].getSymbolHeight();
      if (i == rows) {
        // Handles large static symbols
        int yOffset = 0;
        // When the bottom actor shows a tall symbol, yOffset counts how many of the following
        // strip positions repeat that symbol, and the actor is shifted down by that many rows so
        // that only its visible part sits in the window.
        if (symbols[i].getSymbolHeight() > 1) {
          SlotSymbol s;
          for (int j = 1; j <= symbols[i].getSymbolHeight(); j++) {
            s = slotMachineActor.slotMachine.getSymbolAtPositionFromTop(reel, so + j - 1);
            if (symbol == s) {
              yOffset = j;
            } else {
              break;
            }
          }
          soOffset = symbols[i].getSymbolHeight() - yOffset;
        }
        symbols[i].setStopPosition(stopPosition + so - symbols[i].getSymbolHeight() + yOffset);
        symbols[i].setY(bounds.y * (rows - so - yOffset) + offsetY);
      } else {
        SlotSymbolActor prev = getNextSymbolActor(i);
        symbols[i].setStopPosition(stopPosition + so - symbols[i].getSymbolHeight());
        symbols[i].setY(prev.getY() + prev.getHeight());
      }
      // Stores the resting y; the landing bounce starts from it.
      symbols[i].setUserObject(symbols[i].getY());
      so -= soOffset;
    }
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (Screens.ui.isScreenActionEnabled() && spinning) {
      // Caps the frame time near 1/30s so that one long frame cannot skip several rows.
      delta = Math.min(delta, .033333335f);

      if (speedDuration > 0) {
        // Speed is computed from speedTime before it advances, so it lags by one frame and lands
        // exactly on targetSpeed once the duration has passed.
        speed = currentSpeed + ((targetSpeed - currentSpeed) * (speedTime / speedDuration));
        speedTime += delta;
        if (speedTime >= speedDuration) {
          speed = targetSpeed;
          currentSpeed = speed;
          speedDuration = 0;
          speedTime = 0;
        }
      }

      if (anticipate > 0 && spinShownSymbolCount - anticipate == 0) {
        anticipate = 0;
        setTargetSpeed(anticipateSpeed, .1f);
      }

      // Slowing to zero starts with three rows left, but only when no other ramp is in progress.
      if (spinShownSymbolCount == 3 && speedDuration == 0) {
        setTargetSpeed(0, .5f);
      }

      // Plays the expectant sound when 30 rows remain, but only while the reel is heading for
      // anticipation speed.
      if (spinShownSymbolCount - 30 == 0 && targetSpeed == anticipateSpeed) {
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsReelExpectant, .6f);
      }

      if (spinShownSymbolCount <= 0) {
        if (returnTime == 0) {
          returnTime = speedTime;
          if (bonusNumber >= 1) {
            CasinoGame.game.slots.playSound("bonus-symbol-hit" + bonusNumber, 1f);
          } else {
            CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsReelStop, 1f);
          }
        }

        if (speedDuration == 0) {
          // The reel stays in the spinning state until the slow-down ramp has finished, so the
          // bounce below keeps running until then.
          spinning = false;
        }

        for (int i = 0; i <= rows; i++) {
          float startY = (float) symbols[i].getUserObject();
          float targetY = startY + bounds.y * .3f;
          // The column was snapped 0.3 rows low; exp5Out eases it up by 0.3 rows to its resting
          // place over what remains of the ramp.
          float t = Interpolation.exp5Out.apply((speedTime - returnTime) / (speedDuration - returnTime));
          float y = (targetY - startY) * t + startY;
          symbols[i].setY(y);
        }
      } else {
        float yMovement = -bounds.y * speed * delta;
        stopMovement -= yMovement;

        if (stopMovement >= bounds.y) {
          stopMovement -= bounds.y;
          spinShownSymbolCount--;
        }

        if (extendedSymbol != null) {
          extendedSymbol.moveBy(0, yMovement);
          if (extendedSymbol.getY() < -extendedSymbol.getHeight()) {
            extendedSymbol.remove();
            extendedSymbol = null;
          }
        }

        for (int i = 0; i <= rows; i++) {
          symbols[i].moveBy(0, yMovement);

          // Because && binds before ||, an actor is recycled as soon as it leaves the reel while
          // more than one row remains. In the last row it must drop a further 0.2 rows first.
          if (spinShownSymbolCount > 1 && symbols[i].getY() < -symbols[i].getHeight() ||
               symbols[i].getY() < -symbols[i].getHeight() - bounds.y * .2f) {
            SlotSymbolActor next = getNextSymbolActor(i);
            SlotSymbol symbol =
                 slotMachineActor.slotMachine.getSymbolAt(reel, next.getStopPosition() - 1);
            symbols[i].setSymbol(symbol);
            symbols[i].setStopPosition(next.getStopPosition() - symbols[i].getSymbolHeight());
            float nextY = next.getY() + next.getHeight();
            // Actors with a higher index have not moved yet this frame, so this frame's movement
            // is added to line up with them. Index 0, the wrap-around neighbour, has already
            // moved.
            if (i + 1 <= rows) {
              nextY += yMovement;
            }
            symbols[i].setY(nextY);
          }
        }

        if (spinShownSymbolCount <= 0) {
          // Snaps the column to the machine's real stop, 0.3 rows low, ready for the bounce.
          updatePosition(-bounds.y * .3f);
        }
      }

      if (!spinning) {
        float delay = endSpinning();
        if (notify) {
          notify = false;
          if (delay > 0) {
            Tween.call(finishSpinningCallback).delay(delay).start(CasinoGame.tweenManager);
          } else {
            Screens.slotsGameScreen.spinningDidFinish();
          }
        }
      }
    }
  }

  private float endSpinning() {
    updatePosition();
    // The wild expands only on an expanding reel, and only when there is no outcome or the outcome
    // pays credits; otherwise the delay is 0.
    return slotMachineActor.slotMachine.isExpandingReel(reel) && (CasinoGame.game.slots.getOutcome() == null ||
         CasinoGame.game.slots.getOutcome().credits > 0) ? animateExpandingWild() : 0;
  }

  private float animateExpandingWild() {
    float expandSymbol = 0;
    SlotSymbolActor symbol = null;
    // The search starts at index 1 and uses the first wild it finds.
    for (int i = 1; i < symbols.length; i++) {
      if (symbols[i].getSymbol() == SlotSymbol.Wild) {
        symbol = symbols[i];
        break;
      }
    }
    if (symbol != null) {
      extendedSymbol = new SlotSymbolActor(slotMachineActor.slotMachine.getTheme(), symbolHeight);
      extendedSymbol.setBounds(bounds);
      extendedSymbol.setSymbol(SlotSymbol.ExpandedWild);

      addActor(extendedSymbol);
      // The expanded wild grows from the found wild's y, and the value returned becomes the notify
      // delay.
      expandSymbol = extendedSymbol.expandSymbol(symbol.getY());
    }
    return expandSymbol;
  }

  private SlotSymbolActor getNextSymbolActor(int symbol) {
    // Wraps from the last actor back to 0, which follows the cyclic order the actors take as they
    // are recycled.
    return symbols[symbol == rows ? 0 : symbol + 1];
  }

  /**
   * Used when the notification has to wait for the expand animation to end.
   */
  private final TweenCallback finishSpinningCallback = new TweenCallback() {
    @Override
    public void onEvent(int eventType, BaseTween<?> source) {
      Screens.slotsGameScreen.spinningDidFinish();
    }
  };
}
