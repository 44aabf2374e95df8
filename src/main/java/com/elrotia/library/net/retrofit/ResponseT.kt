/*
 * Gson envelope for server replies: the JSON keys code and datetime map onto msgCode and dateTime,
 * while message and data bind by their own names.
 */
package com.elrotia.library.net.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The BFF's answer envelope: a business code (200 is success, 401 an expired session), a message,
 * the server time and the data of the declared type.
 */
class ResponseT<T> {
    @SerializedName("code")
    var msgCode: Int = 0
    var message: String? = null
    @SerializedName("datetime")
    var dateTime: String? = null
    var data: T? = null
}
