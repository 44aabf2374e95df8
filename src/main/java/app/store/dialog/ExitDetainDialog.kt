/*
 * Builds the exit-retention prompt: it looks up separate coupon and product sections, titles,
 * prices and a money view, and routes confirm to StayClickListener and cancel to
 * LeaveClickListener, both given this dialog. No view content is filled in here, so the views are
 * ready to populate once the constructor returns. The window is sized and centred the same way as
 * the change-coupon prompt.
 */
package app.store.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R

class ExitDetainDialog(val activity: Activity): Dialog(activity) {

    /**
     * Every lateinit view is assigned in init, so reading one after construction cannot hit an
     * uninitialized-property error.
     */
    lateinit var confirmTv: TextView
    lateinit var cancelTv: TextView

    lateinit var couponLayout: ConstraintLayout
    lateinit var productLayout: ConstraintLayout

    lateinit var couponImage: McdImage
    lateinit var couponTitle: TextView
    lateinit var couponDate: TextView

    lateinit var productImage: McdImage
    lateinit var productName: TextView
    lateinit var realPrice: TextView
    lateinit var originalPrice: TextView

    lateinit var detainTitle: TextView
    lateinit var detainSubtitle: TextView

    lateinit var moneyView: TextView

    init {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.product_dialog_exit_detain, null))
        confirmTv = findViewById(R.id.confirm_button)
        cancelTv = findViewById(R.id.cancel_button)
        couponLayout = findViewById(R.id.detain_coupon_layout)
        productLayout = findViewById(R.id.detain_product_layout)

        couponImage = findViewById(R.id.coupon_image)
        couponTitle = findViewById(R.id.coupon_title)
        couponDate = findViewById(R.id.coupon_date)

        productImage = findViewById(R.id.detain_product_image)
        productName = findViewById(R.id.detain_product_name)
        realPrice = findViewById(R.id.real_price)
        originalPrice = findViewById(R.id.original_price)

        detainTitle = findViewById(R.id.detain_title)
        detainSubtitle = findViewById(R.id.detain_subtitle)

        moneyView = findViewById(R.id.money_view)

        confirmTv.setOnClickListener(StayClickListener(this))
        cancelTv.setOnClickListener(LeaveClickListener(this))

        // Touches outside the window do not dismiss this prompt.
        setCanceledOnTouchOutside(false)

        window?.attributes?.apply{
            // Screen width minus dip2px(40) on each side, so a 720 px screen with dip2px returning
            // 80 gives 560 px.
            width = AppConfig.screenWidth - ExtendUtil.dip2px(activity, 40F) * 2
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

    /**
     * Cancel callback stored in listener, which starts null.
     */
    interface OnCancelListener {
        fun onCancel()
    }

    var listener: OnCancelListener? = null
}
