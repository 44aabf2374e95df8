/*
 * Scroll listener for a RecyclerView whose state-change handler only defers to the default
 * behaviour.
 */
package com.elrotia.library.ui.dialog

import androidx.recyclerview.widget.RecyclerView

class ConflictDataScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
}
