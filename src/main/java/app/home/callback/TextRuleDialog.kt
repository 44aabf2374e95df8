/*
 * Centered dialog that shows rule text with an agree button. The init block inflates the layout,
 * finds the text and button views, wires the button to onClick and sizes the window to the screen
 * width minus a 40dp margin on each side. showRuleText sets the text and the listener, and onClick
 * dismisses the dialog before notifying it. show does nothing when the host activity is finishing
 * or destroyed.
 */
package app.home.callback

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TextRuleDialog(context: Context): Dialog(context), View.OnClickListener {

    interface TextRuleAgreeListener {
        fun onAgreeClick()
    }

    private lateinit var mAgree: View
    private lateinit var mRuleTv: TextView
    /**
     * Replaced by each showRuleText call, and set to null when that call omits the argument.
     */
    var listener: TextRuleAgreeListener? = null

    init {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.home_second_floor_text_rule_dialog, null))
        mRuleTv = findViewById(R.id.tv_ai_rule)
        mAgree = findViewById(R.id.view_btn)

        mAgree.setOnClickListener(this)
        setCanceledOnTouchOutside(true)

        val params = window?.attributes
        // Example: on a 1080px screen where 40dp is 120px, the width is 1080 - 240 = 840px.
        params?.width = AppConfig.screenWidth - (BannerUtils.dp2px(40f) * 2).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.transparent)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.view_btn) {
            // Dismisses first, so the listener runs with the dialog already closed.
            dismiss()
            listener?.onAgreeClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun showRuleText(text: String?, listener: TextRuleAgreeListener? = null){
        mRuleTv.text = text
        this.listener = listener
    }

    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        // When no activity can be found from the context, the dialog is shown without these
        // checks.
        if (activity != null) {
            if (activity.isFinishing) {
                return
            }
            if (activity.isDestroyed) {
                return
            }
        }
        super.show()
    }
}
