/*
 * Plain holder of a sale entry's spuId, url, info and time strings.
 */
package com.elrotia.mall.model.list

class MallSaleVolumeInfo {
    var spuId: String? = ""
    var url: String? = ""
    var info: String? = ""
    var time: String? = ""
}
