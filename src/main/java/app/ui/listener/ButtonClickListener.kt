/*
 * On a click, calls the wrapped button's own click handler only while AppConfig.safeEnabled is
 * set. The click is reported to tracking either way.
 */
package app.ui.listener

import android.view.View
import android.widget.Button
import app.api.AppConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ButtonClickListener(private val button: Button) : View.OnClickListener {


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if(AppConfig.safeEnabled){
            button.callOnClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
