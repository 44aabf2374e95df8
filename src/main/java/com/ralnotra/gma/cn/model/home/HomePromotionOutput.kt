/*
 * Mutable holder for home promotion data: promotion name, image and URL, store images and line
 * colour, a nullable list of HomePmtGridAdItem grid cells, and an isExpose flag that starts false.
 */
package com.ralnotra.gma.cn.model.home

import androidx.annotation.Keep

@Keep
class HomePromotionOutput {
    var pmtName: String? = null
    var pmtImage: String? = null
    var pmtUrl: String? = null

    var storeName: String? = null
    var backImg: String? = null
    var storeIcon: String? = null
    var storeBgIcon: String? = null
    var palaceLatticeBgImg: String? = null
    var lineColor: String? = null
    var storePmtIcon: String? = null
    var storePmtGrids: List<HomePmtGridAdItem>? = null

    var isExpose: Boolean = false
}
