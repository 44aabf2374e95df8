/*
 * Robolectric tests of the order history screens, run against a stub server. The `@Before` method
 * signs the customer in through the server the rule supplies; JUnit applies the rule around
 * `@Before` methods, so that server already exists. Each test seeds orders with `B2StandIn`,
 * builds the list activity, and follows the intent it starts into the receipt, cancel or invoice
 * screen, which is built from that intent. The shared `firstRow` helper waits for a list to fill
 * and lays it out, so that its first row exists to be read or tapped.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.adapter.AllPaidOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.fragment.InvoiceReqOkFragment;
import com.ralnotra.mcdcoreapp.order.model.AllOrderData;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.models.ExtendedDataPromoInfo;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b7, order history: the signed-in customer's past orders are listed with their store and total;
 * a pickup order opens its receipt (with its number), a delivery order on its way is cancelled from the list,
 * and a tax invoice is asked for an order (a personal one: name, phone and e-mail address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class OrderHistoryTest {

    /**
     * The number the customer signs in with, which owns the seeded orders. The invoice test also
     * types it into the phone field.
     */
    private static final String USER = "13800000003";

    /**
     * Each test gets its own stub server; `server.get()` is passed to sign-in and to every seeding
     * call.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Kept from `signIn` so that tests can format expected strings with `getString`.
     */
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        GenBStandIn.signIn(app, server.get(), USER);
    }

    /** The first row of the list once the orders are in (after a tap on the tab, when given). */
    private static View firstRow(Activity orders, int tab) {
        // Without a list id, the row comes from the all-orders list.
        return firstRow(orders, tab, R.id.all_orders_list);
    }

    private static View firstRow(Activity orders, int tab, int listId) {
        // Runs the work the activity posted while starting, so the list has begun loading before a
        // tab is checked.
        ShadowLooper.idleMainLooper();
        // Android resource ids are never 0, so 0 means no tab is tapped.
        if (tab != 0) {
            ((RadioButton) orders.findViewById(tab)).setChecked(true);
        }
        RecyclerView list = orders.findViewById(listId);
        // Waits for the server's orders to reach the adapter before reading rows.
        GenBStandIn.until(() -> list.getAdapter().getItemCount() > 0);
        // A `RecyclerView` creates its child views only when it is measured and laid out. Without
        // these two calls, `getChildAt(0)` would be null, so they force a phone-sized 1080×1920
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void listsAPickupOrderAndOpensItsReceipt() {
        // A non-delivery order of two burgers at 21.5 each. The returned order number is checked
        // on the receipt.
        String number = B2StandIn.addOrder(server.get(), USER, "Harbour Road", false, "Burger", 2, 21.5);

        AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        View row = firstRow(orders, 0);
        assertEquals("Harbour Road", ((TextView) row.findViewById(R.id.order_title)).getText().toString());
        // 2 × 21.5 = 43, and the price is shown without a trailing ".0".
        assertEquals("43", ((TextView) row.findViewById(R.id.order_price)).getText().toString());

        GenBStandIn.finger(row.findViewById(R.id.order_root));
        Intent receipt = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPostCheckOutActivity.class.getName(), receipt.getComponent().getClassName());
        OrderPostCheckOutActivity shown = Robolectric.buildActivity(OrderPostCheckOutActivity.class, receipt).setup().get();
        // On the receipt, the first row of the pickup list is a text view holding the order
        // number.
        View lines = firstRow(shown, 0, R.id.pickup_recyclerview);
        assertTrue(((TextView) lines).getText().toString().contains(number));
        // the order's line by its product's name, its total and its status in words
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_product, 2, "Burger")));
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_total, "43")));
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_status,
                app.getString(R.string.home_page_delivery_status_received))));
    }

    /** A paid order whose prepaid offer is its first line of two: the listed price is less what the offer was paid ahead. */
    @Test
    public void listsAnOrderLessItsPrepaidOffer() {
        // The first product line is a prepaid offer whose accumulated total is 12.0.
        ExtendedRecentOrderProduct offer = new ExtendedRecentOrderProduct();
        ExtendedDataPromoInfo promo = new ExtendedDataPromoInfo();
        promo.setZhName("Burger deal");
        offer.setPromos(Arrays.asList(promo));
        offer.setmIsPrepaid(true);
        offer.setQuantity(1);
        offer.setAccumulatedTotal(12.0);
        ExtendedRecentOrderProduct burger = new ExtendedRecentOrderProduct();
        burger.setProductName("Burger");
        burger.setQuantity(1);
        // An empty creation time keeps the adapter from needing a real date.
        AllOrderData order = new AllOrderData();
        order.setStoreName("Harbour Road");
        order.setCreationTime("");
        order.setOrderPrice(35.5);
        order.setRecentOrderProducts(Arrays.asList(offer, burger));

        AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        // The adapter is built directly from the one order, with no server call. The second
        // argument is left null.
        RecyclerView.Adapter adapter = new AllPaidOrdersAdapter(orders, null, Arrays.asList(order));
        // View type 0, inflated into a throwaway parent.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new android.widget.FrameLayout(orders), 0);
        adapter.bindViewHolder(row, 0);
        // 35.5 − 12.0 = 23.5: the listed price is the order price less the prepaid offer's
        // accumulated total.
        assertEquals("23.5", ((TextView) row.itemView.findViewById(R.id.order_price)).getText().toString());
    }

    @Test
    public void opensADeliveryOrdersReceipt() {
        // One burger at 21.5, flagged for delivery. `deliveredTo` then gives it a city and street.
        String number = B2StandIn.addOrder(server.get(), USER, "Harbour Road", true, "Burger", 1, 21.5);
        B2StandIn.deliveredTo(server.get(), number, "Shanghai", "1 Harbour Road");

        AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        // The delivery tab is checked before the first row is taken.
        GenBStandIn.finger(firstRow(orders, R.id.all_orders_delivery).findViewById(R.id.order_root));
        Intent receipt = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDeliveryConfirmActivity.class.getName(), receipt.getComponent().getClassName());
        OrderDeliveryConfirmActivity shown = Robolectric.buildActivity(OrderDeliveryConfirmActivity.class, receipt).setup().get();
        View lines = firstRow(shown, 0, R.id.view_order_receipt);
        assertTrue(((TextView) lines).getText().toString().contains(number));
        // One burger, so the total is 21.5.
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_total, "21.5")));
        // where it went and what paid it (paid at the store: cash)
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_address, "Shanghai1 Harbour Road")));
        assertTrue(GenBStandIn.shows((View) lines.getParent(), app.getString(R.string.order_summary_pay_with, app.getString(R.string.use_cash))));
    }

    @Test
    public void cancelsADeliveryOrder() {
        String number = B2StandIn.addOrder(server.get(), USER, "Harbour Road", true, "Burger", 1, 21.5);

        AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        // On a delivery row, the context button opens cancellation rather than the receipt.
        GenBStandIn.finger(firstRow(orders, R.id.all_orders_delivery).findViewById(R.id.order_ctx_btn));
        Intent cancelIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), cancelIntent.getComponent().getClassName());

        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, cancelIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // the other reason opens its box, whose counter follows what is typed
        GenBStandIn.finger(cancel.findViewById(R.id.rb_reason_six));
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.rl_other_reasons).getVisibility());
        ((TextView) cancel.findViewById(R.id.cancel_order_user_input)).setText("Too late");
        // "Too late" has 8 characters, so the counter reads 8.
        assertEquals("8", ((TextView) cancel.findViewById(R.id.mcd_nums)).getText().toString());
        GenBStandIn.finger(cancel.findViewById(R.id.cancel_order_confirm_btn));
        ShadowLooper.idleMainLooper();
        // the dialog asks once, with its own two buttons: cancel the order or keep it
        List<String> asked = new ArrayList<>();
        // Gathers the dialog's texts in view-tree order. The exact-list check below fails on any
        // extra, missing or reordered text.
        ProgramStart.collectTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertEquals(Arrays.asList(app.getString(R.string.cancel_order_btn_label), app.getString(R.string.cancel_order_remind),
                app.getString(R.string.b1_cancel_order_yes), app.getString(R.string.b1_cancel_order_no)), asked);
        // The view with id `cancel` confirms the cancellation, as the result code, the extra and
        // the server status checked next show.
        GenBStandIn.finger(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        GenBStandIn.until(cancel::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        // Without the extra the default is 0, so a missing result also fails here.
        assertEquals(1, shadowOf(cancel).getResultIntent().getIntExtra("cancel_order_result", 0));
        // The stub server's recorded status for the order after cancellation.
        assertEquals(5, B2StandIn.status(server.get(), number));
    }

    @Test
    public void asksForAnOrdersInvoice() {
        // The invoice is asked for a non-delivery order, passed by its number under `ORDER_ID`.
        String number = B2StandIn.addOrder(server.get(), USER, "Harbour Road", false, "Burger", 2, 21.5);

        InvoiceRequestActivity invoice = Robolectric.buildActivity(InvoiceRequestActivity.class,
                new Intent(app, InvoiceRequestActivity.class).putExtra(InvoiceRequestActivity.ORDER_ID, number)).setup().get();
        ShadowLooper.idleMainLooper();
        // Choosing the personal type switches the form to the personal fields.
        GenBStandIn.finger(invoice.findViewById(R.id.invoice_request_type_personal));
        ShadowLooper.idleMainLooper();
        RecyclerView fields = invoice.findViewById(R.id.invoice_request_list);
        // The same forced layout as in `firstRow`, so the field rows exist as children.
        fields.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fields.layout(0, 0, 1080, 1920);
        // the personal form: name, tax id, phone, e-mail address
        String[] values = {"Li Lei", "", USER, "li.lei@example.com"};
        // The i-th child is taken to be the i-th field, so this relies on the rows keeping that
        // order.
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.invoice_field_value)).setText(values[i]);
        }
        GenBStandIn.finger(invoice.findViewById(R.id.invoice_request_submit));
        ShadowLooper.idleMainLooper();
        // The submit asks for confirmation in a dialog, and its OK button sends the request.
        GenBStandIn.finger(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.invoice_confirm_ok));

        // The form is replaced by the success fragment once the server has answered.
        GenBStandIn.until(() -> invoice.getSupportFragmentManager().findFragmentById(R.id.invoiceRequestFragment) instanceof InvoiceReqOkFragment);
        // The e-mail address typed into the form is what the server stored for the order.
        assertEquals("li.lei@example.com", B2StandIn.invoiceEmail(server.get(), number));
    }
}
