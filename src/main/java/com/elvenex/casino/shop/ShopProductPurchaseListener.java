/*
 * Callback for one purchase attempt: success with the purchase, error, or cancel.
 */
package com.elvenex.casino.shop;

public interface ShopProductPurchaseListener {

	public void onSuccess(Purchase purchase);
	public void onError(ShopProductPurchaseError error);
	public void onCancel();
	
}
