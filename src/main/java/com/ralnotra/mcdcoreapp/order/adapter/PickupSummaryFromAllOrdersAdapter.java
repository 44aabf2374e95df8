/*
 * Shows the shared order-summary lines with nothing of its own. refresh rebuilds and redraws them
 * through refreshStatus, and cancelTimeout calls the base's cancelTimeCount.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;

import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;

/**
 * The summary of a past pickup order (or reservation) in the order history.
 */
public class PickupSummaryFromAllOrdersAdapter extends OrderSummaryLinesAdapter {

    public PickupSummaryFromAllOrdersAdapter(Context context, RecentOrderStatus status, boolean reservation) {
        super(context, status);
    }

    public void refresh(RecentOrderStatus status) {
        refreshStatus(status);
    }

    public void cancelTimeout() {
        cancelTimeCount();
    }
}
