/*
 * Holds six nullable values; beType, orderType and storeCode have no defaults and must be passed.
 */
package com.elrotia.user.model

class CollectCouponInput(
    var beType:String?,
    var orderType:String?,
    var storeCode:String?,
    var orderMode:String? = null,
    var activityId:String? = null,
    var couponIds:Array<String?>? = null
)
