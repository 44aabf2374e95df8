/*
 * One shared count-down for the mall list. Every tick is fanned out to each entry of
 * adapter.timerRefs, with the remaining time and the fixed duration given at construction.
 */
package app.mall.adapter

import android.os.CountDownTimer
import com.elrotia.library.utils.LogUtil
import com.elrotia.mall.adapter.MallListAdapter

/**
 * l is the total run time and l1 the tick interval, both passed straight to CountDownTimer.
 */
class MallListCountDownTimer(adapter : MallListAdapter, duration:Long, l: Long, l1: Long) : CountDownTimer(l,l1) {

    private val adapter = adapter
    private val duration = duration
    override fun onTick(l: Long) {
        for (item in adapter.timerRefs) {
            item.onTick(l,duration)
        }
    }

    override fun onFinish() {
        LogUtil.d("MallList", "onFinish")
    }
}
