/*
 * Turns a cart line for a deposit-coupon product into a detail-list row and binds it to views.
 * convertData copies fields from a CartItem and keeps the item itself for its tags. The nested
 * ViewHolder's bindData then fills name, prices, promotion label, combo lines and tag image, and
 * finally styles the association background and the optional use-coupon button. A tap on that
 * button first queries the coupon through a component call, then either shows an error dialog or
 * opens the coupon list. isShowDiscountPrice, totalSpPrice, pmtIcons and dialogFoods are not set
 * by convertData and keep their defaults unless set elsewhere.
 */
package com.elrotia.order.model.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;

import app.api.AppConfig;
import app.router.UrlRouter;
import app.util.MapBuilder;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.billy.cc.core.component.CC;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寄存券商品Model类
 */
public class DepositItemModel implements IBaseDetail {

    public int sequence;
    public String productCode;
    public String imgUrl;
    public String name;
    public String price;
    public String realPrice;
    public String subTotalSpPrice;
    public String totalSpPrice;
    public int amount;
    public String subtotal;
    public String realSubtotal;
    public List<CouponItem> couponList;    //寄存券
    public List<ComboItem> foods;
    public List<ComboItem> dialogFoods;
    public List<Integer> actions;
    /**
     * Chooses the row styling in updateAssociationView: 0 single gradient, 1 main gradient, 2 grey
     * with dashed divider and circles, 3 sub gradient with divider and circles; bindData also
     * gives 0 and 3 a bottom margin.
     */
    public int orderDetailAssociationType;
    /**
     * When non-empty, the use-coupon button is shown with this image URL.
     */
    public String buttonUrl;
    public String couponId;
    /**
     * An empty couponCode picks the first tracking label in updateAssociationView and makes a tap
     * on the button do nothing.
     */
    public String couponCode;
    public List<PmtIconItem> pmtIcons;
    /**
     * When true, bindData shows realSubtotal as the price and may add a struck-through original
     * price; when false it shows subtotal alone.
     */
    public boolean isShowDiscountPrice = false;
    /**
     * Starts at 1; convertData overwrites it with the cart item's value.
     */
    public int associationType = 1;
    public AssociationPromotion pmtAssn;  // 关联优惠规则对象
    public boolean pmtPrdReplace;    // 关联优惠品替换

    // 保存这个cartitem用于图片影响力活动标
    public CartItem mCartItem;

    /**
     * Assigns the cart item's fields directly, so foods is the same list object as the cart item's
     * comboItemList and changes to one show in the other; couponList and actions pass through
     * ExtendUtil.removeNull first.
     */
    public void convertData(CartItem cartItem) {
        // Kept so showPrImpactView can read the item's tags at bind time.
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
        this.couponList = ExtendUtil.removeNull(cartItem.couponList);
        this.actions = ExtendUtil.removeNull(cartItem.actions);
        this.associationType = cartItem.associationType;
        this.pmtAssn = cartItem.pmtAssn;
        this.pmtPrdReplace = cartItem.pmtPrdReplace;
        this.orderDetailAssociationType = cartItem.orderDetailAssociationType;
        this.buttonUrl = cartItem.orderDetailButtonUrl;
        this.couponId = cartItem.couponId;
        this.couponCode = cartItem.couponCode;
    }

    @Override
    public int getDetailType() {
        // Detail row type 22; DividerModel reports 0 and FooterModel 11.
        return 22;
    }

    public static class ViewHolder extends ItemModel.ViewHolder {

        public View mAssociationBg;

        public View mAssociationDash;
        public View mAssociationLeftCircle;
        public View mAssociationRightCircle;

        public McdImage mAssociationTitleIv;
        public RelativeLayout mRlContent;
        public final McdImage mUseAssociationIv;   // 使用关联券按钮

        public McdImage mIvFood;
        public TextView mTvName;
        public TextView mTvPrice;
        public TextView mTvRealPrice;
        public TextView mTvPromotion;
        public LinearLayout mLlProduct;
        public McdImage mIvPrImpact; // 图片影响力标图片
        public TextView mExtraTv;


        /**
         * Row position given at construction, sent as the rank value in the expose and click
         * tracking events.
         */
        public int mRank;
        /**
         * Pixel sizes converted from dp once per holder instead of on every bind.
         */
        public int dimen10 = (int) BannerUtils.dp2px(10f);
        public int dimen12 = (int) BannerUtils.dp2px(12f);
        public int dimen20 = (int) BannerUtils.dp2px(20f);
        public int dimen25 = (int) BannerUtils.dp2px(25f);

        /**
         * Looks up all child views once; the dash line and circles are only touched through
         * setViewVisible, which skips null, and mIvPrImpact is null-checked before use.
         */
        public ViewHolder(@NonNull View itemView, int rank) {
            super(itemView);

            this.mRank = rank;

            mAssociationBg = itemView.findViewById(R.id.view_association_bg);
            mAssociationDash = itemView.findViewById(R.id.view_deposit_dash_line);
            mAssociationLeftCircle = itemView.findViewById(R.id.view_left_circle);
            mAssociationRightCircle = itemView.findViewById(R.id.view_right_circle);
            mAssociationTitleIv = itemView.findViewById(R.id.iv_association_title);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mIvFood = itemView.findViewById(R.id.iv_food);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvRealPrice = itemView.findViewById(R.id.tv_real_price);
            mTvPromotion = itemView.findViewById(R.id.tv_promotion);
            mLlProduct = itemView.findViewById(R.id.ll_product);
            mIvPrImpact = itemView.findViewById(R.id.iv_pr_impact);
            mExtraTv = itemView.findViewById(R.id.extra_text);
            mUseAssociationIv = itemView.findViewById(R.id.iv_association_use);
        }

        /**
         * Applies the given visibility constant, doing nothing for a null view.
         */
        private void setViewVisible(View view, int gone) {
            if (view == null) {
                return;
            }

            view.setVisibility(gone);
        }

        /**
         * Sets margins, name, prices, promotion label and combo lines, then calls showPrImpactView
         * and updateAssociationView in that order.
         */
        public void bindData(final DepositItemModel model, String productTag) {
            final Context context = itemView.getContext();

            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mRlContent.getLayoutParams();
            // Types 0 and 3 get a dimen20 bottom margin, any other type none; it is set on every
            // bind, so a reused holder does not keep an earlier row's margin.
            int bottomMargin = (model.orderDetailAssociationType == 3
                    || model.orderDetailAssociationType == 0) ? dimen20 : 0;
            llParams.setMargins(0, 0, 0, bottomMargin);
            mRlContent.setPadding(0, dimen10, 0, dimen10);

            // Price for mTvRealPrice: realSubtotal with discount display on, otherwise subtotal;
            // an empty value hides that view further down.
            final String show = model.isShowDiscountPrice ? model.realSubtotal : model.subtotal;

            mIvFood.setImageUrl(model.imgUrl);
            // For a replaced product the label in mExtraTv is shown and the name is set only once
            // the label has been measured, so the name's first line can start after it.
            if (model.pmtPrdReplace) {
                mExtraTv.setVisibility(View.VISIBLE);
                mExtraTv.setText("");

                final ViewTreeObserver vto1 = mExtraTv.getViewTreeObserver();
                vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs before the next draw, when mExtraTv has a measured width.
                        String name = model.name;
                        SpannableStringBuilder builder = new SpannableStringBuilder(name);

                        int with = mExtraTv.getWidth();
                        // Indent is the label width plus a gap from getRatioHeight(5f); e.g. a 60
                        // px label with a 10 px gap indents the first line by 70 px.
                        int offset = with + ExtendUtil.getRatioHeight(5f);
                        // 首行缩进，为前面的标签留出位置，之后行顶格显示
                        LeadingMarginSpan what = new LeadingMarginSpan.Standard(offset, 0);
                        builder.setSpan(what, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvName.setText(builder);

                        // Removed after one pass so the name is not rebuilt on every frame;
                        // returning false cancels the current draw pass.
                        mExtraTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            } else {
                mTvName.setText(model.name);
            }

            // The struck-through original price needs discount display on: it uses subTotalSpPrice
            // when both special prices are set, else subtotal when it differs from realSubtotal.
            if (model.isShowDiscountPrice) {
                if (!TextUtils.isEmpty(model.subTotalSpPrice) && !TextUtils.isEmpty(model.totalSpPrice)) {
                    mTvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    String priceStr = context.getString(R.string.order_price, model.subTotalSpPrice);
                    mTvPrice.setText(priceStr);
                    // Paint.setFlags replaces the paint's whole flag set with the strike-through
                    // flag rather than adding to it.
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvPrice.setVisibility(View.VISIBLE);
                } else {
                    // E.g. subtotal 30 with realSubtotal 25 shows a struck 30; equal values or an
                    // empty subtotal hide the view.
                    if (!TextUtils.isEmpty(model.subtotal) && !model.subtotal.equals(model.realSubtotal)) {
                        MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{model.subtotal}, context, mTvPrice);
                        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        mTvPrice.setVisibility(View.VISIBLE);
                    } else {
                        mTvPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                mTvPrice.setVisibility(View.GONE);
            }

            // Hidden first, then shown only when the first non-null icon has type 1, 2 or 3 and
            // non-empty text.
            mTvPromotion.setVisibility(View.GONE);
            if (model.pmtIcons != null) {
                // Null entries are skipped, but the loop stops at the first non-null icon whatever
                // its type; e.g. [null, type 4, type 1] shows no label.
                for (int i = 0; i < model.pmtIcons.size(); i++) {
                    PmtIconItem item = model.pmtIcons.get(i);
                    if (item == null) {
                        continue;
                    }

                    // Types 1 and 2 share the yellow background and text color.
                    if (item.type == 1 || item.type == 2) {
                        if (!TextUtils.isEmpty(item.text)) {
                            mTvPromotion.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_product_pmt_icon));
                            mTvPromotion.setTextColor(ContextCompat.getColor(context, R.color.lib_yellow_FFA30D));
                            mTvPromotion.setText(item.text);
                            mTvPromotion.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else if (item.type == 3) {
                        if (!TextUtils.isEmpty(item.text)) {
                            mTvPromotion.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_product_pmt_icon_red));
                            mTvPromotion.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007));
                            mTvPromotion.setText(item.text);
                            mTvPromotion.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else {
                        // 只看第一个非空的标
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(show)) {
                MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{show}, context, mTvRealPrice);
                mTvRealPrice.setVisibility(View.VISIBLE);
            } else {
                mTvRealPrice.setVisibility(View.GONE);
            }

            // Cleared on every bind so lines from an earlier row don't remain; combo lines come
            // first, then dialog lines, one text view each in list order.
            mLlProduct.removeAllViews();
            if (!ExtendUtil.isListNull(model.foods)) {
                for (ComboItem comboItem : model.foods) {
                    TextView textView = getTextView(context, comboItem);
                    mLlProduct.addView(textView);
                }
            }
            if (!ExtendUtil.isListNull(model.dialogFoods)) {
                for (ComboItem dialogFood : model.dialogFoods) {
                    TextView textView = getTextView(context, dialogFood);
                    mLlProduct.addView(textView);
                }
            }
            // Hidden when neither list added a line.
            mLlProduct.setVisibility(mLlProduct.getChildCount() == 0 ? View.GONE : View.VISIBLE);

            showPrImpactView(context, model.mCartItem);

            updateAssociationView(model, productTag);
        }

        /**
         * 更新关联优惠view布局
         */
        private void updateAssociationView(final DepositItemModel model, String productTag) {
            // A non-empty buttonUrl shows the use-coupon image and logs an operationExpose event
            // on each bind of the row.
            if (!TextUtils.isEmpty(model.buttonUrl)) {
                // One of two fixed labels, picked by whether couponCode is empty.
                String operationName = TextUtils.isEmpty(model.couponCode) ? "\u5bc4\u5b58\u5238\u53bb\u4f7f\u7528"
                        : "\u5bc4\u5b58\u5238\u5f85\u53d1\u653e";
                Integer rank = mRank;

                // Tracking map holds an empty belong_page, the label and the row rank.
                HashMap map = MapBuilder.mapOf("belong_page", "", "Operation_bit_name", operationName);
                map.put("rank", rank);
                AppTrackUtil.track("operationExpose", map);

                mUseAssociationIv.setVisibility(View.VISIBLE);
                mUseAssociationIv.loadImageWithCallback(model.buttonUrl, null);
                mUseAssociationIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToCouponList(model, v);
                    }
                });
            } else {
                mUseAssociationIv.setVisibility(View.GONE);
            }

            final int bgGrey = R.color.lib_gray_FBF9F6;
            // A non-null pmtAssn shows its title image and sets the main gradient, which the type
            // branches below can replace.
            if (model.pmtAssn == null) {
                // 没有关联配置时不显示
                mAssociationTitleIv.setVisibility(View.GONE);
            } else {
                mAssociationTitleIv.setVisibility(View.VISIBLE);
                mAssociationBg.setBackgroundResource(R.drawable.lib_bg_association_main_gradient);
                mAssociationTitleIv.loadImageWithCallback(model.pmtAssn.getImage(), null);
            }

            // Divider and circles are hidden first so that only types 2 and 3 show them.
            setViewVisible(mAssociationDash, View.GONE);
            setViewVisible(mAssociationLeftCircle, View.GONE);
            setViewVisible(mAssociationRightCircle, View.GONE);

            // A type outside 0 to 3 keeps whatever background was set before, from pmtAssn or an
            // earlier bind.
            if (model.orderDetailAssociationType == 0) {
                mAssociationBg.setBackgroundResource(R.drawable.lib_bg_association_single_gradient);
            } else if (model.orderDetailAssociationType == 1) {
                mAssociationBg.setBackgroundResource(R.drawable.lib_bg_association_main_gradient);
            } else if (model.orderDetailAssociationType == 2) {
                setViewVisible(mAssociationDash, View.VISIBLE);
                setViewVisible(mAssociationLeftCircle, View.VISIBLE);
                setViewVisible(mAssociationRightCircle, View.VISIBLE);
                mAssociationBg.setBackgroundResource(bgGrey);
            } else if (model.orderDetailAssociationType == 3) {
                setViewVisible(mAssociationDash, View.VISIBLE);
                setViewVisible(mAssociationLeftCircle, View.VISIBLE);
                setViewVisible(mAssociationRightCircle, View.VISIBLE);
                mAssociationBg.setBackgroundResource(R.drawable.lib_bg_association_sub_gradient);
            }
        }

        /**
         *  打开优惠券列表
         */
        private void jumpToCouponList(DepositItemModel model, View v) {
            // Taps do nothing when couponCode is empty or either argument is null.
            if (model == null || v == null || TextUtils.isEmpty(model.couponCode)) {
                return;
            }

            // 需要先查询是否有该券
            Map<String, Object> params = new HashMap<>();
            // The stored id and code go with scene 1 to the query_coupon_detail action of
            // ComponentUser, and the outcome is handled in onResult.
            params.put("couponId", model.couponId);
            params.put("couponCode", model.couponCode);
            params.put("scene", 1);
            UrlRouter.startComponentWithCallback(v.getContext(), "ComponentUser", "query_coupon_detail", params, new IComponentCallback() {
                @Override
                public void onResult(CC request, CCResult result) {
                    // A null result ends the flow with no dialog and no navigation.
                    if (result == null) return;

                    String errorMsg = "";
                    Map<String, Object> resultParams = new HashMap<>();
                    Map<String, Object> data = result.getData();
                    // 返回了有效的couponId和couponCode时，带到coupon_list页面
                    if (data != null && data.containsKey("couponId") && data.containsKey("couponCode")) {
                        String couponId = (String) data.get("couponId");
                        String couponCode = (String) data.get("couponCode");
                        if (!TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(couponCode)) {
                            resultParams.put("couponId", couponId);
                            resultParams.put("couponCode", couponCode);
                        }
                    }

                    // A couponErrorReason in data overrides the result's error message, e.g.
                    // message A with reason B shows B; a reason that is present but empty clears A
                    // and lets the list open.
                    if (!TextUtils.isEmpty(result.getErrorMessage())) {
                        errorMsg = result.getErrorMessage();
                    }
                    if (data != null) {
                        if (data.containsKey("couponErrorReason")) {
                            errorMsg = (String) data.get("couponErrorReason");
                        }
                    }
                    // Any error shows a dialog instead of opening the list; operationClick is
                    // logged only on the path that opens it.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showDialog(v.getContext(), errorMsg);
                    } else {
                        Integer rank = mRank;
                        String operationName = "\u5bc4\u5b58\u5238\u53bb\u4f7f\u7528";
                        HashMap map = MapBuilder.mapOf("belong_page", "", "Operation_bit_name", operationName);
                        map.put("rank", rank);
                        AppTrackUtil.track("operationClick", map);

                        UrlRouter.startComponent(v.getContext(), "ComponentUser", "coupon_list", resultParams);
                    }

                }
            });

        }

        /**
         * Skips a null context or a destroyed Activity; a context that is not an Activity still
         * gets the dialog.
         */
        private void showDialog(Context context, String errorMsg) {
            if (context != null) {
                if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                    Dialog mDialog = DialogUtil.createCustomDialog(context, "", errorMsg, "", context.getString(R.string.ok), null, null);
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            }
        }

        /**
         * One grey 12 sp line per combo item, text built from its quantity and name through
         * order_amount_item, with end ellipsizing set.
         */
        private TextView getTextView(Context context, ComboItem comboItem) {
            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.order_amount_item, comboItem.quantity, comboItem.name));
            textView.setTextColor(context.getResources().getColor(R.color.lib_black_999));
            textView.setTextSize(12f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }

        /***
         * 展示影响力活动标图片
         */
        private void showPrImpactView(Context context, CartItem cartItem) {
            // Hides the tag image when the item has no tags; when the holder lacks the view there
            // is nothing to hide.
            if (mIvPrImpact == null || cartItem == null || cartItem.tags == null || cartItem.tags.size() == 0) {
                if (mIvPrImpact != null) {
                    mIvPrImpact.setVisibility(View.GONE);
                }
                return;
            }
            // 16 dp in pixels, used as the reference height when scaling the tag's width.
            final int qrWidth = ExtendUtil.dip2px(context, 16f);
            // 目前只取第一张标
            CartItem.Tag tag = cartItem.tags.get(0);
            // A null first tag or empty image URL hides the view; later tags are not tried.
            if (tag == null || tag.image == null || tag.image.isEmpty()) {
                mIvPrImpact.setVisibility(View.GONE);
                return;
            }
            // 活动标宽度不能大于产品预留宽度
            final int delWidth = AppConfig.screenWidth - ExtendUtil.getRatioHeight(127f);
            mIvPrImpact.loadImageWithCallback(tag.image, new McdImage.ImageLoadCallback() {
                @Override
                public void onFail() {
                    // A failed load hides the view.
                    mIvPrImpact.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Bitmap resource) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    if (height > 0 && width > 0) {

                        // Width follows the bitmap's aspect ratio in integer math, multiplying
                        // before dividing; e.g. a 48 px reference and a 200x100 bitmap give 96 px.
                        int imageWidth = qrWidth * width / height;
                        // A tag wider than the limit is hidden, not shrunk.
                        if (imageWidth <= delWidth) {
                            mIvPrImpact.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = mIvPrImpact.getLayoutParams();
                            layoutParams.width = imageWidth;
                            mIvPrImpact.setLayoutParams(layoutParams);
                        } else {
                            mIvPrImpact.setVisibility(View.GONE);
                        }
                    } else {
                        // A bitmap with a zero dimension is hidden, which also keeps the division
                        // above from running with a zero height.
                        mIvPrImpact.setVisibility(View.GONE);
                    }
                }
            });

        }
    }
}
