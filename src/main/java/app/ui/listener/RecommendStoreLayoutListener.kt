package app.ui.listener

import android.view.View
import android.view.ViewTreeObserver
import com.elrotia.library.ui.view.RecommendStoreItemView

/**
 * Same split as for the title, measured on the title view and against visibleCharCount.
 */
class RecommendStoreLayoutListener(private val storeItemView: RecommendStoreItemView,
                                   private val visibleCharCount: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed right away, so this runs only once per registration.
        RecommendStoreItemView.getTitleTv(storeItemView).viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val canDo = if (storeItemView.lineCount.toInt() >= 2) storeItemView.lineCount else null
        canDo?.let {
            // With no layout yet, firstLineEnd is 0 and the whole text counts as overflow.
            val firstLineEnd = RecommendStoreItemView.getTitleTv(storeItemView).layout?.getLineEnd(0) ?: 0
            val divisionString =
                RecommendStoreItemView.getTitleTv(storeItemView).text?.subSequence(firstLineEnd, RecommendStoreItemView.getTitleTv(storeItemView).text.length)
                    ?.toString()
            // When more than two lines are allowed, or everything fits, the rest goes to a new
            // tag view in the title layout.
            if (it.toInt() == 2 && visibleCharCount > firstLineEnd) {
                RecommendStoreItemView.getSubTitleTv(storeItemView).text = divisionString
                RecommendStoreItemView.getSubTitleTv(storeItemView).visibility = View.VISIBLE
            } else {
                RecommendStoreItemView.addTagView(storeItemView, divisionString.orEmpty())
            }
        }
    }
}
