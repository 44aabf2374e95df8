/*
 * Answers a pending CC call with whether the cart has products, or with the error message.
 */
package product.router

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.cart.CartInitOutput

/**
 * Answers the router's "query_cart_state" call with the user's cart: "cartEmpty" tells the caller
 * (the order screen after a failed submit) whether the cart holds no product.
 */
class CartInitCallback(private val cc: CC) : APICallback<CartInitOutput?> {

    override fun onNext(data: CartInitOutput?) {
        val result = HashMap<String, Any>()
        // True when data, or its product list, is null or empty.
        result["cartEmpty"] = data?.products.isNullOrEmpty()
        // callId ties the answer to the call that is waiting for it.
        CC.sendCCResult(cc.callId, CCResult.success(result))
    }

    override fun onError(exception: APIException) {
        CC.sendCCResult(cc.callId, CCResult.error(exception.message))
    }
}
