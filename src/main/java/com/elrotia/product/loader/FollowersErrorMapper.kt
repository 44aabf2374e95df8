/*
 * Logs a failed followers request and replaces the error with a LastOrderNRegular built with true.
 * The stream then emits a value instead of terminating with an error.
 */
package com.elrotia.product.loader

import com.elrotia.library.utils.LogUtil
import com.elrotia.product.model.LastOrderNRegular
import io.reactivex.functions.Function

object FollowersErrorMapper : Function<Throwable, LastOrderNRegular> {
    override fun apply(throwable: Throwable): LastOrderNRegular {
        LogUtil.e("Request Error", "Failed to retrieve {} followers", throwable)
        // 判断 是最近订单 和 最常订单 的错误
        val lastOrderNRegular = LastOrderNRegular(true)
        return lastOrderNRegular
    }
}
