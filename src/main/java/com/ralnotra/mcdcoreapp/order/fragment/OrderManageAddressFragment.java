/*
 * Lists the customer's saved delivery addresses in a RecyclerView and offers a button to add a new
 * one. The addresses come from the host OrderDeliveryAddressActivity. The fragment copies them
 * into mCustomerAddress, the same list object it hands to the adapter, and notifies the adapter
 * after each change. After loading, it points the globally selected delivery address at the
 * matching entry in the new list. It hides the add button once the configured maximum number of
 * addresses is reached.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDeliveryManageAddressAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderManageAddressFragment extends McDBaseFragment implements View.OnClickListener {

    private OrderDeliveryManageAddressAdapter manageAddressAdapter;
    private RecyclerView mRecyclerView;
    private OrderDeliveryAddressActivity mActivity;
    /**
     * Read from build config in onViewCreated and compared for equality with the list size in
     * setCustomerAddress.
     */
    private int mMaxAddressSize;
    private McDTextView mDeliveryAddAddress;
    /**
     * Filled in place and never reassigned, so the adapter built on it stays bound to the same
     * list.
     */
    private List<CustomerAddress> mCustomerAddress = new ArrayList<CustomerAddress>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be OrderDeliveryAddressActivity; any other context throws
        // ClassCastException.
        this.mActivity = (OrderDeliveryAddressActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.delivery_manage_address));
        mActivity.hideToolbarManage();
        mMaxAddressSize = BuildAppConfig.getSharedInstance().getIntForKey
                ("user_interface_build.max_user_delivery_addresses");
        mDeliveryAddAddress = (McDTextView) view.findViewById(R.id.delivery_address_add);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.manage_address_recycler);
        mDeliveryAddAddress.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created over the still-empty list, and notifyDataRefresh then fills it.
        manageAddressAdapter = new OrderDeliveryManageAddressAdapter(mActivity, mCustomerAddress);
        mRecyclerView.setAdapter(manageAddressAdapter);
        notifyDataRefresh();
    }

    private void notifyDataRefresh() {
        List<CustomerAddress> customerAddress = mActivity.getCustomerAddress();
        // A null or empty list from the activity only clears the displayed rows. In that case the
        // add button's visibility and the selected address stay as they were.
        if (!ListUtils.isEmpty(customerAddress)) {
            setCustomerAddress(customerAddress);
        } else {
            if (manageAddressAdapter != null) {
                mCustomerAddress.clear();
                manageAddressAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setCustomerAddress(List<CustomerAddress> customerAddress) {
        mCustomerAddress.clear();
        mCustomerAddress.addAll(customerAddress);
        manageAddressAdapter.notifyDataSetChanged();
        // The button is hidden only on an exact match: with a maximum of 5, five addresses hide it
        // and four show it.
        if (mCustomerAddress.size() == mMaxAddressSize) {
            mDeliveryAddAddress.setVisibility(View.GONE);
        } else {
            mDeliveryAddAddress.setVisibility(View.VISIBLE);
        }
        // Replaces the globally selected address with the matching list entry, so the selection
        // refers to the current list's object.
        CustomerAddress selectAddress = OrderHelper.getSelectedDeliveryAddress();
        if (selectAddress != null) {
            changeSelectAddressInfo(selectAddress);
        }
    }

    private void changeSelectAddressInfo(CustomerAddress selectAddress) {
        if (mCustomerAddress != null && mCustomerAddress.size() > 0) {
            CustomerAddress typeMatch = null;
            int typeMatchCount = 0;
            for (CustomerAddress customerAddress : mCustomerAddress) {
                // An equal entry wins at once, even if a type-only match was counted earlier in
                // the loop.
                if (customerAddress.equals(selectAddress)) {
                    OrderHelper.setSelectedDeliveryAddress(customerAddress);
                    return;
                }
                // Otherwise matches on address type, but only when that type is unique in the
                // list. Throws if the selected address has a null type.
                if (selectAddress.getAddressType().equals(customerAddress.getAddressType())) {
                    typeMatch = customerAddress;
                    typeMatchCount++;
                }
            }
            // With two entries of the selected type and no equal entry, the count is 2 and the
            // global selection is left unchanged. With no type match it also stays as before.
            if (typeMatchCount == 1) {
                OrderHelper.setSelectedDeliveryAddress(typeMatch);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.delivery_address_add) {
            // Logs the add-address event, then has the host activity swap this list for the
            // address form.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mlsgldz_xzdz");
            mActivity.replaceFragment(new OrderDeliveryAddressFragment(), "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
