package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.screen.Screens;

/**
 * Base class for a tappable element in a bonus game.
 * The first tap asks the bonus game for the outcome and then shows either a win or a fail.
 */
public abstract class BonusGameElement extends BaseWidgetGroup {
    private boolean hasTapped;
    final int id;

    public BonusGameElement(int id) {
        this.id = id;
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Only the first tap counts. Later clicks are ignored until resetData clears the
                // flag, so one element can never be scored twice in a round.
                if(hasTapped) return;
                hasTapped = true;

                BonusGame game = Screens.slotsGameScreen.getBonusGame();
                float winAmount = game.nextElementTapped(getId());
                // A zero amount from the bonus game means this pick is a fail. Any other value is
                // shown as a win.
                if(winAmount == 0)
                {
                    fail();
                }
                else
                {
                    win(winAmount);
                }
            }
        });
    }

    /**
     * Re-arms the element for a new round.
     */
    public void resetData() {
        hasTapped = false;
    }

    public boolean hasTapped() {
        return hasTapped;
    }

    public int getId() {
        return id;
    }

    abstract void win(float amount);

    abstract void fail();

    abstract void revealPrize(float amount);
}
