/*
 * Runs the in-app shop: it loads the store's product list, buys products through the platform
 * shopping service, checks each purchase with the game server, and then grants the reward. A
 * purchase is saved as the last purchase before the store is asked for it, and is only cleared
 * once its reward is applied or a final error drops it. Because of this, an interrupted purchase
 * is found again by handleExistingPurchase before any new one may start. The listener given to
 * purchaseProduct is kept in a field so the asynchronous verification steps can report back to it.
 * Credit spending, earning and purchase history are also here; they are kept in the user and
 * settings stores.
 */
package com.elvenex.casino.shop;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.ShopDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.RequestListener;
import com.elvenex.casino.server.Response;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.shop.offer.Offer;
import com.elvenex.casino.shop.offer.OfferManager;
import com.elvenex.casino.shop.offer.OfferValue;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.util.List;

public class ShopManager {

    public static final String TAG = ShopManager.class.getSimpleName();
    private final OfferManager offers;
    private final Services.Shopping services;
    private final ShopProducts products;
    /**
     * These flags are volatile because service callbacks may run off the render thread. That is
     * also why listener results and reward grants are handed over with Gdx.app.postRunnable.
     */
    private volatile boolean productsRestored, purchasing, requesting;
    /**
     * Set only once a product request succeeds; purchaseProduct refuses to buy until this is true.
     */
    private boolean productsRequested;
    /**
     * The caller's listener for the one purchase in flight. Each final outcome (success, error or
     * cancel) calls it once and then sets it to null.
     */
    private ShopProductPurchaseListener productPurchaseListener;

    public ShopManager(Services.Shopping services) {
        this.services = services;
        this.offers = new OfferManager();
        this.products = new ShopProducts();
        // Products are requested as soon as the manager is built, so a purchase made later
        // normally finds productsRequested already true.
        requestProducts();
    }

    public void requestProducts() {
        requestProducts(null);
    }

    /**
     * A call made while a request is still running is turned away: its listener gets onError and
     * the running request goes on. The listener's callbacks are invoked directly from the service
     * callback, not posted to the render thread.
     */
    public void requestProducts(final ShopProductsRequestListener listener) {
        if (requesting) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        requesting = true;
        // Product data is refreshed before the store request goes out.
        products.refreshProductData();
        services.requestProducts(ShopProduct.values(), new ShopProductsRequestListener() {
            @Override
            public void onSuccess() {
                productsRequested = true;
                requesting = false;
                // The shop dialog is only looked up once the skin is set up, and it is only
                // refreshed when it is showing, so it picks up the new store data.
                if (CasinoGame.skin.isSetup()) {
                    ShopDialog dialog = (ShopDialog) Screens.ui.getDialog(DialogType.SHOP);
                    if (dialog.isShown()) {
                        dialog.refresh();
                    }
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                requesting = false;
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancel() {
                requesting = false;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * If last purchase data exists, asks the user to either complete it (verifying it again
     * when a receipt is present) or drop it, so that a new purchase request will be allowed.
     *
     * @param runContinue if any, will execute after dropping last purchase
     * @return if an existing purchase was found
     */
    public boolean handleExistingPurchase(Runnable runContinue) {
        // Returns true whenever stored data exists, even before the user answers, so the caller
        // stops its current action. A runContinue such as purchaseProduct's retry starts again
        // only once the user chooses to drop the stored purchase.
        final Purchase lastPurchase = getLastPurchase();
        if (lastPurchase != null) {
            // With a receipt, the user may send it for verification again; the other choice
            // discards it and continues.
            if (lastPurchase.getReceipt() != null) {
                Screens.ui.showConfirm(
                        Language.get("shop.purchase.error.fraud.title"),
                        Language.get("shop.purchase.error.fraud.message"),
                        new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        verifyPurchase(lastPurchase);
                    }
                },
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        setLastPurchase(null);
                        if (runContinue != null) {
                            runContinue.run();
                        }
                    }
                });
            } else {
                // Without a receipt there is nothing to verify. The first choice has no listener,
                // and the other discards the stored purchase and continues.
                Screens.ui.showConfirm(
                        Language.get("shop.purchase.error.pending.title"),
                        Language.get("shop.purchase.error.pending.message"),
                        Language.get("dialog.yes"), Language.get("dialog.no"), null,
                        new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        setLastPurchase(null);
                        if (runContinue != null) {
                            runContinue.run();
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    public void purchaseProduct(final ShopProduct product, final Offer offer,
                                final OfferValue offerValue, final ShopProductPurchaseListener listener) {
        // The guard rejects a second purchase while one is running. Every early return below
        // resets purchasing, so a refused attempt never leaves the flag stuck.
        if (purchasing) {
            listener.onError(ShopProductPurchaseError.WaitingToComplete);
            return;
        }
        purchasing = true;
        Runnable runRetry = new Runnable() {
            @Override
            public void run() {
                purchaseProduct(product, offer, offerValue, listener);
            }
        };
        // If the user later drops the old purchase, runRetry calls this method again with the same
        // arguments. The current call still reports WaitingToComplete at once.
        if (handleExistingPurchase(runRetry)) {
            listener.onError(ShopProductPurchaseError.WaitingToComplete);
            purchasing = false;
            return;
        }
        if (!productsRequested) {
            listener.onError(ShopProductPurchaseError.ProductsNotRequested);
            showPurchaseErrorDialog(ShopProductPurchaseError.ProductsNotRequested);
            // A fresh product request is started so that a later attempt can succeed. This path
            // returns without waiting for it.
            requestProducts();
            purchasing = false;
            return;
        }
        productPurchaseListener = listener;
        float baseReward = product.getRewardAmount();
        // With no offer value, the multiplier is 1. The cast to long truncates, so a base of 333
        // with multiplier 1.5 gives 499.5, which becomes 499.
        long rewardAmount = (long) ((offerValue != null ? offerValue.getMultiplier() : 1) * baseReward);
        Purchase purchase = new Purchase(product, rewardAmount);
        if (offer != null && offerValue != null) {
            purchase.setOffer(offer, offerValue);
        }
        // The purchase is saved before the store call, so that if the flow is cut short,
        // handleExistingPurchase will find it next time.
        setLastPurchase(purchase);
        services.purchaseProduct(purchase, new ShopProductPurchaseListener() {
            @Override
            public void onSuccess(final Purchase purchase) {
                purchasing = false;
                // The purchase is stored again using the object returned by the service, which is
                // the one verification works from.
                setLastPurchase(purchase);
                // On desktop the reward is granted straight away on the render thread, without the
                // server check. Every other platform goes through verifyPurchase.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            consumePurchase(purchase);
                        }
                    });
                } else {
                    verifyPurchase(purchase);
                }
            }

            @Override
            public void onError(final ShopProductPurchaseError error) {
                Util.log(TAG, "Purchase failed: %s", error);
                purchasing = false;
                // Stored data is discarded only for these three errors. Any other error, such as
                // Deferred, leaves the purchase saved, so the user is asked about it before the
                // next purchase.
                switch (error) {
                    case Connection:
                    case ProductsNotRequested:
                    case PaymentsNotAuthorized:
                        setLastPurchase(null);
                        break;
                    default:
                        break;
                }
                // The error dialog is shown from the callback itself, while the listener is
                // notified later on the render thread.
                showPurchaseErrorDialog(error);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        productPurchaseListener.onError(error);
                        productPurchaseListener = null;
                    }
                });
            }

            @Override
            public void onCancel() {
                purchasing = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        productPurchaseListener.onCancel();
                        productPurchaseListener = null;
                    }
                });
            }
        });
    }

    public void verifyPurchase(final Purchase purchase) {
        // Starts verification with 5 retries left. Each retry lowers the count by one until it
        // reaches 0, so the server is asked at most six times (5, 4, 3, 2, 1, 0).
        tryPurchaseVerification(purchase, 5);
    }

    private void tryPurchaseVerification(final Purchase purchase, final int remainingTries) {
        String androidSignature = purchase.getSignature();
        // The purchase and its signature are sent to the server, and the result is handled in the
        // response switch.
        CasinoGame.server.completePurchase(purchase, androidSignature, new RequestListener() {
            @Override
            public void onResponse(Response response) {
                switch (response.result) {

                    case SUCCESS:
                        // A successful response counts only if its result has all five fields and
                        // its productId matches the product that was bought. In any other case,
                        // control falls through to the Fraud branch.
                        JsonValue result = response.getContentAsJson().get("result");
                        if (result.has("bundleId")
                                && result.has("productId")
                                && result.has("transactionId")
                                && result.has("purchaseDate")
                                && result.has("quantity")) {
                            // Successfully processed purchase data
                            String productId = result.getString("productId");
                            if (productId.equals(purchase.getProduct().getId())) {
                                // Validated purchase is from requested product
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        consumePurchase(purchase);
                                    }
                                });
                                // This break leaves the whole switch, so it skips the Fraud
                                // handling below.
                                break;
                            }
                        }
                        // Possible fraudulent purchase
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (productPurchaseListener != null) {
                                    productPurchaseListener.onError(ShopProductPurchaseError.Fraud);
                                    productPurchaseListener = null;
                                }
                                showPurchaseErrorDialog(ShopProductPurchaseError.Fraud);
                            }
                        });
                        break;

                    case ERROR:
                        // An ERROR response is retried on the render thread until no tries are
                        // left. After the final try, the error code decides what is reported.
                        if (remainingTries > 0) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    tryPurchaseVerification(purchase, remainingTries - 1);
                                }
                            });
                        } else {
                            ShopProductPurchaseError error;
                            // An error code of 303 is reported as Connection, and any other code
                            // as Fraud.
                            if (response.error.getCode() == 303) {
                                error = ShopProductPurchaseError.Connection;
                            } else {
                                error = ShopProductPurchaseError.Fraud;
                            }
                            final ShopProductPurchaseError e = error;
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (productPurchaseListener != null) {
                                        productPurchaseListener.onError(e);
                                        productPurchaseListener = null;
                                    }
                                    showPurchaseErrorDialog(e);
                                }
                            });
                        }
                        break;

                    default:
                        // Any other result is retried the same way. When no tries remain, it ends
                        // as a Connection error.
                        if (remainingTries > 0) {
                            // Keep trying until out of tries
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    tryPurchaseVerification(purchase, remainingTries - 1);
                                }
                            });
                        } else {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (productPurchaseListener != null) {
                                        productPurchaseListener.onError(ShopProductPurchaseError.Connection);
                                        productPurchaseListener = null;
                                    }
                                    showPurchaseErrorDialog(ShopProductPurchaseError.Connection);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    public Purchase getLastPurchase() {
        // The last purchase is kept in settings, so an unfinished purchase outlasts a restart.
        return (Purchase) CasinoGame.settings.get(SettingsManager.Setting.LastPurchase);
    }

    public void setLastPurchase(Purchase purchase) {
        CasinoGame.settings.store(SettingsManager.Setting.LastPurchase, purchase, true);
    }

    public int getPurchaseAmount(ShopProduct product) {
        // The raw Array cast reads the purchase history kept by storePurchase. It counts the
        // entries whose product is this exact product, and with no history it returns 0.
        Array<Purchase> purchases = (Array) CasinoGame.settings.get(SettingsManager.Setting.AllPurchases);
        if (purchases == null) {
            return 0;
        }
        int count = 0;
        for (Purchase purchase : purchases) {
            if (purchase.getProduct() == product) {
                count++;
            }
        }
        return count;
    }

    private void showPurchaseSuccessDialog(Purchase purchase) {
        String titleLangKey = null;
        String messageLangKey = null;
        // Only the six credit tiers have a success message, which is formatted with the granted
        // amount. Other products complete without an alert.
        switch(purchase.getProduct()) {
            case CreditsTier1:
            case CreditsTier2:
            case CreditsTier3:
            case CreditsTier4:
            case CreditsTier5:
            case CreditsTier6:
                titleLangKey = "shop.purchase.credits.success.title";
                messageLangKey = "shop.purchase.credits.success.message";
                break;
            default:
                break;
        }
        if (titleLangKey != null) {
            Screens.ui.showAlert(Language.get(titleLangKey),
                    Language.get(messageLangKey, purchase.getRewardAmount()));
        }
    }

    private void showPurchaseErrorDialog(ShopProductPurchaseError error) {
        String titleLangKey;
        String messageLangKey;
        // Deferred and WaitingToComplete share the wait text, and PaymentsNotAuthorized has its
        // own text. Every other error, including Fraud and ProductsNotRequested, shows the
        // connection text.
        switch (error) {
            case Deferred:
            case WaitingToComplete:
                titleLangKey = "shop.purchase.error.wait.title";
                messageLangKey = "shop.purchase.error.wait.message";
                break;
            case PaymentsNotAuthorized:
                titleLangKey = "shop.purchase.error.authorization.title";
                messageLangKey = "shop.purchase.error.authorization.message";
                break;
            default:
                titleLangKey = "shop.purchase.error.connection.title";
                messageLangKey = "shop.purchase.error.connection.message";
        }
        Screens.ui.showAlert(Language.get(titleLangKey), Language.get(messageLangKey));
    }

    private void consumePurchase(Purchase purchase) {
        // The reward is applied according to the product's reward type. Credits also refresh the
        // status bar, and a theme reward unlocks only the theme matched in the inner switch.
        switch (purchase.getProduct().getReward()) {

            case Credits:
                CasinoGame.user.addCredits(purchase.getRewardAmount());
                Screens.ui.updateStatusBar(true);
                break;

            case SlotsBonusGame:
                CasinoGame.game.slots.setFreeBonusGame(true);
                break;

            case SlotsTheme:
                SlotsTheme slotsTheme = null;
                // SlotsJungleRush is the only product here that maps to a theme. Any other theme
                // product unlocks nothing.
                switch (purchase.getProduct()) {
                    case SlotsJungleRush:
                        slotsTheme = SlotsTheme.JUNGLE_RUSH;
                        break;
                    default:
                        // No action
                }
                if (slotsTheme != null) {
                    CasinoGame.game.slots.getThemeManager().unlockTheme(slotsTheme);
                }
                break;

            default:
                // No action
        }
        // The stored purchase is cleared only after the reward is applied. The listener, dialog,
        // history, event log and user sync then follow in that order.
        setLastPurchase(null);
        if (productPurchaseListener != null) {
            productPurchaseListener.onSuccess(purchase);
            productPurchaseListener = null;
        }
        showPurchaseSuccessDialog(purchase);
        storePurchase(purchase);
        CasinoGame.events.logEvent(LogEvent.Purchase, purchase);
        CasinoGame.user.synchronize(false);
    }

    private void storePurchase(Purchase purchase) {
        // The whole history array is read, added to and written back. On the first purchase it
        // starts as a new empty array.
        Array<Purchase> purchases = (Array) CasinoGame.settings.get(SettingsManager.Setting.AllPurchases);
        if (purchases == null) {
            purchases = new Array<Purchase>();
        }
        purchases.add(purchase);
        CasinoGame.settings.store(SettingsManager.Setting.AllPurchases, purchases);
    }

    public void restoreProducts(final ShopProductsRestoreListener listener) {
        // Once products have been restored, later calls succeed at once with a null list, so
        // listeners must accept null.
        if (productsRestored) {
            if (listener != null) {
                listener.onSuccess(null);
            }
            return;
        }
        services.restoreProducts(new ShopProductsRestoreListener() {
            @Override
            public void onSuccess(final List<ShopProduct> restoredProducts) {
                // The flag is set only on success, so after an error or cancel, a later call asks
                // the service again.
                productsRestored = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // SlotsJungleRush is the only restored product that triggers an unlock;
                        // other entries are just passed on to the listener.
                        for (ShopProduct product : restoredProducts) {
                            if (product.equals(ShopProduct.SlotsJungleRush)) {
                                CasinoGame.game.slots.getThemeManager().unlockTheme(SlotsTheme.JUNGLE_RUSH);
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess(restoredProducts);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public boolean areProductsRestored() {
        return productsRestored;
    }

    public OfferManager getOfferManager() {
        return offers;
    }

    public boolean isBestSeller(ShopProduct product) {
        // This is an identity check against the picks kept in the products holder.
        return products.bestSeller == product;
    }

    public boolean isBestPrice(ShopProduct product) {
        return products.bestPrice == product;
    }

    public void earnReward(Earnable earnable) {
        // The reward goes straight into the user's credits, and the user is then synchronized.
        CasinoGame.user.addCredits(earnable.getReward());
        CasinoGame.user.synchronize(false);
    }

    public boolean canAfford(Purchasable product) {
        // The user can afford the product when credits are at least the price, so an exact match
        // counts as affordable.
        return CasinoGame.user.getCredits() >= product.getPrice();
    }

    public boolean spendCoins(Purchasable product) {
        // The user is only synchronized when useCredits reports that the credits were taken. A
        // failed spend returns false and leaves everything unchanged.
        boolean spent = CasinoGame.user.useCredits(product.getPrice());
        if (spent) {
            CasinoGame.user.synchronize(false);
        }
        return spent;
    }
}
