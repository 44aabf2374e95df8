/*
 * Holds the shared isLoadingMore flag that ProductCouponScrollListener resets to false.
 */
package com.elrotia.product.widget

import android.widget.RelativeLayout

class ProductCouponView protected constructor() : RelativeLayout(null) {
    companion object{
        var isLoadingMore: Boolean? = false
    }
}
