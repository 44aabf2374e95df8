/*
 * Turns a CartItem into a flat row model for a list of associated products and binds it through
 * the nested ViewHolder. convertData copies the cart fields and keeps the item itself. bindData
 * then fills the image, name, amount, prices, combo lines, a tag image and a deposit switch, and
 * routes clicks to OnQuantityChangeListener. A switch click stores the product code and sequence
 * as tags on the product list view, so the next bind of that same item plays a one-time flip-in
 * animation on its image.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.model.detail.DePositAssnInput;
import com.elrotia.library.model.detail.PmtProductInfo;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.SwitchLanguageUtils;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;

import com.github.florent37.viewanimator.AnimationBuilder;
import app.api.AppConfig;
import app.util.MapBuilder;

import java.util.List;

public class AssociationModel implements IBaseModel, IBaseDetail, IBaseProduct {

    public int sequence;
    public String name;
    public String productCode;
    public String imgUrl;
    public List<ComboItem> foods;
    public List<ComboItem> dialogFoods;
    public int amount;
    public String price;
    public String subTotalSpPrice;
    public String realPrice;
    /**
     * Chooses which price fields updatePriceView reads: the real subtotal when true, the plain
     * subtotal when false.
     */
    public boolean isShowDiscountPrice = false;
    public int associationType = CartItem.ASSOCIATION_TYPE_NULL;
    public List<CouponItem> couponList;
    public List<Integer> actions;
    public boolean pmtPrdReplace;
    public PmtProductInfo pmtProductInfo;
    public DePositAssnInput assn;

    /**
     * subtotal is the amount before discount and realSubtotal the amount after it; updatePriceView
     * strikes through subtotal only when the two differ.
     */
    public String subtotal;
    public String realSubtotal;
    public String totalSpPrice;
    /**
     * Kept so the tag image and the switch callback can work from, and hand back, the original
     * cart item rather than the copied fields.
     */
    public CartItem mCartItem;
    public List<PmtIconItem> pmtIcons;

    /**
     * Copies the cart fields by reference and leaves dialogFoods and totalSpPrice untouched, so
     * any values set on those two earlier stay in place.
     */
    public void convertData(CartItem item) {
        mCartItem = item;
        name = item.productName;
        sequence = item.sequence;
        productCode = item.productCode;
        imgUrl = item.productImage;
        foods = item.comboItemList;
        amount = item.quantity;
        price = item.price;
        subTotalSpPrice = item.subTotalSpPrice;
        realPrice = item.realPrice;
        subtotal = item.subtotal;
        realSubtotal = item.realSubtotal;
        couponList = ExtendUtil.removeNull(item.couponList);
        actions = ExtendUtil.removeNull(item.actions);
        associationType = item.associationType;
        assn = item.assn;
        pmtPrdReplace = item.pmtPrdReplace;
        List<PmtProductInfo> pmtPrdList = item.pmtPrdList;
        // Only the first promotion product is kept; the field is null when the list is null or
        // empty or its first entry is null.
        pmtProductInfo = (!ExtendUtil.isListNull(pmtPrdList) && pmtPrdList.get(0) != null) ? pmtPrdList.get(0) : null;
    }

    /**
     * Constant codes; every instance reports the same values whatever its data.
     */
    @Override
    public int getType() {
        return 29;
    }

    @Override
    public int getProductType() {
        return 0;
    }

    @Override
    public int getDetailType() {
        return 3;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mAssociationBg;
        public McdImage mIvPrImpact;
        public McdImage mIvFood;
        public TextView mTvName;
        public LinearLayout mLlPrice;
        public TextView mTvPrice;
        public TextView mTvRealPrice;
        public TextView mTvAmount;
        public LinearLayout mLlProduct;
        public ImageView mIvMinus;
        public RelativeLayout mRlCount;
        public SwitchCompat mDepositSwitch;
        public TextView mTvRule;
        /**
         * Read once per holder and used only to pick the English or Chinese switch track drawable.
         */
        public boolean isCN = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mAssociationBg = itemView.findViewById(R.id.view_association_bg);
            mIvFood = itemView.findViewById(R.id.iv_food);
            mTvName = itemView.findViewById(R.id.tv_name);
            mLlPrice = itemView.findViewById(R.id.ll_price);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvRealPrice = itemView.findViewById(R.id.tv_real_price);
            mTvAmount = itemView.findViewById(R.id.tv_amount);
            mLlProduct = itemView.findViewById(R.id.ll_product);
            mIvMinus = itemView.findViewById(R.id.iv_amount_minus);
            mIvPrImpact = itemView.findViewById(R.id.iv_pr_impact);
            mRlCount = itemView.findViewById(R.id.rl_amount);
            mDepositSwitch = itemView.findViewById(R.id.switch_deposit);
            mTvRule = itemView.findViewById(R.id.tv_rule);
            isCN = SwitchLanguageUtils.isChinese(itemView.getContext());
            // The original price view is struck through once here, so each bind only changes its
            // text and visibility.
            mTvPrice.setPaintFlags(mTvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * Backgrounds, child views, visibility and layout rules are all reset on each bind because
         * a recycled holder still carries the state of the previous row.
         */
        public void bindData(AssociationModel model, OnQuantityChangeListener listener) {
            Context context = itemView.getContext();
            itemView.setBackgroundResource(R.drawable.order_bg_middle);
            mAssociationBg.setBackgroundResource(R.drawable.lib_bg_association_sub_gradient);
            mIvFood.setImageUrl(model.imgUrl);
            mTvName.setText(model.name);

            mTvAmount.setText(String.valueOf(model.amount));
            updatePriceView(model, context);
            updateProductView(model, context);
            updatePrImpactView(context, model.mCartItem);
            updateSwitchView(model);
            setClickListener(model, listener);
        }

        /**
         * With the discount flag on and subTotalSpPrice "30" plus totalSpPrice "25", "30" is shown
         * struck through and realSubtotal is shown as the main price. With those empty but
         * subtotal "30" and realSubtotal "25", subtotal is struck through instead. Equal subtotals
         * hide the struck price. With the flag off, only subtotal is shown.
         */
        private void updatePriceView(AssociationModel model, Context context) {
            String amountPrice;
            if (model.isShowDiscountPrice) {
                if (!TextUtils.isEmpty(model.subTotalSpPrice) && !TextUtils.isEmpty(model.totalSpPrice)) {
                    // Text size is forced to 14sp only on this branch; the other branch keeps
                    // whatever size the view already has.
                    mTvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mTvPrice.setText(context.getString(R.string.order_price, model.subTotalSpPrice));
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvPrice.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(model.subtotal)
                        && !model.subtotal.equals(model.realSubtotal)) {
                    MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{model.subtotal}, context, mTvPrice);
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mTvPrice.setVisibility(View.VISIBLE);
                } else {
                    mTvPrice.setVisibility(View.GONE);
                }
                amountPrice = model.realSubtotal;
            } else {
                mTvPrice.setVisibility(View.GONE);
                amountPrice = model.subtotal;
            }

            // An empty chosen amount hides the main price entirely, and no placeholder is shown.
            if (!TextUtils.isEmpty(amountPrice)) {
                MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{amountPrice}, context, mTvRealPrice);
                mTvRealPrice.setVisibility(View.VISIBLE);
            } else {
                mTvRealPrice.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one 12sp grey line per combo item from its quantity and name, cut off with an
         * ellipsis when it is too long.
         */
        private TextView getTextView(Context context, ComboItem item) {
            TextView tv = new TextView(context);
            tv.setText(context.getString(R.string.order_amount_item, item.quantity, item.name));
            tv.setTextColor(context.getResources().getColor(R.color.lib_black_999));
            tv.setTextSize(12);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            return tv;
        }

        private void updateProductView(AssociationModel model, Context context) {
            // Clearing first is required; otherwise a recycled holder would append these lines
            // after the previous row's lines.
            mLlProduct.removeAllViews();
            if (!ExtendUtil.isListNull(model.foods)) {
                for (ComboItem item : model.foods) {
                    mLlProduct.addView(getTextView(context, item));
                }
            }
            if (!ExtendUtil.isListNull(model.dialogFoods)) {
                for (ComboItem item : model.dialogFoods) {
                    mLlProduct.addView(getTextView(context, item));
                }
            }
            // Hides the container when neither list added a line, so an item with no combo parts
            // takes no space.
            mLlProduct.setVisibility(mLlProduct.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        }

        private void updatePrImpactView(Context context, CartItem cartItem) {

            // Missing view, item or tags all hide the tag image. Only the first tag is ever
            // considered.
            if (mIvPrImpact == null || cartItem == null || cartItem.tags == null || cartItem.tags.size() == 0) {
                if (mIvPrImpact != null) {
                    mIvPrImpact.setVisibility(View.GONE);
                }
                return;
            }

            CartItem.Tag tag = cartItem.tags.get(0);

            if(tag == null || tag.image == null || tag.image.isEmpty()){
                mIvPrImpact.setVisibility(View.GONE);
                return;
            }

            // The widest allowed tag image is the screen width minus a fixed ratio-scaled margin.
            int maxWidth = AppConfig.screenWidth - ExtendUtil.getRatioHeight(127);
            mIvPrImpact.loadImageWithCallback(tag.image, new McdImage.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    final int imgWidth = bitmap.getWidth();
                    final int imgHeight = bitmap.getHeight();
                    if (imgHeight <= 0 || imgWidth <= 0) {
                        mIvPrImpact.setVisibility(View.GONE);
                        return;
                    }

                    // Scales the bitmap to a 16dp height while keeping its aspect ratio. For
                    // example, a 200×50 bitmap with 16dp equal to 48px gives 48*200/50 = 192px.
                    // Multiplying before dividing keeps integer truncation to the final step.
                    int target = ExtendUtil.dip2px(context, 16) * imgWidth / imgHeight;
                    // Images that would be wider than maxWidth are hidden rather than squeezed.
                    if (target <= maxWidth) {
                        mIvPrImpact.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams lp = mIvPrImpact.getLayoutParams();
                        lp.width = target;
                        mIvPrImpact.setLayoutParams(lp);
                    } else {
                        mIvPrImpact.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail() {
                    mIvPrImpact.setVisibility(View.GONE);
                }
            });
        }

        private void updateSwitchView(AssociationModel model) {
            if (mDepositSwitch == null) {
                return;
            }
            // Without deposit data the switch is made INVISIBLE, not GONE, so it still holds its
            // place and the price row can align vertically against it.
            if (model.assn == null) {
                mDepositSwitch.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) mLlPrice.getLayoutParams());
                lp.removeRule(RelativeLayout.ABOVE);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, mDepositSwitch.getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, mDepositSwitch.getId());
                mLlPrice.setLayoutParams(lp);
                mTvRule.setVisibility(View.GONE);
            } else {
                mDepositSwitch.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) mLlPrice.getLayoutParams());
                // Rules from an earlier bind must be removed first; otherwise
                // ALIGN_TOP/ALIGN_BOTTOM and ABOVE would all apply at once on a recycled row.
                lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
                lp.removeRule(RelativeLayout.ALIGN_TOP);
                lp.addRule(RelativeLayout.ABOVE, mDepositSwitch.getId());
                mLlPrice.setLayoutParams(lp);

                mDepositSwitch.setTrackResource(isCN ? R.drawable.lib_bg_switch_deposit_track : R.drawable.lib_bg_switch_deposit_track_en);

                boolean checked = model.assn.isChecked();
                mDepositSwitch.setChecked(checked);
                // A checked deposit replaces the quantity control with the usage rule text; an
                // unchecked one shows the quantity control and hides the rule.
                if (checked) {
                    mRlCount.setVisibility(View.GONE);
                    mTvRule.setText(model.assn.getUseRule());
                    mTvRule.setVisibility(View.VISIBLE);
                } else {
                    mRlCount.setVisibility(View.VISIBLE);
                    mTvRule.setVisibility(View.GONE);
                }
                // Animation is only attempted when deposit data exists, because only then can the
                // switch have been clicked.
                doAnimation(model.productCode, model.sequence);
            }
        }

        /**
         * Plays only when the tags left by a switch click match this row's product code and
         * sequence. For example, clicking the switch on code "A" with sequence 2 stores "A"/2, and
         * the rebind for "A"/2 animates. Missing or mismatched tags return without animating.
         */
        private void doAnimation(String productCode, int sequence) {
            if (productCode == null) {
                return;
            }
            Object oldProductTag = mLlProduct.getTag();
            if (oldProductTag == null) {
                return;
            }
            String oldCode = (String) oldProductTag;
            Object oldSequenceTag = mLlProduct.getTag(R.id.ll_product);
            if (!(oldSequenceTag instanceof Integer)) {
                return;
            }
            int oldSequence = (int) oldSequenceTag;
            if (productCode.equals(oldCode) && sequence == oldSequence) {
                mIvFood.setAlpha(0f);
                // Clearing the tag makes the animation run once; later binds of the same item find
                // no tag and return early.
                mLlProduct.setTag(null);
                // After 400ms the image turns from -180° to 0° on the Y axis over 800ms with
                // overshoot, while its alpha fades from 0 to 1 over 300ms. Alpha is zeroed before
                // the delay so the image does not flash first.
                mIvFood.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationBuilder rotationBuilder = ViewAnimator.animate(mIvFood);
                        rotationBuilder.property("rotationY", new float[]{-180f, 0f});
                        rotationBuilder.interpolator(new OvershootInterpolator());
                        rotationBuilder.duration(800);
                        AnimationBuilder alphaBuilder = rotationBuilder.andAnimate(new View[]{mIvFood});
                        alphaBuilder.property("alpha", new float[]{0f, 1f});
                        alphaBuilder.duration(300);
                        alphaBuilder.start();
                    }
                }, 400);
            }
        }

        private void setClickListener(AssociationModel model, OnQuantityChangeListener listener) {
            mDepositSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Tags are set before the callback so that the rebind the callback may
                        // trigger can find them. The code goes in the default tag slot and the
                        // sequence in the slot keyed by R.id.ll_product.
                        mLlProduct.setTag(model.productCode);
                        mLlProduct.setTag(R.id.ll_product, model.sequence);
                        // Passes the switch state after the click has toggled it.
                        listener.onSelectorClick(mDepositSwitch.isChecked(), model.mCartItem);
                    }
                }
            });

            mTvRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only the first coupon's id is sent, always with type 1. Nothing happens
                        // when the list is empty or its first entry is null.
                        if (model != null && !ExtendUtil.isListNull(model.couponList) && model.couponList.get(0) != null) {
                            String couponId = model.couponList.get(0).couponId;
                            listener.onDepositInfoClick(couponId, 1);
                        }
                    }
                }
            });
            // With a null listener no new minus handler is attached.
            if (listener != null) {
                mIvMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMinus(model);
                    }
                });
            }
        }
    }

    public interface OnQuantityChangeListener {
        void onDepositInfoClick(String couponId, int type);

        void onSelectorClick(boolean isChecked, CartItem cartItem);

        void onMinus(AssociationModel model);
    }
}
