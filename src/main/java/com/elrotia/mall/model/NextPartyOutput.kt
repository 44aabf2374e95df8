/*
 * Mutable holder of a party's and its store's display text, with each property starting as null.
 */
package com.elrotia.mall.model

class NextPartyOutput {
    var background: String?=null

    /**
     * The date and the time are kept as separate unparsed strings.
     */
    var date: String?=null

    var jumpUrl: String?=null

    var partyIcon: String?=null

    var partyName: String?=null

    var storeIcon: String?=null

    var storeName: String?=null

    var time: String?=null
}
