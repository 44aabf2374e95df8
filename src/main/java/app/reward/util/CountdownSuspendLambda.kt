/*
 * Emits each value from countdownTime down to 0 with a one-second delay after each, so 3 emits 3,
 * 2, 1, 0 over about four seconds.
 */
package app.reward.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 倒计时
 */
internal suspend fun FlowCollector<Int>.countdown(countdownTime: Int) {
    for (time in countdownTime downTo 0) {
        emit(time)
        delay(1000L)
    }
}
