/*
 * Shows a full-screen, non-cancelable dialog with a message, up to two buttons and a height-capped
 * list of conflict items, and reports each close as a dialog event. setContent fills the message
 * and buttons and records their texts, and setCouponList installs a fresh adapter. Every close
 * goes through dismiss. The cancel and confirm buttons clear reportOnDismiss before dismissing, so
 * the event carries the button text. The close icon and any other dismiss report "_".
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.model.cart.CartConflictButton
import com.elrotia.library.model.cart.CartConflictItem
import com.elrotia.library.ui.adapter.CouponConflictAdapter
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil

class CouponConflictDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.NoAnimDialog) : Dialog(context, themeResId), View.OnClickListener {
    /**
     * Replaced by a new adapter on each setCouponList call.
     */
    var adapter: CouponConflictAdapter? = null
    /**
     * While true, dismiss reports "_". A button click sets it false first, so that close is
     * reported once, with the button text.
     */
    var reportOnDismiss = true
    /**
     * Event content for every report; it is set by setContent and is "" for a null message.
     */
    var messageText = ""
    /**
     * Set only when the button is shown; a hidden button leaves the previous value, which starts
     * as "".
     */
    var confirmText = ""
    var cancelText = ""

    lateinit var messageView: TextView
    lateinit var cancelView: TextView
    lateinit var confirmView: TextView
    lateinit var productListView: MaxHeightRecyclerView

    init {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.lib_dialog_coupon_conflict, null)
        setContentView(layoutView)
        messageView = layoutView.findViewById(R.id.tv_message)

        cancelView = layoutView.findViewById(R.id.tv_cancel)
        confirmView = layoutView.findViewById(R.id.tv_confirm)

        cancelView.setOnClickListener(this)
        confirmView.setOnClickListener(this)

        val closeView = layoutView.findViewById<ImageView>(R.id.iv_close_dialog)
        // The safe call skips wiring when the layout has no close icon and findViewById returns
        // null.
        closeView?.setOnClickListener(this)

        productListView = layoutView.findViewById(R.id.rv_coupon_list)
        // Caps the list at 244 dp converted to pixels; longer lists scroll inside that height.
        productListView.setViewMaxHeight(ExtendUtil.dip2px(context, 244f))
        productListView.setLayoutManager(LinearLayoutManager(context))

        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setWindowAnimations(R.style.custom_dialog_anim_style)

        // Translucent system bars with a transparent status bar let the full-screen window draw
        // behind them.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.statusBarColor = Color.TRANSPARENT
        // The back key and outside touches cannot close it; only the three wired views can.
        setCancelable(false)
    }


    fun setContent(
        message: String?,
        buttons: List<CartConflictButton>,
        cancel: ConflictButtonCallback?,
        confirm: ConflictButtonCallback?
    ) {
        var cancelButton: CartConflictButton? = null
        var confirmButton: CartConflictButton? = null
        // One button becomes confirm; two become cancel then confirm, e.g. [A, B] gives cancel A
        // and confirm B. Zero or three or more leave both buttons null, and so hidden.
        when (buttons.size) {
            1 -> {
                confirmButton = buttons[0]
            }

            2 -> {
                cancelButton = buttons[0]
                confirmButton = buttons[1]
            }
        }
        messageView.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        messageView.text = message ?: ""
        messageText = message ?: ""

        // 取消按钮
        if (cancelButton?.text.isNullOrEmpty()) {
            cancelView.visibility = View.GONE
        } else {
            cancelView.text = cancelButton?.text
            cancelView.tag = cancelButton?.type
            cancelView.visibility = View.VISIBLE
            cancelText = cancelView.text?.toString() ?: ""
        }

        // 确认按钮
        if (confirmButton?.text.isNullOrEmpty()) {
            confirmView.visibility = View.GONE
        } else {
            confirmView.text = confirmButton?.text
            confirmView.tag = confirmButton?.type
            confirmView.visibility = View.VISIBLE
            confirmText = confirmView.text?.toString() ?: ""
        }
    }


    /**
     * Reports "_", meaning no button, unless a button click already cleared reportOnDismiss. The
     * window is closed either way.
     */
    override fun dismiss() {
        if (reportOnDismiss) {
            uploadDialogEvent("_")
        }
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                // Clearing the flag before dismiss stops the "_" report, so the only event sent is
                // the cancel text.
                reportOnDismiss = false
                dismiss()
                uploadDialogEvent(cancelText)
            }

            R.id.tv_confirm -> {
                reportOnDismiss = false
                dismiss()
                uploadDialogEvent(confirmText)
            }
            // The flag stays set, so dismiss reports "_".
            R.id.iv_close_dialog -> dismiss()
        }
    }

    /**
     * Skips showing when the context resolves to a finishing or destroyed activity. If no activity
     * is found, it shows anyway.
     */
    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        super.show()
    }

    fun setCouponList(datas: ArrayList<CartConflictItem>?) {
        adapter = CouponConflictAdapter(context, datas)
        productListView.setAdapter(adapter)
    }

    /**
     * Always pairs the stored message text with the given click content.
     */
    fun uploadDialogEvent(clickContent: String) {
        EventUtil.dialogEventUpload(
            context,
            messageText,
            clickContent
        )
    }

    interface ConflictButtonCallback
}
