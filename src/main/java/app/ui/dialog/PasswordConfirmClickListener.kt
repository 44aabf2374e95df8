/*
 * A tap on the view this listener is attached to makes the password dialog verify its input. The
 * click is then reported for auto-tracking.
 */
package app.ui.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PasswordConfirmClickListener (private val dialog: PasswordInputDialog) : View.OnClickListener{
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.verifyPassword()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
