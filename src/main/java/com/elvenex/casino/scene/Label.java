/*
 * A text widget that fits a string into its bounds by scaling a bitmap font, then lays the text
 * out and draws it from a glyph cache. setSize, setWidth and setHeight record the bounds as fit
 * limits and call resize. resize measures the text at scale 1 and stores a uniform scale that
 * keeps it inside those limits. layout applies that scale to the style's font, builds the glyph
 * layout, places it by alignment and restores the font's previous scale. draw tints the cache, and
 * for distance-field fonts switches the batch to one static shader whose outline and glow uniforms
 * are set from the two nested settings objects.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;
import com.elvenex.casino.assets.MyBitmapFontCache;

public class Label extends BaseWidget {
    //
    // LabelStyle
    //
    public static class LabelStyle {
        public BitmapFont font;
        /** Optional. */
        public Color fontColor;
        /** Optional. */
        public boolean shadow;

        public LabelStyle() {
            // Defaults to true; setStyle copies this flag into the glow's enabled state, so a
            // shadowed style turns the glow on.
            shadow = true;
        }

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.shadow = true;
            this.font = font;
            this.fontColor = fontColor;
        }

        public LabelStyle(LabelStyle style) {
            this.shadow = true;
            this.font = style.font;
            // The colour is copied into a new Color, so changing one style's colour does not
            // change the other's.
            if (style.fontColor != null) this.fontColor = new Color(style.fontColor);
        }
    }

    //
    // OutlineSettings
    //
    public class OutlineSettings {
        private static final String U_OUTLINE_COLOR = "u_outlineColor";
        private static final String U_OUTLINE_ENABLED = "u_outlineEnabled";
        private static final String U_OUTLINE_MAX = "u_outlineMax";
        private static final String U_OUTLINE_MIN = "u_outlineMin";

        /**
         * Kept as 0 or 1 rather than boolean because apply passes it directly to setUniformi.
         */
        private int enabled;
        private Color color;
        private float min;
        private float max;

        public OutlineSettings() {
            enabled = 0;
            color = Color.BLACK;
            min = 0.3f;
            max = 0.5f;
        }

        public void update(Color c, float minThickness, float maxThickness) {
            setColor(c);
            setMin(minThickness);
            setMax(maxThickness);
        }

        /**
         * The shader is shared by every label, so this runs before each draw. When disabled, only
         * the flag uniform is written and the colour and thickness uniforms keep whatever an
         * earlier label set.
         */
        public void apply(ShaderProgram shader) {
            shader.setUniformi(U_OUTLINE_ENABLED, enabled);

            if (isEnabled()) {
                shader.setUniformf(U_OUTLINE_COLOR, color);
                shader.setUniformf(U_OUTLINE_MIN, min);
                shader.setUniformf(U_OUTLINE_MAX, max);
            }
        }

        public void setEnabled(boolean on) {
            this.enabled = on ? 1 : 0;
        }

        public boolean isEnabled() {
            return enabled > 0;
        }

        public void setColor(Color c) {
            this.color = c;
        }

        public Color getColor() {
            return color;
        }

        /**
         * Min outline thickness.
         * Default is 0.3
         * */
        public void setMin(float thickness) {
            this.min = thickness;
        }

        public float getMin() {
            return min;
        }

        /**
         * Max outline thickness.
         * Default is 0.5
         * */
        public void setMax(float thickness) {
            this.max = thickness;
        }

        public float getMax() {
            return max;
        }
    }

    //
    // GlowSettings
    //
    public class GlowSettings {
        /**
         * Maps the public range of -1 to 1 onto a small shader offset; 1 becomes 0.0015, and the
         * default -0.0009 reads back as -0.6.
         */
        private static final float MAX_OFFSET = 0.0015f;
        private static final String U_GLOW_COLOR = "u_glowColor";
        private static final String U_GLOW_OFFSET = "u_glowOffset";
        private static final String U_GLOW_ENABLED = "u_glowEnabled";

        private int enabled;
        private final Vector2 offset;
        private Color color;

        public GlowSettings() {
            enabled = 1;
            offset = new Vector2(-0.0009f, -0.0009f);
            color = Color.BLACK;
        }

        /** Configure outer glow from -1 to 1 */
        public void update(float offsetX, float offsetY, Color c) {
            setOffset(offsetX, offsetY);
            setColor(c);
        }

        /**
         * Same pattern as the outline: the enabled flag is always written, and offset and colour
         * only when the glow is on.
         */
        public void apply(ShaderProgram shader) {
            shader.setUniformi(U_GLOW_ENABLED, enabled);

            if (isEnabled()) {
                shader.setUniformf(U_GLOW_OFFSET, offset);
                shader.setUniformf(U_GLOW_COLOR, color);
            }
        }

        public void setEnabled(boolean on) {
            this.enabled = on ? 1 : 0;
        }

        public boolean isEnabled() {
            return enabled > 0;
        }

        /** Offset of glow from -1 to 1, scaled by MAX_OFFSET */
        public void setOffset(float x, float y) {
            // Example: setOffset(0.5f, -1f) stores (0.00075, -0.0015); the getters divide by
            // MAX_OFFSET to return 0.5 and -1.
            offset.set(MAX_OFFSET * x, MAX_OFFSET * y);
        }

        public float getOffsetX() {
            return (offset.x / MAX_OFFSET);
        }

        public float getOffsetY() {
            return (offset.y / MAX_OFFSET);
        }

        public void setColor(Color c) {
            this.color = c;
        }

        public Color getColor() {
            return color;
        }
    }

    //
    // Label
    //
    private static final Color tempColor = new Color();
    /**
     * Static and loaded on first construction, so every label uses the same shader instance.
     */
    private static ShaderProgram distanceFieldShader;
    private final OutlineSettings outlineSettings = new OutlineSettings();
    private final GlowSettings glowSettings = new GlowSettings();
    private final GlyphLayout layout = new GlyphLayout();
    private final Vector2 prefSize = new Vector2();
    private final StringBuilder text = new StringBuilder();
    private MyBitmapFontCache cache;
    private LabelStyle style;
    /**
     * labelAlign places the whole text block inside the widget; lineAlign holds only one
     * horizontal flag and aligns each line within the block.
     */
    private int labelAlign;
    private int lineAlign;
    private float lastPrefHeight;
    private boolean wrap;
    private boolean ellipsis;
    /**
     * The fit limits that resize scales the text into, written by setSize, setWidth and setHeight.
     */
    private float maxWidth;
    private float maxHeight;
    /**
     * Set by invalidate and cleared by computePrefSize; guards the cached prefSize.
     */
    private boolean prefSizeInvalid;
    private boolean strikethrough;
    private Sprite stroke;
    /**
     * Scale applied to the font only during measuring and layout; 1 means unscaled.
     */
    private float fontScaleX;
    private float fontScaleY;
    private boolean distanceField;

    public Label() {
        this("");
    }

    public Label(int align) {
        this("", align);
    }

    public Label(int align, Color color) {
        this("", align, color);
    }

    public Label(CharSequence text) {
        this(text, CasinoGame.skin.get(LabelStyle.class));
    }

    public Label(CharSequence text, Color color) {
        this(text, CasinoGame.skin.get(LabelStyle.class));
        setColor(color);
    }

    public Label(CharSequence text, int align) {
        this(text, CasinoGame.skin.get(LabelStyle.class));
        setAlignment(align);
    }

    public Label(CharSequence text, String skinName) {
        this(text, CasinoGame.skin.get(skinName, LabelStyle.class));
    }

    public Label(CharSequence text, final int align, Color color) {
        this(text, CasinoGame.skin.get(LabelStyle.class));
        setAlignment(align);
        setColor(color);
    }

    public Label(CharSequence text, final int align, Color color, String skinStyle) {
        this(text, CasinoGame.skin.get(skinStyle, LabelStyle.class));
        setAlignment(align);
        setColor(color);
    }

    public Label(CharSequence text, int align, String skinStyle) {
        this(text, align, Color.WHITE, skinStyle);
    }

    public Label(CharSequence text, String fontName, Color color) {
        this(text, new LabelStyle(CasinoGame.skin.getFont(fontName), color));
    }

    public Label(CharSequence text, String fontName, String colorName) {
        this(text, new LabelStyle(CasinoGame.skin.getFont(fontName), CasinoGame.skin.getColor(colorName)));
    }


    /**
     * Text is stored before setStyle so the style's font can measure it. setSize then runs the
     * first resize with the preferred size as both bounds.
     */
    public Label(CharSequence text, LabelStyle style) {
        labelAlign = Align.left;
        lineAlign = Align.left;
        prefSizeInvalid = true;
        fontScaleX = 1;
        fontScaleY = 1;
        // A null text leaves the label empty.
        if (text != null) this.text.append(text);
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
        if (distanceFieldShader == null)
            distanceFieldShader = CasinoGame.assets.get("shader/font", ShaderProgram.class);
    }

    public void setStyle(String name) {
        setStyle(CasinoGame.skin.get(name, LabelStyle.class));
    }

    /** Set the style for this label */
    public void setStyle(LabelStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        this.style = style;
        // A new cache is built for every style, matching the font's integer-position setting.
        this.cache = new MyBitmapFontCache(style.font, style.font.usesIntegerPositions());
        if (style.font instanceof MyBitmapFont)
            this.distanceField = ((MyBitmapFont)style.font).isDistanceFieldFont();
        getGlowSettings().setEnabled(style.shadow);
        invalidateHierarchy();
    }

    /** Returns the label's style. Modifying the returned style may not have an effect until {@link #setStyle(LabelStyle)}
     * is called. */
    public LabelStyle getStyle() {
        return style;
    }

    public void setText(CharSequence newText) {
        // A null argument fails the instanceof test and takes the else branch, where it becomes an
        // empty string.
        if (newText instanceof StringBuilder) {
            if (text.equals(newText)) return;
            text.setLength(0);
            text.append((StringBuilder)newText);
        } else {
            if (newText == null) newText = "";
            if (textEquals(newText)) return;
            text.setLength(0);
            text.append(newText);
        }
        invalidateHierarchy();

        // Recomputes the fit scale for the new text against the stored max width and height.
        resize();
    }

    /**
     * Each argument is appended with its string form, for example ("Bet: ", 50) gives "Bet: 50".
     * Unlike the single-text setter, this has no equality check, so it always invalidates and
     * resizes.
     */
    public void setText(Object... vars) {
        text.setLength(0);
        for (Object var : vars) text.append(var);

        invalidateHierarchy();

        resize();
    }

    public void fadeText(CharSequence newText) {
        fadeText(newText, 0.6f, null);
    }

    public void fadeText(CharSequence newText, float duration) {
        fadeText(newText, duration, null);
    }

    /** Fades out old text, sets new text and then fades in.
     * If given text is equal to the current one - do nothing.
     *
     * @param newText text to fade in. */
    public void fadeText(CharSequence newText, float duration, final Runnable textChanged) {
        // fade old one out and change text and then fade new one in
        if (getText().toString().equals(newText.toString())) {
            return;
        }

        if (duration > 0) {
            // Half of the duration fades out and half fades in; with the default 0.6 each half is
            // 0.3 seconds. The text swap and callback run between them, while the label is
            // transparent.
            addAction(Actions.sequence(Actions.fadeOut(duration / 2), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setText(newText);
                    if (textChanged != null) {
                        textChanged.run();
                    }
                }
            }), Actions.fadeIn(duration / 2)));
        } else {
            setText(newText);
        }
    }

    /**
     * Reads the builder's backing array directly. A length mismatch returns false before any
     * character is compared.
     */
    public boolean textEquals(CharSequence other) {
        int length = text.length;
        char[] chars = this.text.chars;
        if (length != other.length()) return false;
        for (int i = 0; i < length; i++)
            if (chars[i] != other.charAt(i)) return false;
        return true;
    }

    public StringBuilder getText() {
        return text;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        prefSizeInvalid = true;
    }

    /**
     * Works on the style's font object, so the old scale is read first and restored at the end. In
     * wrap mode without ellipsis, the scale makes one line (cap height plus ascent, times the
     * distance-field ratio) fill maxHeight. Example: maxHeight 40 and cap height plus ascent 20
     * give scale 2.
     */
    private void scaleAndComputePrefSize() {
        BitmapFont font = cache.getFont();
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        if (wrap && !ellipsis) {
            float scale = font.getCapHeight() + font.getAscent();
            if (distanceField && font instanceof MyBitmapFont) scale *= ((MyBitmapFont)font).getDistanceFieldRatio();
            scale = maxHeight / scale;
            font.getData().setScale(scale);
        } else if (fontScaleX != 1 || fontScaleY != 1) {
            font.getData().setScale(fontScaleX, fontScaleY);
        }
        computePrefSize();
        // The restore condition mirrors the two branches above, so the font is only reset when one
        // of them changed it.
        if ((wrap && !ellipsis) || fontScaleX != 1 || fontScaleY != 1) font.getData().setScale(oldScaleX, oldScaleY);
    }

    /**
     * In wrap mode the wrap width is the widget's current width; otherwise the text is measured on
     * a single pass with explicit newlines only.
     */
    private void computePrefSize() {
        prefSizeInvalid = false;
        if (wrap && !ellipsis) {
            float width = getWidth();
            layout.setText(cache.getFont(), text, Color.WHITE, width, Align.left, true);
        } else
            layout.setText(cache.getFont(), text);
        prefSize.set(layout.width, layout.height);
    }

    /** Keep within max width and height */
    private float computeFontScale() {
        String txt = text.toString();
        // Counts lines as newline count plus one. Example: "a\nb" has length 3, removing newlines
        // leaves 1, giving 2 lines.
        int numLines = txt.length() - (txt.replace("\n", "")).length() + 1;
        // The scale is reset to 1 first, so prefSize holds the unscaled size that the ratios below
        // divide by.
        fontScaleX = 1;
        fontScaleY = 1;
        scaleAndComputePrefSize();
        if (wrap && !ellipsis) {
            BitmapFont font = cache.getFont();
            float scale = font.getCapHeight() + font.getAscent();
            if (distanceField && font instanceof MyBitmapFont)
                scale *= ((MyBitmapFont)font).getDistanceFieldRatio();
            return maxHeight / scale;
        } else {
            // Example: maxWidth 200 and prefSize.x 400 give a widthRatio of 0.5. With maxHeight
            // 30, 2 lines and prefSize.y 40, heightRatio is 1.5, and the smaller value, 0.5, wins.
            // Empty text with zero bounds yields 0/0, which is NaN and is ignored by resize.
            float widthRatio = maxWidth / prefSize.x;
            float heightRatio = (maxHeight * numLines) / prefSize.y;
            // If the desired height is larger, scale the height of the font
            // so that the text will fit within the given height.

            if (distanceField) heightRatio *= ((MyBitmapFont.MyBitmapFontData)cache.getFont().getData()).distanceFieldRatio;

            return Math.min(widthRatio, heightRatio);
        }
    }

    /**
     * Called after every text change and every change to the max width or height.
     */
    public void resize() {
        float fontScale = computeFontScale();
        // A zero or undefined result, as when maxWidth or maxHeight is 0, keeps the previous
        // scale. Any other result overwrites a scale set through setFontScale.
        if (fontScale != 0 && !Float.isNaN(fontScale)) {
            fontScaleX = fontScale;
            fontScaleY = fontScale;
            invalidate();
        }
    }

    @Override
    public float getPrefWidth() {
        // Reports 0 in wrap mode, so the parent decides the width and the text wraps to it.
        if (wrap) return 0;
        if (prefSizeInvalid) scaleAndComputePrefSize();
        return prefSize.x;
    }

    @Override
    public float getPrefHeight() {
        if (prefSizeInvalid) scaleAndComputePrefSize();
        float descentScaleCorrection = 1f;
        // libGDX descents are negative, so this adds room below and above. Example: prefSize.y 30,
        // descent -4 and scale 1 give 38.
        float height = prefSize.y - style.font.getDescent() * fontScaleY * 2 * descentScaleCorrection;
        return height;
    }

    /**
     * Returns the internal vector itself, which the next measurement overwrites.
     */
    public Vector2 getTextBounds() {
        if (prefSizeInvalid) scaleAndComputePrefSize();
        return prefSize;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }

    public void setAlignment(int alignment) {
        setAlignment(alignment, alignment);
    }

    /**
     * Only one horizontal flag is kept, with left checked first, then right, then center. Example:
     * Align.topRight becomes Align.right, while labelAlign keeps top as well.
     */
    public void setAlignment(int alignment, int lineAlign) {
        labelAlign = alignment;
        if ((lineAlign & Align.left) != 0)
            this.lineAlign = Align.left;
        else if ((lineAlign & Align.right) != 0)
            this.lineAlign = Align.right;
        else
            this.lineAlign = Align.center;
        invalidate();
    }

    public void strikethrough() {
        this.strikethrough = true;
        // The "fill" sprite is stretched into the strike bar in draw.
        stroke = CasinoGame.skin.getSprite("fill");
    }

    public void setFontScale(float fontScale) {
        this.fontScaleX = fontScale;
        this.fontScaleY = fontScale;
        invalidateHierarchy();
    }

    public void setFontScale(float fontScaleX, float fontScaleY) {
        this.fontScaleX = fontScaleX;
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    public float getFontScaleX() {
        return fontScaleX;
    }

    public void setFontScaleX(float fontScaleX) {
        this.fontScaleX = fontScaleX;
        invalidateHierarchy();
    }

    public float getFontScaleY() {
        return fontScaleY;
    }

    public void setFontScaleY(float fontScaleY) {
        this.fontScaleY = fontScaleY;
        invalidateHierarchy();
    }

    /**
     * Does not invalidate; the new mode is used at the next layout or measurement.
     */
    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    protected MyBitmapFontCache getBitmapFontCache() {
        return cache;
    }

    @Override
    public void setSize(float width, float height) {
        // The bounds are stored before resize runs so it fits the text to the new size.
        maxWidth = width;
        maxHeight = height;

        super.setSize(width, height);

        resize();
    }

    @Override
    public void setWidth(float width) {
        maxWidth = width;

        super.setWidth(width);

        resize();
    }

    @Override
    public void setHeight(float height) {
        maxHeight = height;

        super.setHeight(height);

        resize();
    }

    public GlowSettings getGlowSettings() {
        return glowSettings;
    }

    public OutlineSettings getOutlineSettings() {
        return outlineSettings;
    }

    /**
     * The stored scale is pushed into the font only for this pass and undone at the end, matching
     * scaleAndComputePrefSize.
     */
    @Override
    public void layout() {
        BitmapFont font = cache.getFont();
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        if (fontScaleX != 1 || fontScaleY != 1) font.getData().setScale(fontScaleX, fontScaleY);

        if (prefSizeInvalid) computePrefSize();
        boolean wrap = this.wrap && !ellipsis;
        if (wrap) {
            float prefHeight = getPrefHeight();
            // The 0.001 tolerance stops tiny float differences from resizing and invalidating the
            // hierarchy on every pass.
            if (!MathUtils.isEqual(prefHeight, lastPrefHeight, 0.001f)) {
                lastPrefHeight = prefHeight;
                super.setHeight(prefHeight);
                invalidateHierarchy();
            }
        }
        float width = getWidth();
        float height = getHeight();

        float textWidth, textHeight;
        float x = 0, y = 0;
        GlyphLayout layout = this.layout;
        // Wrapped or multi-line text is laid out at the widget width, and the block is shifted
        // horizontally here. A single line takes the widget width as its block width, so its
        // horizontal placement comes from lineAlign in the final setText below.
        if (wrap || text.indexOf("\n") != -1) {
            layout.setText(font, text, 0, text.length, Color.WHITE, width, lineAlign, wrap, ellipsis ? "..." : null);
            textWidth = layout.width;
            textHeight = layout.height;

            if ((labelAlign & Align.left) == 0) {
                if ((labelAlign & Align.right) != 0)
                    x += width - textWidth;
                else
                    x += (width - textWidth) / 2;
            }
        } else {
            textWidth = width;
            textHeight = font.getData().capHeight;
        }

        // Flipped fonts grow downward, so the top and bottom offsets swap. Adding the negative
        // descent at the top moves text down, and subtracting it at the bottom moves text up,
        // keeping descenders inside the widget.
        if ((labelAlign & Align.top) != 0) {
            y += cache.getFont().isFlipped() ? 0 : height - textHeight;
            y += style.font.getDescent();
        } else if ((labelAlign & Align.bottom) != 0) {
            y += cache.getFont().isFlipped() ? height - textHeight : 0;
            y -= style.font.getDescent();
        } else {
            y += (height - textHeight) / 2;
        }
        // For unflipped fonts the cache position is the top of the text, so y moves up by one
        // block height.
        if (!cache.getFont().isFlipped()) y += textHeight;

        // With ellipsis and text wider than the widget, the target width becomes the widget width
        // and the overflow is cut with "...". Otherwise the measured width is used.
        layout.setText(font, text, 0, text.length, Color.WHITE, ellipsis && width < textWidth ? width : textWidth, lineAlign, wrap, ellipsis ? "..." : null);
        cache.setText(layout, x, y);

        if (fontScaleX != 1 || fontScaleY != 1) font.getData().setScale(oldScaleX, oldScaleY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Ensures layout has run, so the cache holds glyphs for the current text and size.
        validate();

        // tempColor is a static scratch object shared by all labels. The final tint is actor
        // colour times parent alpha, times the style colour when one is set.
        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;
        if (style.fontColor != null) color.mul(style.fontColor);
        cache.tint(color);
        cache.setPosition(getX(), getY());

        if (distanceField) {
            batch.setShader(distanceFieldShader);
            outlineSettings.apply(distanceFieldShader);
            glowSettings.apply(distanceFieldShader);
            // With a visible glow whose horizontal offset is positive, the cache draws its glyphs
            // in reverse order; otherwise it uses normal order.
            if (glowSettings.isEnabled() && glowSettings.getOffsetX() > 0) {
                cache.setGlyphsReversed(true);
            } else {
                cache.setGlyphsReversed(false);
            }
        }
        cache.draw(batch);

        // Resets to the batch's default shader only when the distance-field shader was set above.
        if (distanceField) batch.setShader(null);

        if (strikethrough) {
            // Uses the last measured text size. The bar is 10% of the text height and centred
            // vertically, and it is 1% wider than the text, starting 0.5% to its left. Example: a
            // width of 100 starts 0.5 left of the text and is 101 wide.
            float width = prefSize.x;
            float height = prefSize.y;
            float x = getX();
            if ((labelAlign & Align.right) != 0)
                x = getX() + getWidth() - width;
            else if ((labelAlign & Align.left) == 0)      // center
                x = getX() + (getWidth() - width) / 2;
            stroke.setBounds(x - 0.005f * width, getY() + (getHeight() - height * 0.1f) / 2, 1.01f * width, height * 0.1f);
            stroke.setColor(getColor());
            stroke.draw(batch, parentAlpha);
        }
    }
}
