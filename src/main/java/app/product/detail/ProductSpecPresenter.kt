/*
 * Drives the product-spec screen: it flattens a customization group into a display list, picks the
 * default spec, loads product details and adds the chosen product to the cart. loadProductDetail
 * and addCart do nothing unless the context is a FragmentActivity. addCart's result returns
 * through ProductSpecCartListener, which hides the loading dialog and then either passes data to
 * the view or relies on showErrorDialog for a fixed set of failure codes.
 */
package app.product.detail

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.router.UrlRouter
import com.elrotia.library.model.detail.CustomizationsGroup
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.model.cart.CartUpdateInput
import product.router.ui.view.ProductDetailView

class ProductSpecPresenter(val mContext: Context, val view: ProductDetailView?,val dayPartTimeData: DayPartTimeData?) :
    CoffeePresenter<ProductDetailView>(mContext, view) {

    /**
     * True only when the dialog was shown, which needs a FragmentActivity context, a non-empty
     * message, a listed code and an activity that is not finishing. Otherwise the listener passes
     * the failure to the view with null data.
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
            if (!context.isFinishing) {
                errorDialog.show()
                return true
            }
        }
        return false
    }

    /**
     * Never returns null: a null group yields an empty list. The options are wrapped into one
     * display-mode-2 entry placed before the group's items, so 3 options and 2 items give 3
     * entries.
     */
    fun buildCustomizations(customizationsGroup: CustomizationsGroup?): ArrayList<DetailCustomization>? {
        val customizationList = ArrayList<DetailCustomization>()
        customizationsGroup ?: return customizationList

        if (!ExtendUtil.isListNull(customizationsGroup.options)) {
            val detailCustomization = DetailCustomization()
            detailCustomization.displayMode = 2
            detailCustomization.name = mContext.getString(R.string.product_title_food_customization)
            detailCustomization.values = ArrayList()
            detailCustomization.values?.addAll(customizationsGroup.options!!)
            customizationList.add(detailCustomization)
        }

        if (!ExtendUtil.isListNull(customizationsGroup.items)) {
            customizationList.addAll(customizationsGroup.items!!)
        }

        return customizationList
    }

    /**
     * Here diffCount has no default and comes before the input. The view receives the result along
     * with the request identifiers unchanged.
     */
    fun loadProductDetail(
        requestType: Int, requestID: Int,
        diffCount: Int, productDetailInput: ProductDetailInput?, updateDetailInfo: Boolean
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
     * Marks at most one item as default and leaves every other item's flag untouched. With an
     * empty or null productCode the first item is marked. Otherwise the first item whose code
     * matches is marked: codes [A, B, B] with "B" marks index 1. When nothing matches, nothing is
     * marked.
     */
    fun selectDefaultSpec(
        items: ArrayList<SpecItem>?,
        productCode: String?
    ) {
        if (items == null) {
            return
        }

        items.forEachIndexed { index, specItem ->
            if (TextUtils.isEmpty(productCode)) {
                if (index == 0) {
                    specItem?.isDefault = 1
                    // forEachIndexed is inline, so this return leaves selectDefaultSpec itself,
                    // not just the lambda, and the scan stops at the first hit.
                    return
                }
            } else if (productCode == specItem?.code) {
                specItem?.isDefault = 1
                return
            }
        }
    }

    /**
     * Sends the chosen group product to the cart; a logged-out user is sent to login instead. The
     * result comes back to the view through ProductSpecCartListener.
     */
    fun addCart(input: CartUpdateInput?, isBuildComboComprises: Boolean) {
        if (mContext !is FragmentActivity || input == null || ExtendUtil.isListNull(input.products)) {
            return
        }
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(mContext, "ComponentUser", "login")
            return
        }
        dayPartTimeData?.let {
            // Date and time are copied only when both are non-empty; otherwise the input keeps its
            // own values.
            if (!TextUtils.isEmpty(it.date ?: "") && !TextUtils.isEmpty(it.time ?: "")) {
                input.date = it.date ?: ""
                input.time = it.time ?: ""
            }
        }
        if (isBuildComboComprises) {
            buildComboComprisesForProducts(input.products)
        }
        // Preparation runs after the optional combo building and only on non-null products.
        input.products?.forEach { if (it != null) CollectionUtil.prepareProductInfo(it) }
        view?.showLoadingDialog(mContext.getString(R.string.loading))
        ProductCartUpdateLoader(input, ProductSpecCartListener(this, input)).startRequest()
    }
}
