/*
 * Each frame sets the row background to the color with its alpha replaced by the animated value,
 * so 0.5 gives alpha 127. The value is clamped, which keeps an overshooting interpolator within 0
 * to 255.
 */
package com.elrotia.product.adapter.cart

import android.animation.ValueAnimator
import androidx.core.graphics.ColorUtils

/** Tints a cart row with color, as strong as the reminder animation's current value (0 to 1). */
class UpgradeComboColorUpdateListener(private val holder: ShopCarViewHolder, private val color: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = (animation.animatedValue as Float).coerceIn(0f, 1f)
        holder.itemView.setBackgroundColor(ColorUtils.setAlphaComponent(color, (fraction * 255).toInt()))
    }
}
