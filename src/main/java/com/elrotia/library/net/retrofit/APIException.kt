/*
 * Carries a numeric code, message and optional payload for every failure that reaches
 * APICallback.onError; the companion factories fix the code for session (401) and generic (-400)
 * errors.
 */
package com.elrotia.library.net.retrofit

/**
 * 网络框架异常封装类
 */
class APIException(var mErrorCode: Int, message: String?, var mErrorData: Any?) : RuntimeException(message) {
    var mIsBffRequest: Boolean? = false

    constructor(errorCode: Int, message: String?) : this(errorCode, message, null)

    /**
     * 输出详细异常信息
     */
    fun toDetailMessage(): String {
        // For message "Bad", no data and code 500 this gives "Bad null(500)".
        return String.format("%s %s(%s)", message, mErrorData, mErrorCode)
    }

    companion object {

        fun httpException(errorCode: Int, detailMessage: String?): APIException {
            return APIException(errorCode, detailMessage)
        }

        fun sessionIdException(errorMessage: String?): APIException {
            return APIException(401, errorMessage)
        }

        fun unknownException(errorMessage: String?): APIException {
            return APIException(-400, errorMessage)
        }
    }
}
