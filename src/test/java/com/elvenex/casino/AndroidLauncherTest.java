/*
 * Launches the game's Android activity under Robolectric before each test, takes the Services
 * object the launcher hands to CasinoGame, and calls each service so its real Android code runs
 * against Robolectric's shadows. The Flurry, Facebook app events and Parse save calls are replaced
 * by the spy classes at the end, which write what the game sends into the static analytics list
 * instead of sending it. Listener results are gathered in outcomes and compared, in order, to the
 * expected list.
 */
package com.elvenex.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.files.MyAndroidFileHandle;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRequestListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;
import com.elvenex.casino.user.UserManager;
import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts AndroidLauncher under Robolectric (no GL thread, so CasinoGame.create does not run) and
 * drives each Android service through its own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, AndroidLauncherTest.FlurrySpy.class, AndroidLauncherTest.AppEventsSpy.class, AndroidLauncherTest.ParseSaveSpy.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.flurry.android", "com.facebook.appevents", "com.parse"})
public class AndroidLauncherTest {

    // Static because the spy shadows write to it from outside any test instance; it outlives each
    // test, so a test that reads it clears it first.
    private static final List<String> analytics = new ArrayList<String>();
    // JUnit makes a new test instance for each test, so this list starts empty every time.
    private final List<String> outcomes = new ArrayList<String>();
    private AndroidLauncher launcher;
    private Services services;

    @Before
    public void launch() {
        // The JVM test run has no libGDX native libraries, so loading them is turned off before
        // the launcher starts the backend.
        GdxNativesLoader.disableNativesLoading = true;
        // No Google Play services here: the Facebook SDK's advertising id lookup must not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The launcher stores the services in a static field of CasinoGame with no getter, so
        // reflection reads it.
        services = ReflectionHelpers.getStaticField(CasinoGame.class, "services");
        // Runs the tasks posted to the main looper during startup, so each test starts after they
        // have finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsTheGameWithTheAndroidServicesAndAssets() {
        assertTrue(launcher.getApplicationListener() instanceof CasinoGame);
        assertTrue(services.eventManaging instanceof AndroidEventManaging);
        assertTrue(services.shopping instanceof AndroidShopping);
        assertTrue(services.facebook instanceof AndroidFacebookManaging);

        // Internal files go through the project's Android file handle; a properties file holds "="
        // on its lines, which shows real text was read.
        FileHandle text = Gdx.files.internal("lang/text.properties");
        assertTrue(text instanceof MyAndroidFileHandle);
        assertTrue(text.readString("UTF-8").contains("="));
    }

    @Test
    public void notificationAlarmFiresInTimeShowsWhenTheAppIsNotRunningAndCancels() {
        // The two clock readings bracket the call, so the trigger must fall 4 × 3 600 000 = 14 400
        // 000 ms after a time between them.
        long before = Calendar.getInstance().getTimeInMillis();
        services.eventManaging.scheduleNotification("SpecialBonus", "Bonus", "Collect it", FutureEventTime.inHours(4));
        long after = Calendar.getInstance().getTimeInMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 4 * 3600000L && alarm.getTriggerAtMs() <= after + 4 * 3600000L);

        // The alarm goes off while only the receiver's own process (":remote" in the manifest) runs.
        ActivityManager.RunningAppProcessInfo receiverProcess = new ActivityManager.RunningAppProcessInfo();
        receiverProcess.processName = "com.elvenex.casino:remote";
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(receiverProcess));
        // The receiver is called directly with the intent saved in the alarm's pending intent, as
        // the alarm manager would deliver it.
        new AlarmReceiver().onReceive(launcher, shadowOf(alarm.operation).getSavedIntent());
        // The notification is looked up by the tag it was scheduled with and id 0.
        Notification notification = shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("SpecialBonus", 0);
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the launcher activity.
        assertEquals(AndroidLauncher.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        services.eventManaging.cancelNotification("SpecialBonus");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void pushUnsubscribeLeavesTheInstallationNoChannel() {
        // Registering puts the installation in the "default" channel; the Parse spy keeps the save
        // on the device.
        services.eventManaging.registerRemoteNotifications(null);
        assertTrue(ParseInstallation.getCurrentInstallation().getList("channels").contains("default"));
        services.eventManaging.unregisterRemoteNotifications(null);
        assertEquals(0, ParseInstallation.getCurrentInstallation().getList("channels").size());
    }

    @Test
    public void supportMailOpensAChooser() {
        services.eventManaging.writeSupportMail();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps a mail intent whose type is message/rfc822.
        assertEquals("message/rfc822", ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void analyticsEventReachesFlurryAndFacebook() throws Exception {
        // CasinoGame.create, which makes the user, needs the GL thread: a user with no data will do.
        CasinoGame.user = (UserManager) unsafe().allocateInstance(UserManager.class);
        // allocateInstance runs no constructor, so every field is null; userData gets a fresh
        // instance from the class's no-argument constructor so logging can read user data.
        ReflectionHelpers.setField(CasinoGame.user, "userData", ReflectionHelpers.callConstructor(Class.forName("com.elvenex.casino.user.InternalPersonalUserData")));
        analytics.clear();

        services.eventManaging.logEvent(LogEvent.SlotsPlay, "slot", "Halloween");
        // Flurry receives the event name with the whole parameter map; the Facebook spy records
        // only the "slot" value from its bundle.
        assertEquals(Arrays.asList("flurry slots_play {slot=Halloween}", "facebook slots_play Halloween"), analytics);
    }

    @Test
    public void withoutAStoreProductsRestoreAndPurchaseEndInErrors() {
        services.shopping.requestProducts(ShopProduct.values(), new ShopProductsRequestListener() {
            public void onSuccess() { outcomes.add("products"); }
            public void onError() { outcomes.add("products error"); }
            public void onCancel() { outcomes.add("products cancel"); }
        });
        services.shopping.restoreProducts(new ShopProductsRestoreListener() {
            public void onSuccess(List<ShopProduct> products) { outcomes.add("restored " + products); }
            public void onError() { outcomes.add("restore error"); }
            public void onCancel() { outcomes.add("restore cancel"); }
        });
        services.shopping.purchaseProduct(new Purchase(ShopProduct.values()[0]), new ShopProductPurchaseListener() {
            public void onSuccess(Purchase purchase) { outcomes.add("paid"); }
            public void onError(ShopProductPurchaseError error) { outcomes.add("purchase " + error); }
            public void onCancel() { outcomes.add("purchase cancel"); }
        });
        // The service's callbacks are posted to the main looper, so idling it lets them run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected order differs from the call order: the purchase error comes before the
        // restore error.
        assertEquals(Arrays.asList("products error", "purchase PaymentsNotAuthorized", "restore error"), outcomes);
    }

    @Test
    public void facebookLoginStartsTheSdkLoginAndReportsItsCancel() {
        services.facebook.loginWithReadPermissions(Arrays.asList("user_friends", "email"), new FacebookLoginListener() {
            public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) { outcomes.add("login"); }
            public void onCancel() { outcomes.add("login cancel"); }
            public void onError(String error) { outcomes.add("login error"); }
        });
        // Login starts the SDK's FacebookActivity for a result.
        Intent login = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // The user backs out; the answer comes through the launcher and reaches the game thread.
        shadowOf(launcher).receiveResult(login, Activity.RESULT_CANCELED, null);
        // The cancel reaches the listener through runnables queued for the game thread; with no GL
        // thread running, the test runs them itself.
        for (Runnable runnable : launcher.getRunnables()) {
            runnable.run();
        }
        assertEquals(Arrays.asList("login cancel"), outcomes);
    }

    // theUnsafe is private to sun.misc.Unsafe, so it is read by reflection to get an instance
    // without a constructor.
    private static sun.misc.Unsafe unsafe() throws Exception {
        Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }

    /** Records what reaches Flurry instead of sending it. */
    @Implements(value = FlurryAgent.class, isInAndroidSdk = false)
    public static class FlurrySpy {
        /**
         * Replaces the static Flurry call; the returned status is null, and the game does not see
         * it in this test.
         */
        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
            analytics.add("flurry " + name + " " + parameters);
            return null;
        }
    }

    /** Keeps Parse's saves (the push installation) on the device instead of sending them. */
    @Implements(value = ParseObject.class, isInAndroidSdk = false)
    public static class ParseSaveSpy {
        /**
         * An empty body, so nothing is saved to the server and the callback is never called.
         */
        @Implementation
        protected void saveInBackground(SaveCallback callback) {
        }
    }

    /** Records what reaches Facebook's app events instead of sending it. */
    @Implements(value = AppEventsLogger.class, isInAndroidSdk = false)
    public static class AppEventsSpy {
        @Implementation
        protected void logEvent(String name, Bundle parameters) {
            // Only the "slot" parameter is recorded, which is all the analytics test sends.
            analytics.add("facebook " + name + " " + parameters.getString("slot"));
        }
    }
}
