/*
 * Handles a tap on the home header avatar. It records an iconClick event with fixed page, module,
 * rank and icon fields plus the jump URL, then opens that URL through UrlRouter and reports the
 * click to Sensors auto-tracking.
 */
package app.home.callback

import android.view.View
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.ralnotra.gma.cn.model.home.HomeUserOutput
import com.ralnotra.gma.cn.view.HomeUserView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 首页运营位点击事件
 * @ClassName HomeUserHeadClickListener
 */
class HomeUserHeadClickListener(private val userOutput : HomeUserOutput, private val userView : HomeUserView) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(p0: View?) {
        //跳转指定页面
        val jumpUrl = userOutput.headImgJumpUrl?:""
        val map = hashMapOf<String, Any?>(
            "belong_page" to "首页",
            "module_name" to "头部"
        )
        map["rank"] = 1
        map["icon_name"] = "头像"
        map["url"] = jumpUrl
        map["destination_type"] = "native"
        AppTrackUtil.track("iconClick" ,map)
        // The tracked url uses an empty string when headImgJumpUrl is null, but openUrl receives
        // the raw, possibly null value.
        UrlRouter.openUrl(userView.context,userOutput.headImgJumpUrl )
        SensorsDataAutoTrackHelper.trackViewOnClick(p0)
    }
}
