/*
 * Shows a tip bubble beside an anchor view, letting the user dismiss it for the current app
 * version or open a settings page. showAt makes the view transparent, visible and posts
 * TipShowRunnable, which positions it and stores its entrance animator in showAnimator until it
 * stops. hide does the same with hideAnimator, so the two fields act as busy flags checked before
 * any new animation. Clicks only act while alpha is exactly 1. Closing stores the current version
 * code under "exclusive_version", which showAt compares against.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.AppInfoUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.R
import com.elrotia.product.model.ShowExclusiveSettingEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.api.AppConfig
import app.product.tracking.ProductTracker
import org.greenrobot.eventbus.EventBus

class EnableExclusiveTipView : ConstraintLayout {

    var tipRootView: View? = null
    var headImage: McdImage? = null
    var closeView: View? = null
    var showAnimator: ViewAnimator? = null
    var hideAnimator: ViewAnimator? = null

    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun showAt(view: View?) {
        // The tip is shown only until it has been closed for the current app version
        if (AppInfoUtil.getCurrentVersionCode(context) <= SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "exclusive_version", 0)) {
            return
        }
        if (view != null) {
            if (hideAnimator == null && showAnimator == null) {
                // Starts at alpha 0 so nothing flashes before the runnable positions the tip; the
                // entrance animation's first zero-length step jumps alpha to 1.
                alpha = 0f
                visibility = View.VISIBLE
                post(TipShowRunnable(view, this))
            }
        }
    }

    fun hide() {
        // Only a tip at full alpha and not already hiding is hidden; the exit leaves visibility
        // VISIBLE with alpha and scale 0.
        if (hideAnimator == null && alpha == 1f && visibility == View.VISIBLE) {
            post {
                hideAnimator = ViewAnimator.animate(this)
                    .property("scaleX", 0f)
                    .property("scaleY", 0f)
                    .property("alpha", 0f)
                    .duration(160)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            hideAnimator = null
                        }
                    }).start()
            }
        }
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.product_view_enable_exclusive_tip, this)
        tipRootView = view.findViewById(R.id.root_view)
        headImage = view.findViewById(R.id.head_image)
        closeView = view.findViewById(R.id.img_close)
        closeView?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // Alpha is not 1 before the entrance starts or once the exit has begun, so such a
                // click is only passed to the tracker.
                if (alpha != 1f) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val currentVersionCode = AppInfoUtil.getCurrentVersionCode(context)
                // From now on showAt returns early until the version code grows, e.g. stored 120
                // with current 120 stays hidden, current 121 shows again.
                SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "exclusive_version", currentVersionCode)
                ProductTracker.trackOperationClick(null, "开启我的专属菜单", "", "", "关闭引导")
                hide()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        tipRootView?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                if (alpha != 1f) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                ProductTracker.trackOperationClick(null, "开启我的专属菜单", "", "", "打开设置引导页面")
                // The tip stays shown; whichever subscriber receives ShowExclusiveSettingEvent
                // acts on it.
                EventBus.getDefault().post(ShowExclusiveSettingEvent(true))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    fun setHeadImg(headImg: String?) {
        // Null or empty falls back to the bundled default head drawable.
        if (headImg.isNullOrEmpty()) {
            headImage?.setImageResourceId(R.drawable.product_exclusive_default_head_img)
        } else {
            headImage?.setImageUrl(headImg)
        }
    }
}
