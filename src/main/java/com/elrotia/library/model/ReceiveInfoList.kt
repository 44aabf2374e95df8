/*
 * Mutable record of four nullable fields, each null until assigned.
 */
package com.elrotia.library.model

class ReceiveInfoList {
    var prizeType: Int? = null

    var receiveCode: String? = null

    var receiveCount: Int? = null

    var receiveName: String? = null
}
