package com.elrotia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.elrotia.mall.activity.MallDetailActivity;
import com.elrotia.mall.activity.MallIntegralActivity;
import com.elrotia.mall.activity.OrderConfirmActivity;
import com.elrotia.mall.adapter.GlidAdapter;
import com.elrotia.mall.adapter.SpecDialogAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrotia.mall.fragment.IntegralListFragment;
import com.elrotia.pay.view.PaymentActivity;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import app.list.item.RedeemItem;
import app.mall.component.ComponentMall;
import app.mall.listener.IntegralClickListener;
import app.router.UrlRouter;
import mall.dialog.SpecDialog;
import stubs.server.A7Endpoints;
import stubs.server.StubServerRule;

/**
 * Ja12, the points mall: the points goods list (ComponentMall's "mall_integral") -> a good's
 * detail -> its choices (SpecDialog) -> the order confirmation -> the payment (ComponentPay).
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
        CC.registerComponent(new ComponentMall());
        AppConfig.setLocationUserCode("310100");
    }

    @After
    public void tearDown() {
        A2Host.reset();
    }

    @Test
    public void aGoodIsChosenOrderedAndHandedToPayment() throws Exception {
        A7Endpoints.State state = server.get().state(A7Endpoints.State.class);
        state.points.put("m1", 1000L);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("m1"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UrlRouter.startComponentDefault(host, "ComponentMall", "mall_integral");
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(MallIntegralActivity.class.getName(), listIntent.getComponent().getClassName());
        MallIntegralActivity mall = Robolectric.buildActivity(MallIntegralActivity.class, listIntent).setup().get();
        IntegralListFragment list = (IntegralListFragment) mall.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> list.getItems() != null && list.getItems().size() > 1, this::received);
        int cup = -1;
        for (int i = 0; i < list.getItems().size(); i++) {
            RedeemItem item = list.getItems().get(i);
            if (item.getRedeem() != null && "Cup set".equals(item.getRedeem().getName())) {
                cup = i;
            }
        }
        assertTrue(cup >= 0);

        // the row's tap, as the list's adapter hands it on
        afterLastTap();
        new IntegralClickListener(list).onItemClick(cup, "Cup set", 3001L);
        Intent detailIntent = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.getMResult() != null, this::received);
        assertEquals("Cup set", detail.getMResult().getName());

        // two choices: the buy button opens the choice sheet
        afterLastTap();
        detail.findViewById(R.id.ctl_bottom).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog && ShadowDialog.getLatestDialog().isShowing());
        SpecDialog spec = (SpecDialog) ShadowDialog.getLatestDialog();
        // the first choice ("Small") tapped in the sheet's choice grid
        RecyclerView specs = spec.findViewById(R.id.rv_spec);
        SpecDialogAdapter specAdapter = (SpecDialogAdapter) specs.getAdapter();
        int row = -1;
        for (int i = 0; i < specAdapter.getData().size(); i++) {
            if (specAdapter.getData().get(i).getItemType() == 1) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        BaseViewHolder specRow = specAdapter.createViewHolder(specs, 1);
        specAdapter.bindViewHolder(specRow, row);
        RecyclerView choices = specRow.getView(R.id.rv_spec_list);
        GlidAdapter grid = (GlidAdapter) choices.getAdapter();
        RecyclerView.ViewHolder choice = grid.createViewHolder(choices, 0);
        grid.bindViewHolder(choice, 0);
        choice.itemView.findViewById(R.id.ll_spec_item).performClick();
        idle();
        afterLastTap();
        spec.findViewById(R.id.ctl_bottom).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
        idle();
        afterLastTap();
        confirm.findViewById(R.id.tv_to_pay).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getStringExtra("cc_extra_call_id"));
        // the small cup: 19.90 to pay and 200 points taken
        assertEquals(800L, state.points("m1"));
        A7Endpoints.MallOrder order = state.orders.values().iterator().next();
        assertEquals(1990, order.amountCents);
        assertNotNull(order.payId);
    }

    /** The screens drop a tap that comes within a second of the one before (a double tap). */
    static void afterLastTap() throws InterruptedException {
        Thread.sleep(1050);
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String received() {
        StringBuilder paths = new StringBuilder("received:");
        server.get().received().forEach(r -> paths.append(' ').append(r.path));
        return paths.toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, () -> "timed out");
    }

    static void waitFor(BooleanSupplier done, java.util.function.Supplier<String> why) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(why.get(), done.getAsBoolean());
    }
}
