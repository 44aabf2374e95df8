/*
 * Turns one cart or order-detail product into a list row. convertData copies a CartItem's fields
 * onto the model. The nested ViewHolder reads those fields in bindData to fill the price,
 * promotion, combo, coupon, BOGO, suggestion, image-tag and association views, and hands quantity
 * clicks to an OnQuantityChangeListener. bindCollectView and setTipViewLayout tie the row's
 * collect bubble to a ShopTitleModel.ViewHolder through the offset kept in mTop. bindData must run
 * before addAddonDownTime, because only the countdown view it inflates sets mTvAddonTime; the
 * timers themselves live in a SparseArray owned by the caller.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.model.detail.PmtProductInfo;
import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.ui.view.CouponLabelView;
import com.elrotia.library.ui.view.CustomLabelView;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.ShopTitleModel;
import com.elrotia.order.model.detail.StoreCollectInfo;
import com.elrotia.order.model.detail.User;
import com.elrotia.order.ui.OrderBogoView;
import com.elrotia.order.ui.OrderSuggestionView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.MapBuilder;

import java.util.List;

public class ItemModel implements IBaseModel, IBaseDetail, IBaseProduct {

    /**
     * When true, bindData shows the amount through the order_amount string; when false, as a bare
     * number.
     */
    public boolean isLimitLength = true;
    /**
     * bindData gives the first row extra top padding: 10dp when it has a pmtAssn and 25dp
     * otherwise.
     */
    public boolean isFirst = false;
    public int sequence;
    public String name;
    public List<ComboItem> foods; //套餐内容
    public int amount;
    public String price; //单价
    public String imgUrl;
    /**
     * Any value above 0 makes bindData add a countdown view and lets addAddonDownTime start a
     * timer; 0 or less gives neither.
     */
    public long invalidTime; //失效时间
    /**
     * True pads only mRlContent and leaves the BOGO and suggestion views alone; false pads the
     * whole row and gives it the middle background.
     */
    public boolean isDetail; //订单详情和购物车区分参数
    public String realSubtotal;
    public User mUserInfo;
    public boolean isRecommend = false; //是否为推荐赠品行
    public String productCode; //商品code
    /**
     * When true, bindData may show a struck-through price and puts realSubtotal in the main price;
     * when false, it shows subtotal only.
     */
    public boolean isShowDiscountPrice= false; //是否显示划线价标题
    public boolean isPmtBogo = false; //是否为BOGO
    public CartItem mCartItem; //实体类
    public List<ComboItem> dialogFoods; //套餐内容
    /**
     * 购物车专用参数
     */
    public List<PmtIconItem> pmtIcons; //promotion list
    public List<CouponItem> couponList;
    /**
     * 2 and 4 mark association products and 4 alone marks a single one; the default 1 is neither.
     */
    public int associationType = 1; //关联类型
    /**
     * bindData only checks whether action code 2 is present, to choose between the plus/minus
     * stepper and a fixed count.
     */
    public List<Integer> actions; //购物车可用操作
    public DepositCoupon association; //关联优惠券信息
    public PmtProductInfo pmtProductInfo; //BOGO信息
    public boolean pmtPrdReplace; //是否为BOGO替换商品
    public String subTotalSpPrice;// 划线单价
    public String totalSpPrice; // 划线总价
    public String subtotal;// 商品总价
    public String realPrice; // 商品成本单价
    public AssociationPromotion pmtAssn; // 促销关联类型
    public StoreCollectInfo storeCollectInfo; // 收藏气泡信息
    public OrderSuggestion mOrderSuggestion;

    //根据购物车子项目数据转换
    public void convertData(CartItem cartItem) {
        // The source item is kept so that bindData can read its image tags in showPrImpactView.
        mCartItem = cartItem;
        this.name = cartItem.productName;
        this.sequence = cartItem.sequence;
        this.productCode = cartItem.productCode;
        this.imgUrl = cartItem.productImage;
        this.foods = cartItem.comboItemList;
        this.amount = cartItem.quantity;
        this.price = cartItem.price;
        this.subTotalSpPrice = cartItem.subTotalSpPrice;
        this.realPrice = cartItem.realPrice;
        this.subtotal = cartItem.subtotal;
        this.realSubtotal = cartItem.realSubtotal;
        this.pmtIcons = cartItem.pmtIcons;
        this.couponList = ExtendUtil.removeNull(cartItem.couponList);
        this.actions = ExtendUtil.removeNull(cartItem.actions);
        this.associationType = cartItem.associationType;
        this.association = cartItem.association;
        this.pmtPrdReplace = cartItem.pmtPrdReplace;
        // Only the first BOGO entry is kept, and only when the list is non-empty and that entry is
        // non-null; otherwise the value is null, which hides the BOGO view in cart rows.
        this.pmtProductInfo = !ExtendUtil.isListNull(cartItem.pmtPrdList) && null != cartItem.pmtPrdList.get(0) ? cartItem.pmtPrdList.get(0) : null;
        this.mOrderSuggestion = cartItem.suggestion;
        this.pmtAssn = cartItem.pmtAssn;
    }

    /**
     * Types 2 and 4 both count, so a single association product is also an association product;
     * bindData drops the bottom padding for these rows.
     */
    public boolean isAssociationProduct() {
        return this.associationType == 2 || this.associationType == 4;
    }

    /**
     * getType always returns 4 here, so the result depends only on whether pmtAssn is set.
     */
    public boolean isOrderFirstPromotion() {
        return getType() == 4 && pmtAssn != null;

    }

    public boolean isSingleAssociationProduct() {
        return this.associationType == 4;
    }

    @Override
    public int getType() {
        return 4;
    }


    @Override
    public int getDetailType() {
        return 3;
    }

    @Override
    public int getProductType() {
        return 0;
    }

    /**
     * One holder is rebound to many models, so bindData resets the views it handles, for example
     * by clearing mLlProduct and hiding mTvPromotion before filling them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Last top offset reported by the shop title holder; setTipViewLayout applies it while the
         * bubble is shown.
         */
        public int mTop = 0;
        /**
         * This holder's running countdown; addAddonDownTime cancels it before starting a new one.
         */
        public CountDownTimer downTimer;
        public LinearLayout mLlCollect; //收藏气泡
        public McdImage mImgTipTop; //收藏气泡三角形
        public McdImage mImgTipBottom; //收藏气泡背景
        public TextView mTvAddonTime;
        public McdImage mIvFood;
        public TextView mTvName;
        public TextView mTvPrice;
        public TextView mTvRealPrice;
        public TextView mTvPromotion;
        public TextView mTvAmount, mTvCouponCount;
        public LinearLayout mLlProduct;
        public FrameLayout mFlCouponLayout;
        public ImageView mIvAdd;
        public ImageView mIvMinus;
        public CouponLabelView mLlCoupon;
        public TextView mExtraTv;
        public CustomLabelView mLlCard;
        public RelativeLayout mRlCount; // 倍数
        public TextView mPromotionTipTv;
        public OrderSuggestionView mSuggestionView;
        public McdImage mIvPrImpact;
        public LinearLayout mLlLabelContainer; //固定标签区
        public OrderBogoView bogoView;
        public RelativeLayout mRlContent;
        public View mAssociationBg;
        public View mBottomPoint;
        public McdImage mAssociationTitleIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mAssociationBg = itemView.findViewById(R.id.view_association_bg);
            mBottomPoint = itemView.findViewById(R.id.view_bottom_point);
            mAssociationTitleIv = itemView.findViewById(R.id.iv_association_title);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mLlCollect = itemView.findViewById(R.id.ll_collect_tip);
            mImgTipTop = itemView.findViewById(R.id.img_tip_top);
            mImgTipBottom = itemView.findViewById(R.id.img_tip_bottom);
            mIvFood = itemView.findViewById(R.id.iv_food);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvRealPrice = itemView.findViewById(R.id.tv_real_price);
            mTvPromotion = itemView.findViewById(R.id.tv_promotion);
            mTvAmount = itemView.findViewById(R.id.tv_amount);
            mLlProduct = itemView.findViewById(R.id.ll_product);
            mIvAdd = itemView.findViewById(R.id.iv_amount_add);
            mIvMinus = itemView.findViewById(R.id.iv_amount_minus);
            mPromotionTipTv = itemView.findViewById(R.id.tv_promotion_tip);
            mTvCouponCount = itemView.findViewById(R.id.tv_coupon_count);
            mLlCoupon = itemView.findViewById(R.id.ll_coupon);
            mIvPrImpact = itemView.findViewById(R.id.iv_pr_impact);
            mLlLabelContainer = itemView.findViewById(R.id.ll_label_container);
            mFlCouponLayout = itemView.findViewById(R.id.ll_coupon_card);
            mRlCount = itemView.findViewById(R.id.rl_amount);
            mLlCard = itemView.findViewById(R.id.ll_card);
            mExtraTv = itemView.findViewById(R.id.extra_text);
            bogoView = itemView.findViewById(R.id.bogo_view);
            mSuggestionView = itemView.findViewById(R.id.suggestion_view);
        }

        /**
         * Pixel sizes computed once per holder from dp values and used for the row padding.
         */
        public int dimen10 = (int) BannerUtils.dp2px(10f);
        public int dimen12 = (int) BannerUtils.dp2px(12f);
        public int dimen20 = (int) BannerUtils.dp2px(20f);
        public int dimen25 = (int) BannerUtils.dp2px(25f);

        /**
         * Fills the row from data in a fixed order: padding, image, name, prices, promotion badge,
         * amount, combo lines, coupon area, BOGO, suggestions, tag image, click listeners and
         * association background.
         */
        public void bindData(ItemModel data, OnQuantityChangeListener listener) {
            Context context = itemView.getContext();
            // Despite its name, this value goes into the top slot of setPadding. Example: a first
            // row with pmtAssn gets 10dp on top, a first row without it gets 25dp, and later rows
            // get 0. Association products get 0 bottom padding instead of 20dp.
            int leftPadding = data.isFirst ? (data.isOrderFirstPromotion() ? dimen10 : dimen25) : 0;
            int bottomPadding = data.isAssociationProduct() ? 0 : dimen20;

            // Detail rows pad only the inner content; cart rows pad the whole item and set its
            // background.
            if (data.isDetail){
                mRlContent.setPadding(0, leftPadding, 0 , bottomPadding);
            }else {
                itemView.setBackgroundResource(R.drawable.order_bg_middle);
                itemView.setPadding(0, leftPadding, 0, bottomPadding);
            }

            mIvFood.setImageUrl(data.imgUrl);

            if (data.isDetail && data.pmtPrdReplace){
                this.mExtraTv.setVisibility(View.VISIBLE);
                this.mExtraTv.setText("");
                // The name needs an indent as wide as mExtraTv, which is known only after layout.
                // So this waits for the first pre-draw, indents the name's first line by that
                // width plus a scaled 5, and removes itself so it runs once. It returns false to
                // skip that frame, so the new text is drawn instead.
                this.mExtraTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        String s = data.name;
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(s);
                        int width = ExtendUtil.getRatioHeight(5F) + mExtraTv.getWidth();
                        spannableString.setSpan(new LeadingMarginSpan.Standard(width, 0), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvName.setText(spannableString);
                        mExtraTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }else {
                mTvName.setText(data.name);
            }

            String subTotal;
            // With discount display on, the struck line shows subTotalSpPrice when both struck
            // prices are set, else subtotal when it differs from realSubtotal, else nothing; the
            // main price then shows realSubtotal. Example: subtotal "30", realSubtotal "25" and no
            // struck prices give 30 struck through next to 25.
            if(data.isShowDiscountPrice){
                if(!TextUtils.isEmpty(data.subTotalSpPrice) && !TextUtils.isEmpty(data.totalSpPrice)){
                    mTvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mTvPrice.setText(context.getString(R.string.order_price, data.subTotalSpPrice));
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvPrice.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(data.subtotal) && !data.subtotal.equals(data.realSubtotal)){
                    MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{data.subtotal}, context, mTvPrice);
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvPrice.setVisibility(View.VISIBLE);
                }else {
                    mTvPrice.setVisibility(View.GONE);
                }

                subTotal = data.realSubtotal;
            }else{
                mTvPrice.setVisibility(View.GONE);
                subTotal = data.subtotal;
            }

            // The badge is hidden first so a recycled row keeps no old badge. The loop ends after
            // the first non-null icon, whatever its type: type 1 or 2 with text gives a yellow
            // badge, type 3 with text gives a red one, and any other type leaves the badge hidden.
            // Later icons are never read.
            mTvPromotion.setVisibility(View.GONE);
            if(null != data.pmtIcons){
                for(PmtIconItem pmtIconItem : data.pmtIcons){
                    if(null == pmtIconItem){
                        continue;
                    }
                    switch (pmtIconItem.type) {
                        case 1:
                        case 2:
                            if(!TextUtils.isEmpty(pmtIconItem.text) ){
                                mTvPromotion.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_product_pmt_icon));
                                mTvPromotion.setTextColor(ContextCompat.getColor(context, R.color.lib_yellow_FFA30D));
                                mTvPromotion.setText(pmtIconItem.text);
                                mTvPromotion.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if(!TextUtils.isEmpty(pmtIconItem.text)) {
                                mTvPromotion.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_product_pmt_icon_red));
                                mTvPromotion.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007));
                                mTvPromotion.setText(pmtIconItem.text);
                                mTvPromotion.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                }
            }

            // An empty subtotal hides the main price.
            if (!TextUtils.isEmpty(subTotal)) {
                MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{subTotal}, context, mTvRealPrice);
                mTvRealPrice.setVisibility(View.VISIBLE);
            } else {
                mTvRealPrice.setVisibility(View.GONE);
            }

            if (data.isLimitLength) {
                mTvAmount.setText(context.getString(R.string.order_amount, data.amount));
            } else {
                mTvAmount.setText(String.valueOf(data.amount));
            }

            // The container is cleared first because holders are reused. Combo lines come first,
            // then dialog lines, then the countdown, and the container hides when nothing was
            // added.
            mLlProduct.removeAllViews();
            if (!ExtendUtil.isListNull(data.foods)) {
                for (ComboItem foodItem : data.foods) {
                    mLlProduct.addView(getTextView(context, foodItem));
                }
            }
            // 弹窗丶区域
            if (!ExtendUtil.isListNull(data.dialogFoods)) {
                for (ComboItem foodItem : data.dialogFoods) {
                    mLlProduct.addView(getTextView(context, foodItem));
                }
            }
            // This must come after the combo lines, because addAddonView sets its margins from the
            // child count it finds.
            if(data.invalidTime > 0L){
                addAddonView(context, data.invalidTime, mLlProduct);
            }
            mLlProduct.setVisibility(mLlProduct.getChildCount() == 0 ? View.GONE : View.VISIBLE);

            // This whole section is skipped when the layout lacks the stepper or the count view.
            if (mRlCount != null && mTvCouponCount != null) {
                // With no coupons, a recommended gift shows the recommend label next to the
                // stepper, and any other row shows only the stepper with the coupon views hidden.
                if (ExtendUtil.isListNull(data.couponList)) {
                    if (data.isRecommend) { //推荐赠品
                        mRlCount.setVisibility(View.VISIBLE);
                        mTvCouponCount.setVisibility(View.GONE);
                        mLlCoupon.setVisibility(View.VISIBLE);
                        mLlCard.setVisibility(View.GONE);
                        mLlCoupon.bindLeftCoupon(context.getString(R.string.order_recommend), 1, null);
                    } else {
                        mRlCount.setVisibility(View.VISIBLE);
                        mTvCouponCount.setVisibility(View.GONE);
                        mLlCoupon.setVisibility(View.GONE);
                        mLlCard.setVisibility(View.GONE);
                        mPromotionTipTv.setVisibility(View.GONE);
                    }
                } else {
                    // Without action 2 the stepper is replaced by a fixed count text; with it the
                    // stepper stays.
                    if (ExtendUtil.isListNull(data.actions) || !data.actions.contains(2)) {
                        mRlCount.setVisibility(View.GONE);
                        mTvCouponCount.setVisibility(View.VISIBLE);
                        mTvCouponCount.setText(context.getString(R.string.order_amount, data.amount));
                    } else {
                        mRlCount.setVisibility(View.VISIBLE);
                        mTvCouponCount.setVisibility(View.GONE);
                    }

                    // Only the first coupon is read, and the branches are tried in order.
                    // showPmtType 3, then icon plus iconText, then a non-negative cardType with a
                    // name each show the tag card built from the first tag, which is hidden when
                    // there is no tag. Only the showPmtType 3 branch and the fallback coupon label
                    // update the limit tip.
                    CouponItem couponItem = data.couponList.get(0);
                    if (couponItem.showPmtType == 3) {
                        mLlCoupon.setVisibility(View.GONE);
                        mLlCard.setVisibility(View.VISIBLE);
                        if (couponItem.tags != null && !couponItem.tags.isEmpty()) {
                            mLlCard.setData(couponItem.tags.get(0).getData());
                        } else {
                            mLlCard.setVisibility(View.GONE);
                        }
                        showPromotionLimit(data, context, couponItem);
                    } else if (!TextUtils.isEmpty(couponItem.icon) && !TextUtils.isEmpty(couponItem.iconText)) {
                        mLlCoupon.setVisibility(View.GONE);
                        mLlCard.setVisibility(View.VISIBLE);
                        if (couponItem.tags != null && !couponItem.tags.isEmpty()) {
                            mLlCard.setData(couponItem.tags.get(0).getData());
                        } else {
                            mLlCard.setVisibility(View.GONE);
                        }
                    } else if (couponItem.cardType >= 0 && !TextUtils.isEmpty(couponItem.cardTypeName)) {
                        mLlCoupon.setVisibility(View.GONE);
                        mLlCard.setVisibility(View.VISIBLE);
                        if (couponItem.tags != null && !couponItem.tags.isEmpty()) {
                            mLlCard.setData(couponItem.tags.get(0).getData());
                        } else {
                            mLlCard.setVisibility(View.GONE);
                        }
                    } else {
                        mLlCoupon.setVisibility(View.VISIBLE);
                        mLlCard.setVisibility(View.GONE);
                        // Label style 3 is used for showPmtType 2 and 0 otherwise; the last
                        // argument is "" for BOGO replacements and null for other rows.
                        if (couponItem.showPmtType == 2) {
                            mLlCoupon.bindLeftCoupon(couponItem.couponName, 3, data.pmtPrdReplace ? "" : null);
                        } else {
                            mLlCoupon.bindLeftCoupon(couponItem.couponName, 0, data.pmtPrdReplace ? "" : null);
                        }
                        showPromotionLimit(data, context, couponItem);
                    }
                }

                // The wrapper follows its two children, so it hides when neither the card nor the
                // label is visible.
                boolean isShow =  mLlCard.getVisibility() == View.VISIBLE || mLlCoupon.getVisibility() == View.VISIBLE;
                mFlCouponLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            // BOGO and suggestion views are set only for cart rows; detail rows leave them as the
            // layout has them.
            if(!data.isDetail && bogoView != null){
                PmtProductInfo pmtProductInfo = data.pmtProductInfo;
                if(pmtProductInfo != null){
                    bogoView.setData(pmtProductInfo);
                    bogoView.setVisibility(View.VISIBLE);
                }else{
                    bogoView.setVisibility(View.GONE);
                }
            }

            if(!data.isDetail && mSuggestionView != null){
                OrderSuggestion orderSuggestion = data.mOrderSuggestion;
                if(orderSuggestion != null && orderSuggestion.products != null && !orderSuggestion.products.isEmpty()){
                    mSuggestionView.setDataList(orderSuggestion.products);
                    mSuggestionView.setVisibility(View.VISIBLE);
                }else{
                    mSuggestionView.setVisibility(View.GONE);
                }
            }

            showPrImpactView(context, data.mCartItem);

            // Listeners are attached only when a listener is given and all three views exist. Each
            // click passes this bound model on and then records the click with Sensors tracking.
            if (listener != null && null != mIvAdd && null != mIvMinus && null != mTvAmount) {
                mIvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        listener.onAdd(data);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mIvMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        listener.onMinus(data);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mTvAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        listener.onInput(data);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

            updateAssociationView(data);
        }

        /**
         * Hides the tag image when there are no tags or the first tag has no image. Otherwise it
         * loads the image and lets PrImpactImageCallback decide visibility and width, using the
         * screen width minus a scaled 127 as the available room.
         */
        private void showPrImpactView(Context context, CartItem cartItem) {
            if (mIvPrImpact == null || cartItem == null || cartItem.tags == null || cartItem.tags.size() == 0) {
                if (mIvPrImpact != null) {
                    mIvPrImpact.setVisibility(View.GONE);
                }
                return;
            }
            CartItem.Tag tag = cartItem.tags.get(0);
            if (tag == null || tag.image == null || tag.image.isEmpty()) {
                mIvPrImpact.setVisibility(View.GONE);
                return;
            }
            int maxWidth = AppConfig.screenWidth - ExtendUtil.getRatioHeight(127F);
            mIvPrImpact.loadImageWithCallback(tag.image, new PrImpactImageCallback(this, context, maxWidth));
        }

        private void showPromotionLimit(ItemModel data, Context context, CouponItem couponItem) {
            // Shows the tip only when the eligible quantity is positive and below the amount.
            // Example: eligible 2 with amount 3 shows it; amount 2, or a null quantity, hides it.
            if (couponItem.eligibleItemQuantity != null && couponItem.eligibleItemQuantity > 0 && couponItem.eligibleItemQuantity < data.amount) {
                mPromotionTipTv.setText(context.getString(R.string.order_promotion_tip, couponItem.eligibleItemQuantity));
                mPromotionTipTv.setVisibility(View.VISIBLE);
            } else {
                mPromotionTipTv.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one 12sp grey line per combo item from order_amount_item, with the quantity first
         * and then the name.
         */
        private TextView getTextView(Context context, ComboItem foodItem) {
            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.order_amount_item, foodItem.quantity, foodItem.name));
            textView.setTextColor(context.getResources().getColor(R.color.lib_black_999));
            textView.setTextSize(12);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }

        /**
         * Ties the collect bubble to the shop title holder. The position callback keeps the
         * triangle aligned and re-shows the bubble at a new offset, and the click callback shows
         * or hides the bubble as the collect state changes.
         */
        public void bindCollectView(ItemModel data, ShopTitleModel.ViewHolder holder) {
            Context context = itemView.getContext();
            if (data != null && holder != null) {
                holder.refreshCollectState(new ShopTitleModel.OnGetCollectPositionCallback() {
                    @Override
                    public void onGetPosition(int right, int top) {
                        // Positions are ignored while the bubble is hidden, so mTop does not
                        // change then.
                        if (mLlCollect.getVisibility() == View.GONE) {
                            return;
                        }
                        // Division binds first, so this is right minus half of 7dp. Example: right
                        // 300 at 3x density, where 7dp is 21px, gives 300 - 10 = 290.
                        int margin = right - ExtendUtil.dip2px(itemView.getContext(), 7) / 2;
                        if (((LinearLayout.LayoutParams) mImgTipTop.getLayoutParams()).rightMargin != margin) {
                            ((LinearLayout.LayoutParams) mImgTipTop.getLayoutParams()).rightMargin = margin;
                        }
                        // Only a changed offset re-applies the layout; reporting the same top
                        // again changes nothing.
                        if (mTop != top) {
                            mTop = top;
                            onUpdateTipVisibility(true, holder);
                        }
                    }
                }, new ShopTitleModel.onCollectClickListener() {
                    @Override
                    public void requestCollect(boolean isUnCollect) {
                        if (isUnCollect) {
                            onUpdateTipVisibility(false, holder);
                        } else {
                            // The bubble shows only when the info exists, the store is not
                            // collected, the show flag is on and both image URLs are set.
                            if (null != data.storeCollectInfo && !data.storeCollectInfo.collectFlg &&
                                    data.storeCollectInfo.shouldShowBubble &&
                                    !TextUtils.isEmpty(data.storeCollectInfo.triangPic) &&
                                    !TextUtils.isEmpty(data.storeCollectInfo.bubblePic)) {
                                onUpdateTipVisibility(true, holder);
                                mImgTipTop.setScaleImageUrl(data.storeCollectInfo.triangPic);
                                // The bubble image view takes the size of the bitmap returned by
                                // BitmapUtil.compressBitmap.
                                Glide.with(context).asBitmap().load((Object) data.storeCollectInfo.bubblePic).into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(@NonNull Object p0, @Nullable Transition p1) {
                                        Bitmap b = BitmapUtil.compressBitmap((Bitmap) p0, 500f);
                                        mImgTipBottom.getLayoutParams().width = b.getWidth();
                                        mImgTipBottom.getLayoutParams().height = b.getHeight();
                                        mImgTipBottom.setImageBitmap(b);
                                    }
                                });
                            } else {
                                onUpdateTipVisibility(false, holder);
                            }
                        }
                    }
                });
                // On the initial bind, the same test loads both images but leaves the bubble's
                // visibility unchanged; failing the test hides the bubble.
                if (null != data.storeCollectInfo && !data.storeCollectInfo.collectFlg &&
                        data.storeCollectInfo.shouldShowBubble &&
                        !TextUtils.isEmpty(data.storeCollectInfo.triangPic) &&
                        !TextUtils.isEmpty(data.storeCollectInfo.bubblePic)) {
                    mImgTipTop.setScaleImageUrl(data.storeCollectInfo.triangPic);
                    Glide.with(context).asBitmap().load((Object) data.storeCollectInfo.bubblePic).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object p0, @Nullable Transition p1) {
                            Bitmap b = BitmapUtil.compressBitmap((Bitmap) p0, 500f);
                            mImgTipBottom.getLayoutParams().width = b.getWidth();
                            mImgTipBottom.getLayoutParams().height = b.getHeight();
                            mImgTipBottom.setImageBitmap(b);
                        }
                    });
                } else {
                    onUpdateTipVisibility(false, holder);
                }
            }

        }


        /**
         * Hides the bubble and resets both margins to 0.
         */
        public void clearBindCollectView(ShopTitleModel.ViewHolder holder) {
            onUpdateTipVisibility(false, holder);
        }

        /**
         * Showing applies the stored mTop; hiding applies 0, so the row returns to its normal
         * place.
         */
        public void onUpdateTipVisibility(boolean isShow, ShopTitleModel.ViewHolder holder) {
            if (isShow) {
                mLlCollect.setVisibility(View.VISIBLE);
                setTipViewLayout(mTop);
            } else {
                mLlCollect.setVisibility(View.GONE);
                setTipViewLayout(0);
            }
        }

        /**
         * Moves the row up by top and the content down by the same amount. The content stays where
         * it was, while the row's top reaches top pixels over the row above. Example: top 40 gives
         * margins of -40 and 40.
         */
        public void setTipViewLayout(int top) {
            ((RecyclerView.LayoutParams)itemView.getLayoutParams()).topMargin = -top;
            ((RelativeLayout.LayoutParams) mRlContent.getLayoutParams()).topMargin = top;
        }

        /**
         * Remaining time is invalidTime minus baseTime. Example: invalidTime 1,000,060,000 with
         * baseTime 1,000,000,000 gives a 60,000 ms countdown. A result of 0 or less makes start()
         * call onFinish at once.
         */
        public void addAddonDownTime(ItemModel data, long baseTime, SparseArray<CountDownTimer> downTimers, OnQuantityChangeListener listener){
            if(data.invalidTime > 0L){
                long invalidTime = data.invalidTime - baseTime;
                // The holder's previous timer is cancelled and removed from the shared array by
                // identity, so a rebound row does not keep its old timer running.
                if(downTimer != null && downTimers != null){
                    for(int j = 0; j < downTimers.size(); j++ ){
                        if(downTimers.valueAt(j) == downTimer){
                            downTimers.valueAt(j).cancel();
                            downTimers.removeAt(j);
                        }
                    }
                    downTimer.cancel();
                    downTimer = null;
                }
                // Ticks every 10 ms, and each tick writes the remaining time into mTvAddonTime.
                downTimer = new CountDownTimer(invalidTime, 10) {
                    @Override
                    public void onFinish() {
                        // On finish, the timer removes itself from the shared array, shows zero
                        // and tells the listener the countdown stopped.
                        if(downTimers != null){
                            for(int j = 0; j < downTimers.size(); j++ ){
                                if(downTimers.valueAt(j) == downTimer){
                                    downTimers.valueAt(j).cancel();
                                    downTimers.removeAt(j);
                                }
                            }
                        }
                        downTimer.cancel();
                        refreshTime(0L);
                        if(null != listener){
                            listener.onDownTimeStop();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        refreshTime(millisUntilFinished);
                    }
                };
                downTimer.start();
                if(downTimers != null){
                    // Keyed by this holder's hashCode, so each holder has one slot and a new put
                    // replaces the old entry.
                    downTimers.put(hashCode(), downTimer);
                }
            }

        }

        /**
         * Negative times are shown as 0; nothing happens before addAddonView has set mTvAddonTime.
         */
        public void refreshTime(Long time){
            if(mTvAddonTime != null){
                if(time < 0L){
                    time = 0L;
                }
                mTvAddonTime.setText(TimeUtil.formatTime(time));
            }
        }

        /**
         * Inflating with linearLayout as the root attaches the countdown layout to it and returns
         * that root, so the lookups search the whole container. When the countdown is the only
         * child it gets no top margin; after combo lines, both the inner content and the container
         * get 5dp. The container's params are read as RelativeLayout params, so its parent must be
         * a RelativeLayout.
         */
        private void addAddonView(Context context, Long time, LinearLayout linearLayout){
            View view = LayoutInflater.from(context).inflate(R.layout.order_v_down_time, linearLayout);
            LinearLayout linearLayout1 = view.findViewById(R.id.ll_content);
            mTvAddonTime = view.findViewById(R.id.tv_time);

            RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
            LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams)linearLayout1.getLayoutParams();
            if(linearLayout.getChildCount() ==  1){
                lLayoutParams.topMargin = 0;
                rLayoutParams.topMargin = 0;
            }else{
                lLayoutParams.topMargin = ExtendUtil.dip2px(context, 5);
                rLayoutParams.topMargin = ExtendUtil.dip2px(context, 5);
            }
            mTvAddonTime.setText(TimeUtil.formatTime(time));
        }

        private void setViewVisible(View view, int visible){
            if(view == null){
                return ;
            }
            view.setVisibility(visible);
        }

        /**
         * getType always returns 4, so the outcome depends on the association type. Types 2 and 4
         * show the bottom point and background, using the single gradient for 4 and the main
         * gradient for 2, plus the title image when pmtAssn is set. Other rows hide all three.
         */
        private void updateAssociationView(ItemModel data){
            if (data != null && data.getType() == 4){
                if(data.isAssociationProduct()){
                    setViewVisible(mBottomPoint, View.VISIBLE);
                    setViewVisible(mAssociationBg, View.VISIBLE);
                    int resId = data.isSingleAssociationProduct() ? R.drawable.lib_bg_association_single_gradient : R.drawable.lib_bg_association_main_gradient;
                    mAssociationBg.setBackgroundResource(resId);
                    if(data.pmtAssn == null){
                        setViewVisible(mAssociationTitleIv, View.GONE);
                    } else {
                        setViewVisible(mAssociationTitleIv, View.VISIBLE);
                        mAssociationTitleIv.loadImageWithCallback(data.pmtAssn.getImage(), (McdImage.ImageLoadCallback) null);
                    }
                }else{
                    setViewVisible(mAssociationTitleIv, View.GONE);
                    setViewVisible(mAssociationBg, View.GONE);
                    setViewVisible(mBottomPoint, View.GONE);
                }
            }else{
                setViewVisible(mAssociationTitleIv, View.GONE);
                setViewVisible(mAssociationBg, View.GONE);
                setViewVisible(mBottomPoint, View.GONE);
            }

        }
    }

    /**
     * onAdd, onMinus and onInput come from clicks on plus, minus and the amount; onDownTimeStop
     * comes from a finished countdown.
     */
    public interface OnQuantityChangeListener {
        void onAdd(ItemModel data);

        void onMinus(ItemModel data);

        void onInput(ItemModel data);

        void onDownTimeStop();
    }

}
