/*
 * Store lookups and menu loads all read the order fields set by updateOrderType, so that call must
 * come first for a request to use new values. A store request reports every nearest store to the
 * screen and then the first one. A successful menu load chains a banner request for the same
 * store, business code and day part; a failed one does not. The screen is reached by casting the
 * listener. A listener that is not a ProductListView still gets the loading and menu callbacks,
 * but no store, menu-result or banner calls.
 */
package product.list.helper

import android.content.Context
import app.product.exposure.StoreDayPartHelper
import app.ui.loading.LoadingHost
import app.product.view.ProductListView
import app.api.AppConfig
import com.elrotia.library.model.store.StoreNearestInput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.rn.model.RNSaveAddressInfo
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.MenuListInput
import com.elrotia.product.model.MenuListOutput
import com.elrotia.product.model.detail.ProductCouponInput
import com.elrotia.product.model.detail.ProductMenuCampaignOutput

/**
 * Holds the context, an optional listener and an optional day-part helper; either of the last two
 * may be null.
 *
 * Drives the menu screen: finds the store for the user's location or address, then loads that
 * store's menu and banners and hands each result to the listener (the screen).
 */
class MenuListPresenter(
    val context: Context,
    val listener: MenuListListener?,
    val helper: StoreDayPartHelper?
) : LoadingHost<ProductListView> {

    /**
     * Built on first use and then reused for every request.
     */
    private val productService by lazy { ProductService() }
    /**
     * This is null when the listener is null or does not implement ProductListView, and then every
     * screen callback below is skipped.
     */
    val productListView: ProductListView? get() = listener as? ProductListView

    /**
     * These defaults hold until updateOrderType runs. It copies nulls as well, so passing null
     * clears a field.
     */
    var orderType: Int? = 1
    var beType: Int? = 1
    var orderMode: String? = ""
    var pinId: String? = ""
    var isGroupLeader: Int? = 0

    /** Packing state of the cart bar: 0 hides the packing option (group orders). */
    var packageState: Int = 1

    fun updateOrderType(orderType: Int?, beType: Int?, orderMode: String?, pinId: String?, isGroupLeader: Int?) {
        this.orderType = orderType
        this.beType = beType
        this.orderMode = orderMode
        this.pinId = pinId
        this.isGroupLeader = isGroupLeader
    }

    /** Looks up the stores around the user's location; pick-up unless the order is a delivery. */
    fun refreshLocation(isPickUp: Boolean = false) {
        val input = StoreNearestInput()
        input.latitude = AppConfig.getUserLat()
        input.longitude = AppConfig.getUserLng()
        // isPickUp true makes requestStores send order type 1 whatever the stored order type is.
        requestStores(input, isPickUp)
    }

    /** Looks up the stores that deliver to address. */
    fun refreshAddress(address: RNSaveAddressInfo?) {
        // With no address, the screen is told there is no place name, and the lookup falls back to
        // the user's location with isPickUp false.
        if (address == null) {
            productListView?.noPoiName()
            refreshLocation()
            return
        }
        val input = StoreNearestInput()
        input.latitude = address.latitude
        input.longitude = address.longitude
        input.addressId = address.id
        input.cityCode = address.cityCode
        // Address lookups never force pick-up, so the stored order type decides the store type.
        requestStores(input, false)
    }

    private fun requestStores(input: StoreNearestInput, isPickUp: Boolean) {
        input.beType = beType
        // Example: with a stored orderType of 2, isPickUp true sends 1 with the pick-up store
        // type, and isPickUp false sends 2 with STORE_TYPE_MDS.
        input.orderType = if (isPickUp) 1 else orderType
        input.orderMode = orderMode
        // Only order type 2 selects STORE_TYPE_MDS; any other value, null included, selects
        // pick-up.
        input.type = if (input.orderType == 2) StoreNearestInput.STORE_TYPE_MDS else StoreNearestInput.STORE_TYPE_PICK_UP
        // Both callbacks hide this dialog, so it closes whether the call succeeds or fails.
        listener?.showLoadingDialog("")
        productService.checkStore(input, object : APICallback<StoreOutput?> {
            override fun onNext(data: StoreOutput?) {
                listener?.hideLoadingDialog()
                val stores = data?.stores
                productListView?.onAllNearestStore(stores, data, false)
                // An empty or null store list gives a null store and a null code, and these still
                // reach onStoreInfoResult.
                val store = stores?.firstOrNull()
                productListView?.onStoreInfoResult(store, store?.code)
            }

            override fun onError(exception: APIException) {
                listener?.hideLoadingDialog()
                // On error, the exception message is passed in the position where a store code
                // normally goes.
                productListView?.onStoreInfoResult(null, exception.message)
            }
        })
    }

    /** Loads the menu of a store for a day part, then the banners shown above it. */
    fun loadProductList(storeCode: String?, beCode: String?, dayPartCode: String?, showLoading: Boolean) {
        val input = MenuListInput()
        input.storeCode = storeCode
        // Null codes become empty strings. storeCode, beType and orderType are passed unchanged
        // and may be null.
        input.beCode = beCode ?: ""
        input.beType = beType
        input.orderType = orderType
        input.orderMode = orderMode ?: ""
        input.pinId = pinId ?: ""
        input.daypartCodes = dayPartCode ?: ""
        // When showLoading is false no dialog is shown, but both callbacks still call
        // hideLoadingDialog.
        if (showLoading) listener?.showLoadingDialog("")
        productService.requestMenuList(input, object : APICallback<MenuListOutput?> {
            override fun onNext(data: MenuListOutput?) {
                listener?.hideLoadingDialog()
                // The listener gets the data before the screen callback, and banners are requested
                // only after both.
                listener?.onMenuListLoaded(data)
                productListView?.onGetMenuListResult(data, null)
                loadBanners(storeCode, beCode, dayPartCode)
            }

            override fun onError(exception: APIException) {
                listener?.hideLoadingDialog()
                // On failure the listener receives null and no banner request follows.
                listener?.onMenuListLoaded(null)
                productListView?.onGetMenuListResult(null, exception.message)
            }
        })
    }

    private fun loadBanners(storeCode: String?, beCode: String?, dayPartCode: String?) {
        val input = ProductCouponInput()
        // Unlike the menu request, a null storeCode becomes an empty string here.
        input.storeCode = storeCode ?: ""
        input.beCode = beCode ?: ""
        input.beType = beType
        input.orderType = orderType
        input.orderMode = orderMode ?: ""
        input.daypartCodes = dayPartCode ?: ""
        input.pinId = pinId ?: ""
        productService.requestProductCampaign(input, object : APICallback<ProductMenuCampaignOutput?> {
            override fun onNext(data: ProductMenuCampaignOutput?) {
                // A banner error also reaches onBannerLoad, with a null list, and the second
                // argument is true on both paths.
                productListView?.onBannerLoad(data?.menuBanners, true)
            }

            override fun onError(exception: APIException) {
                productListView?.onBannerLoad(null, true)
            }
        })
    }
}
