/*
 * Runs the optional callback inside a flow collector when one is given.
 */
package app.reward.util

import kotlinx.coroutines.flow.FlowCollector

/**
 * 带异常参数的回调
 */
internal suspend fun FlowCollector<Any>.onError(
    throwable: Throwable?,
    callback: (() -> Unit)?
) {
    callback?.invoke()
}
