/*
 * getHitRect reads the view's current bounds, so run gives a useful rectangle only after the view
 * has been laid out.
 */
package com.elrotia.user.adapter

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Enlarges the touch area of [view] by the given margins and installs it on [parentView].
 **/
class ExpandHitAreaTask constructor(private val view: View,
                                    private val top: Int,
                                    private val bottom: Int,
                                    private val left: Int,
                                    private val right: Int,
                                    private val parentView: View) : Runnable {

    override fun run() {
        val hitRect = Rect()
        view.getHitRect(hitRect)
        // Top and left are subtracted while bottom and right are added, so positive margins grow
        // the area outward: a top of 100 with a margin of 20 becomes 80.
        hitRect.top -= top
        hitRect.bottom += bottom
        hitRect.left -= left
        hitRect.right += right
        // A View holds only one touchDelegate, so this call replaces any delegate already set on
        // parentView.
        parentView.touchDelegate = TouchDelegate(hitRect, view)
    }
}
