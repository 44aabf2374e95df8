/*
 * Handles a tap on a coupon in the campaign sub view: it stores the tapped view's coupon image as
 * the sub view's selection, hands the coupon info to the sub view's listener, then logs a detailed
 * operation click at position 0 with the coupon's id and title.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.detail.CouponInfo
import com.elrotia.product.widget.ProductCouponCampaignSubView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CouponSubViewClickListenerB(
    private val subView: ProductCouponCampaignSubView,
    private val info: CouponInfo?,
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A fast repeat tap is still reported to Sensors, but it skips the selection, the listener
        // and the operation event.
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        subView.selectView = v?.findViewById(R.id.iv_coupon_img)
        subView.listener?.onSelectCoupon(info)
        ProductTracker.trackOperationClickDetailed(
            subView.selectable,
            0,
            "辅banner",
            null,
            "优惠券",
            info?.couponId,
            info?.title
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
