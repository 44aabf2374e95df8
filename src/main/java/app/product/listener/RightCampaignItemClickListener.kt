/*
 * Handles a tap on a product card in the right campaign view: it passes the whole card view and
 * the product to the campaign's item click listener, then logs the same detailed main banner
 * operation event as the add button.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.product.model.ProductItem
import com.elrotia.product.widget.ProductRightCampaignView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RightCampaignItemClickListener(
    private val campaignView: ProductRightCampaignView,
    private val cardView: View,
    private val productItem: ProductItem,
    private val position: Int,
    private val tipKey: String
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        campaignView.clickListener?.onProductItemClick(cardView, productItem)
        // Product type 1 is logged in the first code and name slots, and any other type in the
        // second, which leaves the unused pair null; rightType 1 picks the first of the two fixed
        // labels.
        ProductTracker.trackOperationClickDetailed(
            true,
            position,
            "主banner",
            null,
            tipKey,
            productItem.couponId,
            null,
            if (productItem.productType == 1) productItem.productCode else null,
            if (productItem.productType == 1) productItem.productName else null,
            if (productItem.productType != 1) productItem.productCode else null,
            if (productItem.productType != 1) productItem.productName else null,
            "",
            if (campaignView.mData.rightType == 1) "早餐卡" else "O麦金会员"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
