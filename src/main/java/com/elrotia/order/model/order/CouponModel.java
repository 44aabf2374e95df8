/*
 * List row model that reports type 5 both as a list model and as a detail item. It carries a
 * CouponView.CouponModel2 payload and a divider flag. ViewHolder.bindData reads the payload in a
 * fixed order: click and arrow, title, card label or subtitle, prices, coupon label, divider,
 * background and padding, then benefits text. Later steps read the visibility set by earlier ones.
 * The subtitle colour depends on the title, the coupon label depends on the price, coupon price
 * and subtitle, and the benefits text anchors to whichever price view is showing, so reordering
 * the steps changes the result. Clicks go out through OnCouponClickListener.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.CardLabelView;
import com.elrotia.library.ui.view.CouponLabelView;
import com.elrotia.library.ui.view.CustomLabelView;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.widget.CouponView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CouponModel implements IBaseModel, IBaseDetail {

    /**
     * Values for couponViewModel.backgroundType, switched on near the end of bindData. Any value
     * not listed falls to the default case: 10dp top and bottom padding and no background.
     */
    public static final int SHOW_TYPE_NORMAL         = 0; // 普通样式
    public static final int SHOW_TYPE_PADDING        = 1; // 在普通样式基础上加高度
    public static final int SHOW_TYPE_BG_TOP         = 2; // 上方加背景
    public static final int SHOW_TYPE_BG_MID         = 3; // 中间加背景
    public static final int SHOW_TYPE_BG_BOTTOM      = 4; // 下方加背景
    public static final int SHOW_TYPE_BG_TOP_BOTTOM  = 5; // 上下都加背景
    /**
     * Shows the divider, but bindData hides it whenever benefits text is shown.
     */
    public boolean isShowDivider;
    /**
     * Read at the start of bindData with no null check, so it must be set before binding.
     */
    public CouponView.CouponModel2 couponViewModel;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int getDetailType() {
        return 5;
    }

    /**
     * mLlCardNew is null-checked at each use, so a layout without ll_card_new still binds. The
     * other views are used without checks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mDivider;
        public ConstraintLayout mClBg;
        public TextView         mExtraTv, mTvTitle, mTvSubTitle, mTvPrice, mTvRealPrice, mTvCouponPrice, mTvBenefits;
        public CustomLabelView mLlCard;
        public CardLabelView mLlCardNew;
        public CouponLabelView mLlCoupon;
        public ImageView       mIvArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mClBg = itemView.findViewById(R.id.cl_bg);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvRealPrice = itemView.findViewById(R.id.tv_real_price);
            mDivider = itemView.findViewById(R.id.v_divider);
            mTvCouponPrice = itemView.findViewById(R.id.tv_coupon_price);
            mLlCoupon = itemView.findViewById(R.id.ll_coupon);
            mLlCard = itemView.findViewById(R.id.ll_card);
            mLlCardNew = itemView.findViewById(R.id.ll_card_new);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mTvBenefits = itemView.findViewById(R.id.tv_more_benefits);
            mExtraTv = itemView.findViewById(R.id.extra_text);

        }

        /**
         * Colours the whole text red and sizes only the first two characters at 12dp. The text
         * must have at least two characters, because setSpan rejects an end index past the length.
         */
        private SpannableString getCouponPrice(Context context, String couponPriceOri) {
            SpannableString span = new SpannableString(couponPriceOri);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007)),
                    0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(12, true), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        public void bindData(CouponModel couponModel, final OnCouponClickListener listener) {
            Context context = itemView.getContext();

            Drawable bg = null;
            int paddingTop, paddingBottom;
            final CouponView.CouponModel2 couponData = couponModel.couponViewModel;

            // The click listener is set or cleared on every bind because the row is reused.
            // cardLevel and actionType are read when the click happens, a null listener is
            // ignored, and the click is still reported to Sensors Data tracking.
            if (couponData.showArrow) {
                mIvArrow.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCouponClick(couponData.cardLevel, couponData.actionType);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mIvArrow.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(couponData.title)) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(couponData.title);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }

            // Position 3 always hides the subtitle. With no tags, it shows the image label from
            // cardImage and cardLink. Otherwise it shows the first tag's data in mLlCard; further
            // tags are ignored.
            if (couponData.cardPosition == 3) {
                mTvSubTitle.setVisibility(View.GONE);
                if (couponData.tags == null || couponData.tags.isEmpty()) {
                    this.mLlCard.setVisibility(View.GONE);
                    if (this.mLlCardNew != null) {
                        this.mLlCardNew.setVisibility(View.VISIBLE);
                        this.mLlCardNew.showImageLabel(couponData.cardImage, couponData.cardLink);
                    }
                } else {
                    this.mLlCard.setData(couponData.tags.get(0).getData());
                    this.mLlCard.setVisibility(View.VISIBLE);
                    if (this.mLlCardNew != null) {
                        this.mLlCardNew.setVisibility(View.GONE);
                    }
                }
            } else if (!TextUtils.isEmpty(couponData.cardTitle)) {
                this.mLlCard.setVisibility(View.VISIBLE);
                mTvSubTitle.setVisibility(View.GONE);
                if (couponData.tags == null || couponData.tags.isEmpty()) {
                    this.mLlCard.setVisibility(View.GONE);
                    if (this.mLlCardNew != null) {
                        this.mLlCardNew.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(couponData.cardImage)) {
                            this.mLlCardNew.setLabelContent(couponData.cardTitle, couponData.subTitle, couponData.cardHighlight);
                        } else {
                            this.mLlCardNew.showImageLabel(couponData.cardImage, couponData.cardLink);
                        }
                    }
                } else {
                    this.mLlCard.setData(couponData.tags.get(0).getData());
                    this.mLlCard.setVisibility(View.VISIBLE);
                    if (this.mLlCardNew != null) {
                        this.mLlCardNew.setVisibility(View.GONE);
                    }
                }
            } else {
                // No card label in this case, so both label views are hidden and the subtitle may
                // show instead.
                if (this.mLlCard != null) {
                    this.mLlCard.setVisibility(View.GONE);
                }
                if (this.mLlCardNew != null) {
                    this.mLlCardNew.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(couponData.subTitle)) {
                    mTvSubTitle.setVisibility(View.VISIBLE);
                    mTvSubTitle.setText(couponData.subTitle);
                    // Uses the title visibility set above: the subtitle is darker gray when it
                    // stands alone, and lighter when it sits under a title.
                    if (mTvTitle.getVisibility() == View.GONE) {
                        mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222));
                    } else {
                        mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999));
                    }
                    // -1 means no icon. Passing 0 removes a drawable left over from a previous
                    // bind.
                    if (couponData.iconRes != -1) {
                        mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(couponData.iconRes, 0, 0, 0);
                        mTvSubTitle.setCompoundDrawablePadding(ExtendUtil.dip2px(context, 5));
                    } else {
                        mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    if (couponData.showExtraText) {
                        mExtraTv.setVisibility(View.VISIBLE);
                        mExtraTv.setText("");
                    } else {
                        mExtraTv.setVisibility(View.GONE);
                    }

                } else {
                    mTvSubTitle.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(couponData.price)) {
                // Compared as strings, so the struck-through original price is hidden only when it
                // is textually identical to realPrice.
                if (couponData.price.equals(couponData.realPrice)) {
                    mTvPrice.setVisibility(View.GONE);
                } else {
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText(context.getString(R.string.order_price, new Object[]{couponData.price}));
                    mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                mTvPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(couponData.realPrice)) {
                mTvRealPrice.setText(context.getString(R.string.order_price, new Object[]{couponData.realPrice}));
                mTvRealPrice.setVisibility(View.VISIBLE);
            } else {
                mTvRealPrice.setVisibility(View.GONE);
            }

            // The text from order_coupon_price is styled by getCouponPrice, so the formatted
            // result needs at least two characters.
            if (!TextUtils.isEmpty(couponData.couponPrice)) {
                mTvCouponPrice.setText(getCouponPrice(context,
                        context.getString(R.string.order_coupon_price, couponData.couponPrice)));
                mTvCouponPrice.setVisibility(View.VISIBLE);
            } else {
                mTvCouponPrice.setVisibility(View.GONE);
            }

            // The count hint shows only when price, coupon price and subtitle are all hidden. For
            // example, couponCount 2 with none of them showing gives the count hint, styled 2 if
            // highlighted and 0 if not. Otherwise cardNote is shown with its own style type, and
            // the label is hidden when neither applies.
            if (couponData.couponCount > 0 && mTvPrice.getVisibility() == View.GONE
                    && mTvCouponPrice.getVisibility() == View.GONE && mTvSubTitle.getVisibility() == View.GONE) {
                mLlCoupon.setVisibility(View.VISIBLE);
                mLlCoupon.bindLeftCoupon(
                        context.getString(R.string.order_coupon_count_hint, couponData.couponCount),
                        couponData.couponHighlight ? 2 : 0, null);
            } else if (!TextUtils.isEmpty(couponData.cardNote)) {
                mLlCoupon.setVisibility(View.VISIBLE);
                mLlCoupon.bindLeftCoupon(couponData.cardNote, couponData.cardNoteType, null);
            } else {
                mLlCoupon.setVisibility(View.GONE);
            }

            mDivider.setVisibility(couponModel.isShowDivider ? View.VISIBLE : View.GONE);

            // bg stays null for the normal and padding types, which clears any background from a
            // previous bind. The left and right padding are kept as they are.
            switch (couponData.backgroundType) {
                case SHOW_TYPE_PADDING:
                    paddingTop = 0;
                    paddingBottom = ExtendUtil.dip2px(context, 10);
                    break;
                case SHOW_TYPE_BG_TOP:
                    paddingTop = ExtendUtil.dip2px(context, 10);
                    paddingBottom = ExtendUtil.dip2px(context, 5);
                    bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_top);
                    break;
                case SHOW_TYPE_BG_MID:
                    paddingTop = ExtendUtil.dip2px(context, 10);
                    paddingBottom = ExtendUtil.dip2px(context, 5);
                    bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_mid);
                    break;
                case SHOW_TYPE_BG_BOTTOM:
                    paddingTop = ExtendUtil.dip2px(context, 10);
                    paddingBottom = ExtendUtil.dip2px(context, 10);
                    bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_bottom);
                    break;
                case SHOW_TYPE_BG_TOP_BOTTOM:
                    paddingTop = ExtendUtil.dip2px(context, 10);
                    paddingBottom = ExtendUtil.dip2px(context, 10);
                    bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_top_bottom);
                    break;
                default:
                    paddingTop = ExtendUtil.dip2px(context, 10);
                    paddingBottom = ExtendUtil.dip2px(context, 10);
                    break;
            }
            mClBg.setPadding(mClBg.getPaddingLeft(), paddingTop, mClBg.getPaddingRight(), paddingBottom);
            mClBg.setBackground(bg);

            // The benefits text anchors its baseline and right edge to the coupon price, or to the
            // original price, or else to the real price. If none of them is visible, it stays
            // anchored to the hidden coupon-price view.
            if (StringUtil.isNullOrEmpty(couponData.benefitsText)) {
                mTvBenefits.setVisibility(View.GONE);
            } else {
                mTvBenefits.setVisibility(View.VISIBLE);
                mTvBenefits.setText(couponData.benefitsText);

                ViewGroup.LayoutParams benefitsParams = mTvBenefits.getLayoutParams();
                View rightTextView = mTvCouponPrice;
                if (mTvCouponPrice.getVisibility() != View.VISIBLE) {
                    if (mTvPrice.getVisibility() == View.VISIBLE) {
                        rightTextView = mTvPrice;
                    } else if (mTvRealPrice.getVisibility() == View.VISIBLE) {
                        rightTextView = mTvRealPrice;
                    }
                }
                if (benefitsParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) benefitsParams).baselineToBaseline = rightTextView.getId();
                    ((ConstraintLayout.LayoutParams) benefitsParams).rightToLeft = rightTextView.getId();
                }
                mTvBenefits.setLayoutParams(benefitsParams);
                // Hidden regardless of isShowDivider whenever benefits text is shown.
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * itemType receives the payload's actionType.
     */
    public interface OnCouponClickListener {
        void onCouponClick(int cardLevel, int itemType);
    }

}
