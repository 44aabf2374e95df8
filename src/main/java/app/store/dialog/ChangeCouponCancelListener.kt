/*
 * Handles the change-coupon dialog's cancel button: it records a popup-click event naming the
 * cancel button, then closes the dialog without touching the cart input.
 */
package app.store.dialog

import android.view.View
import app.product.tracking.ProductTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ChangeCouponCancelListener(val dialog: ChangeCouponDialog): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The module name is sent empty, and the page name is read from ProductTracker.belongPage
        // at click time.
        ProductTracker.trackPopupClick(
            //弹窗名称
            "更换商品提醒",
            //触发来源 页面名称
            ProductTracker.belongPage,
            //模块名称
            "",
            //关键按钮名称
            "取消",
            //触发入口
            "提示弹窗"
        )
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
