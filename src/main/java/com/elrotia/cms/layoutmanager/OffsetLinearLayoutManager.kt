/*
 * Computes the vertical scroll offset by adding up recorded heights of the items above the first
 * visible one.
 */
package com.elrotia.cms.layoutmanager

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

/**
 * 按已记录的条目高度累加计算纵向滑动Offset
 */
class OffsetLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Maps each adapter position to the last height seen while that item was first visible, so
     * positions never seen that way count as zero.
     */
    private val heightMap = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        return if (childCount == 0) {
            0
        } else {
            try {
                val i = this.findFirstVisibleItemPosition()
                val v = this.findViewByPosition(i)
                if (v != null) {
                    heightMap[i] = v.height
                    // For example, y = -30 with heights 100 and 120 recorded for positions 0 and 1
                    // and i = 2 gives 30 + 220 = 250.
                    var top = -v.y.toInt()
                    for (j in 0 until i) {
                        top += heightMap[j] ?: 0
                    }
                    top
                } else {
                    // When no view is found, or the lookup throws, the superclass method supplies
                    // the value.
                    super.computeHorizontalScrollOffset(state)
                }
            } catch (e: Exception) {
                super.computeHorizontalScrollOffset(state)
            }
        }
    }
}
