/*
 * Shows a pop-up built from an AlertDetail: an optional status image, a description and up to
 * three action buttons whose taps are turned into ActionListener callbacks. The constructor only
 * stores its arguments and styles the window. onCreate, which runs when the dialog is first shown,
 * inflates the layout, binds views and applies either the default bottom layout or a centered
 * white card. bindButton stores each DetailButton in its view's tag, and onClick reads that tag
 * back and dispatches on its code. Callers should call setActionListener before the user can tap,
 * since callbacks are skipped while no listener is set.
 */
package mall.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.api.AppConfig
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.AlertDetail
import com.elrotia.mall.model.DetailButton
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 底部弹窗
 */
class ErrorBottomDialog constructor(context: Context, alertDetail: AlertDetail?, isWhiteStyle: Boolean?) : Dialog(context), View.OnClickListener {
    /**
     * The constructor argument is kept as given, so the click handler's MallDetailActivity check
     * sees the caller's own object rather than whatever getContext() returns.
     */
    private var context: Context? = null

    private var alertDetail: AlertDetail? = null
    /**
     * Nullable, and every check compares it with true, so both null and false select the default
     * style.
     */
    private var isWhiteStyle: Boolean? = false

    /**
     * This and the other view fields stay null until onCreate runs, so the public getters return
     * null before the dialog is first shown.
     */
    var containerLayout: ConstraintLayout? = null
        private set
    var backgroundLayout: FrameLayout? = null
        private set
    private var iconView: McdImage? = null
    var descView: TextView? = null
        private set
    private var bottomLayout: LinearLayout? = null
    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var thirdButton: TextView? = null

    /**
     * Every callback is made through a safe call, so with no listener set, taps still dismiss
     * where their code says to but notify nobody.
     */
    private var actionListener: ActionListener? = null

    /**
     * 初始化通用的 Dialog 属性
     */
    init {
        this.context = context
        this.alertDetail = alertDetail
        this.isWhiteStyle = isWhiteStyle
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the layout's own shapes and corners show, and
        // dimAmount 0.2 lightly darkens the screen behind.
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT) // 背景透明和阴影
        window?.setWindowAnimations(R.style.mall_dialogWindowAnim)
        window?.setBackgroundDrawable(drawable)
        val params = window?.attributes
        params?.dimAmount = 0.2f
        window?.attributes = params
    }

    /**
     * The superclass handler cancels the dialog first, and the listener hears about it afterwards
     * through onClose.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        actionListener?.onClose()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only views given a tag by bindButton carry a DetailButton, so any other view falls
        // through to the tracking call and nothing else.
        val button = v?.tag as? DetailButton

        if (button != null) {
            when (button.code) {
                "VIEW" -> {
                    dismiss()
                    if (isWhiteStyle == true && context is MallDetailActivity) {
                        val activity = context as MallDetailActivity
                        // The label depends on mIsFirstSetData, and clearing the flag afterwards
                        // makes later taps report the "again" label.
                        AppTrackUtil.trackDialogClick("提示弹框", if (activity.mIsFirstSetData) "非O麦金提示开通会员" else "非O麦金再次提示开通会员", "O麦金特权商品详情页", "继续浏览", "", "", "开通omj会员")
                        activity.mIsFirstSetData = false
                    }
                }
                "VIEW_OTHER" -> {
                    dismiss()
                    actionListener?.onClose()
                }
                "LOCATION" -> actionListener?.onOpenLocation()
                "LOGIN" -> actionListener?.onLogin()
                "OPEN_OMJ" -> {
                    dismiss()
                    actionListener?.onImmediatelyOpen()
                }
                "CHOOSE_CITY" -> actionListener?.onSelectCity()
                "CRM_IDENTITY" -> actionListener?.onJumpUrl(button.url)
                else -> {
                }
            }
        }
        // Runs for every click, tagged or not, after the dispatch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_detail_error_bottom_dialog)
        // Width is screen width minus 30dp: on a 1080px screen at density 3 that is 1080 − 90 =
        // 990px, with height following the content.
        val params = ViewGroup.LayoutParams(AppConfig.screenWidth - ExtendUtil.dip2px(getContext(), 30f), ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowSize(params)
        setWindowGravity(Gravity.BOTTOM)
        // Taps outside never cancel, so the dialog closes only through its buttons or the back
        // key.
        setOutsideTouchCancel(false)
        containerLayout = findViewById(R.id.ctl_error_dialog)
        backgroundLayout = findViewById(R.id.layout_bg)
        iconView = findViewById(R.id.mcd_iv_dialog_icon)
        descView = findViewById(R.id.tv_dialog_desc)
        bottomLayout = findViewById(R.id.ll_dialog_bottom)
        firstButton = findViewById(R.id.tv_first_btn)
        secondButton = findViewById(R.id.tv_second_btn)
        thirdButton = findViewById(R.id.tv_third_btn)
        firstButton?.setOnClickListener(this)
        secondButton?.setOnClickListener(this)
        thirdButton?.setOnClickListener(this)
        // The icon and every white-style change are applied only when statusImg is non-empty, so a
        // white-style alert without an image still gets the default bottom layout.
        if (alertDetail?.statusImg.isNullOrEmpty()) {
            iconView?.visibility = View.GONE
        } else {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageUrl(alertDetail?.statusImg)
            val iconParam = iconView?.layoutParams
            // The white style uses a 109×82dp icon, the default 129×92dp.
            iconParam?.width = ExtendUtil.dip2px(getContext(), if (isWhiteStyle == true) 109F else 129F)
            iconParam?.height = ExtendUtil.dip2px(getContext(), if (isWhiteStyle == true) 82F else 92F)

            if (isWhiteStyle == true) {
                // Overrides the BOTTOM gravity set above, so the white card is centered.
                setWindowGravity(Gravity.CENTER)
                containerLayout?.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lib_transparent))
                backgroundLayout?.visibility = View.VISIBLE
                backgroundLayout?.background = ContextCompat.getDrawable(getContext(), R.drawable.lib_dialog_bg_white_radius_15dp)
                containerLayout?.post(DelayedLayoutAction(0, this))
                descView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                // Runs later on the UI thread, after this method has finished changing the text
                // size and margins.
                descView?.post(DelayedLayoutAction(1, this))
                val margin = ExtendUtil.dip2px(getContext(), 20F)
                val topPadding = ExtendUtil.dip2px(getContext(), 9f)
                val descLayoutParam = descView?.layoutParams
                if (descLayoutParam is ViewGroup.MarginLayoutParams) {
                    descLayoutParam.topMargin = ExtendUtil.dip2px(getContext(), 15F)
                    descLayoutParam.setMarginStart(margin)
                    descLayoutParam.setMarginEnd(margin)
                }
                secondButton?.includeFontPadding = false
                secondButton?.setPadding(0, topPadding, 0, topPadding)
                secondButton?.gravity = Gravity.CENTER
                // Zero width plus weights 1 and 1.05 split the row's width between the second and
                // third buttons, the third getting slightly more.
                val buttonLayoutParam1 = secondButton?.layoutParams
                if (buttonLayoutParam1 is ViewGroup.MarginLayoutParams) {
                    val linearParam1 = buttonLayoutParam1 as LinearLayout.LayoutParams
                    linearParam1.width = 0
                    linearParam1.weight = 1f
                }
                thirdButton?.includeFontPadding = false
                thirdButton?.setPadding(0, topPadding, 0, topPadding)
                thirdButton?.gravity = Gravity.CENTER
                val buttonLayoutParam = thirdButton?.layoutParams
                if (buttonLayoutParam is ViewGroup.MarginLayoutParams) {
                    val linearParam = buttonLayoutParam as LinearLayout.LayoutParams
                    linearParam.width = 0
                    linearParam.weight = 1.05f
                }
                val bottomParams = bottomLayout?.layoutParams
                if (bottomParams is ViewGroup.MarginLayoutParams) {
                    bottomParams.leftMargin = margin
                    bottomParams.topMargin = margin
                    bottomParams.rightMargin = margin
                    bottomParams.bottomMargin = margin
                    bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else {
                backgroundLayout?.visibility = View.GONE
            }
        }
        if (alertDetail?.statusDesc.isNullOrEmpty()) {
            descView?.visibility = View.GONE
        } else {
            descView?.visibility = View.VISIBLE
            descView?.text = alertDetail?.statusDesc
        }
        // Null entries and buttons with null or empty text are dropped before counting, so a blank
        // button never takes a slot.
        var actionButtons: ArrayList<DetailButton>? = null
        if (alertDetail?.buttons != null) {
            actionButtons = ArrayList()
            alertDetail?.buttons?.forEach { button ->
                if (button != null && !button.text.isNullOrEmpty()) {
                    actionButtons.add(button)
                }
            }
        }
        // The last kept button always goes into thirdButton, bound bold. Counts of 0 or above 3,
        // or a null buttons list, match no branch, so all three keep their layout visibility.
        when (actionButtons?.size) {
            1 -> {
                bindButton(actionButtons, thirdButton, 0, true)
                firstButton?.visibility = View.GONE
                secondButton?.visibility = View.GONE
                thirdButton?.visibility = View.VISIBLE
            }
            2 -> {
                bindButton(actionButtons, secondButton, 0, false)
                bindButton(actionButtons, thirdButton, 1, true)
                firstButton?.visibility = View.GONE
                secondButton?.visibility = View.VISIBLE
                thirdButton?.visibility = View.VISIBLE
            }
            3 -> {
                bindButton(actionButtons, firstButton, 0, false)
                bindButton(actionButtons, secondButton, 1, false)
                bindButton(actionButtons, thirdButton, 2, true)
                firstButton?.visibility = View.VISIBLE
                secondButton?.visibility = View.VISIBLE
                thirdButton?.visibility = View.VISIBLE
            }
        }
        // Posted on every path, after the buttons are bound and shown.
        descView?.post(DelayedLayoutAction(2, this))
    }

    @SuppressLint("Range")
    private fun bindButton(actionButtons: List<DetailButton?>?, button: TextView?, index: Int, blod: Boolean) {
        if (actionButtons.isNullOrEmpty()) {
            return
        }
        val detailButton = actionButtons[index]
        button?.text = detailButton?.text
        // A null or malformed color string leaves that color unset, so the button keeps its layout
        // text color and no fill or outline is drawn from it.
        parseColorOrNull(detailButton?.textColor)?.let { button?.setTextColor(it) }
        button?.tag = detailButton
        val buttonBackground = GradientDrawable()
        // A bold button is filled with bgColor; any other is outlined 0.5dp in its text color.
        if (blod) {
            parseColorOrNull(detailButton?.bgColor)?.let { buttonBackground.setColor(it) } // 背景
        } else {
            parseColorOrNull(detailButton?.textColor)?.let { buttonBackground.setStroke(ExtendUtil.dip2px(getContext(), 0.5f), it) }
        }
        // A 100dp radius gives rounded ends to any button shorter than 200dp.
        buttonBackground.cornerRadius = ExtendUtil.dip2px(getContext(), 100F).toFloat()
        button?.background = buttonBackground
    }

    /**
     * Returns null for null, empty or unparseable input instead of throwing; "#FFCC00", for
     * example, parses to opaque 0xFFFFCC00.
     */
    private fun parseColorOrNull(color: String?): Int? {
        if (color.isNullOrEmpty()) return null
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * 点击外部是否取消弹框
     */
    fun setOutsideTouchCancel(isCancel: Boolean): ErrorBottomDialog {
        setCanceledOnTouchOutside(isCancel)
        return this
    }

    /**
     * 设置弹框的大小
     */
    fun setWindowSize(params: ViewGroup.LayoutParams?): ErrorBottomDialog {
        // A null params argument sets the window layout to 0 by 0; the method returns this so
        // calls can be chained.
        window?.setLayout(params?.width ?: 0, params?.height ?: 0)
        return this
    }

    /**
     * 设置对齐方式
     */
    fun setWindowGravity(gravity: Int): ErrorBottomDialog {
        window?.setGravity(gravity)
        return this
    }

    /**
     * Each callback runs from onClick on the UI thread for the matching button code, except
     * onClose, which also runs from onBackPressed.
     */
    interface ActionListener {
        // 当用户点击关闭时触发
        fun onClose()

        // 当用户点击立即开通会员时触发
        fun onImmediatelyOpen()

        // 当用户点击登录按钮时触发
        fun onLogin()

        // 当用户点击打开定位按钮时触发
        fun onOpenLocation()

        // 选择城市
        fun onSelectCity()

        // 跳转不同的链接
        fun onJumpUrl(jumpUrl: String?)
    }

    // 提供点击监听
    fun setActionListener(listener: ActionListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.actionListener = listener
    }
}
