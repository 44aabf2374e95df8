/*
 * Holds one status card shown under the module row, with title, subtitle, optional label, info
 * text and a target url. The holder fills the texts, hides the label when it is empty, and opens
 * the url when the card is tapped. An arrow image is moved horizontally so that it points at the
 * tile whose index is position among total tiles, using the same tile width formula as
 * ModuleModel.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettings;
import app.router.UrlRouter;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StatusModel implements IBaseModel{
    public String title;
    public String subTitle;
    public String label;

    public String info;
    public String url;
    public int position;//从0开始
    /**
     * Number of tiles in the row the arrow points into; getMarginLeft divides by it, so it needs
     * to be at least 1.
     */
    public int total;

    @Override
    public int getType() {
        // Type code 2 identifies this model among the IBaseModel implementations.
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public TextView mTvSubTitle;
        public TextView mTvLabel;
        public TextView mTvInfo;

        public ImageView mIvArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvLabel = itemView.findViewById(R.id.tv_label);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
        }

        private int getMarginLeft(Context context,StatusModel model) {
            int displayWidth = AppSettings.getRemoteIndex() - ExtendUtil.dip2px(context,30);
            int imageMargin = ExtendUtil.dip2px(context,7);
            // Same formula as the ModuleModel tile width: width minus 30dp, minus 7dp per gap,
            // split across total tiles.
            int width = (displayWidth - (model.total - 1) * imageMargin)/model.total;
            int view_width = ExtendUtil.dip2px(context,15);
            int width1 = ExtendUtil.dip2px(context,7);
            // Computes the centre of tile position after 15dp of leading space and position gaps,
            // then moves 7dp left; at 1080 px, density 3, total 3 and position 1, 21 + 45 + 474 -
            // 21 gives 519 px.
            return width1 * model.position + view_width + (int)((model.position + 0.5f) * width) - ExtendUtil.dip2px(context,7);
        }

        public void bindData(StatusModel model) {
            mTvTitle.setText(model.title);
            mTvSubTitle.setText(model.subTitle);
            //箭头
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mIvArrow.getLayoutParams();
            lp.leftMargin = getMarginLeft(itemView.getContext(),model);
            //label
            if (TextUtils.isEmpty(model.label)) {
                // The label is hidden with GONE so it takes no space, and shown again explicitly
                // because the holder may be reused.
                mTvLabel.setVisibility(View.GONE);
            }else {
                mTvLabel.setVisibility(View.VISIBLE);
                mTvLabel.setText(model.label);
            }

            mTvInfo.setText(model.info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Opens the url through UrlRouter, then reports the click to analytics.
                    UrlRouter.openUrl(itemView.getContext(),model.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
