/*
 * Container holding a ViewSwitcher whose two item views come from AutoSwitchViewFactory. Callers
 * set the item layout first, then the items with a bind callback and a click callback, then call
 * showNext, usually from a timer. showNext binds the off-screen view to the next index and flips
 * to it. current and itemCount are also read by onSwitcherClick, which the switcher's
 * AutoSwitchClickListener calls to report the index on show.
 */
package com.elrotia.mall.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import app.ui.widget.AutoSwitchClickListener
import app.ui.widget.AutoSwitchViewFactory

/**
 * Shows one item at a time in a view switcher and moves on to the next on showNext; a tap reports
 * the item on show.
 */
class AutoSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * JvmField exposes the switcher to Java as a plain public field, without a getter.
     */
    @JvmField
    val switcher: ViewSwitcher = ViewSwitcher(context)

    /** How many items there are to cycle through. */
    var itemCount = 0
        private set

    /** The index of the item on show. */
    var current = 0
        private set

    private var binder: ((View, Int) -> Unit)? = null
    private var clickListener: ((Int) -> Unit)? = null

    init {
        addView(switcher, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The click listener sits on the switcher rather than on the item views, so it survives
        // layout changes.
        switcher.setOnClickListener(AutoSwitchClickListener(this))
    }

    /** The layout of one item, inflated twice by the switcher. */
    fun setItemLayout(layoutId: Int) {
        // setFactory makes and adds two views at once, and a ViewSwitcher holds at most two
        // children, so the old ones are removed first to allow a new layout.
        switcher.removeAllViews()
        switcher.setFactory(AutoSwitchViewFactory(this, layoutId))
    }

    /** Starts over with count items, binding each shown item through binder. */
    fun setItems(count: Int, binder: (View, Int) -> Unit, onClick: (Int) -> Unit) {
        this.itemCount = count
        this.binder = binder
        this.clickListener = onClick
        current = 0
        // Item 0 is bound only when a view exists, which requires setItemLayout to have run first;
        // with zero items nothing is bound.
        if (count > 0 && switcher.currentView != null) {
            binder(switcher.currentView, 0)
        }
    }

    /** Moves on to the next item, back to the first after the last. */
    fun showNext() {
        // With zero or one item nothing switches, and the single bound view stays.
        if (itemCount <= 1) {
            return
        }
        // Wraps around: with 3 items, current goes 0, 1, 2, 0.
        current = (current + 1) % itemCount
        // The incoming view is bound before the flip, so it already shows its data as it comes in.
        binder?.invoke(switcher.nextView, current)
        switcher.showNext()
    }

    companion object {
        @JvmStatic
        fun onSwitcherClick(view: AutoSwitchView) {
            // With no items a tap is ignored.
            if (view.itemCount > 0) {
                view.clickListener?.invoke(view.current)
            }
        }
    }
}
