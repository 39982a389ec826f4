/*
 * Loads a bonus game's class name and prize list from an XML element, and qualifies the class name
 * with the slots bonus package.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class BonusGameData {
	private String className;
	private final Array<Integer> bonusPrizes = new Array<Integer>();
	
	public void load(Element bonus) throws IOException {
		if(bonus == null)
			return;
		className = bonus.get("class", null);
		if(className != null)
			className = "com.elvenex.casino.screen.gamescreen.slots.bonus." + className;
		// The prizes attribute has no default. For example, "5,10,20" yields prizes 5, 10 and 20,
		// and the clear below replaces any list from an earlier load.
		String[] prizes = bonus.get("prizes").split(",");
		bonusPrizes.clear();
		for(int i = 0; i < prizes.length; ++i)
			bonusPrizes.add(Integer.valueOf(prizes[i]));
	}

	public Array<Integer> getBonusPrizes() {
		return bonusPrizes;
	}
	
	public String getBonusGameClassName() {
		return className;
	}
}
