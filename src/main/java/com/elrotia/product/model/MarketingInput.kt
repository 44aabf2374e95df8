package com.elrotia.product.model

/**
 * 营销信息输入
 * */
class MarketingInput {
    //营销权益列表分页
    var pageIndex : Int? = null
    //餐段code
    var daypartCode : String? = null
    //BE编码
    var beCode : String? = null
    //门店编码
    var storeCode : String? = null
}
