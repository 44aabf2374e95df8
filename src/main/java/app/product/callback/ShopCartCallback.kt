/*
 * Extends LoadingDialogView, so the cart code shows and hides loading dialogs through the same
 * object that receives results. The message argument is not a pure error flag. The empty and
 * search answers pass an empty string on success, while the validation answer passes its given
 * text even on success.
 */
package app.product.callback

import app.ui.loading.LoadingDialogView
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartInitOutput
import com.google.gson.JsonObject

/**
 * What a screen with a cart receives from CartManager: the cart after a load or an update (with the
 * operation that caused it), an emptied cart, the validation before paying, search results, and
 * requests to show the cart list or redraw the cart bar.
 */
interface ShopCartCallback : LoadingDialogView {

    /**
     * Lets the cart code read back the cart the screen currently holds; the result may be null.
     */
    fun getCurrentCartInfo(): CartInitOutput?

    fun onCartInfoListResult(cartInitInfo: CartInitOutput?, operaType: Int, isListRefresh: Boolean, goToPay: Boolean, message: String?)

    fun onCartEmptyResult(cartInitInfo: CartInitOutput?, message: String?)

    fun onCartValidateResult(json: JsonObject?, message: String?)

    fun onSearchResult(list: ArrayList<ProductItem>?, message: String?)

    fun showLoadingDialogWithCancel(dialogText: String?, isNeedLock: Boolean?)

    fun onShowShopCarList(isShow: Boolean)

    fun updateShopCarView()
}
