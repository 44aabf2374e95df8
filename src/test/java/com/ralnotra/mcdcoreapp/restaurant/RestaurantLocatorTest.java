/*
 * Drives the restaurant search and the pickup menu against the stub server, with a fixed device
 * position and a geocoder shadow that puts every position in one city. Stores are seeded on the
 * server with B2StandIn, then locateDevice sets the position before the screen starts, and the
 * tests wait for the store list or dialog to fill. The first test follows the list into a store's
 * details and its phone dialog, with and without the call permission. The second checks the pickup
 * menu's nearby-stores dialog, and the third checks the mobile-ordering filter on its own.
 */
package com.ralnotra.mcdcoreapp.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantDetailsActivity;
import com.ralnotra.mcdcoreapp.restaurant.adapter.RestaurantAdapter;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.storelocator.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b9, restaurant locator: the store search (opened through the activity factory, as the menu's store
 * choice opens it) locates the device, asks the store locator for the mobile-ordering stores around it and
 * lists them nearest first on the map's card; a store's details button opens its details screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class, shadows = RestaurantLocatorTest.CityGeocoder.class)
public class RestaurantLocatorTest {

    /** The city the device's position is in: the search's default city (the home screen has chosen none). */
    private static String city;

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The platform geocoder, finding every position in the city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present lets the code take its geocoding path under
         * Robolectric.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Every position gets one address whose locality is the static city field. The field is
         * static because Robolectric builds the shadow itself, so each test sets it before its
         * screen starts.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(city);
            address.setAddressLine(0, "People's Square");
            return Collections.singletonList(address);
        }
    }

    /** The device's position (allowed, by the network): People's Square. */
    private static void locateDevice(Application app) {
        // Both location permissions are granted, so the screen can read the position without
        // asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Only the network provider is enabled and given a last known fix, so that fix becomes the
        // device's position.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * getChildAt reads the rows as laid out, so position 0 is the top row shown.
     */
    private static View row(RecyclerView list, int position) {
        return list.getChildAt(position);
    }

    @Test
    public void listsTheStoresAroundAndOpensOnesDetails() {
        Application app = RuntimeEnvironment.getApplication();
        city = app.getString(R.string.city_shanghai);
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        // Bund is seeded before Nanjing Road yet must be listed second. It lies about 1.9 km from
        // the device, against roughly 300 m for Nanjing Road, so the order comes from distance and
        // not from insertion.
        B2StandIn.addStoreSelling(server.get(), 82, "Bund", 602, "Fries", 6, "Snacks", 9);
        B2StandIn.locateStore(server.get(), 82, city, "20 Zhongshan Road", 31.2400, 121.4900, "Mobile Ordering");
        B2StandIn.addStoreSelling(server.get(), 81, "Nanjing Road", 601, "Burger", 5, "Burgers", 20);
        B2StandIn.locateStore(server.get(), 81, city, "1 Nanjing Road", 31.2330, 121.4750, "Mobile Ordering");
        // Only this store gets a phone number; the dial step at the end of the test checks it.
        B2StandIn.phone(server.get(), 81, "021-5550181");
        // beyond the search radius (50 km)
        B2StandIn.addStoreSelling(server.get(), 83, "West Lake", 603, "Pie", 7, "Desserts", 8);
        // This store is some 165 km from the device, so the list must stop at two rows.
        B2StandIn.locateStore(server.get(), 83, "Hangzhou", "9 Lake Road", 30.2500, 120.1500, "Mobile Ordering");

        locateDevice(app);

        // The screen class comes from the activity factory, the same way the app's navigation
        // resolves it.
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.RESTAURANT_SEARCH);
        Activity search = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(app, screen)).setup().get();
        // A one-element array carries the list out of the lambda, which can capture only
        // effectively final locals.
        RecyclerView[] stores = new RecyclerView[1];
        GenBStandIn.until(() -> {
            View card = search.findViewById(R.id.restaurant_list);
            stores[0] = card == null ? null : GenBStandIn.list(card, RestaurantAdapter.class);
            // The list must have exactly two rows: the two city stores, with the far store left
            // out.
            return stores[0] != null && stores[0].getChildCount() == 2;
        });
        assertTrue(GenBStandIn.shows(row(stores[0], 0), "Nanjing Road"));
        assertTrue(GenBStandIn.shows(row(stores[0], 0), "1 Nanjing Road"));
        assertTrue(GenBStandIn.shows(row(stores[0], 1), "Bund"));

        // the card folds down to the nearest store (a row of its own under "all stores") on its own thread; once
        // folded, that store's details are tapped
        View card = search.findViewById(R.id.full_restaurant_item);
        // The card counts as folded once its height equals the 'all stores' row plus one store
        // row.
        GenBStandIn.until(() -> {
            ProgramStart.settle(card);
            return card.getHeight() == search.findViewById(R.id.check_all_stores).getHeight() + search.findViewById(R.id.restaurant_item).getHeight();
        });
        // The details button is looked up inside the one remaining row, which holds the nearest
        // store.
        GenBStandIn.fingerOn(() -> GenBStandIn.find(search.findViewById(R.id.restaurant_item), R.id.store_details, true));
        // The tap only starts the intent, so the details activity is then built from it to check
        // what it shows.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RestaurantDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(RestaurantDetailsActivity.class, next).setup().get();
        assertTrue(GenBStandIn.shows(details.getWindow().getDecorView(), "Nanjing Road"));
        assertTrue(GenBStandIn.shows(details.getWindow().getDecorView(), "1 Nanjing Road"));

        // without the phone permission the store's phone asks for it, in a dialog with its text and two buttons
        GenBStandIn.finger(details.findViewById(R.id.phone_call));
        // The dialog's texts are collected in view order: title, message, then the two buttons.
        List<String> asked = new ArrayList<>();
        ProgramStart.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertEquals(Arrays.asList(app.getString(R.string.enable_phone_call_label), app.getString(R.string.enable_phone_call_to_call_label),
                app.getString(R.string.cancel), app.getString(R.string.dial_number)), asked);
        // its cancel only closes it; its dial button takes the user to the settings to allow the calls
        shadowOf(app).clearNextStartedActivities();
        // The cancel label sits on the view with id mcd_continue and the dial label on mcd_cancle,
        // so each id is used against its label.
        GenBStandIn.finger(ShadowDialog.getLatestDialog().findViewById(R.id.mcd_continue));
        // Started activities were cleared just before, so null here means cancel started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The dialog is opened again because cancel closed it.
        GenBStandIn.finger(details.findViewById(R.id.phone_call));
        TextView toSettings = ShadowDialog.getLatestDialog().findViewById(R.id.mcd_cancle);
        assertEquals(app.getString(R.string.dial_number), toSettings.getText().toString());
        GenBStandIn.finger(toSettings);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // with it, the store's number is dialled from the dialog's dial button, and cancel only closes it
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The queue is cleared again, so the next started activity can come only from the taps
        // below.
        shadowOf(app).clearNextStartedActivities();
        GenBStandIn.finger(details.findViewById(R.id.phone_call));
        GenBStandIn.finger(ShadowDialog.getLatestDialog().findViewById(R.id.mcd_continue));
        assertNull(shadowOf(app).getNextStartedActivity());
        GenBStandIn.finger(details.findViewById(R.id.phone_call));
        TextView dial = ShadowDialog.getLatestDialog().findViewById(R.id.mcd_cancle);
        // Here the dial label is checked against a fixed text rather than the dial_number
        // resource.
        assertEquals("拨号", dial.getText().toString());
        GenBStandIn.finger(dial);
        // The dial intent's data is a tel: address built from the number seeded for this store.
        assertEquals("tel:021-5550181", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    /**
     * The menu for pickup with no store chosen yet takes the nearest store and offers the stores near it (within
     * 500 m) in a dialog, each with its name, its distance in whole metres and its address.
     */
    @Test
    public void theMenuOffersTheStoresNearby() {
        Application app = RuntimeEnvironment.getApplication();
        city = app.getString(R.string.city_shanghai);
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B2StandIn.addStoreSelling(server.get(), 81, "Nanjing Road", 601, "Burger", 5, "Burgers", 20);
        // This store is about 40 m from the device, so it is the nearest one, the store the menu
        // takes.
        B2StandIn.locateStore(server.get(), 81, city, "1 Nanjing Road", 31.2306, 121.4740, "Mobile Ordering");
        B2StandIn.addStoreSelling(server.get(), 84, "Fuzhou Road", 601, "Burger", 5, "Burgers", 20);
        // This store is about 430 m from the device and about 390 m from the nearest store, inside
        // the 500 m the dialog covers.
        B2StandIn.locateStore(server.get(), 84, city, "5 Fuzhou Road", 31.2330, 121.4770, "Mobile Ordering");
        locateDevice(app);
        // Clearing the saved store sends the menu down its path for when no store has been chosen.
        OrderHelper.setStoreInformation(null);

        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.ORDER);
        // The order screen is opened for pickup, and the dialog is looked for only after setup has
        // run.
        Robolectric.buildActivity(screen.asSubclass(Activity.class),
                new Intent(app, screen).putExtra("delivery_or_pickup", AppCoreConstants.OrderType.PICK_UP)).setup();
        GenBStandIn.until(() -> {
            // Each pass runs 20 ms of the main looper, so the posted work that builds the dialog
            // can go ahead.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nearby_stores) != null;
        });
        ViewGroup nearby = ShadowDialog.getLatestDialog().findViewById(R.id.nearby_stores);
        // Both stores are offered, the nearest one included.
        assertEquals(2, nearby.getChildCount());
        View second = nearby.getChildAt(1);
        assertEquals("Fuzhou Road", ((TextView) second.findViewById(R.id.store_name)).getText().toString());
        assertEquals("5 Fuzhou Road", ((TextView) second.findViewById(R.id.store_address)).getText().toString());
        String distance = ((TextView) second.findViewById(R.id.store_distance)).getText().toString();
        // The distance resource's placeholder is filled with a regex for a whole number with no
        // leading zero. The rest of the resource text is read as a pattern too, so the check holds
        // only while that text has no regex characters.
        assertTrue(distance, distance.matches(String.format(app.getString(R.string.distance_in_meter), "[1-9][0-9]*")));
    }

    /** The around search keeps the stores that take mobile orders (by either name of the facility), in their order. */
    @Test
    public void onlyMobileOrderingStoresAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        Store wifiOnly = new Store();
        wifiOnly.setFacilityNames(Collections.singletonList("WiFi"));
        Store ordering = new Store();
        ordering.setFacilityNames(Arrays.asList("WiFi", "Mobile Ordering"));
        Store orders = new Store();
        // The second facility name is the app's own resource text, so either name passes the
        // filter.
        orders.setFacilityNames(Collections.singletonList(app.getString(R.string.store_locator_filter_mobileorders)));
        // The WiFi-only store is dropped, and the other two keep their input order.
        assertEquals(Arrays.asList(ordering, orders), StoreHelper.getMobileOrderingStores(Arrays.asList(wifiOnly, ordering, orders)));
    }
}
