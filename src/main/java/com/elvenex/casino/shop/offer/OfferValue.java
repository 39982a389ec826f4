/*
 * Describes one priced offer variant read from an XML "value" element. It carries the product it
 * applies to, a multiplier, an optional fixed offer id, an optional weekday and a timeout.
 * OfferManager uses the weekday to pick a day-specific value, the type to pair it with an Offer of
 * the same type, and the timeout to measure how long a Timed offer stays active. compareTo orders
 * Timed before Weekly.
 */
package com.elvenex.casino.shop.offer;

import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.shop.ShopProduct;

public class OfferValue implements Comparable<OfferValue> {
	
	/**
	 * Day numbers equal Calendar.DAY_OF_WEEK values, and Undefined (0) is used when no weekDay is
	 * given.
	 */
	public enum WeekDay {
		
		Undefined(0),
		Sunday(1),
		Monday(2),
		Tuesday(3),
		Wednesday(4),
		Thursday(5),
		Friday(6),
		Saturday(7);
		
		private int day;
		
		private WeekDay(int day) {
			this.day = day;
		}
		
		public int getDay() {
			return day;
		}
		
	}
	
	private Offer.Type type;
	private String id;
	private String offerId;
	private ShopProduct product;
	private float multiplier;
	private WeekDay weekDay;
	private long timeOut;
	
	public OfferValue(XmlReader.Element xml) {
		load(xml);
	}
	
	/**
	 * The product stays null if the attribute is absent or its id is unknown, and the multiplier
	 * defaults to 1.
	 */
	private void load(XmlReader.Element xml) {
		id = xml.get("id");
		offerId = xml.get("offerId", null);
		String productId = xml.get("product", null);
		if (productId != null) {
			product = ShopProduct.findById(productId);
		}
		multiplier = xml.getFloat("multiplier", 1);
		type = Offer.Type.valueOf(xml.get("type"));
		String weekDayId = xml.get("weekDay", null);
		weekDay = weekDayId != null ? WeekDay.valueOf(weekDayId) : WeekDay.Undefined;
		// timeout is given in minutes
		timeOut = xml.getInt("timeout", 0) * 1000 * 60;
	}

	public String getId() {
		return id;
	}

	public String getOfferId() {
		return offerId;
	}
	
	public Offer.Type getType() {
		return type;
	}

	public ShopProduct getProduct() {
		return product;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public WeekDay getWeekDay() {
		return weekDay;
	}
	
	public long getTimeOut() {
		return timeOut;
	}

	/**
	 * Only the type is compared. Weekly ranks after Timed, and two values of the same type compare
	 * as equal.
	 */
	@Override
	public int compareTo(OfferValue o) {
		if (type == o.type) {
			return 0;
		} else if (type == Offer.Type.Weekly) {
			return 1;
		} else if (type == Offer.Type.Timed) {
			return -1;
		} else {
			return 0;
		}
	}
	
}
