package com.elvenex.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.game.slots.slotmachine.SlotMachine;
import org.junit.Test;

import java.lang.reflect.Proxy;

/** The bundled theme file read by the machine as Slots.loadMachine reads it. */
public class EgyptTreasuresThemeTest {

    @Test
    public void theBundledThemeLoadsAndThreeBonusSymbolsStartTheBonus() throws Exception {
        // Internal files are the assets folder, as on the device (only internal() is called)
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> new FileHandle("src/main/assets/" + args[0]));
        String xml = Gdx.files.internal("slots/egypttreasures/egypttreasures.xml").readString();
        assertTrue(xml.startsWith("<game>"));
        SlotMachine machine = new SlotMachine(SlotsTheme.EGYPT_TREASURES);
        machine.setup(new XmlReader().parse(xml));

        assertEquals(15, machine.getMaxPaylines());
        for (int i = 1; i <= 15; i++)
            assertNotNull(machine.getPaylines().getPayline(i));
        for (int x = 0; x < machine.getWidth(); x++)
            for (int s : machine.getReel(x).getSymbols())
                assertEquals(5, machine.getPaytable().getPrizeSet(SlotSymbol.values()[s]).length);
        assertTrue(machine.getBonus().getBonusPrizes().size >= 12);

        // Bonus on the top row of the first three reels only
        for (int x = 0; x < 5; x++) {
            SlotSymbol top = x < 3 ? SlotSymbol.Bonus : SlotSymbol.Q;
            machine.getReel(x).setSymbols(top.ordinal(), SlotSymbol.A.ordinal(), SlotSymbol.K.ordinal());
            machine.getReel(x).setPosition(0);
        }
        Outcome outcome = machine.calculateOutcome();
        assertTrue(outcome.goToBonus);
        assertEquals(1, outcome.bonusMultiplicator);

        // A line of five wilds pays the wilds' top prize
        for (int x = 0; x < 5; x++) {
            machine.getReel(x).setSymbols(SlotSymbol.Wild.ordinal(), SlotSymbol.Wild.ordinal(), SlotSymbol.Wild.ordinal());
            machine.getReel(x).setPosition(0);
        }
        machine.setActivatedPaylines(1);
        outcome = machine.calculateOutcome();
        assertTrue(outcome.fiveOfAKind);
        assertEquals(machine.getPaytable().getPrizeSet(SlotSymbol.Wild)[4], outcome.credits, 0.001);

        // W W W A K pays the line once, the better of Wild x3 (100) and A x4 (80)
        for (int x = 0; x < 5; x++) {
            int s = (x < 3 ? SlotSymbol.Wild : x == 3 ? SlotSymbol.A : SlotSymbol.K).ordinal();
            machine.getReel(x).setSymbols(s, s, s);
            machine.getReel(x).setPosition(0);
        }
        outcome = machine.calculateOutcome();
        assertEquals(100, outcome.credits, 0.001);
        assertEquals(1, outcome.prizes.size);
    }
}
