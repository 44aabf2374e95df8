/*
 * Serializable membership flags; both fields default to non-null values.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class MembershipInfo : Serializable {
    var isOmm: Boolean? = false
    var withOrderMemberCode: String? = ""
}
