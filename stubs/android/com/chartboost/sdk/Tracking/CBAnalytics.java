package com.chartboost.sdk.Tracking;

import android.util.Log;

/**
 * STAND-IN for Chartboost's CBAnalytics (the Chartboost SDK is not served on Maven Central), with
 * only the member the game calls. It reports nothing: it only logs the call. Replace it with the
 * real SDK for a release build.
 */
public class CBAnalytics {

	public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency,
			String productID, String purchaseData, String purchaseSignature) {
		Log.d("CBAnalytics", "stand-in: purchase of " + productID + " at " + price + " " + currency);
	}
}
