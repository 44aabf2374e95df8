package com.elrotia.user.model

/**
 * 免密支付渠道状态站位
 * @property contractChannel MutableList<FreepayListModel>?   渠道状态列表
 */
class FreepayListOutput {
    /**
     * Null when the response has no contractChannel; callers must tell that apart from an empty
     * list.
     */
    var contractChannel: MutableList<FreepayListModel>? = null
}
