/*
 * Shows an order-creation failure popup with a title, a message and one OK button over a lightly
 * dimmed window with a transparent background. Callers use showMessage or showDetails, which call
 * show() first so that onCreate has inflated the layout and found the views, then fill in the text
 * and store the error code. Pressing OK checks that stored code against four fixed codes, notifies
 * the FinishListener when one matches, and then dismisses.
 */
package mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.mall.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CreateFailDialog(context: Context) : Dialog(context), View.OnClickListener {
    /**
     * Holds the errorCode from the last show call, not the visible text; the empty default matches
     * none of the OK-button codes.
     */
    private var message: String? = ""

    private var okButton: TextView? = null
    private var contentView: TextView? = null
    private var titleView: TextView? = null
    private var finishListener: FinishListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            setBackgroundDrawable(GradientDrawable().also {
                it.setColor(Color.TRANSPARENT)
            })
            attributes = attributes?.also {
                it.dimAmount = 0.2f // 该参数越小，窗外变暗程度越轻
            }
        }
    }

    /**
     * Show prompt information
     *
     * @param hintMessage Prompt message
     * @param errorCode   Errorcode
     */
    fun showMessage(hintMessage: String?, errorCode: String?) {
        // show() must come first: on the first call it runs onCreate, which assigns contentView,
        // so setting text earlier would hit a null view and be lost.
        show()
        message = errorCode
        contentView?.text = hintMessage
    }

    /**
     * Outside touch to cancel
     *
     * @param enable Whether to choose to cancel the dialog according to external touch
     *               action.
     * @return Self
     */
    fun setOutsideTouchCancelable(enable: Boolean): CreateFailDialog {
        setCanceledOnTouchOutside(enable)
        return this
    }

    /**
     * The gravity of window
     *
     * @param gravity Set the gravity to define the location of the controls inside the
     *                window
     * @return Self
     */
    fun setWindowGravity(gravity: Int): CreateFailDialog {
        window?.setGravity(gravity)
        return this
    }

    fun setFinishListener(listener: FinishListener) {
        this.finishListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_order_create_fail)
        setWindowGravity(Gravity.CENTER)
        setOutsideTouchCancelable(true)
        okButton = findViewById(R.id.tv_ok)
        contentView = findViewById(R.id.tv_content)
        titleView = findViewById(R.id.tv_title)
        okButton?.setOnClickListener(this)
        // The root panel gets a click listener that only reports the tap to analytics.
        findViewById<ConstraintLayout>(R.id.ctl_dialog)!!.setOnClickListener(DialogTrackingClickListener)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                // Notify the finish listener for these error codes
                if (message?.contains("6000091") == true || message?.contains("6000092") == true || message?.contains(
                        "6000093"
                    ) == true || message?.contains("6000095") == true
                ) {
                    finishListener?.onFinish()
                }
                // Runs on every OK press, after the listener call when a code matched, so the
                // caller is told before the dialog closes.
                dismiss()
            }
        }
        // Every click reaches this call, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun showDetails(
        hintMessage: String?,
        errorCode: String?,
        okTextEnum: String?,
        title: String
    ) {
        show()
        message = errorCode
        contentView?.text = hintMessage
        okButton?.text = okTextEnum
        titleView?.text = title
        // Posting waits until the title has been laid out, because lineCount is only known then;
        // the runnable then picks centered or start alignment.
        titleView?.post(LineCountGravityRunnable(titleView!!))
    }

    interface FinishListener {
        fun onFinish()
    }

}
