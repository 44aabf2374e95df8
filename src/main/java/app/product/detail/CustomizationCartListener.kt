/*
 * Handles the outcome of a cart update for CustomizationPresenter: it hides the loading dialog,
 * then passes data to the view on success. On failure the presenter may show an error dialog; only
 * when it does not is a null result reported to the view.
 */
package app.product.detail

import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput

class CustomizationCartListener(
    private val presenter: CustomizationPresenter,
    private val cartUpdateInput: CartUpdateInput
) : ProductCartUpdateLoader.CartUpdateListener {

    override fun onCartUpdateResult(data: CartUpdateOutput?, code: Int?, message: String?) {
        presenter.view?.hideLoadingDialog()
        if (data != null) {
            presenter.view?.onCartUpdated(cartUpdateInput, data, message)
        } else {
            if (presenter.showErrorDialog(presenter.mContext, code, message)) {
                return
            } else {
                presenter.view?.onCartUpdated(cartUpdateInput, null, message)
            }
        }
    }
}
