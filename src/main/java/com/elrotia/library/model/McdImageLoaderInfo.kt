/*
 * Records an image loading failure: page, error, network type and failing URL.
 */
package com.elrotia.library.model

class McdImageLoaderInfo {
    var currentPage: String? = null

    var error: String? = null

    /**
     * 1-wifi，2-2g，3-3g，4-4g，5-5g
     */
    var netType: Int = 0

    var errorUrl: String? = null
}
