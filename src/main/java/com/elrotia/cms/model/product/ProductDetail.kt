/*
 * Carries one product's display text, image, cart and detail URLs, price and card data as a
 * Parcelable value, with two checks that classify it by numeric codes.
 */
package com.elrotia.cms.model.product

import android.os.Parcelable
import com.elrotia.library.model.detail.PriceInfo
import kotlinx.android.parcel.Parcelize

/**
 * Card fields are vars with defaults, so they can be set after construction.
 */
@Parcelize
data class ProductDetail(
        val code: String?,
        val image: String,
        val memo: String?,
        val name: String,
        val priceInfo: PriceInfo?,
        val productAddCartUrl: String,
        val productAddCartUrlBottom: String,
        val productDetailUrl: String,
        val tags: List<PromotionTag>?,
        val type: Int?,
        val beType: Int?,
        val orderType: Int?,
        val spuId: String?,
        val shopId: String?,
        val price: String?,
        val priceUnit: String?,
        var cardId: String? = "",
        var cardType: Int? = null,
        var cardTagImage: String? = "",
        var tagImg: String? = "",
        var cardTagText: String? = "",
        var cardName: String? = null
) : Parcelable {
    /**
     * A null orderType never equals 2, so this returns false.
     */
    fun isDelivery(): Boolean {
        return orderType == 2
    }

    fun isMcCafe(): Boolean {
        return beType == 3
    }
}
