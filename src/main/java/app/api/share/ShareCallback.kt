/*
 * Receives a share outcome: a success flag plus the channel's type code.
 */
package app.api.share

/**
 * 分享回调
 */
interface ShareCallback {
    fun callback(isSuccess: Boolean, type: Int)
}
