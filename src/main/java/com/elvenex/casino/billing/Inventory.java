package com.elvenex.casino.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the listed products and the owned, verified purchases.
 */
public class Inventory
{
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(SkuDetails skuDetails)
    {
        details.put(skuDetails.getSku(), skuDetails);
    }

    void add(Purchase purchase)
    {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * The SKUs the store listed, each with its SkuDetails.
     */
    public List<String> getAvailableSkus()
    {
        return new ArrayList<String>(details.keySet());
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return details.get(sku);
    }

    public Collection<Purchase> getPurchases()
    {
        return purchases.values();
    }
}
