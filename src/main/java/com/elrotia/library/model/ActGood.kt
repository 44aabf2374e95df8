/*
 * Holds the nullable display fields of one goods entry, so it can pass between Android components
 * as a Parcelable.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling code from the constructor properties, so every field here must
 * itself be parcelable.
 */
@Parcelize
data class ActGood(
        var count: Int?,
        var label: String?,
        var labelBgColor: String?,
        var labelColor: String?,
        var oriPriceText: String?,
        var price: Int?,
        var priceText: String?,
        var skuId: Int?,
        var skuImage: String?,
        var skuName: String?,
        var spuName: String?) : Parcelable
