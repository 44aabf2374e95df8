package com.elrotia.user.model

import java.io.Serializable

/**
 * 发票信息实体
 */
class InvoiceInfo : Serializable {
    var createdTime: String? = null // 开票时间
    var invoiceId: String? = null // 发票id
    var invoiceKind: String? = null // 发票类型
    var invoiceKindLabel: String? = null // 发票 数据展示文字
    var invoiceUrl: String? = null // 发票跳转 url
    var orderId: String? = null //订单id
    var status: String? = null // 状态
    var statusLabel: String? = null // 状态展示文字
    var totalAmount: String? = null // 开票金额
    var pdfUrl: String? = null // pdf地址
    /**
     * Set by the app rather than the JSON; when true the entry marks the bottom of the list.
     */
    var isFooter: Boolean = false // 是否底部数据
    var popText: String? = null // 提示弹框title
}
