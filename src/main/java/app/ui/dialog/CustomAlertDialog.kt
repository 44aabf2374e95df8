/*
 * Shows a full-screen alert with an optional title, icon, custom content view and cancel and
 * confirm buttons, and uploads an analytics event for each way it closes. The dialog is inflated
 * once in init, and configure or configureAll then fills in text, visibility and listeners.
 * onClick handles the buttons, the backdrop and the panel. It clears autoDismiss before calling
 * dismiss, so the overridden dismiss skips its generic "_" report and the button's own label is
 * reported instead. show skips showing when the owning activity is finishing.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CustomAlertDialog @JvmOverloads constructor(context: Context) : Dialog(context, R.style.custom_alert_dialog), View.OnClickListener {

    var titleView: TextView? = null
    var messageContainer: FrameLayout? = null
    var cancelButton: TextView? = null
    var confirmButton: TextView? = null
    var iconView: ImageView? = null
    private var cancelListener: ButtonClickListener? = null
    private var confirmListener: ButtonClickListener? = null
    private var outsideClickListener: ButtonClickListener? = null
    /**
     * Only a value of true lets a tap on the backdrop close the dialog (see onClick).
     */
    private var cancelOnTouchOutside: Boolean? = true
    /**
     * This is never set back to true, so after any button click later dismiss calls report
     * nothing.
     */
    private var autoDismiss = true //为false时dismiss不再上报关闭事件

    /**
     * The title, cancelText and confirmText fields keep the label strings that reportEvent
     * uploads. They are never null.
     */
    private var title: String = "" //埋点
    private var cancelText: String = "" //埋点
    private var confirmText: String = "" //埋点

    init {
        val window: Window? = getWindow()
        val inflater = LayoutInflater.from(getContext().applicationContext)
        val contentView = inflater.inflate(R.layout.lib_custom_view_dialog, null)
        setContentView(contentView)
        // The outer backdrop and the inner panel both route to onClick, where the panel's empty
        // branch takes its taps so they do not count as outside taps.
        findViewById<RelativeLayout>(R.id.rl_view).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_dialog_bg).setOnClickListener(this)

        titleView = contentView.findViewById(R.id.tv_title)
        messageContainer = contentView.findViewById(R.id.layout_message)
        cancelButton = contentView.findViewById(R.id.tv_cancel)
        confirmButton = contentView.findViewById(R.id.tv_confirm)
        iconView = contentView.findViewById(R.id.iv_dialog_icon)

        // The window is made full screen so that the inflated layout, not the system, decides
        // where the panel sits and catches outside taps.
        val attributes = window?.attributes
        attributes?.width = MATCH_PARENT
        attributes?.height = MATCH_PARENT
        window?.attributes = attributes

        //设置dialog动画样式
        window?.setWindowAnimations(R.style.custom_dialog_anim_style)
        // The translucent bar flags and transparent bar colors let the layout draw under the
        // status and navigation bars.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setStatusBarColor(Color.TRANSPARENT)
        window?.setNavigationBarColor(Color.TRANSPARENT)
    }

    fun configure(
        title: String?,
        contentView: View?,
        cancelText: String?,
        confirmText: String?,
        cancelListener: ButtonClickListener?,
        confirmListener: ButtonClickListener?,
        cancelOnTouchOutside: Boolean
    ) {
        // Calls the full setup with no icon, no outside-tap listener, the default confirm color
        // and background, and a bold confirm label.
        configureAll(
            title,
            contentView,
            cancelText,
            confirmText,
            null,
            cancelListener,
            confirmListener,
            null,
            cancelOnTouchOutside,
            null,
            null,
            true
        )
    }

    fun configureAll(
        title: String?,
        contentView: View?,
        cancelText: String?,
        confirmText: String?,
        iconRes: Int?,
        cancelListener: ButtonClickListener?,
        confirmListener: ButtonClickListener?,
        outsideClickListener: ButtonClickListener?,
        cancelOnTouchOutside: Boolean,
        confirmTextColorRes: Int?,
        confirmBgDrawable: Drawable?,
        boldConfirm: Boolean
    ) {
        //设置标题
        titleView?.text = title ?: ""
        this.title = title ?: ""
        // A null or empty title hides the title row entirely.
        titleView?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        //设置内容
        if (contentView == null) {
            messageContainer?.visibility = View.GONE
        } else {
            messageContainer?.visibility = View.VISIBLE
            // The container is not cleared first, so each call with a view appends another child.
            messageContainer?.addView(contentView)
        }
        //设置按钮
        cancelButton?.text = cancelText ?: ""
        cancelButton?.visibility = if (TextUtils.isEmpty(cancelText)) View.GONE else View.VISIBLE
        // Read back from the button, so a null cancelText is stored as "".
        this.cancelText = cancelButton?.text?.toString()?:""

        confirmButton?.text = confirmText ?: ""
        confirmButton?.visibility = if (TextUtils.isEmpty(confirmText)) View.GONE else View.VISIBLE
        confirmButton?.typeface = if (boldConfirm) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        this.confirmText = confirmButton?.text?.toString()?:""
        //设置头部
        if (iconRes != null && iconRes > 0) {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageDrawable(ContextCompat.getDrawable(context, iconRes))

            // With an icon shown, an empty title becomes INVISIBLE rather than GONE, so it still
            // takes up space in the header.
            titleView?.visibility = if (TextUtils.isEmpty(title)) View.INVISIBLE else View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
        //设置监听
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        this.outsideClickListener = outsideClickListener
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        this.cancelOnTouchOutside = cancelOnTouchOutside
        // The value is kept in the field as well as passed to the Dialog, because onClick checks
        // it for backdrop taps.
        setCanceledOnTouchOutside(cancelOnTouchOutside)

        if (confirmTextColorRes != null) {
            confirmButton?.setTextColor(confirmTextColorRes)
        }

        if (confirmBgDrawable != null) {
            confirmButton?.background = confirmBgDrawable
        }
    }

    /**
     * 事件上报
     */
    private fun reportEvent(btnName: String) {
        // Untitled dialogs, such as ones holding only a custom view, are reported under a fixed
        // placeholder label.
        EventUtil.dialogEventUpload(context, if (TextUtils.isEmpty(title)) "自定义内容view" else title, btnName)
    }

    /**
     * Any close that is not a button click, such as back or a backdrop tap, is reported with the
     * button name "_".
     */
    override fun dismiss() {
        if (autoDismiss) {
            reportEvent("_")
        }
        super.dismiss()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                autoDismiss = false
                // Order: dismiss first, then report the button label, then run the caller's
                // listener.
                dismiss()
                reportEvent(cancelText)
                cancelListener?.onButtonClick(v!!)
            }
            R.id.tv_confirm -> {
                autoDismiss = false
                dismiss()
                reportEvent(confirmText)
                confirmListener?.onButtonClick(v!!)
            }
            // An empty branch that stops taps on the panel from closing the dialog.
            R.id.rl_dialog_bg -> {}
            R.id.rl_view -> {
                // A backdrop tap goes through dismiss with autoDismiss still true, so it reports
                // "_" before the outside listener runs.
                if(cancelOnTouchOutside == true) {
                    dismiss()
                    outsideClickListener?.onButtonClick(v!!)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun show() {
        // If no activity is found, the dialog still shows. If one is found and finishing, show is
        // skipped silently.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (!activity.isFinishing) {
                super.show()
            }
        } else {
            super.show()
        }
    }

    interface ButtonClickListener {
        fun onButtonClick(v: View)
    }
}
