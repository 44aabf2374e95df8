/*
 * Asks the user to confirm a deletion in a centered dialog that only its two buttons can close,
 * because outside touches are turned off and the back key is ignored. The message comes in through
 * the constructor and is put into the view in onCreate. The second button calls the DeleteListener
 * and then dismisses, while the first only dismisses.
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
import app.api.AppConfig
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DeleteConfirmDialog(
    context: Context,
    private var message: String?
) : Dialog(context), View.OnClickListener {

    private var messageView: TextView? = null
    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var listener: DeleteListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            setWindowAnimations(R.style.mall_dialogWindowAnim)
            setBackgroundDrawable(GradientDrawable().also {
                it.setColor(Color.TRANSPARENT)
            })
            attributes = attributes?.also {
                it.dimAmount = 0.2f // 该参数越小，窗外变暗程度越轻
            }
        }
    }

    /**
     * Outside touch to cancel
     *
     * @param enable Whether to choose to cancel the dialog according to external touch
     *               action.
     * @return Self
     */
    fun setOutsideTouchCancelable(enable: Boolean): DeleteConfirmDialog {
        setCanceledOnTouchOutside(enable)
        return this
    }

    /**
     * Set the window size
     *
     * @param layoutParams Set layout parameters
     * @return Self
     */
    fun setWindowSize(layoutParams: ViewGroup.LayoutParams?): DeleteConfirmDialog {
        // A null layoutParams gives a 0 by 0 window.
        window?.setLayout(layoutParams?.width ?: 0, layoutParams?.height ?: 0)
        return this
    }

    /**
     * The gravity of window
     *
     * @param gravity Set the gravity to define the location of the controls inside the
     * window
     * @return Self
     */
    fun setWindowGravity(gravity: Int): DeleteConfirmDialog {
        window?.setGravity(gravity)
        return this
    }

    fun setDeleteListener(listener: DeleteListener) {
        this.listener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_order_confirm_delete_dialog)
        // The window is the screen width minus 80dp. For example, if 80dp is 240px on a
        // 1080px-wide screen, the window is 840px wide, and its height wraps the content.
        setWindowSize(ViewGroup.LayoutParams(AppConfig.screenWidth - ExtendUtil.dip2px(context, 80f),
            ViewGroup.LayoutParams.WRAP_CONTENT))
        setWindowGravity(Gravity.CENTER)
        setOutsideTouchCancelable(false)
        messageView = findViewById(R.id.tv_dialog_desc)
        firstButton = findViewById(R.id.tv_first_btn)
        secondButton = findViewById(R.id.tv_second_btn)
        firstButton?.setOnClickListener(this)
        secondButton?.setOnClickListener(this)
        // The message is applied only here, so it is set once, when the dialog is first created.
        messageView?.text = message
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_first_btn -> {
                dismiss()
            }
            R.id.tv_second_btn -> {
                // The listener runs before dismiss; with no listener set, the dialog still closes
                // and nothing else happens.
                listener?.onDelete()
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Left empty so that the back key neither cancels nor dismisses the dialog.
     */
    override fun onBackPressed() {
    }

    interface DeleteListener {
        fun onDelete()
    }

}
