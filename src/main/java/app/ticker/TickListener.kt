/*
 * Declares a fun interface, so a lambda can supply onTick(elapsed, remaining).
 */
package app.ticker

/**
 * 计时回调
 */
fun interface TickListener {
    fun onTick(elapsed: Long, remaining: Long)
}
