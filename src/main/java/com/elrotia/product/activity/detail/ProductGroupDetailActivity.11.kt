package com.elrotia.product.activity.detail

import android.text.TextUtils
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.detail.listener.DetailMoveListener
import com.elrotia.product.detail.listener.ProductDetailView

/**
 * 套餐\组合商品详情页
 */
class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    class ComboSelectionState {
        @JvmField
        var counts: HashMap<String, Int> = hashMapOf()
        @JvmField
        var selected: Boolean? = false
        @JvmField
        var enabled: Boolean? = false
        @JvmField
        var title: String? = ""
        @JvmField
        var subtitle: String? = ""
    }

    @JvmField
    var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null

    @JvmField
    var mProductsList: ArrayList<ProductDetailInfo>? = null

    /**
     * 切换已选商品
     */
    private fun switchSelectProduct(specsCodeList: ArrayList<String>?) {
        // Returns without switching when the spec list is null or there are no products; an empty
        // spec list gets past this check and is rejected per item below.
        var isSwitch = specsCodeList == null || (mProductsList.isNullOrEmpty())
        if (isSwitch) return

        val productsList = mProductsList ?: return


        // The first product whose matched specs code contains every requested spec wins; later
        // matches are ignored.
        for (item in productsList) {
            isSwitch = !TextUtils.isEmpty(item.getMatchedSpecsCode())

            if (isSwitch) {
                // an empty spec list matches no product
                isSwitch = specsCodeList!!.isNotEmpty()

                for (spec in specsCodeList) {
                    // This is a substring test on the matched specs code, so each spec only has to
                    // appear somewhere inside it.
                    if (!item.getMatchedSpecsCode()!!.contains(spec)) {
                        isSwitch = false
                        break
                    }
                }
            }

            if (isSwitch) {
                // The product list is switched before the coffee standards adapter gets the same
                // item.
                switchProductList(item)

                mCoffeeStandardsAdapter?.applyDetailInfo(item)
                break
            }
        }
    }

    private fun updateBannerPrice() {
        // The menu price is shown unless this is an OMM product without rights.
        val isShowMenuPrice = !isOMMProduct() || hasRights()

        val price: String = if(isShowMenuPrice) getString(R.string.product_coupon_no) else getString(
            R.string.product_coupon_right_price
        )

        if(!isShowMenuPrice) isWithOrder()
    }

}
