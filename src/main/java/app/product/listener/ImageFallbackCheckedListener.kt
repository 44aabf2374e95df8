/*
 * When an image load fails, puts the checked button drawable in the image instead; successful
 * loads need no action.
 */
package app.product.listener

import android.graphics.Bitmap
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R

class ImageFallbackCheckedListener(private val image: McdImage) : McdImage.ImageLoadCallback {
    override fun onSuccess(bitmap: Bitmap?) {

    }

    override fun onFail() {
        image.setImageResource(R.drawable.lib_btn_checked)
    }
}
