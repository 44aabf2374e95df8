/*
 * Holds nullable title and content text, both starting as empty strings.
 */
package com.elrotia.library.model.notice

class RightAgreement {
    var title: String? = ""
    var content: String? = ""
}
