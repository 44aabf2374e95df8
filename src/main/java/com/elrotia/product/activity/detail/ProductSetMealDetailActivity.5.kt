package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.ProductCustomBottomBtnView
import product.router.base.detail.view.ComboView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Product Set Meal Detail Activity
 *
 */
class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {
    /**
     * start MealActivity
     */
    companion object {
        /**
         * This static field holds the cart detail between the caller and the new activity instead
         * of passing it in the Intent. It is replaced on every start and is read by setPrice for
         * the coupon flags.
         */
        var mCartDetail: ProductDetailInfo? = null
        fun startActivityForResult(
            activity: FragmentActivity?, productDetailInput: ProductDetailInput?,
            productDetailInfo: ProductDetailInfo?, mDayPartInfo: DayPartTimeData?, requestCode: Int
        ) {
            // With no host activity, nothing is stored and nothing is started, so mCartDetail
            // keeps whatever value it had before.
            activity ?: return

            mCartDetail = productDetailInfo
            val intent = Intent(activity, ProductSetMealDetailActivity::class.java)
            intent.putExtra("intent_detail_input", productDetailInput)
            intent.putExtra("intent_mds_select_time", mDayPartInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }
    /*当前份数*/
    var mCurrentSelectNumber = 1L
    private var mProductDetailInput: ProductDetailInput? = null//初始化数据
    private var mProductPrice: BigDecimal? = null //同单购价格
    private var mProductOriginalPrice: BigDecimal? = null //实体价格
    private var mExtraNumber: BigDecimal? = null //额外价格
    private var mSmartProductPrice: BigDecimal? = null //联微会员价格
    private var mProductByMyCardPrice: BigDecimal? = null //优惠后售价
    private var mCalcPrice: Boolean? = null //服务器返回需不需要计算价格

    /**
     * set price
     */
    private fun setPrice(resetCount: Boolean, priceOutput: ProductPriceOutput?) {
        // A reset always prices a single item, whatever count the user picked, and it also drops
        // the promotion limit so no cap applies.
        val currentSelectNumber = if (!resetCount) {
            mCurrentSelectNumber //选产品数量
        } else {
            1L
        }
        val mealPrice = mExtraNumber //选产品额外价格
        val hasCardTemp = mProductDetailInput?.hasCard == true
        // A coupon counts as tied to an order only when isWithOrder() returns 1. In that case the
        // discounted card price replaces the single-purchase price in the channel 1 and channel 2
        // branches below.
        val couponTypeTemp = mCartDetail?.coupon?.isWithOrder() == 1
        val calculateRightInfo: RightInfo? = mProductDetailInfo?.rightInfo
        val rightInfoHasData = mProductDetailInfo?.rightInfo != null
        // A value of -1 means there is no right info. The smart member branch below treats any
        // value of 0 or less as having no card.
        val cardTypeTemp = mProductDetailInfo?.rightInfo?.cardType ?: -1
        val hideBannerTemp = mProductDetailInfo?.rightInfo?.hideBanner
        val limitNum = if (!resetCount) {
            mProductDetailInfo?.promotionLimitNum
        } else {
            null
        }
        val hasMemberPromotion = if (mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            true
        } else {
            false
        }
        /*刷新买赠*/
        if (mNeedCalWithServer || mProductDetailInfo?.association?.selectStatus == 1) {
            showBogoTag()
            // When the server has not said that the price may be calculated, the button shows an
            // error text and the card row is hidden. No price is shown, so mPriceOutput keeps its
            // previous value.
            if (mCalcPrice != true) {
                setBtnErrorText(
                    rightInfoHasData, hasMemberPromotion, calculateRightInfo,
                    mProductDetailInfo?.promotionInfo?.withOrder, findViewById(R.id.ll_bottom_button)
                )
                findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                return
            }
            if (!resetCount) {
                calculateBogoPrice(currentSelectNumber, rightInfoHasData, hasCardTemp, hideBannerTemp, cardTypeTemp, calculateRightInfo)
                return
            }
        }
        /*刷新仅限会员*/
        if (hasMemberPromotion) {
            // The original price is used only when the promotion is not tied to an order and the
            // user holds no rights. In every other case the discounted card price is used.
            var realPrice = if (mProductDetailInfo?.promotionInfo?.withOrder == false && !hasRights()){
                mProductOriginalPrice
            } else {
                mProductByMyCardPrice
            }
            // A price output passed in by the caller always takes priority over a local
            // calculation. The same applies in every branch below.
            val po = priceOutput ?: mPriceModel.calculatePrice(
                currentSelectNumber, limitNum,
                realPrice, mProductOriginalPrice, mealPrice,
                mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
            )
            // On a reset, an output that already exists is kept, and the original price is shown
            // instead of the single-buy price. Otherwise the new output replaces mPriceOutput and
            // its single-buy price is shown.
            val bigDecimal = if (resetCount && mPriceOutput != null) {
                po?.originalPrice
            } else {
                mPriceOutput = po
                po?.singleBuyPrice
            }
            setMemberPrice(
                bigDecimal,
                mProductDetailInfo, findViewById(R.id.ll_bottom_button),
                mPriceOutput
            )
            mCalServer.set(true)
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            return
        }
        /*刷新MOP等*/
        if (!hasCardTemp) {
            // Channel 2 builds its price output through the button's own builder and does not use
            // mPriceModel. It falls back to zero when a price is null.
            if(productChannel == 2) {
                val btnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                val realPrice = ( if (couponTypeTemp) {
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {
                    mProductPrice?:BigDecimal.ZERO
                })
                val originalPrice        = mProductDetailInfo?.price
                val pmtType              = mProductDetailInfo?.promotionInfo?.pmtType
                val promotionName        = mProductDetailInfo?.pmtDiscountName
                val isPrepaid            = mProductDetailInput?.isPrepaid()

                mPriceOutput = btnView.buildOhCardOutput(
                    currentSelectNumber,
                    limitNum,
                    realPrice ,
                    originalPrice,
                    mealPrice,
                    pmtType,
                    promotionName
                )

                // A prepaid input leaves mCalServer false, which lets the smart member step below
                // recalculate the price. Any other input marks the price as already calculated.
                if (mProductDetailInput?.isPrepaid() == 1){
                    mCalServer.set(false)
                }else{
                    mCalServer.set(true)
                }
            } else {
                // The explicit null check allows the input to be captured once, so the fallback to
                // its realPrice is not null for that reason.
                if (productChannel == 1 && mProductDetailInput != null) {
                    val productDetailInput = mProductDetailInput ?: return
                    val realPrice = (if (couponTypeTemp) {
                        mProductByMyCardPrice ?: BigDecimal.ZERO
                    } else {
                        mProductPrice ?: productDetailInput.realPrice
                    })?.run {
                        if ((mCartDetail?.coupon?.showPmtType ?: 0) == 1
                            && mProductDetailInput?.cardType != 3) {
                                // When the coupon's showPmtType is 1 and the card type is not 3,
                                // the stored price is treated as a total for the current count and
                                // turned into a per-item price, for example 25.00 over 2 items
                                // gives 12.50. A count of 0 is divided as 1, so there is no
                                // division by zero.
                                divide(BigDecimal(if (currentSelectNumber != 0L) {
                                    currentSelectNumber
                                } else {
                                    1L
                                }), 2, RoundingMode.HALF_UP)?.setScale(2, RoundingMode.HALF_UP)
                        } else {
                            this
                        }}
                    val po = priceOutput ?: mPriceModel.calculatePrice(
                        currentSelectNumber, limitNum,
                        realPrice,
                        mProductDetailInfo?.price, mealPrice,
                        mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
                    )
                    mPriceOutput = po
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        null, realPrice, mealPrice,
                        productChannel,
                        hasCardTemp, rightInfoHasData,
                        hideBannerTemp, cardTypeTemp, mProductDetailInfo?.pmtDiscountName, false, po
                    )
                    if (mProductDetailInput?.isPrepaid() == 1){
                        mCalServer.set(false)
                    }else{
                        mCalServer.set(true)
                    }
                } else {
                    val btnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                    val realPrice = (if (couponTypeTemp) {
                        mProductByMyCardPrice ?: BigDecimal.ZERO
                    } else {
                        mProductPrice?:(mProductDetailInput?.realPrice)
                    })
                    val originalPrice        = mProductDetailInfo?.price
                    val pmtDiscountName        = mProductDetailInfo?.pmtDiscountName
                    btnView.setPriceByCountFull(
                        currentSelectNumber,
                        limitNum,
                        realPrice ,
                        originalPrice,
                        mealPrice,
                        productChannel,
                        hasCardTemp ,
                        rightInfoHasData,
                        hideBannerTemp,
                        cardTypeTemp,
                        pmtDiscountName,
                        !resetCount
                    )
                }
            }


            /*刷新智能会员*/
            if (productChannel != 1) {
                // The smart member price is recalculated only when no earlier step has set
                // mCalServer and there is no positive card type. Otherwise the card price view is
                // refreshed using the values already set.
                if (!mCalServer.get() && (mProductDetailInfo?.rightInfo?.cardType ?: -1) <= 0) {
                    val po = priceOutput ?: mPriceModel.calculatePrice(
                        currentSelectNumber, limitNum,
                        mSmartProductPrice ?: mProductPrice, mProductPrice, mealPrice,
                        mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
                    )
                    mPriceOutput = po
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        mSmartProductPrice ?: mProductPrice, mProductPrice,
                        mealPrice,
                        productChannel, hasCardTemp, rightInfoHasData,
                        hideBannerTemp, cardTypeTemp, mProductDetailInfo?.pmtDiscountName, false, mPriceOutput
                    )
                    mCalServer.set(true)
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPrice(
                        currentSelectNumber,
                        mProductPrice, mProductByMyCardPrice,
                        mealPrice, mProductDetailInfo, mProductDetailInfo?.pmtDiscountName,
                        mProductDetailInfo?.promotionInfo?.withOrder, !resetCount, productChannel
                    )
                }
            }
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceTag(
                mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText, productChannel
            )
            checkUpgrade(mProductDetailInput, upgradeDetailInfo)
            return
        }
        /*刷新省钱卡*/
        if (rightInfoHasData) {
            // Without an input realPrice, the savings card branch shows smart and card prices
            // directly, with no calculated output. In that case mPriceOutput and mCalServer are
            // left unchanged.
            if (mProductDetailInput?.realPrice != null) {
                val po = priceOutput ?: mPriceModel.calculatePrice(
                    currentSelectNumber, limitNum,
                    calculateRightInfo?.price ?: null,
                    mProductDetailInfo?.price, mealPrice,
                    mProductDetailInfo?.promotionInfo?.pmtType,
                    if (TextUtils.isEmpty(mProductDetailInfo?.pmtDiscountName)) {
                        // An empty discount name is replaced by the default promotion name, but
                        // only for the calculation. The button call below still receives the raw
                        // name.
                        getString(R.string.product_promotion_name)
                    } else{
                        mProductDetailInfo?.pmtDiscountName
                    }
                )
                // Channel 1 passes no current price and shows the rights price as the original
                // price, using the calculated output. Other channels pass the rights price and the
                // product price without an output.
                if (productChannel == 1){
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        null, calculateRightInfo?.price ?: BigDecimal.ZERO,
                        mealPrice,
                        productChannel, hasCardTemp, rightInfoHasData, hideBannerTemp, cardTypeTemp,
                        mProductDetailInfo?.pmtDiscountName,false, po
                    )
                }else{
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        calculateRightInfo?.price ?: null,
                        mProductDetailInfo?.price ?: BigDecimal.ZERO,
                        mealPrice,
                        productChannel, hasCardTemp,
                        rightInfoHasData, hideBannerTemp,
                        cardTypeTemp,
                        mProductDetailInfo?.pmtDiscountName
                    )
                }
                mPriceOutput = po
                mCalServer.set(true)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setProvincePrice(po?.pmtDiscount, mProductDetailInfo, productChannel)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                    currentSelectNumber, limitNum,
                    mSmartProductPrice, mProductByMyCardPrice,
                    mealPrice,
                    productChannel, hasCardTemp,
                    rightInfoHasData,hideBannerTemp,cardTypeTemp,
                    mProductDetailInfo?.pmtDiscountName
                )
            }
            // Channel 1 skips the card price view in this branch as well.
            if (productChannel != 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPrice(
                    currentSelectNumber,
                    mProductPrice, mProductByMyCardPrice,
                    mealPrice, mProductDetailInfo, mProductDetailInfo?.pmtDiscountName,
                    mProductDetailInfo?.promotionInfo?.withOrder, !resetCount, productChannel
                )
            }
        } else {
            /*刷新单购*/
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                currentSelectNumber,
                limitNum, mSmartProductPrice, mProductPrice, mealPrice,
                productChannel, hasCardTemp,
                rightInfoHasData, hideBannerTemp, cardTypeTemp,mProductDetailInfo?.pmtDiscountName
            )
        }
        // This bottom view and upgrade refresh runs only for the savings card and single-purchase
        // paths. The earlier branches return after doing their own refresh.
        setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
        checkUpgrade(mProductDetailInput, upgradeDetailInfo)
    }

}
