/*
 * Offers eat-in and take-out buttons for the store passed in "SAVED_PICKUP_STORE" and hands each
 * choice to OrderPODInsidePresenter. The presenter calls back through the OrderPODInsideView
 * methods to open the next screen. For a cashless lobby check-in the sale type is kept, a CVV may
 * be asked for first, and the answer goes to CheckInFlowHelper with the "from key" flow. An
 * activity indicator covers the check-in request until its answer arrives.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.presenter.OrderPODInsidePresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.CheckInValidationEngine;
import com.ralnotra.mcdcoreapp.order.view.OrderPODInsideView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * The point-of-distribution step inside the store: eat in or take out, routed by OrderPODInsidePresenter
 * (bag fee, table service, CVV or the lobby check-in, whose answer opens the lobby's completed screen).
 */
public class OrderPODInsideFragment extends OrderLinesFragment implements OrderPODInsideView {

    /**
     * Created with the fragment itself, so it exists before onViewCreated has read the store and
     * the flow.
     */
    private final OrderPODInsidePresenter mPresenter = new OrderPODInsidePresenter(this, new CheckInValidationEngine());
    private Store mPodStore;
    /**
     * The flow this screen was reached from, read from "from key" (0 when absent). It is passed on
     * to the inside-options screen and to the handling of the check-in answer.
     */
    private int mFromKey;
    /**
     * Null until the presenter asks for a cashless lobby check-in, and onActivityResult ignores
     * the CVV result while it is null.
     */
    private Order.QRCodeSaleType mSaleType;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mPodStore = (Store) args.getSerializable("SAVED_PICKUP_STORE");
        mFromKey = args.getInt("from key", 0);
        // When "ORDER_NUMBER_PASS" is given, it is shown as the check-in code above the buttons.
        if (args.getString("ORDER_NUMBER_PASS") != null) {
            addLine(getString(R.string.order_check_in_code, args.getString("ORDER_NUMBER_PASS")));
        }
        addButton(getString(R.string.order_pod_eat_in), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.handleEatInFlow(mPodStore);
            }
        });
        addButton(getString(R.string.order_pod_take_out), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Take-out runs the bag flow with the shared server config and marks it as the
                // inside flow.
                mPresenter.handleBagItUpFlow(ServerConfig.getSharedInstance(), mPodStore, AppCoreConstants.CheckinFlow.INSIDE_FLOW);
            }
        });
    }

    @Override
    public void launchInsideOptionsScreen(String orderType, Store store) {
        CheckInFlowHelper.launchInsideOptionsScreen((BaseActivity) getActivity(), store, orderType, mFromKey);
    }

    @Override
    public void launchBagFeeQuantityScreen(Store store, int orderFlow, int minBagQuantity, int maxBagQuantity) {
        BagFeeQuantitySelectionFragment fragment = new BagFeeQuantitySelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SAVED_PICKUP_STORE", store);
        bundle.putInt("from key", orderFlow);
        // The bag quantity screen gets its lower and upper bounds under these keys, together with
        // the store and the flow.
        bundle.putInt("user_interface.order.bagFee.minBagQuantity", minBagQuantity);
        bundle.putInt("user_interface.order.bagFee.maxBagQuantity", maxBagQuantity);
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).replaceFragment(fragment, BagFeeQuantitySelectionFragment.class.getSimpleName(),
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void launchBagFeeScreen(Store store, int orderFlow) {
        CheckInFlowHelper.launchBagFeeScreen((McDBaseActivity) getActivity(), store, orderFlow);
    }

    /**
     * onActivityResult waits for this same request code before checking in.
     */
    @Override
    public void proceedToCvv() {
        ((McDBaseActivity) getActivity()).proceedToCvv(null, BagFeeSelectionFragment.REQ_CODE, null);
    }

    @Override
    public void proceedToCashlessCheckInLobby(Order.QRCodeSaleType saleType) {
        mSaleType = saleType;
        // No CVV is sent when the presenter routes straight here.
        checkInLobby(null);
    }

    /** After the CVV is given, the lobby check-in is made with it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request, after a sale type was stored, leads to the check-in,
        // and the returned string extra is passed in as the CVV.
        if (requestCode == BagFeeSelectionFragment.REQ_CODE && resultCode == Activity.RESULT_OK && mSaleType != null) {
            checkInLobby(data.getStringExtra("phone"));
        }
    }

    private void checkInLobby(String cvv) {
        AppDialogUtils.startActivityIndicator(getActivity(), "cashLessCheckInLobby");
        CheckInFlowHelper.cashLessCheckInLobby(mPodStore, cvv, mSaleType, new CheckInFlowHelper.ResponseListener() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                // The answer can arrive after the screen is gone, and then nothing is done,
                // including stopping the indicator.
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    CheckInFlowHelper.ExtraData extraData = new CheckInFlowHelper.ExtraData();
                    extraData.setSaleType(mSaleType);
                    // The answer is handled with the stored sale type and with price changes taken
                    // into account, under the same request code and flow.
                    extraData.setShouldConsiderPriceChange(true);
                    CheckInFlowHelper.handleCheckedOutOrderResponse((McDBaseActivity) getActivity(), response, exception, extraData,
                            BagFeeSelectionFragment.REQ_CODE, mFromKey);
                }
            }
        });
    }
}
