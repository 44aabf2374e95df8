/*
 * Combines a product card result into a campaign result by changing the campaign object and
 * returning it. It fits RxJava's BiFunction, for example as a zip combiner.
 */
package com.elrotia.product.loader

import android.text.TextUtils
import com.elrotia.product.model.detail.ProductCardOutput
import com.elrotia.product.model.detail.ProductMenuCampaignOutput
import io.reactivex.functions.BiFunction

object CouponCampaignMerger : BiFunction<ProductCardOutput, ProductMenuCampaignOutput, ProductMenuCampaignOutput>{

    override fun apply(productCard: ProductCardOutput, productCampaign: ProductMenuCampaignOutput): ProductMenuCampaignOutput {
        // The card's coupon replaces the campaign's only when its buttonText is non-empty. A null
        // coupon or an empty text keeps the campaign's value.
        if (!TextUtils.isEmpty(productCard.couponLoyat?.buttonText)) {
            productCampaign.couponLoyat = productCard.couponLoyat
        }
        // Skipped when mcCafePoint is null. A null couponNum gives a count of 0.
        productCampaign.mcCafePoint?.run {
            totalCouponCount = productCampaign.couponNum ?: 0
        }
        return productCampaign
    }
}
