/*
 * Holds one wallet card or voucher as read by Gson. The @SerializedName keys map JSON fields onto
 * these nullable properties, with "id" landing in cardId, so any key that is absent stays null.
 * The three money amounts are BigDecimal so decimal values are kept exactly.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * @Description 卡卷信息
 */
class WalletCardInfo {
    @SerializedName("id")
    var cardId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("expireDate")
    var expireDate: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("bigImage")
    var bigImage: String? = null

    @SerializedName("denomination")
    var denomination: BigDecimal? = null

    @SerializedName("accountAmount")
    var accountAmount: BigDecimal? = null

    @SerializedName("managementAmount")
    var managementAmount: BigDecimal? = null// 管理费金额
}
