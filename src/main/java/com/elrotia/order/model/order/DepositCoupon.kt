/*
 * Gson-mapped deposit coupon product with display texts, a price held both as an integer and as a
 * string, nested titles and a selection status.
 */
package com.elrotia.order.model.order

import com.google.gson.annotations.SerializedName
import com.elrotia.library.model.detail.DePositTitle
import java.util.ArrayList

class DepositCoupon {

    @SerializedName("productCode")
    var productCode: String? = null

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("discountInfo")
    var discountInfo: String? = null

    @SerializedName("priceVal")
    var priceVal: Int? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("bubble")
    var bubble: String? = null

    @SerializedName("titles")
    var titles: ArrayList<DePositTitle>? = null

    /**
     * Stays 0 when the JSON has no selectStatus, because Gson only overwrites fields present in
     * the input.
     */
    @SerializedName("selectStatus")
    var selectStatus: Int = 0

    /**
     * This and the fields below carry no SerializedName, so Gson matches them by field name under
     * its naming policy.
     */
    var productType: String? = ""

    var subtotal: String? = "" // 产品小计

    var realSubtotal: String? = ""

    var urText: String? = ""
}
