/*
 * Shows a dialog announcing that a game category is unlocked, offers to share it, and lets the
 * player switch straight into that game. setUnlockedCategory must be called before either button
 * is used, because both listeners and startGame read category. The accept button's default
 * listener is removed, so this class closes the dialog itself. It closes at once when not sharing,
 * or once the share request answers, with a loading state shown while waiting. The right button
 * keeps its default behaviour and also sends the share if the box is ticked, without waiting for
 * the result. When the dialog hides, it may open the rate-app dialog.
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
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

public class GameUnlockDialog extends ButtonDialog {
    private GameCategory category;

    private Image icon;
    private CheckBox shareCheckbox;

    public GameUnlockDialog() {
        super("game-unlock");
    }

    @Override
    protected void setup() {
        super.setup();

        setTitle(Language.get("dialog.unlock.title"));

        header.padTop(Value.percentHeight(0.3f));
        footer.padBottom(Value.percentHeight(0.2f));

        // setMessage fills the first content row; the row() call that follows puts the icon on a
        // row of its own below it.
        setMessage(Language.get("dialog.unlock.message"));

        content.row();
        // Created without a drawable; setUnlockedCategory sets one to match the category.
        icon = new Image();
        content.add(icon).padTop(Value.percentHeight(0.15f));

        content.row();
        Table share = new Table();
        content.add(share);
        // The row table takes touches while the checkbox ignores them, so one tap anywhere on the
        // row toggles the box exactly once.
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
                // Flips the box and saves its state as the share manager's default for later
                // dialogs.
                shareCheckbox.setChecked(!shareCheckbox.isChecked());
                CasinoGame.facebook.getShareManager().setSharesByDefault(shareCheckbox.isChecked());
            }
        });

        BaseWidgetGroup unlockGroup = new BaseWidgetGroup();
        unlockGroup.setBackground("lights-circle");
        addActor(unlockGroup);
        unlockGroup.setSizeX(-1, 0.3f);
        unlockGroup.setPositionX(0.1f, 0.85f, Align.center);
        Image lock = new Image("lock-open-icon");
        unlockGroup.addActor(lock);
        lock.setSizeX(-1, 0.65f);
        lock.setPositionX(0.5f, 0.5f, Align.center);

        //Left button is accept button.
        TextButton leftButton = (TextButton) getLeftButton();
        leftButton.setText(Language.get("dialog.unlock.switch"));

        //Remove default hide dialog listener
        leftButton.removeListener(defaultClickListener);

        //Connect listeners
        leftButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (shareCheckbox.isChecked()) {
                    // Each callback below calls endLoading first, so the loading state ends
                    // whichever way the request finishes.
                    startLoading();
                    CasinoGame.facebook.getShareManager().share(
                            FacebookShare.UnlockGame,
                            new Object[]{
                                    CasinoGame.facebook.getUserProfile().getShortName(),
                                    category.getName()},
                            new FacebookRequestListener() {
                                // A successful share starts the game first and then closes this
                                // dialog.
                                @Override
                                public void onSuccess(JsonValue result) {
                                    endLoading();
                                    startGame();
                                    Screens.ui.dismissDialog();
                                }

                                // After an error the dialog closes without starting the game, so
                                // the player stays where they were and the box is unticked.
                                @Override
                                public void onError(String error) {
                                    endLoading();
                                    shareCheckbox.setChecked(false);
                                    Screens.ui.dismissDialog();
                                }

                                // A cancelled share still starts the game, the same as a
                                // successful one.
                                @Override
                                public void onCancel() {
                                    endLoading();
                                    startGame();
                                    Screens.ui.dismissDialog();
                                }
                            });
                } else {
                    // Without a share the game starts at once, then the dialog closes.
                    startGame();
                    Screens.ui.dismissDialog();
                }
            }
        });

        //Right button listener.
        TextButton rightButton = (TextButton) getRightButton();
        //Default listener hides dialog.
        rightButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                //If user toggled share option and pressed dismiss button we still need to share.
                if (shareCheckbox.isChecked()) {
                    // Unlike the accept path, this share shows no loading state and does not wait
                    // for the result. The callbacks only untick the box, which willShow resets on
                    // the next show.
                    CasinoGame.facebook.getShareManager().share(
                            FacebookShare.UnlockGame,
                            new Object[]{
                                    CasinoGame.facebook.getUserProfile().getShortName(),
                                    category.getName()},
                            new FacebookRequestListener() {
                                @Override
                                public void onSuccess(JsonValue result) {}

                                @Override
                                public void onError(String error) {
                                    shareCheckbox.setChecked(false);
                                }

                                @Override
                                public void onCancel() {
                                    shareCheckbox.setChecked(false);
                                }
                            });
                }
            }
        });
    }

    private void startGame() {
        // Slot categories are cast to SlotsTheme, so a Slots category must be a SlotsTheme
        // instance or the cast throws. Other game types start directly.
        if (category.getGameType() == GameType.Slots) {
            if (CasinoGame.game.slots.getThemeManager().isThemeInstalled((SlotsTheme) category)) {
                CasinoGame.game.startGame(category.getGameType(), category);
            } else {
                // If the theme is not installed, the download dialog is given the theme and its
                // category button from the slots menu, then shown instead of starting the game.
                SlotsThemeDownloadDialog downloadDialog = (SlotsThemeDownloadDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOAD);
                downloadDialog.setTheme(
                        (SlotsTheme) category,
                        Screens.slotsMenuScreen.getCategorySelection().getCategoryButton(category));
                Screens.ui.showDialog(DialogType.SLOT_THEME_DOWNLOAD);
            }
        } else {
            CasinoGame.game.startGame(category.getGameType(), category);
        }
    }

    /**
     * Must be called before the dialog's buttons are used; both share payloads and startGame read
     * this field.
     */
    public void setUnlockedCategory(GameCategory category) {
        this.category = category;

        // The category id is used as the drawable name. The size is set again after the drawable
        // changes, so the icon is sized to the new image.
        icon.setDrawable(category.getId());
        icon.setSizeX(-1, 0.7f);
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Restores the saved share default each time, undoing any untick left by an earlier failed
        // or cancelled share.
        shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());
    }

    @Override
    protected void didHide() {
        super.didHide();
        //Ask user to rate the app every 4 levels, unless the app has already been rated.
        if (!CasinoGame.events.isAppRated() && CasinoGame.user.getLevel() % 4 == 0) {
            Screens.ui.showDialog(DialogType.RATE_APP);
        }
    }
}
