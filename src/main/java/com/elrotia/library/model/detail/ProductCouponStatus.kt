package com.elrotia.library.model.detail

class ProductCouponStatus {
    var id: String? = ""
    var promotionId: String? = ""
    var code: String? = ""
    var name: String? = ""
    var status: Int? = 0
    var unavailableReason: String? = ""
}
