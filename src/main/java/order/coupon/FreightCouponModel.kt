/*
 * Builds the delivery-fee row for an order from a ProductInfo and returns null when
 * realDeliveryPrice is empty. Otherwise it fills a CouponView.CouponModel2 with the title and
 * tags. When coupons are usable, it also sets the count, highlight and hint, and copies the coupon
 * list into output. The first non-null used coupon with a name sets the card or icon display and
 * is stored in selectedCoupon. Both fields persist between calls: selectedCoupon is reset on every
 * call, while output is only overwritten when usableNumber is above zero.
 */
package order.coupon

import android.content.Context
import android.text.TextUtils

import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.CouponItem
import com.elrotia.order.model.order.CouponModel
import com.elrotia.order.model.order.IBaseModel
import com.elrotia.order.model.order.NonProductCouponOutput
import com.elrotia.order.model.order.ProductInfo
import com.elrotia.order.widget.CouponView

/**
 *  Description: 我要送货，费用显示逻辑
 */
class FreightCouponModel : IBaseModel, CouponSource {

    /**
     * Holds the used coupon picked by the last createFreightModel call, or null when none had a
     * non-empty couponName.
     */
    var selectedCoupon: CouponItem? = null
    val output = NonProductCouponOutput()

    /**
     * Type 1 marks the delivery-fee row; OrderCouponModel reports 2.
     */
    override fun getType(): Int = 1

    //配送费
    fun createFreightModel(context: Context, productInfo: ProductInfo?): IBaseModel? {
        // Cleared before the early return, so a call without a delivery price never leaves an
        // earlier selection behind.
        selectedCoupon = null
        if (TextUtils.isEmpty(productInfo?.realDeliveryPrice)) {
            return null
        }

        val freightCouponInfo = productInfo?.freightCouponInfo
        val model = CouponModel()
        val couponViewModel = CouponView.CouponModel2()
        model.couponViewModel = couponViewModel
        couponViewModel.actionId = 1
        couponViewModel.title = context.getString(R.string.order_send_price)

        //已用券
        val usedCouponList = freightCouponInfo?.usedCouponList
        // Tags come from index 0 even if that entry is null, hence the safe call.
        if (usedCouponList != null && usedCouponList.size > 0) {
            val couponItem = usedCouponList[0]
            couponViewModel.tags = couponItem?.tags
        }

        var selectedInfo: CouponItem? = null
        if (freightCouponInfo != null) {
            //可用券
            if ((freightCouponInfo.usableNumber) > 0) {
                couponViewModel.showArrow = true
                couponViewModel.couponCount = freightCouponInfo.usableNumber
                couponViewModel.couponHighlight = freightCouponInfo.hasRightCard
                couponViewModel.actionType = freightCouponInfo.deliveryCouponParamPrice
                output.coupons = freightCouponInfo.couponList
                output.usableNumber = freightCouponInfo.usableNumber
                couponViewModel.benefitsText = freightCouponInfo.discountTips
            }

            //已选优惠券
            if (!ExtendUtil.isListNull(ExtendUtil.removeNull(freightCouponInfo.usedCouponList)) && !TextUtils.isEmpty(freightCouponInfo.usedCouponList.first { it != null }.couponName)) {
                val item = freightCouponInfo.usedCouponList.first { it != null }
                couponViewModel.showArrow = true
                selectedInfo = item
                // A card type of 0 or more with a name shows card title and subtitle; otherwise
                // showPmtType 3 shows an image and link, 2 the promotion icon, and any other value
                // the red icon.
                if (item.cardType >= 0 && !TextUtils.isEmpty(item.cardTypeName)) {
                    couponViewModel.cardTitle = item.cardTypeName
                    couponViewModel.cardSubtitle = item.cardName
                }else{
                    val showPmtType = item.showPmtType
                    if (showPmtType == 3) {
                        couponViewModel.cardImage = item.icon
                        couponViewModel.cardLink = item.iconText
                        couponViewModel.cardPosition = showPmtType
                    } else {
                        if (showPmtType == 2) {
                            couponViewModel.iconRes = R.drawable.order_icon_coupon_promotion
                        } else {
                            couponViewModel.iconRes = R.drawable.order_icon_coupon_red
                        }
                    }
                }
                couponViewModel.subTitle = item.couponName
                // Set again here so a selected coupon gets actionType even when usableNumber is 0.
                couponViewModel.actionType = freightCouponInfo.deliveryCouponParamPrice
            }
            selectedCoupon = selectedInfo //记录选中的券
        }

        // Prices are filled on every non-null return, whatever the coupon state.
        couponViewModel.realPrice = productInfo?.realDeliveryPrice
        couponViewModel.price = productInfo?.deliveryPrice
        return model
    }

}
