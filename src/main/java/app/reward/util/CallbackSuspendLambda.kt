/*
 * Runs the optional callback inside a flow collector and skips it when null.
 */
package app.reward.util

import kotlinx.coroutines.flow.FlowCollector

/**
 * 回调
 */
internal suspend fun FlowCollector<Any>.callback(
    callback: (() -> Unit)?
) {
    callback?.invoke()
}
