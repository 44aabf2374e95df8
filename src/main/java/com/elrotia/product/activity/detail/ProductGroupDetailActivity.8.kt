package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.product.detail.DCPricePresenter
import app.module.product.view.callback.DetailMoveListener
import app.module.product.view.callback.ProductDetailView
import java.math.BigDecimal

class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    class ComboSelectionState(
        var counts: HashMap<String, Int> = hashMapOf(),
        var selected: Boolean? = false,
        var enabled: Boolean? = false,
        var title: String? = "",
        var subtitle: String? = ""
    )


    /**
     * products Detail Input
     */
    var mDetailInput: ProductDetailInput? = null

    /**
     * Number of copies selected. It starts at 1 and is replaced by 1 on any recalculation.
     */
    private var mCurrentSelectNumber = 1L       // 当前选中份数
    var mProductPrice: BigDecimal? = null   // 组合商品价格
    private var mDcPresenter: DCPricePresenter? = null

    private var mProductOriginalPrice: BigDecimal? = null
    private var mProductByMyCardPrice: BigDecimal? = null
    private var mIsDCProduct = false
    private var mSmartProductPrice: BigDecimal? = null
    /**
     * Null means no calculation result yet. False together with calculatePrice makes setPrice show
     * the error text.
     */
    private var mCalcPrice: Boolean? = null

    private var mExtraNumber: BigDecimal? = null
    /**
     * When true, setPrice always goes through the server price calculation path.
     */
    private var mIsDepositSelected: Boolean? = null

    /**
     * 价格
     */
    private val mPriceTagListener = PriceTagListener(this)
    private var mDcOriginalPrice: BigDecimal? = null
    var mSelectTime: DayPartTimeData? = null

    // 计算并刷新底部按钮上展示的价格
    private fun setPrice(isReCalc: Boolean = false, priceOutput : ProductPriceOutput? = null) {

        // A DC product whose presenter asks for button text shows only that text at size 16 and
        // skips all price logic below.
        if (mIsDCProduct == true && mDcPresenter?.showsPriceButtonText(mProductDetailInfo) == true) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.applyCardText(
                mProductDetailInfo?.priceButtonText,
                16
            )
            return
        }

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setOnlyPriceShow(false)


        val rightInfo = mProductDetailInfo?.rightInfo
        val hasRights = mProductDetailInfo?.rightInfo != null

        // A recalculation always prices a single item and ignores the promotion limit. For
        // example, 3 selected copies are still shown as 1.
        var quantity = if (isReCalc) 1L else mCurrentSelectNumber
        var isCard = mDetailInput?.hasCard == true
        // Channel 1 with a non-empty cardId counts as a card purchase even when hasCard is false.
        if (getProductChannel() == 1 && !TextUtils.isEmpty(mDetailInput?.cardId)) {
            isCard = true
        }
        val cardType = mProductDetailInfo?.rightInfo?.cardType?:-1
        val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
        val promotionLimitNum = if (isReCalc) null else mProductDetailInfo?.promotionLimitNum

        // True only for BOGO products outside DC after the first selection has been consumed
        // (fistSelect false).
        val needRecalculatePrice =
            mProductDetailInfo?.hasBogo == true && !isDcProduct()
                    && mProductDetailInfo != null
                    && mProductDetailInfo?.fistSelect == false


        if (mIsDepositSelected == true || needRecalculatePrice) {
            val priceStatus = mProductDetailInfo?.priceStatus
            if (mProductDetailInfo?.calculatePrice == true) {
                // A priceStatus of 2 shows the error text but still falls through to request a new
                // calculation. Any other status with mCalcPrice false returns here with only the
                // error shown.
                if (mCalcPrice == false || priceStatus == 2) {
                    setBtnErrorText(hasRights, isOMMProduct(), rightInfo, mProductDetailInfo?.promotionInfo?.withOrder,findViewById(R.id.ll_bottom_button))
                    findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                    mPriceTagListener.onDismiss()
                    if (priceStatus != 2) {
                        return
                    }
                }
                if (!isReCalc) {
                    // calculatePrice is cleared before the request so the recursive setPrice(true)
                    // from the callback, and any later call, takes the cached priceStatus branch
                    // instead of asking again.
                    mProductDetailInfo?.calculatePrice = false
                    mProductDetailInfo?.quantity = quantity.toBigDecimal()

                    // The callback sets priceStatus to 1 and caches defaultPrice and
                    // defaultCardPrice. Later calls reuse those values through the branch below,
                    // with quantity forced to 1.
                    calculatePrice(findViewById(R.id.tv_oh_card), findViewById(R.id.ll_bottom_button), mDetailInput, mProductDetailInfo, mSelectTime, { price: BigDecimal?, cardPrice: BigDecimal?, hasRight: Boolean, calcOutput: ProductPriceOutput? ->

                        mCalServer.set(true)
                        mPriceOutput = calcOutput
                        quantity = 1L
                        mExtraNumber = null
                        mSmartProductPrice = null
                        mProductDetailInfo?.priceStatus = 1
                        mProductDetailInfo?.showRightBanner = hasRight
                        mProductDetailInfo?.defaultCardPrice = cardPrice
                        mProductDetailInfo?.defaultPrice = price
                        if (!hasRights || (!hasRight && isCard)) {
                            formatRightCardProduct(null, mOmmProductButtonInfo)
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(
                                quantity,
                                null,
                                null,
                                cardPrice ?: BigDecimal.ZERO,
                                null,
                                getProductChannel(),
                                false,
                                false,
                                hideBanner,
                                cardType,
                                mProductDetailInfo?.pmtDiscountName,
                                showPrice = false,
                                priceOutput = calcOutput)

                            mPriceTagListener.onDismiss()
                            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
                        } else {
                            formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)

                            mProductPrice = price
                            mProductOriginalPrice = price
                            mProductByMyCardPrice = cardPrice
                            // This recursion runs with isReCalc true and calculatePrice now false,
                            // so it goes through the cached branch and cannot start a second
                            // request.
                            setPrice(true, calcOutput)
                        }
                        Unit
                    })
                }
                // While a calculation is being requested the button is updated only from the
                // callback, so nothing below may run in this call.
                return
            }
            val hasRightBanner = mProductDetailInfo?.showRightBanner

            if (priceStatus == 2) {
                setBtnErrorText(hasRights, isOMMProduct(), rightInfo, mProductDetailInfo?.promotionInfo?.withOrder,findViewById(R.id.ll_bottom_button))
                mPriceTagListener.onDismiss()
                return
            } else if (priceStatus == 1 && hasRightBanner != null) {
                mSmartProductPrice = null
                mExtraNumber = null
                val defaultPrice = mProductDetailInfo?.defaultPrice ?: mProductOriginalPrice
                val defaultCardPrice = mProductDetailInfo?.defaultCardPrice ?: mProductByMyCardPrice
                quantity = 1L
                val cardPrice: BigDecimal? = defaultCardPrice
                val price = defaultPrice
                // The button shows the plain calculated price when the product has no rights, or
                // when a card holder got no right banner. Otherwise the rights and card prices are
                // carried into the normal display path.
                if (!hasRights || (!hasRightBanner && isCard)) {
                    formatRightCardProduct(null, mOmmProductButtonInfo)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(
                        quantity,
                        null,
                        null,
                        cardPrice ?: BigDecimal.ZERO,
                        null,
                        getProductChannel(),
                        false,
                        false,
                        hideBanner,
                        cardType,
                        mProductDetailInfo?.pmtDiscountName)
                    mPriceTagListener.onDismiss()
                    setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
                    return
                } else {
                    formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)


                    mProductPrice = price
                    mProductOriginalPrice = price
                    mProductByMyCardPrice = cardPrice
                }

            }
        } else if (mProductDetailInfo?.hasBogo == true && !isDcProduct()) {
            // On the first pass of a BOGO product fistSelect is cleared and setPrice() runs again,
            // so that call takes the recalculation branch above.
            mProductDetailInfo?.fistSelect = false
            setPrice()
        }
        // OMM products are fully handled in this block and return before the card/rights display
        // below.
        if (isOMMProduct()) {
            if (isDcProduct()) {
                mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setRightsPrice(
                    mDcOriginalPrice ?: mProductPrice ?: BigDecimal.ZERO,
                    mProductByMyCardPrice ?: BigDecimal.ZERO,
                    productChannel = getProductChannel(),
                    mProductDetailInfo = mProductDetailInfo,
                    mCalcPrice = mCalcPrice,
                    this.hasRights(),
                    withOrder = isWithOrder())
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
                    mProductDetailInfo?.promotionInfo?.withOrder,
                    mProductDetailInfo?.priceTagText,
                    productChannel = getProductChannel()
                )
                mCalServer.set(true)
            } else {
                // The original price is used only when the promotion is not tied to an order and
                // there are no rights. Every other case is priced with the card price.
                val promotionPrice = if (mProductDetailInfo?.promotionInfo?.withOrder == false && !this.hasRights()) {
                    mProductOriginalPrice
                } else {
                    mProductByMyCardPrice
                }
                val memberPrice = mPriceModel.getPriceOutput(priceProductNumber = quantity, promotionLimitNum = promotionLimitNum, priceProductPrice = promotionPrice, priceOriginalPrice =  mProductOriginalPrice,  priceExtraProductPrice = mExtraNumber, pmtType= mProductDetailInfo?.promotionInfo?.pmtType, pmtDiscountName = mProductDetailInfo?.pmtDiscountName)
                // On a recalculation the existing mPriceOutput is kept and the original price is
                // shown. Otherwise the new output replaces it and the single-buy price is shown.
                if (isReCalc && mPriceOutput != null) {
                    setMemberPrice(memberPrice?.originalPrice, mProductDetailInfo, findViewById(R.id.ll_bottom_button), memberPrice)
                } else {
                    mPriceOutput = memberPrice
                    setMemberPrice(memberPrice?.singleBuyPrice, mProductDetailInfo, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), memberPrice)
                }
                mCalServer.set(true)
            }
            // Only DC products keep the price tag popup open.
            if (!isDcProduct()) {
                mPriceTagListener.onDismiss()
            }
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            return
        }

        if (isCard && hasRights) {
            // Type 7 is an upgrade right. Its price comes from the price output, either the one
            // passed in or one derived from the detail info, rather than from the per-count
            // calculation.
            if (mProductDetailInfo?.type != null && mProductDetailInfo?.type == 7) {// 升级类权益特殊处理
                mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)

                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradePrice(mPriceOutput, mProductDetailInfo, mProductPrice?:BigDecimal.ZERO,mProductByMyCardPrice?:BigDecimal.ZERO,isCard,cardType,productChannel = getProductChannel(),mCalcPrice =mCalcPrice,withOrder = isWithOrder())
                mCalServer.set(true)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(
                    quantity,
                    promotionLimitNum,
                    mSmartProductPrice,
                    mProductByMyCardPrice,
                    mExtraNumber,
                    getProductChannel(),
                    isCard,
                    hasRights,
                    hideBanner,
                    cardType,
                    mProductDetailInfo?.pmtDiscountName
                )
            }
        } else {
            if (mProductDetailInfo?.type != null && mProductDetailInfo?.type == 7) {// 升级类权益特殊处理
                if (hasRights) {
                    mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradePrice(mPriceOutput, mProductDetailInfo, mProductPrice?:BigDecimal.ZERO,mProductByMyCardPrice?:BigDecimal.ZERO,isCard,cardType,productChannel = getProductChannel(),mCalcPrice =mCalcPrice,withOrder = isWithOrder())

                    mCalServer.set(true)
                } else {
                    // An upgrade product without rights always shows one item with no extra
                    // amount. It prefers dcPrice over mProductPrice.
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(
                        1L,
                        promotionLimitNum,
                        mSmartProductPrice,
                        mProductDetailInfo?.dcPrice ?: mProductPrice,
                        BigDecimal.ZERO,
                        getProductChannel(),
                        isCard,
                        hasRights,
                        hideBanner,
                        cardType,
                        mProductDetailInfo?.pmtDiscountName)
                }
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(
                    quantity,
                    promotionLimitNum,
                    mSmartProductPrice,
                    mProductPrice,
                    mExtraNumber,
                    getProductChannel(),
                    isCard,
                    hasRights,
                    hideBanner,
                    cardType,
                    mProductDetailInfo?.pmtDiscountName,
                    showPrice = !isReCalc
                )
            }
        }



        // An upgrade product with rights has already had its full price set by setUpgradePrice, so
        // this extra price text is skipped.
        if (mProductDetailInfo?.type != 7 || !hasRights) {

            // A recalculation shows the stored price output. A normal pass redraws the card price
            // for the current quantity.
            if (isReCalc) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOriginalPriceText(
                    mPriceOutput,
                    mProductDetailInfo, mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,
                    productChannel = getProductChannel());
            } else {

                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyCardPrice(
                    quantity,
                    mProductPrice,
                    mProductByMyCardPrice,
                    mExtraNumber,
                    mProductDetailInfo,
                    mProductDetailInfo?.pmtDiscountName,
                    mProductDetailInfo?.promotionInfo?.withOrder,
                    productChannel = getProductChannel())
            }
        }
        setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
        if (!isDcProduct()) {
            mPriceTagListener.onDismiss()
        }

        // The upgrade check runs last so it sees the button state set above.
        this.checkUpgrade(mDetailInput, upgradeDetailInfo)
    }

}
