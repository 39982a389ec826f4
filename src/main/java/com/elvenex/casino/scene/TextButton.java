package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;

/**
 * This is a convenience class for buttons with text, generally used with Skin.
 */
public class TextButton extends Button
{
    private final Label label;

    public TextButton()
    {
        // Uses the skin's default TextButtonStyle, so the skin must already be loaded.
        this("", CasinoGame.skin.get(TextButtonStyle.class));
    }

    public TextButton(final String textValue)
    {
        this(textValue, CasinoGame.skin.get(TextButtonStyle.class));
    }

    public TextButton(final String textValue, final String styleName)
    {
        this(textValue, CasinoGame.skin.get(styleName, TextButtonStyle.class));
    }

    public TextButton(final String text, final Button.ButtonStyle style)
    {
        super(style);
        // Any other ButtonStyle gets a label with the default label style.
        if (style instanceof TextButtonStyle)
        {
            final TextButtonStyle s = (TextButtonStyle) style;
            label = new Label(text, s.labelStyle);
        } else
        {
            label = new Label(text);
        }
        
        label.setAlignment(Align.center);
        add(label).expand().fill();
        // The initial size is the preferred size from the style and the label.
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void setStyle(final Button.ButtonStyle style)
    {
        super.setStyle(style);
        // label is final and assigned after super(style), so it can only be null when the
        // superclass constructor calls this override. In that case the constructor applies
        // labelStyle itself.
        if (style instanceof TextButtonStyle && label != null)
        {
            final TextButtonStyle s = (TextButtonStyle) style;
            label.setStyle(s.labelStyle);
        }
    }

    @Override
    public void setSize(final float width, final float height)
    {
        super.setSize(width, height);
        // Every resize re-sizes the label from the style's fontWidth and fontHeight. The null
        // check covers calls made before the constructor assigns label.
        if (label != null && super.style instanceof TextButtonStyle)
        {
            final TextButtonStyle s = (TextButtonStyle) style;
            label.setSizeX(s.fontWidth, s.fontHeight);
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        Color fontColor;
        // The priority is disabled, pressed, checked (checked-over when hovered), over, then
        // normal. A state whose colour is null falls through to the next one. If even the normal
        // colour is null, the label keeps its last colour.
        if (super.style instanceof TextButtonStyle)
        {
            final TextButtonStyle s = (TextButtonStyle) style;
            if (isDisabled() && s.disabledFontColor != null)
            {
                fontColor = s.disabledFontColor;
            } else if (isPressed() && s.downFontColor != null)
            {
                fontColor = s.downFontColor;
            } else if (isChecked && s.checkedFontColor != null)
            {
                if (isOver() && s.checkedOverFontColor != null)
                {
                    fontColor = s.checkedOverFontColor;
                } else
                {
                    fontColor = s.checkedFontColor;
                }
            } else if (isOver() && s.overFontColor != null)
            {
                fontColor = s.overFontColor;
            } else
            {
                fontColor = s.fontColor;
            }
            if (fontColor != null)
            {
                label.setColor(fontColor);
            }
        }
        super.draw(batch, parentAlpha);
    }



    public Label getLabel()
    {
        return label;
    }

    public Cell<Label> getLabelCell()
    {
        return getCell(label);
    }

    public void setText(final String text)
    {
        label.setText(text);
    }

    public CharSequence getText()
    {
        return label.getText();
    }

    /** The style for a text button, see {@link TextButton}. */
    static public class TextButtonStyle extends Button.ButtonStyle
    {
        /** An optional color to used to tint the font of a button when it is released. */
        public Color            fontColor;
        /** An optional color to used to tint the font of a button when it is pressed. */
        public Color            downFontColor;
        /** An optional color to used to tint the font of a button when the mouse is over the button. */
        public Color            overFontColor;
        /** An optional color to used to tint the font of a button when it is checked. */
        public Color            checkedFontColor;
        /** An optional color to used to tint the font of a button when the mouse is over the button and is checked.  */
        public Color            checkedOverFontColor;
        /** An optional color to used to tint the font of a button when it is disabled. */
        public Color            disabledFontColor;
        /** The font width to use for the button. */
        public float            fontWidth  = 0.9f;
        /** The font height to use for the button. */
        public float            fontHeight = 0.5f;
        /**
         * Read from the skin whenever a style is created, so the skin must be loaded first. The
         * constructors below then replace it.
         */
        public Label.LabelStyle labelStyle = CasinoGame.skin.get(Label.LabelStyle.class);

        public TextButtonStyle()
        {
        }

        public TextButtonStyle(final Drawable up, final Drawable down, final Drawable checked, final MyBitmapFont font)
        {
            super(up, down, checked);
            // Text made with this constructor is white.
            labelStyle = new Label.LabelStyle(font, Color.WHITE);
        }

        public TextButtonStyle(final TextButtonStyle style)
        {
            super(style);
            // The label style is shared, but the colours are copied into new instances. Changing
            // one style's colours therefore leaves the other's alone.
            labelStyle = style.labelStyle;
            if (style.fontColor != null)
            {
                fontColor = new Color(style.fontColor);
            }
            if (style.downFontColor != null)
            {
                downFontColor = new Color(style.downFontColor);
            }
            if (style.overFontColor != null)
            {
                overFontColor = new Color(style.overFontColor);
            }
            if (style.checkedFontColor != null)
            {
                checkedFontColor = new Color(style.checkedFontColor);
            }
            if (style.checkedOverFontColor != null)
            {
                checkedOverFontColor = new Color(style.checkedOverFontColor);
            }
            if (style.disabledFontColor != null)
            {
                disabledFontColor = new Color(style.disabledFontColor);
            }
            fontWidth = style.fontWidth;
            fontHeight = style.fontHeight;
        }
    }

}
