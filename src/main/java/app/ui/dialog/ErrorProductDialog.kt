/*
 * Shows a confirm dialog with a title, up to two buttons and a scrolling list of products whose
 * height is capped, and uploads an analytics event for each way it is closed. init inflates the
 * layout, sets up the list and wires the backdrop and buttons to onClick. setup, or its shortcut
 * showProducts, then fills in the text and items. Button clicks clear autoDismiss so that dismiss
 * reports the button's label rather than "_". Only the confirm button calls back to the caller.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.adapter.ErrorProductAdapter
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ErrorProductDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.custom_alert_dialog) : Dialog(context, themeResId), View.OnClickListener {

    private var titleView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var productList: MaxHeightRecyclerView? = null
    private var adapter: ErrorProductAdapter? = null
    private var confirmListener: ConfirmClickListener? = null
    /**
     * This is never reset, so after a button click any later dismiss reports nothing.
     */
    private var autoDismiss = true //为false时dismiss不再上报关闭事件

    private var title: String = "" //埋点
    private var cancelText: String = "" //埋点
    private var confirmText: String = "" //埋点

    init {
        val window: Window? = getWindow()
        val inflater = LayoutInflater.from(getContext())
        val contentView = inflater.inflate(R.layout.lib_layout_dialog_error_product_list, null)
        setContentView(contentView)

        titleView = contentView.findViewById(R.id.tv_title)
        cancelButton = contentView.findViewById(R.id.tv_cancel)
        confirmButton = contentView.findViewById(R.id.tv_confirm)
        productList = contentView.findViewById(R.id.rv_product_list)
        // The list's height is capped at a height that ExtendUtil derives from 192, and the
        // RecyclerView scrolls inside that cap.
        productList?.setViewMaxHeight(ExtendUtil.getRatioHeight(192f))
        productList?.layoutManager = LinearLayoutManager(getContext())

        val attributes = window?.attributes
        attributes?.width = MATCH_PARENT
        attributes?.height = MATCH_PARENT
        window?.attributes = attributes

        // A backdrop tap goes to onClick, which dismisses and reports "_".
        contentView.findViewById<View>(R.id.view_dialog_bg)?.setOnClickListener(this)
        // A null listener still makes the panel clickable, so taps on the panel itself are used up
        // here and do nothing.
        contentView.findViewById<View>(R.id.rl_dialog)?.setOnClickListener(null)

        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.setStatusBarColor(Color.TRANSPARENT)
    }

    fun setup(title: String?, cancelText: String?, confirmText: String?, products: ArrayList<ProductDetailInfo>?, listener: ConfirmClickListener?) {
        //设置标题
        titleView?.text = title ?: ""
        this.title = title ?: ""
        // Visibility depends on the raw arguments, so a null or empty label hides its button.
        cancelButton?.visibility = if (TextUtils.isEmpty(cancelText)) View.GONE else View.VISIBLE
        confirmButton?.visibility = if (TextUtils.isEmpty(confirmText)) View.GONE else View.VISIBLE

        //设置按钮
        cancelButton?.text = cancelText
        confirmButton?.text = confirmText
        this.cancelText = cancelButton?.text?.toString() ?: ""
        this.confirmText = confirmButton?.text?.toString() ?: ""
        // The adapter is built on the first call and has its items replaced on later calls, then
        // it is attached again each time.
        if (adapter == null) {
            adapter = ErrorProductAdapter(context, products)
        } else {
            adapter?.items = products
        }
        productList?.adapter = adapter
        this.confirmListener = listener
    }

    override fun dismiss() {
        if (autoDismiss) {
            reportEvent("_")
        }
        super.dismiss()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when(v?.id) {
            // Cancel only closes the dialog and reports its label. No callback is made for it.
            R.id.tv_cancel -> {
                autoDismiss = false
                dismiss()
                reportEvent(cancelText)
            }

            R.id.tv_confirm -> {
                autoDismiss = false
                dismiss()
                reportEvent(confirmText)
                // The listener runs after the dialog is dismissed and the event is reported.
                confirmListener?.onConfirmClick()
            }
            // A backdrop close keeps autoDismiss true, so dismiss reports "_".
            R.id.view_dialog_bg -> dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun show() {
        // If no activity is found, the dialog still shows. If one is found and finishing, show is
        // skipped.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (!activity.isFinishing) {
                super.show()
            }
        } else {
            super.show()
        }
    }

    /**
     * 事件上报
     */
    private fun reportEvent(btnName: String) {
        EventUtil.dialogEventUpload(context, title, btnName)
    }

    interface ConfirmClickListener {
        fun onConfirmClick()
    }

    fun showProducts(title: String?, products: ArrayList<ProductDetailInfo>?, listener: ConfirmClickListener?) {
        // An empty cancel label hides the cancel button, leaving only an OK confirm button.
        setup(title, "", context.getString(R.string.ok), products, listener)
    }
}
