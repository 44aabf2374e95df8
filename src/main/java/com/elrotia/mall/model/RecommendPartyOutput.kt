/*
 * Holds an optional list of party entries, each a mutable record of display fields.
 */
package com.elrotia.mall.model

class RecommendPartyOutput {

    var partyList: List<PartyInfo>? = null

    /**
     * Every field defaults to null, so an instance can be built empty through the no-argument
     * constructor.
     */
    class PartyInfo {
        var btnText: String? = null
        var btnUrl: String? = null
        var image: String? = null
        var spuId: Int? = null
        var subTitle: String? = null
        var tagImg: String? = null
        var title: String? = null
        var tipIcon: String? = null
        var tipText: String? = null
        var price: String? = null
        var unit: String? = null
    }
}
