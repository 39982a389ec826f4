package com.elvenex.casino.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the signed purchase data (JSON) and its signature.
 */
public class Purchase
{
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        data = new JSONObject(originalJson);
    }

    public String getSku()
    {
        return data.optString("productId");
    }

    /**
     * The payload given when the purchase flow was launched; empty, never null, when there is none.
     */
    public String getDeveloperPayload()
    {
        return data.optString("developerPayload");
    }

    public String getOrderId()
    {
        return data.optString("orderId");
    }

    public long getPurchaseTime()
    {
        return data.optLong("purchaseTime");
    }

    String getToken()
    {
        return data.optString("purchaseToken");
    }

    public String getSignature()
    {
        return signature;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    @Override
    public String toString()
    {
        return "Purchase: " + originalJson;
    }
}
