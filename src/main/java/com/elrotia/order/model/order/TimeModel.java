/*
 * Binds the takeaway-time row of an order form: the holder shows a title, either a subtitle or a
 * hint placeholder, an optional notice, and an arrow. The nullable isDT2 flag drives two things
 * together, hiding the arrow and blocking the click callback, so the row only looks tappable when
 * a tap can reach mView. Clicks are also reported to SensorsDataAutoTrackHelper.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import order.view.OrderPaymentView;

/***
 * Take away Time setting Model
 */
public class TimeModel implements IBaseModel {

    /**
     * Three-state flag: null is handled the same as false, and only Boolean.TRUE hides the arrow
     * and suppresses the time-change callback.
     */
    public Boolean isDT2;
    public String title;
    /**
     * Placeholder text shown only while subTitle is empty.
     */
    public String hint;
    public String subTitle;
    public String notice;
    /**
     * Receiver of the tap; when null a tap is only tracked and changes nothing.
     */
    public OrderPaymentView mView;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mArrowIv;

        public TextView mTvName;

        public TextView mTvInfo;

        public TextView mTvNotice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvNotice = itemView.findViewById(R.id.tv_notice);
            mArrowIv = itemView.findViewById(R.id.iv_arrow);
        }

        public void bindData(TimeModel item) {
            Context context = itemView.getContext();
            mTvName.setText(item.title);
            // Clears the text when there is no subtitle so the hint becomes visible, and clears
            // the hint otherwise, because a recycled row may still hold the previous item's
            // values.
            if (TextUtils.isEmpty(item.subTitle)) {
                mTvInfo.setText("");
                mTvInfo.setHint(item.hint);
            } else {
                mTvInfo.setText(item.subTitle);
                mTvInfo.setHint("");
            }
            if (!TextUtils.isEmpty(item.notice)) {
                mTvNotice.setVisibility(View.VISIBLE);
                mTvNotice.setText(item.notice);
            } else {
                mTvNotice.setVisibility(View.GONE);
            }
            // The null check comes first because unboxing a null isDT2 would throw.
            if (item.isDT2 != null && item.isDT2){
                mArrowIv.setVisibility(View.GONE);
            } else {
                mArrowIv.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item.mView != null) {
                        // Mirrors the arrow rule above, so a row with a hidden arrow never
                        // triggers onTakeawayTimeChange.
                        if(item.isDT2 == null || !item.isDT2){
                            item.mView.onTakeawayTimeChange();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getType() {
        // Row type 2 tells this model apart from TitleModel, which reports 3.
        return 2;
    }
}
