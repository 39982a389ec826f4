/*
 * Menu button for one game category that lays lock, purchase-unlock, download and progress widgets
 * over the category image and turns taps into starting the game, unlocking or downloading. The
 * constructor builds only the overlays that apply: purchase icons for slots themes with an unlock
 * product, and the progress bar, label, download icon and download listener for slots themes that
 * are not local. update() picks which overlays show from the theme-unlock state, the user's level
 * and the downloading flag, so it has to be called again when any of those change.
 * startDownloading() sets the downloading flag and passes themeDownloadListener to the theme
 * manager, whose callbacks drive the progress bar and the shared downloading dialog, and on
 * success may start the game. Overlay sizes and positions are set in sizeChanged() because they
 * are relative to the button's own size.
 */
package com.elvenex.casino.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.slots.SlotThemeManager;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.ImageButton;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ProgressBar;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.SlotsThemeDownloadDialog;
import com.elvenex.casino.scene.dialog.SlotsThemeDownloadingDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.RequestError;
import com.elvenex.casino.util.Language;

public class CategoryButton extends ImageButton {

    private Image unlockNowIcon;
    private Image unlockIcon;
    private Image lockIcon;
    /**
     * Set by startDownloading() and cleared by the listener's success or failure path. While it is
     * set, a tap reopens the downloading dialog instead of starting a second download, a long
     * press cannot uninstall, and update() leaves the overlays untouched.
     */
    private boolean downloading;
    private GameCategory category;
    private Label downloadLabel;
    private Table tblLock;
    private Table unlockLevelGroup;
    private Label lblUnlockLevel;
    private Image downloadIcon;
    /**
     * Shared dialog fetched once here. The listener forwards progress to it and dismisses it only
     * while isShown() is true, so downloads also run with the dialog closed.
     */
    private SlotsThemeDownloadingDialog downloadingDialog;
    /**
     * Created only for slots themes that are not local, together with downloadProgressbar,
     * downloadLabel and downloadIcon. For any other category all four stay null, which is why
     * update() and sizeChanged() test downloadIcon or downloadProgressbar before using the group.
     */
    private SlotThemeManager.ThemeDownloadListener themeDownloadListener;
    private ProgressBar downloadProgressbar;

    public CategoryButton(final GameCategory category) {
        super();

        this.category = category;
        downloadingDialog = (SlotsThemeDownloadingDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOADING);

        // The "coming-soon" id marks a placeholder button. It gets a smaller image, its own button
        // style in update(), none of the slots overlays, and only a locked sound when tapped.
        boolean comingSoon = category.getId().equals("coming-soon");
        defaults().expand();

        getImage().setDrawable(category.getId());
        if (comingSoon) {
            getImage().setSizeRelative(-1f, 0.44f, this);

        }

        // Clipping strip that holds the level banner. sizeChanged() places the banner at the
        // strip's right edge, so clipping keeps it hidden until tapAction() slides it in.
        tblLock = new Table();
        tblLock.setClip(true);
        addActor(tblLock);

        // level barrier
        unlockLevelGroup = new Table();
        unlockLevelGroup.setBackground("neon-button-up");
        unlockLevelGroup.padLeft(Value.percentWidth(0.08f));
        unlockLevelGroup.defaults().expand();
        // The text is built once from the category's unlock level and is not refreshed by
        // update().
        lblUnlockLevel = new Label(Language.get("category.locked", category.getUnlockLevel()));
        unlockLevelGroup.add(lblUnlockLevel).left();
        tblLock.addActor(unlockLevelGroup);

        lockIcon = new Image("lock-icon");
        lockIcon.setTouchable(Touchable.disabled);
        addActor(lockIcon);

        // Only slots categories are cast to SlotsTheme. Any other game type skips this block, so
        // its purchase and download fields stay null.
        if (!comingSoon && category.getGameType() == GameType.Slots) {

            if (((SlotsTheme) category).getUnlockProduct() != null) {
                // theme can be unlocked by a purchase, so we add unlock icons
                unlockIcon = new Image("lock-key-icon");
                unlockIcon.setTouchable(Touchable.disabled);
                addActor(unlockIcon);

                unlockNowIcon = new Image("unlock-now-icon");
                unlockNowIcon.setTouchable(Touchable.disabled);
                addActor(unlockNowIcon);
            }

            // Themes that are not local have to be downloaded before play. They get a progress bar
            // that stays hidden and fully transparent until startDownloading() fades it in.
            if (!((SlotsTheme) category).isLocal()) {
                downloadProgressbar = new ProgressBar("download");
                // A floor of 0.01 is also applied in startDownloading() and onProgress(), so the
                // bar value never goes below it.
                downloadProgressbar.setProgress(0.01f);
                downloadProgressbar.setAlpha(0f);
                downloadProgressbar.setVisible(false);
                downloadProgressbar.setTouchable(Touchable.disabled);
                addActor(downloadProgressbar);
                downloadLabel = new Label(Align.center);
                downloadProgressbar.addActor(downloadLabel);

                downloadIcon = new Image("download-icon");
                downloadIcon.setTouchable(Touchable.disabled);
                downloadIcon.setTouchable(Touchable.disabled);
                addActor(downloadIcon);

                // Each callback writes to this button's widgets and, when it is open, to the
                // shared downloading dialog.
                themeDownloadListener = new SlotThemeManager.ThemeDownloadListener() {
                    @Override
                    public void onSuccess() {
                        downloading = false;
                        downloadProgressbar.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
                        downloadIcon.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
                        getImage().addAction(Actions.color(Color.WHITE, 0.3f));
                        if (downloadingDialog.isShown()) {
                            Screens.ui.dismissDialog();
                            if (Screens.getCurrentScreen() == Screens.slotsGameScreen) {
                                CasinoGame.game.startGame(category.getGameType(), category);
                            }
                        }
                    }

                    @Override
                    public void onProgress(double progress) {
                        if (downloadingDialog.isShown()) {
                            downloadingDialog.onProgress((SlotsTheme) category, (float) progress);
                        }
                        downloadProgressbar.setProgress((float) Math.max(0.01f, progress), true);
                        downloadLabel.setText((int)(progress*100)+"%");
                    }

                    @Override
                    public void onUnpacking() {
                        if (downloadingDialog.isShown()) {
                            downloadingDialog.onUnpacking((SlotsTheme) category);
                        }
                        downloadLabel.setText("Installing...");
                    }

                    // Errors and cancellations both end in failed(), so the user sees the same
                    // connection-lost alert in either case.
                    @Override
                    public void onError(RequestError error) {
                        failed();
                    }

                    @Override
                    public void onCancel() {
                        failed();
                    }

                    // Returns the button to its not-downloaded look. Running actions are cleared
                    // first so the new fades do not compete with unfinished ones. The download
                    // icon is made visible before fading in because startDownloading() ended its
                    // fade-out with visible(false).
                    private void failed() {
                        if (downloadingDialog.isShown()) {
                            Screens.ui.dismissDialog();
                        }
                        Screens.ui.showAlert("Connection lost", "Please try again later!");
                        downloading = false;
                        downloadProgressbar.clearActions();
                        downloadProgressbar.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
                        getImage().clearActions();
                        getImage().addAction(Actions.color(Color.WHITE, 0.3f));
                        downloadIcon.clearActions();
                        downloadIcon.setVisible(true);
                        downloadIcon.addAction(Actions.fadeIn(0.1f));
                    }

                };
            }
        }

        // Applies the initial lock and download state. It must run after the overlays above exist,
        // because update() reads and toggles them.
        update();

        // Separates taps from long presses. When a long press opens the uninstall confirmation, it
        // sets uninstall, and the touchUp that ends the same gesture is then swallowed instead of
        // also counting as a tap.
        addListener(new ActorGestureListener() {

            private boolean uninstall;

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (uninstall) {
                    uninstall = false;
                    return;
                }

                // hit() skips overlays marked Touchable.disabled, so a touch over them still
                // resolves to the image beneath. A touch that resolves to any other child, such as
                // the level strip, does nothing.
                Actor tapTarget = hit(x, y, true);
                if (tapTarget == CategoryButton.this.getImage()) {
                    tapAction();
                }
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {

                if (category.getGameType() == GameType.Slots && !downloading) {
                    final SlotsTheme theme = (SlotsTheme) category;
                    final SlotThemeManager themeManager = CasinoGame.game.slots.getThemeManager();

                    if (!theme.isLocal() && themeManager.isThemeInstalled(theme)) {
                        Screens.ui.showConfirm(
                                Language.getUpperCase("dialog.slots.remove.title", theme.getName()),
                                Language.get("dialog.slots.remove.message"),
                                new ChangeListener() {
                                    @Override
                                    public void changed(ChangeEvent event, Actor actor) {
                                        // update() reads the installed state again, which decides
                                        // whether the download icon shows.
                                        themeManager.uninstallTheme((SlotsTheme) category);
                                        update();
                                        Screens.ui.dismissDialog();
                                    }
                                }, null
                        );
                        uninstall = true;
                        return true;
                    }
                }
                return false;
            }

            // Checks run in priority order: the coming-soon placeholder, a slots theme still
            // locked behind a purchase, a level high enough to play, and otherwise the level
            // barrier. For a playable slots theme, a tap reopens the downloading dialog while
            // downloading, offers an update when a newer version exists, starts the game when the
            // installed version is current, and opens the download dialog when the theme is not
            // installed.
            private void tapAction() {
                if (category.getId().equals("coming-soon")) {
                    CasinoGame.audio.playSound(AudioManager.AudioTrack.GameLocked);
                } else if (category.getGameType() == GameType.Slots && !CasinoGame.game.slots.getThemeManager().isThemeUnlocked((SlotsTheme) category)) {
                    SlotsTheme theme = (SlotsTheme) category;
                    CasinoGame.game.slots.getThemeManager().showUnlockDialog(theme);
                    Screens.slotsMenuScreen.disableSlotThemeSelectionMode();
                } else if (CasinoGame.user.getLevel() >= category.getUnlockLevel()) {

                    if (category.getGameType() == GameType.Slots) {

                        if (downloading) {
                            SlotsThemeDownloadingDialog dialog = (SlotsThemeDownloadingDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOADING);
                            dialog.setActiveTheme((SlotsTheme)category);
                            Screens.ui.showDialog(DialogType.SLOT_THEME_DOWNLOADING);
                        } else {

                            SlotsTheme theme = (SlotsTheme) category;
                            SlotThemeManager themeManager = CasinoGame.game.slots.getThemeManager();

                            if (themeManager.isThemeInstalled(theme)) {
                                if (themeManager.isNewThemeVersionAvailable(theme)) {
                                    // One listener downloads the new version and the other starts
                                    // the installed version without updating. Both dismiss the
                                    // confirmation afterwards.
                                    Screens.ui.showConfirm(
                                            Language.getUpperCase("dialog.slots.update.title"),
                                            Language.get("dialog.slots.update.message", theme.getName()),
                                            Language.getUpperCase("dialog.slots.update.left_button"),
                                            Language.getUpperCase("dialog.slots.update.right_button"),
                                            new ChangeListener() {
                                                @Override
                                                public void changed(ChangeEvent event, Actor actor) {
                                                    startDownloading();
                                                    Screens.ui.dismissDialog();
                                                }
                                            }, new ChangeListener() {
                                                @Override
                                                public void changed(ChangeEvent event, Actor actor) {
                                                    CasinoGame.game.startGame(category.getGameType(), category);
                                                    Screens.ui.dismissDialog();
                                                }
                                            }
                                    );

                                } else {
                                    CasinoGame.game.startGame(category.getGameType(), category);
                                }
                            } else {
                                SlotsThemeDownloadDialog dialog = (SlotsThemeDownloadDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOAD);
                                dialog.setTheme(theme, CategoryButton.this);
                                Screens.ui.showDialog(DialogType.SLOT_THEME_DOWNLOAD);
                            }
                        }
                    } else {
                        CasinoGame.game.startGame(category.getGameType(), category);
                    }

                } else {
                    // The empty-actions check stops a second tap from restarting the slide while
                    // one is still running. The banner slides to 15% of the strip's width, waits
                    // one second, then slides back to the strip's right edge, where clipping hides
                    // it. With a 400-wide strip it goes to x=60 and back to x=400.
                    if (unlockLevelGroup != null && unlockLevelGroup.getActions().size==0) {
                        CasinoGame.audio.playSound(AudioManager.AudioTrack.GameLocked);
                        Group parent = unlockLevelGroup.getParent();
                        unlockLevelGroup.addAction(Actions.sequence(
                                Actions.moveTo(parent.getWidth() * 0.15f, unlockLevelGroup.getY(), 0.5f, Interpolation.swingOut),
                                Actions.delay(1f),
                                Actions.moveTo(parent.getWidth(), unlockLevelGroup.getY(), 0.5f, Interpolation.swingIn)
                        ));
                    }
                }
            }
        });
    }

    /**
     * Chooses one of three looks. A purchase-locked slots theme gets a grey image and the key
     * icons. A level-locked category gets a grey image, the level strip and the padlock, with no
     * click sound. A playable category that is not downloading gets a white image, hidden
     * overlays, and the download icon only if the theme is not installed. For a playable category
     * that is downloading, nothing after the style is changed, so the download visuals stay as
     * they are.
     */
    public void update() {
        boolean comingSoon = category.getId().equals("coming-soon");

        setStyle(CasinoGame.skin.getButtonStyle(comingSoon ? "menu-comingsoon" : "menu"));

        if (category.getGameType() == GameType.Slots && !CasinoGame.game.slots.getThemeManager().isThemeUnlocked((SlotsTheme) category)) {
            getImage().setColor(Color.GRAY);
            lockIcon.setVisible(false);
            unlockIcon.setVisible(true);
            unlockNowIcon.setVisible(true);
            if (downloadIcon!=null) {
                downloadIcon.setAlpha(0);
                downloadIcon.setVisible(false);
            }
        } else if (CasinoGame.user.getLevel() < category.getUnlockLevel()) {
            getImage().setColor(Color.GRAY);
            setClickSoundEnabled(false);
            // Toggles the whole clipping strip, the banner's parent, rather than only the banner.
            unlockLevelGroup.getParent().setVisible(true);
            lockIcon.setVisible(true);
            if (unlockIcon!=null) {
                unlockIcon.setVisible(false);
                unlockNowIcon.setVisible(false);
            }
            if (downloadIcon!=null) {
                downloadIcon.setAlpha(0);
                downloadIcon.setVisible(false);
            }

        } else if (!downloading) {
            getImage().setColor(Color.WHITE);
            setClickSoundEnabled(!comingSoon);
            unlockLevelGroup.getParent().setVisible(false);
            lockIcon.setVisible(false);
            if (unlockIcon!=null) {
                unlockIcon.setVisible(false);
                unlockNowIcon.setVisible(false);
            }
            if (downloadIcon!=null) {
                // downloadIcon is non-null only for slots themes, so this cast always applies to a
                // SlotsTheme.
                boolean installed = CasinoGame.game.slots.getThemeManager().isThemeInstalled(((SlotsTheme) category));
                downloadIcon.setAlpha(installed ? 0 : 1);
                downloadIcon.setVisible(!installed);
            }
        }
    }

    /**
     * Switches the button to its downloading look, resets the bar to 0.01 and "0%", and notifies
     * the shared dialog. The flag is set before the download begins, so it is already true when
     * any callback runs. It relies on the download widgets and listener, which exist only for
     * slots themes that are not local.
     */
    public void startDownloading() {
        downloadProgressbar.setVisible(true);
        downloadProgressbar.setProgress(0.01f);
        downloadProgressbar.addAction(Actions.fadeIn(0.1f));
        downloadLabel.setText("0%");
        downloadIcon.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
        getImage().addAction(Actions.color(Color.DARK_GRAY, 0.3f));
        downloadingDialog.startDownloading((SlotsTheme) category);
        downloading = true;
        CasinoGame.game.slots.getThemeManager().downloadTheme((SlotsTheme) category, themeDownloadListener);
    }

    /**
     * A slots theme reports its own icon scale. Every other category, and a button whose category
     * is still null, uses 1.
     */
    public float getIconScale() {
        return category != null && category.getGameType() == GameType.Slots
                ? ((SlotsTheme) category).getIconScale() : 1f;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Sized and placed against the button, which is still 0x0 in the constructor.
        tblLock.setSizeRelative(1,0.4f, this);
        tblLock.setPositionRelative(0.5f, 0.15f, Align.bottom, this);
        unlockLevelGroup.setSizeRelative(1, 0.55f, tblLock);
        // The banner starts at the strip's right edge and outside it, which is the same spot
        // tapAction() slides it back to.
        unlockLevelGroup.setPositionRelative(1, 0, tblLock);
        lblUnlockLevel.setSizeRelative(0.5f, 0.65f, unlockLevelGroup);
        lockIcon.setSizeRelative(-1f, 1, tblLock);
        lockIcon.setPositionRelative(1.05f, 0, Align.bottomRight, tblLock);
        if (unlockIcon!=null) {
            // Purchase icons sit on opposite corners of the button: the key icon near the lower
            // left and the unlock-now icon near the upper right.
            unlockIcon.setSizeRelative(-1f, 0.45f, this);
            unlockIcon.setPositionRelative(0.2f, 0.2f, Align.center, this);
            unlockNowIcon.setSizeRelative(-1f, 0.3f, this);
            unlockNowIcon.setPositionRelative(0.8f, 0.8f, Align.center, this);
        }
        if (downloadProgressbar!=null) {
            // The progress bar is centred on the button, and the percentage label is centred
            // inside the bar.
            downloadProgressbar.setSizeRelative(0.6f, 0.12f, this);
            downloadProgressbar.setPositionRelative(0.5f, 0.5f, Align.center, this);
            downloadLabel.setSizeRelative(0.9f, 0.6f, downloadProgressbar);
            downloadLabel.setPositionRelative(0.5f, 0.5f, Align.center, downloadProgressbar);
            downloadIcon.setSizeRelative(0.3f, -1f, this);
            downloadIcon.setPositionRelative(0.9f, 0.05f, Align.bottomRight, this);
        }
    }

    @Override
    public void setSize(float width, float height) {
        // Slots themes whose icon scale differs from 1 get an image scaled by that fraction of the
        // button size. For example, scale 0.8 on a 200x150 button gives a 160x120 image. isEqual
        // compares with a tolerance, so values very close to 1 keep the default image size.
        super.setSize(width, height);
        if (category!=null && category.getGameType() == GameType.Slots) {
            float scale = ((SlotsTheme)category).getIconScale();
            if (!MathUtils.isEqual(scale, 1f)) {
                getImage().setSize(width * scale, height * scale);
            }
        }
    }

}
