/*
 * Reads one slots unlock entry from XML: its id, the shop product derived from that id, and layout
 * data for six child elements. Each child is turned into a rectangle and a color by
 * `createElementData`. All six children must be present, since their attributes are read without a
 * null check. The getters then expose the parsed values, with the prize element returned by
 * `getPrice`.
 */
package com.elvenex.casino.game.slots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.shop.ShopProduct;

/**
 * Utility class to read slots unlock xml entries.
 */
public class SlotsUnlockData {

    private String id;
    private ShopProduct product;
    private ElementData close;
    private ElementData title;
    private ElementData screenshot;
    private ElementData description;
    private ElementData prize;
    private ElementData button;

    public SlotsUnlockData(XmlReader.Element xml) {
        this.load(xml);
    }

    private void load(XmlReader.Element xml) {
        this.id = xml.get("id", null);
        // The product id is the id appended to "com.elvenex.casino.slots.", e.g. "junglerush"
        // gives "com.elvenex.casino.slots.junglerush". A missing id yields the suffix "null".
        this.product = ShopProduct.findById(String.format("com.elvenex.casino.slots.%s", id));
        this.close = createElementData(xml.getChildByName("close"));
        this.title = createElementData(xml.getChildByName("title"));
        this.screenshot = createElementData(xml.getChildByName("screenshot"));
        this.description = createElementData(xml.getChildByName("description"));
        this.prize = createElementData(xml.getChildByName("prize"));
        this.button = createElementData(xml.getChildByName("button"));
    }

    private ElementData createElementData(XmlReader.Element element) {
        ElementData data = new ElementData();
        // Position defaults to 0, and width and height default to -1 when the attribute is absent.
        data.rect.x = element.getFloat("x", 0);
        data.rect.y = element.getFloat("y", 0);
        data.rect.width = element.getFloat("width", -1);
        data.rect.height = element.getFloat("height", -1);
        // When given, the color string is parsed by libGDX `Color.valueOf` as a hex value.
        // Otherwise the default white is kept.
        String color = element.get("color", null);
        if (color != null) {
            data.color = Color.valueOf(color);
        }
        return data;
    }

    public String getId() {
        return id;
    }

    public ShopProduct getProduct() {
        return product;
    }

    public ElementData getClose() {
        return close;
    }

    public ElementData getTitle() {
        return title;
    }

    public ElementData getScreenshot() {
        return screenshot;
    }

    public ElementData getDescription() {
        return description;
    }

    /**
     * Returns the data parsed from the "prize" child.
     */
    public ElementData getPrice() {
        return prize;
    }

    public ElementData getButton() {
        return button;
    }

    /**
     * Layout of one unlock screen element: its bounds and its tint.
     */
    public static class ElementData {

        public Rectangle rect = new Rectangle();
        /**
         * Defaults to the shared static `Color.WHITE` object rather than a new instance.
         */
        public Color color = Color.WHITE;

    }

}
