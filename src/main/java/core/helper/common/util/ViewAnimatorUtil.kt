/*
 * Two stateless helpers: a dp-to-pixel conversion that uses the view's context, and a BigDecimal
 * product.
 */
package core.helper.common.util

import android.view.View
import com.elrotia.library.utils.ExtendUtil
import java.math.BigDecimal

/**
 * Small helpers of the red packet and recharge screens: a dp size in pixels for a view's screen,
 * and an amount times a factor.
 */
object ViewAnimatorUtil {

    /** The name of the view is only for the caller's logs. */
    @JvmStatic
    fun dpToPx(view: View, name: String, dp: Float): Int {
        return ExtendUtil.dip2px(view.context, dp)
    }

    @JvmStatic
    fun multiply(factor: Int, amount: BigDecimal): BigDecimal {
        // The product is exact and keeps the amount's scale, e.g. 12.50 times 3 gives 37.50.
        return amount.multiply(BigDecimal(factor))
    }
}
