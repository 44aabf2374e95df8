/*
 * Holds tips text, which starts as an empty string, not null.
 */
package com.elrotia.order.model.order

class AccountVerifyOutput {
    var tips: String? = ""
}
