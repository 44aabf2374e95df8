/*
 * Builds the order-level coupon row from ProductInfo.orderCouponInfo and returns null when that
 * info is missing or has neither available nor used coupons. It fills a CouponView.CouponModel2
 * with the count, hint and coupon list (copied into output), and with the first non-null used
 * coupon's display and discount. When laterCouponInfo exists, the result is a
 * GroupOrderDiscountModel converted from it together with the same view model. Otherwise it is the
 * CouponModel with the title and tags set. Unlike the freight row, selectedCoupon is not reset
 * when the method returns null early.
 */
package order.coupon

import android.content.Context
import android.text.TextUtils

import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.CouponItem
import com.elrotia.order.model.order.CouponModel
import com.elrotia.order.model.order.GroupOrderDiscountModel
import com.elrotia.order.model.order.IBaseModel
import com.elrotia.order.model.order.NonProductCouponOutput
import com.elrotia.order.model.order.ProductInfo
import com.elrotia.order.widget.CouponView

class OrderCouponModel  : IBaseModel,CouponSource{

    var selectedCoupon: CouponItem? = null
    /**
     * Written only when couponList has entries, so it otherwise keeps what an earlier call stored.
     */
    var output = NonProductCouponOutput()

    override fun getType(): Int = 2

    fun createOrderCouponModel(context: Context ,productInfo: ProductInfo?):IBaseModel? {
        val orderCouponInfo = productInfo?.orderCouponInfo ?: return null

        val hasCoupon = !ExtendUtil.isListNull(ExtendUtil.removeNull(orderCouponInfo.couponList))
        // Needs both a used entry and usableNumber above 0; a used coupon with usableNumber 0
        // counts as not usable here.
        val hasUsableCoupon = !ExtendUtil.isListNull(ExtendUtil.removeNull(orderCouponInfo.usedCouponList)) && orderCouponInfo.usableNumber > 0
        // Returning here leaves selectedCoupon and output as the previous call set them.
        if (!hasCoupon && !hasUsableCoupon) {
            return null
        }

        var result: IBaseModel? = null

        val model = CouponModel()
        val couponViewModel = CouponView.CouponModel2()
        // Defaults to the plain CouponModel; replaced only when laterCouponInfo is present.
        result = model
        model.couponViewModel = couponViewModel
        couponViewModel.actionId = 2

        if (hasCoupon) {
            couponViewModel.showArrow = true
            // Can be 0 when couponList has entries but usableNumber is 0.
            couponViewModel.couponCount = orderCouponInfo.usableNumber
            couponViewModel.couponHighlight = orderCouponInfo.hasRightCard
            couponViewModel.actionType = orderCouponInfo.orderCouponParamPrice
            output.coupons = orderCouponInfo.couponList
            output.usableNumber = orderCouponInfo.usableNumber
            couponViewModel.benefitsText = orderCouponInfo.discountTips
        }

        var selectedPrice: CouponItem? = null

        if (hasUsableCoupon) {
            // The non-null check ran on a null-stripped copy, so this reads the first non-null
            // entry of the list.
            val item = orderCouponInfo.usedCouponList.first { it != null }
            couponViewModel.showArrow = true
            selectedPrice = item

            // Same display choice as the freight row: card title first, then the icon by
            // showPmtType 3, 2 or any other value.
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
            // Only the order row shows the coupon's discountAmount.
            couponViewModel.couponPrice = item.discountAmount

            couponViewModel.actionType = orderCouponInfo.orderCouponParamPrice
        }
        // Null whenever hasUsableCoupon is false.
        selectedCoupon = selectedPrice

        val laterCouponInfo = productInfo.laterCouponInfo
        // In this branch the title and tags are not set here; the view model is handed to
        // GroupOrderDiscountModel.convertData instead.
        if (laterCouponInfo != null) {
            val groupOrderDiscountModel = GroupOrderDiscountModel()
            result = groupOrderDiscountModel
            groupOrderDiscountModel.convertData(laterCouponInfo, couponViewModel)
        }else{
            couponViewModel.title = context.getString(R.string.order_order_coupon)

            val usedCouponList = orderCouponInfo.usedCouponList
            // Tags come from index 0 of the raw list, which may be a null entry.
            if (usedCouponList != null && usedCouponList.size > 0) {
                val couponItem = orderCouponInfo.usedCouponList[0]
                couponViewModel.tags = couponItem?.tags
            }

            // Assigns the same object already set on model earlier.
            model.couponViewModel = couponViewModel
        }

        return  result
    }
}
