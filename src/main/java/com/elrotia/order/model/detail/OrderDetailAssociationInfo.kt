/*
 * Holds nullable sequence numbers, an image and two button strings, all unset by default.
 */
package com.elrotia.order.model.detail

class OrderDetailAssociationInfo {
    var sequences: Array<Int?>? = null
    var button: String? = null
    var image: String? = null
    var disabledButton: String? = null
}
