/*
 * Shows a pickup summary for an order opened from the order history, with optional pull-to-refresh
 * status polling. onViewCreated resolves the "CUSTOMER_ORDER" id through DataPassUtils into a
 * RecentOrderStatus and hands it to PickupSummaryFromAllOrdersAdapter. Refresh is only enabled for
 * a delayed order that still has no order number. Each pull, and each successful cancel result,
 * calls fetchPickupStatus. That method asks CheckInHelper.pickupTrackOrder for the latest order,
 * replaces the shared status and mCustomerOrder fields, and refreshes the adapter. It disables
 * refresh once a number appears. onDestroyView tells the adapter to cancel its timeout.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.adapter.PickupSummaryFromAllOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.CustomerOrder;

public class PostCheckOutFromAllOrdersFragment extends McDBaseFragment {

    private PickupSummaryFromAllOrdersAdapter orderPickupSummaryAdapter;

    private OrderPostCheckOutActivity mActivity;

    private RecyclerView mRecyclerView;

    /**
     * Read from "FROM_RESERVATION_PICKUP", false when absent. It is only passed to the adapter at
     * construction.
     */
    private boolean reservation;

    /**
     * Replaced on every successful track response, so it always reflects the latest fetched order.
     * It may be null if the argument lookup found nothing.
     */
    private RecentOrderStatus status;

    /**
     * Taken from status. The refresh rule and fetchPickupStatus both read it, and the track
     * callback overwrites it.
     */
    private CustomerOrder mCustomerOrder;

    private SwipeRefreshLayout mRefresher;

    /**
     * Only registered for a delayed order without an order number. Otherwise the refresher is
     * disabled and this never fires.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchPickupStatus();
                }
            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OrderPostCheckOutActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        ((BaseActivity) getActivity()).showToolBarTitle(getString(R.string.check_order_details));
        return inflater.inflate(R.layout.fragment_pickup_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresher = view.findViewById(R.id.refresh);
        mRecyclerView = view.findViewById(R.id.pickup_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int orderId = bundle.getInt("CUSTOMER_ORDER", -1);
            // When the key is absent, -1 is still passed to getData. A null result leaves status
            // null.
            status = (RecentOrderStatus) DataPassUtils.getInstance().getData(orderId);
            reservation = bundle.getBoolean("FROM_RESERVATION_PICKUP", false);
        }
        // The adapter is created even when status is null, so the list always has an adapter
        // attached.
        orderPickupSummaryAdapter = new PickupSummaryFromAllOrdersAdapter(mActivity, status, reservation);
        mRecyclerView.setAdapter(orderPickupSummaryAdapter);
        if (status != null) {
            mCustomerOrder = status.getCustomerOrder();
        }
        // Example: a delayed order with an empty order number keeps pull-to-refresh active. The
        // same order once it has a number, or any non-delayed order, gets refresh disabled.
        if (mCustomerOrder != null && TextUtils.isEmpty(mCustomerOrder.getOrderNumber()) && mCustomerOrder.isDelayedOrder()) {
            // Clears any spinner so refresh starts idle until the user pulls.
            mRefresher.setRefreshing(false);
            mRefresher.setOnRefreshListener(mRefreshListener);
        } else {
            mRefresher.setEnabled(false);
        }
    }

    private void fetchPickupStatus() {
        // When offline, the spinner is stopped and the standard network dialog is shown instead of
        // a request.
        if (AppCoreUtils.isNetworkAvailable()) {
            // Without an order id there is nothing to track, so only the spinner is stopped.
            if (mCustomerOrder != null && !TextUtils.isEmpty(mCustomerOrder.getOrderId())) {
                CheckInHelper.pickupTrackOrder(mCustomerOrder.getOrderId(), new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        handleTrackResult((CustomerOrder) o, asyncToken, e);
                    }

                    // The parameter shadows the field, so the field is written through the
                    // qualified this below.
                    public void handleTrackResult(CustomerOrder mCustomerOrder, AsyncToken token, AsyncException asyncException) {
                        // The spinner stops whether or not the call failed. On error, status and
                        // the adapter keep their previous data.
                        mRefresher.setRefreshing(false);
                        if (asyncException == null) {
                            PostCheckOutFromAllOrdersFragment.this.mCustomerOrder = mCustomerOrder;
                            // The fetched order is wrapped in a fresh RecentOrderStatus and pushed
                            // into the existing adapter rather than building a new one.
                            PostCheckOutFromAllOrdersFragment.this.status = new RecentOrderStatus(PostCheckOutFromAllOrdersFragment.this.mCustomerOrder);
                            orderPickupSummaryAdapter.refresh(status);
                            // Once an order number exists, further refreshing is switched off,
                            // which ends the polling.
                            if (PostCheckOutFromAllOrdersFragment.this.mCustomerOrder != null
                                    && !TextUtils.isEmpty(PostCheckOutFromAllOrdersFragment.this.mCustomerOrder.getOrderNumber())) {
                                mRefresher.setEnabled(false);
                            }
                        }
                    }
                });
            } else {
                mRefresher.setRefreshing(false);
            }
        } else {
            mRefresher.setRefreshing(false);
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
        }
    }

    /**
     * Public hook for the host activity. It marks the invoice as in progress and redraws, and does
     * nothing if the view was never created.
     */
    public void refreshUI() {
        if (null != orderPickupSummaryAdapter) {
            orderPickupSummaryAdapter.setInvoiceStatusInProgress();
            orderPickupSummaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the cancel-order request triggers a status re-fetch. A cancelled
        // or other request is ignored.
        if (requestCode == AppCoreConstants.CANCEL_ORDER_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            fetchPickupStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != orderPickupSummaryAdapter) {
            // Asks the adapter to cancel its timeout when the view goes away. The null check
            // covers a view that was never fully created.
            orderPickupSummaryAdapter.cancelTimeout();
        }
    }
}
