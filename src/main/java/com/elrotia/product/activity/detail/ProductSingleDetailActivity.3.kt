package com.elrotia.product.activity.detail

import android.view.View
import android.widget.TextView
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.product.detail.CustomizationPresenter
import app.common.product.util.DeepCopyUtil
import app.common.product.view.detail.CustomizationView
import java.math.BigDecimal

class ProductSingleDetailActivity: BaseProductDetailActivity(), CustomizationView {

    companion object {
        @JvmField
        var mCartDetail: ProductDetailInfo? = null
    }

    private var mDetailInput: ProductDetailInput? = null //入参
    private var mProductPrice: BigDecimal? = null
    private var mProductOriginalPrice: BigDecimal? = null
    private var mProductByMyCardPrice: BigDecimal? = null
    private var mExtraNumber: BigDecimal? = null  //本次用于减去的优惠
    private var mTempExtraNumber: BigDecimal? = null  //历史减去的优惠
    private var mCusDcProductDetail: MutableMap<String, ProductDetailOutput>? = null
    private var mIsDepositSelected: Boolean? = null

    private var mTopCorner = 0f
    private var mPresenter: CustomizationPresenter? = null

    private var mSelectTime: DayPartTimeData? = null
    private var mAdapter: DetailCustomizedAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mSuggestionAdapter: DetailDynamicComboAdapter? = null
    private var mCoffeeAdapter: DetailCoffeeAdapter? = null

    private var mSmartProductPrice: BigDecimal? = null
    private var mEligibleItemQuantity = 0
    private var mEligibleItemTotalQty = 0
    private var mCurrentSelectNumber = 0L //记录当前选择的用于calc的大小

    private var mAddCardListener: View.OnClickListener? = null
    private var mAddCardByOhCardListener: View.OnClickListener? = null

    /**
     * This mirrors analysisProduct but leaves the bottom view and the displayed price untouched.
     * Channels 1 and 2 honour the coupon smart price (showPmtType 2) first, then the input real
     * price less the current discount. Every other channel uses the list price, and a missing
     * price becomes zero.
     */
    private fun analysisCalcProduct(productData: ProductDetailInfo) {
        mSmartProductPrice = productData.smartPrice
        mProductOriginalPrice = productData.price?:BigDecimal.ZERO

        mProductPrice = if (getProductChannel() == 2 || getProductChannel() == 1) {
            if (mCartDetail?.coupon?.showPmtType == 2) {
                mSmartProductPrice?:productData.price?:BigDecimal.ZERO
            } else if (mDetailInput?.realPrice != null){
                //存在价格
                val realPrice = if (mExtraNumber != null) {
                    // The discount held in mExtraNumber is taken off the input real price; the !!
                    // is covered by the enclosing null check on realPrice and the mExtraNumber
                    // check just above. For example, a real price of 20.00 with an mExtraNumber of
                    // 3.00 gives 17.00.
                    mDetailInput?.realPrice!! - mExtraNumber!!
                } else {
                    mDetailInput?.realPrice
                }
                realPrice
            } else {
                productData.price?:BigDecimal.ZERO
            }
        } else {
            productData.price?:BigDecimal.ZERO
        }
    }

    /**
     * This sets the same prices as analysisCalcProduct and then refreshes the bottom button and
     * the price for mCurrentSelectNumber.
     */
    private fun analysisProduct(productData: ProductDetailInfo) {
        mSmartProductPrice = productData.smartPrice
        mProductOriginalPrice = productData.price?:BigDecimal.ZERO

        mProductPrice = if (getProductChannel() == 2 || getProductChannel() == 1) {
            if (mCartDetail?.coupon?.showPmtType == 2) {
                mSmartProductPrice?:productData.price?:BigDecimal.ZERO
            } else if (mDetailInput?.realPrice != null){
                //存在价格
                val realPrice = if (mExtraNumber != null) {
                    mDetailInput?.realPrice!! - mExtraNumber!!
                } else {
                    mDetailInput?.realPrice
                }
                realPrice
            } else {
                productData.price?:BigDecimal.ZERO
            }
        } else {
            productData.price?:BigDecimal.ZERO
        }

        changeBottomView(productData.rightInfo, productData.ommProductButton)
        setPrice(mCurrentSelectNumber)
    }

    /**
     * 按所选数量请求计算 BOGO 价格，并据结果刷新价格与底部按钮
     */
    private fun calculateBogoPrice(promotionMultiple: Long, isSwitchBogo: Boolean, isBogoCanChecked: Boolean, isMaxNumber: Boolean?, eligibleItemQuantity: Int, bottomBtnRightInfo: RightInfo?) {
        var selectNum = promotionMultiple
        var bigData: ProductDetailInfo? = null
        // The calculation request works on a deep copy, so setting the quantity never changes
        // mProductDetailInfo. If the copy is not a ProductDetailInfo, bigData stays null and is
        // passed on as null.
        val obj = DeepCopyUtil.deepCopy(mProductDetailInfo)
        if (obj is ProductDetailInfo) {
            bigData = obj
            bigData.quantity = selectNum.toBigDecimal()
        }

        calculatePrice(findViewById<TextView>(R.id.tv_oh_card), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), mDetailInput, bigData, mSelectTime) { productPrice, productByMyCardPrice, calSuccess, priceOutput ->
            mPriceOutput = priceOutput
            mCalServer.set(true)
            // From here on, prices come from the server result for the whole selection, so they
            // are applied at a count of 1 instead of being multiplied by the requested multiple
            // again.
            selectNum = 1
            mSmartProductPrice = null
            //暂存当前优惠，之后按需恢复
            if (mExtraNumber != null) {
                // The current discount is stashed before mExtraNumber is cleared, so that a later
                // non-BOGO refresh can restore it. A null mExtraNumber leaves the earlier stash in
                // place rather than wiping it.
                mTempExtraNumber = mExtraNumber
            }
            mExtraNumber = null

            // The result is applied only when BOGO is switched and the calculation succeeded, or
            // when BOGO could not be checked anyway. Any other case falls through to the calc-only
            // bottom view.
            if (isSwitchBogo && (calSuccess || !isBogoCanChecked)) {
                changeBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
                mProductPrice = when {
                    // The card price is used only when BOGO is checkable and an input real price
                    // exists. Every other case takes the plain calculated price.
                    isSwitchBogo && isBogoCanChecked && mDetailInput?.realPrice != null -> {
                        productByMyCardPrice
                    }
                    else -> {
                        productPrice
                    }
                }

                mProductOriginalPrice = productPrice
                mProductByMyCardPrice = productByMyCardPrice

                if (mProductDetailInfo?.hasBogo != true && mIsDepositSelected == false) {
                    mProductDetailInfo?.let {
                        // Without BOGO and with the deposit explicitly unselected (false, not
                        // null), the stashed discount is restored and the price is re-derived from
                        // product data. A null mIsDepositSelected goes to setPrice instead.
                        mExtraNumber = mTempExtraNumber
                        analysisProduct(it)
                    }
                } else {
                    setPrice(selectNum, true, priceOutput)
                }
            } else {
                if (mProductDetailInfo?.hasBogo != true && mIsDepositSelected == false) {
                    // The non-applied branch re-derives prices without touching the bottom button,
                    // which is set right after with no right info.
                    mProductDetailInfo?.let { analysisCalcProduct(it) }
                }
                changeBottomView(null, mProductDetailInfo?.ommProductButton)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(
                    selectNum, null, null,
                    productByMyCardPrice?:BigDecimal.ZERO, null,
                    getProductChannel(), false, false, isMaxNumber, eligibleItemQuantity, mProductDetailInfo?.pmtDiscountName, false
                )
                showPropup()
                setCalcBottomView(
                    mProductDetailInfo,
                    findViewById(R.id.ll_bottom_button),
                    mProductDetailInfo?.promotionInfo?.withOrder
                )
            }
        }
    }

    private fun changeBottomView(bottomBtnRightInfo: RightInfo?, ommProductButton: RightInfo? = null) {
        if (bottomBtnRightInfo != null) {
            // The card-holder flag is checked before the channel, so a card holder gets the normal
            // listeners on any channel. Only non-holders outside channel 1 get the card-adding
            // listeners.
            if (mDetailInput?.hasCard == true) {
                setBottomBtnListener()
            } else if (getProductChannel() == 1) {
                setBottomBtnListener()
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCardListener, mAddCardByOhCardListener)
            }
            parseRightInfo(bottomBtnRightInfo)
        } else if (ommProductButton != null && mProductDetailInfo?.isOmmOnly == true) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCardListener, mAddCardByOhCardListener)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(ommProductButton)
        } else {
            setBottomBtnListener()
        }
    }

    private fun finishPage() {
        // The backdrop is hidden before the result is delivered, so it does not stay visible while
        // the page closes.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult()
    }

    private fun getSelectPrice(): BigDecimal? {
        return when {
            // The complimentary price is added only when paired with a customized or coffee
            // adapter. A complimentary adapter on its own yields null. The customized adapter
            // takes precedence over the coffee one.
            mComplimentaryAdapter == null && mAdapter == null && mCoffeeAdapter == null -> null
            mComplimentaryAdapter != null && mAdapter != null -> mComplimentaryAdapter?.getSelectedPrice()?.add(mAdapter?.getTotalPrice())
            mComplimentaryAdapter != null && mCoffeeAdapter != null -> mComplimentaryAdapter?.getSelectedPrice()?.add(mCoffeeAdapter?.getTotalPrice())
            mAdapter != null -> mAdapter?.getTotalPrice()
            mCoffeeAdapter != null && mCoffeeAdapter != null -> mCoffeeAdapter?.getTotalPrice()
            else -> null
        }
    }

    private fun getBelongPage(): String {
        // An unknown beType maps to an empty page name.
        return when (mDetailInput?.beType) {
            1 -> "到店取餐详情页"
            2 -> "麦乐送详情页"
            3 -> "麦咖啡详情页"
            else -> ""
        }
    }
}
