/*
 * Closes a marketing view on a click. It hides the view, records the display, and passes the
 * view's name and style to the listener; missing info gives an empty name and style 0.
 */
package app.ui.listener

import android.view.View
import com.elrotia.library.ui.view.MarketingView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MarketingCloseListener(private val marketingView: MarketingView) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        marketingView.visibility = View.GONE
        marketingView.recordDisplay()
        marketingView.listener?.onCloseListener(marketingView.marketingInfo?.name ?: "",
            marketingView.marketingInfo?.style ?: 0, "")
        marketingView.visibility = View.GONE
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
