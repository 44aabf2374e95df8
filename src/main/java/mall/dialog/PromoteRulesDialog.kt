/*
 * Shows a centered dialog with a rule title and rule text rendered from HTML. The window is set to
 * full screen width and 541 dp tall with a 0.6 dim, first in the constructor and again in onCreate
 * after the layout is inflated. The title from the layout is kept when ruleTitle is null or empty,
 * and a parsing failure leaves the detail text unset. The close view dismisses the dialog, and
 * tapping outside cancels it.
 */
package mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.mall.R
import app.api.AppConfig

/**
 * Promote - rules - Dialog
 *
 * @property titleView [TextView]
 * @property closeView [TextView]
 * @property detailView [TextView]
 * @property ruleInfo [String]
 * @property ruleTitle [String]
 */
class PromoteRulesDialog(
    context: Context,
    private var ruleInfo: String?,
    private var ruleTitle: String?
) : Dialog(context), View.OnClickListener {

    // ** views **
    private var titleView: TextView? = null
    /**
     * These stay null until onCreate binds them.
     */
    private var closeView: TextView? = null
    // ** view **
    private var detailView: TextView? = null

    /**
     * Runs before setContentView, so the no-title feature request takes effect.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE) //无标题
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        this.window?.setBackgroundDrawable(drawable) //设置对话框背景为透明

        // apply returns the attributes object itself, so lp is that modified object, or null when
        // there is no window.
        val lp: WindowManager.LayoutParams? = this.window?.attributes.apply {
            val density: Float = context.resources.displayMetrics.density
            this?.alpha = 1.0f //透明度
            this?.dimAmount = 0.6f //黑暗度
            //这种设置属性就实现了背景半透明效果。
            this?.width = AppConfig.screenWidth //设置宽度
            // Converts 541 dp to pixels; at density 2.75 this gives 1487.75, truncated to 1487 px.
            this?.height = (541 * density).toInt() //设置高度
        }
        this.window?.attributes = lp
    }

    /**
     * on click
     *
     * @param view
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_close -> {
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
        setContentView(R.layout.mall_dialog_promote_rules)
        titleView = findViewById(R.id.tv_rules_title)
        closeView = findViewById(R.id.tv_close)
        detailView = findViewById(R.id.tv_rules_detail)
        closeView?.setOnClickListener(this)

        //设置窗口大小
        val lp = window!!.attributes
        // The same size and dim are applied again here; the window!! above throws if the dialog
        // has no window.
        lp.width = AppConfig.screenWidth
        val density: Float = context.resources.displayMetrics.density
        lp.height = (541 * density).toInt()
        lp.alpha = 1.0f //透明度
        lp.dimAmount = 0.6f //黑暗度
        window?.attributes = lp

        //设置窗口位置 居中
        window?.setGravity(Gravity.CENTER)
        //点击外围去除Dialog
        setCanceledOnTouchOutside(true)

        // A null or empty title leaves whatever text the layout defines.
        if (!ruleTitle.isNullOrEmpty()) {
            titleView?.text = ruleTitle
        }

        try {
            // API 24 and later use the flag-taking overload in compact mode; older versions fall
            // back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                detailView?.text =
                    Html.fromHtml(
                        ruleInfo,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                @Suppress("DEPRECATION")
                detailView?.text = Html.fromHtml(ruleInfo)
            }
        } catch (e: Exception) {
            // Any exception from rendering is only printed, and the detail view keeps its previous
            // text.
            e.printStackTrace()
        }
    }
}
