/*
 * Describes the home carousel module and binds its ModuleItem list to a Banner widget. The outer
 * ViewHolder sets the carousel height from AppSettings.getRemoteIndex(), then attaches a new
 * BannerImageAdapter, indicator styling, corner rounding and a lifecycle observer, and sends taps
 * to each item's URL. The adapter builds every page as a full-size, center-cropped McdImage and
 * loads the item's image into it.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.banner.Banner;
import com.elrotia.library.ui.banner.adapter.BannerAdapter;
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator;
import com.elrotia.library.ui.banner.listener.OnBannerListener;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;

import com.facebook.drawee.drawable.ScalingUtils;
import app.router.UrlRouter;
import app.settings.AppSettings;

import java.util.List;

public class BannerModel implements IBaseModel {

    public List<ModuleItem> list;
    public String title;

    @Override
    public int getType() {
        return 4;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public McdImage image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The page view is itself the image, because onCreateHolder builds it that way, so
            // this cast holds for every holder that method creates.
            image = (McdImage) itemView;
        }
    }

    public static class BannerImageAdapter extends BannerAdapter {
        public Context context;

        public BannerImageAdapter(Context context, List<ModuleItem> datas) {
            super(datas);
            this.context = context;
        }

        @Override
        public void onBindView(Object holder, Object data, int position, int size) {
            // Both casts depend on the banner passing back holders from onCreateHolder and
            // ModuleItem entries from the list given to the constructor.
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            ModuleItem item = (ModuleItem) data;
            if (viewHolder != null) {
                viewHolder.image.setImageUrl(item.image);
            }
        }

        @Override
        public Object onCreateHolder(ViewGroup parent, int viewType) {
            McdImage image = new McdImage(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            return new ImageViewHolder(image);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Banner mBanner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
        }

        public void bindData(BannerModel model, LifecycleOwner owner) {
            final Context context = itemView.getContext();
            // The value is scaled by 130/375 using integer arithmetic. For example, 1080 gives
            // 140400 / 375 = 374, and the fraction is dropped.
            mBanner.getLayoutParams().height = (AppSettings.getRemoteIndex() * 130) / 375;
            // Each bind builds a new adapter over model.list, so list changes appear on rebind.
            // The same light color is set for both the normal and selected indicator states. The
            // click listener ignores data that is not a ModuleItem and items whose URL is empty.
            mBanner.setAdapter(new BannerImageAdapter(context, model.list)).setIndicator(new CircleLineIndicator(context)).setIndicatorNormalColorRes(R.color.color_E7E6ED).addBannerLifecycleObserver(owner).setIndicatorSelectedColorRes(R.color.color_E7E6ED)
                    .setIndicatorWidth(ExtendUtil.dip2px(context, 5), ExtendUtil.dip2px(context, 18))
                    .setBannerRound(ExtendUtil.dip2px(context, 6))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            if (data instanceof ModuleItem) {
                                ModuleItem item = (ModuleItem) data;
                                if (!TextUtils.isEmpty(item.url)) {
                                    UrlRouter.openUrl(context, item.url);
                                }
                            }
                        }
                    });
        }
    }
}
