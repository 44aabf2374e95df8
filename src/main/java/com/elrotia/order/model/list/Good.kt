/*
 * Mutable data class for one order line item; every field is nullable, and money amounts stay
 * Strings while counts and ids are numbers.
 */
package com.elrotia.order.model.list

data class Good(
        var count: Int?,
        var price: String?,
        var realSubtotal: String?,
        var skuId: Long?,
        var skuImage: String?,
        var skuName: String?,
        var spuId: Long?,
        var spuName: String?,
        var subtotal: String?,
        var type: Int?,
        var partyId : Long?,
        var partyDate:String?,
        var partyTimeStart:String?,
        var storeName:String?,
        var memNum:Int?,
        var spuType:Int?
)
