/*
 * Full-screen dialog that lists text options as tappable rows and reports the position of the
 * picked row to an OptionListener. setOptions fills the row container and stores the listener.
 * Each row's tag holds its position, and the dialog itself handles row clicks: onClick reads the
 * tag, notifies the listener, then dismisses. The cancel button only dismisses and does not call
 * the listener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.library.R
import kotlinx.android.synthetic.main.lib_layout_dialog_bottom_list.*

/**
 * 自定义dialog_地址导航
 *
 */
class BottomListDialog(context: Context, theme: Int) : Dialog(context, theme), View.OnClickListener {

    var options: ArrayList<String>? = null
    var listener: OptionListener? = null

    init {
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.lib_layout_dialog_bottom_list, null))

        // The synthetic view properties look up views in the dialog's content, so they work only
        // after setContentView above.
        tv_cancel?.setOnClickListener(BottomListCancelListener(this))

        val windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.WHITE

    }

    fun setOptions(options: ArrayList<String>?, listener: OptionListener?) {
        this.options = options
        this.listener = listener
        // Rows from an earlier call are cleared, so a repeated call replaces the options instead
        // of stacking them.
        ll_option_list?.removeAllViews()

        options?.let {
            val size = it.size
            for (i in 0 until size) {
                // An empty name produces no row, but i stays the list position: for ["A", "", "C"]
                // the rows are tagged 0 and 2.
                val optionName = it?.get(i) ?: ""
                if (!TextUtils.isEmpty(optionName)) {
                    val optionItem = LayoutInflater.from(context).inflate(R.layout.lib_list_item_bottom_option, null, false)
                    optionItem.findViewById<TextView>(R.id.tv_item_name)?.text = optionName
                    optionItem.findViewById<View>(R.id.view_item_line)?.visibility = if (i == size-1) View.GONE else View.VISIBLE
                    optionItem.tag = i
                    optionItem.setOnClickListener(this@BottomListDialog)
                    ll_option_list?.addView(optionItem)
                }
            }
        }
    }

    interface OptionListener {
        fun onOption(index: Int)
    }

    override fun onClick(view: View?) {
        val index = view?.tag
        // Only option rows carry an Int tag. The listener runs before the dialog is dismissed.
        if (index is Int) {
            listener?.onOption(index)
            dismiss()
        }
    }

}
