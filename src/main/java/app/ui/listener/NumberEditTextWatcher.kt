/*
 * Keeps a number view in step with its field after each edit. It parses the text, caps it at the
 * maximum, stores it, marks out-of-range values, sets the minus and plus buttons by the bounds,
 * and reports the number.
 */
package app.ui.listener

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.elrotia.library.R
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.library.utils.NumberUtil

class NumberEditTextWatcher(private val view: NumberEditView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val currentNumber = editable?.toString()?.trim() ?: ""
        // Blank text leaves the stored value as it was.
        if (currentNumber.isEmpty()) {
            return
        }

        // 获取输入默认值
        val number = NumberUtil.getInteger(editable?.toString(), 0).toLong()
        if (number < 0) {
            return
        }

        // For example, with max 99, typing 120 writes 99 back into the field, sets isOverMax and
        // reports 99 without storing it.
        if (number > view.maxValue) {
            view.isOverMax = true
            view.editText?.setText(view.maxValue.toString())
            view.editText?.setSelection(view.editText?.length() ?: 0)
            view.listener?.onNumberChanged(view.maxValue,view.isOverMax)
            return
        } else if (number < view.maxValue) {
            view.isOverMax = false
        }

        view.currentValue = number
        view.editText?.tag = view.currentValue
        // Only a value below the minimum can reach this branch, because larger ones returned
        // above.
        if (view.currentValue > view.maxValue || view.currentValue < view.minValue) {
            view.editText?.setTextColor(ContextCompat.getColor(view.context, R.color.lib_red_DB0007))
            view.editText?.background = ContextCompat.getDrawable(view.context, R.drawable.lib_bg_number_edit_error)
        }

        // 数量大于0可点击删除按钮
        view.decreaseView?.isEnabled = number > 0 && number > view.minValue
        view.increaseView?.isEnabled = number < view.maxValue

        view.listener?.onNumberChanged(view.currentValue,view.isOverMax)
    }
}
