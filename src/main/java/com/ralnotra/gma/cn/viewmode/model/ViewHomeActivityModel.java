/*
 * List item of view type 5 that shows a rounded activity image. Its ViewHolder sizes the image and
 * the container to a shared width and gives both the same left margin. It loads the image only
 * when the URL differs from the one last loaded into that view, and it hides the container. On
 * click it runs the privacy check and then records the click for analytics.
 */
package com.ralnotra.gma.cn.viewmode.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.ui.dialog.PrivacyDialog;
import com.facebook.drawee.generic.RoundingParams;

public class ViewHomeActivityModel implements IBaseModel {
    public String type;
    public String imageUrl;
    public String title;
    public String description;
    public int position;
    /**
     * Both sizes are computed once, when the class loads, from 345 and 150 base units. Every row
     * therefore shares the same size, a ratio of about 23:10.
     */
    public static int imageWidth = ExtendUtil.getRatioHeight(345);
    public static int imageHeight = ExtendUtil.getRatioHeight(150);
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public McdImage imageView;
        public RelativeLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
        }

        public void bind(ViewHomeActivityModel model) {
            final Context context = itemView.getContext();
            // This reads the model's own position field, not the adapter position. Only a model
            // whose field is 0 gets the extra top margin.
            if (model.position == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.topMargin = ExtendUtil.getRatioHeight(10);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            layoutParams.leftMargin = ExtendUtil.getRatioHeight(15);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)container.getLayoutParams();
            layoutParams1.width = imageWidth;
            layoutParams1.leftMargin = ExtendUtil.getRatioHeight(15);
            // reload only when the image url changed
            if ( (imageView.getTag() != null && !imageView.getTag().equals(model.imageUrl)) || imageView.getTag() == null) {
                imageView.setTag(model.imageUrl);
                imageView.setImageUrl(model.imageUrl);
            }
            RoundingParams roundingParams =  RoundingParams.fromCornersRadius(ExtendUtil.dip2px(context, 10));
            // The container is sized above but is set to GONE on every bind.
            container.setVisibility(View.GONE);
            imageView.getHierarchy().setRoundingParams(roundingParams);
            // showIfRequired runs first. Whatever it returns, the click is then tracked, and
            // nothing else happens.
            itemView.setOnClickListener(v -> {
                if (PrivacyDialog.Companion.showIfRequired(context)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public int getType() {
        return 5;
    }
}
