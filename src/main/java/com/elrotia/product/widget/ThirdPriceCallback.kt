/*
 * Writes a counted price into the mTvThirdPrice line of ProductBottomProView, step by step up to
 * an exact end value.
 */
package com.elrotia.product.widget

import com.elrotia.product.R
import java.math.BigDecimal

/**
 * Shows the counted price on the price view's line; kind 0 is a step of the count, kind 1 its end,
 * which shows the target kept in the view's tag.
 */
class ThirdPriceCallback(private val kind: Int, private val view: ProductBottomProView) : (BigDecimal) -> Unit {
    override fun invoke(price: BigDecimal) {
        // With kind 1, a missing or non-BigDecimal tag falls back to the passed price; any other
        // kind ignores the tag.
        val shown = if (kind == 1) view.mTvThirdPrice.getTag(R.id.product_clock_price_end) as? BigDecimal ?: price else price
        view.mTvThirdPrice.text = view.buildPriceSpan(shown)
    }
}
