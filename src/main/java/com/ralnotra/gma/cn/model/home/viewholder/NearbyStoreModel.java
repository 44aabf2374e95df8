/*
 * Renders the home-page nearby-store row, which has three looks: a location-permission prompt, a
 * plain store card with an animated arrow, or a store card with promotion content. `bindData`
 * picks the look from the model's store name, permission and GPS state, and `isHasPromotion`, then
 * hands off to `bindPromotionData`, `bindNPromotionData` or `showNoLocationPermissionView`. The
 * promotion path asks `HomePmtGridAdItem` for a display type and item list, sizes the container,
 * and binds one image or a three-cell grid. Every bind and tap also reports analytics through
 * `AppTrackUtil`. The holder keeps the last title and the arrow drawable between binds because a
 * recycled holder is bound again.
 */
package com.ralnotra.gma.cn.model.home.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.HomePmtGridAdItem;
import com.ralnotra.gma.cn.model.home.HomePmtGridAdItem.Companion.DisplayType;
import com.ralnotra.gma.cn.model.home.HomePromotionOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.router.UrlRouter;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 * @Description 首页数据model
 */
public class NearbyStoreModel implements IBaseModel {

    /**
     * Fixed type code 7; every instance reports the same value, so all nearby-store rows share one
     * type.
     */
    @Override
    public int getType() {
        return 7;
    }

    /**
     * The holder is reused across binds, so each bind path sets visibility for the groups it
     * relies on rather than assuming a fresh layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mRoot;

        public Group mNoPromotionGroup;   // 暂无推广时的group
        public Group mPromotionGroup; // 有推广时的group

        public View mChangeStore; // 切换餐厅按钮
        public TextView mTitle;
        public TextView mChangeTv; // 切换餐厅文字
        public ImageView mChangeIconIv; // 切换餐厅箭头

        public ImageView apngIv;

        public McdImage mLeftIcon;   // 餐厅icon

        public McdImage mPromotionIv;   // 推广图
        public LinearLayout mShadowLl; // 阴影
        public McdImage mPmgEndBg; // 底边背景图
        // 推广位布局
        public View mGridAdInclude;
        public View mGridAdLayoutItem1;
        public TextView mGridTitleItem1;
        public TextView mGridSubTitleItem1;
        public McdImage mGridIconItem1;
        public View mGridDividerItem1;
        public View mGridAdLayoutItem2;
        public TextView mGridTitleItem2;
        public TextView mGridSubTitleItem2;
        public McdImage mGridIconItem2;
        public View mGridDividerItem2;
        public View mGridAdLayoutItem3;
        public TextView mGridTitleItem3;
        public TextView mGridSubTitleItem3;
        public McdImage mGridIconItem3;
        public View mGridAdLayoutItemMore;
        public TextView mGridTitleItemMore;
        public McdImage mGridIconItemMore;

        public final String OPERATION_CLICK = "1";
        public final String BUTTON_CLICK = "2";

        /**
         * Layout weights for grid cells: in the three-cell "more" layout, two ad cells at 124 and
         * the more cell at 76 split the row 124/324, 124/324 and 76/324. For a 648 px row that is
         * 248, 248 and 152 px. `ITEM_ICON_WEIGHT` over 124 scales icons to 34/124 of their cell's
         * width.
         */
        public static final int ITEM_ICON_WEIGHT = 34;
        public static final int ITEM_MORE_WEIGHT = 76;
        public static final int ITEM_AD_WEIGHT = 124;
        /**
         * Grid container height is its width divided by this ratio; see `setViewByPmtItemSize`.
         */
        public static final float GRIDS_VIEW_RATIO = 6.0185184F; // 展示推广宫格图的宽高比
        public static final float CONTAINER_VIEW_RATIO = 3.1651375F; // 展示单张推广图的宽高比
        /**
         * Title applied by the last layout pass, used to skip re-running the line-count
         * adjustments when the same title is bound again.
         */
        public String mLastTitle;
        /**
         * Animated arrow shown only in the no-promotion look; kept so the promotion path can stop
         * it and drop it.
         */
        public APNGDrawable iconDrawable;

        /**
         * Looks up every child view once; the grid cells come from the included grid-ad layout.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.root_view);
            mNoPromotionGroup = itemView.findViewById(R.id.no_promotion_group);
            mPromotionGroup = itemView.findViewById(R.id.promotion_group);
            mChangeStore = itemView.findViewById(R.id.tv_nearby_store);
            mTitle = itemView.findViewById(R.id.tv_nearby_store_name);
            mChangeTv = itemView.findViewById(R.id.change_store_tv);
            mChangeIconIv = itemView.findViewById(R.id.change_icon_iv);
            apngIv = itemView.findViewById(R.id.apng_iv);
            mLeftIcon = itemView.findViewById(R.id.store_hint_iv);
            mPromotionIv = itemView.findViewById(R.id.promotion_iv);
            mShadowLl = itemView.findViewById(R.id.shadow_ll);
            mPmgEndBg = itemView.findViewById(R.id.pmg_end_bg);

            // grid ad 的三块区域
            mGridAdInclude = itemView.findViewById(R.id.home_store_grid_ad);
            mGridAdLayoutItem1 = itemView.findViewById(R.id.home_store_grid_ad_item1);
            mGridTitleItem1 = itemView.findViewById(R.id.home_store_grid_ad_title_1);
            mGridSubTitleItem1 = itemView.findViewById(R.id.home_store_grid_ad_subtitle_1);
            mGridIconItem1 = itemView.findViewById(R.id.home_store_grid_ad_icon_1);
            mGridDividerItem1 = itemView.findViewById(R.id.home_store_grid_ad_divider_1);
            mGridAdLayoutItem2 = itemView.findViewById(R.id.home_store_grid_ad_item2);
            mGridTitleItem2 = itemView.findViewById(R.id.home_store_grid_ad_title_2);
            mGridSubTitleItem2 = itemView.findViewById(R.id.home_store_grid_ad_subtitle_2);
            mGridIconItem2 = itemView.findViewById(R.id.home_store_grid_ad_icon_2);
            mGridDividerItem2 = itemView.findViewById(R.id.home_store_grid_ad_divider_2);
            mGridAdLayoutItem3 = itemView.findViewById(R.id.home_store_grid_ad_item3);
            mGridTitleItem3 = itemView.findViewById(R.id.home_store_grid_ad_title_3);
            mGridSubTitleItem3 = itemView.findViewById(R.id.home_store_grid_ad_subtitle_3);
            mGridIconItem3 = itemView.findViewById(R.id.home_store_grid_ad_icon_3);
            mGridAdLayoutItemMore = itemView.findViewById(R.id.home_store_grid_ad_item_more);
            mGridTitleItemMore = itemView.findViewById(R.id.home_store_grid_ad_title_more);
            mGridIconItemMore = itemView.findViewById(R.id.home_store_grid_ad_icon_more);
        }

        /**
         * Entry point for each bind. An empty `storeName` means no nearby store: with GPS on but
         * no location permission, the row shows the permission prompt. Otherwise it collapses to a
         * 10 dp strip and returns early, so no tracking, listeners or promotion binding happen.
         */
        public void bindData(NearbyStoreModel nearbyStoreModel) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // 没有附近餐厅信息的情况下：布局高度设置低一点
            if (TextUtils.isEmpty(nearbyStoreModel.storeName)) {
                Context context = itemView.getContext();
                // Both conditions must hold for the prompt. With GPS off, or with permission
                // already granted but still no store, the collapsed strip is used instead.
                if (!ExtendUtil.hasLocationPermission(context) && AppSystemUtil.isGPSOpen(context)) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemView.setVisibility(View.VISIBLE);
                    showNoLocationPermissionView(context, nearbyStoreModel);
                } else {
                    layoutParams.height = ExtendUtil.dip2px(itemView.getContext(), 10);
                }
                return;
            }
            // Restores wrap-content height and visibility, which an earlier empty-store bind may
            // have changed.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
            Context context = itemView.getContext();
            // Exposure event for the store card; unlike promotion exposure it is not deduplicated
            // and fires on every bind.
            track(false, nearbyStoreModel);

            // 有营销数据时展示其店铺名字
            HomePromotionOutput promotionInfo = nearbyStoreModel.promotionInfo;
            // The promotion's store name, when present, wins over the model's own `storeName`.
            String title = promotionInfo != null && promotionInfo.getStoreName() != null ? nearbyStoreModel.promotionInfo.getStoreName() : nearbyStoreModel.storeName;
            mTitle.setText(title);
            // Line count is only known after layout, so the padding and text-size tweaks run in a
            // one-shot global-layout listener that removes itself on its first call.
            mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Skips the adjustments when the same non-empty title was already handled, so
                    // repeated binds of one store keep their settled size.
                    if (!TextUtils.isEmpty(mLastTitle) && mLastTitle.equals(title)) {
                        return;
                    }
                    mLastTitle = title;
                    // A wrapped title without promotion content gets 10 dp bottom padding; every
                    // other case resets the padding to zero, since a reused holder may carry
                    // padding from an earlier bind.
                    if (mTitle.getLineCount() > 1 && mPromotionGroup.getVisibility() == View.GONE) {
                        mRoot.setPadding(0, 0, 0, ExtendUtil.dip2px(context, 10));
                    } else {
                        mRoot.setPadding(0, 0 , 0, 0);
                    }
                    // Titles longer than two lines shrink to 12 sp; otherwise 14 sp. This also
                    // restores the size after the permission prompt or an earlier long title.
                    if (mTitle.getLineCount() > 2) {
                        mTitle.setTextSize(12);
                    } else {
                        mTitle.setTextSize(14);
                    }
                }
            });
            // Resets the "change store" label, colour, size and arrow, which
            // `showNoLocationPermissionView` overrides for the prompt look.
            mChangeTv.setText(context.getString(R.string.home_change_nearby1));
            mChangeTv.setTextColor(ContextCompat.getColor(context, R.color.colorFF6400));
            mChangeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mChangeIconIv.setVisibility(View.VISIBLE);
            // A broken bottom edge removes the shadow strip (0 dp); otherwise it is 15 dp tall.
            mShadowLl.getLayoutParams().height = ExtendUtil.dip2px(context, nearbyStoreModel.isHasBroken ? 0 : 15);

            if (promotionInfo != null) {
                mPmgEndBg.loadImageWithFailureRes(promotionInfo.getBackImg(), R.drawable.shape_white_huge);
            }

            // The promotion path may return early without touching the group visibilities; see
            // `bindPromotionData`.
            if (nearbyStoreModel.isHasPromotion) {
                bindPromotionData(nearbyStoreModel, context);
            } else {
                bindNPromotionData(nearbyStoreModel, context);
            }
            // The change-store button opens the store-select React Native page with check type 1,
            // tags the store with notification name "RN_HomeStoreSelect", and passes the current
            // store code.
            mChangeStore.setOnClickListener(v -> {
                // 点击切换按钮
                trackClickButton();
                RNPageParameter pageInfo = new RNPageParameter();
                pageInfo.rctModule = "mcdaddress";
                pageInfo.rctModuleName = "storeSelect";
                HashMap<String,Object> parameter = new HashMap<>();
                StoreInfoOutput selectStore = new StoreInfoOutput();
                selectStore.setCode(nearbyStoreModel.storeCode);
                selectStore.setNotificationName("RN_HomeStoreSelect");

                parameter.put("storeInfo", selectStore);
                // The value 1 marks the request as coming from the change button; the title tap
                // sends 2.
                parameter.put("selectStoreCheckType", 1);
                parameter.put("sourcePage", "首页附近餐厅");
                try {
                    pageInfo.rctModuleParams = JsonUtil.encode(parameter);
                } catch (Exception e) {
                }
                UrlRouter manager = null;
                manager.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // A title tap reports a button click when there is a promotion and a
            // recommended-column click otherwise. It then opens the same store-select page as the
            // button, but with check type 2 and no notification name.
            mTitle.setOnClickListener(v -> {
                // 点击文字
                if (nearbyStoreModel.isHasPromotion) {
                    trackPromotionButtonClick();
                } else {
                     track(true, nearbyStoreModel);
                }

                RNPageParameter pageInfo = new RNPageParameter();
                pageInfo.rctModule = "mcdaddress";
                pageInfo.rctModuleName = "storeSelect";
                HashMap<String,Object> parameter = new HashMap<>();
                StoreInfoOutput selectStore = new StoreInfoOutput();
                selectStore.setCode(nearbyStoreModel.storeCode);

                parameter.put("storeInfo", selectStore);
                parameter.put("selectStoreCheckType", 2);
                parameter.put("sourcePage", "首页附近餐厅");
                try {
                    pageInfo.rctModuleParams = JsonUtil.encode(parameter);
                } catch (Exception e) {
                }
                UrlRouter manager = null;
                manager.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // 暂无推广数据
        private void bindNPromotionData(NearbyStoreModel nearbyStoreModel, Context context) {
            // Switches to the plain look: hides the promotion group, image and grid, clears the
            // button background, and starts a new animated arrow from the raw resource.
            mPromotionGroup.setVisibility(View.GONE);
            mPromotionIv.setVisibility(View.GONE);
            mNoPromotionGroup.setVisibility(View.VISIBLE);
            mGridAdInclude.setVisibility(View.GONE);
            mChangeStore.setBackground(null);
            iconDrawable = new APNGDrawable(new ResourceStreamLoader(context, R.raw.icon_nearby_arrow));
            apngIv.setImageDrawable(iconDrawable);
        }

        // 有推广数据时逻辑
        private void bindPromotionData(NearbyStoreModel nearbyStoreModel, Context context) {
            // 防空操作
            if (nearbyStoreModel == null || nearbyStoreModel.promotionInfo == null) {
                return;
            }
            // Stops and releases the arrow drawable a previous plain bind left on this recycled
            // holder before showing the promotion look.
            if (iconDrawable != null && apngIv != null) {
                iconDrawable.stop();
                iconDrawable = null;
                apngIv.setImageDrawable(null);
            }
            mChangeStore.setBackground(ContextCompat.getDrawable(context, R.drawable.home_shape_nearby_store_btn));
            // The store icon comes from the promotion data; a null failure image leaves no
            // fallback picture on load errors.
            mLeftIcon.setImageUrl(nearbyStoreModel.promotionInfo.getStoreIcon());
            mLeftIcon.setFailureImage(null);
            // Without grid data, or when `getValidData` yields nothing usable, only the grid is
            // hidden. The no-promotion and promotion groups are left as they were.
            if (nearbyStoreModel.promotionInfo.getStorePmtGrids() == null) {
                mGridAdInclude.setVisibility(View.GONE);
                return;
            }
            HomePromotionOutput promotionInfo = nearbyStoreModel.promotionInfo;
            // `getValidData` returns a `Pair` of (`DisplayType`, item list); both halves are cast
            // below.
            Pair validData = HomePmtGridAdItem.Companion.getValidData(promotionInfo.getStorePmtGrids());
            if (validData == null) {
                mGridAdInclude.setVisibility(View.GONE);
                return;
            }
            DisplayType displayType = (DisplayType) validData.getFirst();
            List<HomePmtGridAdItem> items = (List<HomePmtGridAdItem>) validData.getSecond();

            // Size the image or grid container before the groups become visible, so the first
            // layout already uses the computed size.
            setViewByPmtItemSize(context, displayType == DisplayType.Single);

            mNoPromotionGroup.setVisibility(View.GONE);
            mPromotionGroup.setVisibility(View.VISIBLE);
            // Sends promotion exposure at most once per `promotionInfo` object; see
            // `track(DisplayType, ...)`.
            track(displayType, items, nearbyStoreModel);
            // Single shows one full-width image whose click reports rank 1 and opens the
            // promotion's `pmtUrl`, not the item's own grid URL.
            if (displayType == DisplayType.Single) {
                mGridAdInclude.setVisibility(View.GONE);
                mPromotionIv.setVisibility(View.VISIBLE);
                mPromotionIv.setImageUrlAdjustLayout(items.get(0).getGridIcon(), true);
                mPromotionIv.setOnClickListener(view -> {
                    trackPromotion("operationClick", items.get(0).getTitle(), 1);
                    UrlRouter.openUrl(context, promotionInfo.getPmtUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else if (displayType == DisplayType.ItemsWithMore) {
                // The "more" layout shows cells 1, 2 and the more cell and hides cell 3. It
                // requires at least three items, because indexes 0 to 2 are read without a size
                // check.
                mGridAdInclude.setVisibility(View.VISIBLE);
                mPromotionIv.setVisibility(View.GONE);
                mGridAdLayoutItemMore.setVisibility(View.VISIBLE);
                mGridAdLayoutItem3.setVisibility(View.GONE);
                setViewBgColor(mGridDividerItem1, promotionInfo.getLineColor());
                setViewBgColor(mGridDividerItem2, promotionInfo.getLineColor());

                // Ad cells get weight 124 and fixed-size icons; the more cell gets weight 76, no
                // subtitle and keeps its icon's size.
                bindAdItem(items.get(0), mGridAdLayoutItem1, mGridTitleItem1, mGridSubTitleItem1, mGridIconItem1, ITEM_AD_WEIGHT, 1, true);
                bindAdItem(items.get(1), mGridAdLayoutItem2, mGridTitleItem2, mGridSubTitleItem2, mGridIconItem2, ITEM_AD_WEIGHT, 2, true);
                bindAdItem(items.get(2), mGridAdLayoutItemMore, mGridTitleItemMore, null, mGridIconItemMore, ITEM_MORE_WEIGHT, 3, false);
            } else if (displayType == DisplayType.AllNormalItems) {
                // The three-normal-items layout hides the more cell and gives cells 1 to 3 weight
                // 1 each, splitting the row into equal thirds. It also needs three items.
                mGridAdInclude.setVisibility(View.VISIBLE);
                mPromotionIv.setVisibility(View.GONE);
                mGridAdLayoutItemMore.setVisibility(View.GONE);
                setViewBgColor(mGridDividerItem1, promotionInfo.getLineColor());
                setViewBgColor(mGridDividerItem2, promotionInfo.getLineColor());
                bindAdItem(items.get(0), mGridAdLayoutItem1, mGridTitleItem1, mGridSubTitleItem1, mGridIconItem1, 1, 1, true);
                bindAdItem(items.get(1), mGridAdLayoutItem2, mGridTitleItem2, mGridSubTitleItem2, mGridIconItem2, 1, 2, true);
                bindAdItem(items.get(2), mGridAdLayoutItem3, mGridTitleItem3, mGridSubTitleItem3, mGridIconItem3, 1, 3, true);
            } else {
                // Any other display type hides both the grid and the image and skips the
                // background load.
                mGridAdInclude.setVisibility(View.GONE);
                mPromotionIv.setVisibility(View.GONE);
                return;
            }
            // The background loads only for the two grid layouts and the single image; the early
            // returns above skip it.
            loadGridAdBg(context, promotionInfo);
        }

        /**
         * 根据子item的size来设置每块宫格推广的控件尺寸
         * */
        private void setViewByPmtItemSize(Context context, boolean isSingle) {
            // The single image gets the container width and a height of 0; its final height is
            // left to `setImageUrlAdjustLayout`, which is called with the adjust flag true.
            if (isSingle) {
                // 计算item view的宽 = 屏幕宽 - 两边margin
                ViewGroup.LayoutParams layoutParams = mPromotionIv.getLayoutParams();
                layoutParams.width = (int) getContainerWidth(context);
                layoutParams.height = 0;
                mPromotionIv.setLayoutParams(layoutParams);
            } else {
                // 计算item view的宽 = 屏幕宽 - 两边margin - 两边padding
                float paddingHor = context.getResources().getDimension(R.dimen.basic_size_17dp) * 2;
                // Grid width is the container width minus 17 dp padding on each side. Height is
                // width divided by `GRIDS_VIEW_RATIO`: for example, 980 px wide gives 980 /
                // 6.0185184 ≈ 162.8, truncated to 162 px.
                float width = getContainerWidth(context) - paddingHor;
                float height = width / GRIDS_VIEW_RATIO;
                ExtendUtil.setViewLayoutParams(mGridAdInclude, (int) width, (int)height);
            }
        }

        /**
         * Container width is the screen width minus a 15 dp margin on each side.
         */
        private float getContainerWidth(Context context) {
            float width = ExtendUtil.getScreenWidth(context) - getMarginHor(context) * 2;
            return width;
        }

        private float getMarginHor(Context context) {
            return context.getResources().getDimension(R.dimen.space_15dp);

        }

        private void loadGridAdBg(Context context, HomePromotionOutput output) {

            // Loads the grid background as a bitmap and sets it as the grid container's background
            // through a custom target, rather than into an `ImageView`.
            Glide.with(context)
                    .asBitmap()
                    .load((Object) output.getPalaceLatticeBgImg())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_grid_shoot))
                    .addListener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException failure, Object handle, Target target, boolean isFirstResource) {
                            // On load failure, the bundled grid background is set directly.
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            mGridAdInclude.setBackgroundResource(R.drawable.bg_grid_shoot);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object memorySource, Target target, DataSource dataSource, boolean isFirstResource) {
                            final Bitmap tmp = (Bitmap) resource;
                            // Returning false lets the bitmap reach the target's
                            // `onResourceReady`.
                            return false;
                        }
                    })
                    .into(new CustomTarget() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // When Glide clears the request, the background is dropped so the view
                            // stops drawing a bitmap Glide may reuse.
                            mGridAdInclude.setBackground(null);
                        }

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // Wraps the bitmap with the context's resources, so density scaling
                            // follows the device.
                            Bitmap bitmap = (Bitmap) resource;
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            mGridAdInclude.setBackground(drawable);
                        }
                    });
        }

        // 设置改变权重
        private void setViewWeight(View view, int weight) {
            // Only works inside a `LinearLayout`; for any other parent the weight is silently not
            // applied.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).weight = weight;
                view.setLayoutParams(layoutParams);
            }
        }
        // 设置文字颜色
        private void setTextColor(TextView textView, String colorString) {
            if (textView != null) {
                // Colour strings are parsed with black as the fallback argument.
                int color = ColorUtil.INSTANCE.parseColor(colorString, Color.BLACK);
                textView.setTextColor(color);
            }
        }

        // 设置View 背景颜色
        private void setViewBgColor(View view, String colorString) {
            if (view != null) {
                // Used for the grid dividers, with the same black fallback as the text colours.
                int color = ColorUtil.INSTANCE.parseColor(colorString, Color.BLACK);
                view.setBackgroundColor(color);
            }
        }

        // 根据数据绑定ad item view
        private void bindAdItem(HomePmtGridAdItem item, View adItemView, TextView titleText, TextView subTitleText, McdImage icon, int weight, int rank, boolean isFixIconSize) {
            // A null item leaves that cell exactly as the previous bind left it.
            if (item == null) {
                return;
            }
            if (adItemView != null) {
                adItemView.setVisibility(View.VISIBLE);
                setViewWeight(adItemView, weight);
                // Each cell reports an operation click with its title and 1-based rank, then opens
                // that item's own `gridURL`.
                adItemView.setOnClickListener(v -> {
                    trackPromotion("operationClick", item.getTitle(), rank);
                    UrlRouter.openUrl(adItemView.getContext(), item.getGridURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            if (titleText != null) {
                titleText.setText(item.getTitle());
                setTextColor(titleText, item.getTitleColor());
            }
            // The more cell passes null here, so it shows only a title and an icon.
            if (subTitleText != null) {
                subTitleText.setText(item.getSubtitle());
                setTextColor(subTitleText, item.getSubtitleColor());
            }
            if (icon != null) {
                // 设置icon的大小
                if (isFixIconSize && adItemView != null) {
                    // Icon side is 34/124 of the cell's measured width; a 248 px cell gives 248 ×
                    // 34 / 124 = 68 px. It uses the width from the cell's last measure pass, not
                    // the weight set just above.
                    int iconSize = adItemView.getMeasuredWidth() * ITEM_ICON_WEIGHT / 124;
                    ExtendUtil.setViewLayoutParams(icon, iconSize, iconSize);
                }
                icon.setImageUrl(item.getGridIcon());
                icon.setFailureImage(null);
            }
        }

        /**
         * Promotion exposure, deduplicated through the `isExpose` flag on the shared
         * `promotionInfo`. The flag is set before sending, so rebinding the same model sends
         * nothing more.
         */
        private void track(DisplayType displayType, List<HomePmtGridAdItem> items, NearbyStoreModel model) {
            HomePromotionOutput promotionInfo = model.promotionInfo;
            if (promotionInfo == null || promotionInfo.isExpose()) {
                return;
            }
            model.promotionInfo.setExpose(true);
            switch (displayType) {
                case Single:
                    if (items.get(0) != null) {
                        trackPromotion("operationExpose", items.get(0).getTitle(), 1);
                    }
                    break;
                case ItemsWithMore:
                case AllNormalItems:
                    // The grid layouts report ranks 1 to 3 only when at least three items exist;
                    // null items are skipped individually.
                    if (items == null || items.size() < 3) {
                        break;
                    }
                    if (items.get(0) != null) {
                        trackPromotion("operationExpose", items.get(0).getTitle(), 1);
                    }
                    if (items.get(1) != null) {
                        trackPromotion("operationExpose", items.get(1).getTitle(), 2);
                    }
                    if (items.get(2) != null) {
                        trackPromotion("operationExpose", items.get(2).getTitle(), 3);
                    }
                    break;
                default:
                    break;
            }
        }
        /**
         * Store-card event: exposure when `isClick` is false, click when true. It carries store
         * name and code with a fixed rank of 1.
         */
        private void track(boolean isClick, NearbyStoreModel model) {
            String action = isClick ? "recommendedColumnClick" : "recommendedColumnExposure";
            HashMap<String, Object> items = new HashMap<>();
            items.put("belong_page", "首页");
            items.put("module_name", "到店取餐推荐");
            items.put("us_name", model.storeName);
            items.put("us_code", model.storeCode);
            items.put("rank", 1);
            AppTrackUtil.track(action, items);
        }

        // 推广位置埋点
        private void trackPromotion(String action, String name, int rank) {
            // A null or empty operation name is sent as an empty string, so the parameter is
            // always present.
            HashMap<String, Object> items = new HashMap<>();
            items.put("belong_page", "首页");
            items.put("module_name", "到店餐厅推荐");
            items.put("Operation_bit_name", TextUtils.isEmpty(name) ? "" : name);
            items.put("rank", rank);
            AppTrackUtil.track(action, items);
        }
        // 切换按钮
        private void trackPromotionButtonClick() {
            // Builds the same event name and parameters as `trackClickButton`; the title tap in
            // promotion mode uses this one.
            HashMap<String, Object> items = new HashMap<>();
            items.put("button_name", "切换餐厅");
            items.put("belong_page", "首页");
            items.put("module_name", "到店餐厅推荐");
            AppTrackUtil.track("buttonClick", items);
        }
        private void trackClickButton() {
            HashMap<String, Object> items = new HashMap<>();
            items.put("belong_page", "首页");
            items.put("module_name", "到店餐厅推荐");
            items.put("button_name", "切换餐厅");
            AppTrackUtil.track("buttonClick", items);
        }
        /**
         * Click event for the "go enable" button of the location-permission prompt.
         */
        private void trackClickOpenButton() {
            HashMap<String, Object> items = new HashMap<>();
            items.put("belong_page", "首页");
            items.put("module_name", "到店餐厅推荐");
            items.put("button_name", "去开启");
            AppTrackUtil.track("buttonClick", items);
        }

        // 未打开定位权限的view
        private void showNoLocationPermissionView(Context context, NearbyStoreModel nearbyStoreModel) {
            // Reuses the store card, replacing its title and button text with the permission
            // message and hiding the arrow icon.
            if (context == null || nearbyStoreModel == null) {
                return;
            }
            mTitle.setText(context.getString(R.string.check_location_permission_title));
            mChangeTv.setText(context.getString(R.string.check_location_permission_content));
            mChangeTv.setTextColor(ContextCompat.getColor(context, 2131099925));
            mChangeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mChangeIconIv.setVisibility(View.GONE);
            // Same shadow and bottom-background rules as a normal bind, so the prompt keeps the
            // row's edge style.
            mShadowLl.getLayoutParams().height = ExtendUtil.dip2px(context, nearbyStoreModel.isHasBroken ? 0 : 15);
            if (nearbyStoreModel.promotionInfo != null) {
                mPmgEndBg.loadImageWithFailureRes(nearbyStoreModel.promotionInfo.getBackImg(), R.drawable.shape_white_huge);
            }
            // Applies the plain look (groups, background, animated arrow) under the prompt text.
            bindNPromotionData(nearbyStoreModel, context);
            // In prompt mode, both the button and the title send the same permission-request
            // notification instead of opening store select; these listeners replace the
            // store-select ones from earlier binds.
            mChangeStore.setOnClickListener(v -> {
                //去设置
                trackClickOpenButton();
                new NotificationRequest().sendNotificationRequest("event_home_request_location_permission", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mTitle.setOnClickListener(v -> {
                //去设置
                trackClickOpenButton();
                new NotificationRequest().sendNotificationRequest("event_home_request_location_permission", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Plain data fields filled elsewhere; `bindData` reads only `storeCode`, `storeName`, the two
     * flags and `promotionInfo`.
     */
    public String cityName; // 城市名
    public String cityCode; // 城市code
    public Double latitude; // 纬度
    public Double longitude; // 经度
    public String storeCode; // 餐厅code
    public String storeName; // 餐厅名字
    /**
     * Chooses between `bindPromotionData` and `bindNPromotionData`, and which event a title tap
     * reports.
     */
    public boolean isHasPromotion = false; // 是否有推广位
    /**
     * When true, the 15 dp shadow strip below the card collapses to 0.
     */
    public boolean isHasBroken = false; // 底下是否断开
    /**
     * Supplies the overriding store name, icon, bottom image, grid data, colours and URLs, plus
     * the exposure flag that `track` sets.
     */
    public HomePromotionOutput promotionInfo;

}
