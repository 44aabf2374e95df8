/*
 * A single goods entry kept as nullable, mutable fields covering counts, price, display texts, SKU
 * identity and images.
 */
package com.elrotia.library.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class Good(
    var addCount: Boolean?,
    var count: Int?,
    var minusCount: Boolean?,
    var price: Int?,
    var priceText: String?,
    var pointsText: String?,
    var recordId: Int?,
    var skuId: Long?,
    var skuImage: String?,
    var skuName: String?,
    var spuName: String?,
    var limitTips: String?,
    var memberImage: String?,
    var cardTypeTips: String?
): Parcelable
