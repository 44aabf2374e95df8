/*
 * Shows a bottom sheet that lists activities, with the same transparent, animated, lightly dimmed
 * window as the label sheet. onCreate wraps each activity in a row item that is flagged when it is
 * the last one. It builds the adapter and sets the title from titleText, or from a fallback
 * resource when that is empty. Tapping a row's ctl_promote_item child looks the activity up by
 * position through getItems and opens a PromoteRulesDialog with that activity's rule info and
 * title. The close view dismisses the sheet, and tapping outside cancels it.
 */
package mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallNormalDialogAdapter
import com.elrotia.mall.model.Activity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.api.AppConfig
import app.list.item.LabelItem

/**
 * Promote - Dialog
 *
 * @property titleView [TextView]
 * @property closeView [TextView]
 * @property recyclerView [RecyclerView]
 * @property container [ConstraintLayout]
 * @property adapter [MallNormalDialogAdapter]
 * @property rulesDialog [PromoteRulesDialog]
 * @property activities [List]
 * @property items [ArrayList]
 * @property titleText [String]
 */
class PromoteDialog(context: Context, private var titleText: String?, private var activities: List<Activity>?) : Dialog(context), View.OnClickListener {

    /**
     * These stay null until onCreate binds them.
     */
    private var titleView : TextView? = null
    private var closeView : TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * This is the sheet root; onCreate gives it the no-op ClickSinkListener, which makes it take
     * its own clicks.
     */
    private var container : ConstraintLayout? = null
    private var adapter: MallNormalDialogAdapter? = null
    /**
     * Holds only the latest rules dialog; each row tap replaces it with a new instance.
     */
    private var rulesDialog: PromoteRulesDialog? = null
    /**
     * This is the same list the adapter displays, so positions from click callbacks index straight
     * into it.
     */
    private var items: ArrayList<LabelItem>? = ArrayList()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)//无标题
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        this.window?.setWindowAnimations(R.style.mall_dialogWindowAnim) //设置窗口弹出动画
        this.window?.setBackgroundDrawable(drawable) //设置对话框背景为透明
        val windowParams = this.window?.attributes
        windowParams?.dimAmount = 0.2f //设置背景透明度
        this.window?.attributes = windowParams
    }

    /**
     * Setup recycler
     *
     */
    private fun setupRecycler() {
        // Each call creates a fresh adapter and attaches the row click handler to it again,
        // replacing the previous adapter.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = MallNormalDialogAdapter(items)
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter2: BaseQuickAdapter<*, *>, v: View, position: Int) {
                // Only taps on this child id react; other child views registered with the adapter
                // are ignored.
                if (v.id == R.id.ctl_promote_item) {
                    // A rapid second tap returns early, so a double tap opens only one rules
                    // dialog.
                    if (ExtendUtil.isFastDoubleClick()) {
                        return
                    }
                    // A null activity passes null rule info and title, and the rules dialog then
                    // keeps its layout's defaults.
                    val activity = getItems()?.get(position)?.activity
                    rulesDialog = PromoteRulesDialog(context, activity?.ruleInfo, activity?.ruleTitle)
                    rulesDialog?.show()
                }
            }
        })
    }

    /**
     * Set outside cancelable
     *
     * @param cancelable
     * @return
     */
    fun setOutsideCancelable(cancelable:Boolean) : PromoteDialog {
        // Returns this so the window setters can be chained.
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    /**
     * Set window size
     *
     * @param lp
     * @return
     */
    fun setWindowSize(lp: ViewGroup.LayoutParams?) : PromoteDialog {
        // A null lp makes both dimensions 0.
        this.window?.setLayout(lp?.width ?: 0, lp?.height ?: 0)
        return this
    }

    /**
     * Set window gravity
     *
     * @param gravity
     * @return
     */
    fun setWindowGravity(gravity: Int) : PromoteDialog {
        this.window?.setGravity(gravity)
        return this
    }

    /**
     * on click
     *
     * @param view
     */
    override fun onClick(view: View?) {
        // Only the close view is wired here; other ids and a null view do nothing.
        when(view?.id) {
            R.id.tv_dialog_close -> {
                //dismiss
                dismiss()
            }
        }
    }

    /**
     * Get items
     *
     * @return
     */
    fun getItems() : ArrayList<LabelItem>? {
        // Returns the live list rather than a copy, so changes made through it affect the rows
        // shown.
        return items
    }

    /**
     * On create
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window gets full width and 60% of screen height, e.g. 1200 px on a 2000 px screen,
        // anchored to the bottom.
        setContentView(R.layout.mall_detail_promote_bottom_dialog)
        //设置窗口大小
        setWindowSize(ViewGroup.LayoutParams(AppConfig.screenWidth, (0.6 * AppConfig.screenHeight).toInt()))
        //设置窗口位置 靠底部
        setWindowGravity(Gravity.BOTTOM)
        //点击外围去除Dialog
        setOutsideCancelable(true)

        container = findViewById(R.id.ctl_dialog)
        titleView = findViewById(R.id.tv_dialog_title)
        recyclerView = findViewById(R.id.rv_dialog)
        closeView = findViewById(R.id.tv_dialog_close)
        closeView?.setOnClickListener(this)
        // Gives the root the no-op ClickSinkListener, which makes it consume its own clicks.
        container?.setOnClickListener(ClickSinkListener)

        //labels
        items?.clear()
        // A null activities list gives num 0, and no rows are added.
        val num = activities?.size ?: 0
        for (i in 0 until num) {
            // Every row is kind 2, and the third argument is true only for the final row: three
            // activities give false, false, true.
            items?.add(LabelItem(2, activities?.get(i), i == num-1))
        }

        //setup recycler
        setupRecycler()

        // A null or empty titleText falls back to the rules string resource.
        if (StringUtil.isNullOrEmpty(titleText)) {
            titleView?.text = context.getString(R.string.mall_buy_rules)
        } else {
            titleView?.text = titleText
        }

        //setup recycler
        setupRecycler()
    }
}
