package com.ralnotra.mcdcoreapp.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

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
 * the store from the middleware; a store that names no drive-through says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class PodSelectionTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void atTheStoreTheCheckInChoiceOpensForIt() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B2StandIn.addStoreSelling(server.get(), 78, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);

        Robolectric.buildActivity(OrderSentActivity.class).setup();
        NotificationCenter.getSharedInstance().postNotification(new Intent("com.ralnotra.filter.POD")
                .putExtra("com.ralnotra.filter.POD", true).putExtra("BOUNDARY_EXITED", true)
                .putExtra("POD_STORE", 78).putExtra("POD_STORE_NAME", "Harbour Road"));
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPODSelectionActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<OrderPODSelectionActivity> screen = Robolectric.buildActivity(OrderPODSelectionActivity.class, next).setup();
        OrderPODSelectionActivity pods = screen.get();
        GenBStandIn.until(() -> "78".equals(pods.getStoreID()));
        View shown = pods.getWindow().getDecorView();
        assertTrue(GenBStandIn.shows(shown, pods.getString(R.string.order_pod_subtitle_unavailable)));
        assertTrue(GenBStandIn.find(shown, R.id.inside_layout, true) != null);
        screen.pause().stop().destroy(); // its poll of the order's status ends with the screen
    }
}
