/*
 * Sizes the tag image that showPrImpactView loads. On success it scales the bitmap to 16dp height
 * and shows it only if it fits; when a coupon area exists, that check is left to
 * PrImpactLayoutTask. On failure it hides the image.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;

public class PrImpactImageCallback implements McdImage.ImageLoadCallback {

    public final ItemModel.ViewHolder holder;
    public final Context context;
    public final int maxWidth;

    public PrImpactImageCallback(ItemModel.ViewHolder holder, Context context, int maxWidth) {
        this.holder = holder;
        this.context = context;
        this.maxWidth = maxWidth;
    }

    @Override
    public void onFail() {
        holder.mIvPrImpact.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            holder.mIvPrImpact.setVisibility(View.GONE);
            return;
        }
        // The width at 16dp height keeps the aspect ratio. Example: at 3x density (48px), a 200x50
        // bitmap gives 192. The task is posted so that the coupon area has been laid out and its
        // width is known.
        int imageWidth = ExtendUtil.dip2px(context, 16) * w / h;
        if (holder.mFlCouponLayout != null) {
            holder.mFlCouponLayout.post(new PrImpactLayoutTask(this, imageWidth));
        } else {
            if (imageWidth <= maxWidth) {
                holder.mIvPrImpact.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.mIvPrImpact.getLayoutParams();
                lp.width = imageWidth;
                holder.mIvPrImpact.setLayoutParams(lp);
            } else {
                holder.mIvPrImpact.setVisibility(View.GONE);
            }
        }
    }
}
