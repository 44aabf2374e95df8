/*
 * Backs the product search result grid. Position 0 is a result-count row, the last position is a
 * cancel row, and product rows sit between them; a row is a category header only when
 * sectionIndexes has an entry for the position before it. setFilteredOrderProducts merges the
 * categorized products into one list under one key, reloads the view and then tells the search
 * listener. getItemCount recomputes totalItemsCount and clears sectionIndexes, and the view-type
 * and span-size logic read both, so the count must be taken before them. Product rows are filled
 * through getItem with the position shifted past the count row. setClickedPosition fades the other
 * rows and animates the clicked product image on later binds.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class provide the implementation for the Product List Page.
 * View Holder classes for PLP are also defined here.
 */

public class OrderFilterAdapter extends RecyclerView.Adapter<OrderFilterAdapter.OrderFilterResultViewHolder> {

    private static final String TAG = "OrderFilterAdapter";
    /**
     * Alpha given in animateView to every row except the clicked one while fading is on.
     */
    public static final float UNSELECTED_ITEM_ALPHA = 0.2f;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_SECTION = 2;
    private static final int TYPE_CANCEL = 3;
    private static final int TYPE_RESULT = 4;
    /**
     * Grid columns. Full-width rows span both, and each product image is sized to one column,
     * which is half the screen width.
     */
    private static final int SPAN_COUNT = 2;
    private static final int VALUE_TWO = 2;
    /**
     * Key under which setFilteredOrderProducts stores the merged list; getCategoryId also returns
     * it for a section past the end.
     */
    private static final int GROUP_KEY = -1;
    private static final boolean SHOW_HEADERS = false;
    /**
     * Row count including the count and cancel rows. It is rewritten by each getItemCount and read
     * by getItemViewType, the span lookup and the count row.
     */
    private int totalItemsCount = 0;

    private Activity mActivity;
    /**
     * Products grouped by category id. After setFilteredOrderProducts it is either null or holds
     * exactly one entry, under GROUP_KEY.
     */
    private SparseArrayCompat<ArrayList<OrderProduct>> mOrderProductList;

    private OrderSpanSizeLookUp spanSizeLookUp;
    /**
     * Maps a position minus one to a category id, which makes the row at that position a header;
     * it is emptied on every getItemCount.
     */
    private HashMap<Integer, Integer> sectionIndexes;
    private OnItemClickListener itemClickListener;
    private Animation mAnimation;
    /**
     * This field and mShowFadedView are set together by setClickedPosition and read in animateView
     * on each bind.
     */
    private int mClickedPosition;
    private boolean mShowFadedView;
    /**
     * Null until the category request from the constructor answers; until then getCategoryName
     * falls back to the numeric id.
     */
    private List<Category> mMarketCatalog;

    private OrderSearchListener mOrderSearchListener;

    public OrderFilterAdapter(@NonNull Context context, SparseArrayCompat<ArrayList<OrderProduct>> orderProductList) {

        // The context must be an Activity or this cast throws. The Activity is used for inflating,
        // strings and the animation.
        this.mActivity = (Activity) context;
        this.mOrderProductList = orderProductList;
        this.sectionIndexes = new HashMap<>();
        this.spanSizeLookUp = new OrderSpanSizeLookUp();
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        // The answer is only stored, not followed by a rebind, so category names appear only on
        // rows bound after it arrives.
        orderingModule.getAllCategories(new AsyncListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> o, AsyncToken token, AsyncException exception) {
                setMarketCatalog(o, token, exception);
            }

            public void setMarketCatalog(List<Category> o, AsyncToken token, AsyncException exception) {
                mMarketCatalog = o;
            }
        });
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.scale_animation);
    }

    /**
     * Example: categories 10 with 3 products and 20 with 2 become one list of 5 under GROUP_KEY,
     * and getItemCount then reports 7 rows. A null argument leaves the data null, which gives a
     * single cancel row.
     */
    public void setFilteredOrderProducts(SparseArrayCompat<ArrayList<OrderProduct>> filteredList) {
        mOrderProductList = filteredList;
        if (mOrderProductList != null) {
            mOrderProductList = new SparseArrayCompat<>();
            ArrayList<OrderProduct> list = new ArrayList<>();
            for (int i = 0; i < filteredList.size(); i++) {
                ArrayList<OrderProduct> orderProducts = filteredList.valueAt(i);
                list.addAll(orderProducts);
            }

            mOrderProductList.put(GROUP_KEY, list);
        }
        notifyDataSetChanged();

        if (mOrderSearchListener != null) {
            mOrderSearchListener.loadedData();
        }
    }

    public OrderSpanSizeLookUp getSpanSizeLookUp() {
        return spanSizeLookUp;
    }

    public void setOrderSearchListener(OrderSearchListener listener) {
        mOrderSearchListener = listener;
    }

    /**
     * Interface to set the listener for the PLP click.
     */
    public interface OnItemClickListener {

        /**
         * This method is called in the PLP to set the click for each item.
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * Count, cancel and header rows take both columns and products take one, so products sit two
     * to a line. The lookup relies on totalItemsCount from the last getItemCount.
     */
    private class OrderSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Example: with 7 rows, positions 0 and 6 span 2 and positions 1 to 5 span 1.
            return (position == 0 || position == totalItemsCount - 1 || sectionIndexes.get(position - 1) != null) ? OrderFilterAdapter.SPAN_COUNT : 1;
        }
    }



    @Override
    public int getItemCount() {
        int sectionCount;
        // Both shared fields are reset here, so each count rebuilds them before view types and
        // span sizes are read.
        totalItemsCount = 0;
        sectionIndexes.clear();
        sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            totalItemsCount += getItemsCount(i);
        }
        // Adds the count and cancel rows, so 5 products give 7. With no data only the cancel row
        // is left, and a non-null but empty list still gives 2.
        totalItemsCount = mOrderProductList != null ? totalItemsCount + 2 : 1;
        return totalItemsCount;
    }

    private int getSectionCount() {
        return mOrderProductList == null ? 0 : mOrderProductList.size();
    }

    /**
     * Size of the list under the section's key, or 0 when the data or that list is absent.
     */
    private int getItemsCount(int section) {
        int count = 0;
        if (mOrderProductList != null) {
            Integer categoryId = getCategoryId(section);
            if (mOrderProductList.get(categoryId) != null) {
                count += mOrderProductList.get(categoryId).size();
            }
        }
        return count;
    }
    private int getCategoryId(int section) {
        // Sections past the end fall back to GROUP_KEY.
        return mOrderProductList != null && section < mOrderProductList.size() ? mOrderProductList.keyAt(section) : GROUP_KEY;
    }
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Cancel is tested before position 0, so with a single row (no data) position 0 is the
        // cancel row, not the count row.
        if (position == totalItemsCount - 1) {
            //show cancel button
            viewType = TYPE_CANCEL;
        } else if (position == 0) {
            viewType = TYPE_RESULT;
        } else {
            if (sectionIndexes.get(position - 1) != null) {
                viewType = TYPE_SECTION;
            } else {
                viewType = TYPE_DEFAULT;
            }
        }
        return viewType;
    }

    /**
     * Walks the sections and subtracts each one's size plus one for its header until pos is no
     * larger than a section's size, then indexes into that section. With the single merged group,
     * pos is the index into that list. Returns null when there is no data or pos passes every
     * section.
     */
    public OrderProduct getItem(int pos) {
        if (mOrderProductList != null) {

            for (int section = 0; section < mOrderProductList.size(); section++) {

                if (pos <= mOrderProductList.valueAt(section).size()) {
                    return mOrderProductList.valueAt(section).get(pos);
                } else {
                    pos -= (mOrderProductList.valueAt(section).size() + 1);
                }
            }
        }
        return null;
    }

    @Override
    public OrderFilterResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown type; getItemViewType returns only the four types handled
        // here.
        OrderFilterResultViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        switch(viewType) {

            case TYPE_DEFAULT :
                holder = new DefaultViewHolder(inflater.inflate(R.layout.order_plp_default_item, parent, false));
                break;

            case TYPE_SECTION :
                holder = new SectionCategoryViewHolder(inflater.inflate(R.layout.order_search_result_header, parent, false));
                break;

            case TYPE_CANCEL :
                holder = new CancelSearchViewHolder(inflater.inflate(R.layout.order_search_cancel_view, parent, false));
                break;

            case TYPE_RESULT:
                holder = new OrderResultCountViewHolder(inflater.inflate(R.layout.order_search_result_countview, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(OrderFilterResultViewHolder holder, int position) {

        if (holder instanceof DefaultViewHolder) {
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            // Position 0 is the count row, so product position 1 is list index 0.
            int positionChange = position - 1;
            try {
                OrderProduct item = getItem(positionChange);
                defaultViewHolder.calorieInfo.setText(null);
                defaultViewHolder.calorieInfo.setText(OrderHelper.getProductDetails(item));
                defaultViewHolder.productTitle.setText(item.getProduct().getLongName());
                Glide.with(McDonalds.getContext())
                        .load(item.getProduct().getImageUrl())
                        .placeholder(R.drawable.default_image)
                        .dontAnimate()
                        .error(R.drawable.default_image)
                        .into(defaultViewHolder.productImage);

                // The wotd image shows only when the product has an advertisable product.
                defaultViewHolder.updateWotdVisibility(item.getProduct().getAdvertisableProduct());

            } catch (NullPointerException exc) {
                Log.d(TAG, exc.getLocalizedMessage(), exc);
                defaultViewHolder.productImage.setImageResource(R.drawable.default_image);
            }

        } else if (holder instanceof SectionCategoryViewHolder) {
            ((SectionCategoryViewHolder) holder).setCategoryTitle(sectionIndexes.get(position - 1));
        } else if (holder instanceof  OrderResultCountViewHolder) {
            // Removes the count and cancel rows, so 7 rows give 5 results and 2 rows give 0.
            int actualSize = totalItemsCount == 2 ? 0 : totalItemsCount - 2;
            ((OrderResultCountViewHolder) holder).setResultCount(actualSize);
        }

        // Runs for every row type, so fading also reaches the count and cancel rows.
        animateView(holder, position);
    }

    /**
     * To set the item click listener in the PLP screen.
     * @param listener listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the id as text when the catalog has not loaded or has no category with that id; the
     * first match wins.
     */
    private String getCategoryName(int section_id) {
        String name = String.valueOf(section_id);
        if (mMarketCatalog != null) {

            for (Category category : mMarketCatalog) {
                if (category.getID() == section_id) {
                    name = category.getName();
                    break;
                }
            }
        }
        return name;
    }

    private class DefaultViewHolder extends OrderFilterResultViewHolder implements View.OnClickListener {

        ImageView productImage;
        McDTextView productTitle;
        McDTextView calorieInfo;
        ImageView wotdImage;


        DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            int screenWidth = AppCoreUtils.getScreenWidth(McDonalds.getContext());
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productTitle = (McDTextView) itemView.findViewById(R.id.product_title);
            calorieInfo = (McDTextView) itemView.findViewById(R.id.calorie_price_info);
            wotdImage = (ImageView) itemView.findViewById(R.id.img_wotd);
            // Makes the image square, one grid column wide.
            ViewGroup.LayoutParams params = productImage.getLayoutParams();
            params.width = screenWidth / SPAN_COUNT;
            params.height = screenWidth / SPAN_COUNT;
            productImage.setLayoutParams(params);
        }

        void updateWotdVisibility(Product product) {
            if(wotdImage != null) {
                if(product != null) {
                    wotdImage.setVisibility(View.VISIBLE);
                } else {
                    wotdImage.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The layout position counts the count row at 0, while onBindViewHolder passes
                // position minus one to getItem for the same row.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


    private class OrderResultCountViewHolder extends OrderFilterResultViewHolder{

        McDTextView countLabel;

        OrderResultCountViewHolder(View itemView) {
            super(itemView);
            countLabel = (McDTextView) itemView.findViewById(R.id.result_count_label);
        }

        void setResultCount(int count) {
            // The singular string is used only for exactly one result.
            String label = String.format("%d %s", count, (count == 1 ? mActivity.getString(R.string.order_search_item) : mActivity.getString(R.string.order_search_items)));
            countLabel.setText(label);
            itemView.setBackgroundResource(R.drawable.rectangle_grey_right_bottom_border);
        }

    }
    class CancelSearchViewHolder extends OrderFilterResultViewHolder {

        public CancelSearchViewHolder(View itemView) {
            super(itemView);

            // The label starts hidden; a click on it asks the search listener to cancel the
            // search.
            View countLabel = itemView.findViewById(R.id.result_header_label);
            countLabel.setVisibility(View.GONE);
            countLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mOrderSearchListener != null) {
                        mOrderSearchListener.cancelSearch();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }

    class SectionCategoryViewHolder extends OrderFilterResultViewHolder {

        McDTextView titleView;

        public SectionCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (McDTextView) itemView.findViewById(R.id.subcategory_title_tv);
        }

        public void setCategoryTitle(Integer categoryId) {
            // A null id, meaning the position has no header entry, leaves the old title in place.
            if (categoryId != null) {
                titleView.setText(getCategoryName(categoryId));
            }
        }
    }

    public interface OrderSearchListener {
        void cancelSearch();
        void loadedData();
    }

    static class OrderFilterResultViewHolder extends RecyclerView.ViewHolder {

        public OrderFilterResultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Takes effect on later binds only, because it does not notify the adapter.
     */
    public void setClickedPosition(int pos, boolean showFadedView) {
        mClickedPosition = pos;
        mShowFadedView = showFadedView;
    }

    /**
     * With fading off, every row is fully opaque. With fading on, the clicked product row plays
     * the scale animation on its image without its alpha being reset, a clicked non-product row
     * turns opaque, and every other row drops to UNSELECTED_ITEM_ALPHA.
     */
    private void animateView(OrderFilterAdapter.OrderFilterResultViewHolder holder, int position) {
        if (!mShowFadedView || position == mClickedPosition) {
            if (mShowFadedView && holder instanceof DefaultViewHolder) {
                holder.itemView.findViewById(R.id.product_image).startAnimation(mAnimation);
            } else {
                holder.itemView.setAlpha(1);
            }
        } else {
            holder.itemView.setAlpha(UNSELECTED_ITEM_ALPHA);
        }
    }

    /**
     * Cancels the single Animation instance loaded in the constructor, the one shared by any
     * product image that started it.
     */
    public void stopAnimation() {
        mAnimation.cancel();
    }
}
