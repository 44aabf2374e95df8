/*
 * Lists time-slot strings with section title rows mixed in. Titles sit in a SparseArray keyed by
 * adapter position, the item count is data plus titles, getItemPosition maps an adapter position
 * to a data index, and getUIIndex maps it back. Selection is stored as a data index. Tapping a
 * time bolds it through setSelected and then reports the data index to the listener.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.activity.OrderAdvanceDeliverySelectionActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AdvanceOrderAdapter extends RecyclerView.Adapter<AdvanceOrderAdapter.ItemViewHolder> {


    /**
     * A data index, not an adapter position; -1 means nothing is bold.
     */
    private int selected = -1;
    private List<String> mData;
    /**
     * Keys are the adapter positions at which title rows appear.
     */
    private SparseArray<String> mTitles = new SparseArray<>();
    private OrderAdvanceDeliverySelectionActivity mActivity;
    private static final int ITEM_TITLE = 1;
    private static final int ITEM_DEFAULT = 0;
    private OnItemClickListener onItemClickListener;

    public AdvanceOrderAdapter(OrderAdvanceDeliverySelectionActivity mActivity, List<String> data, OnItemClickListener onItemClickListener) {
        this.mActivity = mActivity;
        mData = data;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Puts the breakfast title at position 0 and the meal title at position 8, so adapter
     * positions 1–7 hold data indexes 0–6. Calling it again overwrites the same two keys.
     */
    public void addTitles(List<MenuTypeCalendarItem> mMenuTypeCalendarItems) {
        String breakfastTitle = mActivity.getString(R.string.order_breakfast);
        String mealTitle = mActivity.getString(R.string.order_meal);
        mTitles.put(0, breakfastTitle);
        mTitles.put(8, mealTitle);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_advance_order_time_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_DEFAULT) {
            final int itemPosition = getItemPosition(position);
            final String timeTextStr = mData.get(itemPosition);
            holder.container.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            // Compared with the data index, so the bold row stays correct around title rows.
            if (itemPosition == selected) {
                holder.timeText.setTypeface(null, Typeface.BOLD);
            } else {
                holder.timeText.setTypeface(null, Typeface.NORMAL);
            }
            holder.timeText.setText(timeTextStr);
            holder.timeText.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    setSelected(itemPosition);
                    onItemClickListener.onItemClick(view, itemPosition);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            String titleTxt = mTitles.get(position);
            if (titleTxt != null) {
                holder.container.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_color_white_ligt_grey));
                holder.timeText.setText(titleTxt);
            }

        }
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Title rows add to the data count; the position keys must stay within this total to be
        // shown.
        return mData.size() + mTitles.size();
    }

    @Override
    public int getItemViewType(int position) {
        if ((mTitles.size() > 0) && mTitles.get(position) != null) {
            return ITEM_TITLE;
        } else {
            return ITEM_DEFAULT;
        }
    }

    /**
     * Subtracts the number of titles at or before the position. With titles at 0 and 8: position 3
     * stops at key 8 (i=1) and gives 2, and position 10 passes both keys and gives 8.
     */
    public int getItemPosition(int position) {
        if (mTitles.size() > 0) {
            for (int i = 0; i < mTitles.size(); i++) {
                if (position < mTitles.keyAt(i)) {
                    position = position - i;
                    return position;
                }
            }
            position = position - mTitles.size();
            return position;
        } else {
            return position;
        }
    }

    /**
     * Reverse of getItemPosition: with titles at 0 and 8, index 7 moves past key 0 to 8 and past
     * key 8 to 9, and index 2 moves only to 3.
     */
    public int getUIIndex(int position) {
        for (int i = 0; i < mTitles.size(); i++) {
            if (mTitles.keyAt(i) <= position) {
                position++;
            } else {
                break;
            }
        }
        return position;
    }

    /**
     * Replaces the list reference but keeps `selected`, so the same index stays bold in the new
     * data.
     */
    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public McDTextView timeText;
        public LinearLayout container;

        public ItemViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.time_container);
            timeText = (McDTextView) v.findViewById(R.id.time_text);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
