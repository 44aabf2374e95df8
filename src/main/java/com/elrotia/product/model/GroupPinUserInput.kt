/*
 * Request input of a pin id and status; status 2 means complete.
 */
package com.elrotia.product.model

class GroupPinUserInput {
    companion object {

        //组成功
        const val STATUS_COMPLETE =             2
    }

    var pinId: String? = ""
    var status: Int? = 0
}
