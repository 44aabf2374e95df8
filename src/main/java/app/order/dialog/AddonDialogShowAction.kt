/*
 * Callable that opens the addon dialog. It shows the dialog, loads the output's open image as the
 * background, and scales the entry image up from zero over 250 ms. It then reports the dialog
 * exposure. The close icon stays hidden until that animation stops.
 */
package app.order.dialog

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.order.AddonOutput

class AddonDialogShowAction(val dialog: AddonDialog, private val output: AddonOutput) : () -> Unit {

    override fun invoke() {
        dialog.show()
        dialog.loadImageInto(dialog.findViewById<McdImage>(R.id.img_addon_bg), output.openImg, false, null)

        ViewAnimator.animate(dialog.findViewById<McdImage>(R.id.enter_iv))
            .scaleX(0F, 1F)
            .property("scaleY", 0F, 1F)
            .duration(250)
            .onStop(AddonCloseAnimListener(this))
            .start()

        AppTrackUtil.trackDialogShow("88福袋", "福袋弹窗", "到店取餐订单确认页")
    }
}
