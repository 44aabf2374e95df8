/*
 * Holds msg and Hotline, both starting as empty strings rather than null.
 */
package com.elrotia.user.model

class LoginBlackListMessage {

    var msg: String? = ""
    var Hotline: String? = ""
}
