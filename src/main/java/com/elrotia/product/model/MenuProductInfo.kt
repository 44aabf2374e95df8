/*
 * Pairs daypart menu and product lists; both arguments are required, though each may be null.
 */
package com.elrotia.product.model

import java.util.ArrayList

data class MenuProductInfo (
        var menuInfoList : ArrayList<DaypartItem>?,
        var productInfoList : ArrayList<ProductItem>?
)
