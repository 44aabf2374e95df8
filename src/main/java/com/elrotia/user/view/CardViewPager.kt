/*
 * Filters the touch stream of a card pager. Only leftward drags reach the pager, and touches
 * within 300 ms of a release are swallowed. A drag stops being forwarded once it goes more than
 * one page width plus margin left of where it began. The parent is blocked from intercepting
 * between down and up or cancel. The adapter must be UserFragment.CardPagerAdapter.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.elrotia.user.R
import com.elrotia.user.fragment.UserFragment

class CardViewPager : ViewPager {
    private var idle = true
    private var lastX = 0f
    private var downX = 0f
    private var lastReleaseTime = 0L

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true without calling super consumes the event, so the pager never sees
                // it.
                if (System.currentTimeMillis() - lastReleaseTime < 300) return true
                lastX = ev.x
                // downX is reset only after an up or cancel, which marks the start of a new
                // gesture.
                if (idle) downX = ev.x
                idle = false
                parent.requestDisallowInterceptTouchEvent(true)
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The release time is recorded only when a down was accepted.
                if (!idle) lastReleaseTime = System.currentTimeMillis()
                idle = true
                parent.requestDisallowInterceptTouchEvent(false)
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                // Rightward moves are consumed and lastX is not updated, so later moves are still
                // compared with the last accepted point.
                if (ev.x - lastX > 0) return true
                val cardAdapter = adapter as UserFragment.CardPagerAdapter
                if (cardAdapter.getCardCount() < 2) return true
                cardAdapter.setPrimaryItem(this, currentItem, "")
                // With width 1000, a page width of 0.8 and a margin of 45, this gives -845, so
                // moves more than 845 px left of downX are consumed.
                val margin = -width * cardAdapter.getPageWidth(0) - context.resources.getDimensionPixelSize(R.dimen.margin_15dp)
                if (ev.x - downX <= margin) return true
                lastX = ev.x
                return super.dispatchTouchEvent(ev)
            }
            else -> super.dispatchTouchEvent(ev)
        }
    }
}
