package app.redpacket.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R

/**
 * Centred card showing recharge card details; its buttons are wired by separate click listener
 * classes.
 */
class RechargeInfoDialog(val activity: Activity) : Dialog(activity) {
    val cardNumberTv: TextView
    val validityTv: TextView
    val parValueTv: TextView
    val cancelButton: TextView
    val confirmButton: TextView
    val balanceLayout: LinearLayout
    val balanceTv: TextView
    val termLayout: LinearLayout

    init {
        val recharge_info_dialog = LayoutInflater.from(activity).inflate(R.layout.user_recharge_info_dialog, null)
        setContentView(recharge_info_dialog)

        cardNumberTv = recharge_info_dialog.findViewById(R.id.card_number_text)
        validityTv = recharge_info_dialog.findViewById(R.id.term_of_validity)
        parValueTv = recharge_info_dialog.findViewById(R.id.par_value)
        cancelButton = recharge_info_dialog.findViewById(R.id.cancel_button)
        confirmButton = recharge_info_dialog.findViewById(R.id.confirm_button)
        balanceLayout = recharge_info_dialog.findViewById(R.id.balance_layout)
        balanceTv = recharge_info_dialog.findViewById(R.id.balance)
        termLayout = recharge_info_dialog.findViewById(R.id.term_layout)

        val window = window
        val lp = window?.attributes
        // Leaves a 40 dp margin on each side, e.g. 1080 px wide at 3x density gives 1080 - 120 * 2
        // = 840 px.
        lp?.width = AppConfig.screenWidth - ExtendUtil.dip2px(activity, 40f) * 2
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        // Tapping outside dismisses without going through the cancel listener.
        setCanceledOnTouchOutside(true)
    }

    interface RechargeDialogListener {
        fun onConfirm()
        fun onCancel()
    }
}
