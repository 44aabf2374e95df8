/*
 * Acts once: it unregisters itself on the first layout pass. It works only when the store item
 * view's lineCount is at least 2.
 */
package app.ui.listener

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.elrotia.library.ui.view.RecommendStoreItemView

/**
 * After the first layout, moves title text that runs past the first line into the second line or
 * a new tag view in the title layout.
 */
class RecommendTitleLayoutListener(private val storeItemView: RecommendStoreItemView,
                                   private val titleView: TextView,
                                   private val titleText: String?) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        titleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val canDo = if (storeItemView.lineCount.toInt() >= 2) storeItemView.lineCount else null
        canDo?.let {
            // Character offset where the title's first laid-out line ends, or 0 before a layout
            // exists. The text from this offset on is the overflow.
            val firstLineEnd = titleView.layout?.getLineEnd(0) ?: 0
            val divisionString =
                titleView.text?.subSequence(firstLineEnd, titleView.text.length)?.toString()
            // With exactly two lines and a title longer than the first line, the overflow fills
            // the subtitle. Otherwise childIndex goes up and the overflow becomes a tag. For
            // example, a 30-character title that breaks at 18 shows its last 12 characters in the
            // subtitle.
            if (it.toInt() == 2 && (titleText?.length ?: 0) > firstLineEnd) {
                RecommendStoreItemView.getSubTitleTv(storeItemView).text = divisionString
                RecommendStoreItemView.getSubTitleTv(storeItemView).visibility = View.VISIBLE
            } else {
                storeItemView.childIndex++
                RecommendStoreItemView.addTagView(storeItemView, divisionString.orEmpty())
            }
        }
    }
}
