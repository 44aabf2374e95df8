package app.ui.listener

import android.view.View
import android.view.ViewTreeObserver
import com.elrotia.library.ui.view.RecommendStoreItemView

/**
 * Same split as for the title, measured on firstLineView and against visibleCharCount.
 */
class RecommendStoreLayoutListener(private val storeItemView: RecommendStoreItemView,
                                   private val visibleCharCount: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed right away, so this runs only once per registration.
        storeItemView.firstLineView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val canDo = if (storeItemView.maxLineCount.toInt() >= 2) storeItemView.maxLineCount else null
        canDo?.let {
            // With no layout yet, firstLineEnd is 0 and the whole text counts as overflow.
            val firstLineEnd = storeItemView.firstLineView.layout?.getLineEnd(0) ?: 0
            val divisionString =
                storeItemView.firstLineView.text?.subSequence(firstLineEnd, storeItemView.firstLineView.text.length)
                    ?.toString()
            // When more than two lines are allowed, or everything fits, the rest goes to the
            // distance/landmark area.
            if (it.toInt() == 2 && visibleCharCount > firstLineEnd) {
                storeItemView.secondLineView.text = divisionString
                storeItemView.secondLineView.visibility = View.VISIBLE
            } else {
                storeItemView.setDistanceLandmark(divisionString)
            }
        }
    }
}
