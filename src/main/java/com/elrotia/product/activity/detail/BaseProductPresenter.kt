/*
 * Sends a detail screen's side requests through one ProductService and routes each answer back to
 * the activity it was built with. The manual answer reaches the screen only through the
 * BaseProductView interface, so an activity that does not implement it gets nothing. The upgrade
 * answer goes straight to showUpgradeView, skipped once the activity is finishing. A failed
 * request reports null in both cases, so the screen handles "no data" one way.
 */
package com.elrotia.product.activity.detail

import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.ProductUpgradeInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.loader.ProductService
import product.router.ui.view.BaseProductView

/**
 * The requests every detail screen makes besides its product: the menu manual of its business
 * type, whether the product can be upgraded, and the upgraded product's own detail screen.
 */
class BaseProductPresenter(private val activity: BaseProductDetailActivity) {

    /**
     * Built on the first request, so a presenter that never sends a request creates no service.
     */
    private val productService by lazy { ProductService() }

    /** Loads the menu manual (the notes below the product) of the business type. */
    fun loadProductManual(beType: Int?) {
        productService.requestProductManual(beType, object : APICallback<String?> {
            override fun onNext(data: String?) {
                (activity as? BaseProductView)?.onGetProductManualResult(data)
            }

            // An error is reported as a null manual, the same result a null answer from onNext
            // gives, so the view clears the notes either way.
            override fun onError(exception: APIException) {
                (activity as? BaseProductView)?.onGetProductManualResult(null)
            }
        })
    }

    /** Asks whether the chosen product can be upgraded; the answer goes to showUpgradeView. */
    fun checkUpgrade(input: ProductDetailInput, upgradeDetailInfo: ProductDetailInfo) {
        // The store, business, order mode, order type, date and time are copied from the detail
        // input, but the product that is checked is always upgradeDetailInfo.
        val upgradeInput = ProductUpgradeInput()
        upgradeInput.storeCode = input.storeCode
        upgradeInput.beCode = input.beCode
        upgradeInput.beType = input.beType
        upgradeInput.orderMode = input.orderMode
        upgradeInput.orderType = input.orderType
        upgradeInput.date = input.date
        upgradeInput.time = input.time
        upgradeInput.product = upgradeDetailInfo
        productService.requestUpgrade(upgradeInput, object : APICallback<ProductDetailUpgradeOutput?> {
            override fun onNext(data: ProductDetailUpgradeOutput?) {
                // isFinishing keeps the answer from reaching a screen the user left while the
                // request was running.
                if (!activity.isFinishing) activity.showUpgradeView(data)
            }

            override fun onError(exception: APIException) {
                if (!activity.isFinishing) activity.showUpgradeView(null)
            }
        })
    }

    /** Opens the upgraded product over this screen, with the current product to go back to. */
    fun requestUpgradeDetail(input: ProductDetailInput?, beforeUpgrade: ProductDetailInfo?, upgradeProduct: ProductDetailInfo?, time: DayPartTimeData?) {
        ProductUpgradeDcActivity.startActivityForResult(activity, input, time, beforeUpgrade, upgradeProduct, REQUEST_CODE_UPGRADE)
    }

    companion object {
        /**
         * The activity must match this code when the upgrade screen returns its result.
         */
        const val REQUEST_CODE_UPGRADE = 3001
    }
}
