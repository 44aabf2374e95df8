/*
 * Shows a centred, full-width message dialog with an optional title, icon and two buttons, and
 * reports how it was closed. showMessage, showMessageCancelable and showMessageWithNeutral call
 * bindContent. bindContent writes the views, stores the texts for reporting, and installs the
 * button and outside-tap listeners that onClick calls. A button tap suppresses the generic "_"
 * dismiss event and reports the button label instead. show will not display the dialog over a
 * finishing or destroyed activity; it shows a long toast instead when the wrapped base context is
 * such an activity or is not an activity at all.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.utils.DialogUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.custom_message_alert_dialog
) : Dialog(context, themeResId), View.OnClickListener {

    private var title = ""
    private var message = ""
    private var confirmText = ""
    private var cancelText = ""
    private var cancelable = true
    /**
     * Views are nullable, and every access goes through ?., so a missing view only skips its own
     * part.
     */
    private var tvTitle: TextView? = null
    private var tvMessage: TextView? = null
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var ivIcon: ImageView? = null
    /**
     * A button tap clears this before dismiss, so that close is reported with the button label and
     * not "_".
     */
    private var reportOnDismiss = true
    private var confirmListener: DialogButtonListener? = null
    private var cancelListener: DialogButtonListener? = null
    /**
     * Called only after a tap on rl_view closes the dialog, which requires cancelable to be true.
     */
    private var outsideClickListener: DialogButtonListener? = null

    init {
        // This must run before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.lib_custom_message_dialog, null)
        super.setContentView(rootView)
        // These lookups go through the dialog and work only because the content view was set just
        // above. The rl_dialog_bg branch in onClick is empty, so a tap on it does nothing beyond
        // tracking.
        findViewById<RelativeLayout>(R.id.rl_view).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_dialog_bg).setOnClickListener(this)

        tvTitle = rootView.findViewById(R.id.tv_title)
        tvMessage = rootView.findViewById(R.id.tv_message)
        tvCancel = rootView.findViewById(R.id.tv_cancel)
        tvConfirm = rootView.findViewById(R.id.tv_confirm)
        ivIcon = rootView.findViewById(R.id.iv_dialog_icon)

        // Makes the window full width with its height wrapping the content, centres it, and gives
        // it a transparent background so only the layout's own drawing shows.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        window?.setWindowAnimations(R.style.custom_dialog_anim_style)

        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }


    /**
     * dialog对外使用接口
     * @param title 标题
     * @param message 内容
     * @param cancelStr 取消文本
     * @param confirmStr 确认文本
     * @param cancelListener 取消按钮点击事件
     * @param confirmListener 确认按钮点击事件
     */
    fun showMessage(
        title: String?,
        message: String?,
        cancelStr: String?,
        confirmStr: String?,
        cancelListener: DialogButtonListener?,
        confirmListener: DialogButtonListener?
    ) {
        showMessageCancelable(
            title,
            message,
            cancelStr,
            confirmStr,
            cancelListener,
            confirmListener,
            false
        )
    }

    /**
     * dialog对外使用接口
     * @param title 标题
     * @param message 内容
     * @param cancelStr 取消文本
     * @param confirmStr 确认文本
     * @param cancelListener 取消按钮点击事件
     * @param confirmListener 确认按钮点击事件
     */
    fun showMessageCancelable(
        title: String?,
        message: String?,
        cancelStr: String?,
        confirmStr: String?,
        cancelListener: DialogButtonListener?,
        confirmListener: DialogButtonListener?,
        cancelable: Boolean
    ) {
        bindContent(
            title = title,
            message = message,
            spannableMsg = null,
            cancelBtn = cancelStr,
            confirmBtn = confirmStr,
            iconRes = -1,
            onCancel = cancelListener,
            onConfirm = confirmListener,
            onOutsideClick = null,
            cancelable = cancelable,
        )
    }

    /**
     * 显示弹窗，附带点击外部区域的回调
     */
    fun showMessageWithNeutral(
        title: String?,
        message: String?,
        cancelStr: String?,
        confirmStr: String?,
        cancelListener: DialogButtonListener?,
        confirmListener: DialogButtonListener?,
        neutralListener: DialogButtonListener?
    ) {
        bindContent(
            title = title,
            message = message,
            spannableMsg = null,
            cancelBtn = cancelStr,
            confirmBtn = confirmStr,
            iconRes = -1,
            onCancel = cancelListener,
            onConfirm = confirmListener,
            onOutsideClick = neutralListener,
            cancelable = false,
        )
    }

    override fun dismiss() {
        if (reportOnDismiss) {
            uploadEvent("_")
        }
        super.dismiss()
    }

    override fun show() {
        // A themed Dialog usually wraps the given context in a ContextThemeWrapper, so the
        // activity is normally reached through baseContext in the second branch.
        val activityContext = context
        if (activityContext is Activity) {
            if (!activityContext.isFinishing && !activityContext.isDestroyed) {
                super.show()
            }
        } else if (activityContext is ContextThemeWrapper) {
            val context = activityContext.baseContext
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    super.show()
                } else {
                    // Instead of showing over a finishing or destroyed activity, the text (the
                    // message, or the title when the message is empty) is shown as a long toast,
                    // and the dialog stays hidden.
                    DialogUtil.showLongPromptToast(
                        activityContext,
                        if (TextUtils.isEmpty(message)) title else message
                    )
                }
            } else {
                // A wrapped base context that is not an activity also gets the toast instead of
                // the dialog.
                DialogUtil.showLongPromptToast(
                    activityContext,
                    if (TextUtils.isEmpty(message)) title else message
                )
            }
        } else {
            // Any other context type shows the dialog without checks.
            super.show()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Same order for both buttons: clear the flag, dismiss, report the label, then call the
        // listener with the tapped view.
        if (v?.id == R.id.tv_cancel) {
            reportOnDismiss = false
            dismiss()
            // 点击上报
            uploadEvent(cancelText)
            cancelListener?.onButtonClick(v)
        } else if (v?.id == R.id.tv_confirm) {
            reportOnDismiss = false
            dismiss()
            // 点击上报
            uploadEvent(confirmText)
            confirmListener?.onButtonClick(v)
        } else if (v?.id == R.id.rl_dialog_bg)  {

        } else if (v?.id == R.id.rl_view) {
            // A tap on rl_view closes the dialog only when cancelable is true and then notifies
            // outsideClickListener; the close itself reports "_".
            if (cancelable) {
                dismiss()
                outsideClickListener?.onButtonClick(v)
            }
        }
        // Tracking runs for every click, whichever branch it took.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * dialog数据绑定
     */
    fun bindContent(
        title: String?,
        message: String?,
        spannableMsg: SpannableStringBuilder?,
        cancelBtn: String?,
        confirmBtn: String?,
        iconRes: Int?,
        onCancel: DialogButtonListener?,
        onConfirm: DialogButtonListener?,
        onOutsideClick: DialogButtonListener?,
        cancelable: Boolean,
        confirmTextColor: Int? = null,
        confirmBackground: Drawable? = null,
        confirmBold: Boolean = true
    ) {
        //标题内容绑定
        tvTitle?.text = title ?: ""
        tvTitle?.visibility = if(TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        // Unlike the message, the stored title is overwritten even when it is empty, so reporting
        // never falls back to a title from an earlier bind.
        this.title = title ?: ""

        //信息内容绑定
        if (spannableMsg != null) {
            // A spannable message gets LinkMovementMethod so its clickable spans respond to taps,
            // and a transparent highlight so a tapped span shows no coloured box.
            tvMessage?.visibility = View.VISIBLE
            tvMessage?.text = spannableMsg
            tvMessage?.highlightColor = Color.TRANSPARENT
            tvMessage?.movementMethod = LinkMovementMethod.getInstance()
            this.message = spannableMsg.toString()
        } else {
            tvMessage?.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
            tvMessage?.text = message ?: ""
            this.message = message ?: ""
        }

        //取消按钮内容绑定
        tvCancel?.text = cancelBtn ?: ""
        tvCancel?.visibility = if(TextUtils.isEmpty(cancelBtn)) View.GONE else View.VISIBLE
        // The label is read back from the view, so a null or empty button text stores "" and a tap
        // would report an empty action.
        cancelText = tvCancel?.text?.toString() ?: ""

        //确认按钮内容绑定
        tvConfirm?.text = confirmBtn ?: ""
        tvConfirm?.visibility = if(TextUtils.isEmpty(confirmBtn)) View.GONE else View.VISIBLE
        // confirmBold chooses between the platform's bold and regular default typefaces on every
        // bind.
        tvConfirm?.typeface = if(confirmBold)Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        confirmText = tvConfirm?.text?.toString() ?: ""

        //图标内容绑定
        if (iconRes != null && iconRes > 0) {
            ivIcon?.visibility = View.VISIBLE
            ivIcon?.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            // With an icon, an empty title becomes INVISIBLE instead of GONE, so it keeps its
            // space in the layout; this overrides the visibility set above.
            tvTitle?.visibility =
                if (TextUtils.isEmpty(title)) View.INVISIBLE else View.VISIBLE
        } else {
            ivIcon?.visibility = View.GONE
        }

        //回调接口绑定
        cancelListener = onCancel
        confirmListener = onConfirm
        this.outsideClickListener = onOutsideClick

        //点击事件绑定
        tvCancel?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
        this.cancelable = cancelable
        // setCanceledOnTouchOutside covers touches outside the window, while onClick checks
        // cancelable for taps on rl_view; both follow the same flag.
        setCanceledOnTouchOutside(cancelable)
        // Colour and background are applied only when they are given, so values from an earlier
        // bind stay otherwise.
        confirmTextColor?.let {
            tvConfirm?.setTextColor(it)
        }
        confirmBackground?.let {
            tvConfirm?.background = it
        }
    }

    /**
     * 上报
     */
    private fun uploadEvent(action: String) {
        // Sends the message, or the title when the message is empty, together with "_" or the
        // tapped button's label.
        EventUtil.dialogEventUpload(
            this.context,
            if (TextUtils.isEmpty(message)) title else message,
            action
        )
    }

    /**
     * As a fun interface, it lets Kotlin callers pass a lambda that receives the tapped view.
     */
    fun interface DialogButtonListener {
        fun onButtonClick(view: View)
    }
}
