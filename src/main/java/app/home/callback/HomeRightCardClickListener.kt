/*
 * Click listener that passes the bound HomeRightCard to its HomeRightCardView's handleCardClick,
 * then reports the click to Sensors auto-tracking.
 */
package app.home.callback

import android.view.View
import com.ralnotra.gma.cn.model.home.HomeRightCard
import com.ralnotra.gma.cn.view.HomeRightCardView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 小卡片click listener
 * @ClassName HomeRightCardClickListener
 */
class HomeRightCardClickListener(private val cardView : HomeRightCardView, private val card : HomeRightCard):
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(p0: View?) {
        cardView.handleCardClick(card)
        // Tracking runs after the card is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(p0)
    }
}
