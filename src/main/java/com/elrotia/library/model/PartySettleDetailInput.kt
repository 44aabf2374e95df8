/*
 * Groups the city code, party, SPU and address identifiers passed together for a settlement-detail
 * request.
 */
package com.elrotia.library.model

class PartySettleDetailInput(
    cityCode: String?,
    partyId: Long?,
    spuId: Long?,
    addressId: String?
)  {
    /**
     * These defaults never survive, because init overwrites them even with null arguments.
     */
    var cityCode: String? = ""
    var partyId: Long? = 0
    var spuId: Long? = 0
    var addressId: String? = ""

    init {
        this.cityCode = cityCode
        this.partyId = partyId
        this.spuId = spuId
        this.addressId = addressId
    }
}
