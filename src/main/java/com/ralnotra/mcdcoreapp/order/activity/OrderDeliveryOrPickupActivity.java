/*
 * Hosts the order basket for either a delivery or a pickup order. onCreate reads the order type
 * from the launching intent and then builds an OrderBasketHolderFragment. That fragment's
 * arguments combine the type with entry-flow flags inherited from the superclass and with values
 * copied from the intent. getGateFragment turns a numeric fulfillment type into a pickup or
 * delivery summary fragment, and getPickUpAddress builds a display address from the current order
 * and store. Accessibility changes reach only delivery fulfillment fragments.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketHolderFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentDeliveryFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentGateViewPagerFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.List;

/**
 * OrderDeliveryOrPickupActivity is intended to handle both the delivery and the pickup flow.
 */
public class OrderDeliveryOrPickupActivity extends OrderHelperActivity {

    /**
     * Set once in onCreate; stays null if the intent has no "delivery_or_pickup" extra, which the
     * fragment arguments then encode as 0.
     */
    private AppCoreConstants.OrderType orderType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The cast assumes the extra was stored as an OrderType enum value, not as the int form
        // written back out below.
        orderType = (AppCoreConstants.OrderType) bundle.get("delivery_or_pickup");
        // Must come after orderType is assigned, because the basket arguments encode it; run
        // earlier, the fragment would always receive 0.
        initOrderBasketFragment();
    }

    @Override
    protected int getContentPageLayoutId() {
        return (R.layout.activity_order);
    }

    @Override
    protected int getFragmentContainerId() {
        return (R.id.orderFragment);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.DELIVERY_OR_PICKUP;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
        // getFragments may return null, hence the guard; each fragment is then filtered in
        // setAccessibilityOnOff.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment childFragment : fragments) {
                setAccessibilityOnOff(mode, childFragment);
            }
        }
    }

    private void initOrderBasketFragment() {
        mOrderBasketHolderFragment = new OrderBasketHolderFragment();
        final Bundle bundle = new Bundle();

        // Store and flow flags are copied only when at least one entry-flow flag is set; otherwise
        // the arguments have no "STORE" key at all.
        if (isOrderFromRestaurant || isNavigationFromDeal || isAddMoreFlowFromBasket || isNavigationFromDealsRestaurants) {
            Store store = (Store) getIntent().getSerializableExtra("STORE");
            bundle.putBoolean("ORDER_FLOW_FROM_RESTAURANT", isOrderFromRestaurant);
            bundle.putBoolean("ORDER_FLOW_FROM_DEAL_RESTAURANT", isNavigationFromDealsRestaurants);
            bundle.putBoolean("ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET", isAddMoreFlowFromBasket);
            // Deal keys are added only for the deal flow, so in, say, the restaurant flow
            // "DEALS_DETAIL" is absent rather than null.
            if (isNavigationFromDeal) {
                bundle.putBoolean("ORDER_FLOW_FROM_DEAL", isNavigationFromDeal);
                bundle.putBoolean("IS_STORE_DAYPART_SELECTED", isStoreDayPartSelected);
                bundle.putBoolean("IS_TOTAL_ORDER_DISCOUNT", isTotalOrderDiscountDealType);
                bundle.putSerializable("DEALS_DETAIL", getIntent().getSerializableExtra("DEALS_DETAIL"));
            }
            bundle.putSerializable("STORE", store);
        }
        bundle.putBoolean("NAVIGATION_AFTER_LOGIN", isNavigationAfterLogin);
        // DELIVERY becomes 1; PICK_UP or a null orderType becomes 0, the same convention
        // getGateFragment uses, where 0 means pickup.
        bundle.putInt("delivery_or_pickup", orderType == AppCoreConstants.OrderType.DELIVERY ? 1 : 0);
        // Saved pickup-order values are forwarded on every path; a missing boolean becomes false
        // and missing addresses become null.
        bundle.putBoolean("IS_SAVED_PICKUP_ORDER", getIntent().getBooleanExtra("IS_SAVED_PICKUP_ORDER", false));
        bundle.putString("SAVED_PICKUP_ORDER_ADDR1", getIntent().getStringExtra("SAVED_PICKUP_ORDER_ADDR1"));
        bundle.putString("SAVED_PICKUP_ORDER_ADDR2", getIntent().getStringExtra("SAVED_PICKUP_ORDER_ADDR2"));
        mOrderBasketHolderFragment.setArguments(bundle);
        replaceFragment(mOrderBasketHolderFragment, null, 0, 0, 0, 0);
    }

    /**
     * Type 0 gives a pickup summary that keeps storeId and setSavedCartInvalid; any other value
     * gives a delivery summary with storeId dropped and setSavedCartInvalid forced to false, e.g.
     * (1, "123", true, true) yields delivery with null store and false.
     */
    public OrderFulfillmentGateViewPagerFragment getGateFragment(int fulfillmentType, String storeId, boolean isComingFromOrderSummary, boolean setSavedCartInvalid) {
        if (fulfillmentType == 0) {
            return OrderHelper.getSummaryFragment(fulfillmentType, storeId, null, AppCoreConstants.OrderType.PICK_UP, isComingFromOrderSummary, setSavedCartInvalid);
        } else {
            return OrderHelper.getSummaryFragment(fulfillmentType, null, null, AppCoreConstants.OrderType.DELIVERY, isComingFromOrderSummary, false);
        }
    }

    protected void replaceBasketFragmentWithPickupFragment() {
        getPickUpAddress();
    }

    protected String getPickUpAddress() {
        // The current order is dereferenced without a check, so it must exist when this is called.
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        String mPickUpAddress = null;
        // Returns null unless the order is pickup, has a non-empty store id and a current store is
        // set.
        if (!currentOrder.isDelivery() && !TextUtils.isEmpty(currentOrder.getStoreId()) && OrderHelper.getCurrentStore() != null) {
            // A favorite store shows its favorite name; any other store shows its first address
            // line.
            if (AppCoreUtils.isStoreFav(OrderHelper.getCurrentStore())) {
                mPickUpAddress = OrderHelper.getCurrentStore().getStoreFavoriteName();
            } else {
                mPickUpAddress = OrderHelper.getCurrentStore().getAddress1();
            }
        }
        return mPickUpAddress;
    }

    /**
     * Skips null fragments, fragments with no view yet and every fragment that is not a delivery
     * fulfillment fragment.
     */
    private void setAccessibilityOnOff(int mode, Fragment fragment) {
        if (fragment != null && fragment.getView() != null && isFragmentInstance(fragment)) {
            fragment.getView().setImportantForAccessibility(mode);
        }
    }

    /**
     * Checking if fragment is instance of delivery fragment, so that other fragments are left untouched.
     * @param fragment fragment to check
     */
    private boolean isFragmentInstance(final Fragment fragment) {
        return fragment instanceof OrderFulfillmentDeliveryFragment;
    }
}
