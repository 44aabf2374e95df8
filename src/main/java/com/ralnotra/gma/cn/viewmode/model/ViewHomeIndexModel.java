/*
 * Holds the data for one home index card (view type 1) and a RecyclerView holder that renders it.
 * bind builds the banner from an optional video slide followed by one image slide per non-null
 * banner item, then sets the logo and title block and the promo cell. It shows the two-cell menu
 * only when at least two menu items exist. Sizes come from ExtendUtil.getRatioHeight and
 * AppSettings.getRemoteIndex rather than from the layout XML. Most click handlers first call
 * PrivacyDialog.Companion.showIfRequired and stop when it returns true, and report the click to
 * SensorsDataAutoTrackHelper. fitTextSize and loadImage are helpers used only from bind.
 */
package com.ralnotra.gma.cn.viewmode.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotia.library.ui.banner.BannerAndVideoView;
import com.elrotia.library.ui.banner.adapter.BannerAndVideoAdapter;
import com.elrotia.library.ui.banner.config.IndicatorConfig;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.viewmode.bean.BrowseModuleItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.router.UrlRouter;
import app.ui.dialog.PrivacyDialog;
import app.home.mvp.image.LeftIconApngTarget;
import app.home.mvp.image.RightIconApngTarget;
import app.settings.AppSettings;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain public fields filled by whoever builds the model; the holder reads them in bind and never
 * writes back to them.
 */
public class ViewHomeIndexModel implements IBaseModel {

    public String title;
    public String subtitle;
    public String redirectUrl;
    public String videoUrl;
    public String imageUrl;
    public String bottomImageUrl;
    public List<BrowseModuleItem> bannerItems;
    /**
     * A value of 1 gives the menu container a card background and 15dp top padding; any other
     * value clears both, so a reused holder does not keep the card look.
     */
    public int style = 0;

    /**
     * Only the first two entries are read, as the left and right menu cells; a null list or fewer
     * than two entries hides the whole menu container.
     */
    public List<BrowseModuleItem> menuItems;

    @Override
    public int getType() {
        // A fixed view type key; ViewSubMenuModel returns 2, so the two models can be told apart
        // by type.
        return 1;
    }

    /**
     * Caches the card's child views once per inflated item view, so bind can be called again for
     * each model the RecyclerView assigns to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BannerAndVideoView banner;
        public McdImage bottomImage;
        public McdImage logo;
        public McdImage overlayImage;
        public McdImage leftImage;
        public McdImage rightImage;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView chevron;
        public TextView tagText;

        public TextView leftTitle;
        public TextView leftSubtitle;
        public TextView rightTitle;
        public TextView rightSubtitle;
        public ImageView leftIcon;
        public ImageView rightIcon;

        /**
         * Points at the banner list of the model most recently bound; it is replaced on every bind
         * call.
         */
        public List<BrowseModuleItem> items;
        public RelativeLayout leftCell;
        public RelativeLayout rightCell;

        public ConstraintLayout promoContainer;
        public LinearLayout moduleContainer;
        public LinearLayout footerLayout;

        /**
         * Each view is looked up once here. The three tag TextViews go into locals and are not
         * stored on the holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.moduleBanner);
            bottomImage = itemView.findViewById(R.id.moduleBottomImage);
            logo = itemView.findViewById(R.id.logo);
            overlayImage = itemView.findViewById(R.id.logoTag);
            TextView logoTagText = itemView.findViewById(R.id.logoTagText);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subTitle);
            chevron = itemView.findViewById(R.id.chevron);
            TextView leftTagText = itemView.findViewById(R.id.leftTagText);
            TextView rightTagText = itemView.findViewById(R.id.rightTagText);

            leftImage = itemView.findViewById(R.id.leftImage);
            rightImage = itemView.findViewById(R.id.rightImage);
            leftTitle = itemView.findViewById(R.id.leftTitle);
            leftSubtitle = itemView.findViewById(R.id.leftSubtitle);
            rightTitle = itemView.findViewById(R.id.rightTitle);
            rightSubtitle = itemView.findViewById(R.id.rightSubtitle);
            promoContainer = itemView.findViewById(R.id.promoCell);
            moduleContainer = itemView.findViewById(R.id.moduleLayout);
            leftCell = itemView.findViewById(R.id.moduleLeftCell);
            rightCell = itemView.findViewById(R.id.moduleRightCell);
            tagText = itemView.findViewById(R.id.tagText);
            footerLayout = itemView.findViewById(R.id.moduleFotter);
            leftIcon = itemView.findViewById(R.id.leftChevron);
            rightIcon = itemView.findViewById(R.id.rightChevron);
        }


        /**
         * Only reports the tapped view to the analytics helper; nothing else happens on this path.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Runs on every rebind, so both branches of each visibility or background choice are set
         * explicitly. The banner, logo and promo cell are configured first, then the menu block,
         * which is skipped entirely when there are fewer than two menu items.
         */
        public void bind(ViewHomeIndexModel model) {

            final Context context = itemView.getContext();

            int margin;
            // The casts assume the promo and module containers are direct children of a
            // RelativeLayout; any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams promoContainerLayoutParams = (RelativeLayout.LayoutParams) promoContainer.getLayoutParams();
            promoContainerLayoutParams.width = ExtendUtil.getRatioHeight(315);
            promoContainerLayoutParams.height = ExtendUtil.getRatioHeight(83);
            RelativeLayout.LayoutParams moduleContainerLayoutParams = (RelativeLayout.LayoutParams) moduleContainer.getLayoutParams();
            // A negative top margin of 27 ratio units pulls the menu container upward so it
            // overlaps the view laid out above it.
            margin = ExtendUtil.getRatioHeight(27);
            moduleContainerLayoutParams.topMargin = -margin;

            // 根据model的样式设置菜单区域背景
            if (model.style == 1) {
                moduleContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_view_home_index_card));
                moduleContainer.setPadding(0, ExtendUtil.dip2px(context, 15), 0, 0);
            } else {
                moduleContainer.setBackground(null);
                moduleContainer.setPadding(0, 0, 0, 0);
            }

            // The banner height is set in ratio units, like the promo cell and the menu cells, so
            // the card scales as a whole.
            banner.getLayoutParams().height = ExtendUtil.getRatioHeight(235);

            // banner
            List<BannerAndVideoAdapter.BannerItem> bannerItemList = new ArrayList<>();
            // The video, when present, is added before the image slides so it is always the first
            // banner position; media type 2 marks a video slide and 1 an image slide.
            if (!TextUtils.isEmpty(model.videoUrl)) {
                BannerAndVideoAdapter.BannerItem bannerItemVideo = new BannerAndVideoAdapter.BannerItem();
                bannerItemVideo.setMediaType(2);
                bannerItemVideo.setMediaUrl(model.videoUrl);
                bannerItemVideo.setRedirectUrl(model.redirectUrl);
                bannerItemList.add(bannerItemVideo);
            }
            // Null entries are skipped, so banner positions can differ from bannerItems indices:
            // with a video and items [a, null, b], a is position 1 and b is position 2.
            items = model.bannerItems;
            if (!ExtendUtil.isListNull(items)) {
                BannerAndVideoAdapter.BannerItem bannerItem;
                BrowseModuleItem moduleItem;
                for (int i = 0; i < items.size(); i++) {
                    moduleItem = items.get(i);
                    if (moduleItem == null)
                        continue;
                    bannerItem = new BannerAndVideoAdapter.BannerItem();
                    bannerItem.setMediaType(1);
                    bannerItem.setMediaUrl(moduleItem.image);
                    bannerItem.setRedirectUrl(moduleItem.url);
                    bannerItem.setTitle(moduleItem.title);
                    bannerItemList.add(bannerItem);
                }
            }
            banner.setData(bannerItemList);

            // The indicator's bottom margin uses the same 83 ratio units as the promo cell height.
            banner.setIndicatorGravity(1)
                    .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, ExtendUtil.getRatioHeight(83)))
                    .setIndicatorWidth(ExtendUtil.dip2px(context, 5),
                                       ExtendUtil.dip2px(context, 18));

            banner.setReplayViewMargin(0, 0, 0, ExtendUtil.dip2px(context, 80));
            // The banner tap and the video tap both end early when the privacy dialog is shown;
            // the replay callback has no body.
            banner.setBannerClickListener(new BannerAndVideoView.BannerClickListener() {
                @Override
                public void onBannerClick(@NonNull BannerAndVideoAdapter.BannerItem bannerItem, int position) {
                    if(PrivacyDialog.Companion.showIfRequired(context)){

                        return;
                    }
                }

                @Override
                public void onReplayClick() {

                }

                @Override
                public void onVideoClick(@NonNull BannerAndVideoAdapter.BannerItem bannerItem) {
                    if(PrivacyDialog.Companion.showIfRequired(context)){

                        return;
                    }
                }
            });


            // The placeholder drawable is set both as placeholder and as current image before the
            // URL request, so a recycled logo does not show the previous card's image meanwhile.
            logo.setPlaceHolderWithScale(R.drawable.bg_view_mode_logo_placeholder, ScalingUtils.ScaleType.FIT_XY);
            logo.setImageResourceWithScale(R.drawable.bg_view_mode_logo_placeholder, ScalingUtils.ScaleType.FIT_XY);

            chevron.setVisibility(View.GONE);
            logo.setImageUrl(model.imageUrl);

            ConstraintLayout.LayoutParams titleTextLayoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
            titleTextLayoutParams.topMargin = ExtendUtil.getRatioHeight(12);

            tagText.setVisibility(View.VISIBLE);
            titleText.setTextSize(14);
            // An empty title leaves the TextView unchanged, while an empty subtitle falls back to
            // the view_mode_home_tips string resource.
            if (!TextUtils.isEmpty(model.title)) {
                titleText.setText(model.title);
            }
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(TextUtils.isEmpty(model.subtitle) ? context.getString(R.string.view_mode_home_tips) : model.subtitle);
            overlayImage.setVisibility(View.GONE);

            footerLayout.setVisibility(View.INVISIBLE);

            overlayImage.setVisibility(View.GONE);


            // The fast double click check runs before the privacy check. Every branch reports the
            // tap to analytics once.
            promoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if(PrivacyDialog.Companion.showIfRequired(context)){
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // 菜单区域
            if (ExtendUtil.isListNull(model.menuItems)
                || model.menuItems.size() < 2) {
                moduleContainer.setVisibility(View.GONE);
            } else {

                moduleContainer.setVisibility(View.VISIBLE);
                BrowseModuleItem itemLeft = model.menuItems.get(0);
                BrowseModuleItem itemRight = model.menuItems.get(1);

                leftTitle.setText(itemLeft.title);
                // A title color that fails to parse falls back to opaque black, 0xff000000; the
                // other three menu texts use the same fallback.
                leftTitle.setTextColor(ColorUtil.INSTANCE.parseColor(itemLeft.titleFontColor, 0xff000000));
                // Starts shrinking from the size the view already has, in pixels, because
                // getTextSize returns px and fitTextSize sets px.
                fitTextSize(leftTitle, leftTitle.getTextSize());

                rightTitle.setText(itemRight.title);
                rightTitle.setTextColor(ColorUtil.INSTANCE.parseColor(itemRight.titleFontColor, 0xff000000));

                fitTextSize(rightTitle, rightTitle.getTextSize());

                leftSubtitle.setText(itemLeft.subTitle);
                leftSubtitle.setTextColor(ColorUtil.INSTANCE.parseColor(itemLeft.subTitleFontColor, 0xff000000));

                fitTextSize(leftSubtitle, leftSubtitle.getTextSize());

                rightSubtitle.setText(itemRight.subTitle);
                rightSubtitle.setTextColor(ColorUtil.INSTANCE.parseColor(itemRight.subTitleFontColor, 0xff000000));

                if (!TextUtils.isEmpty(itemLeft.iconImg)) {
                    // The icon is loaded with the application context, so the request is not tied
                    // to this view's context. LeftIconApngTarget receives this holder to set the
                    // result.
                    Glide.with(context.getApplicationContext()).asFile().load((Object) itemLeft.iconImg).into(new LeftIconApngTarget(this));

                } else {
                    // With no icon URL, both the left and the right icon fall back to the same
                    // bg_module_flag_left drawable.
                    leftIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_module_flag_left));
                }
                if (!TextUtils.isEmpty(itemRight.iconImg)) {
                    Glide.with(context.getApplicationContext()).asFile().load((Object) itemRight.iconImg).into(new RightIconApngTarget(this));
                } else {
                    rightIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_module_flag_left));
                }
                fitTextSize(rightSubtitle, rightSubtitle.getTextSize());

                // Both cell images use a corner radius of 10. An empty URL shows the side-specific
                // default drawable instead.
                loadImage(leftImage, itemLeft.image,R.drawable.bg_module_default_left, 10);
                loadImage(rightImage, itemRight.image,R.drawable.bg_module_default_right, 10);

                // The integer division 74/2 passes 37 to getRatioHeight. For example, if
                // getRemoteIndex returns 375 and getRatioHeight(37) returns 37, width is 338 and
                // each cell gets 169.
                int width = AppSettings.getRemoteIndex() - ExtendUtil.getRatioHeight(74/2);
                LinearLayout.LayoutParams leftCellLayoutParams = (LinearLayout.LayoutParams) leftCell.getLayoutParams();
                leftCellLayoutParams.height = ExtendUtil.getRatioHeight(169);
                leftCellLayoutParams.width = width/2;
                LinearLayout.LayoutParams rightCellLayoutParams = (LinearLayout.LayoutParams) rightCell.getLayoutParams();
                rightCellLayoutParams.height = ExtendUtil.getRatioHeight(169);
                rightCellLayoutParams.width = width/2;
                // Only the right cell gets a left margin, getRatioHeight(7), which separates it
                // from the left cell.
                rightCellLayoutParams.leftMargin = ExtendUtil.getRatioHeight(14/2);

                // The left image runs the privacy check before tracking. The right image opens the
                // fixed menu list route through UrlRouter with no privacy check.
                leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(PrivacyDialog.Companion.showIfRequired(context)){
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.openUrl(context, "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=view_mode_menu_list");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // The bottom image is shown or hidden only inside the menu branch, so its
                // visibility is not changed when the menu is hidden.
                if (TextUtils.isEmpty(model.bottomImageUrl)) {
                    bottomImage.setVisibility(View.GONE);
                } else {
                    bottomImage.setVisibility(View.VISIBLE);
                    bottomImage.setScaleImageUrl(model.bottomImageUrl);
                }
            }
        }

        // 逐步缩小字号，直到文字只占一行
        public final void fitTextSize(TextView tv, final Float size) {
            // Sets the size in pixels first. The line count is read in a posted Runnable because
            // it is only valid after the text is laid out again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tv.post(new Runnable() {
                @Override
                public void run() {
                    if (tv.getLineCount() > 1) {
                        // Each retry is one pixel smaller and posted again, so shrinking from 40px
                        // to 36px takes four layout passes. The loop ends only when the text fits
                        // on one line.
                        fitTextSize(tv, size - 1);
                    }
                }
            });
        }



        /**
         * Uses the view's tag to remember the URL last requested, so rebinding with the same URL
         * does not start a new load. A null view is ignored, and an empty URL shows resId without
         * touching the tag.
         */
        public final void loadImage(final McdImage imageView, final String imgUrl, final int resId, float cornerRadius) {
            if (imageView == null) {
                return;
            }
            if (TextUtils.isEmpty(imgUrl)) {
                //图片为空
                imageView.setImageResourceId(resId);
            } else {
                // The load runs when the stored tag is empty or differs from imgUrl. For a tag
                // "a.png" with imgUrl "a.png", nothing is reloaded; with "b.png", the tag is
                // updated and the image is loaded again.
                if (imageView.getTag() instanceof String) {
                    String url = (String) imageView.getTag();
                    if ((!TextUtils.isEmpty(url) && !url.equals(imgUrl))
                            || TextUtils.isEmpty(url)) {
                        imageView.setTag(imgUrl);
                        imageView.loadRoundedImage(imgUrl, cornerRadius);
                    }
                } else {
                    // 首次加载图片
                    imageView.setTag(imgUrl);
                    imageView.loadRoundedImage(imgUrl, cornerRadius);
                }
            }
        }
    }

}
