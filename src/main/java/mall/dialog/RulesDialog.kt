/*
 * Bottom-anchored dialog that shows a title and an HTML rules text given to its constructor. It
 * closes from its close button or a touch outside. Window size, dim and opacity are set in init
 * and set again in onCreate after the layout is inflated. The title view keeps its layout text
 * when the given title is null or empty.
 */
package mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.mall.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * description: 规则弹窗
 */
class RulesDialog(context: Context, msg: String?, title: String?) : Dialog(context),
    View.OnClickListener {
    private var title: String? = ""
    /**
     * Raw HTML, rendered into detailView in onCreate.
     */
    private var detailHtml: String? = ""
    private var titleView: TextView? = null
    private var closeView: TextView? = null
    private var detailView: TextView? = null

    init {
        this.detailHtml = msg
        this.title = title
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background leaves only the layout's own shape visible.
        val win: GradientDrawable? = GradientDrawable()
        win?.setColor(Color.TRANSPARENT)
        win?.let { window?.setBackgroundDrawable(it) }
        val lp = window?.attributes
        val displayMetrics: DisplayMetrics =
            context.resources.displayMetrics
        val density: Float = displayMetrics.density
        lp?.alpha = 1.0f
        lp?.dimAmount = 0.6f
        lp?.width = AppConfig.screenWidth
        // Converts 541dp to pixels; at density 3.0 this gives 1623 px.
        lp?.height = (541 * density).toInt()
        window?.attributes = lp

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_auction_list_rules)
        titleView = findViewById(R.id.tv_rules_title)
        closeView = findViewById(R.id.tv_close)
        detailView = findViewById(R.id.tv_rules_detail)

        closeView?.setOnClickListener(this)
        // Reapplies the size, opacity and dim after setContentView, and anchors the window to the
        // bottom of the screen.
        val window = window
        val lp = window!!.attributes
        val displayMetrics = context.resources.displayMetrics
        lp.width = AppConfig.screenWidth
        lp.height = (541 * displayMetrics.density).toInt()
        lp.alpha = 1.0f
        lp.dimAmount = 0.6f
        window.attributes = lp
        window.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)

        if (!title.isNullOrEmpty()) {
            titleView?.text = title
        }
        try {
            // API 24 and later use the compact HTML mode. Older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                detailView?.text = Html.fromHtml(detailHtml, Html.FROM_HTML_MODE_COMPACT)
            } else {
                detailView?.text = Html.fromHtml(detailHtml)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only tv_close dismisses the dialog; every click is reported to tracking.
        when (v?.id) {
            R.id.tv_close -> {
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
