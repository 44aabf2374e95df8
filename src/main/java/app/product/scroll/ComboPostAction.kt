/*
 * For a non-negative position, posts a ComboScrollTask onto the product list so the scroll runs
 * later from the list's message queue.
 */
package app.product.scroll

import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.activity.detail.FindFirstGoldBeanChoiceAction

/**
 * 在 post 中根据位置和偏移进一步处理
 */
class ComboPostAction(
    val activityHost: FindFirstGoldBeanChoiceAction
) : (Int?, Int?) -> Unit {
    override fun invoke(position: Int?, offset: Int?) {
        // Null maps to -1, so null or negative positions post nothing.
        if ((position ?: -1) >= 0) {
            activityHost.activity.findViewById<RecyclerView>(R.id.rv_product)?.post(
                ComboScrollTask(this, position, offset)
            )
        }
    }
}
