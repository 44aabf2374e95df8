/*
 * TextView that shows a count of seconds as zero-padded hours:minutes:seconds.
 */
package com.elrotia.mall.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.util.Locale

/**
 * The flash-sale countdown of a product card: shows the seconds left as hours:minutes:seconds.
 */
class MCTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setTime(seconds: BigDecimal?) {
        // toLong drops any fraction, and null or negative input shows 00:00:00. 3725 gives
        // 01:02:05, and hours are not capped: 90000 gives 25:00:00. Locale.ROOT keeps the digits
        // ASCII.
        val left = maxOf(seconds?.toLong() ?: 0L, 0L)
        text = String.format(Locale.ROOT, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
    }
}
