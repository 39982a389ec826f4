/*
 * Connects the game's shop to Google Play in-app billing through IabHelper: it loads product
 * prices, restores owned items, runs purchases and then finishes or consumes them. Billing calls
 * are started on the Android UI thread with runOnUiThread. Price results and consume results are
 * handed back to the game's render thread with Gdx.app.postRunnable, while restore results and
 * purchase-flow failures reach their listeners straight from the billing callback. The listener
 * fields and processedPurchase each hold one pending operation: they are set when it starts and
 * normally cleared after its outcome is reported. completePurchase is shared by the purchase flow
 * and by requestProducts, which also finishes purchases still open in the store inventory.
 */
package com.elvenex.casino;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.elvenex.casino.billing.IabHelper;
import com.elvenex.casino.billing.IabResult;
import com.elvenex.casino.billing.Inventory;
import com.elvenex.casino.billing.SkuDetails;
import com.elvenex.casino.settings.Coder;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRequestListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;
import com.elvenex.casino.util.Util;
import com.chartboost.sdk.Tracking.CBAnalytics;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Android specific billing implementation - Google Play service billing
 */
public class AndroidShopping implements Services.Shopping
{

    /**
     * Created in the constructor, where its asynchronous setup is also started; requestProducts
     * and purchaseProduct check isSetupDone before using it.
     */
    private final IabHelper iabHelper; //Billing helper
    private final Activity activity;
    /**
     * Single slot for the shop Purchase being completed; when it is empty, completePurchase falls
     * back to CasinoGame.shop.getLastPurchase().
     */
    private Purchase processedPurchase;
    /**
     * Non-null while a product query is pending, which makes a second requestProducts call answer
     * at once instead of querying again.
     */
    private ShopProductsRequestListener productsRequestListener;
    /**
     * Set by purchaseProduct; when it is null, completePurchase treats the purchase as one found
     * in the inventory and passes it to shop.verifyPurchase.
     */
    private ShopProductPurchaseListener productPurchaseListener;
    /**
     * Set by restoreProducts and cleared after the query reports success or failure.
     */
    private ShopProductsRestoreListener productsRestoreListener;

    public AndroidShopping(Activity activity)
    {
        this.activity = activity;

        //Handle google play in-app purchases here - Google Play Store Service and Android Billing Library is used
        String licenseKeyString =
                "MzA3OGU4M2NlNTJkZjE2ZjE2YzI4YjU5M2E4Y2VkYjg2YTNhYWE5ODI4ZjljNGI0Y2FmZjNiOWYyMjJiOTg4MjM" +
                "3MmM2ODU1ZTNkYTcxNTA3MTViZDk4ZmI3MzZiNTE2YmM0ZjFlODA1MjIyNGJiYjNlYzJhNDdhY2ZmZmU2ZjNiYThhZjA5MTAwMmQ0YjY1NTZhYzg2ODBiNDZhOTVmZTMzNDJjZDUyNjU5ZmI2MzQ0ZTM4MGJhNDEyOTI1NTA0M2FjOWFlMWIwMTFiY2FmODliNmZhYjkwYTkzMDFmZTA0YTVhMTg3M2RkYTZmNzc2Mjc5ZTdhNzk5NjA4NjdhMTgyZDQ2YmY3YjM5N2ZkM2IzMmNmNDk1MmRjNzA1Nzg2MThjYjU1Yjc1MjFmY2Q2ZWE3NjIwMTgyMWNjZDA5MmU1NjZhOGMwY2VmOTA3YmY0NmUwMjQwNzg0NTkxMDUwZDM0YWMyMDI3MDkzYWRjNGIwNjIxNjZkZWMwYjI5ZmFjMzVkODM2MGQyZWFmMGMwZWJkMjM" +
                "1ODQxMDBiNDk3NDU5YTJmMmE3MTBiZDQ3MTJlZDk1NDQ4ZDBkYTAxMWJjYTlkZDQ5YjlmZTFiYjI4ODc4OTU4YmUyZGM5YzExZWU1N2UwMWIyOTZhZDFlYjI5NWExYjhlNTJkMzc0NDA4NjAyM2VmYzVkNDM1NThmNGE2NzZiYThhZmZhOTY4NzY1ODdjNGFmYzQ0ZjkyMGQ5ZmE5YWQ3MDgzNjFkM2ZhNjkwZGUyZWIwZjcxOGYzNWViMDkwMjZkMmFiNDg3ODc1MGFjZjg4MjFmNTEwMTVhZDdkZTJiOGI2MmVkNGViZGJmNjJhYTA2YWFhYzlmZGRjNGY0MjNjYjViZThhNDRjNDZjMDgwNDdiMzcxOTEwYjUzNTkwYzY1N2NkMWVkYjkyMWI2NGY4NTI4MzYwZDM5MjU5MDFlYTU5YWM3MTViOTQyYjNmNTBjMDcxYjhkMDdkYmQyYTI3YmY5MTM1NmFmNTA2NDMzODhiNTE2NmMyMTlkNDg5ZmNkNmY3NzJjODE5YWY5MGU1ODA3YzhmZDhhY2MzNDIzZDFkYzg0OTVkMzJlYjhmNTk4Yzk1YjhhNjNlMzQ3Y2I2OGQ4N2IzZDEwNGRhMzllMmRjYTE2MTg0NjA1MTg0ODRiN2U5MDQyODAyOGQ4YTMyZGEwMDkwNGFiODFlY2M4Njg4OTkyNzQ5MzJmOGFkZjcxZGEyNmQ3MmQyYzMxMWY1YzUxZTYwNTEzYzFmMzUwMTk2YjFmMzg0ZmMyOTJjYjZmNzlkZDViMGM4OWEzOWI0ZGRjMDhlOWJmNmEzYTBjMTU5MjhhOGY5ZDg1OWU4MDRhNzc2YWE1NDg5N2U4OTgzMzYzYmI2MTQ2YzM5";

        // The key string is run through Coder.decodeString with Coder.DEFAULT_KEY, and the result
        // is what IabHelper receives as the store public key.
        String base64EncodedPublicKey = new Coder().decodeString(licenseKeyString, Coder.DEFAULT_KEY);
        iabHelper = new IabHelper(activity, base64EncodedPublicKey);

        // Setup runs asynchronously and a failure is only logged; later calls use isSetupDone to
        // refuse work until setup has succeeded.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                if(!result.isSuccess())
                {
                    // Oh no, there was a problem.
                    Log.d("IAP", "Problem setting up In-app Billing: " + result);
                }
            }
        });
    }

    /**
     * Obtain available products from store.
     * @param products products to get information about
     * @param listener listener to send result
     */
    @Override
    public void requestProducts(final ShopProduct[] products, ShopProductsRequestListener listener)
    {
        // A pending earlier query makes the new caller get onSuccess immediately; no second query
        // is started and the prices may not be updated yet.
        if(productsRequestListener!=null)
        {
            listener.onSuccess();
        }
        else
        {
            if(iabHelper.isSetupDone("requestProducts"))
            {
                // Kept in the field so the posted callbacks can report to it and clear it when the
                // query ends.
                productsRequestListener = listener;

                // Ids are collected in array order, and duplicates are passed on unchanged.
                final List<String> productIds = new ArrayList<String>();
                for(ShopProduct product : products)
                {
                    productIds.add(product.getId());
                }

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    @SuppressLint("SimpleDateFormat")
                    public void run()
                    {
                        // The inventory returned here supplies both SKU details for pricing and
                        // the owned purchases handled at the end.
                        iabHelper.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener()
                        {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                            {
                                if(result.isFailure())
                                {
                                    // Handle failure
                                    Log.e("IAP", "Error: " + result.getMessage());
                                    // Both reporting and clearing happen on the game thread, so
                                    // the field is read and reset where the success path also uses
                                    // it.
                                    if(productsRequestListener!=null)
                                    {
                                        Gdx.app.postRunnable(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                productsRequestListener.onError();
                                                productsRequestListener = null;
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    // Only SKUs the store returned get prices; a requested product
                                    // missing from this list keeps its previous price.
                                    final List<String> skus = inventory.getAvailableSkus();

                                    Gdx.app.postRunnable(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // An empty SKU list is reported as an error even
                                            // though the query itself succeeded.
                                            if(skus.size()!=0)
                                            {
                                                for(String sku : skus)
                                                {
                                                    // Maps the store SKU back to a game product; SKUs
                                                    // the game does not know are skipped.
                                                    ShopProduct sp = ShopProduct.findById(sku);
                                                    if(sp!=null)
                                                    {
                                                        SkuDetails details = inventory.getSkuDetails(sp.getId());
                                                        String formattedPrice = details.getPrice();
                                                        float price = (float) details.getPriceValue();
                                                        String currency = details.getCurrencyCode();

                                                        // A zero numeric price is derived from the store's
                                                        // formatted text with the default locale's currency
                                                        // format, e.g. in a US English locale "$0.99" parses
                                                        // to 0.99; if that parse fails, the catch block
                                                        // rebuilds a number from the string's digits and
                                                        // dots.
                                                        if(price == 0)
                                                        {
                                                            try
                                                            {
                                                                Number p = NumberFormat.getCurrencyInstance().parse(formattedPrice);
                                                                price = p.floatValue();
                                                            }
                                                            catch(ParseException e)
                                                            {
                                                                e.printStackTrace();
                                                                price = Float.valueOf(formattedPrice.replaceAll("[^\\d.]", ""))/100f;
                                                            }
                                                        }

                                                        // An empty currency code is replaced with the
                                                        // currency of the device's default locale.
                                                        if(Util.isEmpty(currency))
                                                        {
                                                            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
                                                        }

                                                        // The product receives the currency code, the
                                                        // numeric price and the store-formatted text.
                                                        sp.updatePrice(currency, price, formattedPrice);
                                                    }
                                                }

                                                // Success is reported only after every returned
                                                // product has been updated, so the listener sees the
                                                // new prices.
                                                if(productsRequestListener!=null)
                                                {
                                                    productsRequestListener.onSuccess();
                                                    productsRequestListener = null;
                                                }
                                            }
                                            else
                                            {
                                                if(productsRequestListener!=null)
                                                {
                                                    productsRequestListener.onError();
                                                    productsRequestListener = null;
                                                }
                                            }
                                        }
                                    });

                                    // This runs in the billing callback right after posting,
                                    // without waiting for the price update; each owned purchase
                                    // goes to completePurchase, which with no pending purchase
                                    // uses the shop's last purchase.
                                    Collection<com.elvenex.casino.billing.Purchase> purchases = inventory.getPurchases();
                                    for(com.elvenex.casino.billing.Purchase purchase : purchases)
                                    {
                                        Log.d("IAP", "Outstanding purchase: " + purchase);

                                        completePurchase(purchase);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            else
            {
                if(listener!=null)
                {
                    listener.onError();
                }
            }
        }
    }

    /**
     * Restore transactions
     * @param listener listener receiving restored products
     */
    @Override
    public void restoreProducts(ShopProductsRestoreListener listener)
    {
        // Replaces any earlier restore listener; unlike the other entry points, setup completion
        // is not checked here.
        productsRestoreListener = listener;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the purchases in this inventory are used; no SKU details are asked for.
                iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
                {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv)
                    {
                        if(!result.isFailure())
                        {
                            List<ShopProduct> restoredProducts = new ArrayList<ShopProduct>();
                            Collection<com.elvenex.casino.billing.Purchase> purchases = inv.getPurchases();
                            for(com.elvenex.casino.billing.Purchase purchase : purchases)
                            {
                                // Purchases whose SKU has no matching game product are dropped,
                                // and the list keeps the inventory's iteration order.
                                ShopProduct restoredProduct = ShopProduct.findById(purchase.getSku());
                                if(restoredProduct!=null)
                                {
                                    restoredProducts.add(restoredProduct);
                                }
                            }

                            // The listener is called directly from the billing callback, not
                            // posted to the game thread.
                            productsRestoreListener.onSuccess(restoredProducts);
                        }
                        else
                        {
                            productsRestoreListener.onError();
                        }

                        // Cleared after either outcome, so the next restore starts with a fresh
                        // listener.
                        productsRestoreListener = null;
                    }
                });
            }
        });
    }

    /**
     * Perform purchase of a product from store
     * @param purchase purchase object
     * @param listener listener to receive result
     */
    @Override
    public void purchaseProduct(final Purchase purchase, ShopProductPurchaseListener listener)
    {
        // Before billing setup has finished, the caller gets PaymentsNotAuthorized and no flow is
        // launched.
        if(!iabHelper.isSetupDone("purchaseProduct"))
        {
            if(listener!=null)
            {
                listener.onError(ShopProductPurchaseError.PaymentsNotAuthorized);
            }
        }
        else
        {
            // Only one purchase can be in flight: starting another before the first finishes
            // replaces both fields.
            processedPurchase = purchase;
            productPurchaseListener = listener;

            // A random 32-character payload is sent with the flow and compared with the payload of
            // the returned purchase.
            final String developerPayload = Util.generateRandomString(32);

            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Request code 101 tags the store activity; its result returns through
                    // handleActivityResult, which the activity must call.
                    iabHelper.launchPurchaseFlow(activity, processedPurchase.getProduct().getId(), 101,
                    new IabHelper.OnIabPurchaseFinishedListener()
                    {
                        public void onIabPurchaseFinished(IabResult result, com.elvenex.casino.billing.Purchase info)
                        {
                            if(result.isFailure())
                            {
                                Log.d("IAP", "Error purchasing: " + result);

                                // Cancellation is detected only by the substring "cancel" in the
                                // result message, with case mattering; any other failure is
                                // reported as Connection.
                                if(!result.getMessage().contains("cancel"))
                                {
                                    productPurchaseListener.onError(ShopProductPurchaseError.Connection);
                                }
                                else
                                {
                                    productPurchaseListener.onCancel();
                                }

                                productPurchaseListener = null;
                                processedPurchase = null;

                                return;
                            }
                            else if(!info.getSku().equals(processedPurchase.getProduct().getId()) || !info.getDeveloperPayload().equals(developerPayload))
                            {
                                productPurchaseListener.onError(ShopProductPurchaseError.Fraud);
                                productPurchaseListener = null;
                                processedPurchase = null;

                                return;
                            }

                            // On a verified success processedPurchase is still set, so
                            // completePurchase fills in this purchase.
                            completePurchase(info);
                        }
                    }, developerPayload);
                }
            });
        }
    }

    //Complete full purchase process.
    private void completePurchase(final com.elvenex.casino.billing.Purchase purchase)
    {
        // An empty slot means this call comes from the inventory scan in requestProducts, so the
        // shop's last purchase is used instead.
        if(processedPurchase==null)
        {
            processedPurchase = CasinoGame.shop.getLastPurchase();
            if(processedPurchase==null)
            {
                // With no local purchase to fill, the store purchase is left untouched and is not
                // consumed.
                return;
            }
        }

        String signature = purchase.getSignature();
        // A missing signature becomes an empty string, so setSignature and the analytics call
        // always receive a string.
        if(signature == null)
        {
            signature = "";
        }
        // The store's original JSON serves as the receipt and the order id as the transaction id.
        String receipt = purchase.getOriginalJson();
        String transactionId = purchase.getOrderId();

        processedPurchase.setReceipt(receipt);
        processedPurchase.setDate(purchase.getPurchaseTime());
        processedPurchase.setTransactionId(transactionId);
        processedPurchase.setSignature(signature);

        // The purchase is reported to CBAnalytics before any consumption, with the product name
        // passed as both of the first two arguments.
        CBAnalytics.trackInAppGooglePlayPurchaseEvent(processedPurchase.getProduct().getName(), processedPurchase.getProduct().getName(),
                processedPurchase.getProduct().getFormattedPrice(), processedPurchase.getProduct().getCurrency(),
                processedPurchase.getProduct().getId(), receipt, signature);

        // Google Play lets a consumable item be bought again only after it has been consumed;
        // non-consumable products skip that step and are reported at once.
        if(processedPurchase.getProduct().isConsumable())
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Consumption is started on the UI thread, and its outcome is handled on the
                    // game thread through postRunnable.
                    iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
                    {
                        public void onConsumeFinished(com.elvenex.casino.billing.Purchase purchase, IabResult result)
                        {
                            Gdx.app.postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(result.isSuccess())
                                    {
                                        // A listener exists only for purchases started by
                                        // purchaseProduct; a purchase found in the inventory goes
                                        // to shop.verifyPurchase instead.
                                        if(productPurchaseListener!=null)
                                        {
                                            productPurchaseListener.onSuccess(processedPurchase);
                                            productPurchaseListener = null;
                                        }
                                        else
                                        {
                                            CasinoGame.shop.verifyPurchase(processedPurchase);
                                        }
                                    }
                                    else
                                    {
                                        // When consumption fails, a purchase found in the
                                        // inventory is not verified, and the listener, if one
                                        // exists, gets a Connection error.
                                        if(productPurchaseListener!=null)
                                        {
                                            productPurchaseListener.onError(ShopProductPurchaseError.Connection);
                                        }
                                    }

                                    // The slot is cleared after either outcome so the next
                                    // purchase or inventory scan starts empty.
                                    processedPurchase = null;
                                }
                            });
                        }
                    });
                }
            });
        }
        else
        {
            // Same split as after consumption: report to the waiting listener, or otherwise hand
            // the purchase to the shop for verification.
            if(productPurchaseListener!=null)
            {
                productPurchaseListener.onSuccess(processedPurchase);
                productPurchaseListener = null;
            }
            else
            {
                CasinoGame.shop.verifyPurchase(processedPurchase);
            }

            processedPurchase = null;
        }
    }

    /**
     * Handle activity result for purchase intent
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The activity must route its onActivityResult calls here; this is how the request code
        // 101 flow started in purchaseProduct comes back to the helper.
        if(iabHelper!=null)
        {
            // Pass on the activity result to the helper for handling
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispose all resources used by billing
     */
    public void dispose()
    {
        // Releases the billing helper; it should be called when the activity goes away.
        if(iabHelper!=null)
        {
            iabHelper.dispose();
        }
    }
}
