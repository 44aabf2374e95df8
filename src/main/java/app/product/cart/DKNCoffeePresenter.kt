/*
 * Keeps order settings that updateOrderType overwrites. loadStoreInfo copies them, with the store
 * code, into a MenuListInput and asks ProductService for the store's beCode. The view receives
 * that code, or null when the request fails. updateOrderType has to run before loadStoreInfo when
 * the defaults don't fit the screen.
 */
package app.product.cart

import android.content.Context
import app.product.exposure.StoreDayPartHelper
import app.product.view.CoffeeListView
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.MenuListInput

/**
 * For the cafe and dessert kiosk menus, which are opened with a store code: finds the business
 * code (beCode) of that store for the screen's business type.
 */
class DKNCoffeePresenter(
    val context: Context,
    private val view: CoffeeListView?,
    val helper: StoreDayPartHelper?
) {
    /**
     * These defaults are sent until updateOrderType is called: orderType 1, beType 3, empty
     * orderMode and pinId, and isGroupLeader 0.
     */
    private var orderType: Int? = 1
    private var beType: Int? = 3
    private var orderMode: String? = ""
    private var pinId: String? = ""
    private var isGroupLeader: Int? = 0

    /**
     * Replaces all five values at once, nulls included; a null orderMode or pinId is later sent as
     * an empty string.
     */
    fun updateOrderType(orderType: Int?, beType: Int?, orderMode: String?, pinId: String?, isGroupLeader: Int?) {
        this.orderType = orderType
        this.beType = beType
        this.orderMode = orderMode
        this.pinId = pinId
        this.isGroupLeader = isGroupLeader
    }

    fun loadStoreInfo(storeCode: String) {
        val input = MenuListInput()
        input.storeCode = storeCode
        input.beType = beType
        input.orderType = orderType
        // orderType and beType are sent as they are, including null; only the two strings get an
        // empty fallback.
        input.orderMode = orderMode ?: ""
        input.pinId = pinId ?: ""
        ProductService().requestBeCodeByStoreCode(input, object : APICallback<StoreInfoOutput?> {
            override fun onNext(data: StoreInfoOutput?) {
                // This class never shows the loading dialog; it only hides it, on both outcomes.
                view?.hideLoadingDialog()
                view?.onDecodeResultGot(data?.beCode)
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // A null beCode is the view's sign of failure. A successful answer without a
                // beCode also reaches the view as null.
                view?.onDecodeResultGot(null)
            }
        })
    }
}
