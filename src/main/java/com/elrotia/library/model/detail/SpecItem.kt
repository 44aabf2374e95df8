/*
 * Serializable option within a spec group. It can link a right and a product, and its defaults
 * leave a bare instance usable.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class SpecItem: Serializable {
    var code: String? = ""
    var name: String? = ""
    /**
     * isDefault is a nullable Int flag starting at 0, while isEnable is a non-null Boolean
     * starting true.
     */
    var isDefault: Int? = 0
    var isEnable = true
    var rightInfo: RightInfo? = null
    var selectedImage: String? = null
    var unselectedImage: String? = null
    var specTag: SpecTag? = null
    var product: ProductDetailInfo? = null
    var spread: String? = null
    var specsStyle: SpecsStyle? = null
}
