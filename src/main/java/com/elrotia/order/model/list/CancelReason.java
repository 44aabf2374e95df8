/*
 * Selectable cancel-reason row. The model holds the reason's text, its code and its flags. The
 * nested ViewHolder draws the row with a check icon, a divider and a height set from those flags,
 * and passes taps to an OnItemClicklistener.
 */
package com.elrotia.order.model.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public class CancelReason implements ICancelModel, Serializable {
    public String reason;       // 文案
    public String code;         // 编号
    public boolean isBottom;    // 是否为最后一项
    public boolean selected;    // 是否选中
    public boolean needRemark;  // 是否需要手动填写理由

    @Override
    public int getType() {
        // Row type 1, beside 0 for CancelTitle and 2 for CancelRemark, so a list of ICancelModel
        // items can tell its rows apart.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public McdImage mArrow;
        public TextView mTvTitle;
        public View mDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mArrow = itemView.findViewById(R.id.iv_btn);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mDivider = itemView.findViewById(R.id.v_divider);
        }

        public void bindData(CancelReason item, OnItemClicklistener listener) {
            // Tapping does not change selected here, so the check icon changes only after selected
            // is updated and the row is bound again.
            mTvTitle.setText(item.reason);
            // The bottom row hides its divider and, below, gets a 50dp height instead of 60dp.
            // Both values are set on every bind, so a recycled holder drops the previous item's
            // values.
            mDivider.setVisibility(item.isBottom ? View.GONE : View.VISIBLE);
            mArrow.setImageResourceId(item.selected ? R.drawable.order_checked : R.drawable.order_unchecked);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        // A null listener only skips the callback; the click is still reported to
                        // the analytics tracking helper.
                        listener.onClick(item.reason, item.code);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            itemView.getLayoutParams().height = ExtendUtil.dip2px(itemView.getContext(), item.isBottom ? 50f : 60f);
        }
    }

    /**
     * Callback for taps on a reason row, given that row's text and code.
     */
    public interface OnItemClicklistener {
        void onClick(String reason, String code);
    }
}
