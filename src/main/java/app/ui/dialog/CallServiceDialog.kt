/*
 * Full-width dialog at the bottom of the screen that offers a phone number as its confirm button,
 * plus a cancel button. Clicks go to three small listener classes that read the public listener
 * field at tap time, so it can be set any time before a click. Confirm and cancel notify the
 * listener and then dismiss, while a tap on the surrounding content only dismisses.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.library.R
import kotlin.jvm.JvmOverloads

/**
 * 自定义dialog_拨打电话
 *
 */
class CallServiceDialog @JvmOverloads constructor(context: Context) : Dialog(context) {

    private var confirmView: TextView? = null
    private var cancelView: TextView? = null
    var listener: CallServiceListener? = null

    init {
        val content = LayoutInflater.from(this.context).inflate(R.layout.lib_dialog_call_service, null)
        setContentView(content)

        content.setOnClickListener(CallServiceDismissListener(this))
        // Setting even a null listener makes the card clickable, so taps inside it are consumed
        // and don't reach the dismissing root.
        content.findViewById<View>(R.id.rl_dialog).setOnClickListener(null)

        val titleView = content.findViewById<TextView>(R.id.tv_title)
        confirmView = content.findViewById(R.id.tv_confirm)
        confirmView?.setOnClickListener(CallServiceConfirmListener(this))
        cancelView = content.findViewById(R.id.tv_cancel)
        cancelView?.setOnClickListener(CallServiceCancelListener(this))
        val cancelText =context.getString(R.string.cancel)
        // Must match the string that CallServiceConfirmListener passes to onConfirm.
        confirmView?.text = "4000-123-456"
        cancelView?.text = cancelText

        val windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // WRAP_CONTENT height with BOTTOM gravity pins the dialog to the lower edge of the screen.
        windowParams?.gravity = Gravity.BOTTOM
        window?.attributes = windowParams

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.navigationBarColor = Color.WHITE
        window?.setWindowAnimations(-1)
    }

    interface CallServiceListener {
        fun onConfirm(phone: String?)
        fun onCancel()
    }

}
