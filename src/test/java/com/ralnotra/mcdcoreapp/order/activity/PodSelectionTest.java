/*
 * Covers the in-store check-in choice. One test reaches it from the store-arrival notice posted
 * through NotificationCenter; another shows that a store lookup answers null until the stub server
 * knows the store. Two more send an order ahead and check it in at the counter or at a curbside
 * space. sendAhead and checkInChoice run in that order: the first signs in, seeds store 78 and
 * saves the sent order, and the second builds the choice screen for that store and waits until it
 * has loaded. The @After method logs out and clears the foundational caches and basket, because
 * those managers are shared instances that keep state from one test to the next.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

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

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b5's point-of-distribution choice: while the sent order's screen is open, the geofence's notice that
 * the customer is at a store (as GeofenceManager posts it) opens the store's check-in choice, which loads
 * the store from the middleware; a store that names no drive-through says so. With an order sent ahead (its
 * foundational check-in), eating inside checks it in at the counter, and a curbside space checks it in there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class PodSelectionTest {

    /**
     * JUnit builds a new rule for each test, so every test that uses store 78 seeds it again.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void atTheStoreTheCheckInChoiceOpensForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app at the stub server and starts the SDK without signing in; this test needs
        // no customer.
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        // Store 78 is seeded before the notice, so the choice screen can load it from the server.
        B2StandIn.addStoreSelling(server.get(), 78, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);

        // Built but not kept; the notice posted below is what the test expects this screen to
        // react to.
        Robolectric.buildActivity(OrderSentActivity.class).setup();
        // The action and the flag extra use the same key; the store id goes in as an int, which
        // the choice screen later reports as the string "78".
        NotificationCenter.getSharedInstance().postNotification(new Intent("com.ralnotra.filter.POD")
                .putExtra("com.ralnotra.filter.POD", true).putExtra("BOUNDARY_EXITED", true)
                .putExtra("POD_STORE", 78).putExtra("POD_STORE_NAME", "Harbour Road"));
        // Runs the notice's main-thread work before the started activity is read.
        ShadowLooper.idleMainLooper();
        // The choice screen is started through the application, so the application's shadow, not
        // an activity's, holds the intent.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPODSelectionActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<OrderPODSelectionActivity> screen = Robolectric.buildActivity(OrderPODSelectionActivity.class, next).setup();
        OrderPODSelectionActivity pods = screen.get();
        // getStoreID reads "78" once the store is loaded, so it marks the end of loading.
        GenBStandIn.until(() -> "78".equals(pods.getStoreID()));
        View shown = pods.getWindow().getDecorView();
        assertTrue(GenBStandIn.shows(shown, pods.getString(R.string.order_pod_subtitle_unavailable)));
        // The inside card has to be found in the window, since the eat-in test later taps it.
        assertTrue(GenBStandIn.find(shown, R.id.inside_layout, true) != null);
        screen.pause().stop().destroy(); // its poll of the order's status ends with the screen
    }

    /** A store the middleware did not know at first is loaded when it is asked for again. */
    @Test
    public void aStoreUnknownAtFirstLoadsWhenAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        GenBStandIn.Answer<Store> first = new GenBStandIn.Answer<>();
        // Store 79 is not yet on the stub server, so the first lookup answers null instead of a
        // store.
        OrderHelper.fetchDayPartForStore(79, first);
        assertNull(first.value());
        // Seeding only after the miss shows that the second call goes back to the server.
        B2StandIn.addStoreSelling(server.get(), 79, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        GenBStandIn.Answer<Store> again = new GenBStandIn.Answer<>();
        OrderHelper.fetchDayPartForStore(79, again);
        // The id comes back boxed, hence the int cast so the assertEquals(long, long) form is
        // used.
        assertEquals(79, (int) again.value().getStoreId());
    }

    /** The signed-in customer's order sent ahead to store 78 (as the summary sends it), and its number. */
    private String sendAhead() {
        Application app = RuntimeEnvironment.getApplication();
        // A login used only by the send-ahead tests.
        GenBStandIn.signIn(app, server.get(), "13800000007");
        B2StandIn.addStoreSelling(server.get(), 78, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        GenBStandIn.Answer<Store> store = new GenBStandIn.Answer<>();
        ((StoreLocatorModule) ModuleManager.getModule(StoreLocatorModule.NAME)).getStoreInformation(78, store);
        OrderHelper.setCurrentOrder(store.value());
        GenBStandIn.Answer<OrderResponse> sent = new GenBStandIn.Answer<>();
        // Sends the current order ahead; its response is saved as the successful foundational
        // order, the state the @After method clears.
        OrderHelper.foundationalCheckIn(OrderingManager.getInstance().getCurrentOrder(), sent);
        FoundationalOrderManager.saveSuccessFoundationalOrderData(sent.value());
        // The display number is what the check-in screens show and what checkedInAt looks the
        // check-in up by.
        return sent.value().getDisplayOrderNumber();
    }

    /** The check-in choice at store 78, as the notice opens it, once the store is loaded. */
    private ActivityController<OrderPODSelectionActivity> checkInChoice() {
        // Built directly with the same store extras the notice path puts in, without posting the
        // notification.
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), OrderPODSelectionActivity.class)
                .putExtra("POD_STORE", 78).putExtra("POD_STORE_NAME", "Harbour Road");
        ActivityController<OrderPODSelectionActivity> screen = Robolectric.buildActivity(OrderPODSelectionActivity.class, choice).setup();
        // Polled the same way as the first test, until the screen reports the loaded store.
        GenBStandIn.until(() -> "78".equals(screen.get().getStoreID()));
        return screen;
    }

    @After
    public void signOut() {
        GenBStandIn.Answer<Void> out = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).logout(out);
        // Logout answers through a callback; await holds the test until it has answered, so the
        // caches are cleared after the logout.
        out.await();
        FoundationalOrderManager.getInstance().clearFoundationalCachesAndClearBasket();
    }

    @Test
    public void eatingInChecksTheSentOrderInAtTheCounter() {
        String number = sendAhead();
        ActivityController<OrderPODSelectionActivity> screen = checkInChoice();
        View shown = screen.get().getWindow().getDecorView();
        // the inside card, as a finger presses it
        com.ralnotra.gma.cn.ProgramStart.tap(GenBStandIn.find(shown, R.id.inside_layout, true));
        ShadowLooper.idleMainLooper();
        // The eat-in button is found by its text among every button in the window; if several
        // match, the last one wins, and if none does, eatIn stays null.
        Button eatIn = null;
        for (Button button : buttons(shown)) {
            if (screen.get().getString(R.string.order_pod_eat_in).contentEquals(button.getText())) {
                eatIn = button;
            }
        }
        GenBStandIn.finger(eatIn);
        // Waits for the order-number view to appear before checking that the sent order's number
        // shows.
        GenBStandIn.until(() -> GenBStandIn.find(shown, R.id.order_number_code, false) != null);
        assertTrue(GenBStandIn.shows(shown, number));
        // the counter (point 0, location 0, no number), eating in (sale type 0)
        assertEquals("0/0/0/0", B2StandIn.checkedInAt(server.get(), number));
        screen.pause().stop().destroy();
    }

    @Test
    public void aCurbsideSpaceChecksTheSentOrderInThere() {
        String number = sendAhead();
        // Gives store 78 curbside location 4; this must be seeded before the choice screen loads
        // the store.
        B2StandIn.addCurbside(server.get(), 78, 4);
        ActivityController<OrderPODSelectionActivity> screen = checkInChoice();
        GenBStandIn.finger(GenBStandIn.find(screen.get().getWindow().getDecorView(), R.id.curbside_layout, true));
        // The curbside card starts the confirm screen through the application, so its shadow holds
        // the intent.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderCurbsideConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The choice screen is destroyed once its intent is captured; the confirm screen is built
        // from that intent alone.
        screen.pause().stop().destroy();

        OrderCurbsideConfirmActivity curbside = Robolectric.buildActivity(OrderCurbsideConfirmActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View shown = curbside.getWindow().getDecorView();
        ((EditText) GenBStandIn.find(shown, R.id.curbside_number, false)).setText("12");
        GenBStandIn.finger(GenBStandIn.find(shown, R.id.btn_continue, true));
        // the cold kiosk point (2) at its curbside location (4), space 12, taken out (sale type 1)
        GenBStandIn.until(() -> B2StandIn.checkedInAt(server.get(), number) != null);
        assertEquals("2/4/12/1", B2StandIn.checkedInAt(server.get(), number));
        // Success swaps the thanks fragment into the holder.
        GenBStandIn.until(() -> curbside.getSupportFragmentManager().findFragmentById(R.id.deals_redemption_layout_holder)
                instanceof com.ralnotra.mcdcoreapp.order.fragment.OrderCurbsideConfirmThanksFragment);
        assertTrue(GenBStandIn.shows(curbside.getWindow().getDecorView(), "12"));
    }

    /**
     * Collects every Button in the tree depth-first, the view itself before its children; for a
     * view that is not a ViewGroup the loop condition fails at once, which ends the recursion.
     */
    private static java.util.List<Button> buttons(View view) {
        java.util.List<Button> found = new java.util.ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found.addAll(buttons(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
