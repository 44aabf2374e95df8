/*
 * Holds one row of home-page shortcut tiles and binds it by rebuilding a horizontal LinearLayout
 * on every bind. The holder splits the width from AppSettings.getRemoteIndex() into equal square
 * tiles. It sizes the title, subtitle and image inside each tile from that tile size. It puts a
 * 7dp spacer after every tile and drops the trailing spacer at the end, and tapping a tile routes
 * its url through UrlRouter.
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

import app.router.UrlRouter;
import app.settings.AppSettings;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ModuleModel implements IBaseModel{
    public int templateId;
    public String title;
    public int count;
    public List<ModuleItem> list;

    @Override
    public int getType() {
        // Type code 1 identifies this model among the IBaseModel implementations.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(ModuleModel model) {
            // Stops before touching the layout when ExtendUtil.isListNull reports the list as
            // missing.
            if (ExtendUtil.isListNull(model.list)) {
                return;
            }
            Context context = itemView.getContext();

            int size = model.list.size();
            // The width left after 30dp of outer margin and a 7dp gap between each pair of tiles
            // is shared equally; at 1080 px and density 3 with three items, (1080 - 90 - 2 * 21) /
            // 3 = 316 px per tile.
            int width = (AppSettings.getRemoteIndex() - ExtendUtil.dip2px(context,30) - ExtendUtil.dip2px(context,7) * (size-1)) / size;

            ((LinearLayout)itemView).removeAllViews();
            //remove null
            model.list = ExtendUtil.removeNull(model.list);
            // The layout is cleared just above, so each bind rebuilds the tiles from scratch
            // instead of appending to views left by a recycled row.
            for (ModuleItem item : model.list) {
                LinearLayout rlModule = (LinearLayout) View.inflate(context, R.layout.app_item_module, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width and height are both set to the same value, so every tile is square.
                layoutParams.width = width;
                layoutParams.height = width;
                rlModule.setLayoutParams(layoutParams);

                //title
                TextView tvTitle = rlModule.findViewById(R.id.tv_title);
                tvTitle.setText(item.title);
                LinearLayout.LayoutParams tvTitleParams = (LinearLayout.LayoutParams)tvTitle.getLayoutParams();
                // Vertical spacing scales with the tile; for a 316 px tile the title sits 28 px
                // down, the subtitle 14 px below it and the image 43 px below that.
                tvTitleParams.topMargin = width/11;
                //info
                TextView tvInfo = rlModule.findViewById(R.id.tv_info);
                tvInfo.setText(item.subTitle);
                LinearLayout.LayoutParams tvInfoParams = (LinearLayout.LayoutParams)tvInfo.getLayoutParams();
                tvInfoParams.topMargin = width/22;
                //image
                McdImage ivImage = rlModule.findViewById(R.id.iv_image);
                LinearLayout.LayoutParams ivImageParams = (LinearLayout.LayoutParams)ivImage.getLayoutParams();
                ivImageParams.topMargin = width * 3/22;
                if (TextUtils.isEmpty(item.image)) {
                    // indexOf returns the first equal entry, so a repeated item gets the fallback
                    // icon of its earliest position; index 0 and 1 get named drawables and every
                    // later index takes the default branch.
                    int position = model.list.indexOf(item);
                    switch (position) {
                        case 0:
                            ivImage.setImageResourceId(R.drawable.p1080_ic_home_module_order);
                            break;
                        case 1:
                            ivImage.setImageResourceId(R.drawable.p1080_ic_home_module_point);
                            break;
                        default:
                            ivImage.setImageResourceId(2131231008);
                            break;
                    }
                }else {
                    ivImage.setImageUrl(item.image);
                }
                LinearLayout.LayoutParams ivImageRatioParams = (LinearLayout.LayoutParams)ivImage.getLayoutParams();
                // The image is a square at 40/110 of the tile, 114 px for a 316 px tile; the
                // params are updated in place after the image source is set.
                ivImageRatioParams.width = ivImageRatioParams.height = width * 40/110;
                //item
                rlModule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The item is captured per tile, so each listener opens its own url before
                        // the click is reported to the analytics helper.
                        UrlRouter.openUrl(context,item.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                //add
                ((LinearLayout)itemView).addView(rlModule);

                // A 7dp-wide spacer as tall as the tiles follows every tile, which yields the same
                // 7dp gaps the width formula reserved.
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(ExtendUtil.dip2px(context,7),width));
                ((LinearLayout)itemView).addView(view);
            }
            //remove last add view
            int childCount = ((LinearLayout)itemView).getChildCount();
            // Only the spacer after the last tile is removed; with one tile the row holds tile
            // plus spacer, so the count of 2 still triggers removal, and an empty row is left
            // untouched.
            if (childCount > 1) {
                ((LinearLayout)itemView).removeViewAt(((LinearLayout)itemView).getChildCount()-1);
            }

        }
    }
}
