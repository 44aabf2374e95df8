/*
 * Holds one flash-sale item as a data class with mutable fields, each nullable, so any of them may
 * be missing.
 */
package com.elrotia.mall.model

data class SecFlash(
    var icon:String?,
    var linePrice:String?, // 原始价格
    var name:String?,
    var points:String?,
    var price:String?, // 闪品价格
    var second:Int?,
    var spuId:Int?,
    var status:String?,
    var text:String?,
    var type:Int?,
    var unitIcon:String?,
    var up:String?,
    var url:String?,
    var warmUpData:String?
 )
