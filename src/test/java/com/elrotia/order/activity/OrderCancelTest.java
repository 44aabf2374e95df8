/*
 * Creates an order on the stub server through direct calls as a signed-in user, fetches its
 * cancellation reasons, and opens the cancel page with the reasons and order id as extras. Every
 * tap goes through finger(), which scrolls the view on screen, taps it through its window, and
 * idles the main looper. The outcome is read back from the server's stored order and the page's
 * finishing state.
 */
package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.JsonUtil;
import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.order.model.list.CancelOutput;
import com.google.gson.JsonObject;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.A4Endpoints;
import stubs.server.StubServerRule;

/**
 * Cancelling: an order the stand-in holds is cancelled on the cancel page with the reason the user
 * taps; confirming without a reason sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private OrderJobHost host;

    @Before
    public void setUp() {
        // Each test runs as its own user with a fresh session.
        host = OrderJobHost.signedIn(server, "u-cancel");
    }

    @Test
    public void cancelWithAReason() throws Exception {
        // The cart must hold a product before the order is created from it.
        host.putInCart("P1001", 1);
        JsonObject created = host.call("POST", "bff/order/orders",
                "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"realTotalAmount\":\"22.00\"}");
        String orderId = created.getAsJsonObject("data").get("orderId").getAsString();
        // The reasons are decoded into the same model the page takes as an extra.
        CancelOutput reasons = JsonUtil.decode(host.call("GET", "bff/order/orders/" + orderId + "/cancellation", null)
                .getAsJsonObject("data").toString(), CancelOutput.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class);
        intent.putExtra(OrderCancelActivity.ORDER_LIST, reasons);
        intent.putExtra(OrderCancelActivity.ORDER_ID, orderId);
        intent.putExtra(OrderCancelActivity.ACTIVITY_NAME, "订单详情页");
        OrderCancelActivity page = Robolectric.buildActivity(OrderCancelActivity.class, intent).setup().get();
        // Lets the page's start-up work finish before any tap.
        A2Host.settle();

        finger(page.findViewById(R.id.tv_confirm));
        // Holds only because no dialog has been shown earlier in this test.
        assertTrue("no reason: no confirmation", ShadowDialog.getLatestDialog() == null);

        // the reasons as the page's window lays them out, above its bottom bar
        RecyclerView list = page.getWindow().getDecorView().findViewById(R.id.rv_list);
        View confirmButton = page.getWindow().getDecorView().findViewById(R.id.tv_confirm);
        assertTrue(list.getHeight() > 0 && confirmButton.isShown());
        // row 0 is the title, then the reasons in the server's order: the second is "不想要了"
        finger(list.findViewHolderForAdapterPosition(2).itemView);
        finger(confirmButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog's text must match the page's string resource.
        assertEquals(page.getString(R.string.order_cancel_info),
                ((android.widget.TextView) confirm.findViewById(R.id.tv_info)).getText().toString());
        finger(confirm.findViewById(R.id.tv_confirm));
        // Lets the cancel request reach the server before its state is read.
        A2Host.settle();

        A4Endpoints.Order order = server.get().state(A4Endpoints.State.class).orders.get(orderId);
        assertEquals(A4Endpoints.CANCELLED, order.state);
        assertEquals("不想要了", order.cancelReason);
        // The page finishes once the cancel succeeds.
        assertTrue(page.isFinishing());
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    private static void finger(View view) {
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
