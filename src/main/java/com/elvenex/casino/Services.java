/*
 * Holds the three platform hooks that the shared game code calls: notifications and event logging,
 * Facebook access, and in-app billing. CasinoGame's create() reads eventManaging, facebook and
 * shopping and hands each to its manager, so the fields need values before create() runs.
 */
package com.elvenex.casino;

import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.events.RemoteNotificationRegistrationListener;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRequestListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;

import java.util.List;

public class Services
{
    /**
     * Platform side of push and local notifications, event logging and the support mail.
     */
    public interface EventManaging
    {
        void registerRemoteNotifications(RemoteNotificationRegistrationListener l);
        void unregisterRemoteNotifications(RemoteNotificationRegistrationListener l);
        /**
         * Takes any number of channel names, including none.
         */
        void updateRemoteNotificationChannels(String... channels);
        void scheduleNotification(String id, String title, String message, FutureEventTime t);
        void cancelNotification(String id);
        /**
         * Extra data for the event is passed as a variable-length argument list.
         */
        void logEvent(LogEvent event, Object... data);
        void writeSupportMail();
    }

    /**
     * Platform side of Facebook login, profile access, requests and logout.
     */
    public interface FacebookManaging
    {
        boolean isLoggedIn();
        FacebookUserProfile getCurrentProfile();
        void loginWithPublishPermissions(List<String> permissions, FacebookLoginListener l);
        void loginWithReadPermissions(List<String> permissions, FacebookLoginListener l);
        void request(FacebookRequest... requests);
        void requestGameDialog(FacebookGameRequest request);
        void logout();
    }

    /**
     * Billing hooks; in AndroidShopping the results arrive later through the given listener, not
     * through a return value.
     */
    public interface Shopping
    {
        /**
         * The products array lists the products whose store prices should be loaded.
         */
        void requestProducts(ShopProduct[] products, ShopProductsRequestListener listener);

        void restoreProducts(ShopProductsRestoreListener listener);

        /**
         * The Purchase object is filled in by the implementation once the store confirms the
         * purchase.
         */
        void purchaseProduct(Purchase purchase, ShopProductPurchaseListener listener);
    }

    public EventManaging eventManaging;
    public FacebookManaging facebook;
    public Shopping shopping;
}
