/*
 * Generic over the screen type T, so a presenter is bound to a LoadingDialogView. toProductList
 * may return null and accepts a null list.
 */
package app.product.cart

import app.ui.loading.LoadingDialogView
import app.ui.loading.LoadingHost
import com.elrotia.library.model.detail.ProductDetailInfo

/**
 * A presenter that sends cart updates for a screen showing loading dialogs; it hands out the cart
 * lines in the form the next update sends them.
 */
interface CartPresenterBase<T : LoadingDialogView> : LoadingHost<T> {
    fun toProductList(list: ArrayList<ProductDetailInfo>?): ArrayList<ProductDetailInfo>?
}
