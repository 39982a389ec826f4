package com.elvenex.casino.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store, read from the store's JSON.
 */
public class SkuDetails
{
    private final JSONObject data;

    SkuDetails(String json) throws JSONException
    {
        data = new JSONObject(json);
    }

    String getSku()
    {
        return data.optString("productId");
    }

    /**
     * The price formatted for display, with its currency, e.g. "4,99 €".
     */
    public String getPrice()
    {
        return data.optString("price");
    }

    /**
     * The price in currency units, 0 when the store does not give it.
     */
    public double getPriceValue()
    {
        return data.optLong("price_amount_micros") / 1000000.0;
    }

    /**
     * ISO 4217 code, empty when the store does not give it.
     */
    public String getCurrencyCode()
    {
        return data.optString("price_currency_code");
    }
}
