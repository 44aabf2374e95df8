/*
 * Holds a list of sub-menu entries (view type 2) and a holder that rebuilds all of its children on
 * every bind. bind hides the row for a null or empty list. Otherwise it picks one of three layouts
 * by count: one full-width inflated row for one item, a rounded container with two half-width
 * cells for two items, and three equal cells for three or more. Titles and subtitles are cut to a
 * fixed number of characters. Each cell's tap first calls PrivacyDialog.Companion.showIfRequired
 * and reports the tap to SensorsDataAutoTrackHelper.
 */
package com.ralnotra.gma.cn.viewmode.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.SwitchLanguageUtils;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.viewmode.bean.BrowseModuleItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ui.dialog.PrivacyDialog;
import app.settings.AppSettings;

import java.util.List;

public class ViewSubMenuModel implements IBaseModel {

    @Override
    public int getType() {
        // A fixed view type key that distinguishes this model from ViewHomeIndexModel, which
        // returns 1.
        return 2;
    }

    /**
     * A null or empty list hides the row. Entries past the third are never displayed.
     */
    public List<BrowseModuleItem> items;

    /**
     * Keeps no view references, because bind removes and recreates every child view each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@NonNull View itemView) {
            // The item view must be a LinearLayout, because bind casts it to add and remove
            // children.
            super(itemView);

        }


        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * removeAllViews runs before any child is added, so a rebind never stacks a new layout on
         * top of the old one. Both hide paths return before the item view is touched further.
         */
        public void bind(ViewSubMenuModel model) {
            int space;
            if(model.items == null){
                itemView.setVisibility(View.GONE);
                return;
            }
            final Context context = itemView.getContext();
            int count = model.items == null ? 0 : model.items.size();

            if(count == 0){
                itemView.setVisibility(View.GONE);
                return;
            }

            // Top padding and visibility are restored here because the early returns above leave a
            // reused view hidden.
            itemView.setPadding(0, ExtendUtil.getRatioHeight(10), 0 , 0);
            itemView.setVisibility(View.VISIBLE);
            // 60/2 is integer division, so getRatioHeight receives 30. The result is the usable
            // row width shared by all three layouts.
            int itemWidth = AppSettings.getRemoteIndex() - ExtendUtil.getRatioHeight(60/2);
            int itemHeight;
            BrowseModuleItem moduleItem;
            ((LinearLayout)itemView).removeAllViews();
            if(count == 1){
                moduleItem = model.items.get(0);
                // Inflating with a null parent leaves the view without usable layout params for
                // this row, so they are created explicitly and given the computed width.
                LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.item_module_sub_menu_single_view, null);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.width = itemWidth;
                linearLayout.setLayoutParams(linearLayoutParams);
                TextView tvTitle = linearLayout.findViewById(R.id.title);
                TextView tvSubTitle = linearLayout.findViewById(R.id.subTitle);

                // Colors that fail to parse fall back to the theme's day title and subtitle
                // colors; the other two layouts do the same.
                tvTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.titleFontColor, ContextCompat.getColor(context, R.color.theme_day_title_15_color)));
                tvSubTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.subTitleFontColor, ContextCompat.getColor(context, R.color.theme_day_subtitle_15_color)));

                String title = moduleItem.title;
                if (!TextUtils.isEmpty(title)) {
                    // Titles longer than five characters keep only the first five, so "Breakfast"
                    // becomes "Break". In this layout an empty subtitle leaves the view's text and
                    // visibility as inflated.
                    tvTitle.setText(title.length()>5?title.substring(0,5):title);
                }
                if (!TextUtils.isEmpty(moduleItem.subTitle)) {
                    tvSubTitle.setText(moduleItem.subTitle);
                }

                McdImage ivImage = linearLayout.findViewById(R.id.image);
                LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
                // 56/2 is integer division, so the square image is getRatioHeight(28) on each
                // side.
                imgLayoutParams.width = ExtendUtil.getRatioHeight(56/2);
                imgLayoutParams.height = ExtendUtil.getRatioHeight(56/2);
                ivImage.loadRoundedImage(moduleItem.image,10);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    if(PrivacyDialog.Companion.showIfRequired(context)){
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                        return;
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                ((LinearLayout)itemView).addView(linearLayout);
            }else if(count == 2){
                // Two cells share one container with the rounded background. The container is
                // added to the row first and then filled in the loop.
                LinearLayout allLayout = new LinearLayout(context);
                allLayout.setBackgroundResource(R.drawable.bg_module_menu_corner);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                allLayout.setLayoutParams(params);
                ((LinearLayout)itemView).addView(allLayout);
                for (int i = 0; i < count; i++) {
                    moduleItem = model.items.get(i);

                    RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.item_module_sub_menu_two_view, null);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each cell takes half of itemWidth; with an odd width, integer division drops
                    // one pixel.
                    relativeLayoutParams.width = itemWidth /2;
                    relativeLayout.setLayoutParams(relativeLayoutParams);
                    View viewSpace = relativeLayout.findViewById(R.id.viewSpace);
                    // The spacer view is hidden on the last cell, so it appears only between the
                    // two cells.
                    if(i == count -1){
                        viewSpace.setVisibility(View.GONE);
                    }
                    TextView tvTitle = relativeLayout.findViewById(R.id.title);
                    TextView tvSubTitle = relativeLayout.findViewById(R.id.subTitle);

                    tvTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.titleFontColor, ContextCompat.getColor(context, R.color.theme_day_title_15_color)));
                    tvSubTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.subTitleFontColor, ContextCompat.getColor(context, R.color.theme_day_subtitle_15_color)));

                    String title = moduleItem.title;
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title.length() > 5 ? title.substring(0, 5) : title);
                    }
                    // Unlike the single layout, this one sets the subtitle's visibility both ways,
                    // so an empty subtitle removes its space.
                    if (!TextUtils.isEmpty(moduleItem.subTitle)) {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(moduleItem.subTitle);
                    }else{
                        tvSubTitle.setVisibility(View.GONE);
                    }

                    McdImage ivImage = relativeLayout.findViewById(R.id.image);
                    RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                    // 70/2 is integer division, so the image is getRatioHeight(35) square, larger
                    // than in the single layout.
                    imgLayoutParams.width = ExtendUtil.getRatioHeight(70/2);
                    imgLayoutParams.height = ExtendUtil.getRatioHeight(70/2);
                    ivImage.loadRoundedImage(moduleItem.image,10);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if(PrivacyDialog.Companion.showIfRequired(context)){
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    allLayout.addView(relativeLayout);
                }
            }else{
                // Two gaps of getRatioHeight(7) are taken out before the width is divided among
                // three cells. For example, with itemWidth 345 and a gap of 7, each cell is (345 -
                // 14) / 3 = 110 px, since the remainder is dropped.
                space = ExtendUtil.getRatioHeight(14/2);
                itemWidth = (itemWidth - space *2)/3;
                itemHeight = ExtendUtil.getRatioHeight(116/2);
                // The loop always reads exactly three items. This branch runs only when count is
                // at least 3, so every index is in range and later items are ignored.
                for (int i = 0; i < 3; i++) {
                    moduleItem = model.items.get(i);
                    RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.item_module_sub_menu_view, null);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    // The second and third cells get a left margin equal to the gap, so the three
                    // cells plus two gaps fit within itemWidth.
                    if(i != 0){
                        relativeLayoutParams.leftMargin = ExtendUtil.getRatioHeight(14/2);
                    }
                    relativeLayout.setLayoutParams(relativeLayoutParams);
                    TextView tvTitle = relativeLayout.findViewById(R.id.title);
                    TextView tvSubTitle = relativeLayout.findViewById(R.id.subTitle);
                    // Text sizes scale with the cell's width-to-height ratio. When the ratio
                    // equals the constant, the title is 12sp and the subtitle 11sp; with a 110 by
                    // 58 cell the ratio is about 1.897, giving a title of about 11.9sp.
                    float ratio = (float)itemWidth/itemHeight;
                    tvTitle.setTextSize(12*ratio/1.9137931f);

                    tvSubTitle.setTextSize(11*ratio/1.9137931f);

                    tvTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.titleFontColor, ContextCompat.getColor(context, R.color.theme_day_title_15_color)));
                    tvSubTitle.setTextColor(ColorUtil.INSTANCE.parseColor(moduleItem.subTitleFontColor, ContextCompat.getColor(context, R.color.theme_day_subtitle_15_color)));

                    String title = moduleItem.title;
                    if(!TextUtils.isEmpty(title)){
                        // Both title and subtitle are cut to 5 characters when the language is
                        // Chinese and to 10 otherwise, so "Breakfast Menu" shows as "Breakfast "
                        // in English.
                        if (SwitchLanguageUtils.isChinese(context)) {
                            title = title.length()>5? title.substring(0,5):title;
                        }else {
                            title = title.length()>10? title.substring(0,10):title;
                        }
                        tvTitle.setText(title);
                    }
                    String subtitle = moduleItem.subTitle;
                    if (!TextUtils.isEmpty(moduleItem.subTitle)) {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(subtitle)){
                            if (SwitchLanguageUtils.isChinese(context)) {
                                subtitle = subtitle.length() > 5 ? subtitle.substring(0, 5) : subtitle;
                            } else {
                                subtitle = subtitle.length() > 10 ? subtitle.substring(0, 10) : subtitle;
                            }

                        }
                        tvSubTitle.setText(subtitle);
                    }else{
                        tvSubTitle.setVisibility(View.GONE);
                    }

                    // This layout does not resize the image here, unlike the single and two-item
                    // layouts. Its size comes from the inflated layout.
                    McdImage ivImage = relativeLayout.findViewById(R.id.image);
                    ivImage.loadRoundedImage(moduleItem.image,10);
                    // Same tap handling as the other layouts: a true result from the privacy check
                    // ends the handler after tracking.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if(PrivacyDialog.Companion.showIfRequired(context)){
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    ((LinearLayout)itemView).addView(relativeLayout);
                }
            }
        }
    }

}
