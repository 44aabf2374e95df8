/*
 * Mutable Serializable holder for a promotion, its product references and its save texts. Both
 * nested classes are Serializable too, so the whole object graph can be serialized.
 */
package com.elrotia.library.model.cart

import java.io.Serializable
import java.util.ArrayList

class AssociationPromotion: Serializable {
    var promotionId: String? = ""
    var image: String? = ""
    var sequence: Int? = 0
    /**
     * The lists start as null, not empty.
     */
    var productList: ArrayList<PromotionProduct>? = null
    var saveTexts: ArrayList<SaveInfo>? = null


    class PromotionProduct: Serializable {
        var parentSequence: Int? = 0
        var subSequence: Int? = 0
    }

    class SaveInfo: Serializable {
        var type: Int? = 0
        var value: String? = ""
        var color: String? = null
    }
}
