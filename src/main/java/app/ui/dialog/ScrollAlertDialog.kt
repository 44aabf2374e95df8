/*
 * Shows a full-screen alert with a title, content text and one confirm button, and reports each
 * close as a dialog event. setTexts fills both views and records their texts for the report. The
 * confirm listener clears autoDismiss before dismissing, so confirmText is reported instead of
 * "_"; any other dismiss reports "_".
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil

class ScrollAlertDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.custom_alert_dialog
) : Dialog(context, themeResId) {

    val titleView: TextView
    val contentView: TextView
    var confirmText = ""
    var titleText = ""
    var contentText = ""
    /**
     * While true, dismiss reports "_"; the confirm button sets it false.
     */
    var autoDismiss = true

    init {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.lib_layout_dialog_scroll_view, null)
        setContentView(layoutView)
        titleView = layoutView.findViewById(R.id.tv_title)
        contentView = layoutView.findViewById(R.id.tv_content)
        val confirmView = layoutView.findViewById<View>(R.id.tv_confirm)
        confirmView.setOnClickListener(ScrollDialogConfirmListener(this))
        // Reported on confirm, always the ok string resource and not read from the button view.
        this.confirmText = context.getString(R.string.ok)
        val window: Window? = this.window
        if (null != window) {
            val params: WindowManager.LayoutParams? = window.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            // Only the status bar is made translucent here, drawn behind with a transparent color.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Null texts are recorded as "" for the event report.
     */
    fun setTexts(title: String?, content: String?) {
        titleView.text = title
        contentView.text = content
        titleText = title ?: ""
        contentText = content ?: ""
    }

    override fun dismiss() {
        if (autoDismiss) {
            uploadDialogEvent("_")
        }
        super.dismiss()
    }

    /**
     * Unlike a destroyed-activity check, this skips showing only when the activity is finishing.
     * It shows when no activity is found.
     */
    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (!activity.isFinishing) {
                super.show()
            }
        } else {
            super.show()
        }
    }

    fun uploadDialogEvent(clickContent: String) {
        EventUtil.dialogEventUpload(
            context,
            if (TextUtils.isEmpty(contentText)) titleText else contentText,
            clickContent
        )
    }
}
