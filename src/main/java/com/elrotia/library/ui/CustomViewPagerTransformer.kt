/*
 * Scales each ViewPager page by its distance from the centre, after shifting the position by
 * offset (a null offset counts as 0).
 */
package com.elrotia.library.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class CustomViewPagerTransformer(
    val minScale: Float,
    val offset: Float?
) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = offset ?: 0.0f

        val currentPosition = position - offset

        if (currentPosition >= 1 || currentPosition <= -1) {
            page.scaleX = minScale
            page.scaleY = minScale
        } else {
            // Example: minScale 0.8 and currentPosition 0.5 give zoomPosition 0.5 and a scale of
            // 0.8 + 0.2 × 0.5 = 0.9.
            val zoomPosition = 1 - abs(currentPosition)
            val newScale = minScale + (1 - minScale) * zoomPosition
            page.scaleX = newScale
            page.scaleY = newScale
        }
    }
}
