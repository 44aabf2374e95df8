/*
 * A Glide listener that puts the loaded bitmap into the dialog's title view itself, instead of
 * letting Glide set its target.
 */
package app.mobile.user.dialog.coupon

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.CouponTakeAllDialog

/**
 * Shows the take-all coupon dialog's title picture once it has loaded.
 */
class WebpRequestListener(private val dialog: CouponTakeAllDialog) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        // False lets Glide go on with its normal failure handling.
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        dialog.view?.findViewById<ImageView>(R.id.title)?.setImageBitmap(resource)
        // True tells Glide the resource is handled, so Glide does not also set it on the target;
        // if the dialog has no view, the bitmap is dropped.
        return true
    }
}
