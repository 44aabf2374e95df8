/*
 * Makes a ConstraintLayout report its measured height plus the platform status bar height,
 * measuring twice so that children are laid out against the taller size.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class CustomTopBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr) {

    private fun getStatusBarHeight(): Int {
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height=measuredHeight+getStatusBarHeight()
        val newHeightSpec =MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // This second pass uses an EXACTLY spec to fix the final height; for example, 56px of
        // content plus a 72px status bar gives 128px.
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }
}
