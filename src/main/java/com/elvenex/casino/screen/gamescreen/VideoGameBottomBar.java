/*
 * Bottom bar shared by video games. It holds two plus/minus pairs in sections one and two, and in
 * section three a header with total bet and win readouts above a left and a right button. Each
 * plus or minus press calls plusButtonAction or minusButtonAction with 1 or 2 for the pair, and
 * act repeats that call while the button is held. All four buttons share one touchDownTime, so
 * only one hold is timed at a time. Subclasses supply the four actions.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.PlusMinusButton;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

public abstract class VideoGameBottomBar extends BottomBar {

    /**
     * A held button waits 0.3 s before repeating, then repeats every 0.12 s.
     */
    protected final static float BUTTON_HOLD_REACTION_TIME = 0.3f;
    protected final static float BUTTON_REPEAT_TIME = 0.12f;

    /**
     * Seconds since the current press, or negative when no press is being timed. act only advances
     * it while it is non-negative.
     */
    protected float touchDownTime;
    protected PlusMinusButton plusMinusButton1;
    protected PlusMinusButton plusMinusButton2;

    protected Label header3LeftTitle;
    protected Label header3LeftValue;
    protected Label header3RightTitle;
    protected Label header3RightValue;

    protected TextButton leftButton;
    protected TextButton rightButton;

    public VideoGameBottomBar() {
        plusMinusButton1 = new PlusMinusButton();
        section1.add(plusMinusButton1).bottom();
        plusMinusButton1.setSizeX(1, 0.48f);

        plusMinusButton2 = new PlusMinusButton();
        section2.add(plusMinusButton2).bottom();
        plusMinusButton2.setSizeX(1, 0.48f);

        plusMinusButton1.getMinusButton().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false for a disabled button ignores the press, so no touchUp arrives
                // for it. Returning true after a press is what lets this listener receive the
                // matching touchUp.
                if (plusMinusButton1.getMinusButton().isDisabled())
                    return false;
                // The first step fires right on press; act supplies the repeats.
                minusButtonAction(1);
                touchDownTime = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release sets the shared timer negative, which ends the repeats.
                touchDownTime = -1;
            }
        });

        plusMinusButton1.getPlusButton().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (plusMinusButton1.getPlusButton().isDisabled())
                    return false;
                plusButtonAction(1);
                touchDownTime = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchDownTime = -1;
            }
        });

        plusMinusButton2.getMinusButton().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (plusMinusButton2.getMinusButton().isDisabled())
                    return false;
                minusButtonAction(2);
                touchDownTime = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchDownTime = -1;
            }
        });

        plusMinusButton2.getPlusButton().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (plusMinusButton2.getPlusButton().isDisabled())
                    return false;
                plusButtonAction(2);
                touchDownTime = 0;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchDownTime = -1;
            }
        });

        Table header3 = new Table();
        section3.add(header3).top().colspan(2);
        header3.setSizeX(1, 0.43f);
        header3.setBackground("label-background-black");
        header3.pad(Value.percentHeight(0.23f));
        // Cells expand and are spaced by 5% of the header width.
        header3.defaults().expand().space(Value.percentWidth(0.05f, header3));

        header3LeftTitle = new Label(Language.getUpperCase("total_bet"));
        header3.add(header3LeftTitle).left();
        header3LeftTitle.setSizeX(0.2f, 0.45f);
        header3LeftTitle.setColor(TITLE_COLOR);
        header3LeftValue = new Label("0", Align.right);
        header3.add(header3LeftValue).right();
        header3LeftValue.setSizeX(0.3f, 0.6f);

        Image separator = new Image("label-background-black-separator");
        header3.add(separator);
        // The separator is sized from the header's height at this point: a thin bar 2% of that
        // height wide and 98% of it tall.
        separator.setSize(header3.getHeight() * 0.02f, header3.getHeight() * 0.98f);

        header3RightTitle = new Label(Language.getUpperCase("win"));
        header3.add(header3RightTitle).left();
        header3RightTitle.setSizeX(0.2f, 0.45f);
        header3RightTitle.setColor(TITLE_COLOR);
        header3RightValue = new Label("0", Align.right, WIN_COLOR);
        header3.add(header3RightValue).right();
        header3RightValue.setSizeX(0.3f, 0.6f);

        // A new row puts the two buttons beneath the header, which spans both columns.
        section3.row();

        leftButton = new TextButton("", "neon");
        // The negative bottom pad lets the button dip slightly below the section's bottom edge, as
        // in the other bars.
        section3.add(leftButton).left().bottom().padBottom(Value.percentHeight(-0.075f, section3));
        leftButton.setSizeX(0.48f, 0.6f);
        leftButton.getLabel().setColor(BUTTON_TEXT_COLOR);
        leftButton.padBottom(Value.percentHeight(0.1f));
        leftButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                leftButtonAction();
            }
        });

        rightButton = new TextButton("", "gray");
        section3.add(rightButton).right().bottom().padBottom(Value.percentHeight(-0.075f, section3));
        rightButton.setSizeX(0.48f, 0.6f);
        rightButton.getLabel().setColor(BUTTON_TEXT_COLOR);
        rightButton.padBottom(Value.percentHeight(0.1f));
        rightButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                rightButtonAction();
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Trace of a held button: pressing at 0 fires once, and the timer passes 0.3 with no
        // action. It reaches 0.42 and fires, is set back to 0.3, and fires again every further
        // 0.12 s. A one-second hold therefore gives about six steps, rounded to frame times.
        if (touchDownTime >= 0) {
            touchDownTime += delta;
            if (touchDownTime >= BUTTON_HOLD_REACTION_TIME) {

                // Buttons are checked in a fixed order, and only the first one still pressed
                // repeats. touchDownTime keeps growing when none is pressed, but nothing fires.
                if (plusMinusButton1.getMinusButton().isPressed()) {
                    if (touchDownTime >= BUTTON_HOLD_REACTION_TIME + BUTTON_REPEAT_TIME) {
                        // Setting the timer back to the hold threshold rather than to zero keeps
                        // later repeats at the short interval.
                        touchDownTime = BUTTON_HOLD_REACTION_TIME;
                        minusButtonAction(1);
                    }

                } else if (plusMinusButton1.getPlusButton().isPressed()) {
                    if (touchDownTime >= BUTTON_HOLD_REACTION_TIME + BUTTON_REPEAT_TIME) {
                        touchDownTime = BUTTON_HOLD_REACTION_TIME;
                        plusButtonAction(1);
                    }

                } else if (plusMinusButton2.getMinusButton().isPressed()) {
                    if (touchDownTime >= BUTTON_HOLD_REACTION_TIME + BUTTON_REPEAT_TIME) {
                        touchDownTime = BUTTON_HOLD_REACTION_TIME;
                        minusButtonAction(2);
                    }

                } else if (plusMinusButton2.getPlusButton().isPressed()) {
                    if (touchDownTime >= BUTTON_HOLD_REACTION_TIME + BUTTON_REPEAT_TIME) {
                        touchDownTime = BUTTON_HOLD_REACTION_TIME;
                        plusButtonAction(2);
                    }
                }
            }
        }
    }

    /**
     * i is 1 for the pair in section one and 2 for the pair in section two.
     */
    protected abstract void plusButtonAction(int i);

    protected abstract void minusButtonAction(int i);

    protected abstract void leftButtonAction();

    protected abstract void rightButtonAction();
}
