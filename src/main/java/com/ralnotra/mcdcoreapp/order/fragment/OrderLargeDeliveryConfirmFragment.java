/*
 * Shows the confirmation screen for a large delivery order and records the order locally. When the
 * view is created it reads the current order's checkout result and the signed-in customer's first
 * name and mobile number, binds the views, and picks one of two layouts depending on who is set to
 * call, the customer or the store. It then caches the order. The chosen layout sets mUserWillCall,
 * which later decides whether the main button dials the configured phone number or sends the host
 * back to the home screen. The details link opens the receipt screen for the order's display
 * number.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderReceiptActivity;
import com.ralnotra.mcdcoreapp.order.util.CustomerDeliveryOrder;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderLargeDeliveryConfirmFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Value passed to the host's setNavigationType in onViewCreated.
     */
    private static final int LARGE_ORDER = 1;
    private Order mDeliveryOrder;
    private OrderResponse mDeliveryOrderResponse;
    private RelativeLayout mOrderConfirmLayout;
    private McDTextView mTitle;
    private McDTextView mOrderDetailsLink;
    private McDTextView mStoreCallMsg;
    private McDTextView mOrderQuoteHeader;
    private McDTextView mUserCallMsg;
    private McDTextView mSave;
    private McDTextView mDisplayOrderNumber;
    private String mUserPhoneNumber;
    private String mUserName;
    /**
     * Set by layoutChoice: true when the default caller resolves to "customer". Read by onClick to
     * pick the save button's action.
     */
    private boolean mUserWillCall;

    public OrderLargeDeliveryConfirmFragment() {
        // Captured once at construction, so the fragment keeps the order that was current when it
        // was created, even if the ordering manager's current order changes later.
        mDeliveryOrder = OrderingManager.getInstance().getCurrentOrder();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_confirm_large, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The checkout result supplies the display order number. That number is the cache key, is
        // shown in the customer-call layout and is sent to the receipt screen. It is read before
        // initViews because displayUserCallUI needs it.
        mDeliveryOrderResponse = mDeliveryOrder.getCheckoutResult();
        CustomerModule mModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile profile = mModule.getCurrentProfile();
        // Name and phone must be read before initViews, because layoutChoice formats them into the
        // title and the store-call message.
        mUserName = profile.getFirstName();
        mUserPhoneNumber = profile.getMobileNumber();
        ((OrderDeliveryConfirmActivity) getActivity()).setNavigationType(LARGE_ORDER);
        initViews(view);
        initListeners();
        // Runs on every onViewCreated, so recreating the view writes both cache entries again.
        saveOrder();
    }

    private void saveOrder() {
        CustomerDeliveryOrder customerDeliveryOrder = new CustomerDeliveryOrder(mDeliveryOrder, mDeliveryOrderResponse);
        // Stores the order together with its checkout result under the display order number, with
        // a lifetime that DeliveryHelper computes from the response.
        LocalDataManager.getSharedInstance().addObjectToCache(mDeliveryOrderResponse.getDisplayOrderNumber(),
                customerDeliveryOrder, DeliveryHelper.getOrderInCacheTime(mDeliveryOrderResponse));
        saveLargeOrder();
    }

    private void saveLargeOrder() {
        // Reads the shared list of large-order numbers through a Gson TypeToken so the cached
        // value comes back as List<String>. A missing entry yields null, and a new list is
        // started.
        List<String> mOrdersListNumber = (List<String>) LocalDataManager.getSharedInstance().getObjectFromCache
                ("LARGE_ORDER_NUMBER_LIST", new TypeToken<List<String>>() {
                }.getType());
        if (mOrdersListNumber == null) {
            mOrdersListNumber = new ArrayList<>();
        }

        // The number is appended without a duplicate check. The whole list is then written back
        // under the same key with the expiry from getLargeOrderListExpireTime.
        mOrdersListNumber.add(mDeliveryOrderResponse.getDisplayOrderNumber());
        LocalDataManager.getSharedInstance().addObjectToCache("LARGE_ORDER_NUMBER_LIST",
                mOrdersListNumber, DeliveryHelper.getLargeOrderListExpireTime());
    }

    private void initListeners() {
        mOrderDetailsLink.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    private void initViews(View view) {
        mTitle = (McDTextView) view.findViewById(R.id.large_order_title);
        mOrderDetailsLink = (McDTextView) view.findViewById(R.id.order_details_link);
        mOrderConfirmLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
        mDisplayOrderNumber = (McDTextView) view.findViewById(R.id.quote_order_number);
        mStoreCallMsg = (McDTextView) view.findViewById(R.id.large_order_store_call_msg);
        mOrderQuoteHeader = (McDTextView) view.findViewById(R.id.quote_order_header);
        mUserCallMsg = (McDTextView) view.findViewById(R.id.large_order_user_call_msg);
        mSave = (McDTextView) view.findViewById(R.id.save);
        // Must come after the lookups above, because the chosen layout writes into these views.
        layoutChoice();
    }

    private void layoutChoice() {
        // The server value is only the fallback; a string stored locally under the same key takes
        // precedence. Any value other than "customer" selects the store-call layout, and a null
        // result would throw on equals.
        String defaultCallerOverride = (String) ServerConfig.getSharedInstance().getValueForKey
                ("user_interface.order.largeOrder.defaultCaller");
        String defaultCallerChoice = LocalDataManager.getSharedInstance().getString
                ("user_interface.order.largeOrder.defaultCaller", defaultCallerOverride);
        if (defaultCallerChoice.equals("customer")) {
            displayUserCallUI();
            mUserWillCall = true;
        } else {
            displayStoreCallUI();
            mUserWillCall = false;
        }
    }

    /**
     * Store-call layout: hides the order number and quote header, shows the store message
     * containing the customer's mobile number, and labels the button with the okay text.
     */
    private void displayStoreCallUI() {
        mSave.setText(R.string.okay);
        mDisplayOrderNumber.setVisibility(View.GONE);
        mOrderConfirmLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mcd_grey_bg));
        mDisplayOrderNumber.setVisibility(View.GONE);
        mOrderQuoteHeader.setVisibility(View.GONE);
        mStoreCallMsg.setVisibility(View.VISIBLE);
        mUserCallMsg.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.order_large_store_call_title, mUserName));
        mStoreCallMsg.setText(getString(R.string.order_large_store_call_subtitle, mUserPhoneNumber));
    }

    /**
     * Customer-call layout: shows the display order number under the quote header and a message
     * containing the configured large-order phone number, and labels the button as a call.
     */
    private void displayUserCallUI() {
        mSave.setText(R.string.call);
        mOrderConfirmLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mcd_grey_bg));
        mTitle.setText(getString(R.string.order_large_user_call_title, mUserName));
        mDisplayOrderNumber.setVisibility(View.VISIBLE);
        mOrderQuoteHeader.setVisibility(View.VISIBLE);
        mDisplayOrderNumber.setText(mDeliveryOrderResponse.getDisplayOrderNumber());
        mUserCallMsg.setVisibility(View.VISIBLE);
        mStoreCallMsg.setVisibility(View.GONE);
        // Kept as Object because it is only formatted into the string resource here; onClick casts
        // the same key to String.
        Object phoneNumber = ServerConfig.getSharedInstance().getValueForKey
                ("user_interface.order.largeOrder.phone");
        mUserCallMsg.setText(getString(R.string.order_large_user_call_subtitle, phoneNumber));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The save button's action follows the mUserWillCall value set in layoutChoice: dial the
        // configured number, or return to the home screen.
        if (v.getId() == R.id.save) {
            if (mUserWillCall) {
                String phoneNumber = (String) ServerConfig.getSharedInstance().getValueForKey
                        ("user_interface.order.largeOrder.phone");
                AppCoreUtils.makeCall(phoneNumber);
            } else {
                ((OrderDeliveryConfirmActivity) getActivity()).launchHomeScreenActivity();
            }
        } else if (v.getId() == R.id.order_details_link) {
            generateOrderDetails();
        }
        // Click tracking runs after the handling, for every clicked view, including ids that match
        // neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void generateOrderDetails() {
        // mDeliveryOrder comes from the constructor. When it is null, an error notification is
        // shown instead of the receipt.
        if (mDeliveryOrder != null) {
            launchOrderDetailsActivity();
        } else {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.reorder_receipt_unavailable, false, true);
        }
    }

    private void launchOrderDetailsActivity() {
        // Skipped when the fragment is detached and getActivity returns null.
        if (getActivity() != null) {
            Intent mOrderDetailsIntent = new Intent(getActivity(), OrderReceiptActivity.class);
            // The receipt screen gets the display order number plus flags marking that it was
            // opened from delivery confirmation and not from the home screen.
            mOrderDetailsIntent.putExtra("DELIVERY_ORDER_NUMBER", mDeliveryOrderResponse.getDisplayOrderNumber());
            mOrderDetailsIntent.putExtra("FROM_ORDER_DELIVERY_CONFIRMATION", true);
            mOrderDetailsIntent.putExtra("FROM_HOME_SCREEN", false);
            ((McDBaseActivity) getActivity()).launchActivityWithAnimation(mOrderDetailsIntent, 9321);
        }
    }
}
