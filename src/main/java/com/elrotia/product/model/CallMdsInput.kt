/*
 * Carries a point-of-interest name with its longitude and latitude for a call request; all three
 * are nullable and null by default.
 */
package com.elrotia.product.model

class CallMdsInput {
    var poiName: String? = null // POI名称
    var longitude: Double? = null // 经度
    var latitude: Double? = null // 纬度
}
