/*
 * Serializable model of combo product candidates, images, title and selection state.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class AssociationInfo: Serializable {
    var products: ArrayList<ComboProduct>? = null
    var window: String? = ""
    var unselectedImage: String? = ""
    var selectedImage: String? = ""
    var title: String = ""
    var titleIcon: String = ""
    var selectCouponId: String = ""
    var isSelect = false

    /**
     * Returns the code of the first product with isDefault == 1, turning a null code into "".
     * Returns null when products is null or no product is marked.
     */
    fun getSelectedProductCode(): String? {
        products?.forEach {
            if (it?.isDefault == 1) {
                return it.code ?: ""
            }
        }
        return null
    }
}
