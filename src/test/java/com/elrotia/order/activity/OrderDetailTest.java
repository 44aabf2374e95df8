package com.elrotia.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.order.fragment.OrderListFragment;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.list.ProductItem;
import com.elrotia.order.viewholder.NormalWithHeaderViewHolder;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.location.AppLocationManager;
import app.location.LocationCallback;
import app.location.LocationController;
import app.location.LocationPriority;
import app.location.TencentLocator;
import app.order.action.OrderActions;
import app.router.UrlRouter;
import stubs.server.A4Endpoints;
import stubs.server.A5Endpoints;
import stubs.server.StubServerRule;

/**
 * Order history: ComponentOrder's "order_list" shows the user's orders the stand-in holds in the
 * chosen category's tab, and tapping one opens its detail in the state the server gives it; the
 * arrival at the store is confirmed from the detail.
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
        String orderId = placeOrder();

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
        // the orders as the list's window lays them out
        RecyclerView rows = pickup.getView().findViewById(R.id.rv_list);
        assertTrue(rows.isShown() && rows.getHeight() > 0);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder texts = new StringBuilder();
        collect(row, texts);
        assertTrue(texts.toString(), texts.toString().contains("[待支付]"));
        // the time left to pay the unpaid order
        assertTrue(texts.toString(), texts.toString().contains("[Pay within "));

        finger(row);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(orderId, opened.getStringExtra("orderId"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        A2Host.settle();
        assertEquals("待支付", detail.mTvStatus.getText().toString());
        StringBuilder shown = new StringBuilder();
        collect(detail.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("[Total]") && !shown.toString().contains("%1$s"));

        // the card's cancel button, under its products, opens the cancel page for the order
        java.util.ArrayList<View> cancel = new java.util.ArrayList<>();
        row.findViewsWithText(cancel, "取消订单", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(cancel.get(0).isShown() && cancel.get(0).getHeight() > 0);
        Thread.sleep(1050);
        finger(cancel.get(0));
        A2Host.settle();
        opened = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderCancelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderId, opened.getStringExtra(OrderCancelActivity.ORDER_ID));
    }

    /**
     * Arrival: a paid order opened through ComponentOrder's "order_detail" waits for the user.
     * "I have arrived" asks for the user's location; at the store the server's validation passes,
     * the app asks once more, and confirming has the store start the order: the result dialog says
     * so and, closed, the detail shows the order being made.
     */
    @Test
    public void arrivalConfirmed() throws Exception {
        A4Endpoints.Order order = server.get().state(A4Endpoints.State.class).orders.get(placeOrder());
        server.get().state(A5Endpoints.State.class).orders.get(order.payId).status = A5Endpoints.PAID;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(from, "ComponentOrder", "order_detail", Collections.<String, Object>singletonMap("orderId", order.orderId));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        A2Host.settle();
        assertEquals("待到店", detail.mTvStatus.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("我已到店", detail.mBtn3.getText().toString());
        // the location service can't answer here: the screen's request stays open and the test answers it, at the store
        AppLocationManager locations = AppLocationManager.Companion.getInstance();
        LocationController device = locations.getNetworkLocator();
        locations.setNetworkLocator(new TencentLocator(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestLocation(LocationPriority priority, Long timeoutMs, LocationCallback callback) {
            }
        });
        try {
            finger(detail.mBtn3);
            OrderActions.arriveHelper.pending.onArriveCheck(true, 31.2305, 121.4737, false);
        } finally {
            locations.setNetworkLocator(device);
        }
        A2Host.settle();
        assertEquals("validating changes nothing", A4Endpoints.WAITING, order.state);
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        A2Host.settle();
        assertEquals(A4Endpoints.MAKING, order.state);
        Thread.sleep(1050);
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        A2Host.settle();
        assertEquals("制作中", detail.mTvStatus.getText().toString());
    }

    /**
     * Order history: an unpaid order on the list's second page counts down like one on the first.
     */
    @Test
    public void unpaidOrderOnALaterPageCountsDown() throws Exception {
        String unpaid = placeOrder();
        for (int i = 0; i < A4Endpoints.PAGE_SIZE; i++) {
            A4Endpoints.Order order = server.get().state(A4Endpoints.State.class).orders.get(placeOrder());
            server.get().state(A5Endpoints.State.class).orders.get(order.payId).status = A5Endpoints.PAID;
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(from, "ComponentOrder", "order_list", Collections.<String, Object>singletonMap("orderCategoryId", "1"));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        A2Host.settle();
        OrderListFragment pickup = null;
        for (Fragment tab : list.getSupportFragmentManager().findFragmentById(R.id.fl_order).getChildFragmentManager().getFragments()) {
            if (tab instanceof OrderListFragment && tab.isResumed()) {
                pickup = (OrderListFragment) tab;
            }
        }
        // the user pulls the end of the first page up and the second one comes
        assertEquals(A4Endpoints.PAGE_SIZE, pickup.adapter.cards.size());
        pickup.refreshLayout.autoLoadMore();
        A2Host.settle();
        CardItem card = null;
        for (CardItem item : pickup.adapter.cards) {
            if (unpaid.equals(item.orderId)) {
                card = item;
            }
        }
        int left = card.leftPaySecond;
        assertTrue(String.valueOf(left), left > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(left + " then " + card.leftPaySecond, card.leftPaySecond < left);
    }

    /** A list card recycled from an order with its product and buttons to an order without products keeps nothing of the first. */
    @Test
    public void cardWithoutProductsShowsNoneOfTheLastOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalWithHeaderViewHolder row = new NormalWithHeaderViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.order_item_with_header, new FrameLayout(activity), false));
        CardItem served = new CardItem();
        served.orderStatusTips = "请取餐";
        ProductItem burger = new ProductItem();
        burger.productName = "巨无霸";
        burger.quantity = 1;
        served.orderProductList = Collections.singletonList(burger);
        served.realTotalAmount = "22.00";
        served.orderActionList = Collections.singletonList(new ActionItem("再来一单", "again", null));
        row.bind(served, null, null);
        assertEquals(View.VISIBLE, row.btn3Text.getVisibility());
        CardItem empty = new CardItem();
        empty.orderStatusTips = "已取消";
        empty.orderProductList = Collections.emptyList();
        row.bind(empty, null, null);
        assertEquals("", row.titleText.getText().toString());
        assertEquals("", row.priceText.getText().toString());
        assertEquals(View.GONE, row.btn3Text.getVisibility());
    }

    private String placeOrder() throws Exception {
        host.putInCart("P1001", 1);
        return host.call("POST", "bff/order/orders", "{\"storeCode\":\"S1001\",\"orderType\":\"1\",\"realTotalAmount\":\"22.00\"}")
                .getAsJsonObject("data").get("orderId").getAsString();
    }

    /** A finger's tap: the view brought on screen as a finger scrolls, then tapped through its window. */
    private static void finger(View view) {
        com.ralnotra.gma.cn.ProgramStart.onScreen(() -> view);
        com.ralnotra.gma.cn.ProgramStart.tap(view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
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
