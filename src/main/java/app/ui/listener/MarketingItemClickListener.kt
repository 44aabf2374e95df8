/*
 * Handles a click on one item of a marketing view. A signed-out user is sent to the login page of
 * the user component, and nothing else happens. For a signed-in user, the click goes to the view's
 * listener, then the display is recorded and the view hidden.
 */
package app.ui.listener

import android.view.View
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.model.MarketingItem
import com.elrotia.library.ui.view.MarketingView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayList

class MarketingItemClickListener(
    private val marketingView: MarketingView,
    private val itemList: ArrayList<MarketingItem>,
    private val position: Int
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(
                marketingView.context,
                "ComponentUser",
                "login"
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // position must be a valid index into itemList, or the lookup throws. A missing title or
        // URL becomes an empty string, and a missing style or type becomes 0.
        marketingView.listener?.onClickListener(
            itemList[position].title ?: "",
            marketingView.marketingInfo?.style ?: 0,
            marketingView.marketingInfo?.type ?: 0,
            itemList[position].url ?: "",
            itemList[position].actionType
        )
        marketingView.recordDisplay()
        marketingView.visibility = View.GONE
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
