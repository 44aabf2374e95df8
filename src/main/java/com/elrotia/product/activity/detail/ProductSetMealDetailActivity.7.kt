package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.base.product.view.detail.ComboView
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.CouponAddEvent
import com.elrotia.product.model.cart.CartUpdateInput
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class ProductSetMealDetailActivity: BaseProductDetailActivity(), ComboView {

    private var mList: java.util.ArrayList<ComboComprise>? = null
    private var mPresenter: ComboPresenter? = null
    private var mProductDetailInput: ProductDetailInput? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    private var mExtraNumber: BigDecimal? = null

    private var mCurrentSelectNumber: Long = 1

    private var mFirstSpecialOfferDefaultCode = ""

    private var mIsDepositSelected: Boolean? = null

    /**
     * Builds a single cart update that replaces the edited line if there is one and adds the meal
     * with its gift, combo and association lines. Returns at once on a fast double tap so the same
     * items are not submitted twice.
     */
    override fun addCart(membershipCode: String?, cardId: String?, isDefaultSelect: Boolean) {
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }

        val input = CartUpdateInput()
        input.cartType = mProductDetailInput?.cartType ?: ""
        input.daypartCode = mProductDetailInput?.daypartCode ?: ""
        input.orderType = mProductDetailInput?.orderType ?: 0
        input.storeCode = mProductDetailInput?.storeCode ?: ""
        input.beCode = mProductDetailInput?.beCode ?: ""
        input.beType = mProductDetailInput?.beType
        input.orderMode = mOrderMode
        input.pinId = mPinId
        val data = getUpgradeInfo(mUpgradeInfo)

        input.products = java.util.ArrayList()

        val cardType = mProductDetailInput?.cardType
        val isMember =
            mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        // Only present when the screen was opened to edit an existing cart line.
        if (mCartDetail != null) {
            // Card type 3 and member promotions never carry the cart line's coupon; the same check
            // is used again below for the new line.
            if (!isMember && (cardType == null || cardType != 3)) {
                val detail = mCartDetail
                if (detail?.coupon != null
                    && detail.isCouponEnable != null
                    && detail.isCouponEnable == 1
                ) {
                    detail.couponId = detail.coupon?.id
                    detail.couponCode = detail.coupon?.code
                    detail.promotionId = detail.coupon?.promotionId
                }
            }

            mProductDetailInfo?.sequence = mCartDetail?.sequence
            // 原购物车商品数量取负
            if (mCartDetail?.quantity?.compareTo(BigDecimal.ZERO) ?: -1 > 0) {
                mCartDetail?.quantity = mCartDetail?.quantity?.multiply(BigDecimal(-1))
            }
            mCartDetail?.cardId = ""
            input.products?.add(mCartDetail)
        }
        //深拷贝当前商品详情
        val productInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        // Cleared first; it is only set again when a cart coupon or an input coupon code applies
        // below.
        productInfo?.promotionId = null

        getSelectProductForCart(productInfo)

        //设置优惠券
        if (!isMember && (cardType == null || cardType != 3)) {
            if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable != null && mCartDetail?.isCouponEnable == 1) {
                productInfo?.couponId = mCartDetail?.coupon?.id
                productInfo?.couponCode = mCartDetail?.coupon?.code
                productInfo?.promotionId = mCartDetail?.coupon?.promotionId
                input.dataSource = 3
            }
        }

        // Runs after the cart-coupon block, so a coupon code passed in with the input overrides
        // the cart line's coupon when both are present.
        if (!isMember && !mProductDetailInput?.couponCode.isNullOrEmpty() && (cardType == null || cardType != 3) && mProductDetailInput?.hasCard != true) {
            productInfo?.couponId = mProductDetailInput?.couponId
            productInfo?.couponCode = mProductDetailInput?.couponCode
            productInfo?.promotionId = mProductDetailInput?.promotionId
        }

        //主商品
        productInfo?.quantity = mCurrentSelectNumber.toBigDecimal()
        // The new main product always goes in with sequence -1, while the replaced cart line keeps
        // its own sequence.
        productInfo?.sequence = -1
        if (!isMember && mProductDetailInput?.hasCard != true) {
            //设置会员卡信息
            productInfo?.cardType = cardType
            productInfo?.cardId = cardId ?: ""
        }

        // 购物车标记置换商品
        if (mCartDetail?.pmtPrdReplace == true) {
            productInfo?.pmtPrdReplace = true
        }

        productInfo?.suggestionEmbedding = data.toString()
        if (productInfo != null) {
            input.products?.add(productInfo)
        }

        //特惠商品，将其添加进入当前购物车
        val student = mPresenter?.getSpecialOfferProduct(productInfo?.specialOffer)
        if (student != null) {

            val specialOfferStudent = productInfo?.specialOffer?.student
            if (specialOfferStudent != null) {
                if (isDefaultSelect) {
                    val isFirstProduct = !mFirstSpecialOfferDefaultCode.isNullOrEmpty() && mFirstSpecialOfferDefaultCode == student.code
                    // 埋点相关
                    ProductTracker.trackRecommendedCommodityToCart(sourcePage = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.sourcePage else ProductTracker.getSourcePageName(student.type),
                        entrance = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.shoppingCartEntrance else "套餐详情页买A赠B搭售区",
                        productData = mProductDetailInput, product = student, promotion = productInfo?.promotionInfo, storeCode = mProductDetailInput?.storeCode, storeName = mProductDetailInput?.storeName, isOrder = isFirstProduct, isModify = student.type == 2, isSingleAdd = true
                    )
                    // The gift item follows the main product's quantity, e.g. 3 meals bring 3 gift
                    // items.
                    student.quantity = productInfo?.quantity
                    input.products?.add(student)

                    // 添加学生会员码
                    if (!TextUtils.isEmpty(productInfo?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
                        val mod = ProductDetailInfo()
                        mod.membershipCode = productInfo?.specialOffer?.student?.membershipCode ?: ""
                        // The membership-code entry is a separate line with quantity 1 whatever
                        // the meal quantity is.
                        mod.quantity = BigDecimal.ONE
                        input.products?.add(mod)
                    }
                }
            } else {
                student.quantity = productInfo?.quantity
                input.products?.add(student)
            }
        }

        //可配置商品
        val comboComPrise = mPresenter?.getComboProducts(productInfo, true)
        if (comboComPrise != null) {
            input.products?.addAll(comboComPrise)
        }

        val list = mPresenter?.getAssociationProducts(productInfo?.associationInfo, productInfo?.quantity)
        if (list != null) {
            //关联商品
            val associationProductInfo = list[0] as? ProductDetailInfo
            // The deposit input goes on the main product only when the association price applies
            // and the user made an explicit choice; otherwise the associated product carries none.
            if (mPriceOutput?.isAssociationPrice == true && !isDefaultSelect) {
                productInfo?.assn = list[1] as? DePositAssnInput
            } else {
                associationProductInfo?.assn = null
            }
            input.products?.add(associationProductInfo)
        }
        // Cleared after building the association lines, so that data is not also carried inside
        // the main product entry.
        productInfo?.associationInfo = null

        if (isMember && productIsWithOrder(productInfo) && productInfo != null) {
            productInfo.membershipCode = membershipCode
        }

        //OMM特有商品
        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true && productInfo != null) {
            productInfo.membershipCode = membershipCode
        }
        // Channel 2 is the coupon selection flow: the result goes back through an event and the
        // Activity result, or as a CouponAddEvent, and submitCart is never called.
        if (getProductChannel() == 2) {
            // 保存本地组合数据
            setLocalComboData("coupon_combo_product_set_meal", productInfo?.code, mList)
            val fromActivity = mProductDetailInput?.fromActivity
            if (fromActivity == null || fromActivity != 1) {
                val event = ChoiceProductInfoEvent()
                event.code = productInfo?.code
                event.comboItems = productInfo?.comboItems
                event.extraPrice = mExtraNumber
                EventBus.getDefault().post(event)
                val intent = Intent()
                intent.putExtra("intent_coupon_result", event)
                finishResultToRight(intent)
            } else {
                val cartUpdateInput = mPresenter?.getCouponCartInput(productInfo, mProductDetailInput)
                val couponAddEvent = CouponAddEvent()
                couponAddEvent.input = cartUpdateInput
                EventBus.getDefault().post(couponAddEvent)
                McdLifecycleCallback.getInstance().closeAppointCount(0, 2)
            }
        } else {
            getOmmOnlyExclusiveParams()
            //埋点相关
            ProductTracker.trackDetailAddToCart(sourcePage = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.sourcePage else ProductTracker.getSourcePageName(productInfo?.type),
                entrance = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.shoppingCartEntrance else "套餐详情页",
                productData = mProductDetailInput,
                product = productInfo,
                storeCode = mProductDetailInput?.storeCode,
                storeName = mProductDetailInput?.storeName,
                tasteDeposit = mIsDepositSelected,
                skipInstruction = isDefaultSelect,
                product1 = student,
                abCode = data.abt_code,
                packageUpgrade = data.package_upgrade_status,
                // 专享购埋点
                exclusiveInclude = getExclusiveIncludeForCart(),
                exclusiveProducts = getExclusiveProdCodeForCart()
                )

            mPresenter?.submitCart(input, false)
        }
    }

    companion object {

        /**
         * Static so it can be set before the Activity starts; it outlives the Activity and keeps
         * the last value until startActivityForResult sets it again, null included.
         */
        var mCartDetail: ProductDetailInfo? = null

        fun startActivityForResult(
            activity: FragmentActivity?, inputProduct: ProductDetailInput?, cartDetail: ProductDetailInfo?,
            selectTime: DayPartTimeData?, requestCode: Int
        ) {
            activity?.apply {
                // Set on every launch so a null cartDetail clears any line left from an earlier
                // edit.
                mCartDetail = cartDetail
                val intent = Intent(this, ProductSetMealDetailActivity::class.java)
                intent.putExtra("intent_detail_input", inputProduct)
                intent.putExtra("intent_mds_select_time", selectTime)
                startActivityForResult(intent, requestCode)
            }
        }
    }
}
