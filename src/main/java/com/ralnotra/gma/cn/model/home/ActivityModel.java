/*
 * Describes one activity card on the home list and binds it to a row. bindData reports an exposure
 * event at most once per model object, sets the size of the image and caption block, and reloads
 * the image only when its URL has changed. It rounds the image corners according to whether a
 * title is shown. A tap reports a click event with the same fields plus the URL, then opens that
 * URL through UrlRouter.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.facebook.drawee.generic.RoundingParams;
import app.router.UrlRouter;
import app.util.MapBuilder;

import java.util.Map;

public class ActivityModel implements IBaseModel {
    public String image;
    public String title;
    public String subTitle;
    public String url;
    public boolean isExposed;
    /**
     * Rank reported with both the exposure and click events; it is only read here, not assigned.
     */
    public int position;

    @Override
    public int getType() {
        // Fixed type code 7; the other list models shown here use 3, 4, 5, 8 and 9.
        return 7;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public McdImage mImage;

        public RelativeLayout mRlContent;

        public TextView mTvContent;

        public TextView mTvDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvDate = itemView.findViewById(R.id.tv_date);
        }

        public void bindData(ActivityModel model) {
            // The flag is stored on the model, so rebinding the same model in a recycled row
            // reports nothing more, while a newly created model reports again.
            if (model.isExposed == false) {
                model.isExposed = true;
                Map<String, Object> params = MapBuilder.of("belong_page", "首页", "module_rank", "8");
                params.put("module_name", "热门活动");
                params.put("rank", model.position);
                params.put("Operation_bit_name", model.title);
                AppTrackUtil.track("operationExpose", params);
            }
            Context context = itemView.getContext();
            // Both casts need the image and caption views to sit directly in a RelativeLayout; any
            // other parent would throw ClassCastException.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
            imageParams.width = ExtendUtil.getRatioHeight(345);
            imageParams.height = ExtendUtil.getRatioHeight(150);
            imageParams.leftMargin = ExtendUtil.getRatioHeight(15);

            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mRlContent.getLayoutParams();
            contentParams.width = ExtendUtil.getRatioHeight(345);
            contentParams.leftMargin = ExtendUtil.getRatioHeight(15);

            RoundingParams params;
            // The tag remembers the last URL loaded into this view, so rebinding with the same URL
            // skips the reload. A null model.image still loads each time, because the tag is then
            // null too.
            if (mImage.getTag() == null || !mImage.getTag().equals(model.image) || mImage.getTag() == null) {
                mImage.setTag(model.image);
                mImage.setImageUrl(model.image);
            }
            // With no title the caption block is hidden and all four image corners are rounded by
            // 10dp. With a title, only the top-left and top-right corners are rounded.
            if (TextUtils.isEmpty(model.title)) {
                params = RoundingParams.fromCornersRadius(ExtendUtil.dip2px(context, 10));
                mRlContent.setVisibility(View.GONE);
            } else {
                params = RoundingParams.fromCornersRadii(ExtendUtil.dip2px(context, 10), ExtendUtil.dip2px(context, 10), 0, 0);
                mRlContent.setVisibility(View.VISIBLE);
                mTvContent.setText(model.title);
                if (TextUtils.isEmpty(model.subTitle)) {
                    mTvDate.setVisibility(View.GONE);
                } else {
                    mTvDate.setText(model.subTitle);
                    mTvDate.setVisibility(View.VISIBLE);
                }
            }

            mImage.getHierarchy().setRoundingParams(params);

            // Each bind replaces the previous listener, so a tap always reports and opens the
            // model that was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Map<String, Object> params = MapBuilder.of("belong_page", "首页", "module_rank", "8");
                    params.put("module_name", "热门活动");
                    params.put("rank", model.position);
                    params.put("Operation_bit_name", model.title);
                    params.put("url", model.url);
                    AppTrackUtil.track("operationClick", params);
                    UrlRouter.openUrl(context, model.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }
}
