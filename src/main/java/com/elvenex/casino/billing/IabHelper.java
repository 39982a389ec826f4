/*
 * Drives Google Play in-app billing over a raw IBinder. startSetup binds the service and, once it
 * reports in-app support, sets setupDone, which gates every later request. Inventory queries, buy
 * intents and consumes are wrapped as Operations; start queues them, and answer posts each result
 * to the main looper, where the Operation's finished method calls the listener. A purchase takes
 * two steps: launchPurchaseFlow stores a request code and listener and opens the store screen, and
 * handleActivityResult, which the activity must call, checks and ends it. The call, callForInt and
 * callForBundle methods write and read the binder parcels by hand.
 */
package com.elvenex.casino.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Speaks to the device's in-app billing service (Google Play, billing API version 3) with plain
 * binder calls. Where the device has no such service, setup reports "billing unavailable" and every
 * request ends in that error. A purchase is only accepted when its signature verifies against the
 * public key given here. Requests run one after another on a worker thread; listeners are called
 * on the main thread.
 */
public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Response codes of the billing service; result() reports any other code as "Store error"
     * followed by the number.
     */
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private static final String TAG = "IAP";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // Transaction codes of the service's methods, in the order its interface declares them
    private static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    private static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    private static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    private static final int CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;

    private final Context context;
    private final String publicKey;
    /**
     * Also needed because finished in launchPurchaseFlow starts an activity, which must happen on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so Operations run in submission order and never use the binder at the same
     * time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private ServiceConnection connection;
    /**
     * volatile because the connection callbacks write it on the main thread, while call() reads it
     * on the worker.
     */
    private volatile IBinder service;
    private volatile boolean setupDone;
    /**
     * Only one purchase flow is tracked: a new launch that opens the screen overwrites the code
     * and listener of one still open.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey)
    {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    /**
     * Binds the billing service and asks whether it sells in-app products.
     */
    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        // Kept in a field so that dispose can unbind it; it stays set even when billing turns out
        // to be unsupported.
        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                service = binder;
                // Starts as unavailable, so a null binder and a failed call both end in the
                // unavailable result.
                int response = RESULT_BILLING_UNAVAILABLE;
                try
                {
                    if(binder != null)
                    {
                        // The arguments follow the service method's parameter order: API version,
                        // package name, item type. The first int of the reply is the response
                        // code.
                        response = callForInt(IS_BILLING_SUPPORTED, API_VERSION, context.getPackageName(), ITEM_TYPE);
                    }
                }
                catch(RemoteException e)
                {
                    Log.e(TAG, "Billing service failed: " + e);
                }
                // Only response 0 marks setup as done. Any other code, for example 3 on a device
                // without in-app support, is reported as billing unavailable, and every later
                // request then fails in start().
                setupDone = response == RESULT_OK;
                listener.onIabSetupFinished(setupDone ? new IabResult(RESULT_OK, "Setup successful.") : unavailable());
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // After a disconnect, requests fail at once as unavailable until a new setup
                // connects; the connection is kept so dispose can still unbind it.
                setupDone = false;
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // bindService returns false when no service matches, for example without the Play Store.
        // The listener then hears back at once, on the calling thread.
        if(!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            connection = null;
            listener.onIabSetupFinished(unavailable());
        }
    }

    /**
     * False, with a log line naming the operation, while the billing service is not ready.
     */
    public boolean isSetupDone(String operation)
    {
        if(!setupDone)
        {
            Log.w(TAG, operation + ": billing is not set up");
        }
        return setupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        // Owned purchases only; no SKU details are fetched.
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Finds the owned purchases whose signature verifies and, when querySkuDetails is set, the
     * store's details of the given SKUs.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
    {
        start(new Operation()
        {
            // Filled on the worker and read by finished on the main thread after the handler post.
            private final Inventory inventory = new Inventory();

            @Override
            IabResult perform() throws Exception
            {
                // The store pages the owned purchases. Each reply may carry a continuation token,
                // which is sent back in the next call until a reply carries none.
                String continuationToken = null;
                do
                {
                    Bundle owned = callForBundle(GET_PURCHASES, API_VERSION, context.getPackageName(), ITEM_TYPE, continuationToken);
                    // A failing page ends the whole query, and finished passes the inventory only
                    // on success, so purchases already collected are dropped.
                    if(responseOf(owned) != RESULT_OK)
                    {
                        return result(responseOf(owned));
                    }
                    List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    for(int i = 0; data != null && i < data.size(); i++)
                    {
                        // A purchase whose signature fails is left out without failing the query;
                        // verify logs the reason.
                        if(verify(data.get(i), signatures.get(i)))
                        {
                            inventory.add(new Purchase(data.get(i), signatures.get(i)));
                        }
                    }
                    continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                }
                while(continuationToken != null);

                // Details are asked for only when requested and the list is non-empty. The list is
                // copied into an ArrayList because putStringArrayList takes that type.
                if(querySkuDetails && moreSkus != null && !moreSkus.isEmpty())
                {
                    Bundle request = new Bundle();
                    request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                    Bundle details = callForBundle(GET_SKU_DETAILS, API_VERSION, context.getPackageName(), ITEM_TYPE, request);
                    if(responseOf(details) != RESULT_OK)
                    {
                        return result(responseOf(details));
                    }
                    for(String json : details.getStringArrayList("DETAILS_LIST"))
                    {
                        inventory.add(new SkuDetails(json));
                    }
                }
                return result(RESULT_OK);
            }

            @Override
            void finished(IabResult result)
            {
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    /**
     * Opens the store's purchase screen. Its result comes back through handleActivityResult with
     * the given request code.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData)
    {
        start(new Operation()
        {
            private PendingIntent buyIntent;

            @Override
            IabResult perform() throws Exception
            {
                // extraData is sent as the last string argument; a null value is written as a null
                // string.
                Bundle bundle = callForBundle(GET_BUY_INTENT, API_VERSION, context.getPackageName(), sku, ITEM_TYPE, extraData);
                // Read before the response code is checked, so buyIntent may be null on failure;
                // finished uses it only on success.
                buyIntent = bundle.getParcelable("BUY_INTENT");
                return result(responseOf(bundle));
            }

            @Override
            void finished(IabResult result)
            {
                if(result.isSuccess())
                {
                    try
                    {
                        // Set only when the screen is about to open, so handleActivityResult
                        // ignores results for other request codes.
                        purchaseRequestCode = requestCode;
                        purchaseListener = listener;
                        // The request code comes back to the activity's onActivityResult, which
                        // must pass the result on to handleActivityResult.
                        activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                        return;
                    }
                    catch(IntentSender.SendIntentException e)
                    {
                        // If the screen cannot open, the flow ends here with an error, and no
                        // activity result is awaited.
                        purchaseListener = null;
                        result = new IabResult(RESULT_ERROR, "Could not open the purchase screen.");
                    }
                }
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    /**
     * Ends a purchase flow with the store's answer. False when the result is not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns false both for results with other request codes and for a repeated result of a
        // flow that has already ended.
        if(requestCode != purchaseRequestCode || purchaseListener == null)
        {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so the flow ends only once, even if the listener
        // starts another purchase.
        purchaseListener = null;

        // A missing intent means the store gave no answer, and this is treated as an error.
        int response = data == null ? RESULT_ERROR : responseOf(data.getExtras());
        // Either the activity reports cancellation or the store reports that the user canceled;
        // both cases give code 1.
        if(resultCode == Activity.RESULT_CANCELED || response == RESULT_USER_CANCELED)
        {
            listener.onIabPurchaseFinished(result(RESULT_USER_CANCELED), null);
        }
        else if(resultCode != Activity.RESULT_OK || response != RESULT_OK)
        {
            // When the activity reports failure but the store code is OK, the result is a generic
            // error (6) and not a success.
            listener.onIabPurchaseFinished(result(response == RESULT_OK ? RESULT_ERROR : response), null);
        }
        else
        {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Purchase purchase = null;
            try
            {
                // The purchase is accepted only when the signature verifies. If reading the
                // purchase JSON throws, purchase stays null and the listener gets the error with a
                // null purchase.
                if(verify(json, signature))
                {
                    purchase = new Purchase(json, signature);
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "Unreadable purchase: " + json);
            }
            listener.onIabPurchaseFinished(purchase != null ? result(RESULT_OK) : new IabResult(RESULT_ERROR, "Purchase signature not verified."), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        start(new Operation()
        {
            @Override
            IabResult perform() throws Exception
            {
                // The purchase token identifies what to consume; the reply is a bare int response
                // code.
                return result(callForInt(CONSUME_PURCHASE, API_VERSION, context.getPackageName(), purchase.getToken()));
            }

            @Override
            void finished(IabResult result)
            {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose()
    {
        // Cleared first so that start() turns new requests away at once.
        setupDone = false;
        purchaseListener = null;
        if(connection != null)
        {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        // shutdown lets queued operations finish but accepts no new ones; start no longer submits
        // any, because setupDone is false.
        worker.shutdown();
    }

    /**
     * A request run on the worker thread; its result is handed on on the main thread.
     */
    private abstract class Operation implements Runnable
    {
        abstract IabResult perform() throws Exception;

        abstract void finished(IabResult result);

        @Override
        public void run()
        {
            IabResult result;
            try
            {
                // Any exception, whether a RemoteException from the binder or a parse error in the
                // returned JSON, becomes an error result and does not escape the worker.
                result = perform();
            }
            catch(Exception e)
            {
                result = new IabResult(RESULT_ERROR, "Billing service failed: " + e);
            }
            // Both the success path and the failure path hand the result to the main thread.
            answer(this, result);
        }
    }

    /**
     * Runs the operation on the worker, or, without a billing service, ends it at once in the
     * "billing unavailable" error.
     */
    private void start(Operation operation)
    {
        if(setupDone)
        {
            worker.execute(operation);
        }
        else
        {
            // Posted, not called directly, so the listener runs on the main thread after the
            // caller returns, just as on the worker path.
            answer(operation, unavailable());
        }
    }

    private void answer(final Operation operation, final IabResult result)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                operation.finished(result);
            }
        });
    }

    private static IabResult unavailable()
    {
        return new IabResult(RESULT_BILLING_UNAVAILABLE, "billing unavailable");
    }

    private static IabResult result(int response)
    {
        // Example: result(7) gives "Store error 7", while result(3) gives the same "billing
        // unavailable" result as setup.
        switch(response)
        {
            case RESULT_OK:
                return new IabResult(response, "OK");
            case RESULT_USER_CANCELED:
                return new IabResult(response, "User canceled.");
            case RESULT_BILLING_UNAVAILABLE:
                return unavailable();
            default:
                return new IabResult(response, "Store error " + response);
        }
    }

    /**
     * The store's response code; a missing one means OK.
     */
    private static int responseOf(Bundle bundle)
    {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // A null bundle, or one without RESPONSE_CODE, counts as OK; any Number type, for example
        // a Long, is accepted.
        return code instanceof Number ? ((Number) code).intValue() : RESULT_OK;
    }

    private boolean verify(String data, String signature)
    {
        try
        {
            // The signed data is the exact purchase JSON as UTF-8 bytes, checked with SHA1withRSA
            // against the X.509-encoded RSA key decoded from base64.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch(Exception e)
        {
            Log.e(TAG, "Purchase signature not verified: " + e);
            // Any failure, including a malformed key or signature, counts as not verified.
            return false;
        }
    }

    private int callForInt(int code, Object... args) throws RemoteException
    {
        Parcel reply = call(code, args);
        try
        {
            // The first int after readException is the service method's return value.
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
        }
    }

    private Bundle callForBundle(int code, Object... args) throws RemoteException
    {
        Parcel reply = call(code, args);
        try
        {
            // A non-zero int marks a non-null Bundle in the reply. Zero gives an empty Bundle,
            // which responseOf reads as OK.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
        }
        finally
        {
            reply.recycle();
        }
    }

    /**
     * One call of the service: ints, strings (null allowed) and bundles are written in the order
     * the method takes them. The caller reads the reply and recycles it.
     */
    private Parcel call(int code, Object... args) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // Binder services check this token against their own descriptor before reading the
            // arguments.
            data.writeInterfaceToken(DESCRIPTOR);
            for(Object arg : args)
            {
                // Integers are written as ints, bundles as a non-null marker followed by their
                // contents, and anything else as a string, so only Integer, Bundle and String (or
                // null) may be passed.
                if(arg instanceof Integer)
                {
                    data.writeInt((Integer) arg);
                }
                else if(arg instanceof Bundle)
                {
                    data.writeInt(1);
                    ((Bundle) arg).writeToParcel(data, 0);
                }
                else
                {
                    data.writeString((String) arg);
                }
            }
            service.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before any result is read.
            reply.readException();
            return reply;
        }
        catch(RemoteException e)
        {
            // On failure the reply is recycled here, since the caller never receives it; on
            // success the caller owns it.
            reply.recycle();
            throw e;
        }
        finally
        {
            // The request parcel is recycled on every path, because only the reply outlives the
            // call.
            data.recycle();
        }
    }
}
