/*
 * Handles the add button on a product card in the right campaign view: it passes the card's food
 * image and the product to the campaign listener's add callback, then logs a detailed main banner
 * operation click.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.product.R
import com.elrotia.product.model.ProductItem
import com.elrotia.product.widget.ProductRightCampaignView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RightCampaignAddClickListener(
    private val campaignView: ProductRightCampaignView,
    private val cardView: View,
    private val productItem: ProductItem,
    private val position: Int,
    private val tipKey: String
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        campaignView.rightCampaignListener?.onProductAddClick(
            cardView.findViewById(R.id.iv_food),
            productItem
        )
        // Product type 1 fills the first code and name slots, and any other type fills the second
        // pair, so the other pair is always null; rightType 1 picks the first of the two fixed
        // labels in the last argument.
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
