/*
 * Runs the deals and offers screens under Robolectric against a per-test server. signIn registers
 * the customer, signs in through CustomerModule and adds the member's sign-on tokens; openOffer
 * goes on from there through RoutingStarter, and dealFromTheOrder sets up a store, an order, its
 * day part and catalog before opening the deals screen as the order screen does.
 * theOrderScreenShowsTheDeal continues from the screen that dealFromTheOrder leaves in the screen
 * field, so the two must run in that order. signOut clears the module and helper state, held
 * outside the test instance, after every test. The tests issue offers with B2OfferStandIn, then
 * read the lists, dialogs, basket, QR bitmap and the requests the server received.
 */
package com.ralnotra.mcdcoreapp.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.RoutingStarter;
import com.ralnotra.mcdcoreapp.home.adapter.MenuSubRecyclerAdapter;
import com.ralnotra.mcdcoreapp.offer.activity.CrmDealsActivity;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsViewAdapter;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.fragment.PickUpOrderSummaryFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import stubs.server.B1StandIn;
import stubs.server.B2OfferStandIn;
import stubs.server.B2StandIn;
import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * Job b8, deals and offers: the deals screen lists the customer's deals that may be used; a member's offer (the member center's) is opened by its id the way a pushed
 * link opens it (the routing screen finds it among the member's offers and opens the deals screen of the
 * activity factory); the offer is taken into the customer's account, and "use at the counter" shows the
 * code that redeems it, as a QR code drawn by ZXing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class DealsTest {

    /**
     * The customer's number, registered in signIn with MEMBER as its member id.
     */
    private static final String USER = "13800000008";
    /**
     * The member that every issued offer is given to, and whose sign-on tokens signIn fetches.
     */
    private static final String MEMBER = "m808";

    /**
     * A new server for each test; signIn aims the SDK at it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Runs after every test, however it ended: the logout is waited for with await, then the
     * current order and cached deals items, both kept in static state, are cleared so the next
     * test starts with neither.
     */
    @After
    public void signOut() {
        PayTask.answerNextPayments("6001");
        GenBStandIn.Answer<Void> out = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).logout(out);
        out.await();
        OrderingManager.getInstance().deleteCurrentOrder();
        DealHelper.clearDealsItemsInCache();
    }

    /** The member signs in: a middleware session and the sign-on server's tokens. */
    private Application signIn() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B1StandIn.addCustomer(server.get(), USER, "secret1", MEMBER);
        AuthenticationParameters credentials = new AuthenticationParameters();
        credentials.setUserName(USER);
        credentials.setPassword("secret1");
        // Collects the callback's answer; value() waits for it and returns the signed-in profile.
        GenBStandIn.Answer<CustomerProfile> signedIn = new GenBStandIn.Answer<>();
        CustomerModule customers = ModuleManager.getModule(CustomerModule.NAME);
        customers.authenticate(credentials, signedIn);
        CustomerProfile profile = signedIn.value();
        // Index 0 becomes the CToken and index 1 the refresh token.
        String[] tokens = B1StandIn.issueSignOnTokens(server.get(), MEMBER);
        profile.setCToken(tokens[0]);
        profile.setcRefreshToken(tokens[1]);
        // Saved through AccountHelper, so code reading the saved login sees this signed-in
        // profile.
        AccountHelper.saveLoginInfo(profile);
        return app;
    }

    /** The signed-in member opens the offer by its id; answers the deals screen. */
    private CrmDealsActivity openOffer(String offerId) {
        // Signs in first, so the routing screen can look the offer up among the member's offers.
        Application app = signIn();
        Robolectric.buildActivity(RoutingStarter.class, new Intent(app, RoutingStarter.class)
                .putExtra(AppCoreConstants.ROUTING_EXTRA_DIRECT_SHOW_OFFER_KEY, true).putExtra("offerId", offerId)).setup();
        // The routing screen starts the deals screen only once the offer lookup has answered, so
        // the start is polled for.
        GenBStandIn.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CrmDealsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CrmDealsActivity.class, next).setup().get();
    }

    private boolean received(String path) {
        // Only an exact match of the request's path counts.
        return server.get().received().stream().anyMatch(request -> request.path.equals(path));
    }

    /**
     * The deals screen (opened from the menu) lists the customer's deals that may be used now and at any
     * restaurant: not one past its dates, nor one that only some restaurants take (no restaurant is near).
     */
    @Test
    public void theDealsScreenListsTheDealsUsableNow() {
        // Of the three offers only 401 is listed: 402's dates ended in 2020, and 403 is limited to
        // store 77 while no store is near.
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "401", "Fries for two", "2020-01-01 00:00:00", "2099-12-31 23:59:59",
                false, "pickup", "delivery");
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "402", "Last year's burger", "2020-01-01 00:00:00", "2020-12-31 23:59:59",
                false, "pickup");
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "403", "Harbour Road's shake", "2020-01-01 00:00:00", "2099-12-31 23:59:59",
                false, "pickup");
        B2OfferStandIn.restrictToStores(server.get(), "403", 77);
        Application app = signIn();
        // location on and allowed, with no fix yet
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The same extra the other openings of the screen pass.
        ActivityController<DealsActivity> screen = Robolectric.buildActivity(DealsActivity.class, new Intent(app, DealsActivity.class)
                .putExtra("NAVIGATION_FROM_ORDER_WALL", true)).setup();
        DealsActivity deals = screen.get();
        // The list is waited on until 401 shows, so the two negative checks below run on a loaded
        // list, not an empty one that would pass them anyway.
        GenBStandIn.until(() -> {
            RecyclerView list = GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class);
            return list != null && GenBStandIn.shows(list, "Fries for two");
        });
        RecyclerView list = GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class);
        assertFalse(GenBStandIn.shows(list, "Last year's burger"));
        assertFalse(GenBStandIn.shows(list, "Harbour Road's shake"));
        // closed, so it no longer listens for the deals (a static list) after this test
        screen.pause().stop().destroy();
    }

    /** A signed-out customer opens the deals screen from the menu: it lays out its one placeholder row. */
    @Test
    public void aSignedOutCustomerOpensTheDealsScreen() {
        // No signIn here, so the screen opens with no profile.
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        ActivityController<DealsActivity> screen = Robolectric.buildActivity(DealsActivity.class, new Intent(app, DealsActivity.class)
                .putExtra("NAVIGATION_FROM_ORDER_WALL", true)).setup();
        DealsActivity deals = screen.get();
        GenBStandIn.until(() -> {
            RecyclerView list = GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class);
            // The adapter's single item is the placeholder row.
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        // getChildCount counts rows actually laid out, not just the adapter's items.
        assertEquals(1, GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class).getChildCount());
        // Destroyed for the same reason as the other deals screen: it stops listening for the
        // static deals list.
        screen.pause().stop().destroy();
    }

    /**
     * Set by dealFromTheOrder and read and destroyed by theOrderScreenShowsTheDeal, which must
     * follow it in the same test.
     */
    private ActivityController<DealsActivity> screen;

    /**
     * The member orders at Harbour Road (store 77, which sells the burger) and opens the deals screen from the
     * order, with no location fix for the device; the deal named is tapped there: answers its detail.
     */
    private View dealFromTheOrder(String name) {
        Application app = signIn();
        // Store 77 sells product 501, Burger, at 21.5; that price is the base of the totals
        // checked below.
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        // These coordinates reach the deals screen as STORE_LAT_LNG through the fetched store.
        B2StandIn.locateStore(server.get(), 77, "Shanghai", "1 Harbour Road", 31.2330, 121.4750);
        GenBStandIn.Answer<Store> chosen = new GenBStandIn.Answer<>();
        ((StoreLocatorModule) ModuleManager.getModule(StoreLocatorModule.NAME)).getStoreInformation(77, chosen);
        Store store = chosen.value();
        OrderHelper.setStoreInformation(store);
        // the store picked for pickup and its day part, as the order screen picks them
        OrderHelper.setCurrentOrder(store);
        GenBStandIn.Answer<Store> dayPart = new GenBStandIn.Answer<>();
        OrderHelper.fetchDayPartForStore(77, dayPart);
        // await blocks until the day part answers, so the catalog update below runs with it in
        // place.
        dayPart.await();
        // its catalog downloaded, as the order screen downloads it
        GenBStandIn.Answer<Object> catalog = new GenBStandIn.Answer<>();
        OrderHelper.updateCatalog(catalog);
        catalog.await();
        // location on and allowed, with no fix
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // opened as the order screen's deals opens it
        screen = Robolectric.buildActivity(DealsActivity.class, new Intent(app, DealsActivity.class)
                .putExtra("NAVIGATION_FROM_ORDER_WALL", true).putExtra("STORE_ID", store.getStoreId())
                .putExtra("STORE_LAT_LNG", new LatLng(store.getLatitude(), store.getLongitude()))).setup();
        // STORE_ID and STORE_LAT_LNG give the screen the store's position, since the device has no
        // fix of its own.
        DealsActivity deals = screen.get();
        GenBStandIn.until(() -> {
            RecyclerView list = GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class);
            return list != null && GenBStandIn.shows(list, name);
        });
        // the deal's row, looked up in the list as the window lays it out, right before the tap
        RecyclerView list = GenBStandIn.list(deals.getWindow().getDecorView(), DealsViewAdapter.class);
        GenBStandIn.fingerOn(() -> {
            // Searches only the rows laid out now; if none shows the name, the AssertionError
            // names the missing deal.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (GenBStandIn.shows(list.getChildAt(i), name)) {
                    return list.getChildAt(i);
                }
            }
            throw new AssertionError(name + " not listed");
        });
        // The detail fragment and its view are added after the tap, so both are polled for by the
        // fragment's tag.
        GenBStandIn.until(() -> {
            Fragment detail = deals.getSupportFragmentManager().findFragmentByTag("DEALS_DETAIL_FRAGMENT");
            return detail != null && detail.getView() != null;
        });
        View detail = deals.getSupportFragmentManager().findFragmentByTag("DEALS_DETAIL_FRAGMENT").getView();
        assertTrue(GenBStandIn.shows(detail, name));
        return detail;
    }

    /**
     * The order screen that adding the deal opened shows it in the basket, checked with the member center at the
     * order's store; the order holds it (the member center's offer, which the basket and the order read).
     */
    private Activity theOrderScreenShowsTheDeal(String offerId) {
        // The screen dealFromTheOrder left open, where the deal was just added.
        DealsActivity deals = screen.get();
        GenBStandIn.until(() -> Shadows.shadowOf(deals).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(deals).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one offer in the order: the deal just added.
        List<OrderOffer> offers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        assertEquals(1, offers.size());
        // getOffer's id is an Integer, so the string id is converted for the comparison.
        assertEquals(Integer.valueOf(offerId), offers.get(0).getOffer().getOfferId());
        // Destroyed so it stops listening for the static deals list, as in the other tests.
        screen.pause().stop().destroy();

        // the member's favorites, as the home fetches them once signed in (the menu marks them)
        GenBStandIn.Answer<List<com.ralnotra.sdk.modules.models.FavoriteItem>> favorites = new GenBStandIn.Answer<>();
        // value() waits for the favorites, so they are fetched before the order screen is built.
        AccountHelper.fetchFavoriteItems(favorites);
        favorites.value();
        Activity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        // Each poll runs 20 ms of main looper work, letting the order screen finish what it posted
        // between checks.
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return received("/crm/offer/verifyoffer") && GenBStandIn.shows(order.getWindow().getDecorView(), "Burger");
        });
        ShadowLooper.idleMainLooper();
        // The basket counts the deal as one item.
        assertEquals("1", ((TextView) GenBStandIn.find(order.getWindow().getDecorView(), R.id.basket_number, false)).getText().toString());
        // The order's CRM offer has the same id, as a string.
        assertEquals(offerId, OrderingManager.getInstance().getCurrentOrder().getOffers().get(0).getCrmOffer().getOfferId());
        return order;
    }

    /**
     * A deal that only the order's own store takes is listed on the deals screen opened from the order (which
     * names the store's position); tapped, it opens its detail, from which it is added to the order (a discount
     * off the whole order, confirmed first), which the order screen shows.
     */
    @Test
    public void theOrderStoresDealIsListedOpensAndIsAdded() {
        // Limited to store 77 and worth 5 off the whole order.
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "404", "Harbour Road's pie", "2020-01-01 00:00:00", "2099-12-31 23:59:59",
                false, "pickup");
        B2OfferStandIn.restrictToStores(server.get(), "404", 77);
        B2OfferStandIn.discountOrder(server.get(), "404", 5);
        View detail = dealFromTheOrder("Harbour Road's pie");

        // programmatic: the detail's own market checks keep its add button gone in this test's market
        GenBStandIn.find(detail, R.id.add_deal_order_button, true).performClick();
        // Adding a whole-order discount shows a confirmation dialog, accepted with its positive
        // button.
        GenBStandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        GenBStandIn.finger(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Activity order = theOrderScreenShowsTheDeal("404");

        // two burgers with it, paid through the third-party cashier: the summary takes the deal off, and the order
        // sent carries it (the cashier is asked for the two burgers less 5)
        PayTask.answerNextPayments("9000");
        // Two burgers at 21.5 make 43, and the deal's 5 off leaves 38, the figure the summary and
        // the payment are checked for.
        GenBStandIn.basketOfTheFirstProductTwice(order);
        GenBStandIn.until(() -> ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("ORDER_WALL_FRAGMENT")
                instanceof PickUpOrderSummaryFragment);
        View summary = ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("ORDER_WALL_FRAGMENT").getView();
        // The summary's figure is recomputed after the basket changes, so it is polled for.
        GenBStandIn.until(() -> "38".contentEquals(((TextView) GenBStandIn.find(summary, R.id.bottom_left_text, false)).getText()));
        assertTrue(GenBStandIn.shows(summary, "Harbour Road's pie"));
        // the summary's deal list names the member's deal once (the member center is asked for each provider's deals)
        GenBStandIn.until(() -> GenBStandIn.list(summary, MenuSubRecyclerAdapter.class).getAdapter().getItemCount() > 0);
        // One item, although the member center is asked for each provider's deals.
        assertEquals(1, GenBStandIn.list(summary, MenuSubRecyclerAdapter.class).getAdapter().getItemCount());
        // Presses the payment choice, then the pickup or eat-in choice, then bottom_right_text to
        // pay, each looked up right before its press.
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.payment_choice_list_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.pickup_eat_in_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.bottom_right_text, true));
        GenBStandIn.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(OrderPostCheckOutActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The payment notice carries the total with two decimals: 38 is sent as 38.00.
        assertTrue(server.get().received().stream().anyMatch(request -> request.path.equals("/gma/payment/notify")
                && request.body.contains("\"total_amount\":\"38.00\"")));
    }

    /** A deal on a product (2 off the burger), added from its detail, is in the basket with its burger. */
    @Test
    public void aProductDealIsAddedFromItsDetail() {
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "405", "Burger for less", "2020-01-01 00:00:00", "2099-12-31 23:59:59",
                false, "pickup");
        // 2 off product 501, the burger store 77 sells at 21.5.
        B2OfferStandIn.discountProduct(server.get(), "405", 2, 501);
        View detail = dealFromTheOrder("Burger for less");

        // programmatic: the detail's own market checks keep its add button gone in this test's market
        GenBStandIn.find(detail, R.id.add_deal_order_button, true).performClick();
        Activity order = theOrderScreenShowsTheDeal("405");
        assertEquals("Burger", OrderingManager.getInstance().getCurrentOrder().getOffers().get(0).getOrderOfferProducts().get(0)
                .getSelectedProductOption().getProduct().getLongName());

        // the basket counts the deal's burger at the deal's price (21.5 less 2); with two more burgers the summary
        // shows the deal at that price and the total, which the cashier is asked for with no price change on pay
        assertEquals("19.5", ((TextView) GenBStandIn.find(order.getWindow().getDecorView(), R.id.basket_price, false)).getText().toString());
        PayTask.answerNextPayments("9000");
        GenBStandIn.basketOfTheFirstProductTwice(order);
        GenBStandIn.until(() -> ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("ORDER_WALL_FRAGMENT")
                instanceof PickUpOrderSummaryFragment);
        View summary = ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("ORDER_WALL_FRAGMENT").getView();
        // 19.5 for the deal's burger plus 2 × 21.5 = 43 for the two added burgers gives 62.5.
        GenBStandIn.until(() -> "62.5".contentEquals(((TextView) GenBStandIn.find(summary, R.id.bottom_left_text, false)).getText()));
        assertTrue(GenBStandIn.shows(summary, "¥19.5"));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.payment_choice_list_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.pickup_eat_in_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(summary, R.id.bottom_right_text, true));
        GenBStandIn.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The same total as sent to payment, written with two decimals as 62.50.
        assertTrue(server.get().received().stream().anyMatch(request -> request.path.equals("/gma/payment/notify")
                && request.body.contains("\"total_amount\":\"62.50\"")));
    }

    @Test
    public void theOfferUsedAtTheCounterShowsItsCodeAsAQrCode() throws Exception {
        // Offer 301, valid until 2099, so it may be used now.
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "301", "Coffee for one", "2020-01-01 00:00:00", "2099-12-31 23:59:59",
                true, "pickup");
        Activity deals = openOffer("301");
        // Taking the offer into the account is an asynchronous request, polled for before the QR
        // entry is tapped.
        GenBStandIn.until(() -> received("/crm/offer/associateoffer"));
        ShadowLooper.idleMainLooper();

        // the deal's QR entry, as a finger presses it
        com.ralnotra.gma.cn.ProgramStart.tap(deals.findViewById(R.id.iv_offer_qr_code));
        // Both must hold: the server issued a code and the screen drew a bitmap for it.
        GenBStandIn.until(() -> !B2OfferStandIn.codes(server.get()).isEmpty()
                && ((ImageView) deals.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);
        String code = B2OfferStandIn.codes(server.get()).get(0);
        // The code redeems offer 301 and nothing else.
        assertEquals(Collections.singletonList("301"), B2OfferStandIn.offersOf(server.get(), code));
        assertEquals(code, ((TextView) deals.findViewById(R.id.random_code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) deals.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // ARGB ints in row order, width × height of them, the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // read as the drawn code it is (a pure barcode): searched for as in a photo, a random code's modules
        // now and then pass for a finder pattern and the read fails
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    /** The offer's dates decide whether it may be used now: one past its last day gets no code. */
    @Test
    public void anOfferPastItsDatesGetsNoCode() {
        // Offer 302 ended on 2020-12-31, so the screen refuses it before asking for a code.
        B2OfferStandIn.issueOffer(server.get(), MEMBER, "302", "Last year's coffee", "2020-01-01 00:00:00", "2020-12-31 23:59:59",
                true, "pickup");
        Activity deals = openOffer("302");
        GenBStandIn.until(() -> received("/crm/offer/associateoffer"));
        ShadowLooper.idleMainLooper();

        com.ralnotra.gma.cn.ProgramStart.tap(deals.findViewById(R.id.iv_offer_qr_code));
        ShadowLooper.idleMainLooper();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog's sub_content holds the time error text.
        assertEquals(deals.getString(R.string.order_offer_error_time),
                ((TextView) shown.findViewById(R.id.sub_content)).getText().toString());
        // No redeem request was made, so no code was issued.
        assertFalse(received("/gma/offers/redeem"));
    }
}
