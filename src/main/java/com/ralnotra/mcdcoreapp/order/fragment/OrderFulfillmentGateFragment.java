/*
 * Gate screen with two tiles, pickup and delivery, each acting only when the network is available.
 * Pickup looks up stores near the current location. Delivery fetches the account's addresses: on a
 * first-time order with at least one address, it preselects the default address (or the first one
 * if none is marked default) and opens delivery settings, and in every other case it opens the
 * delivery summary.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.List;

public class OrderFulfillmentGateFragment extends OrderBaseFulfillmentFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fulfillment_gate, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FrameLayout pickup = view.findViewById(R.id.order_pickup);
        final FrameLayout delivery = view.findViewById(R.id.order_delivery);
        pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    getStoresNearCurrentLocation();
                }
            }
        });

        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    getDeliveryAddress();
                }
            }
        });
    }

    private void getDeliveryAddress() {
        // The spinner is stopped in the callback, before any navigation.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(List<CustomerAddress> customerAddresses, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopAllActivityIndicators();
                // A null or empty list, or a user who has ordered before, goes to the summary
                // instead.
                if (customerAddresses != null && !customerAddresses.isEmpty() && LocalDataManager.getSharedInstance().isFirstTimeOrdering()) {
                    // Starts from the first address so there is a fallback when none is marked
                    // default; the loop stops at the first default it finds.
                    CustomerAddress customerAddress = customerAddresses.get(0);
                    for(CustomerAddress address : customerAddresses){
                        if(address.isDefaultAddress()){
                            customerAddress = address;
                            break;
                        }
                    }
                    launchDeliverySettingWithAddress(customerAddress);
                } else {
                    launchFulfilmentSummary();
                }
            }
        });
    }

    private void launchFulfilmentSummary() {
        // Builds the summary in delivery mode with page 1 and no address or store.
        replaceBasketFragment(OrderHelper.getSummaryFragment(1, null, null, AppCoreConstants.OrderType.DELIVERY, false, false));
    }

    private void launchDeliverySettingWithAddress(CustomerAddress customerAddress){
        // Stores the choice in OrderHelper before the settings fragment is created, so the
        // fragment can read it from there.
        OrderHelper.setSelectedDeliveryAddress(customerAddress);
        replaceBasketFragment(new OrderFulfillmentDeliverySettingFragment(),OrderFulfillmentDeliverySettingFragment.class.getSimpleName());
    }

}
