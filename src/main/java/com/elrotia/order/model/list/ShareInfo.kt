/*
 * Nullable share fields: gift code, title, image, URL, gift words.
 */
package com.elrotia.order.model.list

data class ShareInfo(
    var giftCode: String?,
    var shareTitle: String?,
    var shareImage: String?,
    var shareUrl: String?,
    var giftWords: String?
)
