package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.animator.view.builder.AnimatorStopListener
import app.product.detail.CoffeePresenter
import app.product.detail.DCPricePresenter
import app.product.base.view.detail.ComboView
import app.product.base.view.detail.DetailMoveListener
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductUpgradeView
import java.math.BigDecimal
import java.math.RoundingMode

open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    var mProductDetailInput: ProductDetailInput? = null

    var mPresenter: CoffeePresenter? = null

    var mDCPresenter: DCPricePresenter? = null

    var mRightInfo: RightInfo? = null
    var mIsRightInfo = false
    var mTopCorner = 0F

    var mProductPrice: BigDecimal? = null
    var mProductOriginalPrice: BigDecimal? = null //试算后返回商品的原价
    var mCalcPrice: Boolean? = null

    private fun goToInit() {
        val backBuilder = ViewAnimator.c(findViewById<ImageView>(R.id.iv_top_bar_back))
        backBuilder.property("alpha", 1F, 0F)
        backBuilder.viewAnimator.b = 300L
        val closeBuilder = backBuilder.viewAnimator.a(findViewById<ImageView>(R.id.iv_down_to_close))
        closeBuilder.property("alpha", 0F, 1F)
        closeBuilder.viewAnimator.b = 300L
        val shareBuilder = closeBuilder.viewAnimator.a(findViewById<ImageView>(R.id.iv_share))
        shareBuilder.property("alpha", 1F, 0F)
        shareBuilder.viewAnimator.b = 300L
        // the stop listener is set on the animator returned by start()
        shareBuilder.start().j = object : AnimatorStopListener {
            override fun onStop() {
                changeComplimentaryView(
                    findViewById<ProductComplimentaryView>(R.id.product_complimentary),
                    findViewById<RecyclerView>(R.id.rv_complimentary),
                    true
                )
                showOrHideAssociationFloatView(
                    findViewById<RecyclerView>(R.id.rv_association),
                    findViewById<ProductAssociationView>(R.id.product_dc_association_view),
                    true
                )
                val viewUpgrade = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                // The plain under-image view replaces the rounded one only while the upgrade view
                // is gone; if the upgrade view is missing, neither changes.
                if (viewUpgrade != null && viewUpgrade.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                }
                // Only the top corners stay rounded, at mTopCorner, so the image sits flush on the
                // white top-cornered dialog background.
                findViewById<McdImage>(R.id.iv_header_image_bg).hierarchy.roundingParams =
                    RoundingParams.fromCornersRadii(
                        mTopCorner,
                        mTopCorner,
                        0F,
                        0F
                    )
                findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
                findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.setBackgroundDrawable(false)
            }
        }
    }

    /**
     * Code 200 applies the calculated price, and any other code shows the error or sold-out state.
     */
    private fun handleCalPriceResult(code: Int, message: String?, output: ProductPriceOutput?) {
        when (code) {
            200 -> {
                // BigDecimal.equals compares scale too, so a price of -1.00 does not match
                // BigDecimal(-1) here; only an exact -1 takes the error path.
                if (output?.price == BigDecimal(-1)) {
                    setCalcError()
                    return
                }
                var hasCard = mProductDetailInput?.hasCard == true
                // On channel 1 a non-empty cardId counts as holding a card even when hasCard is
                // false.
                if (getProductChannel() == 1) {
                    if (!TextUtils.isEmpty(mProductDetailInput?.cardId)) hasCard = true
                }
                var hasRightInfo = mProductDetailInfo?.rightInfo != null
                var cardType = if (mProductDetailInfo != null && mProductDetailInfo?.rightInfo != null && mProductDetailInfo?.rightInfo?.cardType != null) {
                    mProductDetailInfo?.rightInfo?.cardType!!
                } else {
                    -1
                }
                mProductOriginalPrice = output?.originalPrice
                mProductPrice = output?.price
                mProductDetailInput?.originalPrice = output?.originalPrice
                mProductDetailInput?.subRealPrice = output?.price
                // alcPrice is the price plus the cut, for example 20 + 5 = 25; a null cut counts
                // as zero and a null price leaves it null.
                mProductDetailInput?.alcPrice = output?.price?.let { price -> price.add(output.cut ?: BigDecimal.ZERO) }

                val isStudent = (mProductDetailInfo?.specialOffer?.student != null)
                // pmtType 4, or 5 without a student offer, marks a result that differs from the
                // right shown; a null output gives true.
                val bogoIsSame = !(output?.pmtType == 4 || (output?.pmtType == 5 && !isStudent))
                if (mNeedCalWithServer) {
                    // The right is kept only when the result matches it or no card is held;
                    // otherwise the bottom view is rebuilt without it and the card flags are
                    // cleared so later price calls use no card.
                    if (hasRightInfo && (bogoIsSame || !hasCard)) {
                        loadBottomView(
                            mProductDetailInfo?.rightInfo,
                            mProductDetailInfo?.ommProductButton
                        )
                    } else {
                        mIsRightInfo = false
                        loadBottomView(
                            null,
                            mProductDetailInfo?.ommProductButton
                        )
                        cardType = -1
                        hasCard = false
                        hasRightInfo = false
                    }
                    findViewById<TextView>(R.id.tv_oh_card)?.visibility =
                        if (hasRightInfo && bogoIsSame) View.VISIBLE else View.GONE
                }
                // mIsRightInfo may have been cleared just above, so a mismatched right falls
                // through to the plain final price branch.
                if (mIsRightInfo) {
                    if (isOMMProduct()) {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradeState(
                            output,
                            getProductChannel(),
                            mProductDetailInfo,
                            mCalcPrice,
                            hasRights(),
                            isWithOrder()
                        )
                    } else {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setUpgradePrice(
                            output,
                            mProductDetailInfo,
                            output?.originalPrice,
                            output?.price,
                            hasCard,
                            cardType,
                            getProductChannel(),
                            mCalcPrice,
                            isWithOrder()
                        )
                    }
                    // The right info takes the recalculated price before it is parsed, so its
                    // display follows the server result.
                    mRightInfo?.price = output?.price
                    parseRightInfo(mRightInfo)

                    if (mNeedCalWithServer) {
                        findViewById<TextView>(R.id.tv_oh_card)?.visibility =
                            if (hasRightInfo && bogoIsSame) View.VISIBLE else View.GONE
                    }
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
                        mProductDetailInfo?.promotionInfo?.withOrder,
                        mProductDetailInfo?.priceTagText,
                        getProductChannel()
                    )
                } else {
                    // The price is rounded half-up to two places and then multiplied by 100, so
                    // 12.345 becomes 1235; a null price gives 0.
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setFinalPrice(
                        (output?.price?.setScale(2, RoundingMode.HALF_UP)?.multiply(
                            (BigDecimal(
                                100
                            ))
                        )
                            ?: BigDecimal.ZERO),
                        getProductChannel(),
                        hasCard,
                        hasRightInfo,
                        cardType
                    )
                    if (getProductChannel() == 2) {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.hideSelectAndAddLeft()
                    }
                }
                mDCPresenter?.setSubRealPrice(output?.tips)
                // The discount animation runs only for a positive cut and only when the input is
                // not prepaid.
                if (output?.cut != null) {
                    if (mProductDetailInput?.isPrepaid() != 1) {
                        if (output.cut!!.compareTo(BigDecimal(0)) > 0) {
                            mPresenter?.setCoffeeDC(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, isWithOrder())
                        }
                    }
                }
                setMPriceOutput(output)

                // Prepaid input (isPrepaid() == 1) turns off further server calculation; anything
                // else turns it on.
                mCalServer.set(!(mProductDetailInput?.isPrepaid() == 1))
                setCalcBottomView(
                    mProductDetailInfo,
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),
                    isWithOrder()
                )
                checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
            }
            // 10011 keeps the button in a sold-out state, while 10012 only shows the message and
            // leaves prices as they are.
            10011 -> {
                showToast(message)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setBtnOut(getString(R.string.product_current_product_not_for_sell))
            }
            10012 -> {
                showToast(message)
            }
            10013 -> {
                showToast(message)
                setCalcError()
            }
            else -> {
                setCalcError()
            }
        }
    }

    /**
     * False when the detail info, the promotion info or its hasRights flag is null.
     */
    private fun hasRights(): Boolean {
        mProductDetailInfo?.let {
            val promotionInfo = it.promotionInfo
            promotionInfo?.hasRights?.let { hasRights ->
                return hasRights
            }
        }
        return false
    }
}
