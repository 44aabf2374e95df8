/*
 * Shows the available languages as selectable rows and reports the chosen row's index when confirm
 * is tapped. setLanguages fills it before it is shown: it rebuilds the rows, preselects the one
 * matching the current setting and lets each row take over the selection. selectedPosition is the
 * state that row clicks and onClick share; onClick passes it to the listener and closes the
 * dialog.
 */
package app.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.user.R
import com.elrotia.user.model.Language

class LanguageDialog(context: Context) : Dialog(context), View.OnClickListener {
    val languageLayout: LinearLayout
    var selectedPosition: Int = 0
    var listener: LanguageConfirmListener? = null

    init {
        val contentView = LayoutInflater.from(this.context).inflate(R.layout.user_dialog_language,null)
        setContentView(contentView)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        DialogUtil.setDialog(this)
        languageLayout = contentView.findViewById(R.id.layout_language)
        findViewById<View>(R.id.root_layout)?.setOnClickListener(this)
        findViewById<View>(R.id.dialog_layout)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_confirm)?.setOnClickListener(this)
    }

    /**
     * Call before show; each call clears the old rows and sets selectedPosition back to 0, so
     * confirm reports 0 when no entry matches the current setting.
     */
    fun setLanguages(array: Array<Language>, listener: LanguageConfirmListener?) {
        this.listener = listener
        selectedPosition = 0
        languageLayout.removeAllViews()
        for (i in array.indices) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.user_item_language, null, false)
            itemView.findViewById<TextView>(R.id.item_name).text = array[i].display
            itemView.setOnClickListener {
                // Clears the previous row's highlight by its index, which relies on child order
                // matching array order.
                languageLayout.getChildAt(selectedPosition).isSelected = false
                selectedPosition = i
                itemView.isSelected = true
            }
            if (SwitchLanguageUtils.isSameWithSetting(context, array[i].language, array[i].country)) {
                itemView.isSelected = true
                selectedPosition = i
            }
            languageLayout.addView(itemView)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Taps on dialog_layout match no branch, so only the backdrop and confirm close the
            // dialog.
            R.id.root_layout -> {
                dismiss()
            }
            R.id.btn_confirm -> {
                // Reports an index into the array given to setLanguages, not the Language itself.
                listener?.onConfirmClick(selectedPosition)
                dismiss()
            }
        }
    }

    interface LanguageConfirmListener {
        fun onConfirmClick(selectedPosition: Int)
    }
}
