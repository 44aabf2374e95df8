package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.order.fragment.OrderListFragment;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.router.UrlRouter;
import stubs.server.StubServerRule;

/**
 * Ja7, order history: ComponentOrder's "order_list" shows the user's orders the stand-in holds in the
 * chosen category's tab, and tapping one opens its detail in the state the server gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private OrderJobHost host;

    @Before
    public void setUp() {
        host = OrderJobHost.signedIn(server, "u-detail");
    }

    @Test
    public void fromTheListToTheDetail() throws Exception {
        host.putInCart("P1001", 1);
        String orderId = host.call("POST", "bff/order/orders", "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"realTotalAmount\":\"22.00\"}")
                .getAsJsonObject("data").get("orderId").getAsString();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("orderCategoryId", "1");
        UrlRouter.startComponent(from, "ComponentOrder", "order_list", params);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        A2Host.settle();
        OrderListFragment pickup = null;
        for (Fragment tab : list.getSupportFragmentManager().findFragmentById(R.id.fl_order).getChildFragmentManager().getFragments()) {
            if (tab instanceof OrderListFragment && tab.isResumed()) {
                pickup = (OrderListFragment) tab;
            }
        }
        RecyclerView rows = pickup.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder texts = new StringBuilder();
        collect(row, texts);
        assertTrue(texts.toString(), texts.toString().contains("[待支付]"));

        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(orderId, opened.getStringExtra("orderId"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        A2Host.settle();
        assertEquals("待支付", detail.mTvStatus.getText().toString());
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
