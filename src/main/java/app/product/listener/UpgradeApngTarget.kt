/*
 * Glide target that receives the upgrade banner as a downloaded file: on failure it hides the
 * upgrade view, and on success it shows the view, plays the file as an animated PNG in the banner
 * background and refreshes the price and images.
 */
package app.product.listener

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.FileLoader
import com.elrotia.product.widget.ProductUpgradeView
import java.io.File

class UpgradeApngTarget(private val upgradeView: ProductUpgradeView) : CustomTarget<File>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        upgradeView.visibility = View.GONE
    }

    override fun onResourceReady(resource: File, transition2: Transition<in File>?) {
        val file = resource
        upgradeView.visibility = View.VISIBLE
        // Only rebuild the animation when the file actually changed
        if (upgradeView.bannerBackground.tag != file.path) {
            upgradeView.bannerBackground.tag = file.path
            upgradeView.bannerBackground.setImageDrawable(APNGDrawable(FileLoader(file.path)))
        }
        // The price and images are refreshed on every successful load, even when the banner file
        // is unchanged.
        upgradeView.refreshPriceAndImages()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
