/*
 * Handles the change-coupon confirm button: after tracking the click, it replaces every product in
 * the pending cart input with one replacement coupon item and asks the cart presenter to apply the
 * quantity change. The dialog closes whether or not a callback was attached.
 */
package app.store.dialog

import android.view.View
import app.product.cart.ProductListCartUpdateCallback
import app.product.tracking.ProductTracker
import com.elrotia.library.model.detail.ProductDetailInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.BigDecimal

class ChangeCouponConfirmListener(val dialog: ChangeCouponDialog): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        ProductTracker.trackPopupClick(
            //弹窗名称
            "更换商品提醒",
            //触发来源 页面名称
            ProductTracker.belongPage,
            //模块名称
            "",
            //关键按钮名称
            "更换",
            //触发入口
            "提示弹窗"
        )

        val listener = dialog.listener
        listener?.let {
            // The callback must be a ProductListCartUpdateCallback; any other ChangeCouponCallback
            // makes this cast throw ClassCastException.
            val callBack = it as ProductListCartUpdateCallback

            callBack.listener?.input?.products?.clear()
            // Fields come from pmtPrdReplaceable; if it is null each field becomes null, but the
            // item is still added with quantity 1 and the replace flag set.
            val couponInfo = ProductDetailInfo()
            couponInfo.code = callBack.input.pmtPrdReplaceable?.replaceProductCode
            couponInfo.couponCode = callBack.input.pmtPrdReplaceable?.couponCode
            couponInfo.couponId = callBack.input.pmtPrdReplaceable?.couponId
            couponInfo.promotionId = callBack.input.pmtPrdReplaceable?.promotionId
            couponInfo.quantity = BigDecimal(1)
            couponInfo.isPmtPrdReplace = true
            callBack.listener?.input?.products?.add(couponInfo)

            callBack.listener.presenter.setProductQuantityChangeView(callBack.listener.input, callBack.listener.paramC, callBack.listener.paramD, callBack.listener.paramE)
        }
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
