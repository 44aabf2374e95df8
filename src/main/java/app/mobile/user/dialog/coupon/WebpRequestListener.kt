package app.mobile.user.dialog.coupon

import android.graphics.Bitmap
import android.widget.ImageView
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.CouponTakeAllDialog
import e.k.a.p.a
import e.k.a.p.o.r_2
import e.k.a.t.h
import e.k.a.t.m.j

/**
 * Shows the take-all coupon dialog's title picture once it has loaded.
 */
class WebpRequestListener(private val dialog: CouponTakeAllDialog) : h<Bitmap> {

    override fun onLoadFailed(e: r_2?, model: Any?, target: j<Bitmap>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: j<Bitmap>?, dataSource: a?, isFirstResource: Boolean): Boolean {
        dialog.view?.findViewById<ImageView>(R.id.title)?.setImageBitmap(resource)
        return true
    }
}
