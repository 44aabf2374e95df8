/*
 * On a click, hides the complimentary view's price, then calls the view's optional listener if it
 * is set, and finally reports the click through the Sensors auto-track helper.
 */
package app.product.listener

import android.view.View
import com.elrotia.product.widget.ProductComplimentaryView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ComplimentaryClickListener(private val complimentaryView: ProductComplimentaryView) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        complimentaryView.hidePrice()
        complimentaryView.listener?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
