/*
 * Records a payment outcome: channel code, error code, SDK and extra messages, and a callback
 * flag. The constructor is private, so instances come only from Builder. Its setters return the
 * builder for chaining, and build copies the current values.
 */
package com.elrotia.library.model

class PaymentResultEvent private constructor(
    var channelCode: String,
    var errCode: Int,
    var sdkMsg: String?,
    var extraMsg: String?,
    var extraMsgType: Int,
    var shouldCallback: Boolean
) {
    class Builder {
        private var channelCode: String = ""
        /**
         * Unset fields keep these defaults in the built event, for example errCode -2 and
         * shouldCallback false.
         */
        private var errCode: Int = -2
        private var sdkMsg: String? = null
        private var extraMsg: String? = null
        private var extraMsgType = 0
        private var shouldCallback = false

        fun channelCode(channelCode: String) = apply { this.channelCode = channelCode }
        fun errCode(it: Int) = apply { errCode = it }
        fun sdkMsg(it: String?) = apply { sdkMsg = it }
        fun extraMsg(it: String?) = apply { extraMsg = it }
        fun extraMsgType(it: Int) = apply { extraMsgType = it }
        fun shouldCallback(it: Boolean) = apply { shouldCallback = it }

        fun build() = PaymentResultEvent(channelCode, errCode, sdkMsg, extraMsg, extraMsgType, shouldCallback)
    }
}
