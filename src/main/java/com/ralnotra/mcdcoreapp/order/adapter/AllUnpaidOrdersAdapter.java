/*
 * Binds saved, unpaid pickup orders into rows. Each row shows the first item name, a status text,
 * a price and a cancel button. A cancel tap asks the presenter to cancel when the network is up,
 * and a row tap asks it for details. The date and summary views are looked up but not set here.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.model.AllOrderData;
import com.ralnotra.mcdcoreapp.order.presenter.AllOrdersPresenter;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Locale;

public class AllUnpaidOrdersAdapter extends RecyclerView.Adapter<AllUnpaidOrdersAdapter.AllOrdersVH> {

    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    private AllOrdersPresenter mPresenter;
    private List<AllOrderData> mData;

    public AllUnpaidOrdersAdapter(Activity activity, AllOrdersPresenter presenter, List<AllOrderData> data) {
        mLayoutInflater = activity.getLayoutInflater();
        mActivity = activity;
        mPresenter = presenter;
        mData = data;
    }

    @Override
    public AllOrdersVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_all_orders_item, parent, false);
        return new AllOrdersVH(view);
    }

    @Override
    public void onBindViewHolder(final AllOrdersVH holder, int position) {
        final AllOrderData orderData = mData.get(position);

        holder.titleView.setText(orderData.getFirstItemName());
        // Unpaid rows are saved pick-up orders, whose status is their stage.
        holder.statusView.setText(getPickupStatusString(orderData.getOrderStatus()));

        // Locale.ENGLISH forces a dot decimal separator whatever the device locale. %f gives six
        // decimals, e.g. 23.5 becomes 23.500000 before subZeroAndDot.
        holder.priceView.setText(SubZeroAndDotUtils.subZeroAndDot(String.format(Locale.ENGLISH, "%f", orderData.getOrderPrice())));

        holder.contextButton.setText(R.string.cancel_order_label);

        holder.contextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    int pos = holder.getAdapterPosition();
                    // Skips the tap when the row has no adapter position, e.g. during removal, so
                    // mData.get never receives -1.
                    if (pos != RecyclerView.NO_POSITION) {
                        mPresenter.cancelOrder(mData.get(pos));
                    }
                }else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Unlike cancel, showing details makes no network check.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mPresenter.showUnpaidOrderDetails(mData.get(pos));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 0 maps to reach store, 1 to pending payment and 2 to preparing meal. Every other code,
     * negatives included, maps to go review.
     */
    private int getPickupStatusString(int status) {
        return status == 0 ? R.string.pickup_reach_store : status == 1 ? R.string.pickup_pending_payment
                : status == 2 ? R.string.saved_pickup_status_preparing_meal : R.string.saved_pickup_status_go_review;
    }



    @Override
    public int getItemCount() {
        // Assumes mData is non-null.
        return mData.size();
    }

    class AllOrdersVH extends RecyclerView.ViewHolder {

        McDTextView titleView;
        McDTextView statusView;
        McDTextView priceView;
        McDTextView dateView;
        McDTextView contextButton;

        /**
         * Bound to the same order_summary id as in the paid layout.
         */
        LinearLayout summaryLayout;
        LinearLayout rootLayout;

        AllOrdersVH(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.order_title);
            statusView = itemView.findViewById(R.id.order_status);
            priceView = itemView.findViewById(R.id.order_price);
            dateView = itemView.findViewById(R.id.order_date);
            contextButton = itemView.findViewById(R.id.order_ctx_btn);
            summaryLayout = itemView.findViewById(R.id.order_summary);
            rootLayout = itemView.findViewById(R.id.order_root);
        }
    }
}
