/*
 * Serializable rule group holding a type, a rule code and a required flag, plus its list of
 * DetailCustomization grill items; every field starts null.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

class DetailGrillCompositions : Serializable {
    var type: String? = null
    var rule: Int? = null
    var requiredFlag: Int? = null
    var name: String? = null
    var grillItems: ArrayList<DetailCustomization>? = null
}
