package com.elrotia.user.model

import java.io.Serializable

/**
 * 免密支付渠道状态icon
 * @property iconUrl String?        8,51状态-icon-图片
 * @property status String?         状态： 已签约/待签约/待激活/激活中/已停用
 * @property statusCode String?     状态-编码: 8-已签约/8,51-待签约/8,54-待激活/8,54-激活中/8,56-已停用
 */
class FreepayListModel : Serializable {

    /**
     * Serializable rather than Parcelable, so it can be passed in a Bundle without a CREATOR;
     * every field defaults to null.
     */
    var payChannel: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var status: String? = null
    var statusCode: String? = null
    var contractId: String? = null
    var signedTime: String? = null
    var contractOrderId: String? = null

}
