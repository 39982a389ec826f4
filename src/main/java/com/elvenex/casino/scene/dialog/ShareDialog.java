/*
 * Adds an opt-in Facebook share checkbox to the footer of a button dialog and posts the share when
 * the left button fires. Callers first pass setFacebookShare a share and its text arguments, which
 * also fill the title and message, and can register a listener that receives the share's outcome.
 * Each time the dialog shows, the checkbox is reset from the share manager's default, and ticking
 * or unticking it by hand writes that default back.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShare;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

public class ShareDialog extends ButtonDialog
{
    protected CheckBox shareCheckbox;

    protected FacebookShare share;
    /**
     * Format arguments for the share's message text; setFacebookShare replaces the whole array and
     * also passes it to the share manager when sharing.
     */
    protected Object[] shareStringParams = new Object[] {};
    protected FacebookRequestListener shareListener;

    public ShareDialog()
    {
        super("share");
    }

    @Override
    protected void setup()
    {
        super.setup();

        setSizeX(-1f, 0.7f);

        Table shareGroup = new Table();
        footer.add(shareGroup).padTop(Value.percentHeight(0.2f));
        // The whole group takes the click, and the checkbox itself is made untouchable below, so
        // only the group's listener toggles it and a tap on the box or on the label behaves the
        // same.
        shareGroup.setTouchable(Touchable.enabled);
        shareGroup.setSizeX(0.2f, 0.12f);

        shareCheckbox = new CheckBox("check");
        shareCheckbox.setTouchable(Touchable.disabled);
        shareGroup.add(shareCheckbox).space(Value.percentHeight(0.5f));
        shareCheckbox.setSizeX(-1f, 1f);

        Label shareLabel = new Label(Language.get("dialog.share"));
        shareGroup.add(shareLabel);
        shareLabel.setSizeX(1f, 1f);

        shareGroup.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                shareCheckbox.setChecked(!shareCheckbox.isChecked());
                // The new state becomes the manager's default, which willShow reads back the next
                // time any share dialog opens.
                CasinoGame.facebook.getShareManager().setSharesByDefault(shareCheckbox.isChecked());
            }
        });

        TextButton leftButton = (TextButton) getLeftButton();
        leftButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Nothing is posted when no share has been set or the box is unticked.
                if(share != null && shareCheckbox.isChecked())
                {
                    CasinoGame.facebook.getShareManager().share(share, shareStringParams, new FacebookRequestListener()
                    {
                        @Override
                        public void onSuccess(JsonValue result)
                        {
                            if(shareListener != null)
                                shareListener.onSuccess(result);
                        }

                        @Override
                        public void onError(String message)
                        {
                            // A failed share unticks the box without touching the stored default,
                            // so the dialog stops showing a share that did not happen; the message
                            // is then forwarded to the optional listener.
                            shareCheckbox.setChecked(false);
                            if(shareListener != null)
                                shareListener.onError(message);
                        }

                        @Override
                        public void onCancel()
                        {
                            // Cancelling is handled like an error: the box is unticked and only
                            // the optional listener hears of it.
                            shareCheckbox.setChecked(false);
                            if(shareListener != null)
                                shareListener.onCancel();
                        }
                    });
                }
            }
        });
    }

    public void setFacebookShare(FacebookShare share, Object... shareStringParams)
    {
        this.share = share;
        this.shareStringParams = shareStringParams;

        // Language keys are built from the share's id; an id of "x" reads
        // "facebook.share.x.dialog.title" and "facebook.share.x.dialog.message". The share must
        // not be null, because getId is called on it directly.
        setTitle(Language.get(String.format("facebook.share.%s.dialog.title", share.getId())));
        setMessage(Language.get(String.format("facebook.share.%s.dialog.message", share.getId()), shareStringParams));
    }

    public void setFacebookShareListener(FacebookRequestListener shareListener)
    {
        this.shareListener = shareListener;
    }

    @Override
    protected void willShow()
    {
        super.willShow();

        // The box is reset on every show, which undoes any unticking left by an earlier error or
        // cancel.
        shareCheckbox.setChecked(CasinoGame.facebook.getShareManager().sharesByDefault());
    }
}
