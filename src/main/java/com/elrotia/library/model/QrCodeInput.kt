/*
 * Gathers the inputs of a QR code request: page number, page URL, store code, order type and
 * product code, all null until set. The companion lists numbered page codes, one per target such
 * as pick-up, coffee, store or single product.
 */
package com.elrotia.library.model

class QrCodeInput {
    var page: Int? = null
    var pageUrl: String? = null
    var storeCode: String? = null
    var orderType: Int? = null
    var productCode: String? = null

    companion object {
        /**
         * These codes are vars, not const, so any code can reassign them and change what every
         * caller reads.
         */
        var CODE_PAGE_MDS = 2
        var CODE_PAGE_PICK_UP = 3       // 自提
        var CODE_PAGE_COFFEE = 4        // 咖啡
        var CODE_PAGE_STORE = 5         // 门店
        var CODE_PAGE_PRODUCT = 8       // 单品
        var CODE_PAGE_PRODUCT_COFFEE = 9// 麦咖啡单品
        var CODE_PAGE_DK = 10            // DK
        var CODE_PAGE_PRODUCT_DK = 11    // DK 单品
        var CODE_PAGE_GROUP = 12         // 咖啡/DK
        var CODE_PAGE_PRODUCT_GROUP = 13 // 麦咖啡/DK 单品
        var CODE_PAGE_CMS = 14          // cms
    }
}
