/*
 * Lists the reasons a product purchase can fail, as reported to listeners.
 */
package com.elvenex.casino.shop;

public enum ShopProductPurchaseError {

	Connection,
	ProductsNotRequested, 
	NoReceipt, 
	Deferred,
	WaitingToComplete, 
	PaymentsNotAuthorized,
	Fraud
	
}
