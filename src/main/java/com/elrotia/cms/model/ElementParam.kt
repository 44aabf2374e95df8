/*
 * Bundles what one content element may carry: title, publish time, text, images, videos, a product
 * list, a single product, a store and a bottom margin, each reference field nullable.
 */
package com.elrotia.cms.model

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ElementParam(

    var mode: String?                        = "",
    var style: String?                       = null,
    var title: String?                       = null,
    var publishTime: String?                 = null,
    var textList: List<com.elrotia.cms.model.ElementText>?                   = null,
    var images: List<com.elrotia.cms.model.ElementImage>?                    = null,
    var videos: List<com.elrotia.cms.model.ElementVideo>?                    = null,
    var products: List<com.elrotia.cms.model.product.ProductDetail>?                 = null,
    var product: com.elrotia.cms.model.product.ProductOutput? = null,
    var store: com.elrotia.cms.model.store.CmsStore?                 = null,
    var bottomMargin: Int = 0
) {

    companion object {
        /**
         * Both constants are strings, matching the type of style.
         */
        const val MULTI_IMG_STYLE_CARD = "1"
        const val MULTI_IMG_STYLE_NORMAL = "0"
    }
}
