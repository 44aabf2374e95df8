/*
 * Request body of plain nullable fields for a student verification. Which fields are required
 * depends on orderType: delivery orders need time and date in DeliveryTime, and dine-in orders
 * need dayPartCode.
 */
package com.elrotia.product.model.detail

class ProductStudentVerifyInput {

    class DeliveryTime{
        var time: String? = ""            //	配送/自取时间。外送订单-必填
        var date: String? = ""            //	configure/trade_time接口返回的订单配送时间下的dates。外送订单-必填
        var dayPartCode: String? = ""     //	周期编号。堂食订单-必填
    }

    var orderType: Int? = 0         //	订单类型。0：外送；1：堂食-必填
    var deliveryTime: DeliveryTime? = null
    var beType: Int? = 0        //	店铺类型
    var storeCode: String? = ""        //	店铺编码-必填
    var beCode: String? = ""     //母公司编码
    var productType: Int? = 0     //	productType:试吃券必填
    var productCode: String? = ""      //	productType:试吃券必填
    /**
     * Defaults to "2", while verification expects 0, so a verification caller has to set it.
     */
    var sourceType: String? = "2"     //	验证时参数：sourceType=0
}
