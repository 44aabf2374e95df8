package com.elrotia.library.net.retrofit

/**
 * Result callback for one request; data may be null when the server returned no data.
 */
interface APICallback<T> {

    /**
     * 请求成功返回
     * @param data 请求返回的数据
     */
    fun onNext(data: T?)

    /**
     * 请求失败返回
     * @param exception 失败原因
     */
    fun onError(exception: APIException)

}
