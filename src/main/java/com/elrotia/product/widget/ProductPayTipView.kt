/*
 * Text view that mirrors a cart's prompt text: updateCartInfo hides it or refreshes its text, and
 * showPayTip is the only method that makes it visible.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elrotia.product.model.cart.CartInitOutput

/**
 * The notice above the cart bar of the search screen: why the cart can't be paid yet (the cart's
 * prompt). It follows each new cart and is shown when paying is tapped on a cart that can't be
 * submitted (submit 0).
 */
class ProductPayTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun updateCartInfo(cartInfo: CartInitOutput?) {
        if (cartInfo == null || cartInfo.submit != 0 || cartInfo.promptText.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            // A cart that cannot be submitted and has a prompt only gets its text here; visibility
            // stays as it was.
            text = cartInfo.promptText
        }
    }

    fun showPayTip(cartInfo: CartInitOutput?) {
        text = cartInfo?.promptText ?: ""
        // An empty or missing prompt hides the tip.
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
