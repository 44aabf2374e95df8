/*
 * Registered on the name view's tree observer, because lineCount is only known after layout. For
 * example, a name wrapping to 2 lines gives the summary maxLines 1.
 */
package app.product.coupon

import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Once the product name is laid out: a name that runs over one line leaves the summary below it a
 * single line, a one-line name leaves it two. Listens for that one layout only.
 */
class TruncatedTextLayoutListener(private val nameView: TextView, private val summaryView: TextView) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing itself first keeps later layouts, including the one caused by changing the
        // summary, from running this again.
        nameView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        summaryView.maxLines = if (nameView.lineCount > 1) 1 else 2
        summaryView.ellipsize = TextUtils.TruncateAt.END
    }
}
