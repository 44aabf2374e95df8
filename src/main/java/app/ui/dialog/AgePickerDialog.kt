/*
 * Full-screen age picker dialog. The constructor inflates the layout, wires the buttons and styles
 * the LoopView wheel. configure must then run to fill the wheel with one label per age and set the
 * preselected row. Confirm dismisses the dialog and passes the chosen label string to
 * OnDateSelectListener, while cancel only dismisses. ageItems links the two steps: configure
 * builds it, and onClick reads the wheel's selected index back out of it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.AppConfig
import com.elrotia.library.R
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.weigan.loopview.LoopView

/**
 * 选择年龄对话框
 */
class AgePickerDialog(context: Context, themeResId: Int = R.style.custom_alert_dialog) :
    Dialog(context, themeResId),
    View.OnClickListener {

    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var agePicker: LoopView? = null
    private var actionLayout: LinearLayout? = null


    /** 当前选择年龄  */
    private var selectedAge = 0


    /** 日期选择监听器  */
    private var dateSelectListener: OnDateSelectListener? = null

    /**是否自动 选择滚动到指定item*/
    private var autoSelect: Boolean = true

    /**起始年龄**/
    private var startAge: Int? = 0

    /**截止年龄**/
    private var endAge: Int? = 0

    /**年龄选项列表**/
    private var ageItems: ArrayList<String> = ArrayList()


    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param themeResId 主题样式资源ID
     */
    init {
        // The layout is inflated with a null parent, so the root's XML layout params are dropped;
        // the window is sized to MATCH_PARENT further down instead.
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.lib_layout_dialog_bottom_age_picker, null))

        titleView = findViewById(R.id.tv_dialog_title)
        cancelView = findViewById(R.id.tv_cancel)
        confirmView = findViewById(R.id.tv_confirm)
        agePicker = findViewById(R.id.loop_age)
        actionLayout = findViewById(R.id.ll_bottom_action)

        // Backdrop taps go to AgePickerDismissClickListener. A null listener still marks the panel
        // clickable, so taps inside the panel are consumed and never reach the backdrop.
        findViewById<View>(R.id.view_dialog_bg)?.setOnClickListener(AgePickerDismissClickListener(this))
        findViewById<View>(R.id.ll_dialog)?.setOnClickListener(null)

        cancelView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)

        // The loop runs over a one-element array holding the wheel, which gets 7 visible rows, a
        // transparent divider and no looping.
        for (loopView in arrayOf(agePicker)) {
            loopView?.let {
                loopView.run {
                    setTextSize(24F)
                    setItemsVisibleCount(7)
                    setDividerColor(ContextCompat.getColor(this@AgePickerDialog.context, R.color.lib_transparent))
                    setNotLoop()
                }
            }
        }

        // The window spans the translucent navigation bar, so the button row is lifted by its
        // height plus 5dp; for example, a height of 48 plus dp2px(5F) = 15 on a 3x screen gives a
        // margin of 63.
        val computedNavigationHeight = AppConfig.navigationHeight
        (actionLayout?.layoutParams as LinearLayout.LayoutParams).bottomMargin = (computedNavigationHeight + BannerUtils.dp2px(5F)).toInt()

        //设置窗口全屏，状态栏透明、导航栏白色
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.WHITE
            setWindowAnimations(-1)
        }
    }

    /**
     * Call this before show. Null bounds and a null selection all become 0, and a selection of 0
     * means no preselection.
     */
    fun configure(
        title: String?,
        cancel: String?,
        confirm: String?,
        dateSelectListener: OnDateSelectListener?,
        selectedAge: Int?,
        startOfAge: Int?, endOfAge: Int?
    ) {
        this.selectedAge = selectedAge ?: 0
        this.startAge = startOfAge ?: 0
        this.endAge = endOfAge ?: 0

        titleView?.text = title.orEmpty()

        //控制按钮显示
        cancelView?.run {
            // A null or empty label hides the button, so passing null for cancel gives a
            // confirm-only dialog.
            visibility = if (TextUtils.isEmpty(cancel)) View.GONE else View.VISIBLE
        }

        confirmView?.run {
            visibility = if (TextUtils.isEmpty(confirm)) View.GONE else View.VISIBLE
        }

        cancelView?.text = cancel
        confirmView?.text = confirm

        //日期选择监听器
        this.dateSelectListener = dateSelectListener

        //设置年龄范围
        agePicker?.run {
            val start: Int = startAge ?: 0
            // end is raised by one for until, so the range is inclusive: start 18 and end 60 give
            // ages 18..60, which is 43 labels, each the number followed by lib_select_age.
            val end: Int = (endAge ?: 0) + 1

            for (age in start until end) {
                ageItems.add("$age${this@AgePickerDialog.context.getString(R.string.lib_select_age)}")
            }
            setItems(ageItems)
        }

        //选中指定年龄，没有传入选中年龄，则选中第一项
        var selectIndex = 0
        // Matching compares whole label strings; with start 18 and selectedAge 25 it stops at
        // index 7. An age outside the range leaves index 0.
        if (ageItems.isNotEmpty() && autoSelect) {
            if (this.selectedAge != 0) {
                for (index in ageItems.indices) {
                    if ("${this.selectedAge}${context.getString(R.string.lib_select_age)}" == ageItems[index]) {
                        selectIndex = index
                        break
                    }
                }
            }
        }
        agePicker?.currentPosition = selectIndex
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                dismiss()
                // The dialog dismisses first, then the listener gets the full label with its
                // suffix, not a bare number; a null wheel falls back to index 0.
                dateSelectListener?.onDateSelect(ageItems[agePicker?.selectedItem ?: 0])
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 日期选择器选择监听器
     */
    interface OnDateSelectListener {

        /**
         * 日期选择监听
         */
        fun onDateSelect(year: String?)
    }

    /**
     * Skips showing while the host activity is finishing, so no window is added to an activity
     * that is going away. If no activity is found, the dialog shows anyway.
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

}
