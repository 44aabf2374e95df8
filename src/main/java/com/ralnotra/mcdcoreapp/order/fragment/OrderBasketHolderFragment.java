/*
 * Inflates the basket layout and at once swaps in a delivery or pickup fulfillment screen chosen
 * from the fragment arguments. onCreateView calls fetchArguments before launchFulfilmentScreen,
 * because the launch reads the saved-pickup fields and mShowFulfillmentSetting that fetchArguments
 * fills. Several flags set here (isNavigationFromDeal, isFlowFromDealsRestaurants,
 * isAddMoreFlowFromBasket, isStoreDayPartSelected, participatingRestaurants) are inherited from
 * OrderBaseFulfillmentFragment, so the base class and the fragments it builds can see the caller's
 * flow. Pickup goes through replaceBasketFragmentWithPickupFragment with the saved pickup details.
 * Delivery and the combined case go through replaceBasketFragment.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.List;

/**
 * fragment to hold the delivery or pickup fulfillment fragment chosen from the arguments
 */
public class OrderBasketHolderFragment extends OrderBaseFulfillmentFragment {

    /**
     * Set only from arguments. Passed unchanged to the pickup fragment so a saved pickup order can
     * reopen with its two address lines.
     */
    private boolean mIsSavedPickupOrder;
    private String mSavedPickupOrderAddr1;
    private String mSavedPickupOrderAddr2;
    private boolean isOrderFromRestaurant;
    private Store mStore;
    private String mAddress;
    /**
     * Comes from the "delivery_or_pickup" int argument. It stays 0 when that argument is absent,
     * which selects pickup.
     */
    private int deliveryOrPickup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read first, since the launch below depends on the fields they set.
        fetchArguments();
        View view = inflater.inflate(R.layout.fragment_basket, container, false);
        // The fulfillment fragment is requested while the view is still being created, before the
        // holder's view is returned.
        launchFulfilmentScreen(deliveryOrPickup);
        return view;
    }

    private boolean checkFirstTimeUser() {
        boolean isFirstTimeUser = false;
        if (LocalDataManager.getSharedInstance().isFirstTimeOrdering() && HomeHelper.getOrderType() != null && !isNavigationFromDeal) {
            launchFirstTimeFulfillmentGate(HomeHelper.getOrderType());
            isFirstTimeUser = true;
        }
        return isFirstTimeUser;
    }

    private void launchFirstTimeFulfillmentGate(AppCoreConstants.OrderType fulfillmentType) {
        switch (fulfillmentType) {
            case PICK_UP:
                getStoresNearCurrentLocation();
                break;

            case DELIVERY:
                getDeliveryAddress();
                break;
        }
    }

    private void fetchArguments() {
        if (getArguments() != null) {
            isOrderFromRestaurant = getArguments().getBoolean("ORDER_FLOW_FROM_RESTAURANT", false);
            isNavigationFromDeal = getArguments().getBoolean("ORDER_FLOW_FROM_DEAL", false);
            isFlowFromDealsRestaurants = getArguments().getBoolean("ORDER_FLOW_FROM_DEAL_RESTAURANT", false);
            isAddMoreFlowFromBasket = getArguments().getBoolean("ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET", false);
            isStoreDayPartSelected = getArguments().getBoolean("IS_STORE_DAYPART_SELECTED", false);
            mShowFulfillmentSetting = getArguments().getBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT", false);
            // Unchecked cast of the serialized deal list. It is null when the key is absent.
            participatingRestaurants = (List<Integer>) getArguments().getSerializable("DEALS_DETAIL");
            mStore = (Store) getArguments().getSerializable("STORE");
            // getInt returns 0 for a missing key, so a caller that omits this argument gets the
            // pickup screen.
            deliveryOrPickup = getArguments().getInt("delivery_or_pickup");
            mIsSavedPickupOrder = getArguments().getBoolean("IS_SAVED_PICKUP_ORDER", false);
            mSavedPickupOrderAddr1 = getArguments().getString("SAVED_PICKUP_ORDER_ADDR1");
            mSavedPickupOrderAddr2 = getArguments().getString("SAVED_PICKUP_ORDER_ADDR2");
        }
        // This runs even when there are no arguments, but then mShowFulfillmentSetting is false
        // and the notification is skipped. It needs the fragment attached to a BaseActivity, which
        // holds during onCreateView.
        if(mShowFulfillmentSetting && getActivity().getIntent().getBooleanExtra("REORDER_SAVE_NOTIFICATION", false)) {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.favorite_saved, false, false);
        }
    }

    private void launchFulfilmentScreen() {
        if (AccountHelper.isUserLoggedIn()) {
            if (ModuleManager.getSharedInstance().getCurrentOrder().isDelivery()) {
                launchFulfillmentGate(AppCoreConstants.OrderType.DELIVERY);
            } else {
                launchFulfillmentGate(AppCoreConstants.OrderType.PICK_UP);
            }
        }
    }

    private void launchFulfilmentScreen(int fulfilmentType) {
        // Only the value 1 means delivery. For example, 0 (missing) or 2 both fall through to
        // pickup.
        if (fulfilmentType == 1) {
            launchFulfillmentGate(AppCoreConstants.OrderType.DELIVERY);
        } else {
            launchFulfillmentGate(AppCoreConstants.OrderType.PICK_UP);
        }
    }

    private void getDeliveryAddress() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(List<CustomerAddress> customerAddress, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopAllActivityIndicators();
                if (customerAddress != null && customerAddress.isEmpty()) {
                    replaceBasketFragment(getGateFragment(1, null, false, false));

                } else {
                    replaceBasketFragment(new OrderFulfillmentDeliverySummaryFragment());
                }
            }
        });
    }

    /**
     * Maps each order type to the fragment that replaces the basket. A type with no case here
     * replaces nothing. A null type throws NullPointerException, because Java switch on an enum
     * dereferences it.
     */
    private void launchFulfillmentGate(AppCoreConstants.OrderType fulfilmentType) {
        switch (fulfilmentType) {
            case PICK_UP:
                replaceBasketFragmentWithPickupFragment(mIsSavedPickupOrder, mSavedPickupOrderAddr1, mSavedPickupOrderAddr2);
                break;
            case DELIVERY:
                // The delivery gate receives the show-summary flag from the arguments, so the
                // summary setting is carried into the delivery screen.
                replaceBasketFragment(getGateFragment(1, null, mShowFulfillmentSetting, false));
                break;

            case BOTH:
                // BOTH shows the generic gate, where the user picks the fulfillment type.
                replaceBasketFragment(new OrderFulfillmentGateFragment());
                break;
        }
    }
}
