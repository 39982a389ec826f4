/*
 * Defines the purchasable store items, each tied to a fixed store id and holding mutable name,
 * price, currency and reward data. That data is filled either from the bundled shop XML through
 * read(XmlReader.Element) or from stored JSON through read(JsonValue), and prices can later be
 * replaced through updatePrice. Because the items are enum constants, every caller shares one
 * instance per product, so any read or price update is seen app-wide. findById maps a store id
 * back to its constant.
 */
package com.elvenex.casino.shop;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.util.Util;

import java.util.Currency;
import java.util.Locale;

public enum ShopProduct {

	/**
	 * The string argument is the store product id that findById compares against with equals.
	 */
	CreditsTier1("com.elvenex.casino.chips1"), 
	CreditsTier2("com.elvenex.casino.chips2"), 
	CreditsTier3("com.elvenex.casino.chips3"), 
	CreditsTier4("com.elvenex.casino.chips4"), 
	CreditsTier5("com.elvenex.casino.chips5"), 
	CreditsTier6("com.elvenex.casino.chips6"),
	SlotsBonusGame("com.elvenex.casino.slots.bonus"),
	SlotsJungleRush("com.elvenex.casino.slots.junglerush");
	
	/**
	 * Names the kind of reward a product grants; read parses it from the "reward" text with
	 * valueOf, so the text must match a constant name exactly or an IllegalArgumentException is
	 * thrown.
	 */
	public enum RewardType {
		Credits,
		SlotsBonusGame,
		SlotsTheme
	}
	
	/**
	 * Defaults to true and stays true unless a read call finds an explicit "consumable" value of
	 * false.
	 */
	private boolean consumable = true;
	private final String id;
	private String name;
	private String formattedPrice;
	private float price;
	private String currency;
	private RewardType reward;
	/**
	 * Stays 0 when the XML element has no "rewardAmount" attribute.
	 */
	private long rewardAmount;
	
	private ShopProduct(String id) {
		this.id = id;
	}
	
	/**
	 * Fills the product from a static XML entry. The price is tagged with the currency code of the
	 * device's default locale and formatted locally, because the XML holds only a bare number.
	 */
	protected void read(XmlReader.Element xml) {
		name = xml.get("name");
		updatePrice(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), xml.getFloat("price"));
		reward = RewardType.valueOf(xml.get("reward"));
		rewardAmount = xml.getInt("rewardAmount", 0);
		consumable = xml.getBoolean("consumable", true);
	}
	
	/**
	 * Restores every field from JSON, including a ready-made formatted price and currency. Unlike
	 * the XML path, "rewardAmount" has no default here.
	 */
	public void read(JsonValue json) {
		name = json.getString("name");
		price = json.getFloat("price");
		formattedPrice = json.getString("formattedPrice");
		reward = RewardType.valueOf(json.getString("reward"));
		rewardAmount = json.getLong("rewardAmount");
		currency = json.getString("currency");
		consumable = json.getBoolean("consumable", true);
	}
	
	/**
	 * Builds the display string from the currency code, a space and Util.formatCredits(price),
	 * then delegates to the three-argument form.
	 */
	public void updatePrice(String currency, float price) {
		updatePrice(currency, price, currency + " " + Util.formatCredits(price));
	}
	
	/**
	 * Overwrites all three price fields together so that currency, numeric price and display text
	 * stay consistent.
	 */
	public void updatePrice(String currency, float price, String formattedPrice) {
		this.currency = currency;
		this.price = price;
		this.formattedPrice = formattedPrice;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public float getPrice() {
		return price;
	}
	
	public String getFormattedPrice() {
		return formattedPrice;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public RewardType getReward() {
		return reward;
	}
	
	public long getRewardAmount() {
		return rewardAmount;
	}
	
	public boolean isConsumable() {
		return consumable;
	}
	
	@Override
	public String toString() {
		return id + ": " + formattedPrice;
	}
	
	/**
	 * Linear search over all constants by exact id. It returns null when nothing matches, and
	 * callers such as ShopProducts skip null results.
	 */
	public static ShopProduct findById(String id) {
		for (ShopProduct p : ShopProduct.values()) {
			if (p.getId().equals(id)) {
				return p;
			}
		}
		return null;
	}

}
