/*
 * On a click, lowers the number view's value by one and refreshes its state. It then writes the
 * value into the field with the cursor at the end and tells the listener.
 */
package app.ui.listener

import android.view.View
import com.elrotia.library.ui.view.NumberEditView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DecreaseClickListener(private val view: NumberEditView) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // At zero or at the minimum nothing changes, but the click is still tracked before
        // returning.
        if (view.currentValue == 0L || view.currentValue <= view.minValue) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        view.currentValue -= 1
        view.refreshState()
        view.editText?.setText(view.currentValue.toString())
        view.editText?.setSelection(view.editText?.length() ?: 0)
        view.listener?.onDecrease(view.currentValue)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
