/*
 * Carries goods with their price, amount and points totals, all as nullable strings, made
 * Parcelable for passing between Android components.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Totals are strings, so callers must parse them before doing arithmetic.
 */
@Parcelize
data class GoodsDetail(var goods: List<Good>?, var goodsDesc: String?, var goodsTotalPrice: String?, var realGoodsTotalPrice: String?, var realTotalAmount: String?,
                       var realTotalPoints: String?, var totalAmount: String?, var availablePoints: String?, var freight: String?,
                       var goodsTotalPoints:String?, var buyType: String?, var pointsIcon: String?, var pointShowName: String?) : Parcelable
