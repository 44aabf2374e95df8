/*
 * One callback per seen row; the product may arrive as null.
 */
package app.product.callback

import com.elrotia.product.model.ProductItem

/** Told once for each product row that the user has seen on a list. */
interface ProductExposureListener {
    fun onProductExposure(product: ProductItem?)
}
