/*
 * Carries promotion and membership details in mutable nullable fields, and is Serializable so
 * whole objects can be written out with Java serialization.
 */
package com.elrotia.library.model

import java.io.Serializable

class PromotionInfo : Serializable {

    var cardId: String? = null
    var cardType: Int? = null
    var hasRights: Boolean? = null
    var membershipCode: String? = null
    var membershipName: String? = null
    var pmtType: Int? = null
    var promotionId: String? = null
    var promotionLimitNum: Int? = null
    var studentCode: String? = null
    var withOrder: Boolean? = null
    /**
     * Unlike the other fields, studentOffer starts as false rather than null, so it reads false
     * until set.
     */
    var studentOffer: Boolean? = false

    companion object {
        /**
         * Declared var, so this shared companion value can be reassigned at runtime for every user
         * of the class.
         */
        var MEMBER_TYPE: Int = 3 //会员
    }
}
