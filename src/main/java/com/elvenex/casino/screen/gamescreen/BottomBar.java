/*
 * Abstract bottom bar of a game screen: a row of three section tables and a play button. The first
 * two sections each hold a black header with a grey title and a right-aligned value, and the third
 * section is left empty here. Subclasses supply the second title and the values, and implement
 * playButtonAction, which runs when the play button changes, and update, which refreshes what the
 * bar shows.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.ScreenUtils;

public abstract class BottomBar extends Table {

    /**
     * Computed once, when the class loads, from the screen height: ScreenUtils.getSize picks 0.16
     * or 0.28 by device size, so a 1000 px tall screen gets a 160 or 280 px bar.
     */
    public static final float HEIGHT = Gdx.graphics.getHeight() * ScreenUtils.getSize(0.16f, 0.28f);

    protected static final Color TITLE_COLOR = new Color(0.443f, 0.443f, 0.443f, 1);
    protected static final Color PLAY_COLOR = new Color(0.133f, 0.133f, 0.133f, 1);
    protected static final Color BUTTON_TEXT_COLOR = new Color(0.8f, 0.8f, 0.8f, 1);
    protected static final Color WIN_COLOR = new Color(0.913f, 0.701f, 0.2f, 1);

    protected final float sectionHeight = ScreenUtils.getSize(0.85f, 0.5f);

    /**
     * Size factors passed to setSizeX for the headers, titles, values and play button; each
     * setSizeX call comes after the actor has been added to its table.
     */
    protected final float headerHeight = 0.43f;
    protected final float titleWidth = 0.35f;
    protected final float titleHeight = 0.45f;
    protected final float valueWidth = 0.6f;
    protected final float valueHeight = 0.6f;
    protected final float buttonHeight = 0.48f;

    protected Table section1;
    protected Label header1Title;
    protected Label header1Value;

    protected Table section2;
    protected Label header2Title;
    protected Label header2Value;

    protected Table section3;
    protected TextButton playButton;

    public BottomBar() {
        setSizeX(1.0f, HEIGHT);
        setBackground("bottombar");
        defaults().expand();

        // On big devices, cells align to the top and the bar pads 10% of its own height above
        // them; on every device, a negative bottom pad of 10% is applied.
        if (ScreenUtils.isBigDevice()) {
            // big devices
            defaults().top();
            padTop(Value.percentHeight(0.1f));
        }
        padBottom(Value.percentHeight(-0.1f));

        /* Section 1 */
        section1 = new Table();
        add(section1);
        section1.setSizeX(0.17f, sectionHeight);
        section1.defaults().expand();

        // Each header is a black-backed strip at the top of its section, padded by 23% of its
        // height, with the title on the left and the value on the right.
        Table header1 = new Table();
        section1.add(header1).top();
        header1.setSizeX(1.0f, headerHeight);
        header1.setBackground("label-background-black");
        header1.pad(Value.percentHeight(0.23f));
        header1.defaults().expand();

        header1Title = new Label(Language.getUpperCase("bet"));
        header1.add(header1Title).left();
        header1Title.setSizeX(titleWidth, titleHeight);
        header1Title.setColor(TITLE_COLOR);

        header1Value = new Label("0", Align.right);
        header1.add(header1Value).right();
        header1Value.setSizeX(valueWidth, valueHeight);

        /* Section 2 */
        section1.row();
        section2 = new Table();
        add(section2);
        section2.setSizeX(0.17f, sectionHeight);
        section2.defaults().expand();

        Table header2 = new Table();
        section2.add(header2).top();
        header2.setSizeX(1.0f, headerHeight);
        header2.setBackground("label-background-black");
        header2.pad(Value.percentHeight(0.23f));
        header2.defaults().expand();

        // Created without text; header2Title is protected, so a subclass sets what the second
        // value is called.
        header2Title = new Label();
        header2.add(header2Title).left();
        header2Title.setSizeX(titleWidth, titleHeight);
        header2Title.setColor(TITLE_COLOR);

        header2Value = new Label("0", Align.right);
        header2.add(header2Value).right();
        header2Value.setSizeX(valueWidth, valueHeight);

        /* Section 3 */
        section2.row();
        section3 = new Table();
        add(section3);
        section3.setSizeX(0.42f, sectionHeight);
        section3.defaults().expand();

        // The play label starts empty with glow disabled; the green glow colour is preset for when
        // glow gets enabled.
        playButton = new TextButton("", "play");
        Label playLabel = playButton.getLabel();
        playLabel.setColor(PLAY_COLOR);
        playLabel.getGlowSettings().setEnabled(false);
        playLabel.getGlowSettings().setColor(new Color(0.521f, 0.988f, 0.282f, 0.75f));

        add(playButton);
        playButton.setSizeX(0.2f, sectionHeight);
        // The button fires a ChangeEvent when it is clicked, so every accepted press routes to the
        // subclass's playButtonAction.
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playButtonAction();
            }
        });
    }

    public TextButton getPlayButton() {
        return playButton;
    }

    protected abstract void playButtonAction();

    /**
     * GameScreen calls this before the screen is shown and on every refresh.
     */
    public abstract void update();

}
