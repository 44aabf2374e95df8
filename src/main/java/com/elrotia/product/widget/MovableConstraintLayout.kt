/*
 * Reports horizontal drags across this layout to a MoveListener. When moveEnable is on,
 * onInterceptTouchEvent takes the gesture from the children once the finger moves at least
 * touchSlop along x from downX. onTouchEvent then reports progress while moving and sends a final
 * report on up or cancel. moveValue and isValidMove carry the last move's signed offset and its
 * validity from ACTION_MOVE to ACTION_UP.
 */
package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.library.utils.ExtendUtil
import kotlin.math.abs

class MovableConstraintLayout(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * While dragging, onMove gets isMoving true with the signed offset. On release it gets false
     * with the last offset and its validity. On cancel the validity is always false.
     */
    interface MoveListener {
        fun onMove(isMoving: Boolean, moveValue: Float?, isValidMove: Boolean?)
    }

    private var moveEnable = false
    private val touchSlop: Int
    private var downX = 0f
    private var isValidMove = false
    private var moveValue = 0f
    private val maxMoveDistance: Int
    private var moveListener: MoveListener? = null
    private var lastContentLoseFocus = false
    fun setMoveEnable(enable: Boolean){
        moveEnable = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While disabled, the layout never steals events from its children.
        if(!moveEnable) return false

        val xDiff: Float
        val x = ev?.x ?: 0f
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
            }

            MotionEvent.ACTION_UP -> {
                downX = x
            }

            MotionEvent.ACTION_MOVE -> {
                xDiff = abs(x - downX)
                // Interception uses >= touchSlop, but the progress report in onTouchEvent needs >
                // touchSlop. A move of exactly the slop is therefore intercepted without any
                // onMove yet.
                if (xDiff >= touchSlop) {
                    if (!lastContentLoseFocus) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.x ?: 0f
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
            }

            MotionEvent.ACTION_UP -> {
                // Sends the values stored by the last ACTION_MOVE. They are not reset on
                // ACTION_DOWN, so an up with no move repeats the previous gesture's values.
                moveListener?.onMove(false, moveValue, isValidMove)
            }

            MotionEvent.ACTION_CANCEL -> {
                moveListener?.onMove(false, moveValue, false)
            }

            MotionEvent.ACTION_MOVE -> {
                val direction = x - downX
                val xDiff = abs(direction)
                // The value is positive when the finger is right of downX. For example, downX 100
                // and x 60 give -40.
                moveValue = direction
                // Validity compares the absolute offset. For example, if maxMoveDistance is 90, an
                // offset of -100 is valid and one of 80 is not.
                isValidMove = xDiff > maxMoveDistance
                if (!lastContentLoseFocus && xDiff > touchSlop) {
                    moveListener?.onMove(true, direction, false)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setMoveListener(listener: MoveListener) {
        moveListener = listener
    }

    init {
        val configuration = ViewConfiguration.get(context)
        // The scaled slop depends on the display density.
        touchSlop = configuration.scaledTouchSlop
        maxMoveDistance = ExtendUtil.dip2px(context, 30f);
    }
}
