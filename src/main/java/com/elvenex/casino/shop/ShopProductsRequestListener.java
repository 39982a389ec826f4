/*
 * Callback for a product list request: success, error, or cancel.
 */
package com.elvenex.casino.shop;

public interface ShopProductsRequestListener {

	public void onSuccess();
	public void onError();
	public void onCancel();
	
}
