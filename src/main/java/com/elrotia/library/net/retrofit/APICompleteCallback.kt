/*
 * Extends APICallback with a completion hook that APICompleteSubscriber invokes.
 */
package com.elrotia.library.net.retrofit

interface APICompleteCallback<T> : APICallback<T> {
    /**
     * 请求完成回调
     */
    fun onComplete()
}
