package com.ralnotra.mcdcoreapp.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDeliveryAddressAdapter;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b6, delivery: a delivery order begun from the home with no address chosen opens the address screen; the
 * customer's saved address is chosen there, the geo service names the store that delivers to it, and the order
 * goes to that store; the home, given the address chosen, opens the delivery menu, which shows that store's
 * delivery charge. A basket paid there through the
 * third-party cashier, for a later time chosen on the summary, is checked out to that store, and the sent order
 * shows when it is expected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class DeliveryTest {

    private static final String USER = "13800000006";

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The machine's time zone, while a test reads the clock in another. */
    private TimeZone machineZone;

    /** The customer signs out and the order is dropped, so the next test starts as a guest with none. */
    @After
    public void signOut() {
        PayTask.answerNextPayments("6001");
        GenBStandIn.Answer<Void> out = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).logout(out);
        out.await();
        OrderHelper.setSelectedDeliveryAddress(null);
        OrderingManager.getInstance().deleteCurrentOrder();
        if (machineZone != null) {
            TimeZone.setDefault(machineZone);
        }
    }

    /**
     * The clock reads the morning (the time zone where it is now ten o'clock), so the picker's first slot is
     * in the store's hours: near midnight it is the next day's opening, which the app's rule refuses.
     */
    private void inTheMorning() {
        machineZone = TimeZone.getDefault();
        int offset = Math.floorMod(10 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
    }

    private static AddressElement element(AddressElementType type, String value) {
        AddressAliasValue alias = new AddressAliasValue();
        alias.setAlias(value);
        AddressElement element = new AddressElement();
        element.setAddressElementType(type);
        List<AddressAliasValue> values = new ArrayList<>();
        values.add(alias);
        element.setValue(values);
        return element;
    }

    /** The home that the delivery order is begun from, the order screen it opened and that screen, which asked for the address. */
    private HomeActivity homeScreen;
    private ShadowActivity.IntentForResult orderOpened;
    private Activity order;

    /** The screen the home opened for a result, taken off both of the host's lists of started screens. */
    private ShadowActivity.IntentForResult openedByHome() {
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(homeScreen).getNextStartedActivityForResult();
        assertEquals(opened.intent, Shadows.shadowOf(homeScreen).getNextStartedActivity());
        return opened;
    }

    /**
     * A delivery order is begun by the signed-in customer, whose one saved address is in the city, and that
     * address is chosen on the address screen; answers the address screen. Store 80 delivers in Shanghai.
     */
    private Activity chooseTheSavedAddressIn(String city) {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = GenBStandIn.signIn(app, server.get(), USER);
        GenBStandIn.Answer<List<com.ralnotra.sdk.modules.models.FavoriteItem>> favorites = new GenBStandIn.Answer<>();
        AccountHelper.fetchFavoriteItems(favorites);
        favorites.value();
        CustomerAddress home = new CustomerAddress();
        home.setAddressType(AddressType.Home1);
        List<AddressElement> elements = new ArrayList<>();
        elements.add(element(AddressElementType.City, city));
        elements.add(element(AddressElementType.Street, "1 Harbour Road"));
        elements.add(element(AddressElementType.PhoneNumber, USER));
        home.setAddressElements(elements);
        GenBStandIn.Answer<Boolean> saved = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).addAddress(home, profile, saved);
        saved.await();
        B2StandIn.addStoreSelling(server.get(), 79, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        B2StandIn.addStoreSelling(server.get(), 80, "River Road", 501, "Burger", 5, "Burgers", 21.5);
        B2StandIn.deliversIn(server.get(), 80, "Shanghai", 6.0, "9001");

        // the home's Delivery, now: a delivery order with no address chosen (and no location to find one) asks for the address
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the home asks for the location permission as it starts; it is not given here
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(homeScreen).getNextStartedActivity().getAction());
        GenBStandIn.finger(homeScreen.findViewById(R.id.home_delivery));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        orderOpened = openedByHome();
        assertEquals(AppCoreConstants.DELIVERY_LOADING_MENU, orderOpened.requestCode);
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.ORDER);
        assertEquals(screen.getName(), orderOpened.intent.getComponent().getClassName());
        order = Robolectric.buildActivity(screen.asSubclass(Activity.class), orderOpened.intent).setup().get();
        GenBStandIn.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDeliveryAddressActivity.class.getName(), next.getComponent().getClassName());
        // the address screen takes the order screen's place: its result goes to the home, which asked for one
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        Activity addresses = Robolectric.buildActivity(OrderDeliveryAddressActivity.class, next).setup().get();
        GenBStandIn.until(() -> {
            RecyclerView list = GenBStandIn.list(addresses.getWindow().getDecorView(), OrderDeliveryAddressAdapter.class);
            return list != null && list.getChildCount() == 1;
        });
        RecyclerView list = GenBStandIn.list(addresses.getWindow().getDecorView(), OrderDeliveryAddressAdapter.class);
        assertTrue(GenBStandIn.shows(list.getChildAt(0), city + "1 Harbour Road"));
        GenBStandIn.finger(GenBStandIn.find(list.getChildAt(0), R.id.address_select_container, true));
        return addresses;
    }

    /** The saved address in Shanghai is chosen; answers the delivery menu the home opens for it. */
    private Activity menuForTheChosenAddress() {
        Intent opened = menuOpenedForTheChosenAddress();
        Activity menu = Robolectric.buildActivity(order.getClass(), opened).setup().get();
        GenBStandIn.until(() -> GenBStandIn.shows(menu.getWindow().getDecorView(), "Delivery fee ¥6"));
        return menu;
    }

    /** The saved address in Shanghai is chosen; answers how the home opens the delivery menu for it. */
    private Intent menuOpenedForTheChosenAddress() {
        Activity addresses = chooseTheSavedAddressIn("Shanghai");
        GenBStandIn.until(addresses::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(addresses).getResultCode());
        assertEquals(80, (int) OrderingManager.getInstance().getCurrentOrder().getDeliveryStore().getStoreId());
        assertEquals("1 Harbour Road", OrderHelper.getSelectedDeliveryAddress().getAddressElementValue(AddressElementType.Street));
        ShadowLooper.idleMainLooper();
        assertTrue(order.isFinishing());

        // the home gets the address screen's result (forwarded past the closed order screen) and opens the
        // delivery menu for the chosen address: its store charges its fee
        Shadows.shadowOf(homeScreen).receiveResult(orderOpened.intent, Shadows.shadowOf(addresses).getResultCode(),
                Shadows.shadowOf(addresses).getResultIntent());
        ShadowActivity.IntentForResult menuOpened = openedByHome();
        assertEquals(order.getClass().getName(), menuOpened.intent.getComponent().getClassName());
        assertEquals(AppCoreConstants.OrderType.DELIVERY, menuOpened.intent.getSerializableExtra("delivery_or_pickup"));
        return menuOpened.intent;
    }

    @Test
    public void theAddressChosenSendsTheOrderToItsStore() {
        Activity menu = menuForTheChosenAddress();
        // the menu's title names where the order is delivered
        assertTrue(GenBStandIn.shows(menu.getWindow().getDecorView(), "Delivery 1 Harbour Road"));
        assertEquals(6.0, OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(), 0.001);
        // the order sent now (no later time chosen) is delivered from now on
        assertTrue(OrderingManager.getInstance().getCurrentOrder().getDeliveryDate() != null);
        assertEquals(80, (int) OrderingManager.getInstance().getCurrentOrder().getDeliveryStore().getStoreId());
    }

    /** The customer leaves the delivery menu before its delivery charge comes: back on it, no loading indicator is left over it. */
    @Test
    public void aMenuLeftBeforeItsChargeComesIsNotLeftLoading() throws InterruptedException {
        Intent opened = menuOpenedForTheChosenAddress();
        org.robolectric.android.controller.ActivityController<? extends Activity> menu = Robolectric.buildActivity(order.getClass(), opened).setup();
        // the menu's tasks one at a time, each one's requests answered (their answers waiting), until it asks for its charge
        while (!charged()) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            while (GenBStandIn.sending() > 0 || stubs.server.StubServer.answering() > 0) {
                Thread.sleep(5);
            }
        }
        // the customer leaves; the charge comes while the menu is in the background, and the customer comes back
        menu.pause().stop();
        ShadowLooper.idleMainLooper();
        menu.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, indicators());
    }

    /** An order's delivery status comes while its screen is in the background: no loading indicator is left over it. */
    @Test
    public void aStatusComingInTheBackgroundIsNotLeftLoading() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.signIn(app, server.get(), USER);
        org.robolectric.android.controller.ActivityController<OrderDeliveryOrPickupActivity> gate = Robolectric.buildActivity(OrderDeliveryOrPickupActivity.class,
                new Intent(app, OrderDeliveryOrPickupActivity.class).putExtra("delivery_or_pickup", AppCoreConstants.OrderType.DELIVERY)).setup();
        ShadowLooper.idleMainLooper();
        gate.pause().stop();
        com.ralnotra.mcdcoreapp.order.util.DeliveryHelper.getDeliveryStatusForOrderNumber(gate.get(), "5001", (status, token, error) -> { });
        GenBStandIn.until(() -> server.get().received().stream().anyMatch(request -> request.path.equals("/gma/delivery/status"))
                && GenBStandIn.sending() == 0 && stubs.server.StubServer.answering() == 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, indicators());
    }

    private boolean charged() {
        return server.get().received().stream().anyMatch(request -> request.path.equals("/gma/delivery/charge"));
    }

    private static long indicators() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && dialog instanceof com.ralnotra.mcdcoreapp.common.view.McDProgressDialog).count();
    }

    /** No store delivers in the address's city: the address screen says so, stays, and no store is chosen. */
    @Test
    public void anAddressNoStoreDeliversToIsRefused() {
        Activity addresses = chooseTheSavedAddressIn("Suzhou");
        GenBStandIn.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.section_content) != null);
        // the search finds no store (an error without a message): the generic error is shown
        assertEquals(addresses.getString(R.string.err_msg_type_3),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.section_content)).getText().toString());
        assertFalse(addresses.isFinishing());
        assertNull(OrderHelper.getSelectedDeliveryAddress());
        assertNull(OrderingManager.getInstance().getCurrentOrder().getDeliveryStore());
    }

    /** The delivery-or-pickup screen opened for delivery shows the fulfillment pager's delivery page. */
    @Test
    public void theDeliveryGateShowsItsDeliveryPage() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.signIn(app, server.get(), USER);
        Activity gate = Robolectric.buildActivity(OrderDeliveryOrPickupActivity.class, new Intent(app, OrderDeliveryOrPickupActivity.class)
                .putExtra("delivery_or_pickup", AppCoreConstants.OrderType.DELIVERY)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = gate.findViewById(R.id.summary_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(GenBStandIn.find(pager, R.id.nearest_store_address, false) != null);
    }

    /** Two burgers for delivery at a later time, paid through the third-party cashier: the store has the order, and it is shown. */
    @Test
    public void aPaidDeliveryOrderIsCheckedOutAndShown() {
        inTheMorning();
        PayTask.answerNextPayments("9000");
        Activity menu = menuForTheChosenAddress();
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.basketOfTheFirstProductTwice(menu);
        ShadowLooper.idleMainLooper();
        View summary = ((FragmentActivity) menu).getSupportFragmentManager().findFragmentByTag("ORDER_WALL_FRAGMENT").getView();
        // the two burgers and the store's fee
        GenBStandIn.until(() -> "49".contentEquals(((TextView) GenBStandIn.find(summary, R.id.bottom_left_text, false)).getText()));
        // delivered later: the first time the picker offers
        GenBStandIn.finger(GenBStandIn.find(summary, R.id.delivery_selected_layout, true));
        GenBStandIn.finger(Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.date_picker_confirm_btn));
        GenBStandIn.until(() -> !OrderingManager.getInstance().getCurrentOrder().isNormalOrder());
        RecyclerView payments = GenBStandIn.list(summary, PaymentAdapter.class);
        GenBStandIn.finger(payments.getChildAt(0));
        GenBStandIn.finger(GenBStandIn.find(summary, R.id.support_env, true));
        ShadowLooper.idleMainLooper();
        com.ralnotra.gma.cn.ProgramStart.tap(GenBStandIn.find(summary, R.id.bottom_right_text, true));

        GenBStandIn.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDeliveryConfirmActivity.class.getName(), next.getComponent().getClassName());
        Activity sent = Robolectric.buildActivity(OrderDeliveryConfirmActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // the store has the paid order, expected on the day and at the time chosen
        assertEquals(1, B2StandIn.status(server.get(), "5001"));
        // the cashier was asked for the two burgers and the fee
        assertTrue(server.get().received().stream().anyMatch(request -> request.path.equals("/gma/payment/notify")
                && request.body.contains("\"total_amount\":\"49.00\"")));
        java.util.Date later = OrderingManager.getInstance().getCurrentOrder().getDeliveryDate();
        String expected = DateUtil.mapDayOfWeekToString(later, sent)
                + new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINESE).format(later);
        // the receipt's rows, laid out in the confirm screen's window under its refresh layout
        RecyclerView receipt = sent.findViewById(R.id.view_order_receipt);
        assertTrue(receipt.isShown() && receipt.getHeight() > 0 && receipt.getParent() == sent.findViewById(R.id.refresher));
        assertTrue(GenBStandIn.shows(receipt, sent.getString(R.string.delivery_expected, expected)));
        // the amount paid, after the currency sign, and the bottom row, scrolled to as a finger would
        boolean paid = false;
        for (int row = 0; row < receipt.getAdapter().getItemCount(); row++) {
            receipt.scrollToPosition(row);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            paid |= GenBStandIn.shows(receipt, "¥49");
        }
        assertTrue(paid);
        // the receipt's bottom row, with the payment's transaction
        assertEquals("5001", ((TextView) GenBStandIn.find(receipt, R.id.order_batch, false)).getText().toString());
    }
}
