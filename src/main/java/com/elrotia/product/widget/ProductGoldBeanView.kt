/*
 * Horizontal bar of two remote images filled from an UpgradeBean; a tap runs whatever
 * clickListener holds at that moment.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.elrotia.library.model.detail.UpgradeBean
import com.elrotia.library.ui.view.McdImage

/**
 * The gold bean bar below a combo's groups: the upgrade offer's side picture and title picture.
 * A tap runs clickListener, which scrolls to the group still to fill.
 */
class ProductGoldBeanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read on each tap, so it may be set or replaced after construction; null makes taps do
     * nothing.
     */
    var clickListener: (() -> Unit)? = null

    /** Code of the product the bar points to, for the screen that set it. */
    var code: String? = null

    private val sideImage = McdImage(context)
    private val titleImage = McdImage(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(sideImage, LayoutParams(dp(40), dp(40)))
        // Zero width with weight 1 gives the title all the width left after the fixed 40dp side
        // image.
        addView(titleImage, LayoutParams(0, dp(40), 1f))
        setOnClickListener { clickListener?.invoke() }
    }

    /**
     * Converts dp to pixels, truncating: at density 2.75, 40dp gives 110 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun bindInfo(upgrade: UpgradeBean?) {
        // A null upgrade passes null to both images.
        sideImage.setImageUrl(upgrade?.sideImageUrl)
        titleImage.setImageUrl(upgrade?.titleImageUrl)
    }
}
