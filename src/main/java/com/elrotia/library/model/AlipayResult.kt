/*
 * Turns the string map returned by an Alipay payment call into three nullable fields,
 * resultStatus, result and memo. Callers can read these fields but not set them, and toString
 * prints them back as one string. The companion constants are the status codes to match against
 * resultStatus.
 */
package com.elrotia.library.model

import android.text.TextUtils

/**
 * 支付宝支付结果信息
 */
class AlipayResult(rawResult: Map<String, String>?) {
    // 支付状态
    var resultStatus: String? = null
        private set
    // 对应的结果描述
    var result: String? = null
        private set
    var memo: String? = null
        private set

    /**
     * Each of the three known keys copies its value into its field, and any other key is ignored.
     * A null map or a missing key leaves that field null.
     */
    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                when {
                    TextUtils.equals(key, "resultStatus") -> {
                        resultStatus = rawResult[key]
                    }
                    TextUtils.equals(key, "result") -> {
                        result = rawResult[key]
                    }
                    TextUtils.equals(key, "memo") -> {
                        memo = rawResult[key]
                    }
                }
            }
        }
    }

    /**
     * Example: status "9000", no memo and result "ok" gives
     * resultStatus={9000};memo={null};result={ok}.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("resultStatus={").append(resultStatus).append("};memo={")
                .append(memo).append("};result={").append(result)
                .append("}")
        return sb.toString()
    }

    companion object {

        // 支付宝支付各状态码
        // (支付成功)
        const val ALIPAY_SUCCESS_PAYMENT = "9000"
        // (正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态)
        const val ALIPAY_UNDER_PROCESSING = "8000"
        const val ALIPAY_REPEAT_PAYMENT = "5000"
        // (用户中途取消)
        const val ALIPAY_RESULT_CANCELLED = "6001"
        const val ALIPAY_RESULT_UNKNOWN = "6004"
    }

}
