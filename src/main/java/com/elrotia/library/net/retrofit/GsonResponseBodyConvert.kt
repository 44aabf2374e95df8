/*
 * Parses a response body as a ResponseT envelope and unwraps it by msgCode. A 200 yields data, and
 * a 401 throws a session APIException tagged with the BFF flag. Any other code throws an
 * APIException with the envelope's code, message and data. The body is closed in every case.
 */
package com.elrotia.library.net.retrofit

import app.api.AppConfig
import com.google.gson.TypeAdapter
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConvert<T>(private val mAdapter: TypeAdapter<T>, private val mIsBffRequest: Boolean?) : Converter<ResponseBody, Any> {

    override fun convert(value: ResponseBody): Any? {
        try {
            val response = mAdapter.fromJson(value.charStream()) as ResponseT<*>
            return when {
                response.msgCode == 200 -> {
                    // The response dateTime is stored in AppConfig.serverDate on every success.
                    AppConfig.serverDate =
                        response.dateTime //date time
                    // A missing data field becomes the string "null", which APISubscriber.onNext
                    // maps back to null.
                    response.data ?: "null"

                }
                response.msgCode == 401 -> {
                    val sessionIdException =
                        APIException.sessionIdException(response.message)
                    sessionIdException.mIsBffRequest = mIsBffRequest
                    throw sessionIdException
                }
                else -> {
                    throw (APIException(
                        response.msgCode,
                        response.message,
                        response.data
                    ))
                }
            }
        } catch (e: IOException) {
            // Only IOException is rewritten to code -400; APIException and other runtime
            // exceptions pass through unchanged.
            throw (APIException.unknownException(e.message))
        } finally {
            value.close()
        }
    }
}
