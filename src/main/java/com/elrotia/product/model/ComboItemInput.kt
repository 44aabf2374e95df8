/*
 * Mutable combo item input holding a code, three position indices and count fields, all nullable,
 * with code defaulting to empty.
 */
package com.elrotia.product.model

class ComboItemInput {
    var code:String? = ""
    //套餐位置
    var comboPosition:Int?= null
    //子tab位置
    var parentPosition:Int? = null
    //子tab子位置
    var childPosition:Int? = null
    var comboCount:Int? = null
    var maxCount:Int? = null
    var selectCount:Int? = null
    var isOmmOnly:Boolean? = false
    var quantity: Int? = null
}
