/*
 * Count-down for one integral flash item. On each tick, the remaining milliseconds are passed as a
 * BigDecimal, together with the adapter and the item's view holder, to
 * IntegralFlashListAdapter.bindCountdownFor.
 */
package app.mall.adapter

import android.os.CountDownTimer
import com.elrotia.mall.adapter.IntegralFlashListAdapter
import java.math.BigDecimal

class IntegralFlashCountDownTimer(adapter : IntegralFlashListAdapter, listener:IntegralFlashListAdapter.FlashViewHolder, f : Float, millisInFuture: Long   ,interval: Long) : CountDownTimer(millisInFuture,interval) {
    private val listener = listener;
    private val adapter = adapter

    override fun onTick(millisUntilFinished: Long) {
        IntegralFlashListAdapter.bindCountdownFor(adapter, BigDecimal(millisUntilFinished),listener)

    }

    //结束
    override fun onFinish() {

    }
}
