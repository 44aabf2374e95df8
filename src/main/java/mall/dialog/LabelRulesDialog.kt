/*
 * Shows a bottom sheet that lists labels under a fixed rules title. The constructor makes the
 * window transparent, animated and lightly dimmed. onCreate then inflates the layout, sizes the
 * window and pins it to the bottom, and binds the views. It turns every label except those of type
 * 2 into a row and hands the rows to a RecyclerView adapter. The close view routes through onClick
 * to dismiss, and the window setters return the dialog so calls can be chained.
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
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallNormalDialogAdapter
import com.elrotia.reward.model.Label
import app.api.AppConfig
import app.list.item.LabelItem

/**
 * Label - rules - Dialog
 *
 * @property titleView [TextView]
 * @property closeView [TextView]
 * @property recyclerView [RecyclerView]
 * @property adapter [MallNormalDialogAdapter]
 * @property labels [List]
 * @property items [ArrayList]
 */
class LabelRulesDialog(context: Context, private var labels: List<Label>?) :
    Dialog(context), View.OnClickListener {

    /**
     * View references stay null until onCreate binds them, so every use goes through safe calls.
     */
    private var titleView : TextView? = null
    private var closeView : TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MallNormalDialogAdapter? = null
    /**
     * Rebuilt from labels on each onCreate; the adapter is given this same list instance, not a
     * copy.
     */
    private var items: ArrayList<LabelItem>? = ArrayList()

    /**
     * Runs in the constructor, before onCreate calls setContentView, which requestWindowFeature
     * needs in order to take effect.
     */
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
        // Each call builds a new layout manager and adapter over the shared items list and
        // replaces whatever the RecyclerView held before.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = MallNormalDialogAdapter(items)
        recyclerView?.adapter = adapter
    }

    /**
     * Set outside cancelable
     *
     * @param cancelable
     * @return
     */
    fun setOutsideCancelable(cancelable:Boolean) : LabelRulesDialog {
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    /**
     * Set window size
     *
     * @param lp
     * @return
     */
    fun setWindowSize(lp: ViewGroup.LayoutParams?) : LabelRulesDialog {
        // A null lp makes both dimensions 0; otherwise its width and height, including
        // MATCH_PARENT or WRAP_CONTENT constants, go straight to the window.
        this.window?.setLayout(lp?.width ?: 0, lp?.height ?: 0)
        return this
    }

    /**
     * Set window gravity
     *
     * @param gravity
     * @return
     */
    fun setWindowGravity(gravity: Int) : LabelRulesDialog {
        this.window?.setGravity(gravity)
        return this
    }

    /**
     * on click
     *
     * @param view
     */
    override fun onClick(view: View?) {
        // Only the close view is wired to this listener; any other id, or a null view, is ignored.
        when(view?.id) {
            R.id.tv_dialog_close -> {
                //dismiss
                dismiss()
            }
        }
    }

    /**
     * On create
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated first so the lookups below can find views. The next calls size
        // the window to full width and 60% of screen height, so a 2000 px screen gives 1200 px,
        // and pin it to the bottom.
        setContentView(R.layout.mall_product_normal_bottom_dialog)
        //设置窗口大小
        setWindowSize(ViewGroup.LayoutParams(AppConfig.screenWidth, (0.6 * AppConfig.screenHeight).toInt()))
        //设置窗口位置 靠底部
        setWindowGravity(Gravity.BOTTOM)
        //点击外围去除Dialog
        setOutsideCancelable(true)

        titleView = findViewById(R.id.tv_dialog_title)
        recyclerView = findViewById(R.id.rv_dialog)
        closeView = findViewById(R.id.tv_dialog_close)
        closeView?.setOnClickListener(this)
        // The layout must contain this id, because the non-null declared type makes a missing view
        // throw here.
        val ctlDialog: ConstraintLayout = findViewById(R.id.ctl_dialog)
        // swallow clicks on the sheet body
        ctlDialog.setOnClickListener { }

        //labels
        items?.clear()
        // A null labels list gives zero iterations and leaves the list empty.
        for (i in 0 until (labels?.size ?: 0)) {
            val label = labels?.get(i)
            // A null label also passes this test, because null != 2, so only type 2 is dropped;
            // labels of types [1, 2, 3] yield two rows.
            if (label?.type != 2) {
                items?.add(LabelItem(1, label))
            }
        }

        //setup recycler
        setupRecycler()

        // The title is always the fixed string resource here, whatever the labels contain.
        titleView?.text = context.getString(R.string.mall_buy_rules)
        //setup recycler
        setupRecycler()
    }
}
