package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.pay.view.PaymentActivity;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.product.cart.CartManager;
import stubs.server.A4Endpoints;
import stubs.server.StubServerRule;

/**
 * Ja5, confirming an order: the cart's "go to order" opens ComponentOrder's order page, which shows what
 * the cart's lines cost; submitting (after the store confirmation) creates the order on the stand-in for
 * that total and hands its payment to ComponentPay's cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        OrderJobHost.signedIn(server, "u-confirm").putInCart("P1001", 2);
    }

    @Test
    public void fromTheCartToPayment() throws Exception {
        FragmentActivity cart = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new CartManager(cart, null, null, "S1001", null)
                .trackOrderEvent(1, "S1001", "BE1001", null, null, null, null, 1, null, null, "人民广场店");
        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());

        OrderActivity page = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        A2Host.settle();
        assertEquals("44", page.mTvPrice.getText().toString());

        page.mRlSubmit.performClick();
        Dialog storeConfirm = ShadowDialog.getLatestDialog();
        storeConfirm.findViewById(R.id.tv_confirm).performClick();
        A2Host.settle();

        A4Endpoints.State state = server.get().state(A4Endpoints.State.class);
        assertEquals(1, state.orders.size());
        A4Endpoints.Order order = state.orders.values().iterator().next();
        assertEquals(4400, order.totalCents);
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertNotNull("handed on to the cashier", cashier);
        assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
    }
}
