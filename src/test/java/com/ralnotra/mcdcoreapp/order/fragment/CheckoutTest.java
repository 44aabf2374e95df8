/*
 * Drives checkout from the order screen to payment. payAtTheSummary signs in, seeds store 77 and
 * builds the order screen through the activity factory. It then fills the basket, waits for the
 * pickup summary's total and taps the payment, eat-in and pay controls. The two tests differ only
 * in what PayTask is told to answer before that helper runs: with the unpaid answer a refusal
 * dialog shows and nothing starts, and with the paid one the post-checkout screen starts. The
 * summary helper is polled, since the summary fragment appears and gets its view only after the
 * basket is filled.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b5, checkout and pay: the signed-in customer's basket is done, the pickup order summary opens with the
 * basket's total, the third-party payment and eating in are chosen and pay is pressed (upsell, totalize,
 * prepare, the cashier stand-in, check-in). Unpaid (the stand-in's own answer), the check-in is refused and
 * the payment error shows its code; paid, the order is checked in and the post-checkout screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class CheckoutTest {

    /**
     * Login used only by payAtTheSummary.
     */
    private static final String USER = "13800000005";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Returns the first PickUpOrderSummaryFragment that has a view, or null; a fragment added but
     * without a view yet is skipped, so callers poll until the result is not null.
     */
    private static PickUpOrderSummaryFragment summary(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PickUpOrderSummaryFragment && fragment.getView() != null) {
                return (PickUpOrderSummaryFragment) fragment;
            }
        }
        return null;
    }

    /** The customer signs out and the basket empties, so the next test starts as a guest with none. */
    @After
    public void signOut() {
        // Sets the unpaid answer again after every test: anUnpaidOrderIsNotCheckedIn sets none
        // itself, and JUnit 4 does not fix the order of tests.
        PayTask.answerNextPayments("6001");
        GenBStandIn.Answer<Void> out = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).logout(out);
        out.await();
        // Deletes the current order so the basket built by payAtTheSummary does not carry into the
        // next test.
        OrderingManager.getInstance().deleteCurrentOrder();
    }

    /** Up to the summary's total, then the third-party payment and eating in chosen, and pay pressed. */
    private Activity payAtTheSummary() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.signIn(app, server.get(), USER);
        GenBStandIn.Answer<java.util.List<com.ralnotra.sdk.modules.models.FavoriteItem>> favorites = new GenBStandIn.Answer<>();
        // Favorites are fetched and their answer read before the store is set; the value itself is
        // not used.
        AccountHelper.fetchFavoriteItems(favorites);
        favorites.value();
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        GenBStandIn.Answer<Store> chosen = new GenBStandIn.Answer<>();
        ((StoreLocatorModule) ModuleManager.getModule(StoreLocatorModule.NAME)).getStoreInformation(77, chosen);
        // Sets store 77 on the order helper before the order screen is built.
        OrderHelper.setStoreInformation(chosen.value());

        // The screen class comes from the activity factory, so the test follows whichever class
        // the factory maps ORDER to.
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.ORDER);
        // PICK_UP makes the summary the pickup kind, the fragment type summary() looks for.
        Activity order = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                new Intent(app, screen).putExtra("delivery_or_pickup", AppCoreConstants.OrderType.PICK_UP)).setup().get();
        GenBStandIn.basketOfTheFirstProductTwice(order);
        GenBStandIn.until(() -> summary(order) != null);
        View view = summary(order).getView();
        assertNotNull(view);
        // Two Burgers at 21.5 each: 2 × 21.5 = 43, shown with no decimals.
        GenBStandIn.until(() -> "43".contentEquals(((TextView) GenBStandIn.find(view, R.id.bottom_left_text, false)).getText()));

        // on the screen: the order's row (the burger, twice) and the payment; eating in and pay tapped where they show
        View window = order.getWindow().getDecorView();
        // The window is settled before the row is checked, because the height assertion needs
        // measured views.
        ProgramStart.settle(window);
        View row = ((ViewGroup) GenBStandIn.find(window, R.id.product_details, false)).getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertTrue(GenBStandIn.shows(row, "Burger"));
        View payment = GenBStandIn.find(window, R.id.payment_choice_list_group, true);
        assertTrue(GenBStandIn.shows((View) payment.getParent(), order.getString(R.string.use_alipay)));
        // Each target is passed as a lookup, not as a view found in advance; the taps go in order:
        // payment, then eating in, then pay.
        GenBStandIn.fingerOn(() -> GenBStandIn.find(window, R.id.payment_choice_list_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(window, R.id.pickup_eat_in_group, true));
        GenBStandIn.fingerOn(() -> GenBStandIn.find(window, R.id.bottom_right_text, true));
        return order;
    }

    @Test
    public void anUnpaidOrderIsNotCheckedIn() {
        Activity order = payAtTheSummary();
        // Waits for a dialog that holds a section_content view, not just any dialog.
        GenBStandIn.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.section_content) != null);
        // the middleware's answer carries the refusal's code, shown in the payment error dialog with its one button
        List<String> shown = new ArrayList<>();
        ProgramStart.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        // The expected texts are the error message formatted with the code, followed by the one
        // button's label, in view order.
        assertEquals(Arrays.asList(String.format(order.getString(R.string.ecp_generic_error_with_code), "-6001"),
                order.getString(R.string.location_iknow)), shown);
        // Nothing was started, so the refused order never reaches the post-checkout screen.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPaidOrderIsCheckedInAndShown() {
        // Set before payAtTheSummary so that the pay tap inside it gets this answer.
        PayTask.answerNextPayments("9000");
        payAtTheSummary();
        Application app = RuntimeEnvironment.getApplication();
        // Peeking leaves the intent in place, so the get call below still returns it.
        GenBStandIn.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPostCheckOutActivity.class.getName(), next.getComponent().getClassName());

        Activity sent = Robolectric.buildActivity(OrderPostCheckOutActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(GenBStandIn.shows(sent.getWindow().getDecorView(), sent.getString(R.string.order_summary_number, "5001")));
        assertTrue(GenBStandIn.shows(sent.getWindow().getDecorView(), sent.getString(R.string.order_check_in_code, "C5001")));
    }
}
