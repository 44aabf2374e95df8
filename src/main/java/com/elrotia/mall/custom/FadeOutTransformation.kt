/*
 * Page transformer that cancels each page's horizontal slide and lowers its alpha by its distance
 * from centre, so pages crossfade in place.
 */
package com.elrotia.mall.custom

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * @ClassName FadeOutTransformation
 */
 class FadeOutTransformation : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        var absPos = Math.abs(position)
        view.run {
            view.translationX = -position * width
            alpha = 1 - absPos
        }
    }
 }
