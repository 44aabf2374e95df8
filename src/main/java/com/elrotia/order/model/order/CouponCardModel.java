/*
 * Holds one coupon card's data and a RecyclerView ViewHolder that draws it as a list row. Each
 * call to bindData first resets the sizes and margins of the row's views. It then fills in the
 * title, the date range, the usage count, the product image and the unavailable reason, and
 * finally rebuilds the tag row from the card's tags. Every field the holder writes is set or
 * cleared on each bind, so a reused row does not keep the previous card's content. getProductType
 * reports the fixed code 2.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.AutoLineLinearLayout;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

import java.util.List;

/**
 * 优惠券卡券信息
 */
public class CouponCardModel implements IBaseProduct {

    /**
     * -1 means no value. bindData shows the count text only when both this and totalCount are zero
     * or more; otherwise the count view is made invisible.
     */
    public int currentDayAvailableCount = -1;;
    public String icon;
    public String id;
    public String image;
    public int     totalCount           = -1;;
    public String code;// 卡券码
    public String title;// 卡券标题
    public String tradeStartDate;// 使用开始时间
    public String tradeEndDate;// 使用结束时间
    public String unavailableReason;//优惠券不可用原因
    public List<CouponTag> tags;

    @Override
    public int getProductType() {
        return 2;
    }


    /**
     * The constructor looks up the views once. bindData runs each time the row is reused, and the
     * casts in setSize require every looked-up view to sit in a RelativeLayout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Compared with CouponTag.type in setTags: 2 draws an outlined text tag, 3 draws a solid
         * text tag, and any other value draws an image tag.
         */
        public static final int TYPE_WORD = 2;  // 文字标签类型
        public static final int TYPE_SOLID = 3; // 实心标签类型

        public AutoLineLinearLayout mTags;
        public ImageView            mImage;
        public McdImage             mProduct;
        public TextView             mCount, mDate, mTitle;
        public RelativeLayout       mContent;
        public RelativeLayout       mReason;
        public TextView             mTvReason;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_image);
            mContent = itemView.findViewById(R.id.rl_content);
            mProduct = itemView.findViewById(R.id.iv_coupon);
            mTitle = itemView.findViewById(R.id.tv_coupon);
            mTags = itemView.findViewById(R.id.ll_tags);
            mDate = itemView.findViewById(R.id.tv_date);
            mCount = itemView.findViewById(R.id.tv_count);
            mReason = itemView.findViewById(R.id.rl_reason);
            mTvReason = itemView.findViewById(R.id.tv_reason);
        }

        /**
         * 设置最外层大小
         */
        private void setSize() {
            // 背景左边缘大小
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
            // Every dimension here is a fixed design value passed through
            // ExtendUtil.getRatioHeight, so the proportions hold, for example a 6 by 102 edge
            // strip beside a 259 by 102 content area. The params objects are changed in place
            // without setLayoutParams, so the changes apply when the views are next laid out.
            parentParams.width = ExtendUtil.getRatioHeight(6);
            parentParams.height = ExtendUtil.getRatioHeight(102);

            // 商品大小
            RelativeLayout.LayoutParams productParams = (RelativeLayout.LayoutParams) mProduct.getLayoutParams();
            productParams.width = ExtendUtil.getRatioHeight(60);
            productParams.height = ExtendUtil.getRatioHeight(60);
            productParams.leftMargin = ExtendUtil.getRatioHeight(15);
            productParams.rightMargin = ExtendUtil.getRatioHeight(15);
            productParams.topMargin = ExtendUtil.getRatioHeight(6);

            // 背景大小
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
            contentParams.width = ExtendUtil.getRatioHeight(259);
            contentParams.height = ExtendUtil.getRatioHeight(102);

            // The top margins stack the content vertically: tags at 15, title at 35, count at 55,
            // date at 75 and reason at 95.
            RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) mCount.getLayoutParams();
            countParams.topMargin = ExtendUtil.getRatioHeight(55);

            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) mTags.getLayoutParams();
            labelParams.topMargin = ExtendUtil.getRatioHeight(15);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            titleParams.topMargin = ExtendUtil.getRatioHeight(35);

            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) mDate.getLayoutParams();
            dateParams.topMargin = ExtendUtil.getRatioHeight(75);

            RelativeLayout.LayoutParams reasonParams = (RelativeLayout.LayoutParams) mReason.getLayoutParams();
            reasonParams.topMargin = ExtendUtil.getRatioHeight(95);
        }


        /**
         * 设置标签集合地方
         */
        private void setTags(Context context, List<CouponTag> tags) {
            // Cleared before the empty check because the holder is reused; otherwise a card with
            // no tags would still show the previous card's tags.
            mTags.removeAllViews();
            if (ExtendUtil.isListNull(tags)) {
                return;
            }

            for (CouponTag tag : tags) {
                // Null entries are skipped and do not stop the rest of the tags from drawing.
                if (tag == null) {
                    continue;
                }

                // The two text styles share size, bold face, padding and a 3dp right gap. They
                // differ only in background drawable and text colour: grey text for type 2, white
                // text for type 3.
                if (tag.type == TYPE_WORD) {
                    TextView textView = new TextView(context);
                    textView.setText(tag.label);
                    textView.setTextSize(9);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackground(context.getDrawable(R.drawable.order_bg_corner_3));
                    textView.setTextColor(context.getResources().getColor(R.color.lib_black_999));
                    textView.setPadding(ExtendUtil.dip2px(context, 5), ExtendUtil.dip2px(context, 2),
                            ExtendUtil.dip2px(context, 5), ExtendUtil.dip2px(context, 2));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = ExtendUtil.dip2px(context, 3);
                    textView.setLayoutParams(params);

                    mTags.addView(textView);
                } else if (tag.type == TYPE_SOLID) {
                    TextView textView = new TextView(context);
                    textView.setText(tag.label);
                    textView.setTextSize(9);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackground(context.getDrawable(R.drawable.order_bg_corner_solid_3));
                    textView.setTextColor(context.getResources().getColor(R.color.lib_white));
                    textView.setPadding(ExtendUtil.dip2px(context, 5), ExtendUtil.dip2px(context, 2),
                            ExtendUtil.dip2px(context, 5), ExtendUtil.dip2px(context, 2));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = ExtendUtil.dip2px(context, 3);
                    textView.setLayoutParams(params);

                    mTags.addView(textView);
                } else { // 其它类型，图片
                    // Any other type loads tag.image into a view that is 20dp high and as wide as
                    // its content, with the same 3dp right gap as the text tags.
                    McdImage imageView = new McdImage(context);
                    imageView.setImageUrl(tag.image);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, ExtendUtil.dip2px(context, 20));
                    params.rightMargin = ExtendUtil.dip2px(context, 3);
                    imageView.setLayoutParams(params);
                    mTags.addView(imageView);
                }
            }
        }

        public void bindData(CouponCardModel card) {
            Context context = itemView.getContext();

            // Runs on every bind, before any text is set.
            setSize();

            mTitle.setText(card.title);

            // The date is formatted only when both ends are present, with each '-' in both strings
            // replaced by '.' before they go into order_coupon_date.
            if (!TextUtils.isEmpty(card.tradeStartDate) && !TextUtils.isEmpty(card.tradeEndDate)) {
                mDate.setText(context.getString(R.string.order_coupon_date, card.tradeStartDate.replace("-", "."),
                        card.tradeEndDate.replace("-", ".")));
            } else {
                // Cleared explicitly so a reused row does not keep an older card's dates.
                mDate.setText("");
            }

            // Both counts fill order_coupon_times in the order today's count, then total.
            // INVISIBLE rather than GONE keeps the view's space, so the other views keep their
            // positions.
            if (card.currentDayAvailableCount >= 0 && card.totalCount >= 0) {
                mCount.setText(
                        context.getString(R.string.order_coupon_times, card.currentDayAvailableCount, card.totalCount));
                mCount.setVisibility(View.VISIBLE);
            } else {
                mCount.setVisibility(View.INVISIBLE);
            }

            mProduct.setImageUrl(card.image);
            // The reason row takes space only when a reason is present; otherwise it is GONE.
            if (!TextUtils.isEmpty(card.unavailableReason)) {
                mTvReason.setText(card.unavailableReason);
                mReason.setVisibility(View.VISIBLE);
            } else {
                mReason.setVisibility(View.GONE);
            }

            // Tags are rebuilt last, from scratch, on every bind.
            setTags(context, card.tags);
        }
    }
}
