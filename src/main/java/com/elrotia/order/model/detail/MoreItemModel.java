/*
 * Footer row model (detail type 4). The holder shows a count-formatted label and an up or down
 * arrow chosen from isClicked. On tap, it flips isClicked and reports the new state to the
 * listener.
 */
package com.elrotia.order.model.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 查看更多
 */
public class MoreItemModel implements IBaseDetail {
    public boolean isClicked;
    public int count;

    @Override
    public int getDetailType() {
        return 4;
    }

    public interface onMoreClickListener {
        public void onClick(boolean isClicked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvMore;
        public ImageView mIvMore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvMore = itemView.findViewById(R.id.tv_more);
            mIvMore = itemView.findViewById(R.id.iv_more);
        }

        /**
         * Both the label and the arrow follow isClicked; for example, count 3 with isClicked false
         * uses order_more_footer formatted with 3 and the down arrow.
         */
        public void bindData(MoreItemModel moreItem, onMoreClickListener listener) {
            Context context = itemView.getContext();

            mTvMore.setText(
                    moreItem.isClicked ? context.getString(R.string.order_more_footer_clicked, moreItem.count) : context.getString(R.string.order_more_footer, moreItem.count)
            );

            mIvMore.setImageResource(moreItem.isClicked ? R.drawable.order_icon_up_arrow : R.drawable.order_icon_down_arrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Without a listener the tap changes nothing. With one, false becomes true and
                    // onClick(true) is called; the label updates only on the next bind.
                    if (listener != null) {
                        moreItem.isClicked = !moreItem.isClicked;
                        listener.onClick(moreItem.isClicked);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
