/*
 * Runs after layout to fit the tag image beside the coupon area, showing it at the computed width
 * if it fits and hiding it otherwise.
 */
package com.elrotia.order.model.order;

import android.view.View;
import android.view.ViewGroup;

import com.elrotia.library.utils.ExtendUtil;

public class PrImpactLayoutTask implements Runnable {
    public final PrImpactImageCallback callback;
    public final int imageWidth;

    public PrImpactLayoutTask(PrImpactImageCallback callback, int imageWidth) {
        this.callback = callback;
        this.imageWidth = imageWidth;
    }

    @Override
    public void run() {
        // space left beside the coupon label and the promotion tip
        int maxWidth = callback.maxWidth - callback.holder.mFlCouponLayout.getWidth()
                - (callback.holder.mPromotionTipTv.getWidth() + ExtendUtil.dip2px(callback.context, 10));
        // Example: room 900, coupon area 300, tip 200 and 10dp as 30px give 370, so a 192px image
        // is shown.
        if (imageWidth <= maxWidth) {
            callback.holder.mIvPrImpact.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = callback.holder.mIvPrImpact.getLayoutParams();
            lp.width = imageWidth;
            callback.holder.mIvPrImpact.setLayoutParams(lp);
        } else {
            callback.holder.mIvPrImpact.setVisibility(View.GONE);
        }
    }
}
