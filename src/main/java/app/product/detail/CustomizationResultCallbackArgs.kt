/*
 * Function object that forwards a product-detail result and message to CustomizationPresenter's
 * view, together with the request type, ID, diff count and update flag captured at construction.
 */
package app.product.detail

import com.elrotia.library.model.detail.ProductDetailOutput

class CustomizationResultCallbackArgs(
    private val presenter: CustomizationPresenter,
    private val requestType: Int,
    private val requestID: Int,
    private val diffCount: Int,
    private val updateDetailInfo: Boolean,
) : (ProductDetailOutput?, String?) -> Unit {
    override fun invoke(
        data: ProductDetailOutput?,
        message: String?
    ) {
        presenter.view?.onProductDetailResult(
            requestType,
            requestID,
            diffCount,
            data, updateDetailInfo, message
        )
    }
}
