/*
 * Callbacks a product detail presenter makes on its screen.
 */
package product.router.ui.view

import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput

/**
 * The calls a product detail screen receives from its presenter: detail loads (tagged with the
 * request type, id and count they were made for), cart updates, the menu manual and the loading
 * dialog.
 */
interface BaseProductView {
    /**
     * requestType, requestID and diffCount are passed back with the result, letting the screen
     * match it to its request.
     */
    fun onProductDetailResult(requestType: Int, requestID: Int, diffCount: Int, output: ProductDetailOutput?, updateDetailInfo: Boolean, message: String?)

    /**
     * The cart update result comes with the input that was sent.
     */
    fun onCartUpdated(input: CartUpdateInput?, output: CartUpdateOutput?, message: String?)

    fun onGetProductManualResult(result: String?)

    fun onRefreshDetail()

    fun showLoadingDialog(text: String?)

    fun hideLoadingDialog()
}
