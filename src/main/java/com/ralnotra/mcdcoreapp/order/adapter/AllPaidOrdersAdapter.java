/*
 * Binds paid orders into list rows. Each row gets a title and date, a status text, a summary of
 * the order's top-level products, a price and an action button. onBindViewHolder filters the
 * products and calls addProductView, which rebuilds the summary and sets the shared isPrepaidPrice
 * field. Only after that call does onBindViewHolder read the field to show the price less the
 * prepaid offer. Pickup status comes from pickupStatus and delivery status from
 * getDeliveryStatusString. Clicks either go to the presenter (re-order, details) or launch
 * CancelOrderActivity, and setData replaces the list without notifying the RecyclerView itself.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.CancelOrderActivity;
import com.ralnotra.mcdcoreapp.order.model.AllOrderData;
import com.ralnotra.mcdcoreapp.order.presenter.AllOrdersPresenter;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.ExtendedDataOrderPayments;
import com.ralnotra.sdk.modules.models.ExtendedDataPromoInfo;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllPaidOrdersAdapter extends RecyclerView.Adapter<AllPaidOrdersAdapter.AllOrdersVH> {

    private LayoutInflater mLayoutInflater;
    private BaseActivity mActivity;
    private AllOrdersPresenter mPresenter;
    private List<AllOrderData> mData;
    /**
     * Shared across every row, not kept per order: each addProductView call sets it for the row
     * being bound.
     */
    double isPrepaidPrice = 0.0;

    /**
     * Keeps the caller's list reference as given. The click handlers below read it again at the
     * holder's current adapter position.
     */
    public AllPaidOrdersAdapter(BaseActivity activity, AllOrdersPresenter presenter, List<AllOrderData> data) {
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

        boolean isDelivery = orderData.isDelivery();

        // Creation time is the default. A delivery order uses its completed time when that is
        // non-empty, otherwise its estimated delivery time.
        String title = orderData.getCreationTime();

        if (isDelivery) {

            if(orderData.getCompletedTime() != null && !orderData.getCompletedTime().isEmpty()) {
                title = orderData.getCompletedTime();
            } else {

                title = orderData.getEstimatedDeliveryTime();
            }
        }
        // Delivery rows show the time as the title and hide the date view. Pickup rows show the
        // store name and put the creation time in the date view.
        holder.titleView.setText(isDelivery ? title : orderData.getStoreName());
        if(!isDelivery) {
            holder.dateView.setVisibility(View.VISIBLE);

            String dateString = title;

            // An empty string is shown as is. If parsing fails, the exception is logged and the
            // raw string stays, so only text in the dotted pattern gets reformatted.
            if(!dateString.equals("")) {
                try {
                    // Rewrites the yyyy.MM.dd HH:mm form into yyyy/MM/dd HH:mm. Only the
                    // separators change.
                    Date date = DateUtils.parseFromFormat(dateString, "yyyy.MM.dd HH:mm", false);
                    dateString = DateUtils.formatDate(date, "yyyy/MM/dd HH:mm");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            holder.dateView.setText(dateString);
        }else{
            holder.dateView.setVisibility(View.INVISIBLE);
        }
        holder.statusView.setTextColor(Color.parseColor("#333333"));
        // Computed for every row but only shown for pickup orders. Delivery orders map their
        // numeric status instead.
        int status = pickupStatus(orderData);

        holder.statusView.setText(orderData.isDelivery() ? getDeliveryStatusString(orderData.getOrderStatus()) : status);

        // filterOrderProduct drops child items, so quantities and the summary count only top-level
        // products.
        final List<ExtendedRecentOrderProduct> productList = filterOrderProduct(orderData.getRecentOrderProducts());
        this.addProductView(productList, false, holder);

        // With four or more products, the collapsed summary shows three and a total line offers
        // the rest. Example: quantities 2, 1, 1, 3 show the first three items and a total of 7.
        if (!ListUtils.isEmpty(productList) && productList.size() > 3){

            holder.totalLayout.setVisibility(View.VISIBLE);
            holder.productTotalView.setText(mActivity.getString(R.string.order_total, String.valueOf(getTotal(productList))));

            holder.productTotalView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Hides the total line, then redraws the summary with flag true so every
                    // product is listed. addProductView resets isPrepaidPrice to the same value,
                    // because it scans the same list.
                    holder.totalLayout.setVisibility(View.GONE);
                    addProductView(productList, true, holder);
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("ddxq_yc");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.totalLayout.setVisibility(View.GONE);

        }

        holder.priceView.setText(SubZeroAndDotUtils.subZeroAndDot("" + orderData.getOrderPrice()));
        // isPrepaidPrice is set by addProductView just above from the order's prepaid offer, so
        // this check must come after that call. Example: 35.5 - 12.0 = 23.5. Rounding to 1e-4
        // removes float noise such as 23.499999999.
        if(isPrepaidPrice != 0.0){
            // Show the price without the prepaid offer amount, rounded to four decimals
            String orderPrice = PriceUtil.numberFormat(String.valueOf((Math.round(( orderData.getOrderPrice() - isPrepaidPrice)* 10000.0 )/10000.0)));
            holder.priceView.setText(orderPrice);
        }
        // The cancel label only shows for delivery orders with status 3 or lower. Every other
        // order gets order-again, and status 6 hides the button entirely.
        int contextId = orderData.getOrderStatus()<=3 && orderData.isDelivery()? R.string.cancel_order_label : R.string.all_orders_order_again_label;

        holder.contextButton.setText(contextId);
        holder.contextButton.setTag(orderData);
        holder.contextButton.setVisibility(orderData.getOrderStatus()==6?View.GONE:View.VISIBLE);
        holder.contextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The order is read from the tag set at the latest bind, so a recycled holder acts
                // on the order it currently shows.
                AllOrderData orderData = (AllOrderData) v.getTag();

                // This uses the same test as the label choice, so the action always matches the
                // text shown.
                if(orderData.getOrderStatus()<=3 && orderData.isDelivery()){
                    Intent intent = new Intent(mActivity, CancelOrderActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cancel_order_number", orderData.getCustomerOrder().getOrderNumber());
                    b.putBoolean("cancel_order_delivery", orderData.isDelivery());
                    intent.putExtras(b);
                    // CANCEL_ORDER_REQUEST_CODE identifies the cancel result when it returns to the
                    // activity.
                    mActivity.launchActivityWithTopBottomAnimation(intent, AppCoreConstants.CANCEL_ORDER_REQUEST_CODE);
                    mPresenter.trackClickOnOrderAgain(orderData);
                }else {
                    if (AppCoreUtils.isNetworkAvailable()) {
                        // Re-order needs the network. Otherwise the standard network dialog is
                        // shown instead.
                        mPresenter.orderAgain(mData.get(holder.getAdapterPosition()));
                    }else {
                        AppDialogUtils.showStardardNetWorkDialog(mActivity);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    // The range check skips a tap while the row has no valid position, such as
                    // NO_POSITION (-1) during removal.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mData.size()) {
                        mPresenter.showPaidOrderDetails(mData.get(pos));
                    }
                }else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sums quantities rather than counting products. Example: quantities 2, 1 and 3 give 6.
     */
    private int getTotal(List<ExtendedRecentOrderProduct> productList) {
        int count = 0;
        for (ExtendedRecentOrderProduct product : productList) {
            count += product.getQuantity();
        }
        return count;
    }

    /**
     * For delayed orders, a revert on the first payment means cancelled, and a missing order
     * number means waiting. Every other case is completed once 15 minutes have passed since pickup
     * time, otherwise catering.
     */
    private int pickupStatus(AllOrderData orderData) {

        if (orderData.isDelayedOrder()) {
            List<ExtendedDataOrderPayments> extendedDataOrderPayments = orderData.getOrderPayments();
            if (!ListUtils.isEmpty(extendedDataOrderPayments)
                    && extendedDataOrderPayments.get(0).getRevertDetails() != null) {
                return R.string.home_page_delivery_status_cancelled;
            }
            if (TextUtils.isEmpty(orderData.getOrderNumber())) {
                return R.string.pickup_waiting;
            }
        }

        return getPickupStatus(orderData)?R.string.pickup_completed:R.string.pickup_catering;
    }

    /**
     * Uses the requested pickup time for delayed orders and the creation time otherwise. Example:
     * pickup at 12:00 with now at 12:14 gives 14 minutes, so false; at 12:15 it gives true. A
     * parse failure gives false.
     */
    private boolean getPickupStatus(AllOrderData data) {
        String pickupTime = data.isDelayedOrder()?data.getRequestedPickupTime():data.getCreationTime();
        try {
            Date date = DateUtils.parseFromFormat(pickupTime, "yyyy.MM.dd HH:mm", false);
            Calendar calendar = Calendar.getInstance();
            long mectime = calendar.getTimeInMillis();
            long pickuptime = date.getTime();
            // Gives 15 minutes as 900000 ms, compared against the elapsed milliseconds.
            long minutes = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
            long Difference = mectime-pickuptime;

            if( Difference >= minutes) {
                return true;
            }else {
                return false;
            }
        }catch (ParseException e){
            return false;
        }
    }

    /**
     * Keeps only products whose parent id is -1 or 0, in their original order. An empty input
     * gives an empty list; the input must not be null, since it is iterated directly.
     */
    private List<ExtendedRecentOrderProduct> filterOrderProduct(List<ExtendedRecentOrderProduct> list) {
        List<ExtendedRecentOrderProduct> filteredList = new ArrayList<>();

        for (ExtendedRecentOrderProduct product : list) {

            if (product.getParentId() == -1 || product.getParentId() == 0) {
                filteredList.add(product);

            }
        }


        return filteredList;
    }

    /**
     * Only swaps the reference. A redraw needs a separate notify call on the adapter.
     */
    public void setData(List<AllOrderData> data) {
        mData = data;
    }


    /**
     * With flag false, only the first three products get views; with flag true, all of them do.
     * The whole list is still scanned for a prepaid offer. An empty list leaves summaryLayout and
     * its old views untouched.
     */
    private void addProductView(List<ExtendedRecentOrderProduct> productList,boolean flag,AllOrdersVH holder) {

        isPrepaidPrice = 0.0;
        if (!ListUtils.isEmpty(productList)) {
            holder.summaryLayout.removeAllViews();
            int index = 0;

            for (ExtendedRecentOrderProduct product : productList) {
                index++;

                // Every product is checked, rendered or not, so a prepaid offer anywhere in the
                // order gives the discount subtracted from the price.
                if(isOffer(product) && product.isPrepaid()){
                    // Assigns rather than adds, so with several prepaid offers the last one in the
                    // list decides the amount.
                    isPrepaidPrice = product.getAccumulatedTotal();
                }

                // index starts counting at 1, so this skips the fourth product onward when
                // collapsed.
                if (index > 3 && !flag) {
                    continue;
                }


                LinearLayout productLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.order_summary_item, holder.summaryLayout, false);

                McDTextView prodNameTextView = productLayout.findViewById(R.id.product_name);

                McDTextView productQtyView = productLayout.findViewById(R.id.product_qty);

                LinearLayout qty_layout = productLayout.findViewById(R.id.order_item_qty);

                List<ExtendedDataPromoInfo> promoInfos = product.getPromos();

                // An item with promos shows the first promo's Chinese name in place of the product
                // name.
                if(!ListUtils.isEmpty(promoInfos)) {
                    prodNameTextView.setText(promoInfos.get(0).getZhName());
                }else {
                    prodNameTextView.setText(product.getProductName());
                }

                int qty  = product.getQuantity();
                // Each item view is newly inflated, so a quantity of 1 keeps the layout's own
                // visibility for the quantity area.
                if(qty > 1) {
                    qty_layout.setVisibility(View.VISIBLE);
                    productQtyView.setText(String.valueOf(qty));
                }

                holder.summaryLayout.addView(productLayout);

            }

        }
    }



    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return ListUtils.isEmpty(mData) ? 0 : mData.size();
    }

    /**
     * Maps codes: 0 new, 1 received, 2 in progress, 3 delivering, 4 complete, 5 cancelled, 6
     * cancellation pending. Because the tests use <=, a negative code such as -1 maps to received.
     * Any code above 6 keeps the default, new.
     */
    static int getDeliveryStatusString(int status) {
        int statusHomeDelivery =  R.string.home_page_delivery_status_new;
        if(status == 0){
            statusHomeDelivery = R.string.home_page_delivery_status_new;
        }else if(status <= 1){
            statusHomeDelivery = R.string.home_page_delivery_status_received;
        }else if(status <= 2){
            statusHomeDelivery = R.string.home_page_delivery_status_in_progress;
        }else if(status <= 3){
            statusHomeDelivery = R.string.home_page_delivery_status_delivering;
        }else if(status <= 4){
            statusHomeDelivery = R.string.home_page_delivery_status_complete;
        }else if(status == 5){
            statusHomeDelivery = R.string.home_page_delivery_status_cancelled;
        }else if(status == 6){
            statusHomeDelivery = R.string.home_page_delivery_status_cancellation_pending;
        }
        return statusHomeDelivery;
    }


    /**
     * Looks up every row view once per holder so binding does no searches.
     */
    class AllOrdersVH extends RecyclerView.ViewHolder {

        McDTextView titleView;
        McDTextView statusView;
        McDTextView priceView;
        McDTextView dateView;
        McDTextView contextButton;

        LinearLayout summaryLayout;

        LinearLayout rootLayout;
        LinearLayout totalLayout;
        McDTextView productTotalView;


        AllOrdersVH(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.order_title);
            statusView = itemView.findViewById(R.id.order_status);
            priceView = itemView.findViewById(R.id.order_price);
            dateView = itemView.findViewById(R.id.order_date);
            contextButton = itemView.findViewById(R.id.order_ctx_btn);
            summaryLayout = itemView.findViewById(R.id.order_summary);
            rootLayout = itemView.findViewById(R.id.order_root);
            totalLayout = itemView.findViewById(R.id.layout_order_total);
            productTotalView = itemView.findViewById(R.id.order_product_total);
        }
    }

    /**
     * True only for a non-null product whose promo list is non-null and non-empty.
     */
    boolean isOffer(ExtendedRecentOrderProduct product) {
        if (product !=  null && product.getPromos() != null && !product.getPromos().isEmpty()) {
            return true;
        }
        return false;
    }
}
