/*
 * Five nullable strings; orderType is a String here but an Int in CouponsInfo.
 */
package com.ralnotra.gma.cn.model.home

class HomeCardInput {
    var cityCode: String? = null
    var beCode: String? = null
    var beType: String? = null
    var storeCode: String? = null
    var orderType: String? = null
}
