package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.common.ui.custom.view.CustomizationView
import java.math.BigDecimal
import java.math.RoundingMode

class ProductSingleDetailActivity: BaseProductDetailActivity(), CustomizationView {

    companion object{

        /**
         * Held in the companion object and not in the Intent, so it outlives this screen. It keeps
         * the last cart detail passed in until another launch replaces it. Launching with a null
         * activity leaves it unchanged.
         */
        var mCartDetail:ProductDetailInfo? = null

        fun startActivityForResult(
            activity: FragmentActivity?,
            detailInput: ProductDetailInput?,
            cartDetail: ProductDetailInfo?,
            mdsTimeData: DayPartTimeData?,
            requestCode: Int
        ){
            if (activity != null){
                mCartDetail = cartDetail
                val intent = Intent(activity, ProductSingleDetailActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", mdsTimeData)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    var mDetailInput:ProductDetailInput? = null
    var mExtraNumber: BigDecimal? = null
    var mSmartProductPrice: BigDecimal? = null // 产品实际金额
    var mProductOriginalPrice: BigDecimal? = null // 产品市场金额
    var mProductPrice: BigDecimal? = null  //产品实际价格
    var mProductByMyCardPrice: BigDecimal? = null //卡价格
    var mCurrentSelectNumber: Long = 0L
    var mCalcPrice: Boolean? = null  //pop 套餐计算价格是否成功


    var mIsDepositSelected: Boolean? = false //是否选择尊享金额
    /**
     * Sets the bottom-bar price for the current count. When isInput is false, type becomes the
     * stored count (null gives 0) and the purchase limit is applied. When isInput is true, type is
     * used only for this call and no limit is passed. A non-null outPut is used in place of a
     * fresh calculatePrice result. The branches are checked in this order: bogo/deposit, then
     * member promotion, then no card, then card.
     */
    private fun setPrice(type: Long?, isInput: Boolean = false, outPut: ProductPriceOutput?) {
        if (!isInput) {
            mCurrentSelectNumber = type ?: 0L
        }
        // When isInput is true, mCurrentSelectNumber keeps its old value.
        val selectNum = if (!isInput) mCurrentSelectNumber else type ?: 0L
        val extraNum = mExtraNumber   //套餐的超出比

        val couponWithOrder = if (mCartDetail?.coupon?.isWithOrder() == 1) 1 else 0
        val isHasCard = mDetailInput?.hasCard == true
        val hasRight = getMProductDetailInfo()?.rightInfo != null
        val rightInfo = getMProductDetailInfo()?.rightInfo
        val isMember = getMProductDetailInfo()?.promotionInfo?.pmtType ==  PromotionInfo.MEMBER_TYPE  //是否会员活动
        // Input-driven refreshes run without promotionLimitNum.
        val maxLimit = if (!isInput) getMProductDetailInfo()?.promotionLimitNum else null

        val cardType =  getMProductDetailInfo()?.rightInfo?.cardType ?: -1
        val hideBanner =  getMProductDetailInfo()?.rightInfo?.hideBanner

        // A bogo product, or a selected deposit, takes over before member and card pricing. After
        // a failed calculation the error text is shown and the card line is hidden. Otherwise a
        // non-input call hands off to calculateBogoPrice. An input call with a successful
        // calculation carries on into the branches below.
        if (getMProductDetailInfo()?.hasBogo == true || mIsDepositSelected == true) {//bogo,
            // This checks for false only. A null mCalcPrice, meaning no result yet, counts as a
            // success.
            if (mCalcPrice == false) { //计算报错,
                val withOrder = getMProductDetailInfo()?.promotionInfo?.withOrder
                setBtnErrorText(hasRight, isMember, rightInfo, withOrder, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button))
                findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                showPropup()
                return
            } else {
                if (!isInput) {
                    calculateBogoPrice(selectNum, hasRight, isHasCard, hideBanner, cardType, rightInfo)
                    return
                }
            }
        }

        // Member promotions return before the card checks run, so hasCard has no effect here.
        if (isMember) {
            // The original price is used only when the promotion is not tied to an order and there
            // are no rights. In every other case the card price is used.
            val singlePrice = if (getMProductDetailInfo()?.promotionInfo?.withOrder == false && !hasRights()) {
                mProductOriginalPrice
            } else {
                mProductByMyCardPrice
            }
            val priceOutput =
                if (outPut != null) {
                    outPut
                } else {
                    mPriceModel.calculatePrice(selectNum, maxLimit, singlePrice,
                        mProductOriginalPrice, extraNum,  getMProductDetailInfo()?.promotionInfo?.pmtType,
                        getMProductDetailInfo()?.pmtDiscountName)
                }

            showPropup()
            // On an input refresh where a previous output exists, the stored output is kept and
            // only originalPrice is shown. In every other case the new output is stored and its
            // singleBuyPrice is shown.
            val originalPrice = if (isInput && getMPriceOutput() != null) {
                 priceOutput?.originalPrice
            } else {
                setMPriceOutput(priceOutput)
                priceOutput?.singleBuyPrice
            }
            setMemberPrice(
                originalPrice,
                getMProductDetailInfo(),
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),
                priceOutput
            )
            mCalServer.set(true)
            setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)
            return
        }
        if (!isHasCard) {    //未携带卡

            // With channel 1 the price is calculated here. Any other channel, or a missing detail
            // input, falls to the display-only branch below.
            if (getProductChannel() == 1 && mDetailInput != null) { //pos 价格
                val isCouponWithOrder = couponWithOrder == 1
                val mPrice = if (isCouponWithOrder) {   //需要依赖优惠券  我的卡价格
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {
                    // When the coupon is not tied to an order, the actual price is used first,
                    // then the input's realPrice.
                    mProductPrice ?: mDetailInput?.realPrice
                }
                val singlePrice =
                    if (mPrice != null && mCartDetail?.coupon?.showPmtType == 1) {   //单品价格转换
                        // With cardType 3 the amount is passed through as-is and never divided by
                        // the count.
                        if (mDetailInput?.cardType == 3) {  //储值金额不处理
                            mPrice
                        } else {
                            val formatCount = if (selectNum == 0L) 1L else selectNum
                             // Spreads the pooled amount across the selected count, rounded
                             // half-up to 2 places. For example 25.00 for 3 items gives 8.33 per
                             // item. A count of 0 is treated as 1, so the divide cannot throw on a
                             // zero divisor.
                             mPrice.divide(BigDecimal(formatCount), 2, RoundingMode.HALF_UP)?.setScale(
                                2,
                                RoundingMode.HALF_UP
                            )
                        }
                    } else {
                        mPrice
                    }

                val priceOutput =
                    if (outPut != null) {
                        outPut
                    } else {

                        mPriceModel.calculatePrice(
                            selectNum,
                            maxLimit,
                            singlePrice,
                            getMProductDetailInfo()?.price,
                            extraNum,
                            getMProductDetailInfo()?.promotionInfo?.pmtType,
                            getMProductDetailInfo()?.pmtDiscountName
                        )
                    }


                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, null, singlePrice, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName, isNeedCalcPrice = false, priceOutput = priceOutput)

                setMPriceOutput(priceOutput)
                // Prepaid input clears mCalServer, so a later pass on another channel
                // recalculates.
                if (mDetailInput?.isPrepaid() != 1) {
                    mCalServer.set(true)
                } else {
                    mCalServer.set(false)
                }

            } else {//不计算
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, mSmartProductPrice, if (couponWithOrder == 1) {  // 需要依赖优惠券
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {    // 不依赖优惠券
                    mProductPrice ?: BigDecimal.ZERO
                }, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName, isNeedCalcPrice = !isInput)

            }

            // Card price is only worked out off channel 1. Once mCalServer is set, or when
            // cardType > 0, the card price is applied directly. Otherwise the price is calculated
            // once and mCalServer is set, so later passes take the first path.
            if (getProductChannel() != 1) {  //营业状态不计算我的卡价格
                if (mCalServer.get() || cardType > 0) {       //计算一次后,不在计算,删除后, 也要展示卡价格
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyCardPrice(
                        selectNum,
                        mProductPrice ?: BigDecimal.ZERO,
                        mProductByMyCardPrice,
                        extraNum,
                        getMProductDetailInfo(), getMProductDetailInfo()?.pmtDiscountName, getMProductDetailInfo()?.promotionInfo?.withOrder, !isInput, getProductChannel()
                    )
                } else {

                    val priceOutput =
                        if (outPut != null) {
                            outPut
                        } else {
                            // The smart price is used when present, otherwise the actual price.
                            mPriceModel.calculatePrice(selectNum, maxLimit,mSmartProductPrice ?: mProductPrice,
                                mProductPrice,extraNum,getMProductDetailInfo()?.promotionInfo?.pmtType,
                                getMProductDetailInfo()?.pmtDiscountName)
                        }
                    setMPriceOutput(priceOutput)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, mSmartProductPrice ?: mProductPrice, mProductPrice, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName,
                        isNeedCalcPrice = false
                        , priceOutput = getMPriceOutput())

                    mCalServer.set(true)
                }
            }



            setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(getMProductDetailInfo()?.promotionInfo?.withOrder, getMProductDetailInfo()?.priceTagText, getProductChannel())

            showPropup()

            return  //不携带卡 只处理  detail_info price
        } else {
            if (hasRight) {
                // The rights price is used only when the input carries realPrice. Without
                // realPrice, the card price is shown and mCalServer is left unchanged.
                if (mDetailInput?.realPrice != null) {    //携带右侧信息, 只有pos,多传了price
                    // Only a non-input call replaces the stored output. An input call reuses the
                    // one already stored.
                    if (!isInput) {
                        val priceOutput =
                            if (outPut != null) {
                                outPut
                            } else {
                                mPriceModel.calculatePrice(
                                    selectNum,
                                    maxLimit,
                                    rightInfo?.price,
                                    getMProductDetailInfo()?.price,
                                    extraNum,
                                    getMProductDetailInfo()?.promotionInfo?.pmtType,
                                    if (TextUtils.isEmpty(getMProductDetailInfo()?.pmtDiscountName)) getString(
                                        R.string.product_promotion_name
                                    ) else getMProductDetailInfo()?.pmtDiscountName
                                )

                            }

                        setMPriceOutput(priceOutput)
                    }

                    if (getProductChannel() == 1) {
                        // On an input refresh with no extra ratio, the stored estimate is shown,
                        // falling back to its price, in place of the raw rights price.
                        if (isInput && extraNum == null) {
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(
                                selectNum,
                                maxLimit,
                                null,
                                getMPriceOutput()?.estimatePrice ?: getMPriceOutput()?.price,
                                extraNum,
                                getProductChannel(),
                                isHasCard,
                                hasRight,
                                hideBanner,
                                cardType,
                                getMProductDetailInfo()?.pmtDiscountName,
                            )
                        } else {
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(
                                selectNum,
                                maxLimit,
                                null,
                                rightInfo?.price ?: BigDecimal.ZERO,
                                extraNum,
                                getProductChannel(),
                                isHasCard,
                                hasRight,
                                hideBanner,
                                cardType,
                                getMProductDetailInfo()?.pmtDiscountName,
                            )
                        }

                    } else {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, rightInfo?.price, getMProductDetailInfo()?.price ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName,
                            )

                    }
                    mCalServer.set(true)

                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, mSmartProductPrice, mProductByMyCardPrice ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName
                       )
                }
                if (getProductChannel() != 1) {  //营业状态不计算我的卡价格

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyCardPrice( selectNum,  mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice,
                        extraNum, getMProductDetailInfo(), getMProductDetailInfo()?.pmtDiscountName, getMProductDetailInfo()?.promotionInfo?.withOrder,
                        productChannel = getProductChannel())
                }
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(selectNum, maxLimit, mSmartProductPrice, mProductPrice ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName
                   )
            }

        }
        // Only the card path reaches here. The earlier branches refresh the bottom view themselves
        // before they return.
        setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)

        showPropup()
    }




}
