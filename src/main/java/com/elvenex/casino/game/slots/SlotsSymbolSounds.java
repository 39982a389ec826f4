/*
 * Singleton that plays each symbol's sound at most once until a given duration has passed. `play`
 * records the symbol with its remaining time. `update` subtracts the frame delta and drops expired
 * entries, so a symbol can sound again only once `update` has counted its time down. `reset`
 * forgets all playing sounds and re-enables playback.
 */
package com.elvenex.casino.game.slots;

import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;

/**
 * Class for handling symbol sounds, not very important.
 */
public class SlotsSymbolSounds {

    private static SlotsSymbolSounds instance = new SlotsSymbolSounds();

    public static SlotsSymbolSounds getInstance() {
        return instance;
    }

    /**
     * Remaining time for each symbol whose sound is still considered playing.
     */
    private final ObjectMap<SlotSymbol, Float> playingSounds = new ObjectMap<SlotSymbol, Float>();

    private boolean enabled = true;

    private SlotsSymbolSounds() {
    }

    /**
     * Returns true only when the sound was started. The symbol's enum name is used as the sound
     * key, at volume 1.
     */
    public boolean play(SlotsTheme theme, SlotSymbol symbol, float duration) {
        boolean played = false;
        if (enabled && !playingSounds.containsKey(symbol) && CasinoGame.audio.isSoundEnabled()) {
            CasinoGame.game.slots.playSound(symbol.name(), 1);
            this.playingSounds.put(symbol, duration);
            played = true;
        }
        return played;
    }

    public void reset() {
        this.playingSounds.clear();
        this.enabled = true;
    }

    public void update(float delta) {
        ObjectMap.Entries<SlotSymbol, Float> entries = this.playingSounds.entries();
        while (entries.hasNext()) {
            ObjectMap.Entry<SlotSymbol, Float> sound = entries.next();
            // An entry whose time reaches zero or less is removed. For example, 0.3 left with a
            // delta of 0.5 removes it.
            if (sound.value - delta <= 0) {
                entries.remove();
            } else {
                this.playingSounds.put(sound.key, sound.value - delta);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
