package com.ralnotra.mcdcoreapp.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.B1StandIn;
import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b5, checkout and pay (its first step): the signed-in customer's basket is done, and the pickup order
 * summary opens with the basket's total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class CheckoutTest {

    private static final String USER = "13800000005";

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The first view of the id (with a click listener, when clickable). */
    private static View find(View view, int id, boolean clickable) {
        if (view.getId() == id && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView productList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof OrderProductAdapter) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = productList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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
        GenBStandIn.Answer<Void> out = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).logout(out);
        out.await();
        OrderingManager.getInstance().deleteCurrentOrder();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBasketIsTotalizedIntoThePickupSummary() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B1StandIn.addCustomer(server.get(), USER, "secret1", null);
        AuthenticationParameters credentials = new AuthenticationParameters();
        credentials.setUserName(USER);
        credentials.setPassword("secret1");
        GenBStandIn.Answer<CustomerProfile> signedIn = new GenBStandIn.Answer<>();
        ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).authenticate(credentials, signedIn);
        AccountHelper.saveLoginInfo(signedIn.value());
        GenBStandIn.Answer<java.util.List<com.ralnotra.sdk.modules.models.FavoriteItem>> favorites = new GenBStandIn.Answer<>();
        AccountHelper.fetchFavoriteItems(favorites);
        favorites.value();
        ((Map<String, Object>) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build"))
                .put("categoryMappingJson", server.baseUrl() + "gma/cms/categories.json");
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
        GenBStandIn.Answer<Store> chosen = new GenBStandIn.Answer<>();
        ((StoreLocatorModule) ModuleManager.getModule(StoreLocatorModule.NAME)).getStoreInformation(77, chosen);
        OrderHelper.setStoreInformation(chosen.value());

        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.ORDER);
        Activity order = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                new Intent(app, screen).putExtra("delivery_or_pickup", AppCoreConstants.OrderType.PICK_UP)).setup().get();
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            RecyclerView products = productList(order.getWindow().getDecorView());
            return products != null && products.getChildCount() > 0;
        });
        for (int i = 0; i < 2; i++) {
            View plus = productList(order.getWindow().getDecorView()).getChildAt(0);
            find(plus, R.id.customize_plus, true).performClick();
            ShadowLooper.idleMainLooper();
        }

        find(order.getWindow().getDecorView(), R.id.basket_done, true).performClick();
        GenBStandIn.until(() -> summary(order) != null);
        View view = summary(order).getView();
        assertNotNull(view);
        GenBStandIn.until(() -> "43".contentEquals(((TextView) find(view, R.id.bottom_left_text, false)).getText()));
    }
}
