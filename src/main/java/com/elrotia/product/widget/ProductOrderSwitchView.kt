/*
 * Two-label toggle whose highlight moves only through setChecked; taps merely report the wanted
 * side to the listener, so the owner must call setChecked to show the new choice.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.product.R

/**
 * The pick-up / delivery switch of the cafe menu: two labels, the chosen one highlighted. A tap on
 * the other label reports the new choice (true for delivery, the fast ticket).
 */
class ProductOrderSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnClickCheckedListener {
        fun onClick(isFastTicket: Boolean)
    }

    private val pickUpView = TextView(context)
    private val deliveryView = TextView(context)
    private var listener: OnClickCheckedListener? = null
    /**
     * Mirrors the last setChecked value; the click guards use it so tapping the side already
     * chosen reports nothing.
     */
    private var isFastTicket = false

    init {
        orientation = HORIZONTAL
        pickUpView.setText(R.string.product_product_pick_up)
        deliveryView.setText(R.string.product_product_distribution)
        for (view in listOf(pickUpView, deliveryView)) {
            view.gravity = Gravity.CENTER
            // Padding is in raw pixels, not dp.
            view.setPadding(24, 8, 24, 8)
            addView(view)
        }
        // Pick-up reports false only while delivery is chosen, and the view itself stays as it is.
        pickUpView.setOnClickListener { if (isFastTicket) listener?.onClick(false) }
        deliveryView.setOnClickListener { if (!isFastTicket) listener?.onClick(true) }
        // Starts with pick-up highlighted before any owner sets a choice.
        setChecked(false)
    }

    fun setOnClickCheckedListener(listener: OnClickCheckedListener?) {
        this.listener = listener
    }

    /** Highlights delivery when isFastTicket, pick-up otherwise. */
    fun setChecked(isFastTicket: Boolean) {
        this.isFastTicket = isFastTicket
        pickUpView.isSelected = !isFastTicket
        deliveryView.isSelected = isFastTicket
        // Resource 0 clears the background of the side not chosen.
        pickUpView.setBackgroundResource(if (isFastTicket) 0 else R.color.product_switch_selected)
        deliveryView.setBackgroundResource(if (isFastTicket) R.color.product_switch_selected else 0)
    }
}
