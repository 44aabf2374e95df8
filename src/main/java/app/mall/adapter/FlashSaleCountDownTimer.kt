/*
 * Count-down for one flash sale list item. On each tick, the remaining milliseconds are passed as
 * a BigDecimal, together with the adapter and the item's view holder, to
 * MallListFlashSaleAdapter.updateCountDownTextStatic.
 */
package app.mall.adapter

import android.os.CountDownTimer
import com.elrotia.mall.adapter.MallListFlashSaleAdapter
import java.math.BigDecimal

class FlashSaleCountDownTimer(adapter : MallListFlashSaleAdapter,listener:MallListFlashSaleAdapter.ItemViewHolder, f : Float ,millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Declared var, so it can be reassigned to send later ticks to a different view holder.
     */
    var listener = listener;
    private val adapter = adapter


    override fun onTick(millisUntilFinished: Long) {
        MallListFlashSaleAdapter.updateCountDownTextStatic(adapter,BigDecimal(millisUntilFinished),listener )
    }

    override fun onFinish() {
    }
}
