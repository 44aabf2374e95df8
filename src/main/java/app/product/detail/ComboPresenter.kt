/*
 * Prepares combo-product data for a combo view and sends combo orders to the cart.
 * buildComboComprises turns a product detail's combo items into display groups. The products of
 * all required (non-choice) items are merged into one synthetic required group, which comes first.
 * Choice items follow in their original order, and suggestion entries are appended last.
 * submitCart checks login, stamps the day-part date and time, prepares the products and starts a
 * cart-update request. Its result goes to the view, or to an error dialog for a fixed set of
 * codes.
 */
package app.product.detail

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.router.UrlRouter
import app.auth.request.error.CollectionUtil
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import product.router.ui.view.ComboView
import java.util.LinkedHashMap

class ComboPresenter(val mContext: Context, val view: ComboView?,val dayPartTimeData: DayPartTimeData?) :
    CoffeePresenter<ComboView>(mContext, view) {

    var pending = false
    /**
     * Returns true only when a dialog was actually shown: a FragmentActivity context, a non-empty
     * message, a listed code and an activity that is not finishing. On false the caller reports
     * the failure to the view itself.
     */
    fun showErrorDialog(context: Context?, code: Int?, message: String?): Boolean {
        if (context is FragmentActivity && !TextUtils.isEmpty(message) && code != null && listOf<Int>(
                11003,
                11004,
                11005,
                11006,
                11010,
                11014,
                11018,
                11020
            ).contains(code)
        ) {
            val errorDialog =
                DialogUtil.createCustomDialog(context, "", message, "", context.getString(R.string.ok), null, null, false)
            // The dialog is built before this check, but it is shown, and true returned, only
            // while the activity is still alive.
            if (!context.isFinishing) {
                errorDialog.show()
                return true
            }
        }
        return false
    }

    /**
     * Returns null when the detail or its combo items are null, otherwise a list that may be
     * empty. Example: required item R1 with products p (customizable) and q, then choice item C1,
     * then required item R2 with product r gives [required group p, q, r; C1; suggestions].
     */
    fun buildComboComprises(productDetailInfo: ProductDetailInfo?): ArrayList<ComboComprise>? {
        if (productDetailInfo?.comboItems != null) {
            var defaultProductRoundThree: ComboComprise? = null

            val requiredChoiceProductNotCustomization = ArrayList<ComboProduct>()
            val requiredChoiceProductCustomization = ArrayList<ComboProduct>()
            val mcCafeProductList = ArrayList<ComboComprise>()
            val requiredProductList = ArrayList<ComboComprise>()

            // Null entries are skipped. An item whose isChoices is not 0 is a choice group; every
            // other item feeds the merged required group.
            productDetailInfo.comboItems?.forEach {
                if (it == null) {
                    return@forEach
                }
                if (it.isChoices != 0) {
                    // remember the position of each McCafe product by its code
                    it.brandChoiceIndexList?.clear()
                    it.comboProducts!!.forEachIndexed { index, comboProduct ->
                        if (comboProduct != null) {
                            if (comboProduct.brandIdentity == "MCCAFE" && !TextUtils.isEmpty(comboProduct.code)) {
                                it.brandIdentity = "MCCAFE"
                                if (it.brandChoiceIndexList == null) {
                                    it.brandChoiceIndexList = LinkedHashMap()
                                }
                                it.brandIdentity = "MCCAFE"
                                // Only the first index per product code is kept, so a code that
                                // appears twice maps to its earliest position.
                                if (it.brandChoiceIndexList?.containsKey(comboProduct.code) == false) {
                                    it.brandChoiceIndexList?.put(comboProduct.code.orEmpty(), index)
                                }
                            }
                            comboProduct.position = index
                        }
                    }
                    mcCafeProductList.add(it)
                } else {
                    if (it.comboProducts == null) {
                        return@forEach
                    }
                    it.comboProducts!!.forEachIndexed { index, comboProduct ->
                        if (comboProduct == null) {
                            return@forEachIndexed
                        }
                        comboProduct.position = index
                        // Required products copy round and idx from their own source item, because
                        // they are separated from that item once merged into the shared group.
                        comboProduct.round = it.round
                        comboProduct.idx = it.idx
                        comboProduct.isDefault = 1
                        // Customizable products are collected separately so that they are listed
                        // before non-customizable ones in the merged group.
                        if (comboProduct.hasCustomization != 1) {
                            requiredChoiceProductNotCustomization.add(comboProduct)
                        } else {
                            requiredChoiceProductCustomization.add(comboProduct)
                        }
                    }

                    // The group is rebuilt for each required item from the accumulated lists.
                    // After the loop, the last rebuild therefore holds every required product
                    // seen, customizable ones first.
                    defaultProductRoundThree = ComboComprise()
                    defaultProductRoundThree?.name = mContext.getString(R.string.product_required)
                    defaultProductRoundThree?.isChoices = 0
                    defaultProductRoundThree?.comboProducts = ArrayList()
                    if (!requiredChoiceProductCustomization.isEmpty()) {
                        defaultProductRoundThree?.comboProducts?.addAll(requiredChoiceProductCustomization)
                    }
                    if (!requiredChoiceProductNotCustomization.isEmpty()) {
                        defaultProductRoundThree?.comboProducts?.addAll(requiredChoiceProductNotCustomization)
                    }
                }
            }

            // The merged group is added only when at least one required product was found, and
            // always ahead of the choice groups.
            if (!ExtendUtil.isListNull(defaultProductRoundThree?.comboProducts)) {
                requiredProductList.add(defaultProductRoundThree!!)
            }

            if (!ExtendUtil.isListNull(mcCafeProductList)) {
                requiredProductList.addAll(mcCafeProductList)
            }

            // Suggestions are converted by buildSuggestions, and each one is flagged single-choice
            // before being appended after all other groups.
            if (!ExtendUtil.isListNull(productDetailInfo.suggestion?.products)) {
                val suggestions = buildSuggestions(productDetailInfo.suggestion)
                suggestions?.forEachIndexed { index, productItem ->
                    productItem?.isSingleChoice = true
                    requiredProductList.add(productItem)
                }
            }

            return requiredProductList
        }
        return null
    }

    /**
     * The result is forwarded to the view with the caller's requestType, requestID, diffCount (-1
     * when omitted) and updateDetailInfo, so the view can match it to its request. The view hears
     * nothing when the context is not a FragmentActivity or the input is null.
     */
    fun loadProductDetail(
        requestType: Int, requestID: Int,
        productDetailInput: ProductDetailInput?, updateDetailInfo: Boolean,
        diffCount: Int = -1
    ) {
        if (mContext !is FragmentActivity) {
            return
        }
        if( productDetailInput == null){
            return
        }
        requestProductDetail(productDetailInput) { productDetailOutput: ProductDetailOutput?, message: String? ->
            view?.onProductDetailResult(
                requestType, requestID, diffCount, productDetailOutput, updateDetailInfo, message
            )
        }
    }

    /**
     * The order of steps matters. A logged-out user is routed to the login component and nothing
     * is sent. Otherwise date and time, the optional combo building and product preparation are
     * all applied to the input before the request starts.
     */
    fun submitCart(input: CartUpdateInput?, isBuildComboComprises: Boolean) {
        if (mContext !is FragmentActivity) {
            return
        }
        if (input == null || ExtendUtil.isListNull(input.products)) {
            return
        }

        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(mContext, "ComponentUser", "login")
            return
        }

        dayPartTimeData?.let {
            // Date and time are copied only when both are non-empty, so a half-filled day part
            // leaves the input's existing values untouched.
            if(!TextUtils.isEmpty(it.date?:"") && !TextUtils.isEmpty(it.time?:"")){
                input.date = it.date?:""
                input.time = it.time?:""
            }
        }
        if (isBuildComboComprises) {
            buildComboComprisesForProducts(input.products)
        }

        input.products?.forEach {
            if (it != null) {
                CollectionUtil.prepareProductInfo(it)
            }
        }

        // This loading dialog is hidden first thing in the callback, on both success and failure.
        view?.showLoadingDialog(mContext.getString(R.string.loading))
        ProductCartUpdateLoader(input, object : ProductCartUpdateLoader.CartUpdateListener {
            override fun onCartUpdateResult(data: CartUpdateOutput?, code: Int?, message: String?) {
                view?.hideLoadingDialog()

                if (data != null) {
                    view?.onCartUpdated(input, data, message)
                } else {
                    // A failure with a listed code shows a dialog and stops there. Any other
                    // failure reaches the view with null data so that the view can react itself.
                    if (showErrorDialog(mContext, code, message)) {
                        return
                    } else {
                        view?.onCartUpdated(input, null, message)
                    }
                }
            }
        }).startRequest()
    }

}
