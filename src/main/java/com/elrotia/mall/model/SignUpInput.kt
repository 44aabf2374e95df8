/*
 * Groups the shop, product, user and activity identifiers for a sign-up request.
 */
package com.elrotia.mall.model

data class SignUpInput(
    var shopId:String?,
    var spuId:String?,
    var userName:String?,
    var userImg:String?,
    var skuId:String?,
    var activId:String?,
    var goodsId:String?
)
