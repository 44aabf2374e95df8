/*
 * Shows a centred, see-through dialog that reports whether a wallet recharge succeeded or failed.
 * On success the title is styled with spans and the amount is highlighted. The init block inflates
 * the layout, hooks up the confirm button and sizes the window. Callers then call showResult to
 * fill the views and store the listener, and call show afterwards. show does nothing while the
 * owning activity is finishing. A confirm click sends a tracking event built from the listener's
 * popup name and then closes the dialog.
 */
package pay.recharge.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import app.api.AppConfig
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.pay.R
import com.elrotia.pay.view.PaymentActivity

class RechargeResultDialog(context: Context, @StyleRes themeResId: Int = R.style.fullDialog): Dialog(context, themeResId), View.OnClickListener {


    private lateinit var titleIcon: ImageView
    private lateinit var titleText: TextView
    private lateinit var messageText: TextView
    private lateinit var confirmButton: TextView

    /**
     * Set by showResult. onClick casts it to PaymentActivity.ResultDialogCallback, so listeners
     * passed in are expected to be of that type.
     */
    private var listener: Listener? = null

    interface Listener

    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.pay_dialoge_recharge_result,null)
        setContentView(view)
        titleIcon = view.findViewById(R.id.iv_title)
        titleText = view.findViewById(R.id.tv_title)
        messageText = view.findViewById(R.id.tv_message)
        confirmButton = view.findViewById(R.id.tv_confirm)

        confirmButton.setOnClickListener(this)
        setCanceledOnTouchOutside(true)

        val layoutParams = window?.attributes
        // Leaves a 40dp margin on each side of the screen width. The height follows the content.
        layoutParams?.width = AppConfig.screenWidth - (BannerUtils.dp2px(40.0f) * 2).toInt()
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.setAttributes(layoutParams)
        window?.setGravity(Gravity.CENTER)
        // The translucent bars and the transparent background below remove the default dialog
        // frame, so only the inflated layout is drawn.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }

    fun showResult(isSuccess : Boolean,   amount: String?, listener: Listener) {

        // This local builder shadows the titleText field; the field is only written at the end
        // through this.titleText.
        var titleText: SpannableStringBuilder

        if (isSuccess) {
            // A null or empty amount picks the string without an amount; otherwise the amount is
            // formatted into the success string.
            val text = if (amount.isNullOrEmpty())  context.getString(R.string.pay_wallet_recharge_success_no_amount) else context.getString(R.string.pay_wallet_recharge_success, amount)
            titleText = SpannableStringBuilder(text)
            // The size span uses dip units because its second argument is true. The size, bold and
            // gray spans cover the whole title.
            titleText.setSpan(AbsoluteSizeSpan(20, true), 0, titleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, com.elrotia.library.R.color.lib_gray_222)), 0, titleText.length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (amount != null && !TextUtils.isEmpty(amount)) {
                // Finds the first occurrence of the amount in the formatted title. For example, in
                // a title "Paid 50" with amount "50", index is 5 and end is 7; that range then
                // gets the FontUtil bold face and red colour.
                val index = titleText.indexOf(amount, 0, false)
                val end = amount.length + index
                val t: Typeface? = FontUtil.getSpeedeeBold(context)
                titleText.setSpan(CustomTypefaceSpan(titleText.toString(), t), index, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, com.elrotia.library.R.color.lib_red_DB0007)), index, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            // The failure title is a plain string with no spans.
            titleText = SpannableStringBuilder(context.getString(R.string.pay_wallet_recharge_fail))
        }

        val iconDrawable = if (isSuccess) R.drawable.pay_recharge_dialog_success else R.drawable.pay_recharge_dialog_fail
        val message = if (isSuccess) View.GONE else View.VISIBLE

        messageText.visibility = message
        this.listener = listener

        // On failure the amount argument carries the text shown in messageText; on success
        // messageText is hidden.
        if (!isSuccess) {
            messageText.text = amount
        }

        this.titleText.text = titleText

        this.titleIcon.setImageResource(iconDrawable)

    }

    /**
     * Showing a dialog for an activity that is finishing can fail with a bad window token, so show
     * returns early then. If no activity is found, the dialog is shown anyway.
     */
    override fun show() {
        var context = context
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (activity.isFinishing) {
                return
            }
        }
        super.show()
    }

    override fun onClick(v: View?) {

        // With no listener no tracking event is sent, but the dialog is still dismissed.
        listener?.let {
            val popupName =  (it as PaymentActivity.ResultDialogCallback).popupName
            val params = hashMapOf<String, String?>(
                "belong_page" to "\u6536\u94f6\u53f0\u9875",
                "popup_type" to "\u63d0\u793a\u5f39\u7a97")
            params["popup_name"] = popupName
            params["button_name"] = "\u597d\u7684"
            AppTrackUtil.track("popupClick", params)
        }

        dismiss()
    }
}
