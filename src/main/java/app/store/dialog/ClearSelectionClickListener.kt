/*
 * Clears every choice in the exclusive-menu dialog: it unchecks all items in the dialog's shared
 * list, hands the list back to the adapter to redraw, and logs a button-click event.
 */
package app.store.dialog

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ClearSelectionClickListener(val dialog: ExclusiveMenuDialog): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // A rapid repeat tap is still reported to Sensors before returning, but clears nothing.
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        dialog.items.forEach {
            it.checked = false
        }
        dialog.adapter?.setDataList(dialog.items)

        AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
            "belong_page" to "我的专属菜单弹层页",
            "module_name" to "",
            "button_name" to "清空已选"
        ))
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
