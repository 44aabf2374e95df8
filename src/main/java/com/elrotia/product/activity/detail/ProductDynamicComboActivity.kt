package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import app.core.product.contract.detail.ComboView
import app.core.product.contract.detail.DetailMoveListener
import app.core.product.listener.dialog.DismissListener
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.product.tracking.ProductTracker
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import java.math.BigDecimal

/**
 * 套餐详情页
 */
open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    private var mPresenter: ComboPresenter? = null
    private var mAdapter: DetailDynamicComboAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mProductDetailInput: ProductDetailInput? = null

    var mUpgradeInfo: ProductDetailUpgradeOutput? = null        //超值替换需要的信息

    private var mProductPrice: BigDecimal = BigDecimal.ZERO
    private var mProductOriginalPrice: BigDecimal = BigDecimal.ZERO
    private var mProductByMyCardPrice: BigDecimal = BigDecimal.ZERO

    /**
     * A nullable Boolean, so checks against it must compare with true rather than use it directly.
     */
    private var mCalcPrice: Boolean? = false
    private var mIsDepositSelected: Boolean? = false

    private var mList: ArrayList<ComboComprise>? = null

    private var mDCPresenter: DCPricePresenter? = null

    /**
     * Tracks the customize button click, then refreshes the product list.
     */
    private var mShowInfoListListener = View.OnClickListener {
        ProductTracker.trackButtonClick("套餐详情页", "定制", "")
        refreshProductList()
    }

    private var mAddCartListener = View.OnClickListener {
        addCart("","")
        // The card-specific add-cart event is sent only when the detail input reports hasCard; no
        // event is sent from this listener otherwise.
        if (mProductDetailInput?.hasCard == true) {
            ProductTracker.trackAddCartWithCard(ProductTracker.getTrackProductType(mProductDetailInfo?.type), mProductDetailInfo, mProductDetailInput?.cardId,getBelongPage(),mUpgradeInfo?.upgradeProduct?.abtCode)
       }
    }

    // 加入购物车并上报埋点
    private var mAddCartByOhCardListener = View.OnClickListener {
        // Order of precedence: an OMM product adds with its membership code, then a passed-in card
        // id adds with that card, and only after both is the OMM-only path or a plain add tried.
        if (isOMMProduct()) {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else {
            if (!TextUtils.isEmpty(mProductDetailInput?.cardId)) {
                addCart("", mProductDetailInput?.cardId, true)
            } else {
                if (isOmmOnlyProduct()) {
                    addOmmOnlyProductToCart()
                    // An OMM-only product without a card goes through addOmmOnlyProductToCart and
                    // returns here, so none of the add-cart tracking below is sent for it.
                    return@OnClickListener
                }
                addCart("", "", true)
            }
        }

        // Tracking uses the card event only for OMM products whose input has a card; every other
        // path that reaches this point reports a plain add-cart.
        if (isOMMProduct()) {
            if (mProductDetailInput?.hasCard == true) {
                ProductTracker.trackAddCartWithCard(
                    ProductTracker.getTrackProductType(mProductDetailInfo?.type), mProductDetailInfo, mProductDetailInput?.cardId,getBelongPage(),mUpgradeInfo?.upgradeProduct?.abtCode
                )
            } else {
                ProductTracker.trackAddCart(
                    ProductTracker.getTrackProductType(mProductDetailInfo?.type), mProductDetailInfo, mProductDetailInput?.cardId,getBelongPage(),mUpgradeInfo?.upgradeProduct?.abtCode
                )
            }
        }else{
            ProductTracker.trackAddCart(
                ProductTracker.getTrackProductType(mProductDetailInfo?.type), mProductDetailInfo, mProductDetailInput?.cardId,getBelongPage(),mUpgradeInfo?.upgradeProduct?.abtCode
            )
        }
    }

    /**
     * 恢复默认选中
     */
    private var mRestoreListener: View.OnClickListener = RestoreDefaultClickListener()

    private var mAddNumberListener =
        object : NumEditableView.NumberEditListener {
            override fun onAddClick(view: View?, position: Int?, num: Long?) {
                // The new count goes to modifyProductNum before the click is tracked;
                // onEditComplete updates the count without sending a tracking event.
                modifyProductNum(num)
                val map = HashMap<String, Any>()
                map["belong_page"] = "套餐详情页"
                map["module_name"] = ""
                map["button_name"] = "增加产品数"
                AppTrackUtil.track("buttonClick",map)
            }

            override fun onSubClick(view: View?, position: Int?, num: Long?) {
                modifyProductNum(num)
                val map = HashMap<String, Any>()
                map["belong_page"] = "套餐详情页"
                map["module_name"] = ""
                map["button_name"] = "减少产品数"
                AppTrackUtil.track("buttonClick",map)
            }

            override fun onEditComplete(num: Long) {
                modifyProductNum(num)
            }
        }


    // 关闭Dialog
    private val mPriceTagListener = object : DismissListener {
        override fun onDismiss() {
            // A server price request is made on dismiss only when mNeedCalWithServer is set;
            // otherwise closing the dialog leaves the price as it is.
            if (mNeedCalWithServer) {
                mPresenter?.getProductPrice(
                    findViewById<ImageView>(R.id.img_half_anim),
                    mProductDetailInfo?.priceTag,
                    mProductDetailInfo?.promotionInfo?.withOrder
                )
            }
        }
    }

    // 点击有赠品的超值商品
    private val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onCustomizedClick(
            position: Int?,
            subPosition: Int?, product: ComboProduct?
        ) {

        }

        override fun onFoodItemClick(
            position: Int?,
            product: ComboProduct?,
            view: View?,
            me: ComboProduct?
        ) {
            // When the student equity dialog check returns false the selection is dropped, so the
            // image, price and gold bean view stay on the previous choice.
            if (!showStudentEquityTipDialog(
                    mProductDetailInfo?.specialOffer?.student,
                    mProductDetailInfo?.promotionInfo
                )
            ) {
                return
            }
            if (product != null) {
                // Only a product whose isDefault is 1 becomes the offer's defaultCode; selecting
                // any other product clears it to an empty string.
                mProductDetailInfo?.specialOffer?.defaultCode = if (product.isDefault == 1) product.code else ""
                onItemSelect(product, me)
                findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                    .refreshImages(
                        product.priceText,
                        product.image,
                        product.isDefault
                    )
                //刷新价格
                refreshDCPrice()
                // The gold bean visibility is rechecked after the price refresh, with mList,
                // because the selected complimentary item may change whether the view applies.
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), true, mList) { isShow ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
                }
            }
        }

        override fun onFoodMoreClick(position: Int?, isOpen: Boolean) {
            if (isOpen) {
                mComplimentaryAdapter?.openItem(position)
            } else {
                // Closing passes -1 instead of the clicked position.
                mComplimentaryAdapter?.closeItem(-1)
            }
        }
    }

    // 点击有押金的超值商品
    private val mDepositListener = object : DetailFoodDetailInfoAdapter.FoodDepositListener {
        override fun onCustomizedClick(
            position: Int?,
            subPosition: Int?, product: ComboProduct?
        ) {

        }

        override fun onFoodItemClick(
            position: Int?,
            product: ComboProduct?,
            view: View?,
            me: ComboProduct?
        ) {
            if (product != null) {
                // A null isDefault counts as not selected, so the deposit is treated as chosen
                // only when isDefault is exactly 1.
                mIsDepositSelected = product.isDefault != null && product.isDefault == 1
                onItemSelect(product, me)
                refreshDCPrice()

                // The association promotion is updated after the price refresh, with the same
                // selection flag and the product's coupon id.
                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        override fun onFoodMoreClick(position: Int?, isOpen: Boolean) {
            if(isOpen){
                mDepositAdapter?.openItem(position)
            }else{
                // Closing passes -1 instead of the clicked position, as in the complimentary list.
                mDepositAdapter?.closeItem(-1)
            }
        }

        override fun onDepositInfoClick(depositInfo: String?) {
            val depositUrl = StringReplaceUtil.getDepositUrl(depositInfo)
            UrlRouter.openUrl(applicationContext, depositUrl)
            ProductTracker.trackDepositClick("商品详情页",null)
        }

    }

    private val mFoodListener = FoodListener(this)


    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        override fun onSetProductCustomized(
            popPosition: Int?,
            parentPosition: Int?,
            position: Int?,
            info: ProductDetailInfo?
        ) {
            // A null popPosition is passed as -1.
            mAdapter?.setCustomizedChange(popPosition ?: -1, position, info)
            //刷新价格
            refreshDCPrice()

        }

        override fun onCloseView(closeType: Int) {
            // closeType 1 follows the same path as dismissing the price-tag dialog. Any other
            // close type refreshes the price only when server calculation is needed.
            if (closeType == 1) {
                // 关闭Dialog
                mPriceTagListener.onDismiss()
            } else if (mNeedCalWithServer) {
                refreshDCPrice()
            }
        }

    }

    private var mDCAnimationListener = object : DynamicComboAnimationView.ProductActionListener{
        override fun onScrollToProduct(productComprise: ComboComprise?) {
            mAdapter?.let {
                // The target offset is added to the list header height so the scroll lands below
                // the header; a missing header or null offset counts as 0. For example, a header
                // of 120 px and an offset of 300 scrolls to 420.
                it.setScrollToProduct(findViewById(R.id.rv_product), productComprise) { offset ->
                    val headHeight =
                        findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0
                    findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                        0,
                        headHeight + (offset ?: 0)
                    )
                }
            }
        }

        override fun onScrollToRound(productComprise: ComboComprise?) {
            mAdapter?.let {
                // This is the same scroll as onScrollToProduct.
                it.setScrollToProduct(findViewById(R.id.rv_product), productComprise) { offset ->
                    val headHeight =
                        findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0
                    findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                        0,
                        headHeight + (offset ?: 0)
                    )
                }
            }
        }

        override fun onDeleteProduct(productComprise: ComboComprise?) {
            // The removal animation is started before the item leaves the adapter, and the price
            // and gold bean view are then recomputed from the reduced list.
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateRemoveProduct(productComprise)

            mAdapter?.removeProduct(productComprise)
            //刷新价格
            refreshDCPrice()
            checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), true, mList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
            }
        }
    }

}
