/*
 * Timer task that cycles the complimentary view through its product pages, advancing the shared
 * page index on the timer thread.
 */
package app.product.listener

import com.elrotia.product.widget.ProductComplimentaryView
import java.util.TimerTask

class ComplimentaryRotateTask(private val complimentaryView: ProductComplimentaryView) : TimerTask() {
    override fun run() {
        // Advance to the next page, wrapping back to the first one
        complimentaryView.pageIndex = if (complimentaryView.pageIndex + 1 >= complimentaryView.productImages!!.size) 0 else complimentaryView.pageIndex + 1
        // View updates are posted to the UI thread; a missing price entry is shown as empty text.
        complimentaryView.post {
            complimentaryView.animateImageSwap(complimentaryView.productImages?.get(complimentaryView.pageIndex))
            complimentaryView.setPriceText(complimentaryView.productPrices?.get(complimentaryView.pageIndex) ?: "")
        }
    }
}
