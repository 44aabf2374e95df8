/*
 * Builds the change-coupon prompt: it inflates its layout, looks up the title, text and image
 * views, and wires cancel and confirm to listeners that read this dialog back. Nothing here fills
 * in the views' content. The cart update on confirm happens only if listener is set before the
 * tap.
 */
package app.store.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R

class ChangeCouponDialog(val mContext: Context): Dialog(mContext) {

    lateinit var titleTv: TextView
    lateinit var sellOutTitle: TextView
    lateinit var couponTitle: TextView
    lateinit var changeTitle: TextView
    lateinit var productTitle: TextView
    lateinit var couponImage: McdImage
    lateinit var productImage: McdImage

    lateinit var cancelTv: TextView
    lateinit var confirmTv: TextView

    /**
     * Empty marker type; ChangeCouponConfirmListener casts it to ProductListCartUpdateCallback,
     * and while it is null confirm only tracks and dismisses.
     */
    var listener: ChangeCouponCallback? = null

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.product_dialog_change_coupon, null))
        titleTv = findViewById(R.id.title)
        sellOutTitle = findViewById(R.id.sell_out_title)
        couponTitle = findViewById(R.id.coupon_title)
        changeTitle = findViewById(R.id.change_title)
        productTitle = findViewById(R.id.product_title)
        couponImage = findViewById(R.id.coupon_image)
        productImage = findViewById(R.id.product_image)

        cancelTv = findViewById(R.id.cancel_button)
        confirmTv = findViewById(R.id.confirm_button)
        cancelTv.setOnClickListener(ChangeCouponCancelListener(this))
        confirmTv.setOnClickListener(ChangeCouponConfirmListener(this))

        // Outside taps no longer close the prompt, so it ends through its buttons or the back key.
        setCanceledOnTouchOutside(false)

        window?.attributes?.apply{
            // Subtracts dip2px(40) twice, one margin per side: if dip2px returns 120 on a 1080 px
            // screen, width is 1080 - 240 = 840.
            width = AppConfig.screenWidth - ExtendUtil.dip2px(mContext, 40F) * 2
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }?.also {
            window?.attributes = it
            window?.setGravity(Gravity.CENTER)

            window?.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                it.setBackgroundDrawableResource(R.color.lib_transparent)
            }
        }
    }

    interface ChangeCouponCallback {

    }
}
