/*
 * Describes a row of shortcut entries on the home list and fills a LinearLayout with one inflated
 * item_mini view per ModuleItem. bindData returns early for an empty list. Otherwise it sets the
 * row height, clears old children and drops null entries. For each item it sets an equal-width
 * slot, the title, a click that opens the item's URL, and a square icon that shows either the
 * item's image or a bundled icon chosen by position.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.router.UrlRouter;
import app.settings.AppSettings;

import java.util.List;

/**
 * GMA首页
 * 小程序模块：小程序名称 url 图片
 */
public class MiniModel implements IBaseModel {

    /**
     * bindData reassigns this field to the result of ExtendUtil.removeNull, so later reads see the
     * list without null entries.
     */
    public List<ModuleItem> list;

    @Override
    public int getType() {
        return 3;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(MiniModel model) {
            if (ExtendUtil.isListNull(model.list)) {
                return;
            }
            final Context context = itemView.getContext();
            // The row height comes from AppSettings.getRemoteIndex(), while each child below uses
            // AppConfig.screenWidth; both are scaled by 84/375 with integer division.
            itemView.getLayoutParams().height=(AppSettings.getRemoteIndex()*84)/375;
            ((LinearLayout) itemView).removeAllViews();
            model.list = ExtendUtil.removeNull(model.list);
            for (final ModuleItem item : model.list) {
                // Inflating with a null root leaves the view without layout params from a parent,
                // so the lines below supply them.
                LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.item_mini, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                // Width 0 with weight 1 splits the row evenly among the items. Height is
                // screenWidth * 84 / 375, so a width of 1080 gives 90720 / 375 = 241.
                params.width = 0;
                params.height = (AppConfig.screenWidth * 84) / 375;
                layout.setLayoutParams(params);
                TextView mTvTitle = layout.findViewById(R.id.tv_title);
                mTvTitle.setText(item.title);
                McdImage image = layout.findViewById(R.id.image);
                layout.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openUrl(context, item.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                // The icon is square: its width is screenWidth * 40 / 375 (1080 gives 115) and its
                // height copies that width. The cast assumes item_mini places the image inside a
                // LinearLayout.
                imageParams.width = (AppConfig.screenWidth * 40) / 375;
                imageParams.height = imageParams.width;
                imageParams.setMargins(0, (ExtendUtil.dip2px(context, 15)), 0, 0);
                if (TextUtils.isEmpty(item.image)) {
                    // fall back to bundled icons by position
                    switch (model.list.indexOf(item)) {
                        case 0:
                            image.setImageResourceId(R.drawable.home_icon_zhongkao);
                            break;
                        case 1:
                            image.setImageResourceId(R.drawable.home_icon_fenqi);
                            break;
                        case 2:
                            image.setImageResourceId(R.drawable.home_icon_nianhao);
                            break;
                        default:
                            image.setImageResourceId(R.drawable.home_icon_mdelivery);
                            break;
                    }
                } else {
                    image.setImageUrl(item.image);
                }
                ((LinearLayout) itemView).addView(layout);
            }
        }
    }
}
