/*
 * Binds a list of home cards, each with a title image, a person image, a background, an optional
 * bubble (a plain text bubble or a promo bubble with a button) and a strip of coupon views.
 * setCardItems replaces the list and triggers a full rebind, and setStoreInfo supplies the
 * business and store codes that the "more" tile's link and navigateToProductMenu read at click
 * time. onCreateViewHolder inflates one layout per card; onBindViewHolder sizes margins and images
 * through ExtendUtil.getRatioHeight and then rebuilds the coupon views from scratch on every bind.
 * Binds and clicks also send exposure and click events through AppTrackUtil and PageTrackUtil.
 */
package com.ralnotra.gma.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.elrotia.library.model.detail.ProductCartCoupon;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.ralnotra.gma.cn.model.home.Bubble;
import com.ralnotra.gma.cn.model.home.CouponsItem;
import com.ralnotra.gma.cn.model.home.HomeCardItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.router.UrlRouter;
import app.home.track.PageTrackUtil;
import app.helper.support.outline.OutlineSupport;

import java.util.ArrayList;
import java.util.HashMap;

public class RightCardAdapter extends RecyclerView.Adapter {
    /**
     * Set only through setStoreInfo and read inside click handlers, so a later setStoreInfo call
     * changes what cards that are already bound send.
     */
    public String businessCode;
    /**
     * Used both to inflate layouts and as the context passed to UrlRouter and startComponent.
     */
    public Context context;
    public String storeCode;
    /**
     * Starts empty so getItemCount returns 0 before setCardItems is called; setCardItems swaps the
     * reference rather than copying.
     */
    public ArrayList<HomeCardItem> cardItems = new ArrayList<>();
    /**
     * Card width in pixels from the most recent bind; it is shared across positions, so the coupon
     * widths read it only after the same bind has set it.
     */
    public int itemWidth = 0;

    public RightCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * No rebind is needed because both codes are read lazily when a "more" tile or a coupon is
     * clicked.
     */
    public void setStoreInfo(String businessCode, String storeCode) {
        this.businessCode = businessCode;
        this.storeCode = storeCode;
    }

    /**
     * Caches the card's child views once per inflated layout so each bind skips the findViewById
     * lookups.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public McdImage cardBackImage;
        public LinearLayout couponContainer;
        public View itemView;
        public McdImage personImage;
        public McdImage promoBubbleImage;
        public McdImage promoButtonImage;
        public RelativeLayout promoLayout;
        public TextView promoText;
        public RelativeLayout textBubbleLayout;
        public McdImage textBubbleImage;
        public TextView textBubbleText;
        public McdImage titleImage;

        public CardViewHolder(@NonNull View view) {
            super(view);
            this.cardBackImage = (McdImage) view.findViewById(2131362539);
            this.titleImage = (McdImage) view.findViewById(2131362573);
            this.personImage = (McdImage) view.findViewById(2131362562);
            this.textBubbleImage = (McdImage) view.findViewById(2131362541);
            this.textBubbleText = (TextView) view.findViewById(2131364530);
            TextView textView = (TextView) view.findViewById(2131364531);
            this.promoText = (TextView) view.findViewById(2131364532);
            this.promoBubbleImage = (McdImage) view.findViewById(2131362543);
            this.promoButtonImage = (McdImage) view.findViewById(2131362542);
            this.couponContainer = (LinearLayout) view.findViewById(2131363175);
            ((RelativeLayout.LayoutParams) this.couponContainer.getLayoutParams()).topMargin = ExtendUtil.getRatioHeight(50.0f);
            this.itemView = view;
            this.promoLayout = (RelativeLayout) view.findViewById(2131363829);
            this.textBubbleLayout = (RelativeLayout) view.findViewById(2131363828);
        }
    }

    /**
     * The count follows cardItems directly, so a null list passed to setCardItems makes this
     * throw.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.cardItems.size();
    }

    /**
     * Returning the default gives every position the same view type, so onCreateViewHolder can
     * ignore its type argument and one holder class covers all cards.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a CardViewHolder.
        onBindViewHolder((CardViewHolder) viewHolder, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createCardViewHolder(viewGroup);
    }

    /**
     * The caller's list is kept by reference, so later edits to it only show after another notify
     * call.
     */
    public void setCardItems(ArrayList<HomeCardItem> arrayList) {
        this.cardItems = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    public CardViewHolder createCardViewHolder(@NonNull ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the root the RecyclerView
        // layout params that onBindViewHolder casts and edits.
        return new CardViewHolder(LayoutInflater.from(this.context).inflate(2131558554, viewGroup, false));
    }

    /**
     * Order matters here: itemWidth is set from the item count before the coupon strip reads it,
     * and the strip is cleared before new coupon views go in, because a recycled holder keeps the
     * previous card's views, sizes and visibility.
     */
    public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, final int i) {
        final int couponWidth;
        final HomeCardItem item = this.cardItems.get(i);
        ArrayList<CouponsItem> coupons = item.getCoupons();
        // size drives the background height, the person image margin and which coupon layout is
        // used; a null coupon list throws here.
        int size = coupons.size();
        // The cast relies on the root carrying RecyclerView params, which the inflate call in
        // createCardViewHolder gives it.
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) cardViewHolder.itemView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardViewHolder.personImage.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) cardViewHolder.cardBackImage.getLayoutParams();
        // Every dimension goes through ExtendUtil.getRatioHeight, so widths and heights scale by
        // the same factor; the person image is 85 by 60 units.
        layoutParams.width = ExtendUtil.getRatioHeight(85.0f);
        layoutParams.height = ExtendUtil.getRatioHeight(60.0f);
        // Cards with three or more coupons get the taller 145-unit background instead of 135.
        if (size <= 2) {
            layoutParams2.height = ExtendUtil.getRatioHeight(135.0f);
        } else {
            layoutParams2.height = ExtendUtil.getRatioHeight(145.0f);
        }
        // Only the first card gets a leading gap; later cards sit after the previous card's right
        // margin.
        if (i == 0) {
            marginLayoutParams.leftMargin = ExtendUtil.getRatioHeight(15.0f);
        } else {
            marginLayoutParams.leftMargin = 0;
        }
        // A lone card takes the wider 345-unit width with no trailing margin; with several cards
        // each is 316 units wide and all but the last get a 10-unit gap.
        if (getItemCount() == 1) {
            this.itemWidth = ExtendUtil.getRatioHeight(345.0f);
            marginLayoutParams.width = this.itemWidth;
            marginLayoutParams.rightMargin = 0;
            // With four or more coupons a "more" tile is added, and the person image moves 25
            // units in instead of 10.
            if (size <= 3) {
                layoutParams.rightMargin = ExtendUtil.getRatioHeight(10.0f);
            } else {
                layoutParams.rightMargin = ExtendUtil.getRatioHeight(25.0f);
            }
        } else {
            this.itemWidth = ExtendUtil.getRatioHeight(316.0f);
            marginLayoutParams.width = this.itemWidth;
            if (i < getItemCount() - 1) {
                marginLayoutParams.rightMargin = ExtendUtil.getRatioHeight(10.0f);
            }
            if (size <= 3) {
                layoutParams.rightMargin = ExtendUtil.getRatioHeight(10.0f);
            } else {
                layoutParams.rightMargin = ExtendUtil.getRatioHeight(25.0f);
            }
        }
        ((RelativeLayout.LayoutParams) cardViewHolder.titleImage.getLayoutParams()).height = ExtendUtil.getRatioHeight(49.0f);
        cardViewHolder.titleImage.setScaleImageUrl(item.getTitleImg());
        cardViewHolder.titleImage.getLayoutParams().width = ExtendUtil.getRatioHeight(62.0f);
        cardViewHolder.titleImage.getLayoutParams().height = ExtendUtil.getRatioHeight(46.0f);
        cardViewHolder.personImage.setScaleImageUrl(item.getPersonImg());
        // The card type is unboxed first, so a missing value fails here
        final int cardType = item.getRightCardType();
        // This boxed copy is what the click listeners capture and pass to trackCouponClick.
        final Integer rightCardType = cardType;
        String cardTypeName = "";
        // cardTypeName feeds the operation-bit name in the bubble and coupon-strip tracking
        // events.
        if (rightCardType != null && rightCardType.intValue() == 0) {
            cardTypeName = "";
        } else if (rightCardType != null && rightCardType.intValue() == 1) {
            cardTypeName = "";
        } else if (rightCardType != null && rightCardType.intValue() == 2) {
            cardTypeName = "";
        } else if (rightCardType != null && rightCardType.intValue() == 3) {
            cardTypeName = "";
        } else if (rightCardType != null && rightCardType.intValue() == 6) {
            cardTypeName = "";
        }
        // The bubble and its type are dereferenced without checks, so every item needs a bubble
        // with a non-null type.
        final Bubble bubble = item.getBubble();
        final String text = bubble.getText();
        cardViewHolder.promoLayout.getLayoutParams().height = ExtendUtil.getRatioHeight(60.0f);
        // Type 2 shows the clickable promo layout and type 1 the plain text bubble; any other
        // value changes neither layout's visibility, so both keep whatever this holder last had.
        if (bubble.getType().intValue() == 2) {
            final String promoCardTypeName = cardTypeName;
            // The promo exposure is sent on every bind of this card, so a card scrolled back into
            // view reports it again.
            HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "module_rank", "4");
            create.put("module_name", "");
            create.put("Operation_bit_name", OutlineSupport.getOperationName(promoCardTypeName, ""));
            create.put("rank", 1);
            AppTrackUtil.track("operationExpose", create);
            // The listener reads the button URL from the captured bubble at click time, sends
            // operationClick with it, then routes to that URL.
            cardViewHolder.promoLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String operationName = OutlineSupport.getOperationName(promoCardTypeName, "");
                    String buttonUrl = bubble.getButtonUrl();
                    HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "module_rank", "4");
                    create.put("module_name", "");
                    create.put("rank", 1);
                    create.put("Operation_bit_name", operationName);
                    create.put("url", buttonUrl);
                    AppTrackUtil.track("operationClick", create);
                    UrlRouter.openUrl(RightCardAdapter.this.context, bubble.getButtonUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Both visibilities are set explicitly because a recycled holder may have been showing
            // the text bubble.
            cardViewHolder.textBubbleLayout.setVisibility(View.GONE);
            cardViewHolder.promoLayout.setVisibility(View.VISIBLE);
            cardViewHolder.promoBubbleImage.getLayoutParams().width = ExtendUtil.getRatioHeight(148.0f);
            cardViewHolder.promoBubbleImage.setScaleImageUrl(bubble.getBubbleImg());
            cardViewHolder.promoButtonImage.setFailureImage(2131230836);
            cardViewHolder.promoButtonImage.setScaleImageUrl(bubble.getButtonImg());
            // The first "&" marks where the number goes. Example: text "Get & off" with number "5"
            // becomes "Get 5 off" at index 4, and the 12dp size and number color cover only
            // position 4. A number longer than one character is styled on its first character
            // only, and replace substitutes every "&", not just the first.
            int indexOf = text.indexOf("&");
            if (indexOf != -1) {
                String replace = text.replace("&", bubble.getNumber());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replace);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), indexOf, indexOf + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, so both the text and number colors must be valid.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(bubble.getTextColor())), 0, replace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(bubble.getNumberColor())), indexOf, indexOf + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                cardViewHolder.promoText.setText(spannableStringBuilder);
            } else {
                // Without a placeholder the text is shown plain, with the layout's own color.
                cardViewHolder.promoText.setText(text);
            }
        } else if (bubble.getType().intValue() == 1) {
            cardViewHolder.textBubbleLayout.setVisibility(View.VISIBLE);
            cardViewHolder.promoLayout.setVisibility(View.GONE);
            cardViewHolder.textBubbleImage.getLayoutParams().width = ExtendUtil.getRatioHeight(135.0f);
            cardViewHolder.textBubbleText.setText(text);
            cardViewHolder.textBubbleText.setTextColor(Color.parseColor(bubble.getTextColor()));
            cardViewHolder.textBubbleImage.setScaleImageUrl(bubble.getBubbleImg());
        }
        cardViewHolder.cardBackImage.setScaleImageUrl(item.getCardBackImg());
        // Without this, coupon views from earlier binds of a recycled holder would pile up in the
        // strip.
        cardViewHolder.couponContainer.removeAllViews();
        // An empty coupon list leaves the strip empty and sends no strip or coupon tracking.
        if (size != 0) {
            String operationName = OutlineSupport.getOperationName(cardTypeName, "");
            HashMap<String, Object> create2 = OutlineSupport.create("belong_page", "", "module_rank", "4");
            create2.put("module_name", "");
            create2.put("Operation_bit_name", operationName);
            // Rank is left null for this strip-level exposure, unlike the click events, which send
            // 1.
            create2.put("rank", null);
            AppTrackUtil.track("operationExpose", create2);
            // Only read in the three-or-more branch, where true means a "more" tile follows the
            // first three coupons.
            boolean hasMore = true;
            // A single coupon uses its own layout with a date line and gets no explicit size, so
            // addView gives it the container's default layout params.
            if (size == 1) {
                final CouponsItem couponsItem = coupons.get(0);
                PageTrackUtil.instance.trackCouponExpose(couponsItem.getCouponId(), couponsItem.getCouponName(), rightCardType.intValue());
                // Inflated with a null root, so the XML root's layout params are dropped; the two-
                // and three-coupon branches set explicit params for this reason.
                View inflate = LayoutInflater.from(this.context).inflate(2131558556, (ViewGroup) null, false);
                McdImage mcdImage = (McdImage) inflate.findViewById(2131362564);
                TextView textView = (TextView) inflate.findViewById(2131365062);
                TextView textView2 = (TextView) inflate.findViewById(2131365024);
                mcdImage.setImageUrl(couponsItem.getCouponImg());
                textView.setText(couponsItem.getCouponName());
                textView2.setText(couponsItem.getTradeDateText());
                inflate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String operationName = OutlineSupport.buildOperationName(new StringBuilder(),
                                rightCardType == null || rightCardType.intValue() != 0
                                        ? rightCardType == null || rightCardType.intValue() != 1
                                        ? rightCardType == null || rightCardType.intValue() != 2
                                        ? rightCardType == null || rightCardType.intValue() != 3
                                        ? rightCardType == null || rightCardType.intValue() != 6 ? "" : ""
                                        : "" : "" : ""
                                        : "", "");
                        HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "module_rank", "4");
                        create.put("module_name", "");
                        create.put("rank", 1);
                        create.put("Operation_bit_name", operationName);
                        create.put("url", "");
                        AppTrackUtil.track("operationClick", create);
                        PageTrackUtil.instance.trackCouponClick(couponsItem.getCouponId(), couponsItem.getCouponName(), rightCardType);
                        // After both tracking calls, opens the product menu with this coupon
                        // passed along.
                        navigateToProductMenu(couponsItem);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                cardViewHolder.couponContainer.addView(inflate);
            } else if (size == 2) {
                // Two coupons split the card width after a 21-unit allowance. At a scale of 1 on a
                // 316-wide card, each is (316 - 21) / 2 = 147 pixels, with the half pixel dropped
                // by integer division.
                final int halfWidth = (this.itemWidth - ExtendUtil.getRatioHeight(21.0f)) / 2;
                for (int index = 0; index < size; index++) {
                    final CouponsItem couponsItem2 = coupons.get(index);
                    PageTrackUtil.instance.trackCouponExpose(couponsItem2.getCouponId(), couponsItem2.getCouponName(), rightCardType.intValue());
                    View inflate2 = LayoutInflater.from(this.context).inflate(2131558558, (ViewGroup) null, false);
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inflate2.setLayoutParams(layoutParams3);
                    // Only the first coupon gets a 5-unit gap, so the pair has no trailing space.
                    if (index == 0) {
                        layoutParams3.rightMargin = ExtendUtil.getRatioHeight(5.0f);
                    }
                    McdImage mcdImage2 = (McdImage) inflate2.findViewById(2131362564);
                    ImageView imageView = (ImageView) inflate2.findViewById(2131362577);
                    TextView textView3 = (TextView) inflate2.findViewById(2131365062);
                    mcdImage2.setScaleImageUrl(couponsItem2.getCouponImg());
                    textView3.setText(couponsItem2.getCouponName());
                    inflate2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String operationName = OutlineSupport.buildOperationName(new StringBuilder(),
                                    rightCardType == null || rightCardType.intValue() != 0
                                            ? rightCardType == null || rightCardType.intValue() != 1
                                            ? rightCardType == null || rightCardType.intValue() != 2
                                            ? rightCardType == null || rightCardType.intValue() != 3
                                            ? rightCardType == null || rightCardType.intValue() != 6 ? "" : ""
                                            : "" : ""
                                            : "" : "", "");
                            HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "module_rank", "4");
                            create.put("module_name", "");
                            create.put("rank", 1);
                            create.put("Operation_bit_name", operationName);
                            create.put("url", "");
                            AppTrackUtil.track("operationClick", create);
                            PageTrackUtil.instance.trackCouponClick(couponsItem2.getCouponId(), couponsItem2.getCouponName(), rightCardType);
                            navigateToProductMenu(couponsItem2);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    cardViewHolder.couponContainer.addView(inflate2);
                }
            } else {
                // hasMore stays true only for four or more coupons.
                if (size <= 3) {
                    hasMore = false;
                }
                // The extra 17 units reserved with hasMore cover the 12-unit "more" tile and the
                // third coupon's 5-unit gap. At a scale of 1 on a 316-wide card, this gives (316 -
                // 43) / 3 = 91 pixels versus (316 - 26) / 3 = 96.
                if (hasMore) {
                    couponWidth = (this.itemWidth - ExtendUtil.getRatioHeight(43.0f)) / 3;
                } else {
                    couponWidth = (this.itemWidth - ExtendUtil.getRatioHeight(26.0f)) / 3;
                }
                // Fixed at three because this branch only runs for three or more coupons, so
                // indexes 0 to 2 exist; further coupons are reached only through the "more" tile.
                for (int index = 0; index < 3; index++) {
                    final CouponsItem couponsItem3 = coupons.get(index);
                    PageTrackUtil.instance.trackCouponExpose(couponsItem3.getCouponId(), couponsItem3.getCouponName(), rightCardType.intValue());
                    View inflate3 = LayoutInflater.from(this.context).inflate(2131558557, (ViewGroup) null, false);
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(couponWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inflate3.setLayoutParams(layoutParams4);
                    // With hasMore the third coupon also gets a gap, which separates it from the
                    // tile.
                    if (hasMore) {
                        layoutParams4.rightMargin = ExtendUtil.getRatioHeight(5.0f);
                    } else if (index < 2) {
                        layoutParams4.rightMargin = ExtendUtil.getRatioHeight(5.0f);
                    }
                    McdImage mcdImage3 = (McdImage) inflate3.findViewById(2131362564);
                    ImageView imageView2 = (ImageView) inflate3.findViewById(2131362577);
                    mcdImage3.getLayoutParams().height = ExtendUtil.getRatioHeight(60.0f);
                    TextView textView4 = (TextView) inflate3.findViewById(2131365062);
                    mcdImage3.setImageUrl(couponsItem3.getCouponImg());
                    textView4.setText(couponsItem3.getCouponName());
                    inflate3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String operationName = OutlineSupport.buildOperationName(new StringBuilder(),
                                    rightCardType == null || rightCardType.intValue() != 0
                                            ? rightCardType == null || rightCardType.intValue() != 1
                                            ? rightCardType == null || rightCardType.intValue() != 2
                                            ? rightCardType == null || rightCardType.intValue() != 3
                                            ? rightCardType == null || rightCardType.intValue() != 6 ? "" : ""
                                            : "" : ""
                                            : "" : "", "");
                            HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "module_rank", "4");
                            create.put("module_name", "");
                            create.put("rank", 1);
                            create.put("Operation_bit_name", operationName);
                            create.put("url", "");
                            AppTrackUtil.track("operationClick", create);
                            PageTrackUtil.instance.trackCouponClick(couponsItem3.getCouponId(), couponsItem3.getCouponName(), rightCardType);
                            navigateToProductMenu(couponsItem3);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    cardViewHolder.couponContainer.addView(inflate3);
                }
                if (hasMore) {
                    // The tile is 12 units wide, and -1 is MATCH_PARENT, so it spans the strip's
                    // height.
                    View inflate4 = LayoutInflater.from(this.context).inflate(2131558555, (ViewGroup) null, false);
                    inflate4.setLayoutParams(new RelativeLayout.LayoutParams(ExtendUtil.getRatioHeight(12.0f), -1));
                    inflate4.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            HashMap<String, Object> create = OutlineSupport.create("belong_page", "", "promotion_name", "");
                            create.put("module_name", "");
                            create.put("button_name", "");
                            AppTrackUtil.track("buttonClick", create);
                            // The link is built at click time from the adapter's business and
                            // store codes and this card's id; if setStoreInfo was never called,
                            // string concatenation writes "null" for both codes.
                            String str = "mcdapp://page?iosPageName=MCDMyWalletHomeViewController&androidPageName=ComponentUser&androidPageAction=coupon_list&parameters={\"couponType\":\"0\", \"scene\":\"1\",\"bc\":\"" + RightCardAdapter.this.businessCode + "\",\"storeCode\":\"" + RightCardAdapter.this.storeCode + "\",\"cardId\":\"" + item.getCardId() + "\"}";
                            UrlRouter.openUrl(RightCardAdapter.this.context, str);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    cardViewHolder.couponContainer.addView(inflate4);
                }
            }
        }
    }

    /**
     * Wraps the coupon in a one-element list, encodes it as JSON and opens the product component's
     * menu list with it, the adapter's current store code and a "home" channel marker.
     */
    public final void navigateToProductMenu(CouponsItem couponsItem) {
        HashMap<String, Object> hashMap = new HashMap<>();
        ArrayList arrayList = new ArrayList();
        ProductCartCoupon productCartCoupon = new ProductCartCoupon();
        productCartCoupon.setCode(couponsItem.getCouponCode());
        productCartCoupon.setName(couponsItem.getCouponName());
        productCartCoupon.setId(couponsItem.getCouponId());
        productCartCoupon.setPromotionId(couponsItem.getPromotionId());
        arrayList.add(productCartCoupon);
        String couponList = JsonUtil.encode(arrayList);
        hashMap.put("from_channel", "home");
        hashMap.put("sc", this.storeCode);
        hashMap.put("couponList", couponList);
        UrlRouter.startComponent(this.context, "ComponentProduct", "menu_list", hashMap);
    }
}
