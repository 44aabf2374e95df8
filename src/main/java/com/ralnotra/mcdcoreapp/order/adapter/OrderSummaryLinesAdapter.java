/*
 * Turns a RecentOrderStatus into a flat list of strings and shows one per row. buildLines rebuilds
 * that list from scratch on every change of status, delivery response or invoice flag. It takes,
 * in order, the order number, store, any subclass lines from mOrderLines, products, total,
 * delivery status and invoice note. setStatus and setInvoiceStatusInProgress rebuild without
 * notifying the RecyclerView, while refreshStatus also calls notifyDataSetChanged.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * A past order as lines of text: its number, store, products with quantities, total, delivery status
 * and invoice state. The base of the receipt and pickup summary lists of the order history.
 */
abstract class OrderSummaryLinesAdapter extends RecyclerView.Adapter<OrderSummaryLinesAdapter.LineHolder> {

    protected final Context mContext;
    protected RecentOrderStatus mStatus;
    private DeliveryStatusResponse mDeliveryStatus;
    private boolean mInvoiceInProgress;
    private final List<String> mLines = new ArrayList<>();
    /** A subclass's own lines, after the store (a receipt's delivery address and payment). */
    final List<String> mOrderLines = new ArrayList<>();

    OrderSummaryLinesAdapter(Context context, RecentOrderStatus status) {
        mContext = context;
        mStatus = status;
        // The delivery status is taken from the given RecentOrderStatus. refreshStatus later
        // replaces mStatus but keeps this value.
        mDeliveryStatus = status == null ? null : status.getDeliveryResponse();
        // This first build runs before any subclass constructor body, so mOrderLines is still
        // empty. A subclass that fills it must call buildLines again.
        buildLines();
    }

    void buildLines() {
        mLines.clear();
        CustomerOrder order = mStatus == null ? null : mStatus.getCustomerOrder();
        // A missing status or order leaves the list empty, so the RecyclerView shows no rows.
        if (order == null) {
            return;
        }
        if (!TextUtils.isEmpty(order.getOrderNumber())) {
            mLines.add(mContext.getString(R.string.order_summary_number, order.getOrderNumber()));
        }
        if (!TextUtils.isEmpty(order.getStoreAddress())) {
            mLines.add(mContext.getString(R.string.order_summary_store, order.getStoreAddress()));
        }
        mLines.addAll(mOrderLines);
        // the order's lines with their names: the extended data's products (the order's own products hold codes only)
        if (order.getExtendedData() != null && order.getExtendedData().getExtendedRecentOrderProducts() != null) {
            for (ExtendedRecentOrderProduct product : order.getExtendedData().getExtendedRecentOrderProducts()) {
                mLines.add(mContext.getString(R.string.order_summary_product, product.getQuantity(),
                        product.getProductName()));
            }
        }
        if (order.getExtendedData() != null) {
            // The gross total is turned into text first because subZeroAndDot takes a String.
            mLines.add(mContext.getString(R.string.order_summary_total, SubZeroAndDotUtils.subZeroAndDot("" + order.getExtendedData().getGrossTotal())));
        }
        if (mDeliveryStatus != null && mDeliveryStatus.getStatus() != null) {
            mLines.add(mContext.getString(R.string.order_summary_status,
                    mContext.getString(AllPaidOrdersAdapter.getDeliveryStatusString(mDeliveryStatus.getStatus()))));
        }
        if (mInvoiceInProgress) {
            mLines.add(mContext.getString(R.string.order_summary_invoice_in_progress));
        }
    }

    public void setStatus(DeliveryStatusResponse response) {
        // Neither setter calls notifyDataSetChanged. The caller must do that, or use
        // refreshStatus, for the rows to change on screen.
        mDeliveryStatus = response;
        buildLines();
    }

    public void setInvoiceStatusInProgress() {
        // Nothing here resets the invoice flag, so the in-progress line stays through every later
        // rebuild.
        mInvoiceInProgress = true;
        buildLines();
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_summary_line, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        // Every row uses the same layout and shows the string at its index.
        holder.text.setText(mLines.get(position));
    }

    @Override
    public int getItemCount() {
        return mLines.size();
    }

    /** Nothing is counted down in these lines. */
    public void cancelTimeCount() {
    }

    void refreshStatus(RecentOrderStatus status) {
        mStatus = status;
        buildLines();
        notifyDataSetChanged();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LineHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.order_summary_line);
        }
    }
}
