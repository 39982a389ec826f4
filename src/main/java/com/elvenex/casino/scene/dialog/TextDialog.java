/*
 * Adds a wrapped, centred message label below the title that TitleDialog places in the header. The
 * label's style and size come from a TextDialogStyle when the dialog's style is one, and from
 * fixed defaults otherwise; setMessage and getMessage go straight to the label.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Label;

/**
 * Dialog with a title plus a long message.
 */
public class TextDialog extends TitleDialog
{
    //<editor-fold desc="Protected Fields">
    protected Label message;
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public TextDialog()
    {
        this("default");
    }

    public TextDialog(String style)
    {
        // The named style must be registered in the skin as a TextDialogStyle.
        this(CasinoGame.skin.get(style, TextDialogStyle.class));
    }

    public TextDialog(DialogStyle style)
    {
        super(style);
    }
    //</editor-fold>

    //<editor-fold desc="Protected Methods">
    @Override
    protected void setup()
    {
        // TitleDialog builds the title first, and the message is then added to the content table.
        super.setup();

        // message
        if (style instanceof TextDialogStyle)
        {
            TextDialogStyle s = (TextDialogStyle) style;
            message = new Label("", s.message);
            message.setAlignment(Align.center);
            // Sized relative to the content table, by default 90% of its width and 20% of its
            // height.
            message.setSizeRelative(s.messageWidth, s.messageHeight, content);
        }
        else
        {
            message = new Label(Align.center);
            // Without a TextDialogStyle, the message takes 90% by 15% of the content table.
            message.setSizeRelative(0.9f, 0.15f, content);
        }

        message.setName("message");
        // Wrapping lets a long message run onto several lines within the fixed width.
        message.setWrap(true);

        content.add(message);
    }
    //</editor-fold>

    //<editor-fold desc="Public Getters/Setters">
    public Label getMessageLabel()
    {
        return message;
    }

    public StringBuilder getMessage()
    {
        return message.getText();
    }

    public void setMessage(CharSequence message)
    {
        this.message.setText(message);
    }
    //</editor-fold>

    //<editor-fold desc="Public Static Structs">
    public static class TextDialogStyle extends TitleDialogStyle
    {
        //<editor-fold desc="Public Fields">
        public float messageWidth = 0.9f;

        public float messageHeight = 0.2f;

        /**
         * Read from the skin when the style object is created, so the skin must already hold a
         * default label style by then.
         */
        public Label.LabelStyle message = CasinoGame.skin.get("default", Label.LabelStyle.class);
        //</editor-fold>

        //<editor-fold desc="Public Methods">
        public TextDialogStyle()
        {
        }

        /**
         * Copies every field; the label style is shared by reference, not duplicated.
         */
        public TextDialogStyle(TextDialogStyle style)
        {
            super(style);
            this.messageWidth = style.messageWidth;
            this.messageHeight = style.messageHeight;
            this.message = style.message;
        }
        //</editor-fold>
    }
    //</editor-fold>
}
