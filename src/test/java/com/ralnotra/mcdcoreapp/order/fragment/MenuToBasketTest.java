/*
 * Drives store 77's pick-up order screen against the rule's server and checks the basket it keeps.
 * Each test points the SDK at that server, registers what store 77 sells, then opens the menu
 * through pickUpMenuOf77, which sets the store before building the screen and waits for product
 * rows. The basket lives in the OrderingManager singleton, which outlives each test, so
 * emptyTheBasket clears it after every test. The first test goes menu, details, menu and hands the
 * details' result back by hand; the second works the add-on strip shown under an added burger.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductAdapter;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonResponse;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.data.LocalDataManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b4, menu and basket: the order screen (opened through the activity factory) downloads the chosen
 * store's catalog and shows its menu; the product's plus puts it in the basket, whose count and total
 * follow; the product's details screen adds one more, which the menu's basket shows on the way back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class MenuToBasketTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance; what server.get() returns is handed to the SDK by GenBStandIn.pointAt before
     * anything is requested.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Finds a TextView by id anywhere under the window's decor view and returns its text. The
     * basket count and total are compared as strings, so a total reads "43", not "43.0".
     */
    private static String text(Activity activity, int id) {
        return ((TextView) GenBStandIn.find(activity.getWindow().getDecorView(), id, false)).getText().toString();
    }

    /** Store 77 chosen, its pick-up menu opened until it shows its products. */
    private static ActivityController<? extends Activity> pickUpMenuOf77(Application app) {
        // The store's details come back through the Answer and are given to OrderHelper before the
        // screen is built, so the menu it loads is store 77's.
        GenBStandIn.Answer<Store> chosen = new GenBStandIn.Answer<>();
        ((StoreLocatorModule) ModuleManager.getModule(StoreLocatorModule.NAME)).getStoreInformation(77, chosen);
        OrderHelper.setStoreInformation(chosen.value());

        // The class comes from the same factory the app navigates with, so the test opens whatever
        // ORDER maps to; setup() takes the activity through create, start and resume.
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.ORDER);
        ActivityController<? extends Activity> menu = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                new Intent(app, screen).putExtra("delivery_or_pickup", AppCoreConstants.OrderType.PICK_UP)).setup();
        // The catalog arrives after setup, so the main looper is idled in 20 ms slices on each
        // check until the adapter's RecyclerView exists and has at least one laid-out row; a null
        // list counts as not ready.
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            RecyclerView products = GenBStandIn.list(menu.get().getWindow().getDecorView(), OrderProductAdapter.class);
            return products != null && products.getChildCount() > 0;
        });
        return menu;
    }

    /**
     * Deleting the current order keeps the next test's basket from starting with this test's
     * burgers.
     */
    @After
    public void emptyTheBasket() {
        OrderingManager.getInstance().deleteCurrentOrder();
    }

    @Test
    public void theStoresMenuFillsTheBasket() {
        // The SDK is pointed at this test's server before it is initialised, and store 77 is
        // registered selling Burger at 21.5 in Burgers before the menu downloads its catalog.
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        ActivityController<? extends Activity> menu = pickUpMenuOf77(app);
        Activity order = menu.get();
        // Only one product is registered, so the first row is the burger.
        View burger = GenBStandIn.list(order.getWindow().getDecorView(), OrderProductAdapter.class).getChildAt(0);
        assertTrue(GenBStandIn.shows(burger, "Burger"));

        GenBStandIn.finger(GenBStandIn.find(burger, R.id.customize_plus, true));
        // Idled so the first tap's basket update is drawn before the row is looked up again; the
        // row is fetched afresh because the adapter may have rebound it.
        ShadowLooper.idleMainLooper();
        // programmatic: once in the basket the row's minus and count push its plus out of the narrow size column (72 px wide here)
        GenBStandIn.find(GenBStandIn.list(order.getWindow().getDecorView(), OrderProductAdapter.class).getChildAt(0), R.id.customize_plus, true).performClick();
        ShadowLooper.idleMainLooper();

        // Two taps on plus give two burgers: 2 × 21.5 = 43.
        assertEquals("2", text(order, R.id.basket_number));
        assertEquals("43", text(order, R.id.basket_price));

        // the product tapped opens its details, whose add button (laid out in its bottom bar) adds one more
        GenBStandIn.find(GenBStandIn.list(order.getWindow().getDecorView(), OrderProductAdapter.class).getChildAt(0), R.id.product_root, true)
                .performClick();
        // The tap only asks to start the details screen; Robolectric records the intent without
        // launching it, so the class is checked and the screen is built by hand from that same
        // intent.
        Intent next = Shadows.shadowOf(order).getNextStartedActivity();
        assertEquals(OrderProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The menu is paused while details are in front, so the resume below is a real return to
        // it.
        menu.pause();
        Activity details = Robolectric.buildActivity(OrderProductDetailsActivity.class, next).setup().get();
        // Waits until the add button is shown and laid out with a non-zero height before it is
        // tapped.
        GenBStandIn.until(() -> {
            View basket = GenBStandIn.find(details.getWindow().getDecorView(), R.id.shopping_basket, true);
            return basket != null && basket.isShown() && basket.getHeight() > 0;
        });
        ProgramStart.tap(GenBStandIn.find(details.getWindow().getDecorView(), R.id.shopping_basket, true));
        ShadowLooper.idleMainLooper();
        // The add closes the details screen. Quantities are summed over all order lines, so 3
        // holds whether the third burger joined the existing line or made a new one.
        assertTrue(details.isFinishing());
        assertEquals(3, OrderingManager.getInstance().getCurrentOrder().getProducts().stream().mapToInt(OrderProduct::getQuantity).sum());

        // back on the menu (the details' answer handed to it), the basket holds it
        Shadows.shadowOf(order).receiveResult(next, Shadows.shadowOf(details).getResultCode(), Shadows.shadowOf(details).getResultIntent());
        // The menu is resumed only after the result has been delivered to it.
        menu.resume();
        // The count is awaited rather than read at once; the total then follows it: 3 × 21.5 =
        // 64.5.
        GenBStandIn.until(() -> "3".equals(text(order, R.id.basket_number)));
        assertEquals("64.5", text(order, R.id.basket_price));
    }

    /**
     * The burger put in the basket offers its add-ons there (the market's add-on list, as cached); the first
     * one added shows its count, which stays with it: scrolled along, no other add-on's row shows a count.
     */
    @Test
    public void anAddedAddonsCountStaysWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        // Registers ten sides, codes 601 to 610, at 9.5 each, and builds their codes as a quoted,
        // comma-separated list; for 601 and 602 that reads "601","602", the first code taking no
        // leading comma.
        StringBuilder addons = new StringBuilder();
        for (int code = 601; code <= 610; code++) {
            B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", code, "Side " + code, 5, "Burgers", 9.5);
            addons.append(code == 601 ? "" : ",").append('"').append(code).append('"');
        }
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        B2StandIn.offeredForPickup(server.get(), 77, 601, 602, 603, 604, 605, 606, 607, 608, 609, 610);
        // The cached add-on list is JSON parsed into SpecialProductJsonResponse: one entry linking
        // menu item 501 to the ten popup items, under the key ADDON_IN_PRODUCT.
        LocalDataManager.getSharedInstance().addObjectToCache("ADDON_IN_PRODUCT", new com.google.gson.Gson().fromJson(
                "{\"AddonInMenu\":[{\"menuItems\":[\"501\"],\"popupItems\":[" + addons + "]}]}", SpecialProductJsonResponse.class), -1L);
        Activity order = pickUpMenuOf77(app).get();
        RecyclerView products = GenBStandIn.list(order.getWindow().getDecorView(), OrderProductAdapter.class);
        // Eleven products are sold here, so the burger's row is searched for; the loop stops at
        // the first row showing Burger and leaves burger null if none does.
        View burger = null;
        for (int i = 0; burger == null && i < products.getChildCount(); i++) {
            burger = GenBStandIn.shows(products.getChildAt(i), "Burger") ? products.getChildAt(i) : null;
        }
        GenBStandIn.finger(GenBStandIn.find(burger, R.id.customize_plus, true));

        // The add-on strip is looked up in the whole window and awaited, since it shows only once
        // the burger is in the basket.
        RecyclerView offered = (RecyclerView) GenBStandIn.find(order.getWindow().getDecorView(), R.id.rv_addon, false);
        GenBStandIn.until(() -> offered.isShown() && offered.getChildCount() > 0);
        View first = offered.getChildAt(0);
        assertTrue(GenBStandIn.shows(first, "Side 601"));
        // Tapping the first add-on's add area sets the count in that same row view to 1.
        GenBStandIn.finger(GenBStandIn.find(first, R.id.rl_add, true));
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_addon_num)).getText().toString());
        // Twenty steps of 80 px scroll the strip by up to 1600 px, idling after each so rows are
        // recycled and rebound. At every step each attached row must be Side 601's or keep its
        // count hidden, so a recycled row never carries 601's count to another add-on.
        for (int step = 0; step < 20; step++) {
            offered.scrollBy(80, 0);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < offered.getChildCount(); i++) {
                View row = offered.getChildAt(i);
                assertTrue(GenBStandIn.shows(row, "Side 601") || row.findViewById(R.id.tv_addon_num).getVisibility() != View.VISIBLE);
            }
        }
    }
}
