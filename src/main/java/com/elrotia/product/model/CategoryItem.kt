/*
 * Serializable category record with display strings, an optional list of ProductItem entries and
 * tag strings; every field is mutable and all but mcCafeFlag are nullable.
 */
package com.elrotia.product.model

import java.io.Serializable
import java.util.ArrayList

class CategoryItem : Serializable {
    var categoryCode: String? = ""
    var categoryName: String? = ""
    var image: String? = ""
    /**
     * Starts null rather than empty, so check for null before iterating.
     */
    var productList: ArrayList<ProductItem>? = null
    var isFooter: Boolean? = false
    var productBigBgImage: String? = ""
    var mcCafeFlag: Boolean = false
    var exclusiveCategory: Boolean? = null
    var categoryTags: ArrayList<String>? = null
}
