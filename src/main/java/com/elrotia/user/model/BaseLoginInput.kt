/*
 * Base for login inputs, carrying a nullable flag defaulting to false.
 */
package com.elrotia.user.model

open class BaseLoginInput {

    var secondPhoneFlag: Boolean? = false

    constructor() {
    }
}
