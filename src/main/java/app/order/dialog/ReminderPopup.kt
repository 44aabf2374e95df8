/*
 * Non-focusable popup that shows a reminder tip, with the remaining seconds highlighted, and an
 * add button wired to the given listener. prepareShow resets the count to ten and redraws the tip.
 * The public countDownTimer field holds a timer that PopupDismissListener cancels and clears when
 * the popup is dismissed. Outside touches close the popup.
 */
package app.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R

class ReminderPopup(@JvmField val context: Context?, message: String?,
                    private val clickListener: View.OnClickListener)
    : PopupWindow() {

    private var tipsView : TextView? = null
    private var addButton : TextView? = null
    @JvmField val countDownMillis: Long = 10 * 1000
    var secondsLeft = 10
    @JvmField var countDownTimer: CountDownTimer? = null

    /**
     * With a null context nothing is inflated, so the popup has no content view and updateTips
     * returns early.
     */
    init {
        context?.run {
            val rootView = LayoutInflater.from(this).inflate(R.layout.order_reminder_pop, null)
            addButton = rootView.findViewById(R.id.add_button)
            tipsView = rootView.findViewById(R.id.order_reminder_tips)

            contentView = rootView
            isFocusable = false
            isOutsideTouchable = true
            animationStyle = R.style.order_pop_sclide_anim
            update()
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.lib_transparent)))
            width = ExtendUtil.getScreenWidth(this) - ExtendUtil.dip2px(this, 30f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            addButton?.setOnClickListener(clickListener)
            setOnDismissListener(PopupDismissListener(this@ReminderPopup))
        }
    }

    /** Before each showing the countdown starts again from its full length. */
    fun prepareShow() {
        // 10 * 1000 ms divided by 1000 gives 10 seconds.
        secondsLeft = (countDownMillis / 1000).toInt()
        updateTips()
    }

    fun updateTips() {
        val spanText = context?.getString(R.string.order_add_reminder_tips, secondsLeft) ?: return
        val spannable = SpannableStringBuilder(spanText)
        // Coloring runs from the first occurrence of the number to the end of the tip. For
        // example, if the tip read "Closes in 7s", it would start at "7" and also cover the
        // trailing "s".
        val start = spannable.toString().indexOf(secondsLeft.toString())
        val end = spannable.length
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.lib_orange_FFBC0C)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsView?.text = spannable
    }
}
