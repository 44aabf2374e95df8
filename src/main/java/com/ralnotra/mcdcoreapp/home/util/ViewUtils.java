/*
 * Static helpers for home-screen views. One walks the view tree to find where a child sits inside
 * a given ancestor. The others fill offer cards from an OfferInfo: formatOfferValidDate and
 * updatePriceDesc turn offer fields into text, and updatePriceDesc also decides which of two price
 * TextViews to show. showOfferTypeTags toggles the pickup and delivery tags and the card
 * background from the offer's first condition. The methods share no state, so they can be called
 * in any order.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.List;

/**
 * @Description: view属性获取工具类.
 */

public class ViewUtils {

    /**
     * Simple class name of a container whose own offset is left out of the summed position; the
     * same string is also used as the log tag for scroll values.
     */
    private final static String FRAGMENT_CON = "NoSaveStateFrameLayout";

    /**
     * 获取一个View在指定Parent内的位置
     * @param parent parent
     * @param child child
     * @return Rect
     */
    public static Rect getLocationInView(View parent, View child) {
        // Both views are required, so a null on either side is rejected before any walk starts.
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }

        // 从子View往父View找，一直找到parent或rootView为止
        Context context = child.getContext();
        // Stays null when the child's context is not an Activity; the walk can then only stop at
        // parent, or by the exception further down.
        View decorView = null;
        if (context instanceof Activity) {
            decorView = ((Activity)context).getWindow().getDecorView();
        }

        Rect result = new Rect();
        Rect cur = new Rect();
        // When child and parent are the same view, the answer is the view's hit rect, which is in
        // its own parent's coordinates rather than starting at zero.
        if (child == parent) {
            child.getHitRect(result);
            return result;
        }
        View view = child;
        // Each pass adds the current view's offset inside its parent, so the sum is the child's
        // top-left corner in parent coordinates. Example: a child at (10,20) inside a container at
        // (5,100) whose parent is the target gives (15,120).
        while (view != decorView && view != parent) {
            // 获得view 相对head的 Rect
            view.getHitRect(cur);

            // Views whose simple class name matches FRAGMENT_CON add no offset, though the walk
            // still passes through them.
            if (!view.getClass().getSimpleName().equals(FRAGMENT_CON)) {
                result.left += cur.left;
                result.top += cur.top;
            }
            // 继续向上冒泡
            view = (View) view.getParent();

            // Reaching the top of the hierarchy without meeting parent or the decor view means the
            // child is detached, so the method fails here instead of dereferencing null.
            if (view == null) {
                // 将要抛空指针，提示用户此view不再窗口上
                throw new IllegalArgumentException("the view is not showing in the window!");
            }

            // 判断父view是否是ScrollView，是则剪掉ScrollY里的距离
            if( view.getParent() instanceof ScrollView) {
                // The scroll is read from the container one level above the view just reached, not
                // from the view itself.
                int scrollY = ((ScrollView) view.getParent()).getScrollY();
                Log.i(FRAGMENT_CON,"scrollY:"+scrollY);
                result.top -= scrollY;
            }
            // 判断父view是否是HorizontalScrollView，是则剪掉ScrollX里的距离
            if( view.getParent() instanceof HorizontalScrollView) {
                int scrollX = ((HorizontalScrollView) view.getParent()).getScrollX();
                Log.i(FRAGMENT_CON, "scrollX:" + scrollX);
                result.left -= scrollX;
            }
            // When the new view sits directly in a ViewPager, the walk jumps to the pager, so the
            // offset of the pager's direct child is never added.
            if( view.getParent() != null && view.getParent() instanceof ViewPager){
                view =(View) view.getParent();
            }
        }
        // Width and height come from the child's measured size, so the rect is only meaningful
        // after a layout pass. Example: left 15 with a measured width of 50 gives right 65.
        result.right = result.left + child.getMeasuredWidth();
        result.bottom = result.top + child.getMeasuredHeight();
        return result;
    }

    /**
     * 获取offer有效期
     * @param offerInfo offerInfo
     * @return 起止日期，日期中的"-"替换为"."
     */
    public static String formatOfferValidDate(OfferInfo offerInfo) {
        // Each side keeps only the text before the first space and swaps hyphens for dots. A
        // missing offer or a missing date leaves that side empty, so a null offer yields just "-".
        String fromDate = "";
        if (offerInfo != null && offerInfo.getLocalValidFrom() != null) {
            fromDate = offerInfo.getLocalValidFrom();
            fromDate = fromDate.split(" ")[0];
            fromDate = fromDate.replace("-", ".");
        }
        String endDate = "";
        if (offerInfo != null && offerInfo.getLocalValidThru() != null) {
            endDate = offerInfo.getLocalValidThru();
            endDate = endDate.split(" ")[0];
            endDate = endDate.replace("-", ".");
        }
        return fromDate + "-" + endDate;
    }

    /**
     * 更新价格的view的文本
     * @param offerInfo offerInfo
     * @param bottomPrice bottomPrice
     * @param topPrice topPrice
     */
    public static void updatePriceDesc(OfferInfo offerInfo, TextView bottomPrice, TextView topPrice) {
        // The context is taken from bottomPrice, so that view must be non-null even when offerInfo
        // is null; topPrice is also used on every path.
        Context context = bottomPrice.getContext();
        SpannableStringBuilder ssbBottom = new SpannableStringBuilder("");
        String topPriceStr = "";
        String bottomPriceStr = "";
        if(null != offerInfo) {
            Double primeValue = offerInfo.getPrimeValue();
            // A value of -1 is treated like null, meaning there is no original price to show.
            if (primeValue != null && primeValue != -1) {
                Boolean isPrimeValueStart = offerInfo.getIsPrimeValueStart();
                String priceStr = PriceUtil.numberFormat(String.valueOf(primeValue));
                // A TRUE start flag picks the base-price string resource; a null or false flag
                // falls back to the plain one.
                if (isPrimeValueStart != null && isPrimeValueStart) {
                    topPriceStr = context.getString(R.string.offer_base_original_price, priceStr);
                }else{
                    topPriceStr = context.getString(R.string.offer_original_price, priceStr);
                }
            }

            Double reduceValue = offerInfo.getReduceValue();
            if (reduceValue != null && reduceValue != -1) {
                Boolean isReduceValueStart = offerInfo.getIsReduceValueStart();
                String priceStr = PriceUtil.numberFormat(String.valueOf(reduceValue));
                if (isReduceValueStart != null && isReduceValueStart) {
                    String str = context.getString(R.string.offer_base_discounted_price, priceStr);
                    ssbBottom.append(str);
                    // Only the last character of the formatted discounted-price string is shrunk
                    // to 65% size.
                    ssbBottom.setSpan(new RelativeSizeSpan(0.65F), ssbBottom.length() - 1, ssbBottom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    ssbBottom.append(context.getString(R.string.offer_discounted_price, priceStr));
                }
            }

            // The offer's free-text value is used only when neither price produced text, and a
            // null text becomes empty.
            if (ssbBottom.length() == 0 && topPriceStr.isEmpty()) {
                bottomPriceStr = offerInfo.getOfferValueText();
                if (bottomPriceStr == null) {
                    bottomPriceStr = "";
                }
            }
        }


        // There are three display cases. With no prices, the top view is hidden and the fallback
        // text is shown, empty when offerInfo is null. Otherwise each view is shown only if its
        // own text is non-empty, and the original price is struck through.
        if (ssbBottom.length() == 0 && topPriceStr.isEmpty()) {
            topPrice.setVisibility(View.GONE);
            bottomPrice.setVisibility(View.VISIBLE);
            bottomPrice.setText(bottomPriceStr);
        } else {
            if (topPriceStr.isEmpty()) {
                topPrice.setVisibility(View.GONE);
            } else {
                topPrice.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString(topPriceStr);
                ss.setSpan(new StrikethroughSpan(), 0, topPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topPrice.setText(ss);
            }

            if (ssbBottom.length() == 0) {
                bottomPrice.setVisibility(View.GONE);
            } else {
                bottomPrice.setVisibility(View.VISIBLE);
                bottomPrice.setText(ssbBottom);
            }
        }
    }

    /**
     * Only the first Conditions entry's pod list is consulted, and offerInfo and every view must
     * be non-null. When that list is missing or empty, none of the views is touched.
     */
    public static void showOfferTypeTags(OfferInfo offerInfo, McDTextView tvPickup,
                                         McDTextView tvDelivery, RelativeLayout pickupOrDeliveryTag) {
        Context context = tvPickup.getContext();
        List<Conditions> conditions = offerInfo.getConditions();
        if (!ListUtils.isEmpty(conditions)) {
            List<String> podConditions = conditions.get(0).getPodConditions();
            if (!ListUtils.isEmpty(podConditions)) {
                // Offers whose display category equals this constant get black tags and never
                // count as active pickup or delivery.
                boolean isNotAvailableGroup = offerInfo.getDisplayCatagoryTye() == 100000002 ? true : false;
                boolean isDeliver = false;
                boolean isPickup = false;
                // Stops at the first "Pickup" match, ignoring case. Each non-matching entry before
                // it hides the tag, so when nothing matches the tag ends up GONE.
                for (int i = 0; i < podConditions.size(); i++) {
                    String offerType = podConditions.get(i);
                    if ("Pickup".equalsIgnoreCase(offerType)) {
                        tvPickup.setVisibility(View.VISIBLE);
                        if (isNotAvailableGroup) {
                            tvPickup.setBackgroundResource(R.drawable.bg_stroke_black_round_2);
                            tvPickup.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            tvPickup.setBackgroundResource(R.drawable.bg_stroke_yellow_round_2);
                            tvPickup.setTextColor(context.getResources().getColor(R.color.stroke_yellow));
                            isPickup = true;
                        }
                        break;
                    } else {
                        tvPickup.setVisibility(View.GONE);
                        continue;
                    }
                }
                // Same scan for "Delivery", except that a missing match leaves the tag INVISIBLE,
                // which keeps its space in the layout.
                for (String podcondition : podConditions) {
                    String offerType = podcondition;
                    if ("Delivery".equalsIgnoreCase(offerType)) {
                        tvDelivery.setVisibility(View.VISIBLE);
                        if (isNotAvailableGroup) {
                            tvDelivery.setBackgroundResource(R.drawable.bg_stroke_black_round_2);
                            tvDelivery.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            tvDelivery.setBackgroundResource(R.drawable.bg_stroke_red_round_2);
                            tvDelivery.setTextColor(context.getResources().getColor(R.color.stroke_red));
                            isDeliver = true;
                        }
                        break;
                    } else {
                        tvDelivery.setVisibility(View.INVISIBLE);
                        continue;
                    }
                }
                // Pickup alone and both together share one drawable; when neither flag is set, the
                // tag keeps whatever background it already had.
                if (isDeliver && isPickup) {
                    pickupOrDeliveryTag.setBackgroundResource(R.drawable.card_offer_active);
                } else if (isDeliver) {
                    pickupOrDeliveryTag.setBackgroundResource(R.drawable.card_offer_active_delivery);
                } else if (isPickup) {
                    pickupOrDeliveryTag.setBackgroundResource(R.drawable.card_offer_active);
                }
            }
        }
    }
}
