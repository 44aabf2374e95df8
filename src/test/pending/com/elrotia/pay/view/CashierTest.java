package com.elrotia.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import app.pay.component.PayComponent;
import app.router.UrlRouter;
import com.alipay.sdk.app.PayTask;
import com.billy.cc.core.component.CC;
import com.elrotia.pay.R;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * Pending: PaymentActivity and PayComponent wait for StringUtil.composeInvoiceURL (see the README). Run
 * once with that member filled in locally: the pay call opens the cashier screen, but its channel list
 * stayed empty within the wait (not yet looked into).
 *
 * Ja6, paying for an order at the cashier, as an order's pay button opens it (ComponentPay "pay"
 * through UrlRouter): the cashier lists the channels the server offers for the order, and a
 * third-party channel whose app leaves the payment unpaid leaves the order unpaid and tells the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    private static final String MEMBER = "member-1";

    @Rule
    public StubServerRule server = new StubServerRule();

    private A5Endpoints.State state;

    @Before
    public void setUp() {
        state = server.get().state(A5Endpoints.State.class);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession(MEMBER));
        AppConfig.setAppMd(MEMBER);
        // what the Application does at the start
        CC.registerComponent(new PayComponent());
    }

    @Test
    public void anUnpaidThirdPartyPaymentLeavesTheOrderUnpaid() throws Exception {
        A5Endpoints.PayOrder order = state.openPayment(MEMBER, "ORDER-1", 2550);
        // the payer leaves the provider's app without paying
        PayTask.answerNextPayments("6001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("parameters_pay_id", order.payId);
        params.put("orderId", order.orderId);
        params.put("needPayResult", "true");
        params.put("is_gift", "0");
        Object[] result = new Object[1];
        UrlRouter.startComponentWithCallback(host, "ComponentPay", "pay", params, new e.i.b.a.a.k_2() {
            @Override
            public void a(e.i.b.a.a.a request, e.i.b.a.a.c_2 answer) {
                result[0] = answer;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity cashier = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();

        RecyclerView channels = cashier.findViewById(R.id.recycler_view);
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0);
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 1080, channels.getMeasuredHeight());
        waitFor(() -> find(channels, "Alipay") != null);
        TextView price = cashier.findViewById(R.id.price);
        assertTrue(price.getText().toString().contains("25.50"));
        View alipay = find(channels, "Alipay");
        while (!(alipay.getParent() instanceof RecyclerView)) {
            alipay = (View) alipay.getParent();
        }
        alipay.performClick();
        cashier.findViewById(R.id.btn_pay).performClick();

        waitFor(() -> result[0] != null);
        assertEquals(A5Endpoints.UNPAID, order.status);
        assertEquals("ALI", order.channel);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // frames come with the clock, so the list lays out what it is handed
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
