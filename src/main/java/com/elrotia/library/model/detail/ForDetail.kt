/*
 * Serializable pair of a promotion type code and a promotion ID, both nullable.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ForDetail : Serializable {
    var pmtType: Int? = null
    var promotionId: String? = null
}
