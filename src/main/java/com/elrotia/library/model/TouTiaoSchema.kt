/*
 * Serializable mutable pair of a name and a schema string, both starting null.
 */
package com.elrotia.library.model

import java.io.Serializable

class TouTiaoSchema : Serializable {

    var name: String? = null
    var schema: String? = null

}
