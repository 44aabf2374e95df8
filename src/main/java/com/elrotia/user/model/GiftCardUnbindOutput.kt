/*
 * Mutable holder of a nullable response code and message, both initially null.
 */
package com.elrotia.user.model

class GiftCardUnbindOutput {
    var responseCode: String? = null
    var responseMsg: String? = null

}
