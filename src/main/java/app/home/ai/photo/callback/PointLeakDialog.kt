/*
 * Builds the points dialog from a PointPopLayer: a background image, one plain text row per order
 * entry in the list layout, and a close icon. Rows and the close icon both dismiss, but only the
 * close icon runs onClose, so a row tap opens its link and leaves the page open. The window is
 * sized and placed in init, and show will not attach to an activity that is going away.
 */
package app.home.ai.photo.callback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AIPhotoOutput

/**
 * Shown when no try is left and the points do not buy one: the ways to earn points (each opens
 * its link). Closing it calls onClose (the page or the floor closes).
 */
class PointLeakDialog(
    context: Context,
    private val secondFloor: Boolean,
    private val layer: AIPhotoOutput.PointPopLayer,
    private val onClose: () -> Unit
) : Dialog(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.home_second_floor_point_leak_dialog, null)
        setContentView(view)
        // A missing image becomes an empty url rather than null.
        view.findViewById<McdImage>(R.id.iv_point_bg).setImageUrl(layer.backgroundImg ?: "")
        val list = view.findViewById<LinearLayout>(R.id.ll_point_orders)
        // A null order list leaves the list layout empty, but the dialog still shows.
        layer.orderList?.forEach { item ->
            val row = TextView(context)
            // Null parts are dropped before joining with two spaces: title Bonus with desc null
            // gives just Bonus.
            row.text = listOfNotNull(item.title, item.desc).joinToString("  ")
            // The padding is in pixels, so its size on screen varies with density.
            row.setPadding(24, 24, 24, 24)
            row.setOnClickListener {
                dismiss()
                // An entry without a url still dismisses the dialog but opens nothing.
                if (!item.url.isNullOrEmpty()) {
                    UrlRouter.openUrl(context, item.url!!)
                }
            }
            list.addView(row)
        }
        view.findViewById<ImageView>(R.id.iv_point_close).setOnClickListener {
            dismiss()
            onClose()
        }
        window?.attributes = window?.attributes?.apply {
            // Four fifths of the configured screen width: 1080 gives 864 pixels, and integer
            // division drops any fraction.
            width = AppConfig.screenWidth * 4 / 5
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setGravity(if (secondFloor) Gravity.BOTTOM else Gravity.CENTER)
    }

    override fun show() {
        val host = context as? Activity
        // Adding a window for a finishing or destroyed activity throws BadTokenException, so such
        // calls are dropped; a non-Activity context skips this check.
        if (host != null && (host.isFinishing || host.isDestroyed)) {
            return
        }
        super.show()
    }
}
