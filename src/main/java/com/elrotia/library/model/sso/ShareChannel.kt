/*
 * Holds a channel code and an integer type, each -1 until set.
 */
package com.elrotia.library.model.sso

class ShareChannel {

    var channel: Int? = -1

    var type: Int? = -1

    /**
     * Channel codes run from 0 to 4.
     */
    companion object {
        const val CHANNEL_WECHAT = 0
        const val CHANNEL_WECHAT_CIRCLE = 1
        const val CHANNEL_WEWORK = 2
        const val CHANNEL_IMAGE = 3
        const val CHANNEL_LINK = 4
    }
}
