/*
 * Shows a centered dialog with a recharge card's details and up to two buttons named by the card
 * info. The constructor inflates the layout, finds its views and sizes the window. updateDialog
 * then fills the views from a RechargeCardInfo, attaches the cancel, confirm and rule click
 * listeners and shows the dialog. The listener classes keep a reference to this dialog, either to
 * dismiss it before calling RechargeDialogListener or to use its activity for opening pages.
 */
package app.redpacket.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.RechargeCardInfo

/**
 * activity is public so the rule click listeners can use it as the context for opening web pages.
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
        // Leaves 40 dp on each side; on a 1080 px wide screen at 3x density this is 1080 - 120 * 2
        // = 840 px.
        lp?.width = AppConfig.screenWidth - ExtendUtil.dip2px(activity, 40f) * 2
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        // Touching outside closes the dialog without going through RechargeCancelClickListener, so
        // onCancel is not reported in that case.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Shows the card that a recharge would use: its number, value, validity and, when given, the
     * balance after it; the two buttons carry the server's button names (first cancel, then
     * confirm) and the terms row opens the card's rules.
     */
    fun updateDialog(info: RechargeCardInfo, listener: RechargeDialogListener?) {
        cardNumberTv.text = info.cardNumber
        // stripTrailingZeros with toPlainString turns 100.00 into "100" without switching to
        // exponent form; a null amount leaves the text empty.
        parValueTv.text = info.denomination?.stripTrailingZeros()?.toPlainString()
        validityTv.text = info.effectiveText
        balanceLayout.visibility = if (info.balance == null) View.GONE else View.VISIBLE
        balanceTv.text = info.balance?.stripTrailingZeros()?.toPlainString()
        // The row is shown only when agreement is present, but its click opens the fixed rules
        // page from resources.
        termLayout.visibility = if (info.agreement == null) View.GONE else View.VISIBLE
        termLayout.setOnClickListener(RechargeCardRuleClickListener(this, info))
        val buttons = info.buttons.orEmpty()
        // With no buttons both stay hidden; with one, only cancel shows and carries
        // buttons[0].name; confirm needs at least two entries.
        cancelButton.visibility = if (buttons.isNotEmpty()) View.VISIBLE else View.GONE
        cancelButton.text = buttons.getOrNull(0)?.name
        cancelButton.setOnClickListener(RechargeCancelClickListener(this, listener))
        confirmButton.visibility = if (buttons.size > 1) View.VISIBLE else View.GONE
        confirmButton.text = buttons.getOrNull(1)?.name
        confirmButton.setOnClickListener(RechargeConfirmClickListener(this, listener))
        // Skips show while the activity is finishing, because showing a dialog on a closing
        // activity can fail for want of a valid window.
        if (!activity.isFinishing) {
            show()
        }
    }

    interface RechargeDialogListener {
        fun onConfirm()
        fun onCancel()
    }
}
