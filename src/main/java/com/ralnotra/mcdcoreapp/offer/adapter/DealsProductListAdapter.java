/*
 * Renders one step of a deal's product choice. Adapter position 0 is a banner reading "step
 * current of total", and positions 1 to n show the products of an OrderOfferProductChoice, so
 * adapter position p maps to list index p - 1. The selection is held as a list index
 * (mSelectedPosition) together with the chosen OrderProduct. Binding sets them at first by
 * matching the offer's already selected option by name, and taps replace them later. A tap records
 * the choice, clears its customizations and calls the listener with a null view. It does not
 * rebind rows, so the tick moves only when the caller refreshes the list. The caller reads the
 * result through getSelectedOption.
 */
package com.ralnotra.mcdcoreapp.offer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class DealsProductListAdapter extends RecyclerView.Adapter<DealsProductListAdapter.MainViewHolder> {

    private Context mContext;
    /**
     * Taken from the choice at construction. Both the row count and every position-to-index
     * mapping derive from it.
     */
    private final List<OrderProduct> mOrderProductList;
    private OrderOfferProductChoice mOrderOfferProductChoice;
    private int mCurrentCount;
    private int mTotalCount;
    /**
     * An index into mOrderProductList, not an adapter position. -1 means nothing has been selected
     * or matched yet.
     */
    private int mSelectedPosition = -1;
    private OrderProduct mSelectedOrderProduct;
    private OnEventClickListener mEventClickListener;

    /**
     * View types returned by getItemViewType. Only position 0 is a banner.
     */
    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_BANNER = 1;

    private static final String ERROR_MESSAGE = "Unknown layout type.";

    public interface OnEventClickListener {
        void onItemClick(View view);
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * offerProductChoice must be non-null, because its product list is read immediately.
     */
    public DealsProductListAdapter(Context context, OrderOfferProductChoice offerProductChoice, int currentStepCount, int totalCount) {
        this.mContext = context;
        this.mCurrentCount = currentStepCount;
        this.mTotalCount = totalCount;
        this.mOrderOfferProductChoice = offerProductChoice;
        this.mOrderProductList = offerProductChoice.getOrderProductList();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MainViewHolder mainViewHolder;
        switch (viewType) {
            case ITEM_DEFAULT: {
                View view = inflater.inflate(R.layout.order_choice_list_item, parent, false);
                mainViewHolder = new ChoiceMainViewHolder(view);
                break;
            }

            case ITEM_BANNER: {
                View mBannerView = inflater.inflate(R.layout.order_plp_banner_item, parent, false);
                mainViewHolder = new BannerViewHolder(mBannerView);
                break;
            }

            default:
                // getItemViewType only yields ITEM_DEFAULT or ITEM_BANNER, so this branch is
                // reached only through an unexpected view type.
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }

        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        // Product rows are offset by one for the banner. For example, adapter position 3 binds
        // list index 2.
        if (holder.getItemViewType() == ITEM_DEFAULT) {
            ChoiceMainViewHolder choiceMainViewHolder = (ChoiceMainViewHolder)holder;
            if (!ListUtils.isEmpty(mOrderProductList)) {
                setProductInfo(position, choiceMainViewHolder, mOrderProductList.get(position - 1));
            }
            // setProductInfo runs before initViewForItem, so a row matched during this bind
            // already draws as selected.
            initViewForItem(position, choiceMainViewHolder);
            setListenersForSingleChoice(choiceMainViewHolder, position);
        } else if (holder.getItemViewType() == ITEM_BANNER) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder)holder;
            bannerViewHolder.limitText.setVisibility(View.VISIBLE);
            bannerViewHolder.limitText.setText(mContext.getString(R.string.deal_product_choice_steps,
                    String.valueOf(mCurrentCount), String.valueOf(mTotalCount)));
        } else {
            throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
    }

    private void setProductInfo(final int position, ChoiceMainViewHolder viewHolder, final OrderProduct orderProduct) {

        if (orderProduct != null) {
            viewHolder.titleText.setText(orderProduct.getProduct().getLongName());
            viewHolder.titleText.setContentDescription(orderProduct.getProduct().getLongName());

            // Preselection runs only while nothing is selected. The first bound row whose long
            // name equals the offer's selected option, ignoring case, becomes selected. Rows bound
            // before that match have already drawn without a tick.
            OrderProduct product = mOrderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption();
            if (product != null) {
                if (mSelectedPosition == -1) {
                    if (product.getProduct().getLongName().equalsIgnoreCase(orderProduct.getProduct().getLongName())) {
                        mSelectedPosition = position - 1;
                        mSelectedOrderProduct = product;
                        // Stores the offer's own option object rather than the list element, and
                        // resets its customizations to an empty map.
                        mSelectedOrderProduct.setCustomizations(new HashMap<>());
                    }
                }
            }
        }
    }

    private void initViewForItem(final int position, ChoiceMainViewHolder viewHolder) {
        // The selected row gets the only_left background and a visible tick. Every other row gets
        // a white background and a hidden tick.
        if (mSelectedPosition == position - 1) {
            viewHolder.itemHolder.setBackgroundResource(R.drawable.only_left);
            viewHolder.tickImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemHolder.setBackgroundResource(R.color.mcd_white);
            viewHolder.tickImage.setVisibility(View.GONE);
        }
        // Shows the calories for a quantity of one. Whether the text stays visible is left to
        // ProductHelper.setTextViewVisibility.
        viewHolder.calorieText.setText(OrderHelper.getCaloriePerItemText(McDonalds.getContext(), mOrderProductList.get(position - 1).getProduct(), 1));
        ProductHelper.setTextViewVisibility(viewHolder.calorieText);
    }

    private void setListenersForSingleChoice(ChoiceMainViewHolder viewHolder, final int position) {
        viewHolder.itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Uses the position captured when the row was bound, converted to a list index.
                // This replaces any name-matched preselection.
                mSelectedPosition = position - 1;
                mSelectedOrderProduct = mOrderProductList.get(position - 1);
                mSelectedOrderProduct.setCustomizations(new HashMap<>());

                // The listener gets a null view and is expected to read the choice through
                // getSelectedOption. It must have been set with setOnEventListener beforehand.
                mEventClickListener.onItemClick(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_BANNER : ITEM_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner. An empty product list gives zero rows, with no banner
        // either.
        return !ListUtils.isEmpty(mOrderProductList) ? mOrderProductList.size() + 1 : 0;
    }

    public int getCurrentStepCount() {
        return mCurrentCount;
    }

    public int getTotalStepCount() {
        return mTotalCount;
    }

    public void setOnEventListener(OnEventClickListener onEventClickListener){
        this.mEventClickListener = onEventClickListener;
    }

    /**
     * Null until a row has been matched during binding or tapped. Once set, it carries an empty
     * customizations map.
     */
    public OrderProduct getSelectedOption() {
        return mSelectedOrderProduct;
    }

    private static class ChoiceMainViewHolder extends MainViewHolder {
        LinearLayout itemHolder;
        LinearLayout parentHolder;
        RelativeLayout sizeHolder;
        McDTextView titleText;
        McDTextView calorieText;
        ImageView tickImage;

        private ChoiceMainViewHolder(View itemView) {
            super(itemView);
            itemHolder = (LinearLayout) itemView.findViewById(R.id.meal_product_details_list_exp_item_holder);
            parentHolder = (LinearLayout) itemView.findViewById(R.id.meal_product_details_list_exp_item_holder_parent);
            sizeHolder = (RelativeLayout) itemView.findViewById(R.id.meal_product_details_list_exp_item_size_holder);
            titleText = (McDTextView) itemView.findViewById(R.id.meal_product_details_list_exp_item_sub_title);
            calorieText = (McDTextView) itemView.findViewById(R.id.calorie_info);
            tickImage = (ImageView) itemView.findViewById(R.id.selector);
        }
    }

    private static class BannerViewHolder extends MainViewHolder {
        TextView titleText;
        TextView limitText;

        private BannerViewHolder(View itemView) {
            super(itemView);
            titleText = (McDTextView) itemView.findViewById(R.id.subcategory_title_tv);
            limitText = (McDTextView) itemView.findViewById(R.id.limit_text);

            // The banner title is fixed when the holder is created. Only limitText is filled in
            // per bind.
            titleText.setText(R.string.select_product);
        }
    }
}
