/*
 * Adds a delivery order's address, contact line and payment name to the shared summary lines, then
 * rebuilds them so these lines appear between the store and the products.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.sdk.modules.models.PaymentMethod;

/**
 * The receipt of a past delivery order in the order history, with its delivery status.
 */
public class ReceiptFromAllOrdersAdapter extends OrderSummaryLinesAdapter {

    public ReceiptFromAllOrdersAdapter(Context context, Fragment fragment, String[] info,
                                       PaymentMethod.PaymentMode paymentMode, RecentOrderStatus status) {
        super(context, status);
        // info: the order's delivery address by slot (city, street, house number, company, phone, department)
        String address = info[0] + info[1] + info[2];
        if (!TextUtils.isEmpty(address)) {
            mOrderLines.add(context.getString(R.string.order_summary_address, address));
        }
        // Slots 3 and 5 fill the name resource and slot 4 follows after a space. trim drops that
        // space when slot 4 is empty, and the line is kept unless everything trims away.
        String contact = (context.getString(R.string.delivery_name_gerder, info[3], info[5]) + " " + info[4]).trim();
        if (!contact.isEmpty()) {
            mOrderLines.add(contact);
        }
        mOrderLines.add(context.getString(R.string.order_summary_pay_with, context.getString(payName(paymentMode))));
        // Needed because the base constructor built the lines before mOrderLines was filled here.
        buildLines();
    }

    /** The payment's name, as the delivery receipt names it. */
    private static int payName(PaymentMethod.PaymentMode paymentMode) {
        switch (paymentMode) {
            case ThirdPart:
                return R.string.alipay;
            case WeChat:
                return R.string.use_wechat;
            case WeBank:
                return R.string.use_mc_wallet;
            // Every other mode is named as cash.
            default:
                return R.string.use_cash;
        }
    }
}
