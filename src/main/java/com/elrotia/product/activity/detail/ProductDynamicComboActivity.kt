/*
 * Shows a combo-meal product detail sheet, lets the user pick and customize each combo item,
 * prices the selection and adds it to the cart. The companion field mCartDetail is set by
 * startActivityForResult before launch; it is null for a fresh product and holds a copy of the
 * cart line when one is being edited, and getProductChannel derives its 0 or 1 from it. Startup
 * runs getIntentData, initContentView and initData; ComboPresenter then loads the detail and calls
 * onProductDetailResult, which runs initProductDetail and analysisProduct and so starts pricing.
 * Pricing goes through DCPricePresenter.calculatePrice into handleCalPriceResult, with setPrice as
 * the local path. addCart builds a CartUpdateInput that either is submitted (answered in
 * onCartUpdated) or, on channel 2, is sent back as an event.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.AnimationListener
import app.api.AppConfig
import app.product.callback.PriceTagListener
import app.event.index.ProductEventIndex
import app.product.detail.CoffeePresenter
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import app.util.MapBuilder
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.ProductLinks
import com.elrotia.library.model.detail.ProductPromotion
import com.elrotia.library.model.detail.ProductTag
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.model.CouponAddEvent
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductUpgradeView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_product_dynamic_combo.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import product.router.ui.view.ComboView
import product.router.ui.view.DetailMoveListener


/**
 * 套餐详情页
 */
open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    /**
     * Created in initData; loads the product detail, shows the price tag, builds the special-offer
     * and association lists, and submits or converts the cart request.
     */
    var mPresenter: ComboPresenter? = null
    /**
     * Built in initProductDetail over mList with mFoodListener; addCart, showCustomizedView and
     * the scroll handlers read combo positions back from it.
     */
    var mAdapter: DetailDynamicComboAdapter? = null
    /**
     * Recreated by showSpecialOfferView only when the special offer has products; it stays null
     * otherwise, so the expand calls below do nothing.
     */
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    /**
     * Recreated by showSpecialOfferView only when associationInfo has products; it is also handed
     * to updateAssociationPromotion after a deposit choice.
     */
    private var mDepositAdapter: DetailSetMealAdapter? = null
    /**
     * Read from the intent in getIntentData. analysisProduct and handleCalPriceResult overwrite
     * its subRealPrice, originalPrice and alcPrice fields, and channel-2 addCart later reads them
     * back, so it carries the latest computed prices.
     */
    var mProductDetailInput: ProductDetailInput? = null

    /**
     * Set by showUpgradeView; its upgradeProduct.abtCode goes to every add-cart tracker, and
     * addCart turns it into the suggestionEmbedding stored on the main product.
     */
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null        //超值替换需要的信息

    /**
     * Set first by analysisProduct and then replaced by each successful server price (possibly
     * with null). setPrice and getUpgradeDetailInfo read it, and null is shown as zero.
     */
    private var mProductPrice: BigDecimal? = BigDecimal.ZERO
    private var mProductOriginalPrice: BigDecimal? = BigDecimal.ZERO
    /**
     * Set by parseRightInfo: channel 1 copies mProductPrice, other channels take the rights info
     * price. It is passed to setPrice and to trackProductDetail.
     */
    private var mProductByMyCardPrice: BigDecimal? = BigDecimal.ZERO

    /**
     * Copied from output.calcPrice when the detail loads. Only true lets calculateDCPrice ask the
     * server; false makes it show the fallback state through setCalcError; null does neither.
     */
    private var mCalcPrice: Boolean? = false
    /**
     * True only when the deposit item that was tapped last has isDefault == 1; a null isDefault
     * counts as false. Sent to updateAssociationPromotion and to the add-cart tracker.
     */
    private var mIsDepositSelected: Boolean? = false

    /**
     * Combo groups shown by mAdapter: built by DCPricePresenter.buildComboComprises, or on channel
     * 2 replaced by a list saved locally for the same SKU. The gold-bean check also reads it.
     */
    var mList: ArrayList<ComboComprise>? = null

    var mDCPresenter: DCPricePresenter? = null

    /**
     * Attached in initContentView to mHeaderFoodFloatNumberView; after tracking it asks the price
     * presenter to update the combo items for the current quantity.
     */
    private var mShowInfoListListener = View.OnClickListener {
        ProductTracker.trackButtonClick("套餐详情页", "定制", "")
        refreshProductList()
    }

    /**
     * Plain add-to-cart used for buttons without card pricing. It passes empty suffix and card id
     * and leaves isCombo at its default; the with-card tracker fires only when the input says the
     * user has a card.
     */
    private var mAddCartListener = View.OnClickListener {
        addCart("","")
        if (mProductDetailInput?.hasCard == true) {
            ProductTracker.trackAddCartWithCard(ProductTracker.getTrackProductType(mProductDetailInfo?.type), mProductDetailInfo, mProductDetailInput?.cardId,getBelongPage(),mUpgradeInfo?.upgradeProduct?.abtCode)
       }
    }

    // 加入购物车并上报埋点
    private var mAddCartByOhCardListener = View.OnClickListener {
        // Member products send their membership code as suffix; other products send the input card
        // id when there is one. Omm-only products without a card id take their own cart path and
        // return before any tracking below.
        if (isOMMProduct()) {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else {
            if (!TextUtils.isEmpty(mProductDetailInput?.cardId)) {
                addCart("", mProductDetailInput?.cardId, true)
            } else {
                if (isOmmOnlyProduct()) {
                    addOmmOnlyProductToCart()
                    return@OnClickListener
                }
                addCart("", "", true)
            }
        }

        // Only member products whose input has a card get the with-card tracker; every other add
        // from this button is tracked as a plain add.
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
    private var mRestoreListener: View.OnClickListener = RestoreDefaultClickListener

    /**
     * Each of the three callbacks stores the new quantity and reprices through modifyProductNum.
     * Only the plus and minus buttons log a button-click event; a typed-in quantity is not
     * tracked.
     */
    private var mAddNumberListener =
        object : NumEditableView.NumberEditListener {
            override fun onAddClick(view: View?, position: Int?, num: Long?) {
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
    private val mPriceTagListener = object : PriceTagListener {
        // Shows the price tag again when this product needs server pricing. Besides dialog
        // dismissal, modifyProductNum and onCloseView(1) call it directly.
        override fun onDismiss() {
            if (mNeedCalWithServer) {
                mPresenter?.showPriceTag(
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

        // Picking a gift item in the special-offer list. If the student-equity dialog returns
        // false, nothing changes. defaultCode keeps the product code only when the picked item is
        // the default one and is "" otherwise; then the selection is applied, the offer images are
        // redrawn, the price is recomputed and gold-bean visibility is checked again.
        override fun onFoodItemClick(
            position: Int?,
            product: ComboProduct?,
            view: View?,
            me: ComboProduct?
        ) {
            if (!showStudentEquityTipDialog(
                    mProductDetailInfo?.specialOffer?.student,
                    mProductDetailInfo?.promotionInfo
                )
            ) {
                return
            }
            if (product != null) {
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
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), true, mList) { isShow ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
                }
            }
        }

        // Only one row can be expanded; -1 collapses all of them.
        override fun onFoodMoreClick(position: Int?, isOpen: Boolean) {
            if (isOpen) {
                mComplimentaryAdapter?.setExpandPosition(position)
            } else {
                mComplimentaryAdapter?.setExpandPosition(-1)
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

        // Picking an item in the deposit list records whether it is the default one, applies the
        // selection, reprices, and then updates the association promotion for that item's coupon.
        override fun onFoodItemClick(
            position: Int?,
            product: ComboProduct?,
            view: View?,
            me: ComboProduct?
        ) {
            if (product != null) {
                mIsDepositSelected = product.isDefault != null && product.isDefault == 1
                onItemSelect(product, me)
                refreshDCPrice()

                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        override fun onFoodMoreClick(position: Int?, isOpen: Boolean) {
            if(isOpen){
                mDepositAdapter?.setExpandPosition(position)
            }else{
                mDepositAdapter?.setExpandPosition(-1)
            }
        }

        // Opens the page built from the deposit text through the URL router and logs the click.
        override fun onDepositInfoClick(depositInfo: String?) {
            val depositUrl = StringReplaceUtil.getDepositUrl(depositInfo)
            UrlRouter.openUrl(applicationContext, depositUrl)
            ProductTracker.trackDepositClick("商品详情页",null)
        }

    }

    /**
     * Row-level callbacks for the main combo list, handed to DetailDynamicComboAdapter in
     * initProductDetail.
     */
    private val mFoodListener = FoodListener(this)


    /**
     * Given to the customization panel in showCustomizedView. It writes the chosen customization
     * back into the combo adapter and reprices.
     */
    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        override fun onSetProductCustomized(
            popPosition: Int?,
            parentPosition: Int?,
            position: Int?,
            info: ProductDetailInfo?
        ) {
            // A null popup position becomes -1 before it reaches the adapter.
            mAdapter?.updateCustomized(popPosition ?: -1, position, info)
            //刷新价格
            refreshDCPrice()

        }

        // Close type 1 only shows the price tag again; any other close type reprices, but only
        // when server pricing is required.
        override fun onCloseView(closeType: Int) {
            if (closeType == 1) {
                // 关闭Dialog
                mPriceTagListener.onDismiss()
            } else if (mNeedCalWithServer) {
                refreshDCPrice()
            }
        }

    }

    /**
     * Bound to the animated combo header in refreshDynamicComboSuperView. Both scroll callbacks
     * ask the adapter for the group's offset inside the list and add the height of the list
     * header, because the list sits below that header inside the nested scroll view; a null offset
     * counts as 0.
     */
    private var mDCAnimationListener = object : DynamicComboAnimationView.ProductActionListener{
        override fun onScrollToProduct(productComprise: ComboComprise?) {
            mAdapter?.let {
                it.scrollToComprise(findViewById(R.id.rv_product), productComprise) { offset ->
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
                it.scrollToComprise(findViewById(R.id.rv_product), productComprise) { offset ->
                    val headHeight =
                        findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0
                    findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                        0,
                        headHeight + (offset ?: 0)
                    )
                }
            }
        }

        // Removing an item from the animated header: play the remove animation, drop the item from
        // the adapter, reprice, and check gold-bean visibility again, because the selection
        // changed.
        override fun onDeleteProduct(productComprise: ComboComprise?) {
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateRemoveProduct(productComprise)

            mAdapter?.removeComprise(productComprise)
            //刷新价格
            refreshDCPrice()
            checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), true, mList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
            }
        }
    }




    var mComboInput: ComboItemInput? = null




    /**
     * When not null, analysisProduct subtracts it from the input's sub real price, and it is
     * passed to each setPriceByCount call.
     */
    private var mExtraNumber: BigDecimal? = null




    /**
     * Day-part time read from the intent; it is passed to both presenters, to calculatePrice and
     * to the upgrade request.
     */
    private var mSelectTime: DayPartTimeData? = null

    /**
     * Taken from the product's smartPrice in analysisProduct; only setPrice uses it.
     */
    private var mSmartProductPrice: BigDecimal? = null

    /**
     * Set in initContentView to 20dp in pixels. The collapsed sheet rounds the two top corners of
     * the header background with it; moveToUp sets the corners to 0 and goToInit puts them back.
     */
    private var mTopCorner: Float = 0f

    /**
     * Quantity being bought; it starts at 1. It changes through the quantity widget (null becomes
     * 1), from the cart line when one is edited, and from the input count on channel 2. Pricing
     * copies and cart copies all read it.
     */
    private var mCurrentSelectNumber: Long = 1L

    /**
     * Main SKU image set in initProductDetail ("" when missing); the header image helpers read it.
     */
    var mProductImage: String = ""





    /**
     * Picks the first price before any server result and prepares the bottom bar. Channels 1 and 2
     * with a coupon of showPmtType 2 use the catalog price. Channels 1 and 2 with a real price on
     * the input use that price, minus mExtraNumber if it is set. Every other case, channel 0
     * included, uses the catalog price. Only the second case keeps the discount tag; the first and
     * third set showTag to false.
     */
    private fun analysisProduct(productDetailInfo: ProductDetailInfo) {
        val rightInfo = productDetailInfo.rightInfo

        mSmartProductPrice = productDetailInfo.smartPrice

        mProductOriginalPrice = productDetailInfo.price?: BigDecimal.ZERO

        // 是否显示优惠价标签
        var showTag = true

        when {
            (getProductChannel() == 2 || getProductChannel() == 1) && mCartDetail?.coupon?.showPmtType == 2 -> {

                mProductPrice = productDetailInfo.price?: BigDecimal.ZERO

                //隐藏优惠价标签
                showTag = false
            }

            (getProductChannel() == 2 || getProductChannel() == 1) && (mProductDetailInput?.subRealPrice != null || mProductDetailInput?.realPrice != null) -> {

                // Example: realPrice 2500 with subRealPrice null copies 2500 into subRealPrice;
                // with mExtraNumber 300 the price below becomes 2200.
                if (mProductDetailInput?.subRealPrice == null) {

                    mProductDetailInput?.subRealPrice = mProductDetailInput?.realPrice

                }

                mProductPrice = if (mExtraNumber != null){
                    // The branch condition, together with the copy just above, means subRealPrice
                    // is set here, so the !! holds.
                    mProductDetailInput?.subRealPrice!!.subtract(mExtraNumber!!)
                }else{
                    mProductDetailInput?.subRealPrice
                }

                // Only an edited cart line (channel 1) takes its original price from the input;
                // otherwise the catalog price set above stays.
                if (getProductChannel() == 1) {

                    mProductDetailInput?.originalPrice?.let {
                        mProductOriginalPrice = it
                    }

                }

            }

            else -> {

                mProductPrice = productDetailInfo.price?: BigDecimal.ZERO

                //隐藏优惠价标签
                showTag = false

            }

        }

        // Binding the bottom view first sets mIsRightInfo and mRightInfo, which the price display
        // and setCalcError read during pricing.
        loadBottomView(rightInfo, getMProductDetailInfo()?.ommProductButton)

        priceCalculationByDetail()

        loadPriceTagView(showTag)

    }

    /**
     * Server pricing. It runs only when isComplete is true and mCalcPrice is true. When mCalcPrice
     * is false, it shows the fallback price state instead, and when it is null, nothing happens.
     * The request works on a deep copy, so the quantity, promotion and card fields set here never
     * change mProductDetailInfo.
     */
    private fun calculateDCPrice(cardId: String?, isComplete: Boolean = false) {
        if (isComplete && mCalcPrice == true){

            // 深拷贝当前商品信息用于算价
            val productDetailInfo = SerializationUtil.deepCopy(getMProductDetailInfo()) as? ProductDetailInfo

            productDetailInfo?.quantity = BigDecimal(mCurrentSelectNumber)

            // Allowed promotion quantity. It is adjusted only for channels other than 2, and only
            // when editing a cart line. Example: limit 3 with a showPmtType 2 coupon, 2 eligible
            // items in the whole cart and 1 in this line gives 3 - 2 + 1 = 2. A cart line without
            // a coupon gives 0, a coupon of another type gives null, and a fresh product keeps the
            // raw limit.
            var pAllowedQty = getMProductDetailInfo()?.promotionLimitNum

            if (pAllowedQty != null && getProductChannel() != 2 && productDetailInfo != null) {

                if (mCartDetail != null) {

                    pAllowedQty = if (mCartDetail?.coupon != null) {

                        if (mCartDetail?.coupon?.showPmtType != null && (mCartDetail?.coupon?.showPmtType == 2 || mCartDetail?.coupon?.showPmtType == 3)) {

                            val couponInUse = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0

                            val productInUse = mCartDetail?.coupon?.eligibleItemQuantity ?: 0

                            pAllowedQty - couponInUse + productInUse

                        } else {
                            null
                        }

                    } else {
                        0
                    }

                }

                productDetailInfo.pAllowedQty = pAllowedQty
            }

            when {
                getProductChannel() == 0 -> {
                    productDetailInfo?.promotionId = productDetailInfo?.promotionId
                }
                // Channel 5 prices with the promotion info of the first entry in the input's
                // promotion list, and keeps the cart copy's quantity in step with the current
                // selection.
                getProductChannel() == 5 -> {
                    val productPromotions = mProductDetailInput?.productPromotions
                    val promotion: ProductPromotion?  = productPromotions?.get(0)
                    val model: PromotionInfo? = promotion?.promotionInfo
                    productDetailInfo?.promotionInfo = model
                    mCartDetail?.quantity = BigDecimal.valueOf(mCurrentSelectNumber)
                }
                else -> {
                    // The promotion id from the input, when not empty, replaces the product's own
                    // id.
                    productDetailInfo?.promotionId = if (TextUtils.isEmpty(mProductDetailInput?.promotionId)) productDetailInfo?.promotionId else mProductDetailInput?.promotionId
                }
            }

            productDetailInfo?.cardId = cardId

            productDetailInfo?.rightCardType = mProductDetailInput?.cardType

            if (mCartDetail?.pmtPrdReplace == true && productDetailInfo != null) {
                productDetailInfo.pmtPrdReplace = true
            }

            // The fourth argument is true whenever the combo check does not return exactly true,
            // that is when a group is incomplete or the presenter is missing. The callback gives
            // (code, output, message), and the arguments are reordered for handleCalPriceResult.
            mDCPresenter?.calculatePrice(mProductDetailInput, productDetailInfo, mSelectTime, mDCPresenter?.checkComboItems(productDetailInfo?.comboItems?: null, { }) != true, mBeforeUpgradeDetail, { code, output, resultMsg ->
                handleCalPriceResult(code, resultMsg, output)
            })
        }else{
            if (mCalcPrice == false){
                setCalcError()
            }
        }
    }

    /**
     * Clears the dimmed background at once so it does not linger during the close animation, then
     * returns an empty result Intent.
     */
    private fun finishPage() {
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0F
        finishWithResult(Intent())
    }

    /**
     * Page name sent to add-cart trackers, chosen by the input's beType. Any other value, null
     * included, gives an empty name.
     */
    private fun getBelongPage(): String {
        return when (mProductDetailInput?.beType) {
            2-> "麦乐送详情页"
            1-> "到店取餐详情页"
            3-> "麦咖啡详情页"
            else -> ""
        }
    }





    /**
     * Rights info last passed to loadBottomView, or null. Each successful server price is copied
     * into its price, and it is then parsed again.
     */
    var mRightInfo: RightInfo? = null
    /**
     * True only after loadBottomView received rights info. handleCalPriceResult uses it to pick
     * between the card-price display and the plain price display, and it is set back to false when
     * the server result drops the rights.
     */
    var mIsRightInfo = false


    /**
     * Collapses the sheet from full screen. The back arrow and share icon fade out while the down
     * arrow fades in, all over 300 ms. When the animation stops, the floating gift and association
     * views are restored, the under-image strip is shown when there is no upgrade banner, the top
     * corners are rounded again, and the rounded white background comes back. moveToUp does the
     * reverse.
     */
    private fun goToInit() {
        val backBuilder = ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back))
        backBuilder.property("alpha", 1F, 0F)
        backBuilder.duration(300L)
        val closeBuilder = backBuilder.andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
        closeBuilder.property("alpha", 0F, 1F)
        closeBuilder.duration(300L)
        val shareBuilder = closeBuilder.andAnimate(findViewById<ImageView>(R.id.iv_share))
        shareBuilder.property("alpha", 1F, 0F)
        shareBuilder.duration(300L)
        // the stop listener is set on the animator returned by start()
        shareBuilder.start().onStop(object : AnimationListener.Stop {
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
                if (viewUpgrade != null && viewUpgrade.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                }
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
        })
    }

    /**
     * Applies a price result. Code 200 is success, but a price of exactly -1 is treated as a
     * failure. On success, the server prices are stored in both the fields and the input, and
     * alcPrice becomes price plus cut: a price of 2500 with a cut of 500 stores 3000. Then the
     * bottom bar, the tips, the tag and the upgrade check are refreshed.
     */
    private fun handleCalPriceResult(code: Int, message: String?, output: ProductPriceOutput?) {
        when (code) {
            200 -> {
                if (output?.price == BigDecimal(-1)) {
                    setCalcError()
                    return
                }
                // On an edited cart line, a card id on the input counts as having a card even when
                // hasCard is false.
                var hasCard = mProductDetailInput?.hasCard == true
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
                mProductDetailInput?.alcPrice = output?.price?.let { price -> price.add(output.cut ?: BigDecimal.ZERO) }

                val isStudent = (mProductDetailInfo?.specialOffer?.student != null)
                // bogoIsSame is false for promotion type 4, and for type 5 unless the product has
                // a student offer. In that case the card rights are dropped below when the user
                // holds a card.
                val bogoIsSame = !(output?.pmtType == 4 || (output?.pmtType == 5 && !isStudent))
                if (mNeedCalWithServer) {
                    // The rights info stays only if the promotion is compatible or the user has no
                    // card. Otherwise the bottom bar is rebuilt without rights and the local card
                    // flags are cleared, so the price display below treats this as an ordinary
                    // product.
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
                // mIsRightInfo reflects the loadBottomView call just above, so this branch follows
                // the decision made a few lines up.
                if (mIsRightInfo) {
                    if (isOMMProduct()) {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal2(
                            output,
                            getProductChannel(),
                            mProductDetailInfo,
                            mCalcPrice,
                            hasRights(),
                            isWithOrder()
                        )
                    } else {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal(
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
                    // Keeps the rights price in step with the new server price before the rights
                    // text and card button style are drawn again.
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
                    // The server's price (in cents) is shown in yuan: 2950 becomes 29.50; a null
                    // price gives 0.
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFullTail(
                        (output?.price?.setScale(2, RoundingMode.HALF_UP)?.divide(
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
                    // Channel 2 (coupon selection) has no quantity or add-left controls on the
                    // bottom button.
                    if (getProductChannel() == 2) {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.hideSelectAndAddLeft()
                    }
                }
                // Tips are shown on every success; the price tag appears only when the cut is
                // positive and the order is not prepaid.
                mDCPresenter?.showTips(output?.tips)
                if (output?.cut != null) {
                    if (mProductDetailInput?.isPrepaid != 1) {
                        if (output.cut!!.compareTo(BigDecimal(0)) > 0) {
                            mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, isWithOrder())
                        }
                    }
                }
                // The stored price output is later read by addCart (isAssociationPrice) and by
                // setCalcBottomView.
                setMPriceOutput(output)

                // The server-price flag is false only for prepaid orders.
                mCalServer.set(!(mProductDetailInput?.isPrepaid == 1))
                setCalcBottomView(
                    mProductDetailInfo,
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),
                    isWithOrder()
                )
                // Runs last because getUpgradeDetailInfo reads the mProductPrice just stored.
                checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
            }
            // 10011 shows the server message and disables the button with the "not for sale" text.
            10011 -> {
                showToast(message)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setBtnOut(getString(R.string.product_current_product_not_for_sell))
            }
            // 10012 only shows the message; the price shown earlier stays.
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
     * Uses the promotion's hasRights flag; a missing product, promotion or flag gives false.
     */
    override fun hasRights(): Boolean {
        mProductDetailInfo?.let {
            val promotionInfo = it.promotionInfo
            promotionInfo?.hasRights?.let { hasRights ->
                return hasRights
            }
        }
        return false
    }

    /**
     * lateinit; it is assigned in initProductDetail, and reading it before then throws.
     */
    private lateinit var mProductManager: LinearLayoutManager

    /**
     * 初始化
     */
    private fun initProductDetail(productDetailInfo: ProductDetailInfo?) {
        // Nothing is drawn for a null product. setNeedCalWithServer runs first because pricing
        // further down reads mNeedCalWithServer.
        productDetailInfo ?: return
        setNeedCalWithServer(productDetailInfo)

        // 数量选择
        findViewById<NumEditableView>(R.id.add_widget)?.setData(mAddNumberListener, -1, mCurrentSelectNumber, 1, mMaxSelectNumber)

        initOmmOnlyStatus(productDetailInfo)

        val productLinks: ArrayList<ProductLinks>? = productDetailInfo.links
        // 产品信息
        showProductLinks(productLinks, findViewById<LinearLayout>(R.id.product_nutrients))

        // 促销标签
        showPromotionTag(findViewById<FlowLayout>(R.id.promotion_tag), productDetailInfo.promotionTags)

        // 标题 & 副标题
        setTitleAndDescribe(productDetailInfo, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        // 商品sku主图
        mProductImage = productDetailInfo.image ?: ""

        // suitable for图标显示
        val tagsList = productDetailInfo.tags
        // The label icon appears only when the product has at least one tag and its type is not 1
        // (a null type counts as 0); only the first tag's image is used.
        if (tagsList?.size ?: 0 > 0 && productDetailInfo.type ?: 0 != 1) {
            val tag: ProductTag? = productDetailInfo.tags?.get(0)
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(tag?.image, true)
        }

        // 套餐项
        mList = mDCPresenter?.buildComboComprises(productDetailInfo)
        // 新优惠券组合需要重新构造mList：当前商品对应的套餐项
        if (getProductChannel() == 2) {
            // Channel 2 can bring back a combo selection saved by addCart: the first saved map
            // that contains this SKU code replaces mList and the product's comboItems, so a
            // returning user sees the earlier choice.
            val data = getLocalComboData("coupon_combo_product_set_meal")
            if (data != null && data.isNotEmpty()){
                var tempData: HashMap<String, ArrayList<ComboComprise>>? = null
                val skuCode = getMProductDetailInfo()?.code
                for (item in data) {
                    if (item.containsKey(skuCode)){
                        tempData = item
                        break
                    }
                }
                if (tempData != null) {
                    mList = tempData!![skuCode]
                    getMProductDetailInfo()?.comboItems = mList
                }
            }
        }

        // 初始化适配器
        mAdapter = DetailDynamicComboAdapter(this, mList, mFoodListener)
        // The layout manager is kept in a field so other code in the class can reach it later.
        mProductManager = LinearLayoutManager(this)
        // The rest of the setup runs in this order: the offer and association panels, the
        // atmosphere and header images, and last analysisProduct, which prices the product. The
        // header call passes 0 as its first argument, and that becomes the type in
        // refreshDynamicComboSuperView, so the animated header is bound to the product.
        findViewById<RecyclerView>(R.id.rv_product)?.let {
            it.layoutManager = mProductManager
        }
        findViewById<RecyclerView>(R.id.rv_product)?.let {
            it.adapter = mAdapter
        }

        // 优惠展示(上 or 下)
        showSpecialOfferView(productDetailInfo)
        // 氛围图
        loadProductView(mProductImage, findViewById<RelativeLayout>(R.id.rl_image_one))
        // 主图
        refreshHeaderProductImage(0, null, null)
        // 是否有必要加车的校验和展示
        analysisProduct(productDetailInfo)
    }

    /**
     * 是否会员
     */
    private fun isOMMProduct():Boolean{
        // True when the product's promotion type is PromotionInfo.MEMBER_TYPE; this switches the
        // add-cart, pricing and tracking paths to membership-code handling.
        return (getMProductDetailInfo()?.promotionInfo?.pmtType) == PromotionInfo.MEMBER_TYPE
    }

    private fun isWithOrder():Boolean{
        // A missing promotion counts as not with-order.
        return getMProductDetailInfo()?.promotionInfo?.withOrder ?: false
    }

    /**
     * 底部按钮
     * @param detailRightInfo 右侧信息
     * @param upgradeDetail 卡按钮样式信息
     */
    private fun loadBottomView(detailRightInfo: RightInfo?, upgradeDetail: RightInfo? = null) {
        mRightInfo = detailRightInfo
        if (detailRightInfo != null) {
            mIsRightInfo = true
            if (isOMMProduct()){
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindAddCartListeners((mProductDetailInput?.hasCard == true || mBeforeUpgradeDetail != null), mAddCartListener, mAddCartByOhCardListener)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mAddCartListener,mAddCartByOhCardListener)
            }
            parseRightInfo(detailRightInfo)
        } else if (upgradeDetail!=null && getMProductDetailInfo()?.isOmmOnly ==true){
            mIsRightInfo = false
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCartListener,mAddCartByOhCardListener)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(upgradeDetail)
        } else {
            mIsRightInfo = false
            if (mProductDetailInput?.cardType == 3 || haveStudentPermission(getMProductDetailInfo())) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindClickListeners(mRestoreListener,mAddCartByOhCardListener)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindClickListeners(mRestoreListener,mAddCartListener)
            }
        }
    }

    /**
     * 价格标签
     * @param show Boolean
     */
    private fun loadPriceTagView(show: Boolean) {
        // 价格标签
        mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), getMProductDetailInfo()?.priceTag, getMProductDetailInfo()?.promotionInfo?.withOrder)

        if (mCalcPrice == false) {
            return
        }

        val productDetail = getMProductDetailInfo()
        if (productDetail?.alcPrice == null || getProductChannel() == 1) {
            return
        }

        if (getProductChannel() == 2) {
            if (mProductDetailInput?.isPrepaid == 1) {
                return
            } else if (!show) {
                return
            }
        }

        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_product_info_show", false)) {
            return
        }

        // When the presenter gives no combo price, the current mProductPrice is used. Example:
        // alcPrice 3000 against a combo price of 2500 saves 500, so the tag is shown again; a
        // saving of zero or less leaves it.
        var useablePrice = mDCPresenter?.getDCPrice(getProductChannel(), getMProductDetailInfo())
        if (useablePrice == null) {
            useablePrice = mProductPrice
        }
        val saved = getMProductDetailInfo()?.alcPrice?.subtract(useablePrice) ?: BigDecimal.ZERO
        if (saved.compareTo(BigDecimal(0)) > 0) {
            // 价格显示方式
            mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), getMProductDetailInfo()?.priceTag, getMProductDetailInfo()?.promotionInfo?.withOrder)
        }
    }

    /**
     * 修改购买数量
     */
    private fun modifyProductNum(number: Long?) {
        mCurrentSelectNumber = number ?: 1
        mPriceTagListener.onDismiss()
        refreshDCPrice()
    }

    /**
     * 计算价格
     */
    private fun onCalculatePrice() {
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setOnlyPriceShow(false)
        // OMM商品使用会员码计算价格
        if (isOMMProduct()){
            calculateDCPrice(getMProductDetailInfo()?.promotionInfo?.membershipCode, true)
        } else {
            calculateDCPrice(mProductDetailInput?.cardId, true)
        }
    }

    /**
     * 右侧数据的展示
     * @param detailRightInfo 右侧信息
     */
    private fun parseRightInfo(detailRightInfo: RightInfo?) {
        if (!TextUtils.isEmpty(detailRightInfo?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card)
                .setVisibility(View.VISIBLE)
            getString(R.string.product_oh_card_benefits_end,detailRightInfo?.rightsText)?.let {
                findViewById<TextView>(R.id.tv_oh_card)?.text = it
            }
        } else {
            findViewById<TextView>(R.id.tv_oh_card)
                .setVisibility(View.GONE)
        }

        if (detailRightInfo != null) {
            mProductByMyCardPrice = when (getProductChannel()) {
                1 -> mProductPrice
                else -> detailRightInfo.price
            }

            if (detailRightInfo.hideBanner == true) {
                return
            }
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(detailRightInfo)
            isOMMProduct()
        }
    }

    /**
     * 动态套餐子项改变的回调
     */
    internal fun refreshDynamicComboSuperView(type: Int?, position: Int?, foodName: String?, foodView: View?){
        if (type == 1){
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateAddToRound(position, foodName, foodView, findViewById(R.id.set_meal_root_view))
        } else if (type == 2){
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateAddSingle(position, foodName, foodView)
        } else {
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.bindProductInfo(getMProductDetailInfo(), mDCAnimationListener)
        }
    }





    /**
     * 展厅动态刷新商品图片
     */
    internal fun refreshHeaderProductImage(position: Int?, comboItemInput: ComboItemInput?, view: View?) {
        //根据不同商品类型显示不同的商品图片布局位置
        if (mDCPresenter?.isDynamicCombo == true) {
            findViewById<McdImage?>(R.id.iv_header_image_bg)?.visibility = View.GONE
            findViewById<View?>(R.id.include_set_meal_product_image)?.visibility = View.GONE
            findViewById<DynamicComboAnimationView?>(R.id.view_dynamic_combo_anim)?.visibility = View.VISIBLE

            val parentPosition = comboItemInput?.parentPosition ?: 0
            val code = comboItemInput?.code ?: ""
            refreshDynamicComboSuperView(position, parentPosition, code, view)

        } else {
            findViewById<McdImage?>(R.id.iv_header_image_bg)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.include_set_meal_product_image)?.visibility = View.VISIBLE
            findViewById<DynamicComboAnimationView?>(R.id.view_dynamic_combo_anim)?.visibility = View.GONE

            getProductImageList(mProductDetailInfo)
            initProductImageView(mProductImage, findViewById(R.id.include_set_meal_product_image),
                findViewById(R.id.rl_image_one), findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three), findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five), findViewById(R.id.rl_image_six),
                findViewById(R.id.rl_image_seven))
        }
    }

    /**
     * Updates the presenter's combo items for the current quantity.
     */
    private fun refreshProductList() {
        mDCPresenter?.updateComboItems(mCurrentSelectNumber, mProductDetailInfo?.comboItems)
    }

    /**
     * 显示savemore价 原价
     */
    private fun setCalcError() {
        if (mIsRightInfo) {
            if (isOMMProduct()) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(mProductDetailInfo?.rightInfo, getProductChannel(), mProductDetailInfo?.promotionInfo?.withOrder)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(mProductDetailInfo?.rightInfo, getProductChannel(), mProductDetailInfo?.promotionInfo?.withOrder)
            }
        } else {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(mProductDetailInfo?.rightInfo, getProductChannel(), mProductDetailInfo?.promotionInfo?.withOrder)
        }
    }


    /**
     * 显示价格 设置商品金额
     */
    private fun setPrice() {
        if (mDCPresenter != null && mDCPresenter?.showsPriceButtonText(mProductDetailInfo) == true) {
            findViewById<ProductCustomBottomBtnView?>(R.id.ll_bottom_button)?.setCardPriceText(mProductDetailInfo?.priceButtonText, 16)
            return
        }

        findViewById<ProductCustomBottomBtnView?>(R.id.ll_bottom_button)?.setOnlyPriceShow(isOnlyPrice = false)

        if (mNeedCalWithServer && mCalcPrice == false) {
            mPresenter?.showPriceTag(findViewById(R.id.img_half_anim), mProductDetailInfo?.priceTag, mProductDetailInfo?.promotionInfo?.withOrder)
        }

        // As in handleCalPriceResult, an edited cart line with a card id counts as having a card.
        var hasCard = mProductDetailInput?.hasCard == true
        if (getProductChannel() == 1) {
            hasCard = hasCard || !TextUtils.isEmpty(mProductDetailInput?.cardId)
        }

        val hasRightInfo = mProductDetailInfo?.rightInfo != null
        val cardType = mProductDetailInfo?.rightInfo?.cardType ?: -1

        val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
        val calPrice = true


        val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
        if (hasRightInfo) {
            val priceOut = getPriceOut(mProductDetailInfo)
            if (isOMMProduct()) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal3(mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice
                        ?: BigDecimal.ZERO, getProductChannel(), mProductDetailInfo, mCalcPrice, hasRights(), isWithOrder())
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal(priceOut, mProductDetailInfo, mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice
                        ?: BigDecimal.ZERO, hasCard, cardType.toInt(), getProductChannel(), mCalcPrice, isWithOrder())
            }
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText, getProductChannel())

            setMPriceOutput(priceOut)
            getMCalServer().set(calPrice)
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), isWithOrder())
        } else {
            if (getProductChannel() == 2) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(1, promotionLimitNum, mSmartProductPrice,
                        mProductPrice ?: BigDecimal.ZERO,  mExtraNumber, getProductChannel(),
                        hasCard, hasRightInfo, hideBanner, cardType.toInt(),
                        mProductDetailInfo?.pmtDiscountName)

            } else if (getProductChannel() == 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(1, promotionLimitNum, mSmartProductPrice,
                        mProductPrice ?: BigDecimal.ZERO,  mExtraNumber, getProductChannel(),
                        hasCard, hasRightInfo, hideBanner, cardType.toInt(),
                        mProductDetailInfo?.pmtDiscountName)
            } else {
                val priceOut = getPriceOut(mProductDetailInfo)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCount(mCurrentSelectNumber, promotionLimitNum,
                    mSmartProductPrice, mProductPrice ,  mExtraNumber, getProductChannel(),
                    hasCard, hasRightInfo, hideBanner, cardType.toInt())

                setMPriceOutput(priceOut)
                getMCalServer().set(calPrice)
                setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), isWithOrder())
            }
        }
        // An edited cart line whose saleStatus is set and is not 1 shows the "save changes" text
        // on the add button.
        if (getProductChannel() == 1 && mProductDetailInput?.saleStatus != null) {
            if (mProductDetailInput?.saleStatus != 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setAddCartText(getString(R.string.product_save_modify))
            }
        }

        checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
    }

    /**
     * Shows a computed price text. Style 3 uses the starting price and other styles use the
     * catalog price; the price is rounded to 2 decimals, multiplied by the quantity and divided by
     * 100. Example: starting price 1250 and quantity 2 give 2500.00 / 100 = 25.00, shown as "25";
     * quantity 1 gives "12.5". A null price gives null text.
     */
    private fun showBottonPriceText() {
        val price = if (mProductDetailInfo?.priceShowStyle == 3) {
            mProductDetailInfo?.startingPrice
        } else {
            mProductDetailInfo?.price
        }
        val mPrice = price?.setScale(2, RoundingMode.HALF_UP)?.multiply(BigDecimal(mCurrentSelectNumber))
        val str = mPrice?.divide(BigDecimal(100))
        val priceText = str?.stripTrailingZeros()?.toPlainString()

        val text = if (getProductChannel() == 1) {
            getString(R.string.product_save_modify)
        } else {
            mProductDetailInfo?.priceButtonText
        }

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(priceText, 22, text)
    }








    /**
     * Opens the customization panel for one combo item. A null detail does nothing. The item's
     * comboCount defaults to 1, and its idx and the group's list come from the adapter.
     */
    private fun showCustomizedView(group: Int, item: Int, position: Int, detail: ProductDetailInfo?) {
        if (detail == null) return
        val product = mAdapter?.findComboProduct(group, item, position)
        val list = mAdapter?.findComboList(group, item)
        view_product_customized?.setSelectedIndex(group, item, position)
        view_product_customized?.bindProductInfo(
            detail,
            list,
            mCustomizedListener,
            product?.comboCount ?: 1,
            product?.idx
        )
        view_product_customized?.showWithAnimation()
    }






    /**
     * Sets up the three optional panels: special offer (or gold bean when there is none),
     * deposit/association, and suggestion. isUpdateMode keeps the current default offer code;
     * otherwise an edited cart line takes its first promotion product's code, or "" when that list
     * is empty.
     */
    private fun showSpecialOfferView(detail: ProductDetailInfo?, isUpdateMode:Boolean = false) {
        val productList = detail?.specialOffer?.products
        /**
         * 特惠有数据，显示特惠
         * 没有数据，展示GoldBeanView
         */
        if (ExtendUtil.isListNull(productList).not()) {
            product_gold_bean?.visibility = View.GONE
            rv_complimentary.visibility = View.VISIBLE
            rv_complimentary?.layoutManager = LinearLayoutManager(this)

            val comprises = ArrayList<ComboComprise>()
            if (mCartDetail != null && !isUpdateMode) {
                if (ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                    detail?.specialOffer?.defaultCode = ""
                }else{
                    detail?.specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code?:""
                }
            }
            mPresenter?.buildSpecialOfferComprise(detail?.specialOffer, detail?.type, mProductDetailInput)?.apply {
                comprises.add(this)
            }

            // The default code at first display is kept, so addCart can report whether the offer
            // being added is the one shown first.
            mFirstSpecialOfferDefaultCode = detail?.specialOffer?.defaultCode?:""

            mComplimentaryAdapter = DetailSetMealAdapter(this, comprises, mComplimentaryListener)
            mComplimentaryAdapter?.setSpecialOffer(detail?.specialOffer, detail?.promotionInfo)
            rv_complimentary?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(product_complimentary, rv_complimentary, sl_view)
            // Tapping the offer summary expands the sheet when it is not full screen, then scrolls
            // to the list. Student offers also log a click and scroll without the title.
            product_complimentary.setComplimentaryData(detail?.specialOffer){

                if (!mIsFullScreen) {
                    rl_detail_dialog.startAnimation()
                }

                detail?.specialOffer?.student?.let {
                    AppTrackUtil.track(
                        "buttonClick", MapBuilder.build(
                            "belong_page", "商品详情页",
                            "module_name", ""
                        ).apply {
                            this["button_name"] = "O麦金权益浮窗"
                        }
                    )
                    scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                }?: run {
                    scrollToComplimentaryView(rv_complimentary, sl_view)
                }
            }

            // When the page opened from a promotion product, the same expand and scroll runs once
            // after 500 ms, by which time the list has been laid out.
            if (mProductDetailInput?.promotionProduct == 1){
                sl_view?.postDelayed({
                    if (!mIsFullScreen) {
                        rl_detail_dialog.startAnimation()
                    }

                    detail?.specialOffer?.student?.let {
                        scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                    }?: run {
                        scrollToComplimentaryView(rv_complimentary, sl_view, false)
                    }
                }, 500L)
            }
        } else {
            rv_complimentary.visibility = View.GONE
            detail?.upgradeView?.apply {
                // The gold-bean view needs a side image. Its visibility is decided by
                // checkNeedShowGoldenBeanView, and every callback that shows it logs an exposure
                // event with the product code and name at rank 1.
                if (detail.upgradeView?.sideImageUrl != null) {
                    mHaveGoldBeanData = true
                    product_gold_bean.bindInfo(detail.upgradeView)
                    product_gold_bean.clickListener = FindFirstGoldBeanChoiceAction(this@ProductDynamicComboActivity)
                    //检查是否需要展示特权视图
                    checkNeedShowGoldenBeanView(rv_product, true, mList) {

                        product_gold_bean?.visibility = if (it == true) View.VISIBLE else View.GONE

                        if (it == true) {
                            detail.let {
                                val code = it.code ?: ""
                                val name = it.name ?: ""
                                AppTrackUtil.track(
                                    "recommendedColumnExposure",
                                    MapBuilder.build(
                                        "belong_page",
                                        "套餐详情页",
                                        "module_name",
                                        "麦咖啡推荐飘窗"
                                    ).apply {
                                        this["item_code"] = code
                                        @Suppress("UNCHECKED_CAST") MapBuilder.addRank(this as MutableMap<String, Any>, "commodity_name", name, 1, "rank")
                                    })
                                addGoldBeanViewListener(product_gold_bean, sl_view)
                            }
                        }
                    }
                }else{
                    product_gold_bean.visibility = View.GONE
                }
            }?: run { product_gold_bean.visibility = View.GONE }
        }

        /**
         * 寄存券
         */
        val depositList = detail?.associationInfo?.products
        // Deposit products get their own list, exposure event and floating header.
        // ComboScrollAction is given 0 here and 1 for the suggestion panel below.
        if (!ExtendUtil.isListNull(depositList)) {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            rv_association?.visibility = View.VISIBLE
            rv_association?.layoutManager = LinearLayoutManager(this)
            val list = mPresenter?.buildAssociationList(detail?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this, list, mDepositListener)
            rv_association?.adapter = mDepositAdapter
            addAssociationViewListener(rv_association, product_dc_association_view, sl_view)
            product_dc_association_view?.bindInfo(
                detail?.associationInfo,
                ComboScrollAction(0, this)
            )
        } else {
            rv_association?.visibility = View.GONE
            product_dc_association_view?.visibility = View.GONE
        }

        val suggestionList = detail?.suggestion?.products

        if (!ExtendUtil.isListNull(suggestionList)) {
            addSuggestionViewListener(rv_product, product_dc_suggestion_view, sl_view)
            product_dc_suggestion_view?.bindSuggestion(detail, ComboScrollAction(1, this))
        } else {
            product_dc_suggestion_view?.visibility = View.GONE
        }
    }




    /**
     * 首次传入的套餐优惠码
     */
    private var mFirstSpecialOfferDefaultCode = ""






    /**
     * Add to cart. A fast double tap is ignored. If the combo check fails, the first incomplete
     * group is selected and scrolled into view, and nothing is added; an unavailable price also
     * stops here. When a cart line is being edited, that line is added with a negative quantity to
     * remove it, next to the new line. The request is then submitted, or on channel 2 sent back as
     * an event.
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
        // Example: an edited line with quantity 2 is sent as -2; a quantity of zero or less is not
        // changed. Its card id is cleared, and a usable coupon is copied onto it for non-member
        // products without card type 3.
        if (mCartDetail != null && getProductChannel() != 5) {
            if (!promotionTypeIsMember && (cardType == null || cardType != 3) && mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                mCartDetail?.couponId = mCartDetail?.coupon?.id
                mCartDetail?.couponCode = mCartDetail?.coupon?.code
                mCartDetail?.promotionId = mCartDetail?.coupon?.promotionId
            }
            mProductDetailInfo?.sequence = mCartDetail?.sequence
            if ((mCartDetail?.quantity?.compareTo(BigDecimal.ZERO) ?: -1) > 0) {
                mCartDetail?.quantity = mCartDetail?.quantity?.multiply(BigDecimal(-1))
            }
            mCartDetail?.cardId = ""
            mCartDetail?.let { cartUpdateInput.products?.add(it) }
        }
        // Works on a deep copy, so clearing the promotion id and changing the quantity and coupon
        // do not change the detail on screen.
        val mainProductInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        mainProductInfo?.promotionId = null
        mainProductInfo?.quantity = BigDecimal(mCurrentSelectNumber)
        getSelectProductForCart(mainProductInfo)

        // Coupon order: the cart line's enabled coupon applies first and sets dataSource to 3. A
        // coupon code on the input then replaces it when the user has no card and the card type is
        // not 3. Member products skip both.
        if (!promotionTypeIsMember && (cardType == null || cardType != 3) && mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
            mainProductInfo?.couponId = mCartDetail?.coupon?.id
            mainProductInfo?.couponCode = mCartDetail?.coupon?.code
            mainProductInfo?.promotionId = mCartDetail?.coupon?.promotionId
            cartUpdateInput.dataSource = 3
        }
        if (!promotionTypeIsMember) {
            if (!TextUtils.isEmpty(mProductDetailInput?.couponCode) && (cardType == null || cardType != 3) && mProductDetailInput?.hasCard != true) {
                mainProductInfo?.couponId = mProductDetailInput?.couponId
                mainProductInfo?.couponCode = mProductDetailInput?.couponCode
                mainProductInfo?.promotionId = mProductDetailInput?.promotionId
            }
        }
        mainProductInfo?.sequence = -1

        // Card type and card id are written only for non-member products without a card; a null
        // cardId argument becomes "".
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

        // The chosen offer item is added with the main product's quantity. A student offer is
        // added only for the combo button, together with a separate membership-code line of
        // quantity 1 when the code is set and the channel is not 1.
        val specialOfferProduct =
            mPresenter?.getSpecialOfferProduct(mainProductInfo?.specialOffer)

        //正、副品套餐
        if (specialOfferProduct != null) {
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
                    specialOfferProduct.quantity = mainProductInfo?.quantity

                    cartUpdateInput.products?.add(specialOfferProduct)

                    //添加student的会员码
                    if (!TextUtils.isEmpty(mainProductInfo?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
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

        // The combo's items are added as their own products after the main product.
        val comboList =
            mPresenter?.getComboProducts(mainProductInfo, true)
        if (comboList != null) {
            cartUpdateInput.products?.addAll(comboList)
        }
        //配餐商品
        val associations = mPresenter?.buildAssociationList(
            mainProductInfo?.associationInfo,
            mainProductInfo?.quantity
        )
        // The association list holds the product at index 0 and its deposit input at index 1. The
        // deposit input goes onto the main product only when the price output marks association
        // pricing and this is not the combo button; otherwise the association product's assn is
        // cleared.
        if (associations != null) {
            var associationsProd = associations[0] as? ProductDetailInfo
            if (mPriceOutput?.isAssociationPrice() == true && !isCombo) {
                mainProductInfo?.assn = associations[1] as? DePositAssnInput
            } else {
                associationsProd?.assn = null
            }
            associationsProd?.let { cartUpdateInput.products?.add(it) }
        }
        // mainProductInfo is already in the products list, and the list holds the same object, so
        // the assignments from here on still change the request.
        mainProductInfo?.associationInfo = null
        if (promotionTypeIsMember && isWithOrder()) {
            // 随单购环境产品列表新增用户会员码
            mainProductInfo?.membershipCode = suffix
        }

        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true) {
            mainProductInfo?.membershipCode = suffix
        }

        // Channel 2 does not submit: it saves the chosen combo items locally under the SKU for
        // initProductDetail to restore, and lets the presenter update the products. It then either
        // posts a ChoiceProductInfoEvent and finishes with that result, or, when fromActivity is
        // 1, posts a CouponAddEvent and asks McdLifecycleCallback to close activities.
        if (getProductChannel() == 2) {
            setLocalComboData(
                "coupon_combo_product_set_meal",
                mainProductInfo?.code, mList
            )
            mPresenter?.updateProducts(cartUpdateInput.products)

            if (mProductDetailInput?.fromActivity != 1) {
                val choiceProductInfoEvent = ChoiceProductInfoEvent()
                choiceProductInfoEvent.code = mainProductInfo?.code
                choiceProductInfoEvent.comboItems = mainProductInfo?.comboItems

                // Example: originalPrice 2950 / 100 = 29.5 becomes "29.50" after setScale(2).
                // Order type 2 fills the delivery fields; other types fill the eat-in fields.
                if (mProductDetailInput?.orderType == 2) {
                    choiceProductInfoEvent.deliveryPrice = mProductDetailInput?.originalPrice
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

                EventBus.getDefault().post(choiceProductInfoEvent)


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
                EventBus.getDefault().post(couponAddEvent)

                McdLifecycleCallback.getInstance()
                    .closeAppointCount(0, 2)
            }
        } else {
            // Other channels track the add first and then submit; the answer arrives in
            // onCartUpdated.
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




    override fun getContentLayout(): Int {
        return R.layout.product_activity_dynamic_combo_detail
    }

    /**
     * mCartDetail is set by startActivityForResult before launch, so it can be checked here
     * already.
     */
    override fun getIntentData() {
        super.getIntentData()

        intent?.let {

            // 获取数据model
            mProductDetailInput = it.getSerializableExtra("intent_detail_input") as? ProductDetailInput
            // 获取选择的某一个时间段
            mSelectTime = it.getSerializableExtra("intent_mds_select_time") as? DayPartTimeData

            // 购物车商品类型为3时，提示实际价格
            if (mCartDetail?.carProductType == 3) {
                DialogUtil.showShortPromptToast(this, getString(R.string.product_actual_price_alert))
            }
        }
    }

    /**
     * 0 for a fresh product and 1 when the page was opened with a cart line to edit.
     */
    override fun getProductChannel(): Int  {
        return if (mCartDetail == null) 0 else 1
    }

    /**
     * 获取修改后的数据
     * */
    override fun getUpgradeDetailInfo(): ProductDetailInfo? {
        var cardTypeInfo = mProductDetailInput?.cardType // 卡类型
        var isMemberEnter = false // 是否是会员活动入口进入
        if (PromotionInfo.MEMBER_TYPE == mProductDetailInfo?.promotionInfo?.pmtType) {
            isMemberEnter = true
        }
        // 深度拷贝出来的 detailOutput 的数据, 否则对象修改,会直接影响mProductDetailInfo数据
        var productDetailOutputCopy: ProductDetailInfo? = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        productDetailOutputCopy?.promotionId = null // promotionID重置成null
        productDetailOutputCopy?.quantity = BigDecimal(mCurrentSelectNumber) // 当前默认选择的数量
        productDetailOutputCopy?.price = determinePrice(mProductPrice) // 动餐 需把价格处理
        // 当前为动态套餐  产品规格信息处理
        getSelectProductForCart(productDetailOutputCopy)


        // 把数据中无用的数据 重置为空  分组信息不保留
        productDetailOutputCopy?.comboItems?.forEach {
            it?.copyComboProducts = null // 把复制的套餐商品列表设置为空
            it?.comboProductsMap = null // 把套餐商品map 设置为空
        }

        // 普通会员进入
        if (!isMemberEnter) {
            // 加购券--- 如果不是 oh卡 加购券时 需加入券信息
            if (!TextUtils.isEmpty(mProductDetailInput?.couponCode) && cardTypeInfo != 3 && mProductDetailInput?.hasCard != true) {
                productDetailOutputCopy?.couponId = mProductDetailInput?.couponId
                productDetailOutputCopy?.couponCode = mProductDetailInput?.couponCode
                productDetailOutputCopy?.promotionId = mProductDetailInput?.promotionId
            }
        }
        // 序号重置为-1
        productDetailOutputCopy?.sequence = -1

        // 普通会员进入
        if (!isMemberEnter) {
            // oh卡
            if (mProductDetailInput?.hasCard != true) {
                productDetailOutputCopy?.cardType = cardTypeInfo
                productDetailOutputCopy?.cardId = ""
            }
        }

        if (mCartDetail?.pmtPrdReplace == true) {
            productDetailOutputCopy?.pmtPrdReplace = true
        }
        // 联动信息统一置空
        productDetailOutputCopy?.associationInfo = null
        return productDetailOutputCopy
    }

    /**
     * 执行子类其他操作
     * @param comprise 当前点击的套餐
     */
    override fun handleProductLabelClick(comprise: ComboComprise?) {
        super.handleProductLabelClick(comprise)
        comprise?.let {combo->
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), combo) {
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }
                val height = (it ?: 0) + (findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0)
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, height)
            }
        }
    }

    /**
     * 隐藏loading框
     * */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }


    /**
     * 初始化布局
     * */
    override fun initContentView() {
        super.initContentView()
        // 注册事件总线
        EventBus.builder().addIndex(ProductEventIndex()).build()
        EventBus.getDefault().register(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()
        val dialogLayoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        dialogLayoutParams?.height = mInitHeight
        (dialogLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = dialogLayoutParams

        val productImageLayoutParams = findViewById<View>(R.id.include_set_meal_product_image)?.layoutParams
        productImageLayoutParams?.height = (AppConfig.screenWidth * 0.66F).toInt()
        findViewById<View>(R.id.include_set_meal_product_image)?.layoutParams = productImageLayoutParams

        // 商品图片的高度 以及背景图的高度都同步设置
        val headerBgLayoutParams = findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams
        headerBgLayoutParams?.height = (AppConfig.screenWidth * 0.66F).toInt()
        findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams = headerBgLayoutParams

        val bgResID = if ("1" == mProductDetailInput?.daypartCode) {
            R.drawable.product_detail_image_breakfast_bg
        } else {
            R.drawable.product_detail_image_bg
        }
        findViewById<McdImage>(R.id.iv_header_image_bg)?.setImageResourceWithRadii(bgResID, mTopCorner, mTopCorner, 0F, 0F)
        // The dimmed background, the back arrow and the down arrow all close the page through
        // finishPage.
        findViewById<View>(R.id.view_detail_bg)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ImageView>(R.id.iv_down_to_close)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setMoveListener(mMoveListener)
        // Setting a click listener, even null, makes the sheet clickable, so taps on it are not
        // passed on to the closing background behind it.
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setOnClickListener(null)
        // Opens the rights URL when there is one; otherwise opens the card detail page with the
        // input's card id.
        findViewById<TextView>(R.id.tv_oh_card).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                val interestScheme = mProductDetailInfo?.rightInfo?.rightsUrl
                if (!TextUtils.isEmpty(interestScheme)) {
                    UrlRouter.openUrl(this@ProductDynamicComboActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                } else {
                    val params = HashMap<String, String?>()
                    params["cardId"] = mProductDetailInput?.cardId
                    openCardDetailRnPage(params)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            }
        })

        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                mPresenter?.apply {
                    shareProduct(
                        mProductDetailInput?.orderType,
                        mProductDetailInput?.productCode,
                        mProductDetailInfo?.name ?: "",
                        findViewById<RelativeLayout>(R.id.rl_image),
                        mProductDetailInput?.beType
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setBottomPro(
            findViewById(R.id.pro_price_view),
            findViewById(R.id.iv_bottom_gif_bg),
            findViewById(R.id.ll_line_bg),
            findViewById(R.id.view_line_in_set_meal)
        )

        mHeaderFoodFloatNumberView?.setOnClickListener(mShowInfoListListener)
        // 存在 orderMode 时保存 orderMode 和 pinId
        if (!TextUtils.isEmpty(mProductDetailInput?.orderMode)) {
            mOrderMode = mProductDetailInput?.orderMode ?: ""
            mPinId = mProductDetailInput?.pinId ?: ""
            mProductDetailInput?.pinId = ""
        }
        showShareIcon()
    }





    /**
     * Deep copy of the product taken right after each detail load, before any selection changes.
     */
    @JvmField
    var mProductDetailCopyInfo: ProductDetailInfo? = null

    /**
     * Both presenters are given mSelectTime, which getIntentData has already read. The detail
     * request then starts, and its answer comes to onProductDetailResult while the background
     * fades in over one second.
     */
    override fun initData() {
        super.initData()
        if (mProductDetailInput == null) {
            finish()
        }
        mPresenter = ComboPresenter(this, this, mSelectTime)
        mDCPresenter = DCPricePresenter(this, this, mSelectTime)

        mPresenter?.initDetailParams(mCartDetail, mProductDetailInput)

        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)
        val bgView = findViewById<View>(R.id.view_detail_bg)
        val animatorBuilder = ViewAnimator.animate(bgView)
        animatorBuilder.property("alpha", 0f, 1f)
        animatorBuilder.duration(1000)
        animatorBuilder.start()
    }


    /**
     * Called by the draggable sheet: toInit collapses it to its first height, and any other drag
     * down closes the page.
     */
    override fun moveToDown(toInit: Boolean) {
        if (toInit){
            goToInit()
        }else {
            finishPage()
        }
    }

    /**
     * Expands to full screen, the reverse of goToInit. When the animation ends, the floating views
     * are updated, the round under-image strip is shown when there is no upgrade banner, the
     * header corners go square, and the background turns plain white.
     */
    override fun moveToUp() {
        val topBarBack = findViewById<ImageView>(R.id.iv_top_bar_back)
        val animatorBuilder = ViewAnimator.animate(topBarBack)
        animatorBuilder.property("alpha", 0f, 1f)
        animatorBuilder.duration(300)
        val iv_down_to_close = findViewById<ImageView>(R.id.iv_down_to_close)
        val downToCloseBuilder = animatorBuilder.andAnimate(iv_down_to_close)
        downToCloseBuilder.property("alpha", 1f, 0f)
        downToCloseBuilder.duration(300)
        val iv_share = findViewById<ImageView>(R.id.iv_share)
        val shareBuilder = downToCloseBuilder.andAnimate(iv_share)
        shareBuilder.property("alpha", 0f, 1f)
        shareBuilder.duration(300)

        val animator = shareBuilder.start()
        animator.onStop(object : AnimationListener.Stop {
            override fun onStop() {
                val productComplementary = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplementary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(productComplementary, rvComplementary)
                showOrHideSuggestionFloatView(findViewById(R.id.rv_product),
                        findViewById(R.id.product_dc_suggestion_view))
                showOrHideAssociationFloatView(findViewById(R.id.rv_association),
                        findViewById(R.id.product_dc_association_view))
                val upgradeView = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                if (upgradeView != null && upgradeView.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                }
                val headerBgView = findViewById<McdImage>(R.id.iv_header_image_bg)
                val hierarchy = headerBgView.hierarchy
                hierarchy.roundingParams = RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f)
                val rlDetailDialog = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)
                if (rlDetailDialog != null) {
                    rlDetailDialog.setBackgroundColor(ContextCompat.getColor(this@ProductDynamicComboActivity, R.color.lib_white))
                }
                val dcAnimationView = findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)
                if (dcAnimationView != null) {
                    dcAnimationView.setBackgroundDrawable(true)
                }
            }
        })
    }



    /**
     * Back first hides an open customization panel; only a second back closes the page.
     */
    override fun onBackPressed() {
        val customizedView: ProductCustomizedView? = findViewById(R.id.view_product_customized)
        if(customizedView != null && customizedView.visibility == View.VISIBLE){
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.let {
                it.animateHide()
            }
        }else{
            finishPage()
            super.onBackPressed()
        }
    }


    /**
     * Success finishes with both the request and the cart result; failure stays on the page and
     * shows the server message, or a default text when it is empty.
     */
    override fun onCartUpdated(input: CartUpdateInput?, output: CartUpdateOutput?, errorMessage: String?) {
        if (output != null) {
            val intent = Intent().apply {
                putExtra("intent_cart_input", input)
                putExtra("intent_cart_result", output)
            }
            finishWithResult(intent)
        } else {
            showToast(if (TextUtils.isEmpty(errorMessage)) getString(R.string.product_add_cart_failed) else errorMessage)
        }
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * After a login the cart type is set to "1". The page closes unless the activity
     * McdLifecycleCallback reports for 2 is a React Native activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        mProductDetailInput?.cartType = "1"
        val appointActivity = McdLifecycleCallback.getInstance().getAppointActivity(2)
        if(appointActivity !is McdReactNativeActivity){
            finishPage()
        }
    }

    /**
     * The explanation block is shown only when the manual text is not empty.
     */
    override fun onGetProductManualResult(manual: String?) {
        if (TextUtils.isEmpty(manual)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = manual
        }
    }
    /**
     * Upper limit for the quantity widget; the detail's maxPurchaseQuantity replaces it, and 99 is
     * used when that is missing.
     */
    @JvmField
    var mMaxSelectNumber: Long = 99
    /**
     * Customization details for sub-products, keyed by product code and kept in insertion order; a
     * later load for the same code replaces the earlier one.
     */
    @JvmField
    var mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = LinkedHashMap()

    /**
     * Detail load result. A failure shows a message and falls back to local pricing. A
     * customization load is cached and opens the panel. The main product load stores the product,
     * its membership and calcPrice, applies any alcPrice from the input, and when a cart line is
     * edited copies its quantity and selections; initProductDetail then draws everything.
     */
    override fun onProductDetailResult(groupPosition: Int, itemPosition: Int, tabPosition: Int, output: ProductDetailOutput?,
                                       isCustomized: Boolean, errorMsg: String?) {
        if (output == null) {
            showToast(if (TextUtils.isEmpty(errorMsg)) getString(R.string.product_detail_info_failed) else errorMsg)
            setPrice()
            return
        }
        mCalcPrice = output.calcPrice
        if (isCustomized) {
            mCusDcProductDetail[output.product?.code] = output
            showCustomizedView(groupPosition, itemPosition, tabPosition, output.product)
        } else {
            mMaxSelectNumber = output.maxPurchaseQuantity?.toLong() ?: 99
            mProductDetailInfo = output.product
            mMembershipInfo = output.membershipInfo
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(mProductDetailInfo?.isOmmOnly, mProductDetailInfo?.ommProductButton,isHasOmmOrBreakFastRight())
            mDCPresenter?.updateProductInfo(output.product)
            mProductDetailInput?.alcPrice?.let {
                mProductDetailInfo?.alcPrice = it
            }
            mDCPresenter?.updateProductInfo(mProductDetailInfo)
            mProductDetailCopyInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

            if (mCartDetail != null && output.product != null) {
                val eligibleQty = mCartDetail?.coupon?.eligibleItemQuantity ?: 0
                val eligibleTotalQty = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0
                val pmtType = mCartDetail?.coupon?.showPmtType ?: -1
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceParams(eligibleQty, eligibleTotalQty, pmtType)

                val couponPMTType = mCartDetail?.coupon?.showPmtType
                val cardType = mProductDetailInput?.cardType
                // Coupon promotion type 1 fixes the quantity to the cart's, unless the card type is 3
                if (couponPMTType == 1 && cardType != 3) {
                    findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.GONE
                    mCurrentSelectNumber = (mCartDetail?.quantity ?: 1).toLong()
                } else {
                    findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.VISIBLE
                    val selectQuantity: Long = (mCartDetail?.quantity ?: 1).toLong()
                    mCurrentSelectNumber = if (BigDecimal.ZERO.compareTo(BigDecimal(selectQuantity)) > 0) selectQuantity * -1 else selectQuantity
                }

                // The suggestion, deposit and default selections of the cart line are restored
                // before initProductDetail builds the lists from them.
                setSuggestionSelectForCart(mProductDetailInfo, mCartDetail)
                setDepositSelectForCart(mProductDetailInfo, mCartDetail)
                setDefaultSelectForCart(mProductDetailInfo, mCartDetail)
            } else {
                if (getProductChannel() == 2) {
                    mCurrentSelectNumber = (mProductDetailInput?.count ?: 1).toLong()
                }
            }

            initProductDetail(output.product)
            mBaseProductPresenter?.loadProductManual(mProductDetailInput?.beType)
        }
    }


    override fun onRefreshDetail() {
        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)
    }



    /**
     * 计算动态combo商品价格
     */
    open fun priceCalculationByDetail() {
        if (getProductChannel() == 1 || mNeedCalWithServer  || getProductChannel() == 2 || getProductChannel() == 0 || getProductChannel() == 5){
            if (mDCPresenter?.isFixedPrice(mProductDetailInfo) == false) {
                var blPrice = mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1

                if (!blPrice) {
                    // 触发计算动态COMBO价格请求
                    calculateDCPrice("", true)
                } else {
                    if (mDCPresenter?.shouldShowBottomPriceText(mProductDetailInfo) == true) {
                        showBottonPriceText()
                    } else if (mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) == true) {
                        // 触发计算动态COMBO价格请求
                        calculateDCPrice("", true)
                    } else {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                            mProductDetailInfo?.priceButtonText
                        )
                    }
                }
            } else {
                setPrice()
            }
        }else{
            setPrice()
        }
    }


    /**
     * 刷新动态combo价格
     */
    fun refreshDCPrice() {
        if (mDCPresenter?.needCalculatePrice(mProductDetailInfo) == true){
            onCalculatePrice()
        } else {
            var blPrice = mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1

            if (!blPrice) {
                if (mDCPresenter?.checkComboItems(mProductDetailInfo?.comboItems) { p: Int ->  } != false && mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) != false) {
                    onCalculatePrice()
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                        mProductDetailInfo?.priceButtonText, 16
                    )
                }
            } else {
                if (mDCPresenter?.shouldShowBottomPriceText(mProductDetailInfo) == true) {
                    showBottonPriceText()
                } else if (mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) == true) {
                    // 触发计算动态COMBO价格请求
                    onCalculatePrice()
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                        mProductDetailInfo?.priceButtonText
                    )
                }
            }
        }
    }


    /**
     * 显示自定义售罄提示文字
     */
    override fun showDefaultSellOutMsg() {
        super.showDefaultSellOutMsg()
        when (getProductChannel()) {
            5 -> {
                DialogUtil.showShortPromptToast(this, getString(R.string.product_select_choice_sell_out))
            }
        }
    }

    /**
     * 展示加载条
     */
    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    /**
     * Shows or hides the upgrade banner. A null upgrade on an edited cart line that came from an
     * upgrade only logs the detail and keeps the earlier mUpgradeInfo and banner. Otherwise the
     * info is stored and logged. A hidden banner switches the under-image strip to its round or
     * flat form, depending on full screen. A shown banner requests the upgraded detail with the
     * current selection when tapped.
     */
    override fun showUpgradeView(upgrade: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(upgrade)
        if (upgrade == null) {
            if (mCartDetail != null && mBeforeUpgradeDetail != null) {
                trackProductDetail(mProductDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode)
                return
            }
        }

        mUpgradeInfo = upgrade

        trackProductDetail(mProductDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode);

        if (upgrade == null || upgrade.show == false){
            // hide
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            if (mIsFullScreen){
                findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            }
            return
        }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val upgradeProduct = upgrade.upgradeProduct
            if(upgradeProduct != null ){
                ProductTracker.trackUpgradeBannerClick(upgradeProduct.abtCode, mProductDetailInfo?.code, mProductDetailInfo?.name, upgradeProduct.code)
                mBaseProductPresenter?.requestUpgradeDetail(initDetailInput(mProductDetailInput, upgradeProduct, mSelectTime),getUpgradeDetailInfo(),upgradeProduct,mSelectTime)
            }
        }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.bindData(upgrade, mProductDetailInfo)
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE

        findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
        findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
    }


    /**
     * Adds or removes omm-only codes. The product is omm-only when the outside flag is set or any
     * assist code remains. The button state and handlers are then rebuilt.
     */
    override fun updateOmmOnlyStatus(addCode: String?, removeCode: String?) {
        addCode?.let {
            addOmmOnlyProductCode(it)
        }
        removeCode?.let {
            removeOmmOnlyProductCode(it)
        }
        mProductDetailInfo?.let {
            it.isOmmOnly = isOmmProductFromOuter() == true || mOmmOnlyAssistMap.isNotEmpty()
        }
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(
            mProductDetailInfo?.isOmmOnly,
            mProductDetailInfo?.ommProductButton,
            isHasOmmOrBreakFastRight()
        )
        loadBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
    }

    /**
     * companion object
     */
    companion object {

        /**
         * Shared by every instance of this page. startActivityForResult sets it to a deep copy, so
         * later changes here, such as the negative quantity written by addCart, do not reach the
         * caller's object. A non-null value switches the page into cart-edit mode through
         * getProductChannel.
         */
        var mCartDetail : ProductDetailInfo? = null
        /**
         * Cleared each time the page is launched; calculateDCPrice, loadBottomView and
         * showUpgradeView read it.
         */
        var mBeforeUpgradeDetail : ProductDetailInfo? = null

        /**
         * 启动当前页面
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            input: ProductDetailInput?,
            productDetailInfo: ProductDetailInfo?,
            t: DayPartTimeData?,
            requestCode: Int
        ) {
            // With a null activity nothing happens, and the shared fields keep their earlier
            // values.
            activity?.run {
                mCartDetail = SerializationUtil.deepCopy(productDetailInfo) as? ProductDetailInfo
                mBeforeUpgradeDetail = null
                val intent = Intent(this, ProductDynamicComboActivity::class.java)
                intent.putExtra("intent_detail_input", input)
                intent.putExtra("intent_mds_select_time", t)
                startActivityForResult(intent, requestCode)
            }
        }
    }
}
