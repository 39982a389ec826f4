/*
 * Lists the slots themes, each with an id, an unlock level or shop product, an icon scale and a
 * local flag. The shorter constructors chain into the five-argument one, filling in defaults: icon
 * scale 1, not local, no product, and level 0 for themes unlocked by a product. The display name
 * is read from the language table under "game." plus the id, and `findById` maps an id back to its
 * theme.
 */
package com.elvenex.casino.game.slots;

import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.util.Language;

/**
 * Enum for all available slots themes.<br>
 * Also contains some more data about each theme, such as unlock level or unlock product.
 */
public enum SlotsTheme implements GameCategory {

    /**
     * The only theme marked local, with an enlarged icon.
     */
    EGYPT_TREASURES("egypttreasures", 0, 1.15f, true),
    AUSTRALIA("australia", 3),
    WILD_WEST("wildwest", 5),
    JUNGLE_RUSH("junglerush", ShopProduct.SlotsJungleRush),
    HALLOWEEN("halloween", 7),
    CANDYLAND("candyland", 9, 0.9f),
    GREECE_RICHES("greeceriches", 11, 1.5f),
    FANTASY_FOREST("fantasyforest", 13),
    /**
     * The four placeholders share one id, so `findById("coming-soon")` always yields COMING_1.
     */
    COMING_1("coming-soon", 0),
    COMING_2("coming-soon", 0),
    COMING_3("coming-soon", 0),
    COMING_4("coming-soon", 0);

    private String id;
    private int unlockLevel;
    private ShopProduct unlockProduct;
    private float iconScale = 1;
    private boolean local;

    SlotsTheme(String id, int unlockLevel) {
        this(id, unlockLevel, false);
    }

    SlotsTheme(String id, int unlockLevel, float iconScale) {
        this(id, unlockLevel, iconScale, false);
    }

    SlotsTheme(String id, int unlockLevel, boolean local) {
        this(id, unlockLevel, 1, local);
    }

    SlotsTheme(String id, int unlockLevel, float iconScale, boolean local) {
        this(id, unlockLevel, null, iconScale, local);
    }

    /**
     * Themes unlocked by a product get unlock level 0 and are not local.
     */
    SlotsTheme(String id, ShopProduct unlockProduct) {
        this(id, unlockProduct, 1);
    }

    SlotsTheme(String id, ShopProduct unlockProduct, float iconScale) {
        this(id, 0, unlockProduct, iconScale, false);
    }

    SlotsTheme(String id, int unlockLevel, ShopProduct unlockProduct, float iconScale, boolean local) {
        this.id = id;
        this.unlockLevel = unlockLevel;
        this.unlockProduct = unlockProduct;
        this.iconScale = iconScale;
        this.local = local;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        // For example, WILD_WEST looks up "game.wildwest".
        return Language.get(String.format("game.%s", id));
    }

    @Override
    public int getUnlockLevel() {
        return this.unlockLevel;
    }

    public float getIconScale() {
        return this.iconScale;
    }

    public boolean isLocal() {
        return this.local;
    }

    public ShopProduct getUnlockProduct() {
        return this.unlockProduct;
    }

    @Override
    public GameType getGameType() {
        return GameType.Slots;
    }

    /**
     * Linear search in declaration order, returning the first match, or null when no id matches or
     * id is null.
     */
    public static SlotsTheme findById(String id) {
        SlotsTheme theme = null;
        for (SlotsTheme t : SlotsTheme.values()) {
            if (t.getId().equals(id)) {
                theme = t;
                break;
            }
        }
        return theme;
    }

}
