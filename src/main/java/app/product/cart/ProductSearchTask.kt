/*
 * Being a Runnable, it does nothing until run is called. Each run sends the same prepared input
 * through CartManager's ProductService. The product list, or the error's message, goes to the
 * screen callback, which may be null.
 */
package app.product.cart

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.ProductSearchInput
import com.elrotia.product.model.ProductSearchOutput

/**
 * The delayed search of the search screen: sends the keyword with the cart's store and day part and
 * hands the found products (or the error's message) to the screen.
 */
class ProductSearchTask(private val presenter: CartManager, private val input: ProductSearchInput) : Runnable {
    override fun run() {
        presenter.getProductService().requestSearchList(input, object : APICallback<ProductSearchOutput?> {
            override fun onNext(data: ProductSearchOutput?) {
                // Unlike the other cart answers, no loading dialog is hidden here. Success passes
                // an empty message and a list that may be null.
                presenter.callback?.onSearchResult(data?.productList, "")
            }

            override fun onError(exception: APIException) {
                presenter.callback?.onSearchResult(null, exception.message)
            }
        })
    }
}
