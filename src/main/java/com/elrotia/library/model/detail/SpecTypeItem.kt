/*
 * Serializable named group whose specs list of options stays null until assigned.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

class SpecTypeItem: Serializable {
    var code: String? = ""
    var name: String? = ""
    var specs: ArrayList<SpecItem>? = null
}
