/*
 * Fades in the wallet toolbar and flattens the tab layout's top-left corner as the AppBarLayout
 * collapses. onLayoutChild resolves the two views and two dimensions once. Both scroll callbacks
 * then map the bar's offset onto layoutHeight and apply the same alpha and radius update.
 */
package com.elrotia.user.behavior

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.elrotia.user.R

class WalletBehavior: AppBarLayout.Behavior {
    private var context: Context? = null

    private var toolBar: View? = null
    private var tabLayout: View? = null
    private var layoutHeight: Float = 0f
    private var cornerRadius: Float = 0f

    constructor() {
    }

    constructor(context: Context?, attributeSet: AttributeSet?): super(context, attributeSet) {
        this.context = context
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        val handle = super.onLayoutChild(parent, abl, layoutDirection)
        // layoutHeight stays 0 until this first layout, so it guards the one-time lookups. The
        // scroll callbacks divide by it and rely on layout having run first.
        if (layoutHeight <= 0) {
            toolBar = parent.findViewById(R.id.tool_bar)
            tabLayout = parent.findViewById(R.id.tab_layout)
            layoutHeight = context!!.resources.getDimension(R.dimen.user_wallet_layout_height)
            cornerRadius = context!!.resources.getDimension(R.dimen.user_wallet_tab_layout_bg_corner)
        }
        return handle
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Example: layoutHeight 300 and child.y -150 give fraction 0.5, toolbar alpha 127 and a
        // corner radius of half cornerRadius.
        val scrollY = -child.y
        val fraction: Float = scrollY / layoutHeight
        val toolBarBackground = toolBar?.background?.mutate()
        toolBarBackground?.alpha = (255 * fraction).toInt()
        // mutate() keeps the alpha and radius changes from spreading to other drawables loaded
        // from the same resource.
        val tabLayoutBackground = tabLayout?.background?.mutate()

        if (tabLayoutBackground is GradientDrawable) {
            val radius = cornerRadius * (1 - fraction)
            // Only the first x/y pair, the top-left corner, gets the radius; the other three
            // corners stay square.
            tabLayoutBackground.cornerRadii = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, 0f, 0f)
        }
        tabLayout?.background = tabLayoutBackground as? GradientDrawable
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        // Reapplies the mapping at the offset where scrolling stopped, before super runs.
        val scrollY = -abl.y
        val fraction: Float = scrollY / layoutHeight
        val toolBarBackground = toolBar?.background?.mutate()
        toolBarBackground?.alpha = (255 * fraction).toInt()
        val tabLayoutBackground = tabLayout?.background?.mutate()

        if (tabLayoutBackground is GradientDrawable) {
            val radius = cornerRadius * (1 - fraction)
            tabLayoutBackground.cornerRadii = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, 0f, 0f)
        }
        tabLayout?.background = tabLayoutBackground as? GradientDrawable
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }
}
