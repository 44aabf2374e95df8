package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.sdk.modules.models.PaymentMethod;

/**
 * The receipt of a past delivery order in the order history, with its delivery status.
 */
public class ReceiptFromAllOrdersAdapter extends OrderSummaryLinesAdapter {

    public ReceiptFromAllOrdersAdapter(Context context, Fragment fragment, String[] info,
                                       PaymentMethod.PaymentMode paymentMode, RecentOrderStatus status) {
        super(context, status);
    }
}
