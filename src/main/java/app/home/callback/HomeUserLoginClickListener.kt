/*
 * Click listener that opens the login page of ComponentUser through UrlRouter with the
 * HomeUserView's context, then reports the click to Sensors auto-tracking.
 */
package app.home.callback

import android.view.View
import app.router.UrlRouter
import com.ralnotra.gma.cn.view.HomeUserView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 首页顶部运营位点击
 * @ClassName HomeUserLoginClickListener
 */
class HomeUserLoginClickListener(private val userView : HomeUserView) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(p0: View?) {
        //跳转至登陆页
        UrlRouter.startComponentDefault(userView.context, "ComponentUser","login")
        SensorsDataAutoTrackHelper.trackViewOnClick(p0)
    }
}
