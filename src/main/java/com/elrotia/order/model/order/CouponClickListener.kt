/*
 * Forwards a row click to the optional coupon listener with the model's data, then reports the
 * click to the analytics auto-track helper, even when the listener is null.
 */
package com.elrotia.order.model.order

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CouponClickListener(
    private val listener: CashCouponModel.OnCashCouponClickListener?,
    private val model: CashCouponModel
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        listener?.onCashCouponClick(model.data)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
