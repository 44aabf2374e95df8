/*
 * Full-screen dialog listing packing fees in a height-capped RecyclerView above a styled subtotal.
 * showFees supplies the list, price and listener. show slides the ll_charge panel up and fades it
 * in. A tap on the backdrop or on confirm plays the reverse animation, then dismisses the dialog
 * and calls OnConfirmClickListener, so both taps end in the same callback.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.AppConfig
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.R
import com.elrotia.library.model.PackingFee
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.adapter.PackingFeeAdapter
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PackingFeeDialog(context: Context, themeResId: Int = R.style.NoAnimDialog) :
    Dialog(context, themeResId),
    View.OnClickListener {

    private val chargeView: View
    private val feeList: MaxHeightRecyclerView
    private val subtotalView: TextView

    private var confirmListener: OnConfirmClickListener? = null

    private var feeAdapter: PackingFeeAdapter? = null

    init {
        // This local shadows the chargeView field, so the lookups below that omit this. search the
        // inflated root, not the ll_charge panel.
        val chargeView = LayoutInflater.from(context).inflate(R.layout.lib_dialog_packing_fee, null)
        setContentView(chargeView)
        window?.run {
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
        this.chargeView = findViewById(R.id.ll_charge)
        this.feeList = chargeView.findViewById(R.id.rv_list)
        this.subtotalView = chargeView.findViewById(R.id.tv_subtotal)
        findViewById<View>(R.id.root_layout).setOnClickListener(this)
        // A null listener makes the panel clickable, so only taps outside it reach root_layout.
        this.chargeView.setOnClickListener(null)
        findViewById<View>(R.id.btn_confirm).setOnClickListener(this)
        this.feeList.layoutManager = LinearLayoutManager(context)
        // Caps the list at three quarters of the screen minus 180dp; for example, screenHeight
        // 2400 minus 540px gives 1800 - 540 = 1260.
        this.feeList.setViewMaxHeight(AppConfig.screenHeight * 3 / 4 - ExtendUtil.dip2px(context, 180f))
    }

    fun showFees(list: List<PackingFee>, price: String?, listener: OnConfirmClickListener) {
        confirmListener = listener
        // A new adapter is built on every call and replaces the previous one.
        feeAdapter = PackingFeeAdapter(context, list)
        this.feeList.adapter = feeAdapter
        feeAdapter?.notifyDataSetChanged()


        val subtotalSign = context.getString(R.string.lib_price) + " "
        val subtotalBuilder = SpannableStringBuilder(subtotalSign)
        subtotalBuilder.append(price ?: "")
        // Spans count from the start of the label. Character 0 gets 12dp and the FontUtil
        // typeface, and character 1 gets 11 - 6 = 5dp; with a one-character label, character 1 is
        // the appended space.
        subtotalBuilder.setSpan(
            AbsoluteSizeSpan(12, true), 0,
            1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val speedeeTypeface = FontUtil.getSpeedee(context)
        subtotalBuilder.setSpan(
            CustomTypefaceSpan("", speedeeTypeface), 0, 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        subtotalBuilder.setSpan(
            AbsoluteSizeSpan(11 - 6, true), 1,
            2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        subtotalView.text = subtotalBuilder

    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.root_layout, R.id.btn_confirm -> {
                // The panel slides down 300 and fades out over 200 ms. dismiss and the listener
                // wait for onStop, so the animation finishes on screen first.
                ViewAnimator.animate(chargeView)
                    .property("translationY", 0f, 300f)
                    .property("alpha", 1f, 0f)
                    .duration(200L)
                    .onStop {
                        chargeView.alpha = 0f
                        dismiss()
                        confirmListener?.onConfirmClick()
                    }
                    .start()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            // When the host activity is finishing, nothing is shown and no opening animation
            // starts.
            if (activity.isFinishing) {
                return
            }
        }
        super.show()
        // Brings the panel back from where the closing animation left it.
        ViewAnimator.animate(chargeView)
            .property("translationY", 300f, 0f)
            .property("alpha", 0f, 1f)
            .duration(300L)
            .start()
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
