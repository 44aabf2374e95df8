/*
 * Drives OrderTimePresenter end to end against the stub server. A signed-in host puts two of P1001
 * in the cart, and the presenter loads its rows into a recording proxy of OrderPaymentView. The
 * test then picks the "yes" tableware option and submits. The proxy appends every view call to
 * calls, and last finds the newest call by name, so every check reads what the presenter told the
 * view. Answers arrive off the main thread, so settleUntil pumps the looper before each read. The
 * steps must run in order (load, tableware, submit), because submit sends the total that already
 * includes the fee.
 */
package app.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.order.OrderJobHost;
import com.elrotia.order.R;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.IBaseModel;
import com.elrotia.order.model.order.OrderItem;
import com.elrotia.order.model.order.PaymentModel;
import com.ralnotra.gma.cn.A2Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import order.view.OrderPaymentView;
import stubs.server.A4Endpoints;
import stubs.server.StubServerRule;

/**
 * The price rules, through the confirmation presenter the order page uses, against the stand-in: the
 * total row shows what the cart's lines cost (the list price struck only when it differs), choosing
 * tableware adds its row at its fee and the fee to the total sent, and the submitted order is created
 * for that total and handed on with its payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmPriceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private OrderJobHost host;
    /**
     * Written by the proxy handler and read by last; it starts empty in every test because JUnit
     * builds a new instance for each test method.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private OrderPaymentView view;

    @Before
    public void setUp() {
        host = OrderJobHost.signedIn(server, "u-order");
        // A dynamic proxy implements the whole view interface without a layout. Each call becomes
        // an array such as {"onDataLoaded", models, payment}, so argument i sits at index i + 1.
        view = (OrderPaymentView) Proxy.newProxyInstance(OrderPaymentView.class.getClassLoader(),
                new Class[]{OrderPaymentView.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        for (Object arg : args) call.add(arg);
                    }
                    calls.add(call.toArray());
                    Class<?> type = method.getReturnType();
                    // A proxy handler cannot return null for a primitive return type without an
                    // unboxing failure, so boolean methods answer false and int methods answer 0.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
    }

    /**
     * Scans to the end so that the newest matching call wins; returns null when the view never got
     * that call.
     */
    private Object[] last(String name) {
        Object[] found = null;
        for (Object[] call : calls) {
            if (name.equals(call[0])) found = call;
        }
        return found;
    }

    /**
     * Runs the main looper until the view is told this, at most a minute: the stand-in's answer comes on a
     * worker thread, and in a cold JVM (this class runs first in the suite) it can come after a quiet spell.
     */
    private void settleUntil(String call) throws InterruptedException {
        // The do-while runs A2Host.settle at least once, even if the call already happened. The
        // deadline only ends the wait; a call that never came shows up later as a null from last.
        long end = System.currentTimeMillis() + 60000;
        do {
            A2Host.settle();
        } while (last(call) == null && System.currentTimeMillis() < end);
    }

    /**
     * Finds a price row by its title text. Rows of other model types, or rows without a view
     * model, are passed over. It returns null when nothing matches, so a later dereference fails
     * the test.
     */
    private static CouponModel row(List<?> models, String title) {
        for (Object model : models) {
            if (model instanceof CouponModel && ((CouponModel) model).couponViewModel != null
                    && title.equals(((CouponModel) model).couponViewModel.title)) {
                return (CouponModel) model;
            }
        }
        return null;
    }

    @Test
    public void totalTablewareAndSubmit() throws Exception {
        host.putInCart("P1001", 2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderTimePresenter presenter = new OrderTimePresenter(activity, view, 1, "0", null, 0, null, null, null);
        presenter.applyOrderOutput(null, "1", "S1001", null, "", "", "BE1001", "人民广场店");
        settleUntil("onDataLoaded");

        Object[] loaded = last("onDataLoaded");
        assertNotNull("the page got its rows", loaded);
        @SuppressWarnings("unchecked") List<IBaseModel> models = (List<IBaseModel>) loaded[1];
        // The order_total string is formatted with an empty argument and trimmed, which leaves
        // just its label text to match the row title against.
        CouponModel total = row(models, activity.getString(R.string.order_total, "").trim());
        // Two of P1001 come to 44. That amount appears as the total row's real price and as the
        // payment model's price; price stays null because nothing is discounted.
        assertEquals("44", total.couponViewModel.realPrice);
        assertNull("no list price struck when nothing is off", total.couponViewModel.price);
        assertEquals("44", ((PaymentModel) loaded[2]).price);

        // Picks the tableware option coded "yes" from the options that the load filled in.
        OrderItem yes = null;
        for (OrderItem option : presenter.tablewareOptions) {
            if ("yes".equals(option.code)) yes = option;
        }
        presenter.updateTableware(yes, false);
        // The tableware row is read back from presenter.modelList directly, not from a view call.
        CouponModel tableware = row(presenter.modelList, activity.getString(R.string.order_tableware_title));
        assertEquals("1", tableware.couponViewModel.realPrice);

        presenter.submit();
        // onSubmitSuccess carries the new order's id as its first argument and its pay id as its
        // second.
        settleUntil("onSubmitSuccess");
        Object[] submitted = last("onSubmitSuccess");
        assertNotNull("the order was created", submitted);
        A4Endpoints.Order order = server.get().state(A4Endpoints.State.class).orders.get((String) submitted[1]);
        // The server stores the order in cents: the cart's 44 plus the tableware fee of 1 gives
        // 45, and 45 × 100 = 4500.
        assertEquals(4500, order.totalCents);
        assertEquals(order.payId, submitted[2]);
    }
}
