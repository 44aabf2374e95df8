/*
 * Sizes and spaces cards in a horizontal RecyclerView for a peek effect, with a create-time width
 * from the parent and a fixed bind-time width. At bind time only the first and last cards get
 * outer margins. dip2px converts density-independent values to pixels with rounding.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;

public class BACardAdapterHelper {

    private int mPagePadding = 10;   //卡片的padding

    private int mShowLeftCardWidth = 80; //卡片的横向偏移量

    public void onCreateViewHolder(ViewGroup parent, View view) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Subtracts twice the padding plus offset, 180 dp in total, converted to pixels, from the
        // parent's current width.
        lp.width = parent.getWidth() - dip2px(parent.getContext(), 2 * (mPagePadding + mShowLeftCardWidth));
        view.setLayoutParams(lp);
    }

    /**
     * Runs on every bind, so the width set here replaces the one set in onCreateViewHolder, and
     * margins are reset for recycled views.
     */
    public void onBindViewHolder(View itemView, int position, int itemCount) {

        // Despite its name this is used as the card width and, halved, as the end margin; e.g.
        // with dPToPixels giving 600 and 80 it is 260 and margins are 130.
        int padding = (AppCoreUtils.dPToPixels(300) - AppCoreUtils.dPToPixels(40))/2;

        int leftMarginPx = 0;
        int rightMarginPx = 0;

        // Middle items keep zero margins; a single item is both first and last and gets both
        // margins.
        if(position == 0){
            leftMarginPx = padding/2;
        }

        if(position == (itemCount - 1)){
            rightMarginPx = padding/2;
        }
        setViewMargin(itemView, leftMarginPx, 0, rightMarginPx, 0);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.width = padding;
        itemView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("WeakerAccess")
    private void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Skips setLayoutParams when nothing changed, avoiding a needless layout request.
        if (layoutParams.leftMargin != left || layoutParams.topMargin != top
                || layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 180 dp at
        // density 2.625 gives 472.5 + 0.5 = 473.
        return (int) (dpValue * scale + 0.5f);
    }

}
