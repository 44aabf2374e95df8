/*
 * A NestedScrollView that leaves mostly horizontal drags to its children. On ACTION_DOWN it
 * records the touch point. On ACTION_MOVE it declines to intercept when the horizontal distance
 * from that point is larger than the vertical distance. All other events use the default
 * interception.
 */
package com.elrotia.reward.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

import kotlin.math.abs

class FixNestedScrollView : NestedScrollView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // 按下位置
    var mDownPosX = 0f
    var mDownPosY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val posX = ev?.x ?: 0f
        val posY = ev?.y ?: 0f
        when(ev?.action) {
            // 记录按下时的位置
            MotionEvent.ACTION_DOWN -> {
                mDownPosX = posX
                mDownPosY = posY
            }
            // 水平方向移动判断
            MotionEvent.ACTION_MOVE -> {
                val xDistance = abs(posX - mDownPosX)
                val yDistance = abs(posY - mDownPosY)
                // Example: a touch down at (100,100) that moves to (130,110) gives dx 30 and dy
                // 10, so the child keeps the gesture. When the distances are equal, the normal
                // scroll handling applies.
                if (xDistance > yDistance) return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
