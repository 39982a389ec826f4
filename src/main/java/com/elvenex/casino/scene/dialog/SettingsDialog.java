package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.events.RemoteNotificationRegistrationListener;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

import java.util.Set;

public class SettingsDialog extends TitleDialog {

    private CheckBoxRow soundRow;
    private CheckBoxRow musicRow;
    private CheckBoxRow notificationsRow;
    private ButtonRow facebookRow;

    public SettingsDialog() {
        super("settings");
    }

    @Override
    protected void setup() {
        super.setup();

        setTitle(Language.getUpperCase("dialog.settings.title"));

        // Every cell added after this expands, so the rows spread out over the content height.
        content.defaults().expand();

        soundRow = new CheckBoxRow("sound-icon", Language.get("dialog.settings.sound"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                CasinoGame.audio.setSoundsEnabled(enabled);
            }
        });
        content.add(soundRow);
        content.row();

        musicRow = new CheckBoxRow("music-icon", Language.get("dialog.settings.music"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                CasinoGame.audio.setMusicEnabled(enabled);
            }
        });
        content.add(musicRow);
        content.row();

        notificationsRow = new CheckBoxRow("notification-icon", Language.get("dialog.settings.notifications"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                // The overlay stays up until registration or unregistration reports back.
                startLoading();
                if (enabled) {
                    CasinoGame.events.registerRemoteNotifications(new RemoteNotificationRegistrationListener() {
                        @Override
                        public void onSuccess() {
                            endLoading();
                        }
                        @Override
                        public void onError() {
                            endLoading();
                            // Registration failed, so the switch goes back to off. This does not
                            // call onChange again, because onChange is only invoked from the row's
                            // click listener.
                            notificationsRow.checkbox.setChecked(false);
                        }
                        @Override
                        public void onCancel() {
                            endLoading();
                            notificationsRow.checkbox.setChecked(false);
                        }
                    });
                } else {
                    CasinoGame.events.unregisterRemoteNotifications(new RemoteNotificationRegistrationListener() {
                        @Override
                        public void onSuccess() {
                            endLoading();
                        }
                        @Override
                        public void onError() {
                            endLoading();
                            // Unregistration failed, so the switch goes back to on.
                            notificationsRow.checkbox.setChecked(true);
                        }
                        @Override
                        public void onCancel() {
                            endLoading();
                            notificationsRow.checkbox.setChecked(true);
                        }
                    });
                }
            }
        });
        // Shrinks this icon to half the row height, replacing the 0.7 set in Row.
        notificationsRow.icon.setSizeRelative(-1, 0.5f, notificationsRow);
        content.add(notificationsRow);
        content.row();

        facebookRow = new ButtonRow("facebook-icon", Language.get("dialog.settings.facebook"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                // The enabled flag is ignored; the current login state alone decides whether this
                // logs in or logs out.
                if (!CasinoGame.facebook.isLoggedIn()) {
                    startLoading();
                    CasinoGame.facebook.login(new FacebookLoginListener() {
                        @Override
                        public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
                            endLoading();
                            facebookRow.button.setText(Language.getUpperCase("dialog.settings.facebook.logout"));
                        }
                        @Override
                        public void onError(String errorMessage) {
                            endLoading();
                            facebookRow.button.setText(Language.getUpperCase("dialog.settings.facebook.login"));
                        }
                        @Override
                        public void onCancel() {
                            endLoading();
                            facebookRow.button.setText(Language.getUpperCase("dialog.settings.facebook.login"));
                        }
                    });
                } else {
                    // Logout is not waited on, so the text changes straight away.
                    CasinoGame.facebook.logout();
                    facebookRow.button.setText(Language.getUpperCase("dialog.settings.facebook.login"));
                }
            }
        });
        content.add(facebookRow);
        content.row();

        ButtonRow rateRow = new ButtonRow("like-icon", Language.get("dialog.settings.rate"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                CasinoGame.events.rateApp();
            }
        });
        rateRow.button.setText(Language.get("dialog.settings.rate.button"));
        rateRow.icon.setSizeRelative(-1, 0.5f, rateRow);
        content.add(rateRow);
        content.row();

        ButtonRow helpRow = new ButtonRow("help-icon", Language.get("dialog.settings.help"), new OptionChangeListener() {
            @Override
            public void onChange(boolean enabled) {
                CasinoGame.events.writeSupportMail();
            }
        });
        helpRow.button.setText(Language.getUpperCase("dialog.settings.help.button"));
        content.add(helpRow);

        Label copyright = new Label(Language.get("dialog.settings.copyright"));
        // Sized relative to the whole dialog rather than the footer.
        copyright.setSizeRelative(0.4f, 0.04f, this);
        footer.add(copyright).left();

        Label version = new Label(Language.get("dialog.settings.version", CasinoGame.APP_VERSION), Align.right);
        version.setSizeRelative(0.4f, 0.03f, this);
        footer.add(version).right();
    }

    @Override
    protected void willShow() {
        // Fills the switches from the live services so they match the real state even if it was
        // changed elsewhere.
        soundRow.checkbox.setChecked(CasinoGame.audio.isSoundEnabled());
        musicRow.checkbox.setChecked(CasinoGame.audio.isMusicEnabled());
        notificationsRow.checkbox.setChecked(CasinoGame.events.isRegisteredForRemoteNotifications());
        facebookRow.button.setText(CasinoGame.facebook.isLoggedIn() ? Language.getUpperCase("dialog.settings.facebook.logout") : Language.getUpperCase("dialog.settings.facebook.login"));
    }

    /**
     * For switch rows, enabled is the switch state after the tap; button rows always pass true.
     */
    private interface OptionChangeListener {
        void onChange(boolean enabled);
    }

    /**
     * Shared row layout: a black background, right padding of 5% of the content width, an icon
     * cell a quarter of the row wide and a label half the row wide. The row is touchable so a tap
     * anywhere on it reaches the listener its subclass adds.
     */
    private abstract class Row extends Table {
        public final Image icon;
        public Row(String iconDrawable, String text, final OptionChangeListener listener) {
            setSizeRelative(0.9f, 0.14f, SettingsDialog.this.content);
            setBackground("label-background-black");
            pad(Value.zero, Value.zero, Value.zero, Value.percentWidth(0.05f, SettingsDialog.this.content));
            setTouchable(Touchable.enabled);
            defaults().expand();

            Table iconTable = new Table();
            iconTable.setSizeRelative(0.25f, 0.7f, this);
            add(iconTable).left();
            icon = new Image(iconDrawable);
            icon.setSizeRelative(-1, 0.7f, this);
            iconTable.add(icon);

            Label label = new Label(text);
            label.setSizeRelative(0.5f, 0.4f, this);
            add(label).left();
        }
    }

    /**
     * The button's own click sound is off because the row listener already plays one, so a tap
     * produces a single sound. The button text starts empty and is set by the caller or by
     * willShow.
     */
    private class ButtonRow extends Row {
        public final TextButton button;
        public ButtonRow(String iconDrawable, String text, final OptionChangeListener listener) {
            super(iconDrawable, text, listener);
            button = new TextButton("", "grassgreen");
            button.setSizeRelative(0.2f, 0.7f, this);
            button.setClickSoundEnabled(false);
            button.getLabel().setColor(Color.BLACK);
            add(button);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onChange(true);
                    CasinoGame.audio.playSound(AudioManager.AudioTrack.ButtonUp, 0.2f);
                }
            });
        }
    }

    private class CheckBoxRow extends Row {
        public final CheckBox checkbox;
        public CheckBoxRow(String iconDrawable, String text, final OptionChangeListener listener) {
            super(iconDrawable, text, listener);
            checkbox = new CheckBox("switch");
            checkbox.setSizeRelative(-1, 0.7f, this);
            // The switch is not touchable, so a tap falls through to the row listener, which flips
            // it exactly once.
            checkbox.setTouchable(Touchable.disabled);
            add(checkbox);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Flipped before the listener runs, so onChange receives the new state.
                    checkbox.setChecked(!checkbox.isChecked());
                    listener.onChange(checkbox.isChecked());
                    CasinoGame.audio.playSound(AudioManager.AudioTrack.ButtonUp, 0.2f);
                }
            });
        }
    }

}
