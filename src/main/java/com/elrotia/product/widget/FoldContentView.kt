/*
 * Forwards the vertical drag of a touch gesture to a nested-scrolling parent so the parent can
 * consume it. onInterceptTouchEvent starts a vertical touch nested scroll on down and takes over
 * the gesture once it moves more vertically than horizontally. onTouchEvent then offers each
 * move's delta to the parent through dispatchNestedPreScroll. isDragging makes the no-argument
 * stopNestedScroll do nothing mid-gesture; up or cancel clears it and stops the nested scroll.
 * Every NestedScrollingChild2 call is delegated to a NestedScrollingChildHelper.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs

class FoldContentView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), NestedScrollingChild2 {
    private var childHelper = NestedScrollingChildHelper(this)
    /**
     * Last touch y in view coordinates, corrected by the window shift after each move so deltas
     * stay relative to the screen.
     */
    private var lastY: Int = 0
    /**
     * Accumulates window offsets over a gesture; reset on each down.
     */
    private val scrollOffset = IntArray(2)
    private val offsetInWindow = IntArray(2)
    /**
     * Filled by the parent with how much of dx and dy it consumed.
     */
    private val consumed = IntArray(2)
    private var downX = 0f
    private var downY = 0f
    /**
     * True from down until up or cancel.
     */
    private var isDragging = false

    init {
        childHelper.isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    /**
     * Always true, independent of the helper flag set in init.
     */
    override fun isNestedScrollingEnabled(): Boolean {
        return true
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        if (!isDragging) childHelper.stopNestedScroll()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Children see the event first; the cleanup below still runs when a child handled up or
        // cancel, which then never reaches onTouchEvent here.
        val handled = super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            isDragging = false
            stopNestedScroll()
        }
        return handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
       when(ev?.action){
           MotionEvent.ACTION_DOWN ->{
               downX = ev!!.x
               downY = ev.y
               scrollOffset[1] = 0
               scrollOffset[0] = scrollOffset[1]
               // Rounded to the nearest pixel, e.g. y 10.6 gives 11.
               lastY = (ev.y + 0.5f).toInt()
               isDragging = true;
               // Type 0 is ViewCompat.TYPE_TOUCH, the same type used for the pre-scroll in
               // onTouchEvent.
               startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,0)
           }
           MotionEvent.ACTION_MOVE ->{
               // Take over the gesture when it moves more vertically than horizontally
               if (abs(downX - ev!!.x) < abs(downY - ev.y)){
                   // Returning true sends the rest of the gesture to onTouchEvent, e.g. 5 px
                   // sideways and 12 px down intercepts, 12 sideways and 5 down does not.
                   return true
               }
           }
       }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val y = event.y.toInt()
                // Positive when the finger moves up, e.g. lastY 300 and y 280 give dy 20.
                var dy = lastY - y
                // The parent may consume part of dy and move this view on screen, reporting that
                // shift in offsetInWindow.
                if (dispatchNestedPreScroll(0, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)) {
                    dy -= consumed[1]
                    scrollOffset[0] += offsetInWindow[0]
                    scrollOffset[1] += offsetInWindow[1]
                }
                // If the view moved up 20 px (offset -20) at y 280, lastY becomes 300, so a finger
                // resting on screen yields dy 0 on the next move.
                lastY = y - offsetInWindow[1]
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isDragging = false
                stopNestedScroll()
            }
        }
        // Claims every event so the remaining moves of the gesture keep arriving here.
        return true
    }
}
