/*
 * Shows a list of cancellation reason strings in a RecyclerView, one text row per string, and
 * reports taps on a row. Each bind sets the row text and a click handler. A click hands the reason
 * at the row's current adapter position to the listener given to the constructor, then records the
 * click with the analytics helper.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CancelOrderReasonsAdapter extends RecyclerView.Adapter<CancelOrderReasonsAdapter.CancelOrderReasonVH> {

    /**
     * Callback for a tapped reason; it receives the reason string itself, not its index.
     */
    public interface OnCancelReasonClickListener {
        void onCancelReasonClicked(String item);
    }

    private List<String> mData;
    private LayoutInflater mLayoutInflater;
    private OnCancelReasonClickListener mListener;

    public CancelOrderReasonsAdapter(Activity activity,
            List<String> data, OnCancelReasonClickListener listener) {
        this.mLayoutInflater = activity.getLayoutInflater();
        this.mData = data;
        this.mListener = listener;
    }

    @Override
    public CancelOrderReasonVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.layout_cancel_order_reason_item,
                parent, false);
        return new CancelOrderReasonVH(v);
    }

    @Override
    public void onBindViewHolder(final CancelOrderReasonVH holder, int position) {
        String cancelOrderReason = mData.get(position);
        holder.reasonText.setText(cancelOrderReason);
        // A new click listener is set on every bind, replacing the one left from the row's
        // previous item when the holder is recycled.
        holder.reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener the click is still recorded by the analytics helper below.
                if (mListener != null) {
                    // Looks up the reason by the holder's position at click time rather than the
                    // bound position, so the text sent matches the row as it now stands.
                    mListener.onCancelReasonClicked(mData.get(holder.getAdapterPosition()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class CancelOrderReasonVH extends RecyclerView.ViewHolder {
        McDTextView reasonText;

        CancelOrderReasonVH(View itemView) {
            super(itemView);

            reasonText = (McDTextView) itemView.findViewById(R.id.cancel_order_reason);
        }
    }
}
