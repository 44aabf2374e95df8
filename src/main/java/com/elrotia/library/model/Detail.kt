/*
 * Holds one detail record that can be passed in a Parcel: nested goods, activity, gift, invoice,
 * address and rights objects plus display strings, points values and flags, all nullable and
 * mutable.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties only, so each property type
 * must be one that Parcelize can write.
 */
@Parcelize
data class Detail(
    var scene: String?,
    var agreements: List<Agreement?>?,
    var goodsDetail: GoodsDetail?,
    var activitiesDetail: ActivitiesDetail?,
    var gift: Gift?,
    var invoice: Invoice?,
    var preCommitNo: String?,
    var flashGoodsTips: String?,
    var flashGoodsTipsIcon: String?,
    var pointsIcon: String?,
    var availablePoints: String?,
    var secKill: Boolean?,
    var type: Int?,
    var address: RNAddressInfo?,
    var freight: String?,
    var giftDetail : String?,
    var giftOpts : List<GiftOpt?>?,
    var shopId  :Int?,
    var spuMainImage: String?,
    var availablePointName: String?,
    var otherRights: OtherRightInfo?,
    var toastTip: String?
): Parcelable
