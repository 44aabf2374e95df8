/*
 * Built once per card with the card's view, coupon and list position. A click first informs the
 * campaign view's listener, then sends an operationClick event through ProductTracker, then
 * notifies the autotrack helper.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.product.model.detail.CouponInfo
import com.elrotia.product.widget.ProductRightCampaignView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Click on a coupon card of the company campaign: the view's listener selects the coupon, and the
 * click is tracked with the fields of the card's exposure.
 */
class CouponClickListener(
    private val campaignView: ProductRightCampaignView,
    private val cardView: View,
    private val coupon: CouponInfo?,
    private val position: Int
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        campaignView.rightCampaignListener?.onSelectCoupon(cardView, coupon)
        // isImp is always true here, and position is sent as operation_rank; a null coupon field
        // drops its key.
        ProductTracker.trackOperationClickDetailed(
            isImp = true,
            index = position,
            positionTitle = "主banner",
            positionSubTitle = null,
            contentType = "公司campaign",
            contentItemId = coupon?.couponId,
            contentItemName = coupon?.title
        )
        // The helper gets the view passed to onClick, which can differ from the cardView given to
        // the listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
