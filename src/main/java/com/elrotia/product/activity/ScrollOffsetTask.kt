package com.elrotia.product.activity

import android.view.View
import android.widget.LinearLayout
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.product.R
import com.elrotia.product.widget.FoldContentView
import com.elrotia.product.widget.MenuListContainerView

/**
 * Layout work posted for a [BaseProductListActivity].
 * Type 0 puts the collapsed content below the top bar and the scroll container below the collapsed content;
 * type 1 hides the exclusive view of the menu list.
 */
internal class ScrollOffsetTask(private val type: Int, private val target: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val foldContentView = (target as BaseProductListActivity).findViewById<FoldContentView>(R.id.cl_collapsed_content)
                if (foldContentView != null) {
                    // Runs as a posted task so the top bar has been laid out; before layout its
                    // height would read as 0.
                    foldContentView.translationY = target.findViewById<CustomTopBarLayout>(R.id.top_bar)?.height?.toFloat() ?: 0f
                }
                // The height is read after the translation is set, so the container offset
                // includes the top bar.
                val height: Int = target.findViewById<FoldContentView>(R.id.cl_collapsed_content)?.height ?: 0
                // Example: a top bar of 120 px and collapsed content of 300 px put the scroll
                // container at 420 px.
                val translationY: Float = target.findViewById<FoldContentView>(R.id.cl_collapsed_content)?.translationY ?: 0f
                target.findViewById<LinearLayout>(R.id.scroll_container)?.translationY = (height + translationY)
            }

            // The exclusive view is first barred from showing and then hidden, so it is not shown
            // again.
            1 -> {
                (target as BaseProductListActivity).findViewById<MenuListContainerView>(R.id.menu_list)?.setExclusiveViewCanShow(false)
                target.findViewById<MenuListContainerView>(R.id.menu_list)?.setExclusiveViewVisibility(View.GONE)
            }
        }
    }
}
