/*
 * Row model for an order's bill summary, with a ViewHolder that shows an optional top divider, an
 * underlined description linking to a web page, a highlighted discount, the bill total and an
 * optional back-coupon view. The bill text depends on two static fields of OrderConfirmPresenter,
 * so their values at bind time decide which amount is shown. Amounts are styled with spans placed
 * by searching the formatted string for the amount text. Clicks on the coupon view or the whole
 * row go to BillClickListener, filtered by ExtendUtil.isFastDoubleClick.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.ui.OrderDetailBackCouponView;

import app.router.UrlRouter;
import app.order.list.OrderConfirmPresenter;

public class BillModel implements IBaseModel, IBaseDetail {

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public int getDetailType() {
        return 6;
    }

    public String bill;
    public String discount;
    public String description;
    public String descriptionUrl;
    public String realProductTotalPrice;
    public LaterCouponInfo laterCouponInfo;
    /**
     * Selects the unpaid wording of the bill string in getBill.
     */
    public boolean isUnpaid = false;

    public boolean isShowTopDivider = false; // 是否显示顶部的分割线

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mDividerView;
        public TextView mTvDescription;
        public TextView mTvDiscount;
        public TextView mTvBill;
        public OrderDetailBackCouponView mBackCouponView;
        public View mVCouponBottom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mDividerView = itemView.findViewById(R.id.view_divider);
            mVCouponBottom = itemView.findViewById(R.id.v_coupon_bottom);
            mTvDescription = itemView.findViewById(R.id.tv_description);
            mTvDiscount = itemView.findViewById(R.id.tv_discount);
            mTvBill = itemView.findViewById(R.id.tv_bill);
            mBackCouponView = itemView.findViewById(R.id.back_coupon_view);
        }

        public void bindData(BillModel billModel, BillClickListener listener) {
            Context context = itemView.getContext();
            mDividerView.setVisibility(billModel.isShowTopDivider ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(billModel.description)) {
                mTvDescription.setVisibility(View.GONE);
            } else {
                mTvDescription.setVisibility(View.VISIBLE);
                // The description opens descriptionUrl in a web view, with the description as its
                // title.
                StringUtil.setUnderLine(mTvDescription, billModel.description);
                mTvDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openWebView(v.getContext(), billModel.descriptionUrl, billModel.description, null);
                    }
                });
            }

            // Only an empty value or the exact text "0" hides the discount; a value such as "0.00"
            // is still shown.
            if (TextUtils.isEmpty(billModel.discount) || "0".equals(billModel.discount)) {
                mTvDiscount.setVisibility(View.GONE);
            } else {
                mTvDiscount.setVisibility(View.VISIBLE);
                mTvDiscount.setText(getDiscount(context, billModel.discount));
            }

            // Three cases: with no product cash coupon the raw bill is shown; with one and the
            // tips flag set, "0" is shown; otherwise the bill is shown after
            // StringUtil.getFormatTotalPrice.
            if(OrderConfirmPresenter.productCashCoupon == null){
                mTvBill.setText(getBill(context, billModel.bill, billModel.isUnpaid));
            }else {
                if(OrderConfirmPresenter.hasCashCouponTips){
                    mTvBill.setText(getBill(context, "0", billModel.isUnpaid));
                }else {
                    mTvBill.setText(getBill(context, StringUtil.getFormatTotalPrice(billModel.bill), billModel.isUnpaid));
                }
            }

            if (billModel.laterCouponInfo != null) {
                mBackCouponView.setVisibility(View.VISIBLE);
                mBackCouponView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && !ExtendUtil.isFastDoubleClick()) {
                            listener.backCouponClick(billModel.laterCouponInfo);
                        }
                    }
                });
                // The whole row becomes a second tap target for the same coupon action.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && !ExtendUtil.isFastDoubleClick()) {
                            listener.backCouponClick(billModel.laterCouponInfo);
                        }
                    }
                });
                mBackCouponView.setCouponInfo(billModel.laterCouponInfo);
            } else {
                mBackCouponView.setVisibility(View.GONE);
                // The row listener is cleared so a recycled row without a coupon does not keep the
                // previous row's handler.
                itemView.setOnClickListener(null);
            }
        }

        /**
         * Finds the first occurrence of the amount in the formatted text. The amount through to
         * the end is set to 16dp. The red color and the custom typeface start two characters
         * earlier, which covers the prefix in front of the amount. The format must place at least
         * two characters before the amount; otherwise index - 2 would be negative and setSpan
         * would throw.
         */
        private SpannableString getDiscount(Context context, String discount) {
            SpannableString discountString = new SpannableString(context.getString(R.string.order_discount, discount));
            int index = discountString.toString().indexOf(discount);
            if (index > -1) {
                AbsoluteSizeSpan discountSpan = new AbsoluteSizeSpan(16, true);
                discountString.setSpan(discountSpan, index, discountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
                discountString.setSpan(foregroundColorSpan, index - 2, discountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CustomTypefaceSpan discountTypefaceSpan = new CustomTypefaceSpan("", FontUtil.getSpeedee(context));
                discountString.setSpan(discountTypefaceSpan, index - 2, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return discountString;
        }

        /**
         * Same placement rule as getDiscount, but the amount through to the end is set to 20dp and
         * only the two characters before it get the custom typeface, with no color change.
         */
        private SpannableString getBill(Context context, String bill, boolean isUnpaid) {
            SpannableString amountString = new SpannableString(
                    context.getString(isUnpaid ? R.string.order_bill_unpaid : R.string.order_bill, bill));
            int index = amountString.toString().indexOf(bill);
            if (index > -1) {
                CustomTypefaceSpan amountTypefaceSpan = new CustomTypefaceSpan("", FontUtil.getSpeedee(context));
                amountString.setSpan(amountTypefaceSpan, index - 2, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan amountSpan = new AbsoluteSizeSpan(20, true);
                amountString.setSpan(amountSpan, index, amountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return amountString;
        }
    }

    public interface BillClickListener {
        void backCouponClick(LaterCouponInfo laterCouponInfo);
    }
}
