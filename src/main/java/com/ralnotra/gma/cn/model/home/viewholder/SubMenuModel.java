/*
 * Holds a list of grid entry items and binds them into one row of a RecyclerView item, choosing a
 * layout by item count: one wide entry, two halves over a shared background, three scaled cards,
 * four weighted cells, five fixed cells, or more than five in a horizontal scroller with a small
 * scroll indicator. bindData empties the root LinearLayout on every call and hands off to exactly
 * one bind method. Most entry taps go through dealWithIconClick, which records an analytics event
 * and then either opens a store selection page or routes the entry's URL. For the scrolling layout
 * the holder registers itself on the default EventBus, so a GuideFinishEvent animates the scroller
 * to its end, and notifyRecyclerViewDestroyed must be called to unregister it. Pixel sizes and the
 * language flag are computed once per holder in its constructor.
 */
package com.ralnotra.gma.cn.model.home.viewholder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.rn.model.RNStoreInput;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ColorUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SwitchLanguageUtils;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.GuideFinishEvent;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.ModuleItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.router.JsonConvertUtil;
import app.router.UrlRouter;
import app.util.MapBuilder;
import app.settings.AppSettings;
import app.ui.anim.scrollgrid.ScrollGridAnimationListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 子菜单 bean
 */
public class SubMenuModel implements IBaseModel {

    /**
     * 金刚区
     */
    public List<ModuleItem> list;


    /**
     * Returns the fixed value 2 for every instance, whatever the list holds.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Rebuilds its children on each bind rather than reusing inflated views, so a recycled holder
     * shows exactly the current model's entries. From the first bind of a scrolling row until
     * notifyRecyclerViewDestroyed it is also an EventBus subscriber, even if it is later rebound
     * with fewer entries.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Container found by R.id.ll_root; every bind empties and refills it, and the five-cell
         * and scrolling layouts require its layout params to be RelativeLayout.LayoutParams.
         */
        public LinearLayout mRootLayout;
        /**
         * Generated once per holder and given to every HorizontalScrollView this holder builds, so
         * onEvent can find the current scroller with findViewById after rebinds; earlier scrollers
         * were already removed by removeAllViews, so only one view in mRootLayout carries this id.
         */
        public int scrollViewId;
        //是否是中文环境
        public final boolean isChinese;
        /**
         * Width budget for the one-, two- and three-entry rows: the value from
         * AppSettings.getRemoteIndex() less getRatioHeight(30).
         */
        public final int maxWidth;
        /**
         * Each size comes from ExtendUtil.getRatioHeight with the number in its name; they are
         * computed once here so repeated binds reuse them.
         */
        public final int dimen2Px;
        public final int dimen3Px;
        public final int dimen7Px;
        public final int dimen8Px;
        public final int dimen10Px;
        public final int dimen14Px;
        public final int dimen15Px;
        public final int dimen24Px;
        public final int dimen28Px;
        public final int dimen35Px;
        public final int dimen56Px;
        public final int dimen58Px;
        public final int dimen66Px;
        public final int dimen86Px;

        /**
         * Only looks up the root and precomputes sizes; no children are inflated here because each
         * bind builds them fresh.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootLayout = itemView.findViewById(R.id.ll_root);
            maxWidth = AppSettings.getRemoteIndex() - ExtendUtil.getRatioHeight(30);
            dimen2Px = ExtendUtil.getRatioHeight(2);
            dimen3Px = ExtendUtil.getRatioHeight(3);
            dimen7Px = ExtendUtil.getRatioHeight(7);
            dimen8Px = ExtendUtil.getRatioHeight(8);
            dimen10Px = ExtendUtil.getRatioHeight(10);
            dimen14Px = ExtendUtil.getRatioHeight(14);
            dimen15Px = ExtendUtil.getRatioHeight(15);
            dimen24Px = ExtendUtil.getRatioHeight(24);
            dimen28Px = ExtendUtil.getRatioHeight(28);
            dimen35Px = ExtendUtil.getRatioHeight(35);
            dimen56Px = ExtendUtil.getRatioHeight(56);
            dimen58Px = ExtendUtil.getRatioHeight(58);
            dimen66Px = ExtendUtil.getRatioHeight(66);
            dimen86Px = ExtendUtil.getRatioHeight(86);
            // Cached once, so cell widths and gaps keep the language in force when the holder was
            // made; the title truncation in the bind methods calls isChinese(context) again on
            // each bind.
            isChinese = SwitchLanguageUtils.isChinese(itemView.getContext());
            // View.generateViewId returns an id that does not collide with the build-time R.id
            // values.
            scrollViewId = View.generateViewId();
        }

        /**
         * A null or empty list hides the whole item view; otherwise the count picks the layout.
         * Each fixed-count branch reads only the first N entries it handles, while the
         * more-than-five branch walks the whole list.
         */
        public void bindData(SubMenuModel model) {
            if (null == model.list) {
                itemView.setVisibility(View.GONE);
                return;
            }
            final Context context = itemView.getContext();
            int size = model.list.size();
            if (size == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                // Rows of one to three entries get dimen10Px top padding and four or more get
                // none; both cases set padding explicitly so a recycled holder does not keep the
                // previous value.
                if (size < 4) {
                    mRootLayout.setPadding(0, dimen10Px, 0, 0);
                } else {
                    mRootLayout.setPadding(0, 0, 0, 0);
                }
                //每次刷新，先清除再填充
                mRootLayout.removeAllViews();
                // Reset to horizontal because bindMoreInARow switches the root to vertical and the
                // same holder may later be bound with fewer entries.
                mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (size == 1) {//一排一个
                    bindARow(model, context);
                } else if (size == 2) {//一排两个
                    bindTwoInARow(model, context, size);
                } else if (size == 3) {//一排三个
                    bindThreeInARow(model, context);
                } else if (size == 4) {//一排四个
                    bindFourInARow(model, context);
                } else if (size == 5) {//一排五个
                    bindFiveInARow(model, context);
                } else {//多于五个(滑动视图+下标指示器)
                    bindMoreInARow(model, context);
                }
            }
        }

        /**
         * 一排一个
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindARow(SubMenuModel model, Context context) {
            // Only the first entry is shown, stretched to maxWidth.
            final ModuleItem item = model.list.get(0);
            // Inflated with no parent, so the XML root's layout params are dropped and the code
            // supplies its own.
            LinearLayout mItemView = (LinearLayout) View.inflate(context, R.layout.mcd_home_index_menu_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = maxWidth;
            mItemView.setLayoutParams(params);
            TextView mMenuItemTitleLabel = mItemView.findViewById(R.id.title_label);
            TextView mMenuItemSubTitleLabel = mItemView.findViewById(R.id.sub_title_label);
            ((MapBuilder) null).applyTextColor(context, 2131099865, ColorUtil.INSTANCE,item.titleFontColor, mMenuItemTitleLabel);
            ((MapBuilder) null).applyTextColor(context, 2131099891, ColorUtil.INSTANCE,item.subTitleFontColor, mMenuItemSubTitleLabel);
            String titleContent1 = item.title;
            if (!TextUtils.isEmpty(titleContent1)) {
                // Cut to the first five chars whatever the language, e.g. "ABCDEFG" shows as
                // "ABCDE".
                mMenuItemTitleLabel.setText(titleContent1.length() > 5 ? titleContent1.substring(0, 5) : titleContent1);
            }
            if (!TextUtils.isEmpty(item.subTitle)) {
                mMenuItemSubTitleLabel.setText(item.subTitle);
            }
            McdImage itemImageView1 = mItemView.findViewById(R.id.item_img);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) itemImageView1.getLayoutParams();
            // Forces the icon square at dimen28Px, overriding the size in the layout file.
            params1.height = params1.width = dimen28Px;
            itemImageView1.loadRoundedImage(item.image, 10);
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // An entry whose type is exactly "store" opens the store selection page
                    // instead of its URL, and the click is still reported to the analytics helper
                    // before returning.
                    if (!TextUtils.isEmpty(item.type) && item.type.equals("store")) {
                        jumpToStoreList(context);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    UrlRouter urlRouter = null;
                    urlRouter.openUrl(context, item.url);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mRootLayout.addView(mItemView);
        }

        /**
         * 一排五个
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindFiveInARow(SubMenuModel model, Context context) {
            // The cast throws ClassCastException unless mRootLayout sits in a RelativeLayout. Side
            // margins are zeroed on the existing params object so the cells' own dimen15Px edge
            // margins set the row's insets.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            // Reads indexes 0 to 4, so it relies on bindData calling it only with exactly five
            // entries.
            for (int i = 0; i < 5; i++) {
                final ModuleItem item = model.list.get(i);
                LinearLayout mItemView = (LinearLayout) View.inflate(context, R.layout.mcd_home_index_five_item_layout, null);
                // Cells are fixed width, with dimen15Px outside the first and last cell and a
                // smaller gap on each inner side. Summing getRatioHeight arguments, a Chinese row
                // is 5×56 + 2×15 + 8×8 = 374 and any other language 5×66 + 2×15 + 8×2 = 376, so
                // the wider non-Chinese cells are balanced by tighter gaps.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(isChinese ? dimen56Px : dimen66Px, dimen86Px);
                params.leftMargin = i == 0 ? dimen15Px : (isChinese ? dimen8Px : dimen2Px);
                params.rightMargin = i == 4 ? dimen15Px : (isChinese ? dimen8Px : dimen2Px);
                mItemView.setLayoutParams(params);
                TextView mMenuItemTitleLabel = mItemView.findViewById(R.id.title_label);
                // Title size is fixed at 12sp regardless of the layout file.
                mMenuItemTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                MapBuilder.applyTextColor(context, 2131099858, ColorUtil.INSTANCE,item.titleFontColor, mMenuItemTitleLabel);
                String titleContent = item.title;
                if (!TextUtils.isEmpty(titleContent)) {
                    // Chinese titles are cut to 5 chars and others to 10, e.g. "ABCDEFGHIJKL"
                    // becomes "ABCDEFGHIJ"; this queries the language again instead of reading
                    // isChinese.
                    if (SwitchLanguageUtils.isChinese(context)) {
                        titleContent = titleContent.length() > 5 ? titleContent.substring(0, 5) : titleContent;
                    } else {
                        titleContent = titleContent.length() > 10 ? titleContent.substring(0, 10) : titleContent;
                    }
                    mMenuItemTitleLabel.setText(titleContent);
                }
                McdImage itemImageView = mItemView.findViewById(R.id.item_img);
                itemImageView.setGlideImageUrl(item.image);
                // Copied into an effectively final local so the lambda captures this iteration's
                // index; dealWithIconClick turns it into the tracked rank.
                int position = i;
                mItemView.setOnClickListener(view -> {
                    dealWithIconClick(context, position, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                mRootLayout.addView(mItemView);
            }
        }

        /**
         * 一排四个
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindFourInARow(SubMenuModel model, Context context) {
            // Reads indexes 0 to 3. Each cell gets width 0 and weight 1, so the row splits
            // mRootLayout's width into four equal parts instead of using fixed widths and gaps.
            for (int i = 0; i < 4; i++) {
                final ModuleItem item = model.list.get(i);
                LinearLayout mItemView = (LinearLayout) View.inflate(context, R.layout.mcd_home_index_five_item_layout, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dimen86Px);
                params.weight = 1.0f;
                mItemView.setLayoutParams(params);
                TextView mMenuItemTitleLabel = mItemView.findViewById(R.id.title_label);
                mMenuItemTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                MapBuilder.applyTextColor(context, 2131099858, ColorUtil.INSTANCE,item.titleFontColor, mMenuItemTitleLabel);
                String titleContent = item.title;
                if (!TextUtils.isEmpty(titleContent)) {
                    if (SwitchLanguageUtils.isChinese(context)) {
                        titleContent = titleContent.length() > 5 ? titleContent.substring(0, 5) : titleContent;
                    } else {
                        titleContent = titleContent.length() > 10 ? titleContent.substring(0, 10) : titleContent;
                    }
                    mMenuItemTitleLabel.setText(titleContent);
                }
                McdImage itemImageView = mItemView.findViewById(R.id.item_img);
                itemImageView.setGlideImageUrl(item.image);
                int position = i;
                mItemView.setOnClickListener(view -> {
                    dealWithIconClick(context, position, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                mRootLayout.addView(mItemView);
            }
        }

        /**
         * 多于五个，滑动视图+进度条设计
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindMoreInARow(SubMenuModel model, Context context) {
            // Vertical so the scroller sits above the indicator bar; bindData resets it to
            // horizontal on the next bind.
            mRootLayout.setOrientation(LinearLayout.VERTICAL);
            // Same RelativeLayout parent requirement and margin reset as the five-cell row.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

            /* 滑动外框 */
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            // The holder's fixed id, so onEvent can find this scroller later.
            horizontalScrollView.setId(scrollViewId);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootLayout.addView(horizontalScrollView, layoutParams1);

            /* 底部的水平进度条 */
            View mViewLine = new View(context);
            // The indicator track is dimen24Px wide and dimen3Px tall, centred under the scroller,
            // with both layers rounded by dimen3Px.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dimen24Px, dimen3Px);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            int colorBg = ContextCompat.getColor(context, R.color.cFDFDFD);
            int colorIndicator = ContextCompat.getColor(context, R.color.cFFC72C);
            GradientDrawable backGd = new GradientDrawable();
            backGd.setColor(colorBg);
            backGd.setCornerRadius(dimen3Px);
            GradientDrawable indicatorGd = new GradientDrawable();
            indicatorGd.setColor(colorIndicator);
            indicatorGd.setCornerRadius(dimen3Px);
            int backHalfDimen24Px = dimen24Px / 2;
            Drawable[] drawables = {backGd, indicatorGd};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // Layer 1 is the moving indicator; insetting its right edge by half the track width
            // makes it cover the left half, its position before any scroll.
            layerDrawable.setLayerInset(1, 0, 0, backHalfDimen24Px, 0);
            mViewLine.setBackground(layerDrawable);
            mRootLayout.addView(mViewLine, params2);
            // Maps scroll progress onto the free half of the track: dimen = dimen24Px × scrollX /
            // 2 / scrollable width becomes the left inset while the right inset shrinks by the
            // same amount, so the indicator keeps half the track's width. With dimen24Px 24 and
            // 200 px scrollable, scrollX 100 gives 24×100/2/200 = 6 (insets 6 and 6, centred) and
            // scrollX 200 gives 12 (flush right). Multiplying first keeps integer precision; a
            // scrollable width of zero or less pins it at 0.
            ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
                int scrollX = horizontalScrollView.getScrollX(); //获取滑动的距离
                int scrollableWith = horizontalScrollView.getChildAt(0).getMeasuredWidth() - horizontalScrollView.getMeasuredWidth();  // 获取可滑动的的距离
                // 按滑动比例移动指示器
                int dimen = scrollableWith > 0 ? dimen24Px * scrollX / 2 / scrollableWith : 0;
                // A new LayerDrawable is built on each scroll change from the same two shapes, so
                // the earlier setLayerInset only sets the starting look.
                Drawable[] drawablesLine = {backGd, indicatorGd};
                LayerDrawable lineDrawable = new LayerDrawable(drawablesLine);
                lineDrawable.setLayerInset(1, dimen, 0, backHalfDimen24Px - dimen, 0);
                mViewLine.setBackground(lineDrawable);
            };
            // The scroller was added to mRootLayout above, so when the row is already on screen it
            // is attached before the attach callback below exists; this branch registers the
            // listener in that case.
            if (horizontalScrollView.isAttachedToWindow()) {
                horizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
            // OnScrollChangedListener on a ViewTreeObserver fires for scroll changes anywhere in
            // that tree, so it is added on every attach and removed on detach rather than kept
            // after the row leaves the window.
            horizontalScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
            });

            /* 滑动的子view，实际的内容区块 */
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // This single child holds all cells; the scroll listener and onEvent read it as
            // getChildAt(0) to get the content width.
            horizontalScrollView.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Walks the whole list, so every entry past five is reachable by scrolling.
            int count = model.list.size();
            for (int i = 0; i < count; i++) {
                final ModuleItem item = model.list.get(i);
                LinearLayout mItemView = (LinearLayout) View.inflate(context, R.layout.mcd_home_index_five_item_layout, null);
                // Same cell sizes as the five-cell row but wider gaps (dimen14Px in Chinese,
                // dimen10Px otherwise); six Chinese cells sum to 6×56 + 2×15 + 10×14 = 506
                // getRatioHeight units, and content wider than the viewport scrolls.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(isChinese ? dimen56Px : dimen66Px, dimen86Px);
                params.leftMargin = i == 0 ? dimen15Px : (isChinese ? dimen14Px : dimen10Px);
                params.rightMargin = i == count - 1 ? dimen15Px : (isChinese ? dimen14Px : dimen10Px);
                mItemView.setLayoutParams(params);
                TextView mMenuItemTitleLabel = mItemView.findViewById(R.id.title_label);
                mMenuItemTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                MapBuilder.applyTextColor(context, 2131099858, ColorUtil.INSTANCE,item.titleFontColor, mMenuItemTitleLabel);
                String titleContent = item.title;
                if (!TextUtils.isEmpty(titleContent)) {
                    if (SwitchLanguageUtils.isChinese(context)) {
                        titleContent = titleContent.length() > 5 ? titleContent.substring(0, 5) : titleContent;
                    } else {
                        titleContent = titleContent.length() > 10 ? titleContent.substring(0, 10) : titleContent;
                    }
                    mMenuItemTitleLabel.setText(titleContent);
                }
                McdImage itemImageView = mItemView.findViewById(R.id.item_img);
                itemImageView.setGlideImageUrl(item.image);
                int position = i;
                mItemView.setOnClickListener(view -> {
                    dealWithIconClick(context, position, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                linearLayout.addView(mItemView);
            }
            // Registers the holder so onEvent receives GuideFinishEvent; the isRegistered check
            // keeps repeated binds from registering twice, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * 一排三个
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindThreeInARow(SubMenuModel model, Context context) {
            // Cell width comes from MapBuilder.averageWidth given the dimen7Px gap, the value 2,
            // maxWidth and 3 cells; only the second and third cells get a dimen7Px left margin.
            int totalWidth = maxWidth;
            int width = MapBuilder.averageWidth(dimen7Px, 2, totalWidth, 3);
            for (int i = 0; i < 3; i++) {
                final ModuleItem item = model.list.get(i);
                RelativeLayout mItemView = (RelativeLayout) View.inflate(context, R.layout.mcd_home_index_three_item_layout, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, dimen58Px);
                if (i != 0) {
                    params.leftMargin = dimen7Px;
                }
                mItemView.setLayoutParams(params);
                TextView title1 = mItemView.findViewById(R.id.title_label);
                TextView subTitle = mItemView.findViewById(R.id.sub_title_label);
                // Font size scales with the cell's width-to-height ratio: when width is 1.9137931
                // times dimen58Px the title is 12 and the subtitle 11, and a cell 10% wider gets
                // 13.2 and 12.1. setTextSize(float) uses sp units.
                float factor = width * 1.0f / dimen58Px;
                title1.setTextSize(12 * factor / 1.9137931f);
                subTitle.setTextSize(11 * factor / 1.9137931f);
                MapBuilder.applyTextColor(context, 2131099865, ColorUtil.INSTANCE,item.titleFontColor, title1);
                MapBuilder.applyTextColor(context, 2131099891, ColorUtil.INSTANCE,item.subTitleFontColor, subTitle);
                String titleContent1 = item.title;
                if (!TextUtils.isEmpty(titleContent1)) {
                    if (SwitchLanguageUtils.isChinese(context)) {
                        titleContent1 = titleContent1.length() > 5 ? titleContent1.substring(0, 5) : titleContent1;
                    } else {
                        titleContent1 = titleContent1.length() > 10 ? titleContent1.substring(0, 10) : titleContent1;
                    }
                    title1.setText(titleContent1);
                }
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) title1.getLayoutParams();
                String subtitle = item.subTitle;
                // The subtitle shows only when present and is cut like the title (5 chars in
                // Chinese, 10 otherwise); when absent it is GONE so it takes no space in the card.
                if (!TextUtils.isEmpty(subtitle)) {
                    subTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(subtitle)) {
                        if (SwitchLanguageUtils.isChinese(context)) {
                            subtitle = subtitle.length() > 5 ? subtitle.substring(0, 5) : subtitle;
                        } else {
                            subtitle = subtitle.length() > 10 ? subtitle.substring(0, 10) : subtitle;
                        }
                    }
                    subTitle.setText(subtitle);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
                McdImage itemImageView = mItemView.findViewById(R.id.item_img);
                // Loaded with rounded corners using the radius argument 10, like the one- and
                // two-entry rows, whereas the other rows call setGlideImageUrl.
                itemImageView.loadRoundedImage(item.image, 10);
                int position = i;
                mItemView.setOnClickListener(view -> {
                    dealWithIconClick(context, position, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                mRootLayout.addView(mItemView);
            }
        }

        /**
         * 一排两个
         *
         * @param model   数据
         * @param context 上下文
         */
        private void bindTwoInARow(SubMenuModel model, Context context, int count) {
            // Both halves sit inside one backView of width maxWidth carrying the shared
            // background, and each half gets maxWidth / 2 with integer division, e.g. 701 gives
            // halves of 350.
            LinearLayout backView = new LinearLayout(context);
            backView.setBackgroundResource(R.drawable.menu_bg_img_two_item);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            backView.setLayoutParams(linearLayout);
            mRootLayout.addView(backView);
            // count is the list size passed from bindData, which is 2 on this path.
            for (int i = 0; i < count; i++) {
                final ModuleItem item = model.list.get(i);
                RelativeLayout mItemView = (RelativeLayout) View.inflate(context, R.layout.layout_content_sub_menu_two, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = maxWidth / 2;
                mItemView.setLayoutParams(params);
                View mMainMenuItemLine = mItemView.findViewById(R.id.main_menu_item_line);
                // The item line view is hidden on the last entry only.
                if (i == count - 1) {
                    mMainMenuItemLine.setVisibility(View.GONE);
                }
                TextView mMenuItemTitleLabel = mItemView.findViewById(R.id.title_label);
                TextView mMenuItemSubTitleLabel = mItemView.findViewById(R.id.sub_title_label);
                MapBuilder.applyTextColor(context, 2131099865, ColorUtil.INSTANCE,item.titleFontColor, mMenuItemTitleLabel);
                MapBuilder.applyTextColor(context, 2131099891, ColorUtil.INSTANCE,item.subTitleFontColor, mMenuItemSubTitleLabel);
                String titleContent1 = item.title;
                if (!TextUtils.isEmpty(titleContent1)) {
                    // Cut to five chars whatever the language, unlike the rows of three or more,
                    // which allow ten outside Chinese.
                    titleContent1 = titleContent1.length() > 5 ? titleContent1.substring(0, 5) : titleContent1;
                    mMenuItemTitleLabel.setText(titleContent1);
                }
                if (!TextUtils.isEmpty(item.subTitle)) {
                    mMenuItemSubTitleLabel.setVisibility(View.VISIBLE);
                    mMenuItemSubTitleLabel.setText(item.subTitle);
                } else {
                    mMenuItemSubTitleLabel.setVisibility(View.GONE);
                }
                McdImage itemImageView1 = mItemView.findViewById(R.id.item_img);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) itemImageView1.getLayoutParams();
                // Forces the icon square at dimen35Px.
                params1.height = params1.width = dimen35Px;
                itemImageView1.loadRoundedImage(item.image, 10);
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(item.type) && item.type.equals("store")) {
                            jumpToStoreList(context);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        UrlRouter urlRouter = null;
                        urlRouter.openUrl(context, item.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                backView.addView(mItemView);
            }
        }

        /**
         * An entry with no URL does nothing, not even tracking, even when its type is "store".
         * Otherwise it records an iconClick event first and then navigates.
         */
        private void dealWithIconClick(final Context context, int position1, ModuleItem menu) {
            if (menu == null || TextUtils.isEmpty(menu.url)) {
                return;
            }
            // Rank is the zero-based position plus 3, so the first cell reports 3 and the fifth 7.
            Integer rank = position1 + 3;
            String iconName = menu.title;
            String url = menu.url;
            HashMap<String, Object> properties = MapBuilder.mapOf("belong_page", "首页",
                    "module_name", "宫格入口");
            properties.put("rank", rank == null ? 0 : rank);
            properties.put("icon_name", iconName == null ? "" : iconName);
            properties.put("url", url == null ? "" : url);
            // destination_type is reported as native for every tracked click, store entries
            // included.
            properties.put("destination_type", "native");
            AppTrackUtil.track("iconClick", properties);
            // Store entries stop here after tracking and never reach URL routing.
            if ("store".equals(menu.type)){
                jumpToStoreList(context);
                return;
            }
            // Any exception while parsing the URL, its JSON or routing is logged under the
            // ViewHolder's simple class name, and the click then does nothing further.
            try {
                Map<String, String> searchMap = new HashMap<>();
                Uri uri = Uri.parse(menu.url);
                // getQueryParameter returns the decoded value of the parameters key, which is then
                // read as JSON.
                String arg = uri.getQueryParameter("parameters");
                if (arg != null) {
                    Map parameterMap = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("parameters"));
                    // beType is read as an integer with 0 passed as fallback; only 3 or 4 add the
                    // current store code under sc and homeStoreCode "1" to the route's extra map.
                    // For example parameters={"beType":"4"} adds both, while beType 2 or a missing
                    // key routes with an empty map.
                    if (parameterMap.containsKey("beType") && parameterMap.get("beType") != null) {
                        int paramType = NumberUtil.getInteger(Objects.requireNonNull(parameterMap.get("beType")).toString(), 0);
                        if (
                                3 == paramType
                                        || 4 == paramType
                        ) {
                            // 带上门店号及标识
                            searchMap.put("sc", AppConfig.getStoreCode());
                            searchMap.put("homeStoreCode", "1");

                        }
                    }
                }
                UrlRouter.routeUrl(context, uri, searchMap, true);

            } catch (Exception ex) {
                String logTag = ViewHolder.class.getSimpleName();
                MapBuilder.logError(ex, MapBuilder.builderOf("dealWithIconClick"), logTag);
            }

        }

        /**
         * Opens the store selection page in the activity class named below, passing the device's
         * city and coordinates from AppConfig as JSON input.
         */
        private void jumpToStoreList(Context context) {
            RNPageParameter pageParameter = new RNPageParameter();
            pageParameter.rctModule = "mcdaddress";
            pageParameter.rctModuleName = "storeSelect";
            RNStoreInput Output = new RNStoreInput();
            Output.storeInfo = new StoreInfoOutput();
            Output.storeInfo.setCityCode(AppConfig.getLocationCode());
            Output.storeInfo.setCityName(AppConfig.getLocationCity());
            // The same AppConfig coordinates are written twice, through the plain setters and
            // through setMLat and setMLng.
            Output.storeInfo.setLatitude(AppConfig.getLocalLat());
            Output.storeInfo.setLongitude(AppConfig.getLocalLng());
            Output.storeInfo.setMLat(AppConfig.getLocalLat());
            Output.storeInfo.setMLng(AppConfig.getLocalLng());
            Output.actionName = "productList";
            Output.sourcePage = "首页取餐码banner";
            // If encoding throws, rctModuleParams stays unset and the page still opens.
            try {
                pageParameter.rctModuleParams = JsonUtil.encode(Output);
            } catch (Exception e) {
            }
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter);
        }

        /**
         * 每次页面关闭时，做解注册
         */
        public void notifyRecyclerViewDestroyed() {
            // Unregisters only when registered, so it does nothing for holders that never bound a
            // scrolling row.
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * 首次指引完成之后的回调
         *
         * @param event GuideFinishEvent
         */
        @Subscribe
        public void onEvent(GuideFinishEvent event) {
            // With no threadMode given, @Subscribe runs on the posting thread; the view work below
            // is deferred through post onto the UI thread.
            if (event == null) {
                return;
            }
            // Found by the holder's id, so nothing happens when the current bind used a
            // non-scrolling layout or the scroller is not shown.
            final HorizontalScrollView horizontalScrollView = mRootLayout.findViewById(scrollViewId);
            if (horizontalScrollView != null && horizontalScrollView.isShown()) {
                // Posted so widths are read after layout. The distance is content width minus
                // viewport width, e.g. 900 and 360 give an animation of scrollX from 0 to 540 over
                // 660 ms; ScrollGridAnimationListener gets the holder, the scroller and that
                // distance.
                horizontalScrollView.post(() -> {
                    int scrollX = horizontalScrollView.getChildAt(0).getWidth() - horizontalScrollView.getWidth();
                    ObjectAnimator translate = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", 0, scrollX);
                    translate.setDuration(660);
                    translate.addListener(new ScrollGridAnimationListener(this, horizontalScrollView, scrollX));
                    translate.start();
                });
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void onDestroyed() {
        EventBus.getDefault().unregister(this);
    }

}
