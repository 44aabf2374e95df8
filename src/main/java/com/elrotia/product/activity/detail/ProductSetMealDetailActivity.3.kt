package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.product.detail.ComboPresenter
import app.product.tracking.SerializationUtil
import app.base.common.view.detail.ComboView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.ProductCustomBottomBtnView
import java.math.BigDecimal

open class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    companion object {

        var mCartDetail: ProductDetailInfo? = null               // 购物车商品信息

    }
    private var mExtraNumber: BigDecimal? = null
    private var mTempExtraNumber: BigDecimal? = null
    private var mSmartProductPrice: BigDecimal? = null              // 加价购商品单价
    private var mTopCorner: Float = 0f

    private var mPresenter: ComboPresenter? = null

    private var mList:ArrayList<ComboComprise>?=null

    private var mAdapter:DetailSetMealAdapter?=null
    private var mComplimentaryAdapter:DetailSetMealAdapter?=null
    private var mDepositAdapter:DetailSetMealAdapter?=null

    private var mEligibleItemQuantity: Int = 0
    private var mEligibleItemTotalQty: Int = 0

    private var mProductDetailInput: ProductDetailInput? = null
    private var mSelectTime: DayPartTimeData? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null

    private var mProductPrice: BigDecimal? = null                        // 真实商品的金额
    private var mProductOriginalPrice: BigDecimal? = null                // 真实商品的金额（原价）
    private var mProductByMyCardPrice: BigDecimal? = null                // 真实商品的金额（会员专享价）

    var mAddCartListener: View.OnClickListener?=null
    var mAddCartByOhCardListener: View.OnClickListener?=null


    /**
     * Does the same price mapping as analysisProduct, but it does not refresh the bottom bar or
     * the price display. The price callback uses it so that it can choose how to show the price
     * itself.
     */
    private fun analysisCalcProduct(info: ProductDetailInfo?) {
        mSmartProductPrice = info?.smartPrice
        mProductOriginalPrice = info?.price?:BigDecimal.ZERO
        // Only channels 1 and 2 use the cart coupon's price rules. Every other channel uses the
        // list price.
        if (getProductChannel() == 2 || getProductChannel() == 1) {
            // 加价购商品,价格变更
            when (mCartDetail?.coupon?.showPmtType) {
                // For showPmtType 2, the smart price is used first. If it is null, the list price
                // is used, and then zero.
                2 -> {
                    // 加价购折扣类型
                    mProductPrice = mSmartProductPrice ?: info?.price?:BigDecimal.ZERO
                }
                else -> {
                    // The add-on price is subtracted from realPrice. For example, a realPrice of
                    // 30 with mExtraNumber 5 gives 25; with no extra, realPrice is used as it is.
                    if (mProductDetailInput?.realPrice != null) {
                        // 折扣商品减加价商品的价格
                        mProductPrice = if (mExtraNumber != null) mProductDetailInput?.realPrice!!.subtract(
                            mExtraNumber
                        ) else mProductDetailInput?.realPrice
                    } else {
                        mProductPrice = info?.price?:BigDecimal.ZERO
                    }

                }
            }
        }else{
            mProductPrice = info?.price?:BigDecimal.ZERO
        }
    }

    /**
     * Sets the real, original and smart prices from the detail info. It then either asks the
     * server for a price or shows the local one.
     */
    private fun analysisProduct(info: ProductDetailInfo) {
        val rightInfo = info.rightInfo
        mSmartProductPrice = info.smartPrice
        mProductOriginalPrice = info.price?:BigDecimal.ZERO
        if (getProductChannel() == 2 || getProductChannel() == 1) {
            // 加价购商品,价格变更
            when (mCartDetail?.coupon?.showPmtType) {
                2 -> {
                    // 加价购折扣类型
                    mProductPrice = mSmartProductPrice ?: info.price?:BigDecimal.ZERO
                }
                else -> {
                    if (mProductDetailInput?.realPrice != null) {
                        // 折扣商品减加价商品的价格
                        mProductPrice = if (mExtraNumber != null) mProductDetailInput?.realPrice!!.subtract(
                            mExtraNumber
                        ) else mProductDetailInput?.realPrice
                    } else {
                        mProductPrice = info.price ?: BigDecimal.ZERO
                    }

                }
            }
        }else{
            mProductPrice = info.price?:BigDecimal.ZERO
        }
        changeBottomView(rightInfo,info.ommProductButton)
        // When the server must calculate the price, setPrice is skipped here and the server result
        // fills in the price instead.
        if (mNeedCalWithServer) {
            refreshBogoPrice()
        } else {
            setPrice()
        }
    }

    private var mProductImage:String=""
    private var mShowPriceToast = false

    private fun calculateBogoPrice(
        quantity:Long,
        isCart: Boolean,
        isDeposit: Boolean,
        isShowPmtType: Boolean?,
        couponChannel: Int,
        rightInfo: RightInfo?) {
        var count = quantity
        // The quantity is changed on a deep copy, so mProductDetailInfo keeps its own quantity.
        val copyDetail = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        copyDetail?.quantity = BigDecimal(count)
        // Runs only after the callback fires, so every field written inside this block keeps its
        // old value until the price result comes back.
        calculatePrice(findViewById<TextView>(R.id.tv_oh_card),findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),mProductDetailInput,copyDetail,mSelectTime) { calculatePrice, priceByMember, calNumberMember, priceOutput ->
            mCalServer.set(true)
            mPriceOutput = priceOutput
            // 价格计算后数量重置为1
            count = 1L
            // Cleared so that later passes do not use the smart price from before this
            // calculation.
            mSmartProductPrice = null
            if (mExtraNumber != null) {
                // The add-on price is kept aside before being cleared, so the auto-bundled branch
                // below can put it back for one more price pass.
                mTempExtraNumber = mExtraNumber
            }
            // Cleared so that a later analysisCalcProduct call does not subtract the add-on price
            // a second time from realPrice.
            mExtraNumber = null
            if (mProductDetailInfo?.isOmmOnly==true){
                changeBottomView(mProductDetailInfo?.rightInfo,mProductDetailInfo?.ommProductButton)
            }
            // Takes the member-price path for cart items that are not deposits, or that are
            // deposits with a member calculation.
            if (isCart && (calNumberMember || !isDeposit)) {
                changeBottomView(mProductDetailInfo?.rightInfo,mProductDetailInfo?.ommProductButton)
                // Always false unless the item is both from the cart and a deposit item; the
                // member price is shown only when realPrice is also set.
                val isRealPrice = if(isCart && isDeposit) mProductDetailInput?.realPrice != null else false
                mProductPrice = if (isRealPrice) priceByMember else calculatePrice
                mProductOriginalPrice = calculatePrice
                mProductByMyCardPrice = priceByMember
                if (!mNeedCalWithServer && mProductDetailInfo?.association?.selectStatus == 0) {
                    // 自动搭购数据选中
                    mProductDetailInfo?.let {
                        // The saved add-on price is put back so that analysisCalcProduct subtracts
                        // it once for the auto-bundled item.
                        mExtraNumber = mTempExtraNumber
                        analysisCalcProduct(it)
                        setPrice(true, priceOutput)
                    }
                } else {
                    setPrice(true, priceOutput)
                }
            } else {
                if (!mNeedCalWithServer && mProductDetailInfo?.association?.selectStatus == 0) {
                    // 自动搭购数据选中
                    mProductDetailInfo?.let {
                        analysisCalcProduct(it)
                    }
                }
                // Passing null for addCart means that, unless the product is OMM-only, the default
                // listeners are bound and no right info is parsed.
                changeBottomView(null, mProductDetailInfo?.ommProductButton)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(count, null, null, priceByMember?: BigDecimal.ZERO, null, getProductChannel(),
                    false, false, isShowPmtType, couponChannel, mProductDetailInfo?.pmtDiscountName, false)
                setCalcBottomView(mProductDetailInfo,findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),mProductDetailInfo?.promotionInfo?.withOrder)
            }
        }
    }
    /**
     * A non-null addCart binds the listeners that fit the channel and card state, and then applies
     * its right info. A null addCart falls back to the OMM card style or to the default listeners.
     */
    private fun changeBottomView(addCart: RightInfo?,ommProduct: RightInfo? = null) {
        if (addCart != null) {
            if (mProductDetailInput?.hasCard == true) {
                // 当前已经是电子券商品
                setBottomBtnListener(addCart)
            } else {
                if (getProductChannel() == 1){
                    setBottomBtnListener(addCart)
                }else{
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                        .bindOhCardListeners(mAddCartListener,mAddCartByOhCardListener)
                }
            }
            parseRightInfo(addCart)
        }else{
            if(ommProduct!=null&&mProductDetailInfo?.isOmmOnly==true) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                    .bindOhCardListeners(mAddCartListener,mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(ommProduct)
            }else {
                setBottomBtnListener(addCart)
            }
        }
    }

    private fun finishPage() {
        // The background is hidden before the page finishes, so it does not stay visible behind
        // the closing screen.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult(Intent())
    }
}
