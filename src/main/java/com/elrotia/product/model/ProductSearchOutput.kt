/*
 * Wraps the product list from a search, which stays null until it is set.
 */
package com.elrotia.product.model

import java.util.ArrayList

class ProductSearchOutput {
    var productList: ArrayList<ProductItem>? = null
}
