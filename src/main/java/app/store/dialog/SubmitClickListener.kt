/*
 * Submits the exclusive-menu choices: ignoring rapid repeat taps, it wraps the adapter's current
 * list in a new ExclusiveSettingModel for the dialog's listener, then logs a save-button event.
 */
package app.store.dialog

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.model.ExclusiveSettingModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SubmitClickListener(val dialog: ExclusiveMenuDialog): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // With no listener nothing is built, yet the save event is still logged; configList is
        // null if the adapter is.
        dialog.listener?.let {
            val model = ExclusiveSettingModel()
            model.configList = dialog.adapter?.getDataList()
            it.onSubmit(model)
        }

        AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
            "belong_page" to "我的专属菜单弹层页",
            "module_name" to "",
            "button_name" to "保存"
        ))
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
