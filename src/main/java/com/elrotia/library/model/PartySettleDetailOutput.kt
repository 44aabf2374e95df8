/*
 * Nested data holder: every field is nullable and starts null, so a missing party or booking block
 * leaves that field null.
 */
package com.elrotia.library.model

/**
 * The settle details of a party (group gift) order: the product, the party and the booking's address.
 */
class PartySettleDetailOutput {
    var spuId: Long? = null
    var partyInfo: PartyInfo? = null
    var partyBookInfo: PartyBookInfo? = null

    class PartyInfo {
        var partyId: Long? = null
    }

    class PartyBookInfo {
        var addressId: String? = null
    }
}
