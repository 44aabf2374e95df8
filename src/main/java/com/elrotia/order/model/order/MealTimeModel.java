/*
 * Renders the meal-time row: a title plus either the chosen time text or a hint. Tapping asks
 * OrderPaymentView to change the time. Both the arrow and the tap are disabled when isDT2 is true,
 * and a null isDT2 counts as false.
 */
package com.elrotia.order.model.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;

import order.view.OrderPaymentView;

public class MealTimeModel implements IBaseModel {
    public String title;
    public String subTitle;
    public String hint;
    public OrderPaymentView mView;
    public Boolean isDT2;

    @Override
    public int getType() {
        return 10;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mArrowIv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mArrowIv = itemView.findViewById(R.id.iv_arrow);
        }

        public void bindData(final MealTimeModel data) {
            mTvName.setText(data.title);
            // The text is cleared so the hint becomes visible; with a subtitle the hint is blanked
            // instead.
            if (TextUtils.isEmpty(data.subTitle)) {
                mTvInfo.setText("");
                mTvInfo.setHint(data.hint);
            } else {
                mTvInfo.setText(data.subTitle);
                mTvInfo.setHint("");
            }
            if (data.isDT2 != null && data.isDT2) {
                mArrowIv.setVisibility(View.GONE);
            }else {
                mArrowIv.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same null-tolerant DT2 test as the arrow, so a hidden arrow also means a
                    // dead tap.
                    if (data.mView != null && (data.isDT2 == null || !data.isDT2)) {
                        data.mView.onTimeChange();
                    }
                }
            });
        }
    }
}
