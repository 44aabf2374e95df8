package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.CouponAddEvent
import com.elrotia.product.model.cart.CartUpdateInput
import app.product.detail.DCPricePresenter
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.core.product.view.detail.ComboView
import app.core.product.view.detail.DetailMoveListener
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 动态区域套餐
 */
open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    private var mProductDetailInput: ProductDetailInput? = null

    /**
     * 首次传入的套餐优惠码
     */
    private var mFirstSpecialOfferDefaultCode = ""

    /**
     * 购买数量
     */
    private var mCurrentSelectNumber: Long = 1

    private var mPresenter: ComboPresenter? = null

    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    private var mList: ArrayList<ComboComprise>? = null

    private var mDCPresenter: DCPricePresenter? = null
    private var mAdapter: DetailDynamicComboAdapter? = null
    private var mIsDepositSelected: Boolean? = null

    companion object {
        /**
         * 购物车中已有的该商品，加购时数量取反后一并提交
         */
        @JvmField
        var mCartDetail: ProductDetailInfo? = null
    }

    /**
     * Checks run in order: double-click guard, unselected combo groups (the first missing group is
     * selected and scrolled to), then price availability; any failure returns before a cart input
     * is built.
     */
    override fun addCart(suffix: String?, cardId: String?, isCombo: Boolean) {
        if (ExtendUtil.isFastDoubleClick()) return
        if (mDCPresenter?.checkComboItems(mProductDetailInfo?.comboItems, { mSelectedPosition ->
                //选中对应组合
                mAdapter?.setSelected(mSelectedPosition, true)
                val mRVProduct = findViewById<RecyclerView>(R.id.rv_product)
                // 滚动到对应组合
                mRVProduct?.post { mRVProduct?.smoothScrollToPosition(mSelectedPosition) }
            }) == false) {
            return
        }
        if (mDCPresenter?.checkPriceAvailable(mProductDetailInfo?.comboItems) == false) {
            return
        }
        val cartUpdateInput = CartUpdateInput()
        mProductDetailInput?.run {
            cartUpdateInput.cartType = cartType ?: ""
            cartUpdateInput.daypartCode = daypartCode ?: ""
            cartUpdateInput.orderType = orderType?.toInt() ?: 0
            cartUpdateInput.storeCode = storeCode ?: ""
            cartUpdateInput.beCode = beCode ?: ""
            cartUpdateInput.beType = beType
            cartUpdateInput.orderMode = mOrderMode
            cartUpdateInput.pinId = mPinId
        }

        val suggestionEmbedding = getUpgradeInfo(mUpgradeInfo)

        cartUpdateInput.products = arrayListOf()
        val cardType = mProductDetailInput?.cardType
        val promotionTypeIsMember = (mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE)
        // Channel 5 never replaces the existing cart entry; there only the new selection is
        // submitted.
        if (mCartDetail != null && productChannel != 5) {
            // The existing cart coupon is copied onto the replaced entry only when the promotion
            // is not a member promotion, the card type is not 3 and the coupon is enabled; the
            // same test is repeated for the main product below.
            if (!promotionTypeIsMember && (cardType == null || cardType != 3) && mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                mCartDetail?.couponId = mCartDetail?.coupon?.id
                mCartDetail?.couponCode = mCartDetail?.coupon?.code
                mCartDetail?.promotionId = mCartDetail?.coupon?.promotionId
            }
            mProductDetailInfo?.sequence = mCartDetail?.sequence
            // A cart entry with positive quantity is negated so the submit removes the existing
            // line while the new main product is added, e.g. 2 becomes -2; zero, negative or null
            // quantity is left as is, so a second pass never flips it back to positive.
            if ((mCartDetail?.quantity?.compareTo(BigDecimal.ZERO) ?: -1) > 0) {
                mCartDetail?.quantity = mCartDetail?.quantity?.multiply(BigDecimal(-1))
            }
            mCartDetail?.cardId = ""
            cartUpdateInput.products?.add(mCartDetail)
        }
        // The main product is a deep copy so the quantity, coupon, sequence and association
        // changes below do not alter the detail shown on screen.
        val mainProductInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        // The promotion id is cleared first so only a coupon or input promotion set below ends up
        // on the submitted product.
        mainProductInfo?.promotionId = null
        mainProductInfo?.quantity = BigDecimal(mCurrentSelectNumber)
        getSelectProductForCart(mainProductInfo)

        if (!promotionTypeIsMember && (cardType == null || cardType != 3) && mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
            mainProductInfo?.couponId = mCartDetail?.coupon?.id
            mainProductInfo?.couponCode = mCartDetail?.coupon?.code
            mainProductInfo?.promotionId = mCartDetail?.coupon?.promotionId
            cartUpdateInput.dataSource = 3
        }
        if (!promotionTypeIsMember) {
            // A coupon passed in through the input is applied after the cart coupon, so when both
            // apply the input coupon wins.
            if (!TextUtils.isEmpty(mProductDetailInput?.couponCode) && (cardType == null || cardType != 3) && mProductDetailInput?.hasCard != true) {
                mainProductInfo?.couponId = mProductDetailInput?.couponId
                mainProductInfo?.couponCode = mProductDetailInput?.couponCode
                mainProductInfo?.promotionId = mProductDetailInput?.promotionId
            }
        }
        // Sequence -1 marks the main product as a new line, unlike the replaced entry, which keeps
        // its cart sequence.
        mainProductInfo?.sequence = -1

        if (mainProductInfo != null) {
            if (!promotionTypeIsMember && mProductDetailInput?.hasCard != true) {
                mainProductInfo.cardType = cardType
                mainProductInfo.cardId = cardId ?: ""
            }

            if (mCartDetail?.pmtPrdReplace == true) {
                mainProductInfo.pmtPrdReplace = true
            }
            mainProductInfo.suggestionEmbedding = suggestionEmbedding.toString()
            cartUpdateInput.products?.add(mainProductInfo)
        }

        val specialOfferProduct =
            mPresenter?.getSpecialOfferProduct(mainProductInfo?.specialOffer)

        //正、副品套餐
        if (specialOfferProduct != null) {
            // With a student offer the gift and its membership code are added only for a combo
            // add; without one the gift is always added.
            if (mainProductInfo?.specialOffer?.student != null) {
                if (isCombo) {
                    ProductTracker.trackRecommendedCommodityToCart(
                        if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.sourcePage
                        else ProductTracker.getSourcePageName(specialOfferProduct.type),
                        if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.shoppingCartEntrance
                        else "套餐详情页买A赠B搭售区",
                        mProductDetailInput,
                        specialOfferProduct,
                        mainProductInfo?.promotionInfo,
                        mProductDetailInput?.storeCode,
                        mProductDetailInput?.storeName,
                        !TextUtils.isEmpty(mFirstSpecialOfferDefaultCode) && mFirstSpecialOfferDefaultCode == specialOfferProduct.code,
                        specialOfferProduct.type == 2,
                        true
                    )
                    // The gift product follows the main quantity, so buying 3 combos adds 3 gifts.
                    specialOfferProduct.quantity = mainProductInfo?.quantity

                    cartUpdateInput.products?.add(specialOfferProduct)

                    //添加student的会员码
                    if (!TextUtils.isEmpty(mainProductInfo?.specialOffer?.student?.membershipCode) && productChannel != 1) {
                        val memberCodeInfo = ProductDetailInfo()
                        memberCodeInfo.membershipCode =
                            mainProductInfo?.specialOffer?.student?.membershipCode ?: ""
                        memberCodeInfo.quantity = BigDecimal.ONE
                        cartUpdateInput.products?.add(memberCodeInfo)
                    }

                }
            } else {
                specialOfferProduct.quantity = mainProductInfo?.quantity
                cartUpdateInput.products?.add(specialOfferProduct)
            }
        }

        val comboList =
            mPresenter?.getComboProducts(mainProductInfo, true)
        if (comboList != null) {
            cartUpdateInput.products?.addAll(comboList)
        }
        //配餐商品
        val associations = mPresenter?.getAssociationProducts(
            mainProductInfo?.associationInfo,
            mainProductInfo?.quantity
        )
        if (associations != null) {
            // Index 0 holds the association product and index 1 its deposit input; the deposit is
            // attached to the main product only for association pricing outside combo adds,
            // otherwise it is cleared from the association product.
            var associationsProd = associations[0] as? ProductDetailInfo
            if (mPriceOutput?.isAssociationPrice == true && !isCombo) {
                mainProductInfo?.assn = associations[1] as? DePositAssnInput
            } else {
                associationsProd?.assn = null
            }
            cartUpdateInput.products?.add(associationsProd)
        }
        // Association info is dropped from the main product after its products are split out, so
        // they are not submitted twice.
        mainProductInfo?.associationInfo = null
        if (promotionTypeIsMember && isWithOrder()) {
            // 随单购环境产品列表新增用户会员码
            mainProductInfo?.membershipCode = suffix
        }

        // OMM-only products get the membership code when the user's membership is not OMM.
        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true) {
            mainProductInfo?.membershipCode = suffix
        }

        // Channel 2 does not submit to the cart; it stores the combo locally and returns the
        // selection either as a result event or as a coupon add event.
        if (productChannel == 2) {
            setLocalComboData(
                "coupon_combo_product_set_meal",
                mainProductInfo?.code, mList
            )
            mPresenter?.updateProducts(cartUpdateInput.products)

            if (mProductDetailInput?.fromActivity != 1) {
                val choiceProductInfoEvent = ChoiceProductInfoEvent()
                choiceProductInfoEvent.code = mainProductInfo?.code
                choiceProductInfoEvent.comboItems = mainProductInfo?.comboItems

                // Order type 2 fills the delivery price fields, every other type the eat-in
                // fields.
                if (mProductDetailInput?.orderType == 2) {
                    choiceProductInfoEvent.deliveryPrice = mProductDetailInput?.originalPrice
                    // Prices arrive in cents and are shown as yuan with two decimals, e.g. 2350
                    // gives "23.50"; a null price gives the text "null" because toString is
                    // applied to the nullable result.
                    choiceProductInfoEvent.deliveryPriceText = mProductDetailInput?.originalPrice
                        ?.divide(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP).toString()
                } else {
                    choiceProductInfoEvent.eatInPrice = mProductDetailInput?.originalPrice
                    choiceProductInfoEvent.eatInPriceText = mProductDetailInput?.originalPrice
                        ?.divide(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP).toString()
                }
                choiceProductInfoEvent.alcPrice = mProductDetailInput?.alcPrice
                choiceProductInfoEvent.discountPrice = mProductDetailInput?.subRealPrice
                choiceProductInfoEvent.discountPriceText = mProductDetailInput?.subRealPrice
                    ?.divide(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP).toString()

                y.d.a.c_2.b().b(choiceProductInfoEvent)


                val intent = Intent()
                intent.putExtra("intent_coupon_result", choiceProductInfoEvent)
                finishResultToRight(intent)
            } else {
                val couponAddInput = mPresenter?.buildCouponAddInput(
                    mainProductInfo,
                    mProductDetailInput
                )
                val couponAddEvent = CouponAddEvent()
                couponAddEvent.input = couponAddInput
                y.d.a.c_2.b().b(couponAddEvent)

                // After a coupon add the given count of appointed pages is closed instead of
                // returning a result.
                McdLifecycleCallback.getInstance()
                    .closeAppointCount(0, 2)
            }
        } else {
            // The exclusive parameters are refreshed before tracking so the exclusive include and
            // product codes used below are current.
            getOmmOnlyExclusiveParams()
            ProductTracker.trackDetailAddToCart(
                ProductTracker.getSourcePageName(mainProductInfo?.type), "套餐详情页", mProductDetailInput,
                mainProductInfo, mProductDetailInput?.storeCode, mProductDetailInput?.storeName,
                mIsDepositSelected, isCombo, specialOfferProduct, suggestionEmbedding.abt_code,
                suggestionEmbedding.package_upgrade_status, exclusiveIncludeForCart, exclusiveProdCodeForCart
            )
            mPresenter?.submitCart(cartUpdateInput, true)
        }
    }


}
