package com.elrotia.user.model

/**
 * 免密支付结果
 * @property status String?     交易状态： true-成功 false-失败
 * @property title String?      标题
 * @property subTip String?     副标题
 * @property tip String?        提示语
 */
class FreepayResultOutput {
    /**
     * status holds the text "true" or "false", so it must be compared as a string, not parsed as a
     * Boolean.
     */
    var status: String? = null
    var title: String? = null
    var subTip: String? = null
    var tip: String? = null
}
