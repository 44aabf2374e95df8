package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.auth.request.error.CollectionUtil
import app.api.AppConfig
import app.router.UrlRouter
import app.product.detail.CustomizationCartListener
import app.product.detail.CustomizationPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.core.product.view.detail.CustomizationView
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.model.cart.CartUpdateInput
import java.math.BigDecimal
import java.util.ArrayList

class ProductSingleDetailActivity : BaseProductDetailActivity(), CustomizationView {

    private var mDetailInput: ProductDetailInput? = null

    var mPresenter: CustomizationPresenter? = null

    private var mFirstSpecialOfferDefaultCode: String? = null

    /**
     * 选择份数
     */
    private var mCurrentSelectNumber: Long = 1

    private var mIsDepositSelected: Boolean? = false

    companion object {

        var mCartDetail: ProductDetailInfo? = null

        fun startActivityForResult(
            activity: FragmentActivity?,
            detailInput: ProductDetailInput?,
            cartDetail: ProductDetailInfo?,
            dayPartTimeData: DayPartTimeData?,
            requestCode: Int
        ) {
            activity?.let {
                mCartDetail = cartDetail
                val intent = Intent(it, ProductSingleDetailActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", dayPartTimeData)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }

    // Builds the cart update input from the current product and sends the cart update request.
    override fun addCart(
        membershipCode: String?,
        cardId: String?,
        isCard: Boolean
    ) {
        if (ExtendUtil.isFastDoubleClick()) return

        // Work on a deep copy so the coupon, sequence, quantity and association edits below never
        // touch mProductDetailInfo, which the screen keeps showing; if the copy is not a
        // ProductDetailInfo, selectDetail is null and no new line is added.
        val deepCopyDetail = SerializationUtil.deepCopy(mProductDetailInfo)

        val selectDetail = deepCopyDetail as? ProductDetailInfo

        val checkCustomizationPass =
            mPresenter?.checkCustomization(selectDetail?.customization)
        if (checkCustomizationPass == false) {
            return
        }

        val cartUpdateInput = CartUpdateInput()
        cartUpdateInput.cartType = mDetailInput?.cartType ?: ""
        cartUpdateInput.daypartCode = mDetailInput?.daypartCode ?: ""

        cartUpdateInput.orderType = mDetailInput?.orderType ?: 0
        cartUpdateInput.storeCode = mDetailInput?.storeCode ?: ""

        cartUpdateInput.beType = mDetailInput?.beType
        cartUpdateInput.beCode = mDetailInput?.beCode ?: ""

        cartUpdateInput.orderMode = mOrderMode
        cartUpdateInput.pinId = mPinId
        cartUpdateInput.products = ArrayList()

        val cardType = mDetailInput?.cardType

        val isMemberType = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE

        // mCartDetail is static and is only set through startActivityForResult, so it is non-null
        // when this screen was opened to edit an existing cart line.
        if (mCartDetail != null) {
            // Member-priced products and cardType 3 keep their own pricing, so the cart line's
            // coupon is not copied onto it.
            if (isMemberType || cardType == 3) {
            } else {
                if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                    mCartDetail?.couponId = mCartDetail?.coupon?.id
                    mCartDetail?.couponCode = mCartDetail?.coupon?.code
                    mCartDetail?.promotionId = mCartDetail?.coupon?.promotionId
                }
            }

            mProductDetailInfo?.sequence = mCartDetail?.sequence
            // A cart line already holding a positive quantity is negated so the update request
            // removes the old line while selectDetail adds the replacement; a value already zero
            // or negative is left as is, and a null quantity compares as -1 so nothing changes.
            if ((mCartDetail?.quantity?.compareTo(BigDecimal.ZERO) ?: -1) > 0) {
                mCartDetail?.quantity = mCartDetail?.quantity?.times(BigDecimal(-1))
            }
            mCartDetail?.cardId = ""

            cartUpdateInput.products?.add(mCartDetail)
        }

        // Cleared before getSelectProductForCart so a promotion id carried by the copy is not
        // sent; the coupon blocks below may set it again.
        selectDetail?.promotionId = null
        getSelectProductForCart(selectDetail)

        // The same coupon rule as for the old line: an enabled coupon moves onto the new line, and
        // dataSource 3 marks the request as carrying it.
        if (isMemberType || cardType == 3) {
        } else {
            if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                selectDetail?.couponId = mCartDetail?.coupon?.id
                selectDetail?.couponCode = mCartDetail?.coupon?.code
                selectDetail?.promotionId = mCartDetail?.coupon?.promotionId

                cartUpdateInput.dataSource = 3
            }
        }

        // A coupon passed in with the detail input wins over the one taken from the cart line, but
        // only when no card is involved and the product is not member-priced.
        if (!isMemberType && !TextUtils.isEmpty(mDetailInput?.couponCode) && cardType != 3 && mDetailInput?.hasCard != true) {
            selectDetail?.couponCode = mDetailInput?.couponCode
            selectDetail?.couponId = mDetailInput?.couponId
            selectDetail?.promotionId = mDetailInput?.promotionId
        }

        // -1 marks the line as new; the old line keeps its own sequence.
        selectDetail?.sequence = -1
        selectDetail?.quantity = BigDecimal(mCurrentSelectNumber)

        if (selectDetail != null) {
            if (!isMemberType && mDetailInput?.hasCard != true) {
                selectDetail.cardType = cardType
                selectDetail.cardId = cardId ?: ""
            }
            cartUpdateInput.products?.add(selectDetail)
        }

        val findSpecialOffer = mPresenter?.findSpecialOffer(selectDetail?.specialOffer)

        // With a student offer the bundled item is added only when buying with a card; without
        // one, any found special offer is added with the same quantity as the main product.
        if (findSpecialOffer != null && selectDetail?.specialOffer?.student != null) {
            if (isCard) {
                // True only when the offer picked is the one first shown as the default; an empty
                // default code never matches.
                val promotionIdEquals =
                    !TextUtils.isEmpty(mFirstSpecialOfferDefaultCode) && mFirstSpecialOfferDefaultCode == findSpecialOffer.code

                ProductTracker.trackRecommendedCommodityToCart(
                    if (mDetailInput?.userExternalSource == true) mDetailInput?.sourcePage else ProductTracker.getSourcePageName(
                        findSpecialOffer.type
                    ),
                    if (mDetailInput?.userExternalSource == true) mDetailInput?.shoppingCartEntrance else "商品详情页买A赠B搭售区",
                    mDetailInput,
                    findSpecialOffer,
                    selectDetail?.promotionInfo,
                    mDetailInput?.storeCode,
                    mDetailInput?.storeName,
                    promotionIdEquals,
                    findSpecialOffer.type == 2,
                    true
                )

                findSpecialOffer.quantity = selectDetail?.quantity
                cartUpdateInput.products?.add(findSpecialOffer)

                // A student membership line with quantity 1 goes along with the offer, except on
                // product channel 1.
                if (!TextUtils.isEmpty(selectDetail?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
                    val ommProduct = ProductDetailInfo()
                    ommProduct.membershipCode =
                        selectDetail?.specialOffer?.student?.membershipCode ?: ""
                    ommProduct.quantity = BigDecimal.ONE
                    cartUpdateInput.products?.add(ommProduct)
                }
            }
        } else {
            findSpecialOffer?.let {
                it.quantity = selectDetail?.quantity
                cartUpdateInput.products?.add(it)
            }
        }

        // 绑定组件处理
        val bindComponentList = mPresenter?.buildAssociationList(
            selectDetail?.associationInfo,
            selectDetail?.quantity
        )

        // buildAssociationList returns the associated product at index 0 and its deposit input at
        // index 1.
        bindComponentList?.run {
            val association = this[0] as? ProductDetailInfo
            // The deposit is sent on the main product only when the price uses the association
            // price and this is not a card purchase; otherwise the association line goes without a
            // deposit.
            if (mPriceOutput?.isAssociationPrice == true && !isCard) {
                selectDetail?.assn = this[1] as? DePositAssnInput
            } else {
                association?.assn = null
            }
            cartUpdateInput.products?.add(association)
        }

        // Association data now lives in its own line, so it is cleared from the main product
        // before sending.
        selectDetail?.associationInfo = null

        if (isMemberType) {
            if (productIsWithOrder(selectDetail)) {
                selectDetail?.membershipCode = membershipCode
            }
        }

        // OMM-only products need the membership code when the user is not already an OMM member.
        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true) {
            selectDetail?.membershipCode = membershipCode
        }

        if (mCartDetail?.pmtPrdReplace == true) {
            selectDetail?.pmtPrdReplace = true
        }

        mPresenter?.let {

            // Nothing is sent when the product list is empty or the presenter has no activity
            // context.
            if (it.context is FragmentActivity && !ExtendUtil.isListNull(cartUpdateInput.products)) {

                if (!AppConfig.isLoggedIn()) {
                    UrlRouter.startComponentDefault(it.context, "ComponentUser", "login")
                } else {
                    val mdsSelectTime = it.dayPartTimeData
                    // Date and time are only sent together; if either is empty the request carries
                    // neither.
                    if (!TextUtils.isEmpty(mdsSelectTime?.date.orEmpty()) && !TextUtils.isEmpty(
                            it.dayPartTimeData?.time.orEmpty()
                        )
                    ) {
                        cartUpdateInput.date = it.dayPartTimeData?.date ?: ""
                        cartUpdateInput.time = it.dayPartTimeData?.time ?: ""
                    }

                    cartUpdateInput.products?.forEach { product ->
                        product?.let { productNN ->

                            CollectionUtil.addItem(productNN)

                        }
                    }
                    it.view?.showLoadingDialog(it.context.getString(R.string.loading))
                    val cartUpdateReq = ProductCartUpdateLoader(
                        cartUpdateInput, CustomizationCartListener(
                            it,
                            cartUpdateInput
                        )
                    )

                    cartUpdateReq.startRequest()
                }
            }
        }

        // Type 2 is tracked as a set meal page, everything else as a product page.
        var type = if (selectDetail?.type == 2) "套餐详情页" else "商品详情页"


        ProductTracker.trackDetailAddToCart(
            if (mDetailInput?.userExternalSource == true) mDetailInput?.sourcePage else ProductTracker.getSourcePageName(
                selectDetail?.type
            ),
            if (mDetailInput?.userExternalSource == true) mDetailInput?.shoppingCartEntrance else type,
            mDetailInput,
            selectDetail,
            mDetailInput?.storeCode,
            mDetailInput?.storeName,
            mIsDepositSelected,
            isCard,
            findSpecialOffer,
            null,
            null,
            if (mProductDetailInfo?.isOmmOnly == true) "单品" else "",
            if (mProductDetailInfo?.isOmmOnly == true) mProductDetailInfo?.code else ""
        )
    }

    override fun getContentLayout(): Int {
        return R.layout.product_activity_single_detail
    }
}
