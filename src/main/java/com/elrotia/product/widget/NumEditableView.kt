/*
 * A NumberView whose count is shown in a McdEditTextView from product_editable_view_number. The
 * field is disabled and unfocused, so it cannot be tapped or typed into. The overrides supply the
 * layout and count view and write the count text. After the parent refreshes, they move the cursor
 * to the end of the text.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import com.elrotia.library.ui.view.McdEditTextView
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.R

/**
 * Number View: 自定义数量编辑
 */
class NumEditableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : NumberView(context, attrs, defStyleAttr)
{
    /**
     * Extends the number click listener with onEditComplete, so one object can serve both roles.
     */
    interface NumberEditListener: NumberView.OnNumberClickListener {
        fun onEditComplete(num: Long)
    }

    /**
     * Every argument is passed unchanged to NumberView.setData; state defaults to 1 as there.
     */
    fun setEditData(
        listener: NumberEditListener?, listPosition: Int?, count: Long, min: Long, max: Long, state: Int = 1
    ) {
        super.setData(listener, listPosition, count, min, max, state)
    }


    override  fun bindCountView() {
        // Replaces the parent's count view. Later calls reach it through safe casts, so if
        // et_count is not a McdEditTextView, setCountText and refreshState leave it untouched.
        mCountTv = findViewById(R.id.et_count)
        // 禁止点击
        mCountTv?.isEnabled = false
        mCountTv?.clearFocus()
    }


    override fun getLayoutResId(): Int {
        return R.layout.product_editable_view_number
    }


    override fun setCountText(count: String) {
        val value = NumberUtil.getInteger(count, 1)
        val editTextView: McdEditTextView? = mCountTv as? McdEditTextView
        // The text is written as received.
        editTextView?.setText(count)
    }


    override fun refreshState() {
        super.refreshState()


        val editTextView: McdEditTextView? = mCountTv as? McdEditTextView
        // Puts the cursor after the last character. With no view, the length falls back to 0.
        editTextView?.setSelection(mCountTv?.length() ?: 0)
    }
}
