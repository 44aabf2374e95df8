/*
 * Function object that forwards a product-detail result and message to CustomizationPresenter's
 * view, passing -1 for every identifier and false for updateDetailInfo.
 */
package app.product.detail

import com.elrotia.library.model.detail.ProductDetailOutput

class CustomizationResultCallback(private val presenter: CustomizationPresenter) :
    (ProductDetailOutput?, String?) -> Unit {
    override fun invoke(
        data: ProductDetailOutput?,
        message: String?
    ) {
        presenter.view?.onProductDetailResult(
            -1,
            -1,
            -1,
            data, false, message
        )
    }
}
