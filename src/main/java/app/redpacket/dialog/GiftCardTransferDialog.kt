/*
 * Full-screen, non-cancellable dialog that asks the user to confirm a gift card. bindInfo shows
 * the spaced card number, the valid period, and a tag built from the remaining-days hint and the
 * fee; it shows no balance and has no check step. Confirm dismisses the dialog and then calls the
 * listener set through setOnConfirmListener. Cancel only dismisses.
 */
package app.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.view.GiftCardTagView
import app.coupon.util.CouponTextFormatter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 *描述：礼品卡领取转赠确认弹窗
 */
class GiftCardTransferDialog(context: Context, themeResId: Int = R.style.custom_alert_dialog) : Dialog(context, themeResId), View.OnClickListener {

    var cardNumberView: TextView
    var validPeriodView: TextView
    val tagView: GiftCardTagView
    var cancelButton: View
    var confirmButton: View

    var confirmListener: OnConfirmListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_gift_card_transfer, null)
        setContentView(view)
        cardNumberView = view.findViewById(R.id.card_number)
        validPeriodView = view.findViewById(R.id.card_valid_period)
        // Looked up through the dialog rather than the inflated view, which works because
        // setContentView has already run.
        tagView = findViewById(R.id.card_tag)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)

        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        window?.also {
            val layoutParams = it.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
            it.setWindowAnimations(R.style.custom_dialog_anim_style)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.statusBarColor = Color.TRANSPARENT
        }

        setCancelable(false)
    }

    override fun show() {
        // A finishing Activity stops the dialog from showing. If no Activity is found for the
        // context, it shows anyway.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && activity.isFinishing) {
            return
        } else {
            super.show()
        }
    }

    fun bindInfo(info: GiftCardInfo) {
        // Spaces are removed, then one is inserted before each character at a nonzero index
        // divisible by 4, so 12345678 becomes 1234 5678. A null number leaves the text empty.
        val cardNo = info.cardNo?.replace(" ", "")
        var cardNumberValue = ""
        var space = 0
        if (cardNo != null) {
            // 卡号每4位插入一个空格
            for (index in cardNo.indices) {
                val char = cardNo[index]
                space += if (space > 0 && space%4 == 0) {
                    cardNumberValue += " "
                    1
                } else {
                    1
                }
                cardNumberValue += char
            }
        }
        cardNumberView.text = cardNumberValue
        val validPeriod = context.getString(R.string.user_bind_card_valid_period, info.activeDate, info.effectiveDate)
        validPeriodView.text = validPeriod
        // Only the pair's first element reaches the tag, alongside the card fee.
        val balanceDaysHint = CouponTextFormatter.getBalanceDaysHint(context, info.activeDate, info.effectiveDate)
        tagView.bindTag(balanceDaysHint.first, info.fee)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                dismiss()
            }
            R.id.btn_confirm -> {
                // Because dismiss comes first, the listener runs with the dialog already closed.
                dismiss()
                confirmListener?.onConfirmBtnClick()
            }
        }
        // Every click, including unknown ids, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A null listener makes confirm a plain dismiss.
     */
    fun setOnConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    interface OnConfirmListener {
        fun onConfirmBtnClick()
    }
}
