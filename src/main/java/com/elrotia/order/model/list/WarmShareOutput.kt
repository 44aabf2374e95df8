/*
 * Holds a share URL, which stays null until it is assigned.
 */
package com.elrotia.order.model.list

class WarmShareOutput {
    var shareUrl: String? = null
}
