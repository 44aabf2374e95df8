/*
 * Drives a scrolling date picker in a RecyclerView whose list holds blank padding rows at both its
 * start and its end, with the date strings between them. The row at the current center position is
 * drawn largest, black and bold. Its immediate neighbours are one step smaller in a second colour,
 * and all other rows are smallest in a third colour. The caller moves the highlight with
 * setCenteredViewPosition, which rebinds every row.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

public class DatePickerAdapter extends RecyclerView.Adapter<DatePickerAdapter.DatePickerVH> {

    private static final int NUM_ITEMS_DISPLAYED = 5;
    private List<String> mData;
    private LayoutInflater mInflater;
    private int mCenterPos;
    /**
     * Number of padding rows at each end; mData must already contain these entries, since the last
     * mNumEmptyRows positions are hidden as well as the first.
     */
    private int mNumEmptyRows;
    private float mTextSizeCenter;
    private float mTextSizeAroundCenter;
    private float mTextSizeOthers;
    private int mColorCenter;
    private int mColorAroundCenter;
    private int mColorOthers;

    public DatePickerAdapter(List<String> data, Activity activity, int numRowsEmpty) {
        mData = data;
        mInflater = activity.getLayoutInflater();
        mNumEmptyRows = numRowsEmpty;

        // Initialize center position to the first row after the top empty rows
        mCenterPos = mNumEmptyRows;

        // Save some resource references
        mTextSizeCenter = activity.getResources().getDimension(R.dimen.font_18);
        mTextSizeAroundCenter = activity.getResources().getDimension(R.dimen.font_16);
        mTextSizeOthers = activity.getResources().getDimension(R.dimen.font_14);
        mColorCenter = activity.getResources().getColor(R.color.text_color_black);
        mColorAroundCenter = activity.getResources().getColor(R.color.date_picker_text_around_ctr);
        mColorOthers = activity.getResources().getColor(R.color.date_picker_text_others);
    }

    @Override
    public void onBindViewHolder(DatePickerVH holder, int position) {

        // Reset formatting
        holder.dateText.getPaint().setFakeBoldText(false);

        // Empty row, don't show
        if (position < mNumEmptyRows || position >= mData.size() - mNumEmptyRows) {
            holder.dateText.setVisibility(View.INVISIBLE);
        } else { // Not Empty, format accordingly
            holder.dateText.setText(mData.get(position));
            holder.dateText.setVisibility(View.VISIBLE);
            if(position == mCenterPos) {
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeCenter);
                holder.dateText.setTextColor(mColorCenter);
                holder.dateText.getPaint().setFakeBoldText(true);
            } else if (Math.abs(position - mCenterPos) == 1) { // Position around center item
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeAroundCenter);
                holder.dateText.setTextColor(mColorAroundCenter);
            } else { // position beyond positions around center
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeOthers);
                holder.dateText.setTextColor(mColorOthers);
            }
        }

    }

    @Override
    public DatePickerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DatePickerVH(
                mInflater.inflate(R.layout.layout_date_picker_row, parent, false) );
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class DatePickerVH extends RecyclerView.ViewHolder {
        McDTextView dateText;

        DatePickerVH(View itemView) {
            super(itemView);

            dateText = (McDTextView) itemView.findViewById(R.id.date_picker_row_content);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the previous center and its neighbours drop back
     * to their smaller styles.
     */
    public void setCenteredViewPosition (int postion) {
        mCenterPos = postion;
        notifyDataSetChanged();
    }
}
