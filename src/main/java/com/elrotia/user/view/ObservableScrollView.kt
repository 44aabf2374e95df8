/*
 * The single listener set through setOnScrollListener hears each vertical offset; setting another
 * listener replaces it, and null stops the calls.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that tells its listener the new scroll position on every scroll.
 */
class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScroll(scrollY: Int)
    }

    private var listener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the new vertical offset is passed on; the horizontal and old values are dropped.
        listener?.onScroll(t)
    }
}
