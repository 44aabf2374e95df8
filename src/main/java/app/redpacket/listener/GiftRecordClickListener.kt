/*
 * Opens the gift-giving record page in React Native from the red packet coupon list and marks
 * redPacket as the page source. A click builds an RNPageParameter, routes it through UrlRouter
 * with the adapter's context and then reports the click to analytics.
 */
package app.redpacket.listener

import android.view.View
import app.router.UrlRouter
import app.util.MapBuilder
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GiftRecordClickListener(val adapter: RedPacketCouponListAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val rnInfo = RNPageParameter()
        rnInfo.rctModule = "mcdmall"
        rnInfo.rctModuleName = "mallGiftGivingRecord"
        val params = MapBuilder.singletonHashMap("pageSource", "redPacket")
        // If JSON encoding throws, the page still opens, with rctModuleParams left unset.
        try {
            rnInfo.rctModuleParams = JsonUtil.encode(params)
        } catch (e: Exception) {
        }
        UrlRouter.openRnPageWithParams(
            adapter.context,
            "com.elrotia.library.rn.McdReactNativeActivity",
            rnInfo
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
