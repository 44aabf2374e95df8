/*
 * Acts once, on the first global layout pass, when the scroll view's child has a measured height.
 * The cast below needs the scroll view to sit in a LinearLayout.
 */
package app.ui.dialog

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import com.elrotia.library.utils.ExtendUtil

/**
 * Sizes the privacy dialog's scroll view to its measured content once, no taller than the
 * ratio-based height of 230 that the fixed text gets.
 */
class ScrollLayoutListener(private val scrollView: ScrollView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first, because setting the layout params below starts
        // another layout pass that would call it again.
        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val contentHeight = scrollView.getChildAt(0)?.height ?: 0
        val params = scrollView.layoutParams as LinearLayout.LayoutParams
        // For example, content of 180 px against a ratio height of 300 gives 180. A missing child
        // gives 0.
        params.height = minOf(contentHeight, ExtendUtil.getRatioHeight(230f))
        scrollView.layoutParams = params
    }
}
