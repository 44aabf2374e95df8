/*
 * Opens a React Native record page when the public red packet list's record button is tapped.
 */
package core.app.redpacket.listener

import android.view.View
import app.router.UrlRouter
import app.util.MapBuilder
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.adapter.PublicRedPacketCouponListAdapter

/**
 * The public red packet list's record button: opens the gift-giving record page, as the personal
 * list's GiftRecordClickListener does.
 */
class HistoryClickListener(val adapter: PublicRedPacketCouponListAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val rnInfo = RNPageParameter()
        rnInfo.rctModule = "mcdmall"
        rnInfo.rctModuleName = "mallGiftGivingRecord"
        // The page gets one parameter, pageSource set to redPacket, encoded as JSON.
        rnInfo.rctModuleParams = JsonUtil.encode(MapBuilder.singletonHashMap("pageSource", "redPacket"))
        // The activity is named by its class name and started from the adapter's context.
        UrlRouter.openRnPageWithParams(adapter.context, "com.elrotia.library.rn.McdReactNativeActivity", rnInfo)
    }
}
