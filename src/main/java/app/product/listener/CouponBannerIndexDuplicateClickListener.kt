/*
 * Handles a coupon slot tap in this order: a fast-double-click guard, then selecting the coupon
 * image inside the tapped view on the campaign view, then passing the coupon to its listener, then
 * tracking the tap with slot index 1.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.detail.CouponInfo
import com.elrotia.product.widget.ProductCouponCampaignView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**优惠券活动位点击：选中优惠券并上报埋点（位置1）*/
class CouponBannerIndexDuplicateClickListener  (
    private val campaignView: ProductCouponCampaignView,
    private val couponInfo: CouponInfo?
) : View.OnClickListener{
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // A tap rejected here still calls the analytics hook, so both exit paths report the view
        // click.
        if (ExtendUtil.isFastDoubleClick())
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return
        }

        campaignView.selectView = v.findViewById(R.id.iv_coupon_img)
        campaignView.listener?.onSelectCoupon(couponInfo)
        // Missing coupon info is tracked with null id and title.
        ProductTracker.trackOperationClickDetailed(true, 1, "主banner",
            null, "优惠券",
            couponInfo?.couponId,
            couponInfo?.title)
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
