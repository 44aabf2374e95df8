/*
 * When an image load fails, puts the yellow add icon in the image instead; successful loads are
 * left as they are.
 */
package app.product.listener

import android.graphics.Bitmap
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R

class ImageFallbackAddListener(private val image: McdImage) : McdImage.ImageLoadCallback {

    override fun onFail() {
        image.setImageResource(R.drawable.lib_icon_add_yellow)
    }

    override fun onSuccess(bitmap: Bitmap?) {
    }
}
