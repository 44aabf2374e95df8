package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductPromotion
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ComboItemInput
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.product.tracking.SerializationUtil
import app.core.base.ui.view.ComboView
import app.core.base.ui.view.DetailMoveListener
import java.math.BigDecimal

open class ProductDynamicComboActivity: BaseProductDetailActivity(), ComboView, DetailMoveListener {

    companion object {

        @JvmField
        var mCartDetail: ProductDetailInfo? = null

        @JvmField
        var mBeforeUpgradeDetail: ProductDetailInfo? = null // 换购前商品信息
    }

    private var mAdapter: DetailDynamicComboAdapter? = null

    private var mComboInput: ComboItemInput? = null

    private var mComplimentaryAdapter: DetailSetMealAdapter? = null

    private var mDCPresenter: DCPricePresenter? = null

    private var mDepositAdapter: DetailSetMealAdapter? = null

    private var mExtraNumber: BigDecimal? = null

    private var mList: ArrayList<ComboComprise>? = null

    private var mPresenter: ComboPresenter? = null

    private var mProductDetailInput: ProductDetailInput? = null

    private var mSelectTime: DayPartTimeData? = null

    private var mSmartProductPrice: BigDecimal? = null

    private var mTopCorner: Float = 0f

    private var mCurrentSelectNumber: Long = 1L

    private var mProductImage: String = ""

    private var mCusDcProductDetail: MutableMap<String, ProductDetailOutput> = LinkedHashMap()

    private var mProductPrice: BigDecimal? = null

    private var mProductOriginalPrice: BigDecimal? = null

    private var mCalcPrice: Boolean? = null

    private fun analysisProduct(productDetailInfo: ProductDetailInfo) {
        val rightInfo = productDetailInfo.rightInfo

        mSmartProductPrice = productDetailInfo.smartPrice

        mProductOriginalPrice = productDetailInfo.price?: BigDecimal.ZERO

        // 是否显示优惠价标签
        var showTag = true

        when {
            (getProductChannel() == 2 || getProductChannel() == 1) && mCartDetail?.coupon?.showPmtType == 2 -> {

                mProductPrice = productDetailInfo.price?: BigDecimal.ZERO

                //隐藏优惠价标签
                showTag = false
            }

            (getProductChannel() == 2 || getProductChannel() == 1) && (mProductDetailInput?.subRealPrice != null || mProductDetailInput?.realPrice != null) -> {

                // When only realPrice is given, it is copied into subRealPrice on the shared
                // input, so later calls take this branch with the same value.
                if (mProductDetailInput?.subRealPrice == null) {

                    mProductDetailInput?.subRealPrice = mProductDetailInput?.realPrice

                }

                mProductPrice = if (mExtraNumber != null){
                    // Any extra amount is taken off the real price. A sub price of 30 with an
                    // extra of 5 gives 25.
                    mProductDetailInput?.subRealPrice!!.subtract(mExtraNumber!!)
                }else{
                    mProductDetailInput?.subRealPrice
                }

                // Only channel 1 lets the passed-in original price replace the detail's own price.
                if (getProductChannel() == 1) {

                    mProductDetailInput?.originalPrice?.let {
                        mProductOriginalPrice = it
                    }

                }

            }

            else -> {

                mProductPrice = productDetailInfo.price?: BigDecimal.ZERO

                //隐藏优惠价标签
                showTag = false

            }

        }

        loadBottomView(rightInfo, getMProductDetailInfo()?.ommProductButton)

        priceCalculationByDetail()

        loadPriceTagView(showTag)

    }

    private fun calculateDCPrice(cardId: String?, isComplete: Boolean = false) {
        // Pricing runs only when the caller marks the selection complete and mCalcPrice is true. A
        // false value shows the calc error, and a null value does nothing.
        if (isComplete && mCalcPrice == true){

            // 深拷贝当前商品信息用于算价
            val productDetailInfo = SerializationUtil.deepCopy(getMProductDetailInfo()) as? ProductDetailInfo

            productDetailInfo?.quantity = BigDecimal(mCurrentSelectNumber)

            var pAllowedQty = getMProductDetailInfo()?.promotionLimitNum

            // The limit is adjusted only outside channel 2. Without a cart item, the detail's
            // promotion limit is used unchanged.
            if (pAllowedQty != null && getProductChannel() != 2 && productDetailInfo != null) {

                if (mCartDetail != null) {

                    pAllowedQty = if (mCartDetail?.coupon != null) {

                        if (mCartDetail?.coupon?.showPmtType != null && (mCartDetail?.coupon?.showPmtType == 2 || mCartDetail?.coupon?.showPmtType == 3)) {

                            val couponInUse = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0

                            val productInUse = mCartDetail?.coupon?.eligibleItemQuantity ?: 0

                            // For coupon show types 2 and 3 the allowed quantity becomes the
                            // promotion limit minus the coupon's eligible total plus this item's
                            // own eligible quantity. With limit 5, total 3 and item 1, the result
                            // is 5 - 3 + 1 = 3.
                            pAllowedQty - couponInUse + productInUse

                        } else {
                            // Other coupon show types clear the limit, leaving pAllowedQty null on
                            // the copy.
                            null
                        }

                    } else {
                        // When editing a cart item that has no coupon, the allowed promotion
                        // quantity is 0.
                        0
                    }

                }

                productDetailInfo.pAllowedQty = pAllowedQty
            }

            when {
                getProductChannel() == 0 -> {
                    productDetailInfo?.promotionId = productDetailInfo?.promotionId
                }
                getProductChannel() == 5 -> {
                    val productPromotions = mProductDetailInput?.productPromotions
                    // Channel 5 takes the promotion from the first entry only. An empty list
                    // throws here.
                    val promotion: ProductPromotion?  = productPromotions?.get(0)
                    val model: PromotionInfo? = promotion?.promotionInfo
                    productDetailInfo?.promotionInfo = model
                    // This also updates the quantity on the shared cart item, not just on the
                    // copy.
                    mCartDetail?.quantity = BigDecimal.valueOf(mCurrentSelectNumber)
                }
                else -> {
                    // A non-empty promotion id from the input wins over the product's own id.
                    productDetailInfo?.promotionId = if (TextUtils.isEmpty(mProductDetailInput?.promotionId)) productDetailInfo?.promotionId else mProductDetailInput?.promotionId
                }
            }

            productDetailInfo?.cardId = cardId

            productDetailInfo?.rightCardType = mProductDetailInput?.cardType

            if (mCartDetail?.pmtPrdReplace == true && productDetailInfo != null) {
                productDetailInfo.pmtPrdReplace = true
            }

            // The fourth argument is true when the combo item check does not return true.
            mDCPresenter?.calculatePrice(mProductDetailInput, productDetailInfo, mSelectTime, mDCPresenter?.checkComboItems(productDetailInfo?.comboItems?: null, { }) != true, mBeforeUpgradeDetail, { code, output, resultMsg ->
                handleCalPriceResult(code, resultMsg, output)
            })
        }else{
            if (mCalcPrice == false){
                setCalcError()
            }
        }
    }

    private fun finishPage() {
        // The background is made fully transparent before the result is set and the page closes.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0F
        finishWithResult(Intent())
    }

    private fun getBelongPage(): String {
        return when (mProductDetailInput?.beType) {
            // Other or null beType values give an empty page name.
            2-> "麦乐送详情页"
            1-> "到店取餐详情页"
            3-> "麦咖啡详情页"
            else -> ""
        }
    }

}
