/*
 * Click listener that sends a restore-default buttonClick event for the set-meal detail page,
 * skipping it on fast double clicks.
 */
package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object RestoreDefaultClickListener: View.OnClickListener{
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // On a fast double click only the custom buttonClick event is skipped; trackViewOnClick
        // still runs on both paths.
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val data = HashMap<String, Any>()
        data["belong_page"] = "套餐详情页"
        // module_name is always sent as an empty string.
        data["module_name"] = ""
        data["button_name"] = "恢复默认"
        AppTrackUtil.track("buttonClick", data)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
