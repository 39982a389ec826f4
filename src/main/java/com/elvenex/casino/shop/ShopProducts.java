/*
 * Loads the bundled shop.xml once at construction and distributes each entry to the matching
 * ShopProduct, Purchasable or Earnable constant by id. It also remembers which products the XML
 * marks as best price and best seller. The "products", "purchasables" and "earnables" sections are
 * read in that order. refreshProductData later overlays the Purchasable and Earnable data from
 * settings.
 */
package com.elvenex.casino.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

public class ShopProducts {

	/**
	 * Stays null when the XML names no matching product id.
	 */
	protected ShopProduct bestPrice;
	protected ShopProduct bestSeller;
	
	/**
	 * An IOException is only printed, so products then keep their default, unread state.
	 */
	protected ShopProducts() {
		try {
			read(Gdx.files.internal("shop.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void read(FileHandle shopXml) throws IOException {
		XmlReader reader = new XmlReader();
		XmlReader.Element root = reader.parse(shopXml);
		
		XmlReader.Element products = root.getChildByName("products");
		readProducts(products);
		
		XmlReader.Element purchasables = root.getChildByName("purchasables");
		readPurchasables(purchasables);
		
		XmlReader.Element earnables = root.getChildByName("earnables");
		readEarnables(earnables);
	}
	
	/**
	 * The bestPrice and bestSeller ids come from attributes of the "products" element itself. Each
	 * "product" child is handed to its ShopProduct constant, and unknown ids are silently skipped.
	 */
	private void readProducts(XmlReader.Element xml) {
		String bestPriceId = xml.get("bestPrice");
		String bestSellerId = xml.get("bestSeller");
		
		Array<XmlReader.Element> elements = xml.getChildrenByName("product");
		for (XmlReader.Element element : elements) {
			//ID
			ShopProduct p = ShopProduct.findById(element.get("id"));
			if (p != null) {
				p.read(element);
				
				// Because of the else-if, a product matching bestPriceId is never also stored as
				// bestSeller, even if both attributes name the same id.
				if (p.getId().equals(bestPriceId)) {
					bestPrice = p;
				} else if (p.getId().equals(bestSellerId)) {
					bestSeller = p;
				}
			}
		}
	}
	
	/**
	 * Same id lookup as readProducts, but dispatched to Purchasable, and entries without a match
	 * are ignored.
	 */
	private void readPurchasables(XmlReader.Element xml) {
		Array<XmlReader.Element> elements = xml.getChildrenByName("product");
		for (XmlReader.Element element : elements) {
			//ID
			Purchasable p = Purchasable.findById(element.get("id"));
			if (p != null) {
				p.read(element);
			}
		}
	}
	
	/**
	 * Same id lookup dispatched to Earnable, and entries without a match are ignored.
	 */
	private void readEarnables(XmlReader.Element xml) {
		Array<XmlReader.Element> elements = xml.getChildrenByName("product");
		for (XmlReader.Element element : elements) {
			//ID
			Earnable e = Earnable.findById(element.get("id"));
			if (e != null) {
				e.read(element);
			}
		}
	}
	
	/**
	 * Reloads Purchasable data first, then Earnable data, from the settings store.
	 */
	protected void refreshProductData() {
		Purchasable.readDataFromSettings();
		Earnable.readDataFromSettings();
	}
	
}
