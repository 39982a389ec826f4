/*
 * Puts a centred title label in the dialog header, sized from a TitleDialogStyle when the dialog
 * uses one and from fixed fallback proportions otherwise. Subclasses such as TextDialog run this
 * setup first and then add their own parts. setTitle and getTitle go straight to the label.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Label;

/**
 * Dialog with a title.
 */
public class TitleDialog extends Dialog
{
    //<editor-fold desc="Protected Fields">
    protected Label title;
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public TitleDialog()
    {
        this("default");
    }

    public TitleDialog(String style)
    {
        // The named style must be registered in the skin as a TitleDialogStyle.
        this(CasinoGame.skin.get(style, TitleDialogStyle.class));
    }

    public TitleDialog(DialogStyle style)
    {
        super(style);
    }
    //</editor-fold>

    //<editor-fold desc="Protected Methods">
    @Override
    protected void setup()
    {
        // title
        if (style instanceof TitleDialogStyle)
        {
            TitleDialogStyle s = (TitleDialogStyle) style;
            title = new Label("", s.title);
            title.setName("title");
            title.setAlignment(Align.center);
            // Sized relative to the header, 90% wide and 50% high with the default style values.
            title.setSizeRelative(s.titleWidth, s.titleHeight, header);
        }
        else
        {
            title = new Label(Align.center);
            // Without a TitleDialogStyle, the same 90% by 50% of the header is used.
            title.setSizeRelative(0.9f, 0.5f, header);
        }

        header.add(title);
    }
    //</editor-fold>

    //<editor-fold desc="Public Getters/Setters">
    public Label getTitleLabel()
    {
        return title;
    }

    public StringBuilder getTitle()
    {
        return title.getText();
    }

    public void setTitle(CharSequence title)
    {
        this.title.setText(title);
    }
    //</editor-fold>

    //<editor-fold desc="Public Static Structs">
    public static class TitleDialogStyle extends DialogStyle
    {
        //<editor-fold desc="Public Fields">
        public float titleWidth = 0.9f;

        public float titleHeight = 0.5f;

        /**
         * Read from the skin when the style object is created, so the skin must already hold a
         * default label style by then.
         */
        public Label.LabelStyle title = CasinoGame.skin.get("default", Label.LabelStyle.class);
        //</editor-fold>

        //<editor-fold desc="Public Methods">
        public TitleDialogStyle()
        {
        }

        /**
         * Copies the fields on top of the base style; the label style is shared by reference.
         */
        public TitleDialogStyle(TitleDialogStyle style)
        {
            super(style);
            this.titleWidth = style.titleWidth;
            this.titleHeight = style.titleHeight;
            this.title = style.title;
        }
        //</editor-fold>
    }
    //</editor-fold>
}
