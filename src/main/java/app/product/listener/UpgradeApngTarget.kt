package app.product.listener

import android.graphics.drawable.Drawable
import android.view.View
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.FileLoader
import com.elrotia.product.widget.ProductUpgradeView
import e.k.a.t.m.c_2
import e.k.a.t.n.b
import java.io.File

/**
 * Loads an APNG file into the upgrade banner. A failed load hides the whole view.
 */
class UpgradeApngTarget(private val upgradeView: ProductUpgradeView) : c_2<File>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        upgradeView.visibility = View.GONE
    }

    override fun onResourceReady(resource: File, transition2: b<in File>?) {
        val file = resource
        upgradeView.visibility = View.VISIBLE
        // Only rebuild the animation when the file actually changed
        if (upgradeView.bannerBackground.tag != file.path) {
            upgradeView.bannerBackground.tag = file.path
            upgradeView.bannerBackground.setImageDrawable(APNGDrawable(FileLoader(file.path)))
        }
        // Prices and images refresh on every successful load, even when the file is unchanged.
        upgradeView.refreshPriceAndImages()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
