/*
 * Click handler that closes the age picker dialog through dismiss and then reports the click to
 * the auto-track helper; no value is read or passed on.
 */
package app.ui.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class AgePickerDismissClickListener(private val dialog: AgePickerDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
