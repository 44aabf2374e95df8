/*
 * Builds a horizontal row of "-", a number field and "+" in code, and passes this view to each
 * part's listener class. The value and limits live in public fields. setOnNumberChangedListener
 * sets the limits, then the value. setNumber writes the value and its text with the listener
 * detached. refreshState enables the buttons from the value and the limits.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.listener.ClearTextTouchListener
import app.ui.listener.DecreaseClickListener
import app.ui.listener.HideKeyboardKeyListener
import app.ui.listener.IncreaseClickListener
import app.ui.listener.NumberEditTextWatcher
import com.elrotia.library.utils.ExtendUtil

/**
 * Number stepper: "-", an editable number, "+". The value stays within [minValue, maxValue]; typing
 * more than the maximum sets the maximum and reports the overflow.
 */
class NumberEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Callbacks for the value's changes. */
    interface OnNumberChangeListener {
        fun onIncrease(number: Long?)
        fun onDecrease(number: Long?)
        fun onInput(number: Long?, overflow: Boolean)

        /** A typed value (or the maximum, when more was typed). */
        fun onNumberChanged(number: Long, overflow: Boolean) = onInput(number, overflow)
    }

    var currentValue: Long = 0
    var minValue: Long = 0
    var maxValue: Long = Long.MAX_VALUE
    var isOverMax: Boolean = false
    var listener: OnNumberChangeListener? = null
    var editText: EditText? = null
    var decreaseView: TextView? = null
    var increaseView: TextView? = null

    /**
     * The buttons are 24 dp squares, and the field is 24 dp high and at least 36 dp wide.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = ExtendUtil.dip2px(context, 24f)
        decreaseView = TextView(context).apply {
            text = "-"
            gravity = Gravity.CENTER
            setOnClickListener(DecreaseClickListener(this@NumberEditView))
        }
        editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            minWidth = ExtendUtil.dip2px(context, 36f)
            setOnTouchListener(ClearTextTouchListener(this@NumberEditView))
            setOnKeyListener(HideKeyboardKeyListener(this@NumberEditView))
            addTextChangedListener(NumberEditTextWatcher(this@NumberEditView))
        }
        increaseView = TextView(context).apply {
            text = "+"
            gravity = Gravity.CENTER
            setOnClickListener(IncreaseClickListener(this@NumberEditView))
        }
        addView(decreaseView, LayoutParams(size, size))
        addView(editText, LayoutParams(LayoutParams.WRAP_CONTENT, size))
        addView(increaseView, LayoutParams(size, size))
        // With the value at 0 and the minimum at 0, "-" starts disabled and "+" starts enabled.
        refreshState()
    }

    /** Sets the listener, the current value and the limits. */
    fun setOnNumberChangedListener(listener: OnNumberChangeListener?, current: Long, min: Long, max: Long) {
        this.listener = listener
        // The limits are set before the value, so the refreshState inside setNumber uses the new
        // limits.
        minValue = min
        maxValue = max
        setNumber(current)
    }

    /** Shows a value without calling the listener back for it. */
    fun setNumber(number: Long) {
        val keep = listener
        // The text is written with no listener attached, so callbacks fired by the text change
        // find none; the previous listener is restored afterwards.
        listener = null
        currentValue = number
        editText?.setText(number.toString())
        // The tag holds the same Long as the text.
        editText?.tag = number
        listener = keep
        refreshState()
    }

    /** "-" only above the minimum, "+" only below the maximum. */
    fun refreshState() {
        // "-" also needs a value above 0: with minimum −5 and value 0 it is off. With minimum 0
        // and maximum 3, a value of 3 leaves "-" on and "+" off.
        decreaseView?.isEnabled = currentValue > 0 && currentValue > minValue
        increaseView?.isEnabled = currentValue < maxValue
    }
}
