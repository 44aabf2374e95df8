/*
 * Serializable holder of title, image and page, assignable only inside this class.
 */
package com.elrotia.library.model

import java.io.Serializable

class SharedDataInfo : Serializable {
    var title: String? = null
        private set
    var image: String? = null
        private set
    var page: Int? = null
        private set
}
