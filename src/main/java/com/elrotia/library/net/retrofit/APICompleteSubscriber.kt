/*
 * Reuses APISubscriber's value and error mapping and also forwards stream completion to the
 * callback's onComplete.
 */
package com.elrotia.library.net.retrofit

/**
 * 基础订阅实现
 */
class APICompleteSubscriber<T>(callback: APICompleteCallback<T>) : APISubscriber<T>(callback) {

    private val mAPICallback: APICompleteCallback<T> = callback

    override fun onComplete() {
        mAPICallback.onComplete()
    }
}
