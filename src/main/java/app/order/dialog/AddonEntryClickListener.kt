/*
 * Handles a tap on the addon entry. The entry layout shrinks to nothing. Only when that animation
 * stops is the layout hidden, the entry image released and the product view grown from zero. The
 * two 250 ms animations run one after the other, so the swap takes about half a second. The tap is
 * then recorded as a popup click, followed by an exposure event named after the product.
 */
package app.order.dialog

import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AddonEntryClickListener(private val dialog: AddonDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        ViewAnimator.animate(dialog.findViewById<ConstraintLayout>(R.id.ll_addon))
            .scaleX(1F, 0F)
            .property("scaleY", 1F, 0F)
            .duration(250)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    dialog.findViewById<ConstraintLayout>(R.id.ll_addon).visibility = View.GONE
                    // Released only once the entry layout is gone, so the image is no longer on
                    // screen.
                    dialog.releaseEnterImage()

                    ViewAnimator.animate(dialog.findViewById<RelativeLayout>(R.id.rl_addon_product))
                        .scaleX(0F, 1F)
                        .property("scaleY", 0F, 1F)
                        .duration(250)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                // Made visible at animation start, when its scale is already zero,
                                // so it grows from nothing rather than appearing at full size
                                // first.
                                dialog.findViewById<RelativeLayout>(R.id.rl_addon_product).visibility = View.VISIBLE
                            }
                        })
                        .start()
                }
            })
            .start()

        val map = hashMapOf<String, Any>(
            "popup_type" to "88福袋",
            "popup_name" to "福袋弹窗",
            "button_name" to "福袋点击",
            "belong_page" to "到店取餐订单确认页"
        )
        AppTrackUtil.track("popupClick", map)
        AppTrackUtil.trackDialogShow(
            "88福袋",
            dialog.productItem?.productName ?: "",
            "到店取餐订单确认页"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
