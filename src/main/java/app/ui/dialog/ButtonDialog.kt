/*
 * Shows a full-screen message dialog with an optional title, icon, underlined link and up to two
 * buttons, and reports how it was closed. The public show* helpers call bindContentSimple, which
 * calls bindContent. bindContent fills the views, hides any part whose text is empty, and stores
 * the texts and listeners that onClick and uploadEvent read later. A button tap clears
 * reportOnDismiss before calling dismiss, so the event carries the button label instead of "_";
 * any other dismissal reports "_". Content must be bound before the dialog is shown, because the
 * buttons get their click handler only in bindContent.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.router.UrlRouter

import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Both constructor arguments go straight to Dialog; themeResId defaults to the library's alert
 * style.
 */
class ButtonDialog(
    context: Context, themeResId: Int = R.style.custom_alert_dialog
) : Dialog(context, themeResId), View.OnClickListener {
    /**
     * These hold the last bound title and message; uploadEvent reports the message, or the title
     * when the message is empty.
     */
    private var title = ""
    private var message = ""
    /**
     * These hold the last bound button labels; onClick sends the tapped one as the event action.
     */
    private var confirmText = ""
    private var cancelText = ""
    /**
     * Set on each bind; it only decides whether a tap on a view with the rl_view id closes the
     * dialog.
     */
    private var cancelable = true
    private var tvTitle: TextView
    private var tvMessage: TextView
    private var tvCancel: TextView
    private var tvConfirm: TextView
    private var ivIcon: ImageView
    private var tvLink: TextView
    /**
     * A button tap clears this just before dismiss, so dismiss skips its generic "_" event and
     * onClick reports the button label instead.
     */
    private var reportOnDismiss = true
    private var confirmListener: ButtonClickListener? = null
    private var cancelListener: ButtonClickListener? = null

    init {
        // The layout is inflated without a parent, and its views are looked up once here and
        // reused by every bind.
        val rootView =
            LayoutInflater.from(context.applicationContext).inflate(R.layout.user_dialog_message, null)
        super.setContentView(rootView)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvMessage = rootView.findViewById(R.id.tv_message)
        tvCancel = rootView.findViewById(R.id.tv_cancel)
        tvConfirm = rootView.findViewById(R.id.tv_confirm)
        ivIcon = rootView.findViewById(R.id.iv_dialog_icon)
        tvLink = rootView.findViewById(R.id.tv_link)
        // cl_dialog_bg matches none of the ids onClick checks, so a tap on it closes nothing and
        // is only tracked.
        rootView.setOnClickListener(this)
        rootView.findViewById<View>(R.id.cl_dialog_bg).setOnClickListener(this)

        // Stretches the window over the whole screen, with a translucent status bar, a translucent
        // navigation bar and a transparent status bar colour.
        window?.let {
            val lp = it.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
            it.setWindowAnimations(R.style.custom_dialog_anim_style)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.setStatusBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * dialog对外使用接口，无图标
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
        cancelListener: ButtonClickListener?,
        confirmListener: ButtonClickListener?,
        cancelable: Boolean = false
    ) {
        // Passes -1 as the icon so bindContent hides it. Nothing is shown here; the caller still
        // has to call show or showIfActive.
        bindContentSimple(
            title = title,
            message = message,
            spannableMsg = null,
            cancelText = cancelStr,
            confirmText = confirmStr,
            iconRes = -1,
            iconBottomOffset = 0,
            onCancel = cancelListener,
            onConfirm = confirmListener,
            cancelable = cancelable
        )
    }

    /**
     * dialog对外使用接口，有图标
     * @param title 标题
     * @param message 内容
     * @param cancelStr 取消文本
     * @param confirmStr 确认文本
     * @param drawableId 图标id
     * @param cancelListener 取消按钮点击事件
     * @param confirmListener 确认按钮点击事件
     */
    fun showMessageWithIcon(
        title: String?,
        message: String?,
        cancelStr: String?,
        confirmStr: String?,
        drawableId: Int?,
        bottomMargin: Int? = 0,
        cancelListener: ButtonClickListener?,
        confirmListener: ButtonClickListener?,
        cancelable: Boolean = false
    ) {
        // A null or non-positive drawableId hides the icon. bottomMargin adds to how far the
        // icon's negative bottom margin pushes it down, as worked out in bindContent.
        bindContentSimple(
            title = title,
            message = message,
            spannableMsg = null,
            cancelText = cancelStr,
            confirmText = confirmStr,
            iconRes = drawableId,
            iconBottomOffset = bottomMargin,
            onCancel = cancelListener,
            onConfirm = confirmListener,
            cancelable = cancelable
        )
    }

    /**
     * dialog对外使用接口，添加链接弹窗
     * @param title 标题
     * @param message 内容
     * @param cancelStr 取消文本
     * @param confirmStr 确认文本
     * @param linkStr 链接文本
     * @param linkUrl 链接
     * @param cancelListener 取消按钮点击事件
     * @param confirmListener 确认按钮点击事件
     */
    fun showMessageWithLink(
        title: String?,
        message: String?,
        cancelStr: String?,
        confirmStr: String?,
        linkStr: String?,
        linkUrl: String?,
        cancelListener: ButtonClickListener?,
        confirmListener: ButtonClickListener?,
        cancelable: Boolean = false
    ) {
        // Calls bindContent directly because bindContentSimple always passes empty link fields.
        // The link appears only when both linkStr and linkUrl are non-empty.
        bindContent(
            title = title,
            message = message,
            spannableMsg = null,
            cancelBtn = cancelStr,
            confirmBtn = confirmStr,
            iconRes = -1,
            iconBottomOffset = 0,
            linkText = linkStr,
            linkUrl = linkUrl,
            onCancel = cancelListener,
            onConfirm = confirmListener,
            cancelable = cancelable,
            confirmTextColor = null,
            confirmBackground = null,
            confirmBold = true
        )
    }

    /**
     * Every dismissal passes through here, including those started by the buttons; "_" marks a
     * close that did not come from a button.
     */
    override fun dismiss() {
        if (reportOnDismiss) {
            uploadEvent("_")
        }
        super.dismiss()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The order of steps matters. The flag is cleared first so dismiss does not send "_", then
        // the label is reported, and the caller's listener runs last, after the dialog has started
        // closing.
        if (v?.id == R.id.tv_cancel) {
            reportOnDismiss = false
            dismiss()
            // 点击上报
            uploadEvent(cancelText)
            cancelListener?.onButtonClick()
        } else if (v?.id == R.id.tv_confirm) {
            reportOnDismiss = false
            dismiss()
            // 点击上报
            uploadEvent(confirmText)
            confirmListener?.onButtonClick()
        } else if (v?.id == R.id.rl_view) {
            // The close here goes through dismiss with reportOnDismiss still set, so it reports
            // "_".
            if (cancelable) {
                dismiss()
            }
        }
        // Tracking runs for every click, including clicks that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * dialog 可绑定底部标志
     */
    fun bindContentSimple(
        title: String?,
        message: String?,
        spannableMsg: SpannableStringBuilder?,
        cancelText: String?,
        confirmText: String?,
        iconRes: Int?,
        iconBottomOffset: Int? = 0,
        onCancel: ButtonClickListener?,
        onConfirm: ButtonClickListener?,
        cancelable: Boolean = false,
        confirmTextColor: Int? = null,
        confirmBackground: Drawable? = null,
        confirmBold: Boolean = true
    ) {
        // Always passes null link fields, so a link left from an earlier showMessageWithLink bind
        // is hidden again.
        bindContent(
            title = title,
            message = message,
            spannableMsg = spannableMsg,
            cancelBtn = cancelText,
            confirmBtn = confirmText,
            iconRes = iconRes,
            iconBottomOffset = iconBottomOffset,
            linkText = null,
            linkUrl = null,
            onCancel = onCancel,
            onConfirm = onConfirm,
            cancelable = cancelable,
            confirmTextColor = confirmTextColor,
            confirmBackground = confirmBackground,
            confirmBold = confirmBold
        )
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
        iconBottomOffset: Int?,
        linkText: String?,
        linkUrl: String?,
        onCancel: ButtonClickListener?,
        onConfirm: ButtonClickListener?,
        cancelable: Boolean,
        confirmTextColor: Int?,
        confirmBackground: Drawable?,
        confirmBold: Boolean
    ) {
        //标题内容绑定
        if (TextUtils.isEmpty(title)) {
            // An empty title only hides the view; the stored title keeps its previous value, which
            // uploadEvent may still read.
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
            this.title = tvTitle.text?.toString() ?: ""
        }

        //信息内容绑定
        if (spannableMsg == null && TextUtils.isEmpty(message)) {
            tvMessage.visibility = View.GONE
        } else {
            tvMessage.visibility = View.VISIBLE
            // A non-null spannableMsg takes priority over message, and the stored message is its
            // plain-text form.
            tvMessage.text = spannableMsg ?: message
            this.message = tvMessage.text?.toString() ?: ""
        }

        //图标内容绑定
        if (iconRes != null && iconRes > 0){
            // The icon is sized to its drawable, and its bottom margin is set to minus half its
            // height minus the offset. Example: an 80px-tall icon with offset 10 gets a bottom
            // margin of -(40 + 10) = -50. If dip2px(20) returns 60, the text view below then gets
            // a top margin of 60 - (-50) = 110.
            val iconDrawable = ContextCompat.getDrawable(context, iconRes)
            val layoutParams = ivIcon.layoutParams as RelativeLayout.LayoutParams

            if (null != iconDrawable){
                layoutParams.width = iconDrawable.intrinsicWidth
                layoutParams.height = iconDrawable.intrinsicHeight
                layoutParams.bottomMargin = -(iconDrawable.intrinsicHeight / 2 + (iconBottomOffset ?: 0))
                ivIcon.setImageDrawable(iconDrawable)
                ivIcon.visibility = View.VISIBLE
                val layoutParams1: ConstraintLayout.LayoutParams
                // The spacing goes on the title when it is visible; otherwise it goes on the
                // message view, even if that view is hidden.
                if (tvTitle.visibility == View.VISIBLE) {
                    layoutParams1 = tvTitle.layoutParams as ConstraintLayout.LayoutParams
                } else {
                    layoutParams1 = tvMessage.layoutParams as ConstraintLayout.LayoutParams
                }
                layoutParams1.topMargin = ExtendUtil.dip2px(context, 20f) - layoutParams.bottomMargin

            }else{
                // An id that resolves to no drawable hides the icon instead of failing.
                ivIcon.visibility = View.GONE
            }
        } else {
            ivIcon.visibility = View.GONE
        }

        //取消按钮内容绑定
        if (TextUtils.isEmpty(cancelBtn)) {
            tvCancel.visibility = View.GONE
        } else {
            tvCancel.visibility = View.VISIBLE
            tvCancel.text = cancelBtn
            // cancelText here is the field, read back from the view; an empty label hides the
            // button and leaves the old stored value in place.
            cancelText = tvCancel.text?.toString() ?: ""
        }

        //确认按钮内容绑定
        if (TextUtils.isEmpty(confirmBtn)) {
            tvConfirm.visibility = View.GONE
        } else {
            tvConfirm.visibility = View.VISIBLE
            tvConfirm.text = confirmBtn
            confirmText = tvConfirm.text?.toString() ?: ""
            // Bold is left to the layout, and only confirmBold = false swaps in the FontUtil
            // typeface. Colour and background change only when they are given, so values from an
            // earlier bind stay otherwise.
            if (!confirmBold){
                tvConfirm.typeface = FontUtil.getSpeedee(context)
            }
            confirmTextColor?.let {
                tvConfirm.setTextColor(it)
            }
            confirmBackground?.let {
                tvConfirm.background = it
            }
        }

        //link 设置
        if (!TextUtils.isEmpty(linkText) && !TextUtils.isEmpty(linkUrl)) {
            tvLink.visibility = View.VISIBLE
            tvLink.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tvLink.text = linkText
            tvLink.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // A second tap inside the fast-double-click window is ignored but still
                    // tracked, so the link opens only once.
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    // linkUrl is captured from this bind; a later bind that has a link installs a
                    // new listener.
                    UrlRouter.openWebUrl(context, linkUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        } else {
            tvLink.visibility = View.GONE
        }

        //回调接口绑定
        cancelListener = onCancel
        // Listeners are replaced on each bind, and a null value clears them, so onClick then skips
        // the callback.
        confirmListener = onConfirm

        //点击事件绑定
        tvCancel.setOnClickListener(this)
        // Button handlers are attached here and not in init, so the buttons do nothing until the
        // dialog is bound.
        tvConfirm.setOnClickListener(this)
        this.cancelable = cancelable
    }

    /**
     * 上报
     */
    private fun uploadEvent(action: String) {
        // Sends the message, or the title when the message is empty, together with the action: "_"
        // for a non-button close, or the tapped button's label.
        EventUtil.dialogEventUpload(
            this.context,
            if (TextUtils.isEmpty(message)) title else message,
            action
        )
    }

    /**
     * Checks only isFinishing before showing; it does not check isDestroyed.
     */
    fun showIfActive(activity: Activity) {
        if (!activity.isFinishing) {
            super.show()
        }
    }

    /**
     * The buttons call this with no arguments, after the dialog has been dismissed.
     */
    interface ButtonClickListener {
        fun onButtonClick()
    }
}
