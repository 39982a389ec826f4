/*
 * Holds the on-screen layout of one offer dialog as read from one XML "offer" element. The layout
 * is an optional close-button rectangle and up to five optional labels, each with a rectangle,
 * colour and rotation. It also keeps the offer id and its Weekly or Timed type, which OfferManager
 * matches against an OfferValue of the same type. Labels whose element is absent stay null, so
 * callers must check each getter.
 */
package com.elvenex.casino.shop.offer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.XmlReader;

public class Offer {
	
	/**
	 * Placement and styling of one text label. When an element omits values, width and height are
	 * -1, x, y and rotation are 0, and the colour is white.
	 */
	public static class LabelData {

		public Rectangle rect = new Rectangle();
		public Color color = Color.WHITE;
		public float rotation;
		
	}
	
	public enum Type {
		
		Weekly,
		Timed
		
	}
	
	private Type type;
	private String id;
	/**
	 * When there is no "close" child, this stays a zero rectangle, because the new Rectangle
	 * starts with all fields 0.
	 */
	private final Rectangle close = new Rectangle();
	
	private LabelData oldRewardLabel;
	private LabelData rewardLabel;
	private LabelData timeoutLabel;
	private LabelData priceLabel;
	private LabelData percentLabel;
	
	public Offer(XmlReader.Element xml) {
		load(xml);
	}
	
	private void load(XmlReader.Element xml) {
		// The id may be null here, because the "id" attribute is optional.
		id = xml.get("id", null);
		// The "type" attribute is required and must exactly match Weekly or Timed, or valueOf
		// throws.
		type = Type.valueOf(xml.get("type"));
		
		XmlReader.Element closeData = xml.getChildByName("close");
		if (closeData != null) {
			close.x = closeData.getFloat("x", 0);
			close.y = closeData.getFloat("y", 0);
			close.width = closeData.getFloat("width", -1);
			close.height = closeData.getFloat("height", -1);
		}
		
		oldRewardLabel = getLabelDataFromElement(xml.getChildByName("oldRewardLabel"));
		rewardLabel = getLabelDataFromElement(xml.getChildByName("rewardLabel"));
		timeoutLabel = getLabelDataFromElement(xml.getChildByName("timeoutLabel"));
		priceLabel = getLabelDataFromElement(xml.getChildByName("priceLabel"));
		percentLabel = getLabelDataFromElement(xml.getChildByName("percentLabel"));
	}

	/**
	 * Returns null for a missing element, otherwise a LabelData with defaults applied. The colour
	 * is parsed by Color.valueOf as a hex string, with FFFFFF as white.
	 */
	private LabelData getLabelDataFromElement(XmlReader.Element data) {
		LabelData label = null;
		if (data != null) {
			label = new LabelData();
			
			label.rect.x = data.getFloat("x", 0);
			label.rect.y = data.getFloat("y", 0);
			label.rect.width = data.getFloat("width", -1);
			label.rect.height = data.getFloat("height", -1);
			label.color = Color.valueOf(data.get("color", "FFFFFF"));
			label.rotation = data.getFloat("rotation", 0);
		}
		
		return label;
	}
	
	public String getId() {
		return id;
	}
	
	public Type getType() {
		return type;
	}
	
	public Rectangle getCloseRect() {
		return close;
	}

	public LabelData getOldRewardLabel() {
		return oldRewardLabel;
	}

	public LabelData getRewardLabel() {
		return rewardLabel;
	}

	public LabelData getPriceLabel() {
		return priceLabel;
	}

	public LabelData getTimeoutLabel() {
		return timeoutLabel;
	}

	public LabelData getPercentLabel() {
		return percentLabel;
	}
	
}
