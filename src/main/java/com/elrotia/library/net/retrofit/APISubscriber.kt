/*
 * Adapts an RxJava DisposableObserver to APICallback: every error is turned into an APIException
 * before onError runs, and values go to onNext. Network failures are replaced by the localized
 * network_exception text under code -400. Unknown-host and connect failures also ask HostManager
 * to switch to a backup host. onComplete does nothing here; APICompleteSubscriber overrides it.
 */
package com.elrotia.library.net.retrofit

import app.api.AppConfig
import com.elrotia.library.R
import com.elrotia.library.net.HostManager
import com.elrotia.library.utils.LogUtil
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 基础订阅实现
 */
open class APISubscriber<T>(callback: APICallback<T>) : DisposableObserver<T>() {

    private var mAPICallback : APICallback<T>

    init {
        mAPICallback = callback
    }

    override fun onError(e: Throwable) {
        var ex: APIException
        if (e is HttpException) {
            LogUtil.e("tnnet", e.message ?: "")
            // A 503 status becomes the generic -400 error; other statuses keep the HTTP code and
            // the exception's message.
            ex = if (e.code() == 503) {
                APIException.unknownException(AppConfig.context.getString(R.string.network_exception))
            } else {
                APIException.httpException(e.code(), e.message)
            }
        } else if (e is APIException) {
            LogUtil.e("tnnet", e.message ?: "")
            ex = e
            if (ex.mIsBffRequest == true && ex.mErrorCode == 401) {
                // The rebuilt exception drops mErrorData and has mIsBffRequest back at false; a
                // 401 without the flag passes through unchanged.
                ex = APIException.sessionIdException(e.message)
            } else if (ex.mErrorCode == 409) {
                ex = APIException.unknownException(AppConfig.context.getString(R.string.network_exception))
            }
        } else if (e is SocketTimeoutException) {
            LogUtil.e("tnnet", e.message ?: "")
            ex = APIException.unknownException(AppConfig.context.getString(R.string.network_exception))
        } else if (e is UnknownHostException) {
            LogUtil.e("tnnet", e.message ?: "")
            ex = APIException.unknownException(AppConfig.context.getString(R.string.network_exception))
            // 切换备用域名
            HostManager.switchBackupHost(e)
        } else if (e is ConnectException) {
            LogUtil.e("tnnet", e.message ?: "")
            ex = APIException.unknownException(AppConfig.context.getString(R.string.network_exception))
            HostManager.switchBackupHost(e)
        } else {
            LogUtil.e("tnnet", e.message ?: "unknown")
            ex = APIException.unknownException(e.message)
        }
        mAPICallback.onError(ex)
    }

    override fun onNext(t: T & Any) {
        // True only when the item is the string "null", which GsonResponseBodyConvert returns for
        // a successful response without data.
        if ("null" == t) {
            mAPICallback.onNext(null)
        } else {
            mAPICallback.onNext(t)
        }
    }

    override fun onComplete() {

    }
}
