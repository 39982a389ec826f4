/*
 * Lists actions that earn a reward, each with a fixed id. read fills in the name and reward from
 * an XML element, and findById returns the constant with a given id, or null. updateReward
 * replaces a reward with a setting's Integer value, but only when that value is neither null nor
 * 0.
 */
package com.elvenex.casino.shop;

import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.settings.SettingsManager;

public enum Earnable {
    Rate("com.elvenex.casino.rate");

    private final String id;
    private String name;
    private int reward;

    Earnable(String id) {
        this.id = id;
    }

    protected void read(XmlReader.Element data) {
        name = data.get("name");
        reward = data.getInt("reward");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getReward() {
        return reward;
    }

    protected static void readDataFromSettings() {
    }

    private static void updateReward(Earnable e, SettingsManager.Setting setting) {
        Integer val = (Integer) CasinoGame.settings.get(setting);
        if (val != null && val != 0)
            e.reward = val;
    }

    public static Earnable findById(String id) {
        for (Earnable e: values()) {
            if (e.getId().equals(id))
                return e;
        }
        return null;
    }

}
