/*
 * Section header row for a product list: getProductType returns 1 through IBaseProduct, and the
 * nested ViewHolder shows a title taken from a string resource and an optional info line.
 */
package com.elrotia.order.model.order;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;

public class ProductTitleModel implements IBaseProduct {

    /**
     * Passed to TextView.setText(int), so it must name a string resource, or the lookup throws.
     */
    public int rId;
    public SpannableString info;

    @Override
    public int getProductType() {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTvTitle;
        public TextView mTvInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
        }

        public void bindData(ProductTitleModel data) {

            mTvTitle.setText(data.rId);
            // A null or zero-length info hides the line; VISIBLE is set again in the other branch
            // because holders are reused.
            if(TextUtils.isEmpty(data.info)) {
                mTvInfo.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(data.info);
            }
        }
    }
}
