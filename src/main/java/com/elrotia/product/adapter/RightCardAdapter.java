/*
 * RecyclerView adapter that draws each CardItem as a card whose sizes and margins all come from
 * ExtendUtil.getRatioHeight units. The public fields cardItems, context and moreListener start
 * unset, so callers must assign them before the adapter is attached. onBindViewHolder sizes the
 * card from its position and the item count, shows one of two bubble boxes by bubble type, and
 * then fills the holder's llContent row through addCouponItem, addTwoColumnItem or
 * addThreeColumnItem depending on how many coupons the card has. cardWidth is shared state: each
 * bind overwrites it, and the column-width arithmetic later in the same bind reads it. Cards with
 * more than three coupons also get a trailing strip that reports the card id to moreListener.
 */
package com.elrotia.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.product.R;
import com.elrotia.product.model.detail.Bubble;
import com.elrotia.product.model.detail.CardItem;
import com.elrotia.product.model.detail.CouponsItem;
import com.elrotia.product.model.detail.ProductCouponInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.product.coupon.TrackedCouponClickListener;
import app.product.coupon.CouponClickListener;
import app.product.coupon.TrackedCouponTapListener;
import app.product.coupon.CouponTapListener;
import app.product.coupon.TrackedCouponPressListener;
import app.product.coupon.CouponPressListener;
import app.product.tracking.ProductTracker;
import app.router.UrlRouter;

import java.util.ArrayList;

public class RightCardAdapter extends RecyclerView.Adapter<RightCardAdapter.CardViewHolder> {

    /**
     * Callback for the strip appended to cards with more than three coupons; receives the card's
     * id.
     */
    public interface MoreClickListener {
        void onMoreClick(String cardId);
    }


    /**
     * Backing data; getItemCount and onBindViewHolder dereference it, so it must be set before the
     * adapter is used.
     */
    public ArrayList<CardItem> cardItems;

    /**
     * Used for inflation, URL routing and color lookups; must be set before the first bind.
     */
    public Context context;

    /**
     * Card width in pixels for the bind in progress; recomputed on every onBindViewHolder, not
     * stored per position.
     */
    public int cardWidth;

    /**
     * Called from the "more" strip; must be non-null whenever a card has more than three coupons.
     */
    public MoreClickListener moreListener;


    /**
     * Delegates to the default, so every position shares a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return createViewHolder(viewGroup);
    }


    @NonNull
    public CardViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.product_layout_content_card, parent, false);
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder viewHolder, int position) {
        final CardItem item = cardItems.get(position);
        final ArrayList<CouponsItem> coupons = item.getCoupons();
        int couponSize = coupons.size();
        // A recycled holder still has the previous card's coupon views, which would pile up
        // without this clear.
        viewHolder.llContent.removeAllViews();

        // These params objects are edited in place below, not replaced with new ones.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) viewHolder.imgPeople.getLayoutParams();
        RelativeLayout.LayoutParams imgBgParams = (RelativeLayout.LayoutParams) viewHolder.imgBg.getLayoutParams();
        imgParams.width = ExtendUtil.getRatioHeight(85);
        imgParams.height = ExtendUtil.getRatioHeight(60);
        // Three or more coupons get a taller background (145 units instead of 135).
        if (couponSize <= 2) {
            imgBgParams.height = ExtendUtil.getRatioHeight(135);
        } else {
            imgBgParams.height = ExtendUtil.getRatioHeight(145);
        }
        // Only the first card gets a 15-unit leading margin.
        if (position == 0) {
            params.leftMargin = ExtendUtil.getRatioHeight(15);
        } else {
            params.leftMargin = 0;
        }
        // A lone card is 345 units wide with no right margin. Otherwise cards are 316 units wide,
        // with 10 units between cards and 15 units after the last one.
        if (getItemCount() == 1) {
            cardWidth = ExtendUtil.getRatioHeight(345);
            params.width = cardWidth;
            params.rightMargin = 0;
            // The person image's right margin is 10 units for up to three coupons and 25 units
            // beyond that, the same rule as in the multi-card branch.
            if (couponSize <= 3) {
                imgParams.rightMargin = ExtendUtil.getRatioHeight(10);
            } else {
                imgParams.rightMargin = ExtendUtil.getRatioHeight(25);
            }
        } else {
            cardWidth = ExtendUtil.getRatioHeight(316);
            params.width = cardWidth;
            if (position < getItemCount() - 1) {
                params.rightMargin = ExtendUtil.getRatioHeight(10);
            } else {
                params.rightMargin = ExtendUtil.getRatioHeight(15);
            }
            if (couponSize <= 3) {
                imgParams.rightMargin = ExtendUtil.getRatioHeight(10);
            } else {
                imgParams.rightMargin = ExtendUtil.getRatioHeight(25);
            }
        }

        RelativeLayout.LayoutParams imgTitleParams = (RelativeLayout.LayoutParams) viewHolder.imgTitle.getLayoutParams();
        imgTitleParams.height = ExtendUtil.getRatioHeight(49);
        viewHolder.imgTitle.setScaleImageUrl(item.getTitleImg());
        viewHolder.imgTitle.getLayoutParams().width = ExtendUtil.getRatioHeight(62);
        viewHolder.imgTitle.getLayoutParams().height = ExtendUtil.getRatioHeight(46);
        viewHolder.imgPeople.setScaleImageUrl(item.getPersonImg());

        viewHolder.rlBoxRenewal.getLayoutParams().height = ExtendUtil.getRatioHeight(60);
        int rightCardType = item.getRightCardType();
        // The bubble must be non-null. Type 2 shows the renewal box with its button, and type 1
        // shows the plain box. Any other type changes neither box's visibility, so the recycled
        // holder's state remains.
        final Bubble bubble = item.getBubble();
        final String text = bubble.getText();
        if (bubble.getType() == 2) {
            // Tapping the renewal box routes to the bubble's button URL, then reports the click to
            // Sensors tracking.
            viewHolder.rlBoxRenewal.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UrlRouter.openUrl(context, bubble.getButtonUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.rlBox.setVisibility(View.GONE);
            viewHolder.rlBoxRenewal.setVisibility(View.VISIBLE);
            viewHolder.imgBoxRenewal.getLayoutParams().width = ExtendUtil.getRatioHeight(148);
            viewHolder.imgBoxRenewal.setScaleImageUrl(bubble.getBubbleImg());
            viewHolder.imgBoxBtn.setFailureImage(R.drawable.product_bg_card_renewal);
            viewHolder.imgBoxBtn.setScaleImageUrl(bubble.getButtonImg());
            viewHolder.tvBoxBtn.setText(bubble.getButton());
            // Color.parseColor throws IllegalArgumentException for a malformed color string, and
            // so do the other parse calls in this method.
            viewHolder.tvBoxBtn.setTextColor(Color.parseColor(bubble.getButtonColor()));

            // "&" marks where the number goes. For example, text "Left & days" with number "3"
            // becomes "Left 3 days", and index 5 marks the number. The styled range is one
            // character long, index to index+1.
            int index = text.indexOf("&");
            if (index != -1) {
                String str = text.replace("&", bubble.getNumber());
                int start = index;
                int end = start + 1;
                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                // The number character is drawn at 12 dip.
                ssb.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The base text color covers the whole string, and the number color span is then
                // layered over the number's character.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(bubble.getTextColor())), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(bubble.getNumberColor())), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.tvBoxRenewal.setText(ssb);

            } else {
                // Without a placeholder, the text is shown unstyled.
                viewHolder.tvBoxRenewal.setText(text);
            }
        } else if (bubble.getType() == 1) {
            viewHolder.rlBox.setVisibility(View.VISIBLE);
            viewHolder.rlBoxRenewal.setVisibility(View.GONE);
            viewHolder.imgBox.getLayoutParams().width = ExtendUtil.getRatioHeight(135);
            viewHolder.tvBox.setText(text);
            // The plain box colors its whole text with textColor; the number fields are not used
            // here.
            viewHolder.tvBox.setTextColor(Color.parseColor(bubble.getTextColor()));
            viewHolder.imgBox.setScaleImageUrl(bubble.getBubbleImg());
        }

        viewHolder.imgBg.setScaleImageUrl(item.getCardBackImg());

        // With no coupons, llContent stays empty from the clear above.
        if (couponSize == 0) {
            return;
        } else if (couponSize == 1) {
            addCouponItem(viewHolder, coupons.get(0));
        } else if (couponSize == 2) {
            // 21 units are reserved outside the two columns. For example, if getRatioHeight
            // returned its argument unchanged, a 316 card would give (316-21)/2 = 147 per column.
            int itemWidth = (cardWidth - ExtendUtil.getRatioHeight(21)) / 2;
            for (int i = 0; i < couponSize; i++) {
                addTwoColumnItem(viewHolder, coupons.get(i), itemWidth, i);
            }
        } else {
            // Only the first three coupons are drawn; any further coupons are reached only through
            // the "more" strip.
            boolean isMore = couponSize > 3;
            int itemWidth = 0;
            if (isMore) {
                // 43 units are reserved when the strip follows and 26 when it does not. With
                // unscaled units and a 316 card, that gives (316-43)/3 = 91 or (316-26)/3 = 96.
                itemWidth = (cardWidth - ExtendUtil.getRatioHeight(43)) / 3;

            } else {
                itemWidth = (cardWidth - ExtendUtil.getRatioHeight(26)) / 3;
            }
            // This branch guarantees at least three coupons, so indexes 0 to 2 exist.
            for (int i = 0; i < 3; i++) {
                addThreeColumnItem(viewHolder, coupons.get(i), itemWidth, i, isMore);
            }
            if (isMore) {
                // The strip is inflated without a parent, so its params are set explicitly: 12
                // units wide and full height.
                View lineView = LayoutInflater.from(context).inflate(R.layout.product_layout_content_card_more, null, false);
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ExtendUtil.getRatioHeight(12), ViewGroup.LayoutParams.MATCH_PARENT);
                lineView.setLayoutParams(lineParams);
                lineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        moreListener.onMoreClick(item.getCardId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.llContent.addView(lineView);

            }
        }
    }

    public final void buildCouponInfo(CouponsItem couponsItem) {
        ProductCouponInfo couponsInfo = new ProductCouponInfo();
        couponsInfo.setCode(couponsItem.getCouponCode());
        couponsInfo.setId(couponsItem.getCouponId());
        couponsInfo.setPromotionId(couponsItem.getPromotionId());
        couponsInfo.setTitle(couponsItem.getCouponName());
    }

    /**
     * 只有一个券
     */
    public final void addCouponItem(@NonNull CardViewHolder viewHolder, final CouponsItem couponsItem) {
        // Exposure is reported on every bind, so scrolling a card back into view reports it again.
        ProductTracker.INSTANCE.trackCouponExposure(couponsItem.getCouponId(), couponsItem.getCouponName());
        // Inflated without a parent, the view gets default params when added to llContent.
        View couponView = LayoutInflater.from(context).inflate(R.layout.product_layout_content_card_one_item, null, false);
        McdImage imgLeft = couponView.findViewById(R.id.img_product);
        TextView tvTitle = couponView.findViewById(R.id.tv_title);
        TextView tvSubTitle = couponView.findViewById(R.id.tv_sub_title);
        TextView tvUse = couponView.findViewById(R.id.tv_use);
        imgLeft.setImageUrl(couponsItem.getCouponImg());
        tvTitle.setText(couponsItem.getCouponName());
        tvSubTitle.setText(couponsItem.getTradeDateText());
        // The image and the use button each get their own listener, both built from this adapter
        // and the coupon.
        imgLeft.setOnClickListener(new TrackedCouponClickListener(this, couponsItem));
        tvUse.setOnClickListener(new CouponClickListener(this, couponsItem));
        // Usable coupons get the yellow background with dark text; the others get gray with white
        // text.
        if (couponsItem.getCanUse()) {
            tvUse.setBackgroundResource(R.drawable.product_bg_corner_12_ffbc0d);
            tvUse.setTextColor(context.getResources().getColor(R.color.lib_gray_222));
        } else {
            tvUse.setBackgroundResource(R.drawable.product_bg_corner_12_gray);
            tvUse.setTextColor(context.getResources().getColor(R.color.lib_white));
        }
        viewHolder.llContent.addView(couponView);
    }


    /**
     * 两个券的样式
     */
    public final void addTwoColumnItem(@NonNull CardViewHolder viewHolder, final CouponsItem couponsItem, int width, int position) {
        // Exposure is reported on every bind of this column, as in addCouponItem.
        ProductTracker.INSTANCE.trackCouponExposure(couponsItem.getCouponId(), couponsItem.getCouponName());
        View couponView = LayoutInflater.from(context).inflate(R.layout.product_layout_content_card_two_item, null, false);
        // Each column is fixed to the computed width. Only the first column gets a 5-unit right
        // margin as the gap between the two.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        couponView.setLayoutParams(params);
        if (position == 0) {
            params.rightMargin = ExtendUtil.getRatioHeight(5);
        }

        McdImage imgLeft = couponView.findViewById(R.id.img_product);
        ImageView imgUse = couponView.findViewById(R.id.img_use);
        TextView tvTitle = couponView.findViewById(R.id.tv_title);
        imgLeft.setScaleImageUrl(couponsItem.getCouponImg());
        tvTitle.setText(couponsItem.getCouponName());
        // The add icon is yellow when the coupon is usable and gray otherwise.
        if (couponsItem.getCanUse()) {
            imgUse.setImageResource(R.drawable.lib_icon_add_yellow);
        } else {
            imgUse.setImageResource(R.drawable.lib_icon_add_gray);
        }
        // The image and the add icon get separate listeners, both built from this adapter and the
        // coupon.
        imgLeft.setOnClickListener(new TrackedCouponTapListener(this, couponsItem));
        imgUse.setOnClickListener(new CouponTapListener(this, couponsItem));
        viewHolder.llContent.addView(couponView);
    }

    /**
     * 三个券的样式
     */
    public final void addThreeColumnItem(@NonNull CardViewHolder viewHolder, final CouponsItem couponsItem, int width, int position, boolean isMore) {
        ProductTracker.INSTANCE.trackCouponExposure(couponsItem.getCouponId(), couponsItem.getCouponName());
        View couponView = LayoutInflater.from(context).inflate(R.layout.product_layout_content_card_three_item, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        couponView.setLayoutParams(params);
        // The caller passes positions 0 to 2, so every column gets the 5-unit right margin in
        // either branch.
        if (isMore) {
            params.rightMargin = ExtendUtil.getRatioHeight(5);
        } else {
            if (position < 3) {
                params.rightMargin = ExtendUtil.getRatioHeight(5);
            }
        }

        McdImage imgLeft = couponView.findViewById(R.id.img_product);
        ImageView imgUse = couponView.findViewById(R.id.img_use);
        TextView tvTitle = couponView.findViewById(R.id.tv_title);
        // The coupon image height is fixed at 60 units so all three columns line up.
        imgLeft.getLayoutParams().height = ExtendUtil.getRatioHeight(60);
        imgLeft.setImageUrl(couponsItem.getCouponImg());
        tvTitle.setText(couponsItem.getCouponName());
        if (couponsItem.getCanUse()) {
            imgUse.setImageResource(R.drawable.lib_icon_add_yellow);
        } else {
            imgUse.setImageResource(R.drawable.lib_icon_add_gray);
        }
        // The image and the add icon get separate listeners, both built from this adapter and the
        // coupon.
        imgLeft.setOnClickListener(new TrackedCouponPressListener(this, couponsItem));
        imgUse.setOnClickListener(new CouponPressListener(this, couponsItem));
        viewHolder.llContent.addView(couponView);
    }


    @Override
    public int getItemCount() {
        // Throws if cardItems was never assigned.
        return cardItems.size();
    }

    /**
     * Looks up each card's views once per holder, so binds reuse them instead of searching again.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public McdImage imgBg;
        public McdImage imgTitle;
        public McdImage imgPeople;
        public McdImage imgBox;
        public TextView tvBox;
        public TextView tvBoxBtn;
        public TextView tvBoxRenewal;
        public McdImage imgBoxRenewal;
        public McdImage imgBoxBtn;
        public LinearLayout llContent;
        public View rootView;
        public RelativeLayout rlBoxRenewal;
        public RelativeLayout rlBox;


        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBg = (McdImage) itemView.findViewById(R.id.img_bg);
            imgTitle = (McdImage) itemView.findViewById(R.id.img_title);
            imgPeople = (McdImage) itemView.findViewById(R.id.img_people);
            imgBox = (McdImage) itemView.findViewById(R.id.img_box);
            tvBox = (TextView) itemView.findViewById(R.id.tv_box);
            tvBoxBtn = (TextView) itemView.findViewById(R.id.tv_box_btn);
            tvBoxRenewal = (TextView) itemView.findViewById(R.id.tv_box_renewal);
            imgBoxRenewal = (McdImage) itemView.findViewById(R.id.img_box_renewal);
            imgBoxBtn = (McdImage) itemView.findViewById(R.id.img_box_btn);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            // The 50-unit top margin of the coupon row is applied once, when the holder is
            // created, not on each bind.
            RelativeLayout.LayoutParams llContentParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
            llContentParams.topMargin = ExtendUtil.getRatioHeight(50);
            // rootView is the item view itself; onBindViewHolder reads its RecyclerView params for
            // width and margins.
            rootView = itemView;
            rlBoxRenewal = (RelativeLayout) itemView.findViewById(R.id.rl_box_renewal);
            rlBox = (RelativeLayout) itemView.findViewById(R.id.rl_box);

        }
    }
}
