/*
 * Serializable data class linking a product code to user promotion IDs and promotion info;
 * equality compares all three fields.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.model.PromotionInfo
import java.io.Serializable

data class ProductPromotion(
    var productCode: String? = null,
    var userPromotionIds: ArrayList<String>? = null,
    var promotionInfo: PromotionInfo? = null,
) : Serializable
