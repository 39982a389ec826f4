/*
 * Stand-in for the device's app store billing (AndroidShopping over Google Play). It lists the
 * products as the game's own shop data describes them and owns no earlier purchases. Nothing can
 * be paid here: every purchase ends unpaid, as on a device where payments are not authorized.
 * Answers come on the GL thread.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.elvenex.casino.Services;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRequestListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;

import java.util.ArrayList;

class DesktopShopping implements Services.Shopping {

    private static final String TAG = "DesktopShopping";

    @Override
    public void requestProducts(ShopProduct[] products, final ShopProductsRequestListener listener) {
        for (ShopProduct product : products) {
            Gdx.app.log(TAG, "Product " + product + " (" + product.getName() + ")");
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void restoreProducts(final ShopProductsRestoreListener listener) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<ShopProduct>());
            }
        });
    }

    @Override
    public void purchaseProduct(Purchase purchase, final ShopProductPurchaseListener listener) {
        Gdx.app.log(TAG, "Purchase of " + purchase.getProduct().getId() + " not paid");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onError(ShopProductPurchaseError.PaymentsNotAuthorized);
            }
        });
    }
}
