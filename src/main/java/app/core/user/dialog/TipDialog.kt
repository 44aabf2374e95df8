/*
 * The views are found once in init, so each show call only rebinds the icon, the texts and the
 * listener, and setText hides any part whose text is null or empty. Both buttons dismiss the
 * dialog first and then notify. Any cancel, whether by an outside tap or by the back key, reaches
 * onTouchOutSide through the cancel listener.
 */
package app.core.user.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrotia.user.R

/**
 * The recharge card screen's result dialog: an icon (type 0 success, 1 failure), a title, an
 * optional message and up to two buttons. A tap outside closes it and is reported as such.
 */
class TipDialog(context: Context) : Dialog(context, R.style.custom_alert_dialog) {

    interface TipDialogListener {
        fun onConfirm()

        fun onTouchOutSide()

        fun onCancel()
    }

    private val iconView: ImageView
    private val titleView: TextView
    private val messageView: TextView
    private val cancelView: TextView
    private val confirmView: TextView
    private var listener: TipDialogListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_recharge_tip_dialog, null)
        setContentView(view)
        iconView = view.findViewById(R.id.iv_icon)
        titleView = view.findViewById(R.id.tv_title)
        messageView = view.findViewById(R.id.tv_message)
        cancelView = view.findViewById(R.id.tv_cancel)
        confirmView = view.findViewById(R.id.tv_confirm)
        cancelView.setOnClickListener {
            // Dismissing with a button does not count as a cancel, so onTouchOutSide is not called
            // for it.
            dismiss()
            listener?.onCancel()
        }
        confirmView.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        setCanceledOnTouchOutside(true)
        setOnCancelListener { listener?.onTouchOutSide() }
    }

    fun show(type: Int, title: String?, message: CharSequence?, cancel: String?, confirm: String?, listener: TipDialogListener?) {
        // The listener is replaced on every show, so callbacks go to the one given most recently.
        this.listener = listener
        // Any type other than 0 shows the failure icon, so 1 and 5 look the same.
        iconView.setImageResource(if (type == 0) R.drawable.lib_icon_response_success else R.drawable.lib_icon_response_fail)
        setText(titleView, title)
        setText(messageView, message)
        setText(cancelView, cancel)
        setText(confirmView, confirm)
        // Showing is skipped for a finishing activity; a context that is not an Activity passes
        // this check, and the dialog is shown.
        if ((context as? Activity)?.isFinishing != true) {
            show()
        }
    }

    private fun setText(view: TextView, text: CharSequence?) {
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = text
    }
}
