/*
 * Glide target for the upgrade ad's bitmap. The caller hands over the upgrade view, the layout
 * params object and the image view. When the bitmap is ready, it decides their size and content.
 */
package app.ui.listener

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.ui.view.UpgradeView

/**
 * Receives the upgrade ad's image: sizes the image view to the picture's ratio, then shows it.
 */
class AdImageLoadListener(
    private val upgradeView: UpgradeView,
    private val params: RelativeLayout.LayoutParams,
    private val adImage: ImageView
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The ratio size is written into params before they are set back on the image view. This
        // way the picture is shown at its own aspect ratio.
        upgradeView.applyRatioSize(resource.width.toFloat(), resource.height.toFloat(), params)
        adImage.layoutParams = params
        adImage.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
