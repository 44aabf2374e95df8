/*
 * Holds a type, card type, title and content; both numbers default to -1.
 */
package com.elrotia.order.model.order

/**
 * 卡会员 或者 权益
 */
class RightCardAgreement {
    var type: Int = -1
    var cardType: Int = -1
    var title: String? = ""
    var content: String? = ""
}
