/*
 * Shows a dialog announcing a free-spins award and offers to share it on Facebook. setup builds
 * the text rows, a tappable share row and a gift icon over the dialog. The share row toggles a
 * checkbox and saves the choice as the share manager's default. setShareData must run after setup,
 * because it writes into freeSpinsLabel; it also stores the theme and count that the accept button
 * sends with the share request. Each time the dialog is about to show, willShow resets the
 * checkbox from the saved default, so the last choice carries into the next dialog.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShare;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

public class FreeSpinsShareDialog extends ButtonDialog {
    private String slotsTheme;
    private int freeSpins;

    private Label freeSpinsLabel;
    private CheckBox shareCheckbox;

    public FreeSpinsShareDialog() {
        super("free-spins-share");
    }

    @Override
    protected void setup() {
        super.setup();

        setTitle(Language.get("dialog.freespins_share.title"));

        header.padTop(Value.percentHeight(0.3f));
        footer.padBottom(Value.percentHeight(0.2f));

        // Removes anything the base setup put in content, so the three text rows and the share row
        // added below are the only content.
        content.clear();
        Label message1 = new Label(Language.get("dialog.freespins_share.message1"), Align.center, "fancy-no-shadow");
        content.add(message1).expand().bottom();
        message1.setSizeX(0.8f, 0.10f);
        content.row();
        // Starts with no text; setShareData fills in the count before the dialog is shown.
        freeSpinsLabel = new Label(null, Align.center, "fancy-no-shadow");
        content.add(freeSpinsLabel).space(Value.percentHeight(0.2f));
        freeSpinsLabel.setSizeX(0.5f, 0.3f);
        content.row();
        Label message2 = new Label(Language.get("dialog.freespins_share.message2"), Align.center, "fancy-no-shadow");
        content.add(message2);
        message2.setSizeX(0.8f, 0.10f);
        content.row();
        Table share = new Table();
        content.add(share).expand().bottom();
        // The row table takes touches while the checkbox itself ignores them, so a tap on either
        // the box or the label is handled once, by the row's click listener.
        share.setTouchable(Touchable.enabled);
        share.setSizeX(0.2f, 0.1f);
        shareCheckbox = new CheckBox("check");
        shareCheckbox.setTouchable(Touchable.disabled);
        share.add(shareCheckbox).space(Value.percentHeight(0.5f));
        shareCheckbox.setSizeX(-1, 1);
        Label shareLabel = new Label(Language.get("dialog.share"), "no-shadow");
        share.add(shareLabel);
        shareLabel.setSizeX(0.9f, 0.7f);
        share.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flips the box and saves the new state as the default, so later share dialogs
                // open with the same choice.
                shareCheckbox.setChecked(!shareCheckbox.isChecked());
                CasinoGame.facebook.getShareManager().setSharesByDefault(shareCheckbox.isChecked());
            }
        });

        BaseWidgetGroup iconGroup = new BaseWidgetGroup();
        iconGroup.setBackground("lights-circle");
        addActor(iconGroup);
        iconGroup.setSizeX(-1, 0.3f);
        iconGroup.setPositionX(0.1f, 0.85f, Align.center);
        Image icon = new Image("icon-gift-spins");
        iconGroup.addActor(icon);
        icon.setSizeX(-1, 0.5f);
        icon.setPositionX(0.5f, 0.5f, Align.center);

        //Left button is accept button.
        TextButton leftButton = (TextButton) getLeftButton();
        leftButton.setText(Language.getUpperCase("dialog.freespins_share.button"));

        //Connect listeners
        leftButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Shares only when the box is ticked at the moment the accept button fires;
                // nothing else happens here when it is unticked.
                if (shareCheckbox.isChecked()) {
                    // The arguments go in the order short name, free-spin count, theme. freeSpins
                    // and slotsTheme hold the values from the last setShareData call, or 0 and
                    // null if it was never called.
                    CasinoGame.facebook.getShareManager().share(
                            FacebookShare.SlotsFreeSpins,
                            new Object[]{
                                    CasinoGame.facebook.getUserProfile().getShortName(),
                                    freeSpins,
                                    slotsTheme },
                            new FacebookRequestListener() {
                                @Override
                                public void onSuccess(JsonValue result) {}

                                @Override
                                public void onError(String error) {
                                    // Unticks only the visible box and leaves the saved default
                                    // unchanged, so willShow can tick it again next time.
                                    shareCheckbox.setChecked(false);
                                }

                                @Override
                                public void onCancel() {}
                            });
                }
            }
        });
    }

    public void setShareData(String theme, int freeSpins) {
        this.slotsTheme = theme;
        this.freeSpins = freeSpins;
        freeSpinsLabel.setText(freeSpins);
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Reads the saved default on every show, so a box unticked by a failed share does not stay
        // unticked.
        shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());
    }
}
