package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.cart.CartUpdateInput
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.product.scroll.SetMealPositionScroll
import app.feature.product.view.detail.DetailMoveListener
import app.feature.product.view.detail.ProductDetailView
import app.util.MapBuilder
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {
    var mPresenter: ProductSpecPresenter? = null
    var mDcPresenter: DCPricePresenter? = null
    var mDetailInput: ProductDetailInput? = null
    var mCurrentSelectNumber: Long = 1
    var mIsDCProduct = false

    var mSetMealList : ArrayList<ComboComprise>? = null

    var mUpgradeInfo : ProductDetailUpgradeOutput? = null
    var mFirstSpecialOfferDefaultCode = ""
    var mAdapter: DetailDynamicComboAdapter? = null

    var mIsDepositSelected: Boolean? = null




    class ComboSelectionState {
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
        var counts: HashMap<String, Int> = HashMap()
    }


    /**
     * Fast repeated taps are ignored so one tap adds to the cart only once.
     */
    override fun addCart(membershipCode: String?, cardId: String?, isShowDialog: Boolean) {
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }
        // Type 7 combos must pass the group check and the count check before anything is built. On
        // a group failure the bad group is marked and the list scrolls to it.
        if (mProductDetailInfo?.type == 7) {
            val isPositionValid = mDcPresenter?.checkDynamicComboGroupValid(mProductDetailInfo?.comboItems){comboPosition ->
                (mAdapter)?.notifyComboGroupCountExceed(comboPosition, true)
                findViewById<RecyclerView>(R.id.rv_product)?.post(SetMealPositionScroll(this, comboPosition))
            }
            // Compared with false, so a null presenter lets the flow go on.
            if (isPositionValid == false) {
                return
            }
            if (mDcPresenter?.checkDynamicComboCount(mProductDetailInfo?.comboItems) == false){
                return
            }
        }

        val cartUpdateInput = CartUpdateInput().apply {
            mDetailInput?.let { detailInput ->
                this.cartType = detailInput.cartType ?: ""
                this.daypartCode = detailInput.daypartCode ?: ""
                this.orderType = detailInput.orderType ?: 0
                this.storeCode = detailInput.storeCode ?: ""
                this.beCode = detailInput.beCode ?: ""
                this.beType = detailInput.beType
                this.orderMode = mOrderMode
                this.pinId = mPinId
            }
        }
        val upgradeInfo = getUpgradeInfo(mUpgradeInfo)
        cartUpdateInput.products = ArrayList()
        // Works on a deep copy so the edits below (promotionId, coupon fields, quantity, card and
        // association data) reach the cart request without changing mProductDetailInfo, which the
        // screen still shows.
        val productsClone = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        if (mPresenter?.validateSugnature(productsClone?.customization) == false) {
            return
        }
        // Read from the original before the copy is changed, so the member-price check does not
        // depend on the clearing that follows.
        val isMemPrice = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        productsClone?.promotionId = null
        getSelectProductForCart(productsClone)
        // Coupon fields are dropped for a member price or a rights card of type 3, so they are not
        // sent together with that discount.
        if (isMemPrice || productsClone?.rightInfo?.cardType == 3) {
            productsClone?.couponCode = null
            productsClone?.couponId = null
        }
        productsClone?.quantity = BigDecimal.valueOf(mCurrentSelectNumber)
        productsClone?.let {
            // Card data is attached only when no member price applies and the input does not
            // already carry a card; cardId falls back to an empty string.
            if (!isMemPrice && mDetailInput?.hasCard != true) {
                it.cardType = productsClone.rightInfo?.cardType
                it.cardId = cardId ?: ""
            }
            it.suggestionEmbedding = upgradeInfo.toString()
            cartUpdateInput.products?.add(it)
        }
        //买A赠B搭售商品
        val specialOfferDetailInfo = mPresenter?.getSpecialOffer(productsClone?.specialOffer)
        // The special offer is added with the same quantity as the main product. When the offer
        // has student data it is added only if isShowDialog is true; with no student data it is
        // always added.
        specialOfferDetailInfo?.let {
            productsClone?.specialOffer?.student?.let {
                if (isShowDialog) {
                    val isDefaultSelectedAssociation =
                        !TextUtils.isEmpty(mFirstSpecialOfferDefaultCode) && mFirstSpecialOfferDefaultCode == specialOfferDetailInfo.code
                    val eventName = if (mDetailInput?.userExternalSource == true){
                        mDetailInput?.shoppingCartEntrance
                    }else{
                        if (productsClone?.type == 2) {
                            "套餐详情页买A赠B搭售区"
                        } else {
                            "商品详情页买A赠B搭售区"
                        }
                    }
                    ProductTracker.trackRecommendedCommodityToCart(
                        if (mDetailInput?.userExternalSource == true){
                            mDetailInput?.sourcePage
                        }else{
                            ProductTracker.getSourcePageName(specialOfferDetailInfo.type)
                        },
                        eventName,
                        mDetailInput,
                        specialOfferDetailInfo, productsClone?.promotionInfo, mDetailInput?.storeCode, mDetailInput?.storeName,
                        isDefaultSelectedAssociation, specialOfferDetailInfo.type == 2, true
                    )
                    specialOfferDetailInfo.quantity = productsClone?.quantity
                    cartUpdateInput.products?.add(specialOfferDetailInfo)
                    // A separate line with only the membership code and quantity 1 is added when
                    // the student entry has a code and productChannel is not 1.
                    if (!TextUtils.isEmpty(productsClone?.specialOffer?.student?.membershipCode) && productChannel != 1) {
                        val productDetailInfo = ProductDetailInfo()
                        productDetailInfo.membershipCode = productsClone?.specialOffer?.student?.membershipCode ?: ""
                        productDetailInfo.quantity = BigDecimal.ONE
                        cartUpdateInput.products?.add(productDetailInfo)
                    }
                }
            } ?: kotlin.run {
                specialOfferDetailInfo.quantity = productsClone?.quantity
                cartUpdateInput.products?.add(specialOfferDetailInfo)
            }
        }

        val associationProductList = mPresenter?.getAssociationInfo(productsClone?.associationInfo, productsClone?.quantity)
        //关联商品
        if (associationProductList != null) {
            // getAssociationInfo returns a list whose index 0 is the associated product and index
            // 1 its deposit input; both are read by position.
            val associationProduct = associationProductList[0] as? ProductDetailInfo
            // The deposit input sits on the main product only for an association price added
            // without the dialog; otherwise it is cleared from the associated product.
            if (mPriceOutput?.isAssociationPrice == true && !isShowDialog) {
                productsClone?.assn = associationProductList[1] as? DePositAssnInput
            } else {
                associationProduct?.assn = null
            }
            cartUpdateInput.products?.add(associationProduct)
        }
        // Cleared after use so the association data is sent as its own cart line and not also
        // nested inside the main product.
        productsClone?.associationInfo = null
        // The membership code is set for a member price only when isWithOrder() holds, and also
        // for an OMM-only product when the member is not OMM.
        if (isMemPrice && isWithOrder() && productsClone != null) {
            productsClone.membershipCode = membershipCode
        }
       if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true && productsClone != null){
           productsClone.membershipCode = membershipCode
       }

        // Channel 2 sends the choice back to the caller through EventBus and the activity result
        // instead of adding to the cart, so cartUpdateInput is built but not sent on this path.
        if (productChannel == 2) {
            setLocalComboData("coupon_combo_product_set_meal", productsClone?.code, mSetMealList)
            val choiceProductInfoEvent = ChoiceProductInfoEvent()
            choiceProductInfoEvent.code = productsClone?.code
            choiceProductInfoEvent.comboItems = productsClone?.comboItems
            // Order type 2 fills the delivery price fields; any other order type fills the eat-in
            // price fields.
            if (mDetailInput?.orderType == 2) {
                choiceProductInfoEvent.deliveryPrice = mDetailInput?.originalPrice
                choiceProductInfoEvent.deliveryPriceText =
                    (mDetailInput?.originalPrice?.let { MapBuilder.scalePrice(100, it) })?.setScale(2, RoundingMode.HALF_UP).toString()
            } else {
                choiceProductInfoEvent.eatInPrice = mDetailInput?.originalPrice
                choiceProductInfoEvent.eatInPriceText =
                    (mDetailInput?.originalPrice?.let { MapBuilder.scalePrice(100, it) })?.setScale(2, RoundingMode.HALF_UP).toString()
            }
            choiceProductInfoEvent.alcPrice = mDetailInput?.alcPrice
            choiceProductInfoEvent.discountPrice = mDetailInput?.realPrice
            choiceProductInfoEvent.discountPriceText =
                (mDetailInput?.realPrice?.let { MapBuilder.scalePrice(100, it) })?.setScale(2, RoundingMode.HALF_UP).toString()
            EventBus.getDefault().post(choiceProductInfoEvent)
            val intent = Intent().apply {
                putExtra("intent_coupon_result", choiceProductInfoEvent)
            }
            finishResultToRight(intent)
        } else {
            // Only this path tracks the add-to-cart event; the tracker gets the A/B code and
            // upgrade status from the upgrade info taken earlier.
            mPresenter?.addCart(cartUpdateInput, mIsDCProduct)
            getOmmOnlyExclusiveParams()
            val sourcePage = if (mDetailInput?.userExternalSource == true){
                mDetailInput?.sourcePage
            }else{
                ProductTracker.getSourcePageName(productsClone?.type)
            }
            val eventName = if (mDetailInput?.userExternalSource == true){
                mDetailInput?.shoppingCartEntrance
            }else{
                "套餐详情页"
            }
            ProductTracker.trackDetailAddToCart(
                sourcePage, eventName, mDetailInput, productsClone, mDetailInput?.storeCode,
                mDetailInput?.storeName,
                mIsDepositSelected,
                isShowDialog,
                specialOfferDetailInfo,
                upgradeInfo.abt_code,
                upgradeInfo.package_upgrade_status,
                getExclusiveIncludeForCart(), getExclusiveProdCodeForCart()
            )
        }
    }



    companion object {
        /**
         * Does nothing when activity is null, so the caller gets no result.
         */
        fun startActivityForResult(activity: FragmentActivity?, productDetailInput: ProductDetailInput?, dayPartTime: DayPartTimeData?, requestCode: Int) {
            if (activity != null) {
                val intent = Intent(activity, ProductGroupDetailActivity::class.java).apply {
                    putExtra("intent_detail_input", productDetailInput)
                    putExtra("intent_mds_select_time", dayPartTime)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

}
