/*
 * Holds a nullable success flag and message, created through a no-argument constructor.
 */
package com.elrotia.product.model

import com.google.gson.annotations.SerializedName

class SaveExclusiveOutput {

    @SerializedName("result")
    var result: Boolean? = null
    var message: String? = null

    constructor()
}
