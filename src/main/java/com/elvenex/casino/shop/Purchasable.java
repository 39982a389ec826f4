/*
 * Enum of purchasable items with no constants declared, so values() is empty and findById always
 * returns null. read takes the name and price from an XML element. updatePrice replaces a price
 * with a setting's Integer value only when that value is neither null nor 0.
 */
package com.elvenex.casino.shop;

import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.settings.SettingsManager;

public enum Purchasable {
    ;

    private final String id;
    private String name;
    private int price;

    Purchasable(String id) {
        this.id = id;
    }

    protected void read(XmlReader.Element data) {
        name = data.get("name");
        price = data.getInt("price");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    protected static void readDataFromSettings() {

    }

    private static void updatePrice(Purchasable p, SettingsManager.Setting setting) {
        Integer val = (Integer) CasinoGame.settings.get(setting);
        if (val != null && val != 0)
            p.price = val;
    }

    public static Purchasable findById(String id) {
        for (Purchasable p: values()) {
            if (p.getId().equals(id))
                return p;
        }
        return null;
    }

}
