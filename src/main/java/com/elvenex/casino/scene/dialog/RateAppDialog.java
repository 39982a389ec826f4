/*
 * Builds a prompt asking the player to rate the app. It is laid out once in setup with a title, a
 * message, five star icons, a reward line, an animated casino lady clipped to the dialog and yes,
 * no and later buttons. The reward text is filled in on each willShow, the lady's animation starts
 * on didShow, and hiding the dialog refreshes the status bar.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.CasinoLady;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.shop.Earnable;
import com.elvenex.casino.util.Language;

public class RateAppDialog extends ButtonDialog {

    private Label earnLabel;
    private CasinoLady lady;

    public RateAppDialog() {
        super("rate");
    }

    @Override
    protected void setup() {
        super.setup();

        setTitle(Language.get("dialog.rate.title"));

        setMessage(Language.get("dialog.rate.rate"));
        message.setSizeRelative(0.9f, 0.18f, content);
        // Padding is a share of the cell's own height, so the spacing scales with the dialog.
        content.getCell(message).padTop(Value.percentHeight(0.3f));

        content.row().padTop(Value.percentHeight(0.3f)).padBottom(Value.percentHeight(0.3f));

        setupStars();

        content.row();
        earnLabel = new Label(Align.center);
        content.add(earnLabel);
        earnLabel.setSizeX(0.9f, 0.08f);

        setupLady();

        content.row().expand().bottom();

        setupButtons();
    }

    /**
     * The table has the dialog's full size and clips its children. The lady is placed so 22% of
     * her width hangs past the right edge and 10% of her height past the bottom, and the clipping
     * cuts those parts off. The close button is then brought in front so she cannot cover it.
     */
    private void setupLady() {
        Table ladyTable = new Table();
        ladyTable.setSizeX(1, 1);
        ladyTable.setClip(true);
        addActor(ladyTable);
        ladyTable.setPositionX(0, 0.011f, Align.bottomLeft);

        lady = new CasinoLady(getWidth() * 0.42f);
        lady.setPosition(getWidth() - (lady.getWidth() * 0.78f), -lady.getHeight() * 0.1f);
        ladyTable.addActor(lady);

        close.toFront();
    }

    private void setupStars() {
        Table stars = new Table();
        content.add(stars);
        stars.setSizeX(1, 0.2f);

        // Five star icons, each sized with a 0.1 width factor and the height left at -1.
        for (int i = 0; i < 5; ++i) {
            Image star = new Image("star-icon");
            stars.add(star);
            star.setSizeX(0.1f, -1);
        }
    }

    /**
     * Yes asks for a rating and dismisses the dialog. No marks the app as rated. Later only gets
     * its text here.
     */
    private void setupButtons() {
        TextButton yesButton = new TextButton(Language.get("dialog.yes"), "blue");
        content.add(yesButton);
        yesButton.setSizeX(0.3f, 0.25f);
        yesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CasinoGame.events.rateApp();
                Screens.ui.dismissDialog();
            }
        });
        TextButton noButton = (TextButton)getLeftButton();
        noButton.setText(Language.get("dialog.no"));
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CasinoGame.events.setAppRated();
            }
        });
        TextButton laterButton = (TextButton)getRightButton();
        laterButton.setText(Language.get("dialog.later"));

        // Keeps the footer buttons above the lady, who was added earlier in setup.
        footer.toFront();
    }

    @Override
    protected void willShow() {
        super.willShow();
        // The reward is read on each show, so the text follows the current reward value.
        earnLabel.setText(Language.get("dialog.rate.earn", Earnable.Rate.getReward()));
    }

    @Override
    protected void didShow() {
        super.didShow();
        lady.play();
    }

    @Override
    protected void didHide() {
        super.didHide();

        Screens.ui.updateStatusBar(true);
    }

}
