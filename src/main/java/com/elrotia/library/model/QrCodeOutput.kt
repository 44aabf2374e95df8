/*
 * Holds a QR code result as a nullable image string and path.
 */
package com.elrotia.library.model

class QrCodeOutput {
    var image: String? = null
    var path: String? = null

}
