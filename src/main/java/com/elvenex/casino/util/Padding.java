/*
 * Padding values for four sides, set directly or read from the top, left, bottom and right
 * attributes of an XML element. Every XML constructor passes down to the five-argument one, where
 * defaults fill in missing attributes or a null element.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

public class Padding {
    /**
     * Public and mutable, so callers read and adjust the sides directly.
     */
    public float top, left, bottom, right;

    public Padding() {
    }

    public Padding(float padding) {
        this.top = padding;
        this.left = padding;
        this.bottom = padding;
        this.right = padding;
    }

    public Padding(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public Padding(XmlReader.Element padding) throws IOException {
        this(padding, 0);
    }

    public Padding(XmlReader.Element padding, float defaultPadding) throws IOException {
        this(padding, defaultPadding, defaultPadding, defaultPadding, defaultPadding);
    }

    /**
     * A null element takes all four defaults; an element with only top="4" and a default of 2
     * gives 4, 2, 2, 2.
     */
    public Padding(XmlReader.Element padding, float defaultTop, float defaultLeft, float defaultBottom, float defaultRight) throws IOException {
        if (padding != null) {
            top = padding.getFloat("top", defaultTop);
            left = padding.getFloat("left", defaultLeft);
            bottom = padding.getFloat("bottom", defaultBottom);
            right = padding.getFloat("right", defaultRight);
        } else {
            top = defaultTop;
            left = defaultLeft;
            bottom = defaultBottom;
            right = defaultRight;
        }
    }
}
