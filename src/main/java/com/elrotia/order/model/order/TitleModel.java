/*
 * Holds one title string for a row that can appear both in the order list (type 3) and in the
 * detail list (detail type 8). Its holder sets only the title text.
 */
package com.elrotia.order.model.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;

public class TitleModel implements IBaseModel, IBaseDetail {

    public String title;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;

        /**
         * Looked up but never changed by bindData, so it keeps whatever state the layout gives it.
         */
        public View mDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mDivider = itemView.findViewById(R.id.v_divider);
        }

        public void bindData(TitleModel item) {
            mTvTitle.setText(item.title);
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getDetailType() {
        return 8;
    }
}
