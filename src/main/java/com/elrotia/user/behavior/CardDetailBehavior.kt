/*
 * Drives the look of a collapsing card-detail header from the AppBarLayout's offset. onLayoutChild
 * finds the toolbar, mask and scroll layout. It then resizes the mask whenever the tagged
 * CouponDetailView changes height, and stores the resulting scroll range. Both scroll callbacks
 * turn the bar's current offset into a fraction of that range. They fade the toolbar background in
 * and shrink the scroll layout's top corners, and do nothing while the range is not positive.
 */
package com.elrotia.user.behavior

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.view.CouponDetailView

class CardDetailBehavior: AppBarLayout.Behavior {

    private var context: Context? = null
    private var toolBar: View? = null
    private var mask: View? = null
    private var couponDetailView: CouponDetailView? = null
    private var scrollLayout: View? = null

    /**
     * Distance over which the fade and corner effects run; zero means not yet measured and
     * disables both scroll callbacks.
     */
    private var scrollRange: Int = 0
    private var lastContentHeight = 0
    private var cornerRadius = 0f

    constructor() {
    }

    constructor(context: Context?, attributes: AttributeSet?): super(context, attributes) {
        this.context = context
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, abl, layoutDirection)
        // cornerRadius doubles as the first-run flag: the view lookups repeat on every layout
        // until the dimension resolves to a positive value.
        if (cornerRadius <= 0) {
            toolBar = parent.findViewById(R.id.tool_bar)
            mask = parent.findViewById(R.id.mask)
            scrollLayout = parent.findViewById(R.id.scroll_layout)
            cornerRadius = context!!.resources.getDimension(R.dimen.user_card_detail_scroll_layout_bg_corner)
        }
        if (couponDetailView == null) {
            couponDetailView = parent.findViewWithTag("card_detail")
        }
        val detailViewHeight = couponDetailView?.measuredHeight ?: 0
        // Runs only when the detail view's measured height changes, and a missing view reads as 0.
        // Example: height 600 with dip2px(context, 15f) returning 45 gives scrollRange 555, and a
        // 150-pixel toolbar makes the mask 705 tall.
        if (detailViewHeight != lastContentHeight) {
            lastContentHeight = detailViewHeight
            scrollRange = lastContentHeight - ExtendUtil.dip2px(context, 15f)
            val height = scrollRange + toolBar!!.measuredHeight
            val layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            // The params type assumes the mask sits inside a CollapsingToolbarLayout; toolBar and
            // mask must have been found above, or the !! throws.
            mask!!.layoutParams = layoutParams
        }
        return handled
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
        if (scrollRange <= 0) return
        // child.y is negative while collapsed, so scrollY grows as the bar moves up. At y -277.5
        // and range 555 the fraction is 0.5, giving alpha 127 and half the corner radius.
        val scrollY = -child.y
        val fraction: Float = scrollY / scrollRange
        toolBar?.background?.alpha = (255 * fraction).toInt()

        val background = scrollLayout?.background
        if (background is GradientDrawable) {
            val radius = cornerRadius * (1 - fraction)
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded.
            background.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        scrollLayout?.background = background as? GradientDrawable

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        if (scrollRange <= 0) return
        // Repeats the mapping at the offset where nested scrolling stopped, so the final look
        // matches where the bar came to rest. Here the toolbar drawable is mutated first, so its
        // alpha change is not shared with other users of the same resource.
        val scrollY = -abl.y
        val fraction: Float = scrollY / scrollRange
        val toolBarBackground = toolBar?.background?.mutate()
        toolBarBackground?.alpha = (255 * fraction).toInt()

        val background = scrollLayout?.background
        if (background is GradientDrawable) {
            val radius = cornerRadius * (1 - fraction)
            background.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        scrollLayout?.background = background as? GradientDrawable
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }
}
