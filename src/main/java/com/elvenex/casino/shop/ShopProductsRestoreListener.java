/*
 * Callback for restoring purchases, delivering restored products on success.
 */
package com.elvenex.casino.shop;

import java.util.List;

public interface ShopProductsRestoreListener {

	public void onSuccess(List<ShopProduct> products);
	public void onError();
	public void onCancel();
	
}
