package com.elvenex.casino.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.screen.AbstractScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.menu.CategorySelectionScrollPane;
import com.elvenex.casino.screen.menu.MenuScreen;
import com.elvenex.casino.screen.menu.SlotsMenuScreen;
import com.elvenex.casino.screen.ui.UI;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopManager;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRequestListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The shop's path for a paid purchase, begun behind the server's check: on the desktop device (the
 * headless app answers Desktop, as the LWJGL window does) ShopManager hands a purchase the store
 * answers paid straight to the code a verified purchase takes. The desktop store stand-in answers
 * unpaid, so this test's own store answers paid. The managers are built as FirstLaunchTest builds them.
 * That path then refreshes screens, which can't be built without GL (Screens' static setup makes
 * every screen's stage, whose camera multiplies matrices in libGDX native code), so Robolectric
 * stands in for the three screen objects it reaches: the UI, the slots menu and its pages (below).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PurchaseTest.NoScreens.class, PurchaseTest.NoUI.class, PurchaseTest.NoStage.class, PurchaseTest.NoMenu.class},
        instrumentedPackages = {"com.elvenex.casino.screen"})
public class PurchaseTest {
    private final String prefsDir = ".prefs/purchase-test-" + System.nanoTime() + "/";
    private static final List<String> alerts = new ArrayList<String>();
    private final BlockingQueue<String> outcomes = new ArrayBlockingQueue<String>(4);
    private HeadlessApplication app;

    @Before
    public void launch() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        final Services services = new Services();
        services.eventManaging = new DesktopEventManaging();
        services.facebook = new DesktopFacebook();
        final DesktopShopping store = new DesktopShopping();
        services.shopping = new Services.Shopping() {
            public void requestProducts(ShopProduct[] products, ShopProductsRequestListener listener) {
                store.requestProducts(products, listener);
            }

            public void restoreProducts(ShopProductsRestoreListener listener) {
                store.restoreProducts(listener);
            }

            public void purchaseProduct(Purchase purchase, ShopProductPurchaseListener listener) {
                listener.onSuccess(purchase);
            }
        };
        final CountDownLatch created = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    Gdx.files = new DeviceFiles();
                    Gdx.net = new LocalGameServer();
                    FirstLaunchTest.createManagers(services);
                } catch (Throwable t) {
                    failure[0] = t;
                }
                created.countDown();
            }
        }, config) {
            @Override
            public ApplicationType getType() {
                return ApplicationType.Desktop;
            }
        };
        assertTrue(created.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    @After
    public void tearDown() {
        app.exit();
        new HeadlessFiles().external(prefsDir).deleteDirectory();
    }

    /**
     * Buys the product on the GL thread, as the shop dialog does, and waits for the shop's answer
     * and for the rest of the GL thread's work on the purchase.
     */
    private String buy(final ShopProduct product) throws InterruptedException {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                CasinoGame.shop.purchaseProduct(product, null, null, new ShopProductPurchaseListener() {
                    public void onSuccess(Purchase purchase) { outcomes.add("paid " + purchase.getProduct().getId()); }
                    public void onError(ShopProductPurchaseError error) { outcomes.add("error " + error); }
                    public void onCancel() { outcomes.add("cancelled"); }
                });
            }
        });
        String outcome = outcomes.poll(20, TimeUnit.SECONDS);
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void aPaidChipsPurchaseCreditsItsCoinsAndJungleRushUnlocks() throws Exception {
        double credits = CasinoGame.user.getCredits();
        assertEquals("paid com.elvenex.casino.chips1", buy(ShopProduct.CreditsTier1));
        assertEquals(credits + 5000, CasinoGame.user.getCredits(), 0.001);
        assertTrue(alerts.get(alerts.size() - 1).contains("5,000"));

        assertFalse(CasinoGame.game.slots.getThemeManager().isThemeUnlocked(SlotsTheme.JUNGLE_RUSH));
        assertEquals("paid com.elvenex.casino.slots.junglerush", buy(ShopProduct.SlotsJungleRush));
        assertTrue(CasinoGame.game.slots.getThemeManager().isThemeUnlocked(SlotsTheme.JUNGLE_RUSH));
    }

    /** The screens' static setup builds every screen's stage: only the UI and the slots menu are made. */
    @Implements(value = Screens.class, isInAndroidSdk = false)
    public static class NoScreens {
        @Implementation
        protected static void __staticInitializer__() {
            Screens.ui = new UI();
            Screens.slotsMenuScreen = new SlotsMenuScreen();
        }
    }

    /** A UI with no stage and no bars; its alerts are kept. */
    @Implements(value = UI.class, isInAndroidSdk = false)
    public static class NoUI {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected Dialog showAlert(String title, String message) {
            alerts.add(message);
            return null;
        }
    }

    /** A screen with no stage. */
    @Implements(value = AbstractScreen.class, isInAndroidSdk = false)
    public static class NoStage {
        @Implementation
        protected void __constructor__() {
        }
    }

    /** A menu whose category pages hold no category buttons. */
    @Implements(value = MenuScreen.class, isInAndroidSdk = false)
    public static class NoMenu extends NoStage {
        private final CategorySelectionScrollPane categories = new CategorySelectionScrollPane(new GameCategory[0]);

        @Implementation
        protected CategorySelectionScrollPane getCategorySelection() {
            return categories;
        }
    }
}
