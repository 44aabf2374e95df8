package app.reward.util

/**
 * 把值传给回调
 */
internal suspend fun withValue(value: Int, callback: (value: Int) -> Unit) = callback(value)
