/*
 * Serializable pair of subName and subColor strings, both null by default.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class SpecsStyle: Serializable {
    var subName: String? = null
    var subColor: String? = null
}
