package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.module.product.view.detail.ComboView
import app.module.product.view.detail.DetailMoveListener
import java.math.BigDecimal
import java.math.RoundingMode

class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    var mCurrentSelectNumber: Long = 1                          //当前选中的数量
    var mPresenter: ComboPresenter? = null

    var mSmartProductPrice: BigDecimal? = null
    var mExtraNumber: BigDecimal? = null
    var mIsRightInfo = false
    var mProductImage: String = ""


    var mProductPrice: BigDecimal? = null
    var mProductByMyCardPrice: BigDecimal? = null
    var mProductDetailInput: ProductDetailInput? = null
    var mCalcPrice: Boolean?= null
    var mDCPresenter: DCPricePresenter? = null

    /**
     * 展厅动态刷新商品图片
     */
    internal fun refreshHeaderProductImage(position: Int?, comboItemInput: ComboItemInput?, view: View?) {
        //根据不同商品类型显示不同的商品图片布局位置
        if (mDCPresenter?.isDynamicCombo == true) {
            // A dynamic combo hides the static header images and shows the animation view. The
            // else branch reverses this, so exactly one layout is visible.
            findViewById<McdImage?>(R.id.iv_header_image_bg)?.visibility = View.GONE
            findViewById<View?>(R.id.include_set_meal_product_image)?.visibility = View.GONE
            findViewById<DynamicComboAnimationView?>(R.id.view_dynamic_combo_anim)?.visibility = View.VISIBLE

            // With no combo item, the parent position defaults to 0 and the code to an empty
            // string.
            val parentPosition = comboItemInput?.getParentPosition() ?: 0
            val code = comboItemInput?.getCode() ?: ""
            refreshDynamicComboSuperView(position, parentPosition, code, view)

        } else {
            findViewById<McdImage?>(R.id.iv_header_image_bg)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.include_set_meal_product_image)?.visibility = View.VISIBLE
            findViewById<DynamicComboAnimationView?>(R.id.view_dynamic_combo_anim)?.visibility = View.GONE

            // Fills mProductImage from the detail info before it is passed to
            // initProductImageView.
            getProductImageList(mProductDetailInfo)
            initProductImageView(mProductImage, findViewById(R.id.include_set_meal_product_image),
                findViewById(R.id.rl_image_one), findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three), findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five), findViewById(R.id.rl_image_six),
                findViewById(R.id.rl_image_seven))
        }
    }

    private fun refreshProductList() {
        // Passes the current quantity so the presenter can update combo items for that count.
        mDCPresenter?.updateComboItems(mCurrentSelectNumber, mProductDetailInfo?.getComboItems())
    }

    /**
     * 显示savemore价 原价
     */
    private fun setCalcError() {
        // Only the OMM product with rights info uses applyCardPriceState; every other case falls
        // back to setCardPriceState with the same arguments.
        if (mIsRightInfo) {
            if (isOMMProduct()) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyCardPriceState(mProductDetailInfo?.getRightInfo(), getProductChannel(), mProductDetailInfo?.getPromotionInfo()?.getWithOrder())
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(mProductDetailInfo?.getRightInfo(), getProductChannel(), mProductDetailInfo?.getPromotionInfo()?.getWithOrder())
            }
        } else {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(mProductDetailInfo?.getRightInfo(), getProductChannel(), mProductDetailInfo?.getPromotionInfo()?.getWithOrder())
        }
    }


    /**
     * 显示价格 设置商品金额
     */
    private fun setPrice() {
        // In DC price mode only the server's button text is shown, at size 16, and every later
        // price step is skipped.
        if (mDCPresenter != null && mDCPresenter?.isDcPriceMode(mProductDetailInfo) == true) {
            findViewById<ProductCustomBottomBtnView?>(R.id.ll_bottom_button)?.applyCardText(mProductDetailInfo?.getPriceButtonText(), 16)
            return
        }

        findViewById<ProductCustomBottomBtnView?>(R.id.ll_bottom_button)?.setOnlyPriceShow(isShow = false)

        // The price tag is only requested when server calculation is needed and mCalcPrice is
        // explicitly false; a null mCalcPrice does not trigger it.
        if (mNeedCalWithServer && mCalcPrice == false) {
            mPresenter?.showPriceTag(findViewById(R.id.img_half_anim), mProductDetailInfo?.getPriceTag(), mProductDetailInfo?.getPromotionInfo()?.getWithOrder())
        }

        // On channel 1 a non-empty cardId also counts as holding a card, even when getHasCard is
        // not true.
        var hasCard = mProductDetailInput?.getHasCard() == true
        if (getProductChannel() == 1) {
            hasCard = hasCard || !TextUtils.isEmpty(mProductDetailInput?.cardId)
        }

        val hasRightInfo = mProductDetailInfo?.rightInfo != null
        // A missing rightInfo or cardType becomes -1 before being converted with toInt.
        val cardType = mProductDetailInfo?.rightInfo?.cardType ?: -1

        val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
        // Always true, so the server-calculation flag is set to true on every branch that writes
        // it.
        val calPrice = true


        val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
        // With rights info, the OMM branch passes rights prices while the other branch passes the
        // upgrade price; both then record priceOut and refresh the calculated bottom view.
        if (hasRightInfo) {
            val priceOut = getPriceOut(mProductDetailInfo)
            if (isOMMProduct()) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setRightsPrice(mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice
                        ?: BigDecimal.ZERO, getProductChannel(), mProductDetailInfo, mCalcPrice, hasRights(), isWithOrder())
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradePrice(priceOut, mProductDetailInfo, mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice
                        ?: BigDecimal.ZERO, hasCard, cardType.toInt(), getProductChannel(), mCalcPrice, isWithOrder())
            }
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(mProductDetailInfo?.getPromotionInfo()?.getWithOrder(), mProductDetailInfo?.getPriceTagText(), getProductChannel())

            setMPriceOutput(priceOut)
            getMCalServer().set(calPrice)
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), isWithOrder())
        } else {
            // Channels 2 and 1 always price a quantity of 1. Only the remaining channels use
            // mCurrentSelectNumber and record priceOut.
            if (getProductChannel() == 2) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(number = 1, promotionLimitNum = promotionLimitNum, smartProductPrice = mSmartProductPrice,
                        productPrice = mProductPrice ?: BigDecimal.ZERO,  extraNumber = mExtraNumber, channel = getProductChannel(),
                        hasCard = hasCard, hasRightInfo = hasRightInfo, hideBanner = hideBanner, cardType = cardType.toInt(),
                        pmtDiscountName= mProductDetailInfo?.getPmtDiscountName())

            } else if (getProductChannel() == 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).applyPriceByCount(number = 1, promotionLimitNum = promotionLimitNum, smartProductPrice = mSmartProductPrice,
                        productPrice = mProductPrice ?: BigDecimal.ZERO,  extraNumber = mExtraNumber, channel = getProductChannel(),
                        hasCard = hasCard, hasRightInfo = hasRightInfo, hideBanner = hideBanner, cardType = cardType.toInt(),
                        pmtDiscountName= mProductDetailInfo?.getPmtDiscountName())
            } else {
                val priceOut = getPriceOut(mProductDetailInfo)
                // Here productPrice is passed as it is, possibly null, unlike the other branches,
                // which default to zero.
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(number = mCurrentSelectNumber, promotionLimitNum = promotionLimitNum,
                    smartProductPrice = mSmartProductPrice, productPrice = mProductPrice ,  extraNumber = mExtraNumber, channel = getProductChannel(),
                    hasCard = hasCard, hasRightInfo = hasRightInfo, hideBanner = hideBanner, cardType = cardType.toInt(), alcValue = mProductDetailInfo?.getAlcPrice())

                setMPriceOutput(priceOut)
                getMCalServer().set(calPrice)
                setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), isWithOrder())
            }
        }
        // On channel 1, any known sale status other than 1 relabels the add-cart button as
        // save-modify. A null status leaves the button text unchanged.
        if (getProductChannel() == 1 && mProductDetailInput?.getSaleStatus() != null) {
            if (mProductDetailInput?.getSaleStatus() != 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setAddCartText(getString(R.string.product_save_modify))
            }
        }

        // Runs after the button has been set up, on every path except the early return for DC
        // price mode.
        checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
    }

    private fun showBottonPriceText() {
        // When priceShowStyle is 3 the starting price is shown; any other style uses the plain
        // price. If the chosen value is null, the button gets null price text.
        val price = if (mProductDetailInfo?.priceShowStyle == 3) {
            mProductDetailInfo?.startingPrice
        } else {
            mProductDetailInfo?.price
        }
        // Rounds to two places before multiplying by the selected quantity, then divides by 100,
        // so the price is treated as cents. For example, 1550 with a quantity of 2 gives 3100.00,
        // divided by 100 gives 31, and stripTrailingZeros with toPlainString turns that into "31",
        // not "3.1E+1".
        val mPrice = price?.setScale(2, RoundingMode.HALF_UP)?.multiply(BigDecimal(mCurrentSelectNumber))
        val str = mPrice?.divide(BigDecimal(100))
        val priceText = str?.stripTrailingZeros()?.toPlainString()

        // Channel 1 always labels the button with the save-modify string rather than the server's
        // button text.
        val text = if (getProductChannel() == 1) {
            getString(R.string.product_save_modify)
        } else {
            mProductDetailInfo?.priceButtonText
        }

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.applyCardText(priceText, 22, text)
    }
}
