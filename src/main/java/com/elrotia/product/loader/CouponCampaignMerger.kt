package com.elrotia.product.loader

import android.text.TextUtils
import com.elrotia.product.model.detail.ProductCardOutput
import com.elrotia.product.model.detail.ProductMenuCampaignOutput
import u.b.o.b

object CouponCampaignMerger : b<ProductCardOutput, ProductMenuCampaignOutput, ProductMenuCampaignOutput>{

    override fun a(productCard: ProductCardOutput, productCampaign: ProductMenuCampaignOutput): ProductMenuCampaignOutput {
        if (!TextUtils.isEmpty(productCard.couponLoyat?.buttonText)) {
            productCampaign.couponLoyat = productCard.couponLoyat
        }
        productCampaign.mcCafePoint?.run {
            totalCouponCount = productCampaign.couponNum ?: 0
        }
        return productCampaign
    }
}
