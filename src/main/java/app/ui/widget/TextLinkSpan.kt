/*
 * Clickable text span that opens its URL through UrlRouter when tapped and reports each tap to
 * Sensors Data tracking. It draws the linked text in the lib_blue_6696FB colour resource, without
 * an underline.
 */
package app.ui.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.router.UrlRouter
import com.elrotia.mall.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Description:自定义可点击href超链接  点击跳转网页
 */
public class TextLinkSpan(mContext: Context, url: String?) : ClickableSpan() {
    private val url: String?
    private val context: Context

    init {
        this.context = mContext
        this.url = url
    }


    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // A null or empty URL skips navigation, but the tap is still tracked below.
        if(url != null && url!!.isNotEmpty() ){
            UrlRouter.openUrl(context, url)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link colour and underline first; both are then overridden.
        super.updateDrawState(ds)
        ds.color =ContextCompat.getColor(context,R.color.lib_blue_6696FB)
        ds.isUnderlineText = false //去掉下划线
    }
}
