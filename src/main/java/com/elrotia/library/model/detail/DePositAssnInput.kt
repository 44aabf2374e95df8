/*
 * Plain Serializable settings holder; groupId defaults to 1, and the other fields default to null.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class DePositAssnInput : Serializable {
    var type: Int? = null
    var shareImage: String? = null
    var status: Int? = null
    var tipImage: String? = null
    var useRule: String? = null
    var groupId = 1

    /**
     * True only when status equals 1; a null status or any other value gives false.
     */
    val isChecked: Boolean
        get() = status == 1
}
