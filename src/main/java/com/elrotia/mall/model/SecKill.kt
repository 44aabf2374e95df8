/*
 * Flash-sale record with a no-argument constructor, filled one property at a time; string
 * properties start as empty strings.
 */
package com.elrotia.mall.model

import java.math.BigDecimal

class SecKill {
    /**
     * The only property that starts as null.
     */
    var second :BigDecimal? = null
    var icon:String?= ""
    var linePrice:String?= ""
    var name:String?= ""
    var points:String?= ""
    var price:String?= ""
    var spuId:String?= ""
    var status:String?= ""
    var text:String?= ""
    var type:String?= ""
    var unitIcon:String?= ""
    var up:String?= ""
    var url:String?= ""
    var warmUpData:String?= ""
    var position:Int? = 0
    var failedMsg:String?= ""
}
