/*
 * Feeds a RecyclerView with a title banner at position 0 and one row per recent order after it, so
 * order i is shown at adapter position i + 1. The banner reads "recent orders", or in feedback
 * mode reads a "select an order" prompt with horizontal margins. Each order row shows a title
 * built from its default product and order items, plus a submitted-time line that gains a check-in
 * time when one is stored locally. Clicking a row reports its list index and formatted order time
 * to the listener.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.model.RecentOrder;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.BagFeeUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RecentOrdersAdapter extends RecyclerView.Adapter<RecentOrdersAdapter.MainViewHolder> {

    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_BANNER = 1;
    private static final String ERROR_MESSAGE = "Unknown layout type.";
    private List<RecentOrder> mRecentOrders;
    /**
     * Chooses the banner's title and layout margins; it is fixed at construction.
     */
    private boolean isFromFeedback = false;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position, String checkInTime);
    }

    /**
     * Must be set before an order row with a customer order is clicked, because the click handler
     * calls it directly.
     */
    private OnItemClickListener itemClickListener;

    public RecentOrdersAdapter(List<RecentOrder> mRecentOrders, Context mContext,
                               boolean isFromFeedback) {
        this.mRecentOrders = mRecentOrders;
        this.mContext = mContext;
        this.isFromFeedback = isFromFeedback;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(McDonalds.getContext());
        switch (viewType) {
            case ITEM_DEFAULT:
                View productView = inflater.inflate(R.layout.item_recent_order, parent, false);
                holder = new OrderViewHolder(productView);
                break;

            case ITEM_BANNER:
                View bannerView = inflater.inflate(R.layout.order_plp_banner_item, parent, false);
                holder = new BannerViewHolder(bannerView, mContext, isFromFeedback);
                break;

            default:
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecentOrdersAdapter.MainViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_DEFAULT) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // Subtracts the banner slot; the banner itself needs no binding.
            RecentOrder recentOrder = mRecentOrders.get(position - 1);
            setRecentOrderView(recentOrder, viewHolder.titleText, viewHolder.detailsText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_BANNER : ITEM_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the banner, so an empty order list still shows it.
        return mRecentOrders.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class OrderViewHolder extends MainViewHolder {
        McDTextView titleText;
        McDTextView detailsText;

        OrderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.order_title);
            detailsText = itemView.findViewById(R.id.order_details);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Removes the banner slot to get the order's list index; rows without a
                    // customer order report no click.
                    int position = OrderViewHolder.this.getAdapterPosition() - 1;
                    CustomerOrder customerOrder = mRecentOrders.get(position).getCustomerOrder();
                    if (customerOrder != null) {
                        itemClickListener.onItemClick(position, DateUtil
                                .getFormattedTimeForOrders(customerOrder.getName()));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private static class BannerViewHolder extends MainViewHolder {
        BannerViewHolder(View itemView, Context context, boolean isFromFeedback) {
            super(itemView);
            // Feedback mode replaces the banner's layout params with full width, wrapped height
            // and the default margin on the left and right only.
            if (isFromFeedback) {
                LinearLayout bannerLayout = itemView.findViewById(R.id.order_plp_banner_layout);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.mcd_default_margin),
                        0,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.mcd_default_margin), 0);
                bannerLayout.setLayoutParams(params);
                McDTextView titleView = itemView.findViewById(R.id.subcategory_title_tv);
                titleView.setText(R.string.feedback_select_order);
            } else {
                McDTextView title = itemView.findViewById(R.id.subcategory_title_tv);
                title.setText(R.string.account_recent_orders);
            }
        }
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {

        MainViewHolder(View view) {
            super(view);
        }
    }

    private void setRecentOrderView(RecentOrder order, McDTextView title, McDTextView details) {
        CustomerOrder customerOrder = order.getCustomerOrder();
        Product profile = order.getDefaultProduct();
        // Rows with no order or no default product have their text cleared, so a recycled view
        // does not keep its previous text.
        if (customerOrder != null && profile != null) {
            List<CustomerOrderProduct> products = customerOrder.getProducts();

            // The product list goes through BagFeeUtils with the server config before it is used
            // for the title.
            BagFeeUtils.removeBagOrNoBagFromCustomerOrderProduct(products, ServerConfig.getSharedInstance());

            title.setText(OrderHelper.getOrderDisplayTitle(profile.getLongName(),
                    products, mContext));
            String submitted = mContext.getString(R.string.order_submitted,
                    DateUtil.getFormattedTimeForOrders(customerOrder.getName()));

            // The check-in time is stored locally under the order's recent-order id as a string
            // key, so id 42 is looked up as "42"; when nothing is stored, only the submitted time
            // is shown.
            String checkIn =
                    LocalDataManager
                            .getSharedInstance()
                            .getString(String.valueOf(customerOrder
                                    .getRecentOrderId()), null);
            if (checkIn != null) {
                submitted += mContext
                        .getString(R.string.order_submitted_at, checkIn);
            }
            details.setText(submitted);
        } else {
            title.setText("");
            details.setText("");
        }
    }
}
