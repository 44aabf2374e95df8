package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.tracking.SerializationUtil
import app.product.view.DetailMoveListener
import app.product.view.ProductDetailView
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.widget.ProductCustomBottomBtnView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 商品系列 规格详情
 */
open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    @JvmField
    var mRightInfo :RightInfo? = null

    @JvmField
    var mIsRightInfo = false

    @JvmField
    var  mDcPresenter  = null as DCPricePresenter?

    @JvmField
    var mPresenter = null as ProductSpecPresenter?

    @JvmField
    var mSelectTime = null as DayPartTimeData?

    @JvmField
    var mCurrentSelectNumber = 1L //当前选择数量

    @JvmField
    var mShowSelectBtn = false

    @JvmField
    var mDetailInput = null as ProductDetailInput?

    @JvmField
    var mProductPrice = null as BigDecimal?

    @JvmField
    var mProductOriginalPrice = null as BigDecimal?

    @JvmField
    var mCalcPrice : Boolean? = null

    class ComboSelectionState {
        @JvmField
        var counts = HashMap<String, Int>()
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
    var mIsDepositSelected: Boolean? = null

    //计算价格
    private fun calculateDCPrice(isSelectSize: Boolean, rightCardId : String?):Boolean{
        if (mCalcPrice == true || isSelectSize) {
        } else {
            if (mCalcPrice == false) {
                setCalcError()
            }
            return false
        }
        // The deep copy is the one sent for pricing, so the quantity, limit and card fields below
        // never change mProductDetailInfo. If the copy is not a ProductDetailInfo it becomes null,
        // and every later write to it is skipped.
        val productDetail = SerializationUtil.deepCopy(mProductDetailInfo)as? ProductDetailInfo
        productDetail?.quantity = BigDecimal(mCurrentSelectNumber)
        mProductDetailInfo?.promotionLimitNum?.let {
            // The purchase limit goes on the request for every channel except 2.
            if(getProductChannel() != 2 && productDetail != null){
                productDetail.pAllowedQty =  it //限购数量
            }
        }

        // The card id and card type are attached only while in rights mode. Otherwise the request
        // carries whatever the copied detail already held.
        if(mIsRightInfo){
            productDetail?.cardId = rightCardId //二次确认 卡id
            productDetail?.rightCardType = mDetailInput?.cardType
        }
        mDcPresenter?.let {
            it.calculatePrice(
                mDetailInput,
                productDetail,
                mSelectTime,
                !it.checkComboItems(productDetail?.comboItems, GroupDetailIntNoopFunction)
            ) { returnCode, priceOutput, msg ->
                when (returnCode) {
                    200 -> {
                        // A price of -1 in a success response is a failure marker. Comparing with
                        // == on BigDecimal uses equals, so -1.00 would not match here.
                        if (priceOutput != null && priceOutput.price == BigDecimal(-1)) {
                            setCalcError()
                        } else {
                            mShowSelectBtn = false
                            mProductDetailInfo?.showSelectBtn = false
                            mProductDetailInfo?.sellOut = false
                            mProductDetailInfo?.dcPrice = priceOutput?.price
                            // On channel 1, a non-empty cardId also counts as having a card, even
                            // when hasCard is not true.
                            var productHasCard = mDetailInput?.hasCard == true
                            if(getProductChannel() == 1){
                                if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
                                    productHasCard = true
                                }
                            }
                            var isRightInfo = mProductDetailInfo?.rightInfo != null
                            var rightType = mProductDetailInfo?.rightInfo?.cardType ?:-1
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setAddCartTextSize(22f)
                            mProductOriginalPrice = priceOutput?.originalPrice
                            // When the deposit option is explicitly unselected, the product's own
                            // price is shown instead of the calculated price. A null deposit state
                            // uses the calculated price.
                            mProductPrice = if(mIsDepositSelected == false) mProductDetailInfo?.price else priceOutput?.price
                            mDetailInput?.originalPrice = priceOutput?.originalPrice
                            mDetailInput?.realPrice = priceOutput?.price
                            // alcPrice is the price before the cut is applied, for example price
                            // 12.50 plus cut 3.00 gives 15.50. A missing cut is counted as zero.
                            mDetailInput?.alcPrice = priceOutput?.price?.add(priceOutput?.cut?: BigDecimal.ZERO)
                            //=======================================权益
                            val isStudentPmt =mProductDetailInfo?.specialOffer?.student!=null
                            // Type 4 always counts as a time-based offer. Type 5 counts only when
                            // the product has no student offer.
                            val isAboutTime =  (priceOutput?.pmtType == 4 || (priceOutput?.pmtType == 5 && !isStudentPmt)) //时段优惠 或者 V1学生优惠时段

                            if(mProductDetailInfo?.hasBogo == true){
                                // For BOGO products, a time-based offer together with a card
                                // removes rights mode. The local flags are then reset so the
                                // branches below treat the product as having no rights.
                                if(isRightInfo && (!isAboutTime || !productHasCard)){
                                    formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)
                                }else{
                                    mIsRightInfo = false
                                    formatRightCardProduct(null, mOmmProductButtonInfo)
                                    rightType = -1
                                    productHasCard = false
                                    isRightInfo = false
                                }
                                // The card tag is hidden when there are no rights or the offer is
                                // time-based.
                                findViewById<TextView>(R.id.tv_oh_card)?.visibility = if(!isRightInfo || isAboutTime )View.GONE  else View.VISIBLE
                            }
                            //=======================================权益
                            if(mIsRightInfo){
                                if(isOMMProduct()){
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradeState(priceOutput, getProductChannel(), mProductDetailInfo,mCalcPrice, hasRights(),isWithOrder())
                                }else{
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradePrice(priceOutput, mProductDetailInfo,priceOutput?.originalPrice, priceOutput?.price, productHasCard, rightType, getProductChannel(), mCalcPrice,isWithOrder())
                                }
                                mRightInfo?.price = priceOutput?.price
                                mRightInfo?.dcOriginPrice = priceOutput?.originalPrice
                                parseRightInfo(mRightInfo)
                                if(mProductDetailInfo?.hasBogo == true){
                                    findViewById<TextView>(R.id.tv_oh_card)?.visibility = if(!isRightInfo || isAboutTime )View.GONE  else View.VISIBLE
                                }
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo( mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,getProductChannel())
                            }else{
                                // The final price is rounded half-up to 2 places and then
                                // converted to cents, for example 12.345 becomes 12.35 and then
                                // 1235. A null price shows 0.
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setFinalPrice(priceOutput?.price?.setScale(2, RoundingMode.HALF_UP)?.multiply(BigDecimal(100)) ?: BigDecimal.ZERO,getProductChannel(), productHasCard, isRightInfo, rightType)
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOriginalPriceStateWithOutput( mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,getProductChannel(), priceOutput)
                                if(mProductDetailInfo?.rightInfo != null) findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPmtState(mProductDetailInfo ,priceOutput, mProductDetailInfo?.promotionInfo?.withOrder,getProductChannel())
                                else{
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setRightImgVisible(mProductDetailInfo?.rightInfo)
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setProvincePrice(BigDecimal.ZERO, mProductDetailInfo?.rightInfo, getProductChannel())
                                }
                            }
                            mDcPresenter?.showTips(priceOutput?.tips)

                            // The cut animation plays only for a positive cut and when the order
                            // is not prepaid.
                            if (priceOutput?.cut != null && mDetailInput?.isPrepaid != 1 && priceOutput.cut!! > BigDecimal(0)) {
                                mProductDetailInfo?.cutPrice = priceOutput.cut
                                mPresenter?.let { presenter->
                                    presenter.showCutAnimation(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, isWithOrder())
                                }
                            }
                            // mCalServer is set only when an output was actually returned. A 200
                            // response with a null output skips the bottom-bar refresh.
                            priceOutput?.let {
                                mPriceOutput = it
                                mCalServer.set(true)
                                setCalcBottomView(mProductDetailInfo,findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), isWithOrder())
                            }

                            checkUpgrade(mDetailInput, getUpgradeDetailInfo())
                        }
                    }
                    // Code 10011 marks the product as not for sale on the button but does not set
                    // the calc error state.
                    10011 -> {
                        showToast(msg)
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setBtnOut(getString(R.string.product_current_product_not_for_sell))
                    }
                    10012 -> {
                        showToast(msg)
                    }
                    // Code 10013 and unknown codes turn the select button back on in the detail
                    // info while clearing the local flag, then show the error state.
                    10013 -> {
                        mShowSelectBtn = false
                        mProductDetailInfo?.showSelectBtn = true
                        showToast(msg)
                        setCalcError()
                    }
                    else -> {
                        mShowSelectBtn = false
                        mProductDetailInfo?.showSelectBtn = true
                        setCalcError()
                    }
                }
            }
        }
        return true
    }
}
