/*
 * A LinearSnapHelper for horizontal galleries. It picks the child whose decorated start is closest
 * to the start padding edge and scrolls until that start meets the edge. For vertical layouts the
 * parent chooses the snap view, but the distance returned here is always horizontal only, with
 * out[1] left at 0.
 */
package com.elrotia.mall.custom

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal gallery so that the item nearest the start lines up with the list's start.
 */
class GallerySnapHelper : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = OrientationHelper.createHorizontalHelper(layoutManager)
            // Start at 120 px with 16 px padding gives 104, moving content left; a child past the
            // edge gives a negative distance.
            out[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager)
        }
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        var closest: View? = null
        var best = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            // A missing child is skipped rather than ending the search.
            val child = layoutManager.getChildAt(i) ?: continue
            // The absolute value lets a child partly scrolled off the start still win. With strict
            // less-than, a tie keeps the earlier child.
            val distance = Math.abs(helper.getDecoratedStart(child) - helper.startAfterPadding)
            if (distance < best) {
                best = distance
                closest = child
            }
        }
        // Null when the layout has no children, which means there is no snap.
        return closest
    }
}
