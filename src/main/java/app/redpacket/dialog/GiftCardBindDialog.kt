/*
 * Shows a gift card before binding it. bindInfo fills in the spaced card number, the valid period,
 * the tag and the styled balance, and stores the confirm callback. The window is full-screen and
 * not cancellable, so the user leaves through cancel or confirm. Confirm proceeds only when the
 * check button is selected. Otherwise a hint popup appears and a background coroutine hides it
 * three seconds later, unless hideHint hides it first.
 */
package app.redpacket.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R
import com.elrotia.user.view.GiftCardTagView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.coupon.util.CouponTextFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *描述：礼品卡绑定确认弹窗
 */
class GiftCardBindDialog(context: Context, themeResId: Int = R.style.custom_alert_dialog) : Dialog(context, themeResId), View.OnClickListener {

    var cardNumberView: TextView
    var validPeriodView: TextView
    val tagView: GiftCardTagView
    var balanceView: TextView
    var cancelButton: View
    var confirmButton: View
    var checkButton: View
    var hintPopup: View

    /**
     * Holds the delayed-hide coroutine for the hint popup. It is null before any hint and after
     * hideHint's clean-up finishes.
     */
    var hintJob: Job? = null

    var confirmListener: OnConfirmListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_gift_card_bind, null)
        setContentView(view)
        cardNumberView = view.findViewById(R.id.card_number)
        validPeriodView = view.findViewById(R.id.card_valid_period)
        tagView = view.findViewById(R.id.card_tag)
        balanceView = view.findViewById(R.id.card_balance)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)
        checkButton = view.findViewById(R.id.btn_check)
        hintPopup = view.findViewById(R.id.hint_popup)

        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        checkButton.setOnClickListener(this)
        hintPopup.setOnClickListener(this)

        // Stretches the window to the whole screen and makes the system bars translucent, so the
        // layout draws behind them.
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

    /**
     * Shows the dialog unless the given activity is finishing, and skips the context lookup that
     * show performs.
     */
    fun showIfActive(activity: Activity) {
        if (!activity.isFinishing) {
            super.show()
        }
    }

    override fun show() {
        // If no Activity is found for the context, the dialog still shows; only a finishing
        // Activity blocks it.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && activity.isFinishing) {
            return
        } else {
            super.show()
        }
    }

    fun bindInfo(info: GiftCardInfo, listener: OnConfirmListener?) {
        // Existing spaces are stripped first so the grouping restarts cleanly. A null card number
        // leaves the view empty.
        val cardNo = info.cardNo?.replace(" ", "")
        var cardNumberValue = ""
        var space = 0
        if (cardNo != null) {
            // 卡号每4位插入一个空格
            for (index in cardNo.indices) {
                val char = cardNo[index]
                // space grows by one per character, so it equals the index. For example,
                // 1234567890 becomes 1234 5678 90.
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
        // Only the first element of the returned pair is used, and it goes to the tag together
        // with the fee.
        val balanceDaysHint = CouponTextFormatter.getBalanceDaysHint(context, info.activeDate, info.effectiveDate)
        tagView.bindTag(balanceDaysHint.first, info.fee)

        val formatBalance = StringUtil.getFormatPrice(info.balance)
        val prefixLen = 1
        val unit = context.getString(R.string.user_mcd_wallet_balance_num, formatBalance)
        val balanceSpan = SpannableString(unit)
        val resId = R.dimen.size_12
        // Sets the 12-size pixel text size and the Speedee typeface on the first character only,
        // covering indices 0 up to prefixLen 1.
        balanceSpan.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(resId)), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        balanceSpan.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(context)), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        balanceView.text = balanceSpan

        confirmListener = listener
    }

    /**
     * Does nothing unless the hint is visible. The popup is hidden at once, while a
     * Default-dispatcher coroutine waits for the pending job to end and then nulls hintJob. join
     * does not cancel the job, so its delayed hide still runs.
     */
    fun hideHint() {
        if (hintPopup.visibility == View.VISIBLE) {
            // 等待未完成的提示任务结束后清空
            CoroutineScope(Dispatchers.Default).launch {
                hintJob?.also {
                    it.join()
                }
                hintJob = null
            }
            hintPopup.visibility = View.GONE
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                dismiss()
            }
            R.id.btn_confirm -> {
               if (checkButton.isSelected) {
                   dismiss()
                   confirmListener?.onConfirmBtnClick()
               } else {
                   //弹窗提示
                   hintPopup.visibility = View.VISIBLE
                   // Each unchecked confirm tap starts a new three-second job and replaces hintJob
                   // without cancelling the old one. The hide switches to Main because views are
                   // touched there.
                   hintJob = CoroutineScope(Dispatchers.Default).launch {
                       delay(3 * 1000)
                       withContext(Dispatchers.Main) {
                           hintPopup.visibility = View.GONE
                       }
                   }
               }
            }
            R.id.btn_check -> {
                // Only a change to the selected state hides the hint; unchecking leaves it as it
                // is.
                checkButton.isSelected = !checkButton.isSelected
                if (checkButton.isSelected) {
                    hideHint()
                }
            }
            R.id.hint_popup -> {
                hideHint()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface OnConfirmListener {
        fun onConfirmBtnClick()
    }
}
