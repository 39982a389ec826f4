package com.elvenex.casino.shop;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.shop.offer.Offer;
import com.elvenex.casino.shop.offer.OfferValue;

/** Represents a shop product purchase. */
public class Purchase implements Json.Serializable {
    /** The product that this purchase represents. */
    private ShopProduct product;
    /** The amount of coins that should be granted to the player. */
    private long rewardAmount;
    /** The receipt of the purchase. */
    private String receipt;
    /** Transaction identifier. */
    private String transactionId;
    /** Offer that initiated this purchase, if any. */
    private String offer = "";
    /** The date of the transaction. */
    private long date;
    /** Signature of the purchase. */
    private String signature;

    /** Default constructor for serialization and deserialization. */
    public Purchase() {
    }

    /** Constructor at which the amount of coins rewarded is specified. */
    public Purchase(ShopProduct product, long rewardAmount) {
        this.product = product;
        this.rewardAmount = rewardAmount;
    }

    /** Constructor that uses the default reward amount of the purchased product. */
    public Purchase(ShopProduct product) {
        // The reward is copied from the product at construction time and does not follow later
        // changes to the product's amount.
        this(product, product.getRewardAmount());
    }

    public ShopProduct getProduct() {
        return product;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Stored as "offerId-valueId". If either argument is null, the previous value is kept, which
     * is "" by default.
     */
    public void setOffer(Offer offer, OfferValue value) {
        if (offer != null && value != null)
            this.offer = String.format("%s-%s", offer.getId(), value.getId());
    }

    public String getOffer() {
        return offer;
    }

    public long getDate() {
        return date;
    }

    @Override
    public void write(Json json) {
        // product must be set before writing. The nested object records the product's fields as
        // they were when the purchase was written.
        json.writeObjectStart("product");
        json.writeValue("id", product.getId());
        json.writeValue("name", product.getName());
        json.writeValue("price", product.getPrice());
        json.writeValue("formattedPrice", product.getFormattedPrice());
        json.writeValue("reward", product.getReward());
        json.writeValue("rewardAmount", product.getRewardAmount());
        json.writeValue("currency", product.getCurrency());
        json.writeObjectEnd();
        // This purchase's own amount, which can differ from the product's default written inside
        // the nested object; read uses only this one.
        json.writeValue("rewardAmount", rewardAmount);
        json.writeValue("receipt", receipt);
        json.writeValue("transactionId", transactionId);
        json.writeValue("date", date);
        json.writeValue("offer", offer);
        json.writeValue("signature", signature);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        JsonValue productData = jsonData.get("product");
        // The product is looked up by its stored id, and the nested object is then passed to that
        // product's read.
        product = ShopProduct.findById(productData.getString("id"));
        product.read(productData);

        // Missing fields fall back to 0 for numbers, "" for offer and null for the other strings,
        // matching the field defaults.
        rewardAmount = jsonData.getLong("rewardAmount", 0);
        receipt = jsonData.getString("receipt", null);
        transactionId = jsonData.getString("transactionId", null);
        date = jsonData.getLong("date", 0);
        offer = jsonData.getString("offer", "");
        signature = jsonData.getString("signature", null);
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
