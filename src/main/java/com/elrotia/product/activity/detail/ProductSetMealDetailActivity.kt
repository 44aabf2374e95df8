/*
 * Runs the combo (set meal) detail sheet: it reads a ProductDetailInput from the intent, has
 * ComboPresenter load the detail, and in onProductDetailResult builds three DetailSetMealAdapter
 * lists: the combo items, the gifts and the deposit association items. Every selection listener
 * changes the shared mProductDetailInfo and mList, sums the extra price of the choices through
 * getSelectPrice into mExtraNumber, then calls setPrice. setPrice takes one of several branches
 * (server BOGO calculation, member price, no-card pricing, savings card, single purchase) and
 * writes the result to the bottom button view. The companion's mCartDetail marks that an existing
 * cart line is being edited, and it switches getProductChannel from 0 to 1. addCart builds one
 * CartUpdateInput holding the old line with its quantity negated, the new main product, the gift,
 * the combo products and the association item, and hands it to the presenter; onCartUpdated then
 * finishes with the cart result.
 */
package com.elrotia.product.activity.detail

import com.facebook.drawee.generic.RoundingParams
import app.api.AppConfig
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.index.ProductEventIndex
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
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
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.CouponAddEvent
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import com.elrotia.product.widget.ProductUpgradeView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import kotlinx.android.synthetic.main.product_activity_set_meal_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import product.router.ui.view.ComboView


/**
 * Implements ComboView, so ComboPresenter reports back through onProductDetailResult,
 * onCartUpdated, showUpgradeView and updateOmmOnlyStatus; much shared state (mProductDetailInfo,
 * mPriceOutput, mCalServer, mPriceModel, mNeedCalWithServer) lives in BaseProductDetailActivity.
 */
open class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    /**
     * Request parameters read in getIntentData; other code also writes to it (pinId is cleared in
     * initContentView, cartType is set on login), so child and upgrade requests work on copies of
     * it.
     */
    private var mProductDetailInput: ProductDetailInput? = null
    /**
     * Day-part time handed to the presenter and to the base calculatePrice and upgrade requests;
     * null when the caller passed none.
     */
    private var mSelectTime: DayPartTimeData? = null
    private var mPresenter: ComboPresenter? = null

    /**
     * Adapter for the deposit association list; built only when associationInfo has products,
     * otherwise it stays null.
     */
    private var mDepositAdapter: DetailSetMealAdapter? = null
    /**
     * Adapter for the gift list. When it is non-null, getSelectPrice adds its total to the combo
     * total.
     */
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    /**
     * Adapter for the combo items; it shares the mList instance, so selections made through it are
     * seen by addCart and the gold-bean checks.
     */
    var mAdapter: DetailSetMealAdapter? = null

    /**
     * Combo groups built by the presenter from the current detail; on the coupon channel (2) a
     * locally saved list can replace it in initProductDetail.
     */
    var mList: ArrayList<ComboComprise>? = null
    /**
     * Deep copy taken when the detail loads; restoreDefaultSettings copies it again, so the
     * snapshot stays untouched across repeated restores.
     */
    private var mProductDetailCopyInfo: ProductDetailInfo? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    /**
     * Coupon counts from the cart line; the allowed quantity is promotionLimitNum -
     * mEligibleItemTotalQty + mEligibleItemQuantity, e.g. 3 - 4 + 2 = 1.
     */
    private var mEligibleItemTotalQty = 0
    private var mEligibleItemQuantity = 0
    /**
     * Quantity chosen in the number widget; it is reset from the cart line quantity when editing a
     * cart item, and setPrice uses 1 instead of it when resetCount is true.
     */
    private var mCurrentSelectNumber = 1L
    /**
     * Upper bound for the number widget, replaced by maxPurchaseQuantity from the detail response
     * when one is present.
     */
    private var mMaxSelectNumber =  99L
    private var mProductImage = ""
    /**
     * Gift code that was preselected when the gift list was built; addCart compares it with the
     * gift being added to fill the isOrder tracking flag.
     */
    private var mFirstSpecialOfferDefaultCode = ""
    /**
     * Price shown for a single item. analysisProduct/analysisCalcProduct derive it from the detail
     * price, the cart coupon type and the caller's realPrice.
     */
    private var mProductPrice: BigDecimal? = null
    private var mProductOriginalPrice: BigDecimal? = null
    /**
     * Price with the rights card or member benefit, taken from RightInfo.price or from the server
     * price calculation.
     */
    private var mProductByMyCardPrice: BigDecimal? = null
    /**
     * Detail response calcPrice flag; when it is not true, the server-calculation path shows an
     * error text in the button instead of a price.
     */
    private var mCalcPrice: Boolean? = null
    private var mTopCorner = 0f
    private var mSmartProductPrice : BigDecimal? = null
    /**
     * True only when the last tapped deposit item ends up with isDefault == 1; passed to
     * add-to-cart tracking as tasteDeposit.
     */
    private var mIsDepositSelected: Boolean? = false
    /**
     * Keeps the over-limit price toast to one showing; lowering the quantity back within the limit
     * clears it.
     */
    private var mShowPriceToast = false


    /**
     * Holds mExtraNumber while calculateBogoPrice clears it, so the auto-association path can put
     * it back.
     */
    private var mTempExtraNumber: BigDecimal? = null
    /**
     * Sum of the extra prices of the chosen combo items and gift (see getSelectPrice); setPrice
     * passes it as the meal price.
     */
    private var mExtraNumber: BigDecimal? = null

    companion object {

        // Cart item detail handed over to the set meal detail screen
        var mCartDetail: ProductDetailInfo? = null

        // Keeps the cart detail and opens the set meal detail screen for a result
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, cartDetailInfo: ProductDetailInfo?, mdsSelectTime: DayPartTimeData?, requestCode: Int) {
            if (activity != null) {
                mCartDetail = cartDetailInfo
                val intent = Intent(activity, ProductSetMealDetailActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }



    /**
     * Plain add to cart with no membership code or card id; card-stock tracking runs only when the
     * input says the user already holds a card.
     */
    var mAddCartListener = View.OnClickListener {
        addCart("", "")
        if (mProductDetailInput?.hasCard == true) {
            ProductTracker.trackAddCardStock(
                ProductTracker.getCartPageName(mProductDetailInfo?.type), mProductDetailInfo,
                mProductDetailInput?.cardId, ProductTracker.getBelongPage(),
                mUpgradeInfo?.upgradeProduct?.abtCode
            )
        }
    }

    /**
     * Add that uses a card or membership: a member promotion passes its membership code, an input
     * cardId is passed through, and otherwise OMM-only products take their own path and skip the
     * first-card tracking below.
     */
    var mAddCartByOhCardListener = View.OnClickListener {
        if (mProductDetailInfo?.promotionInfo?.pmtType != PromotionInfo.MEMBER_TYPE) {
            if (!mProductDetailInput?.cardId.isNullOrEmpty()) {
                addCart("", mProductDetailInput?.cardId, true)
            }else {
                if (isOmmOnlyProduct()) {
                    addOmmOnlyProductToCart()
                    return@OnClickListener
                } else {
                    addCart("", "", true)
                }
            }
        } else {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        }
        ProductTracker.trackFirstCardStock(
            ProductTracker.getCartPageName(
                mProductDetailInfo?.type
            ), mProductDetailInfo, mProductDetailInput?.cardId, ProductTracker.getBelongPage(),
            mUpgradeInfo?.upgradeProduct?.abtCode
        )
    }

    //恢复默认
    var mRestoreListener = View.OnClickListener {
        // Returns early on a fast double tap, so a restore does not run twice in a row.
        if (ExtendUtil.isFastDoubleClick()) return@OnClickListener
        restoreDefaultSettings()
        AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                "belong_page" to "套餐详情页",
                "module_name" to "",
                "button_name" to "恢复默认"
        ))
    }

    // 商品数量增减
    var mAddNumberListener  = object : NumEditableView.NumberEditListener {
        override fun onAddClick(
            view: View?,
            orientation: Int?,
            currentNumber: Long?
        ) {
            onModifyProductNum(currentNumber)
            AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                    "belong_page" to "套餐详情页",
                    "module_name" to "",
                    "button_name" to "增加产品数"
            ))
        }

        override fun onSubClick(
            view: View?,
            orientation: Int?,
            currentNumber: Long?
        ) {
            // A null quantity from the widget counts as 1.
            mCurrentSelectNumber = currentNumber?: 1L
            // Example: limit 5, total eligible 4, cart line quantity 1 gives 2; going down to 2 or
            // fewer clears the toast flag, so raising the quantity past 2 again shows the toast.
            val eligibleNumber = (mProductDetailInfo?.promotionLimitNum?:0) - mEligibleItemTotalQty + mEligibleItemQuantity
            if (eligibleNumber > 0 && mCurrentSelectNumber <= eligibleNumber) mShowPriceToast = false
            setPrice()
            AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                    "belong_page" to "套餐详情页",
                    "module_name" to "",
                    "button_name" to "减少产品数"
            ))
        }

        override fun onEditComplete(currentNumber: Long) {
           onModifyProductNum(currentNumber)
        }
    }
    //选择存款
    val mDepositListener = object: DetailFoodDetailInfoAdapter.FoodDepositListener {
        override fun onFoodItemClick(
            itemPosition: Int?,
            foodDetailInfo: ComboProduct?,
            anchorView: View?,
            parent: ComboProduct?
        ) {
            if (foodDetailInfo != null) {
                onItemSelect(foodDetailInfo, parent)
                mIsDepositSelected = foodDetailInfo.isDefault == 1
                refreshBogoPrice(true)
                // Passes the selection state and coupon id of the tapped item, so the association
                // promotion is updated along with the price.
                updateAssociationPromotion(mIsDepositSelected, foodDetailInfo.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        override fun onCustomizedClick(
            depositListPosition: Int?,
            beforePosition: Int?,
            childProduct: ComboProduct?
        ) {}

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                // An index of -1 collapses any expanded item in the deposit list.
                mDepositAdapter?.setExpandPosition(itemPosition)
            } else mDepositAdapter?.setExpandPosition(-1)
        }

        override fun onDepositInfoClick(url: String?) {
            // The raw rule URL is converted by StringReplaceUtil before the router opens it in the
            // application context.
            val schemeUrl = StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext, schemeUrl)
            ProductTracker.trackMembershipRuleClick("商品详情页", null)
        }

    }

    // 选择饮品自选 或者 自定义处理
    val mFoodListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        /**
         * @param itemPosition 餐品在组件中的位置
         * @param anchorView 选中view 动画开始位置
         * @param foodDetailInfo 选择的餐品
         * @param needAnimation 是否需要动画
         */
        private fun startMealAnimation(itemPosition: Int?, anchorView: View?, foodDetailInfo: ComboProduct?, needAnimation: Boolean = false) {
            // Silently does nothing when the group at itemPosition (null maps to -1), the anchor
            // view or its product image view cannot be found.
            mAdapter?.getItem(itemPosition ?: -1)?.also { item ->
                anchorView?.also { anchorView ->
                    val imageView: McdImage? = anchorView.findViewById(R.id.mcd_image_product)
                    imageView?.also { anchorImage ->
                        setProductImageAnimation(item, foodDetailInfo, anchorImage, findViewById<RelativeLayout>(R.id.set_meal_root_view), needAnimation)
                    }
                }
            }
        }

        override fun onFoodItemClick(itemPosition: Int?, foodDetailInfo: ComboProduct?, anchorView: View?, parent: ComboProduct?) {
            // Ignores taps without a product or anchor view, because the animation needs the
            // anchor's image.
            if (foodDetailInfo == null || anchorView == null) return
            onItemSelect(foodDetailInfo, parent)
            // The extra price is recomputed before setPrice so the new choice's surcharge is
            // included.
            mExtraNumber = getSelectPrice()
            setPrice()
            // 根据结果显示或隐藏金豆视图
            checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), false, mList) {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (it == true) View.VISIBLE else View.GONE
            }
            // 等待接口返回时，如果再次点击，不处理
            if (mPresenter?.pending == true) return
            // 非默认餐品时刷新商品图片
            if (foodDetailInfo.isDefault == 0) {
                // The image list is rebuilt from the updated detail before the image views are
                // laid out again; the method then returns, so no fly-in animation runs.
                getProductImageList(mProductDetailInfo)
                //替换了配置图
                initProductImageView(
                    mProductImage,
                    true,
                    findViewById<RelativeLayout>(R.id.rl_image_one),
                    findViewById<RelativeLayout>(R.id.rl_image_two),
                    findViewById<RelativeLayout>(R.id.rl_image_three),
                    findViewById<RelativeLayout>(R.id.rl_image_four),
                    findViewById<RelativeLayout>(R.id.rl_image_five),
                    findViewById<RelativeLayout>(R.id.rl_image_six),
                    findViewById<RelativeLayout>(R.id.rl_image_seven)
                )
                return
            }
            mAdapter?.getItem(itemPosition ?: -1)?.also { item ->
                if (item.choicesCode == "spcSuggestion" && (item.plateShow != 0)) {
                    val needFetchDetail = this@ProductSetMealDetailActivity.addEmptyProductImage(item, mProductDetailInfo, foodDetailInfo.code)
                    if (needFetchDetail) {
                        //替换了配置图
                        initProductImageView(
                            mProductImage,
                            true,
                            findViewById<RelativeLayout>(R.id.rl_image_one),
                            findViewById<RelativeLayout>(R.id.rl_image_two),
                            findViewById<RelativeLayout>(R.id.rl_image_three),
                            findViewById<RelativeLayout>(R.id.rl_image_four),
                            findViewById<RelativeLayout>(R.id.rl_image_five),
                            findViewById<RelativeLayout>(R.id.rl_image_six),
                            findViewById<RelativeLayout>(R.id.rl_image_seven)
                        )
                        item.forLocate = foodDetailInfo.forLocate?: ""
                        startMealAnimation(itemPosition, anchorView, foodDetailInfo, true)
                        return
                    } else {
                        this@ProductSetMealDetailActivity.changeEmptyProductImage(item.choicesCode, foodDetailInfo)
                    }
                }
                startMealAnimation(itemPosition, anchorView, foodDetailInfo)
            }
        }

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                mAdapter?.setExpandPosition(itemPosition)
            } else mAdapter?.setExpandPosition(-1)
            // 列表刷新后更新赠品视图
            findViewById<RecyclerView>(R.id.rv_product)?.post(object: Runnable {
                override fun run() {
                    changeComplimentaryView(
                        findViewById<ProductComplimentaryView>(R.id.product_complimentary),
                        findViewById<RecyclerView>(R.id.rv_complimentary)
                    )
                }
            })
        }

        override fun onCustomizedClick(
            itemPosition: Int?,
            depositListPosition: Int?,
            childProduct: ComboProduct?
        ) {
            if (null == childProduct) return
            // Marks a copy of the shared input as coming from a combo and points it at the child product.
            // These changes stay on the copy, so the saved input object keeps the combo for later requests.
            if (mProductDetailInput != null) {
                val childInput = SerializationUtil.deepCopy(mProductDetailInput) as? ProductDetailInput
                childInput?.fromCombo = true
                childInput?.productCode = childProduct.code
                // For customized results, onProductDetailResult passes its first two arguments to
                // showCustomizedView as parent and child index, so the positions are sent here;
                // null positions become -1.
                mPresenter?.loadProductDetail(itemPosition ?: -1, depositListPosition ?: -1, childInput, true)
            }

        }
    }
    // 赠品选择
    val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onFoodItemClick(itemPosition: Int?, foodDetailInfo: ComboProduct?, anchorView: View?, parent: ComboProduct?) {
            val specialOffer = mProductDetailInfo?.specialOffer
            // Stops the tap when the student-equity tip check returns false.
            if(!showStudentEquityTipDialog(specialOffer?.student, mProductDetailInfo?.promotionInfo)) {
                return
            }
            if(foodDetailInfo != null) {
                onItemSelect(foodDetailInfo, parent)
                // Keeps the gift's code on specialOffer only when the item's isDefault is 1 after
                // onItemSelect, and clears it otherwise; addCart later reads specialOffer from a
                // copy of this detail.
                mProductDetailInfo?.specialOffer?.defaultCode = if (foodDetailInfo.isDefault == 1) foodDetailInfo.code else ""
                mExtraNumber = getSelectPrice()
                // 刷新图片
                findViewById<ProductComplimentaryView>(R.id.product_complimentary).refreshImages(foodDetailInfo.priceText, foodDetailInfo.image, foodDetailInfo.isDefault)
                // 刷新价格
                setPrice()
                // 根据结果显示或隐藏金豆视图
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), false, mList) {
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (it == true) View.VISIBLE else View.GONE
                }
            }
        }

        override fun onFoodMoreClick(itemPosition: Int?, isDeposit: Boolean) {
            if (isDeposit) {
                mComplimentaryAdapter?.setExpandPosition(itemPosition)
            } else mComplimentaryAdapter?.setExpandPosition(-1)
        }

        override fun onCustomizedClick(
            itemPosition: Int?,
            depositListPosition: Int?,
            childProduct: ComboProduct?
        ) {
        }
    }

    val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        // Closing the panel with position 1 only refreshes the BOGO tag; any other position
        // recalculates the price when server calculation is on.
        override fun onCloseView(itemPosition: Int) {
            if (itemPosition == 1) showBogoTag()
            else if (mNeedCalWithServer) refreshBogoPrice()
        }

        override fun onSetProductCustomized(
            itemPosition: Int?,
            productIndex: Int?,
            number: Int?,
            productDetailInfo: ProductDetailInfo?
        ) {
            // Writes the customized child back into the combo adapter, then updates the extra
            // price and the displayed price.
            mAdapter?.updateCustomized(itemPosition ?: -1, productIndex, productDetailInfo)
            mExtraNumber = getSelectPrice()
            setPrice()
        }
    }



    /**
     * Same price rules as analysisProduct but without touching the bottom view or repricing;
     * calculateBogoPrice calls it after a server calculation when the association is
     * auto-selected.
     */
    private fun analysisCalcProduct(info: ProductDetailInfo?) {
        mSmartProductPrice = info?.smartPrice
        mProductOriginalPrice = info?.price?:BigDecimal.ZERO
        // Only the cart (1) and coupon (2) channels change the base price.
        if (getProductChannel() == 2 || getProductChannel() == 1) {
            // 加价购商品,价格变更
            when (mCartDetail?.coupon?.showPmtType) {
                // showPmtType 2 prefers the smart price and falls back to the detail price, then
                // to zero.
                2 -> {
                    // 加价购折扣类型
                    mProductPrice = mSmartProductPrice ?: info?.price?:BigDecimal.ZERO
                }
                else -> {
                    // Example: realPrice 30 with an extra of 5 gives a price of 25; with no extra
                    // the realPrice is used as it is.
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
     * Sets the base prices for a freshly loaded detail, rebinds the bottom button from its rights
     * info, then reprices through the server when mNeedCalWithServer is set and locally otherwise.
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
        if (mNeedCalWithServer) {
            refreshBogoPrice()
        } else {
            setPrice()
        }
    }


    /**
     * isCart receives whether rightInfo exists and isDeposit whether the input holds a card. The
     * price is calculated on a deep copy whose quantity is set, so the shared detail keeps its own
     * quantity.
     */
    private fun calculateBogoPrice(
        quantity:Long,
        isCart: Boolean,
        isDeposit: Boolean,
        isShowPmtType: Boolean?,
        couponChannel: Int,
        rightInfo: RightInfo?) {
        var count = quantity
        val copyDetail = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        copyDetail?.quantity = BigDecimal(count)
        calculatePrice(findViewById<TextView>(R.id.tv_oh_card),findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),mProductDetailInput,copyDetail,mSelectTime) { calculatePrice, priceByMember, calNumberMember, priceOutput ->
            mCalServer.set(true)
            mPriceOutput = priceOutput
            // 价格计算后数量重置为1
            count = 1L
            mSmartProductPrice = null
            // The extra price is moved aside and cleared, so the setPrice call that follows shows
            // a null meal price unless the auto-association path puts it back first.
            if (mExtraNumber != null) {
                mTempExtraNumber = mExtraNumber
            }
            mExtraNumber = null
            if (mProductDetailInfo?.isOmmOnly==true){
                changeBottomView(mProductDetailInfo?.rightInfo,mProductDetailInfo?.ommProductButton)
            }
            // With rights info present, the full price update runs when the member count was
            // calculated or no card is held; otherwise the bottom view is rebound without rights
            // and only the member price is shown.
            if (isCart && (calNumberMember || !isDeposit)) {
                changeBottomView(mProductDetailInfo?.rightInfo,mProductDetailInfo?.ommProductButton)
                // The member price becomes the product price only when rights info exists, a card
                // is held and the caller passed a realPrice.
                val isRealPrice = if(isCart && isDeposit) mProductDetailInput?.realPrice != null else false
                mProductPrice = if (isRealPrice) priceByMember else calculatePrice
                mProductOriginalPrice = calculatePrice
                mProductByMyCardPrice = priceByMember
                if (!mNeedCalWithServer && mProductDetailInfo?.association?.selectStatus == 0) {
                    // 自动搭购数据选中
                    mProductDetailInfo?.let {
                        mExtraNumber = mTempExtraNumber
                        analysisCalcProduct(it)
                        // resetCount is true here, so setPrice shows quantity 1 and does not call
                        // calculateBogoPrice again; this stops the callback from starting another
                        // calculation.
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
                changeBottomView(null, mProductDetailInfo?.ommProductButton)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(count, null, null, priceByMember?: BigDecimal.ZERO, null, getProductChannel(),
                    false, false, isShowPmtType, couponChannel, mProductDetailInfo?.pmtDiscountName, false)
                setCalcBottomView(mProductDetailInfo,findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),mProductDetailInfo?.promotionInfo?.withOrder)
            }
        }
    }
    /**
     * With rights info, card holders and the cart channel get restore/add listeners, while others
     * get the two card add listeners, and the rights info is parsed. Without it, OMM-only products
     * get the card listeners and OMM button style, and everything else gets the restore listeners.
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

    /**
     * The dimmed background is made transparent at once before the empty result intent finishes
     * the page.
     */
    private fun finishPage() {
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult(Intent())
    }

    private val belongPage: String
        get() {
            // beType values other than 1, 2 or 3, and a null input, give an empty page name.
            when (mProductDetailInput?.beType) {
                2 -> return "麦乐送详情页"
                3 -> return "麦咖啡详情页"
                1 -> return "到店取餐详情页"
            }
            return ""
        }

    // 选品价格 = 赠品选品价格 + 套餐选品价格
    private fun getSelectPrice(): BigDecimal? {
        // Example: gift total 3 and combo total 5 give 8. With only the combo adapter, or only the
        // gift adapter, the combo total is returned, which is null when mAdapter is null.
        return when {
            mComplimentaryAdapter == null && mAdapter == null -> null
            mComplimentaryAdapter != null && mAdapter != null -> {
                val complimentaryPrice = mComplimentaryAdapter?.totalPrice
                complimentaryPrice?.add(mAdapter?.totalPrice)
            }
            else -> mAdapter?.totalPrice
        }
    }

    /**
     * Reverses moveToUp: back and share fade out while close fades in, together over 300 ms; when
     * they stop, the float views are refreshed and the header gets its rounded top corners and
     * white rounded background back.
     */
    private fun goToInit() {
        val backBuilder = ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back))
        backBuilder.property("alpha", 1f, 0f)
        backBuilder.duration(300L)
        val closeBuilder = backBuilder.andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
        closeBuilder.property("alpha", 0f, 1f)
        closeBuilder.duration(300L)
        val shareBuilder = closeBuilder.andAnimate(findViewById<ImageView>(R.id.iv_share))
        shareBuilder.property("alpha", 1f, 0f)
        shareBuilder.duration(300L)
        shareBuilder.start().onStop(object : AnimationListener.Stop {
            override fun onStop() {
                changeComplimentaryView(findViewById(R.id.product_complimentary), (findViewById(R.id.rv_complimentary)), true)
                showOrHideAssociationFloatView(findViewById(R.id.rv_association), findViewById(R.id.product_set_association_view), true)
                // The square under-image strip comes back only when no upgrade banner is shown.
                if (findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                }
                val hierarchy =  (findViewById<McdImage>(R.id.iv_header_image_bg)).hierarchy as com.facebook.drawee.generic.GenericDraweeHierarchy
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f))
                findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
            }
        })
    }

    override fun hasRights() = mProductDetailInfo?.promotionInfo?.hasRights ?: false

    /**
     * 初始化详情
     */
    private fun initProductDetail(info: ProductDetailInfo?) {
        info ?: return
        setNeedCalWithServer(info)
        // Example: limit 3, total eligible 4 gives -1; with a cart line quantity of 2, choosing 2
        // is fine, but anything above 1 marks the toast as already shown.
        val limit = (mProductDetailInfo?.promotionLimitNum ?: 0) - mEligibleItemTotalQty
        if (mEligibleItemQuantity > 0 && mCurrentSelectNumber > limit + mEligibleItemQuantity) {
            mShowPriceToast = true
        }

        findViewById<NumEditableView>(R.id.add_widget)?.setData(
            mAddNumberListener,
            -1,
            mCurrentSelectNumber,
            1,
            mMaxSelectNumber
        )
        initOmmOnlyStatus(info)

        showProductLinks(info.links, findViewById(R.id.product_nutrients))
        showPromotionTag(findViewById(R.id.promotion_tag), info.promotionTags)
        setTitleAndDescribe(
            info,
            findViewById(R.id.tv_product_name),
            findViewById(R.id.tv_product_describe)
        )

        mProductImage = info.image ?: ""

        // Rebuilt from the new detail, replacing the list of any earlier load.
        mList = mPresenter?.buildComboComprises(info)
        
        // 渠道为2时，使用本地缓存的套餐数据
        if (getProductChannel() == 2) {
            val localComboData = getLocalComboData("coupon_combo_product_set_meal")
            if (!localComboData.isNullOrEmpty()) {
                // 查找当前商品对应的套餐数据
                val productCode = mProductDetailInfo?.code

                // The saved data is a list of maps keyed by product code; the first map holding
                // the current code wins and also replaces the detail's comboItems.
                for (comboMap in localComboData) {
                    if (comboMap.containsKey(productCode)) {
                        mList = comboMap[productCode]
                        // 更新商品详情的comboItems
                        mProductDetailInfo?.comboItems = mList
                        break
                    }
                }
            }
        }
        
        //添加套餐内商品
        mAdapter = DetailSetMealAdapter(this, mList, mFoodListener)
        findViewById<RecyclerView>(R.id.rv_product)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product)?.adapter = mAdapter
        showSpecialOfferView(info)
        mExtraNumber = getSelectPrice()
        // While a request is pending (detail showType 1) only the main image is loaded; otherwise
        // the full image list is built and spread over the image slots.
        if (mPresenter?.pending == true) {
            loadProductView(mProductImage, findViewById<RelativeLayout>(R.id.rl_image_one))
        } else {
            getProductImageList(info)
            initProductImageView(
                mProductImage,
                findViewById(R.id.include_set_meal_product_image),
                findViewById(R.id.rl_image_one),
                findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three),
                findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five)
            )
        }
        analysisProduct(info)
    }

    /**修改产品数量
     * */
    private fun onModifyProductNum(number: Long?) {
        mCurrentSelectNumber = number ?: 1
        setPrice()
        val info = mProductDetailInfo
        val limit = (info?.promotionLimitNum ?: 0) - mEligibleItemTotalQty + mEligibleItemQuantity
        val messageShow =
            info?.promotionInfo

        val messageOk = limit > 0 && mCurrentSelectNumber > limit

        val isOk = if (getProductChannel() == 1) mEligibleItemQuantity > 0
        else true

        // A member-only promotion that is not withOrder and gives no rights never shows the toast.
        val unchecked = (messageShow?.pmtType == PromotionInfo.MEMBER_TYPE  //会员优惠
                && messageShow.withOrder == false
                && messageShow.hasRights == false) // 无权益

        if (!mShowPriceToast && messageOk && !mNeedCalWithServer && isOk && !unchecked) {
            mShowPriceToast = true
            mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
        }
    }

    /**
     * 解析欧气卡信息
     */
    private fun parseRightInfo(info: RightInfo) {
        // The banner shows rightsText inside a string template when the text is present, and is
        // hidden otherwise.
        if (!TextUtils.isEmpty(info?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, info?.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.GONE
        }
        // The card price is recorded before the hideBanner check, so it is set even when the
        // banner stays hidden.
        mProductByMyCardPrice = info.price
        if (info.hideBanner == true) {
            return
        }
        // Past the hideBanner check, tv_oh_card is made visible whatever the text check above did,
        // and the bottom button takes the card style.
        findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(info)
    }

    /**
     * 恢复默认设置
     */
    private fun restoreDefaultSettings() {
        // Works from a fresh copy of the snapshot, so later selections cannot change the snapshot
        // itself.
        mProductDetailInfo = SerializationUtil.deepCopy(mProductDetailCopyInfo) as? ProductDetailInfo
        mList = mPresenter?.buildComboComprises(mProductDetailInfo)
        mAdapter?.setComboList(mList)
        // isFirst true skips the cart gift preselection, so the gift default comes from the
        // snapshot and not from the cart line.
        showSpecialOfferView(mProductDetailInfo, true)
        mExtraNumber = getSelectPrice()
        setPrice()
        getProductImageList(mProductDetailInfo)
        initProductImageView(
            mProductImage,
            findViewById(R.id.include_set_meal_product_image),
            findViewById(R.id.rl_image_one),
            findViewById(R.id.rl_image_two),
            findViewById(R.id.rl_image_three),
            findViewById(R.id.rl_image_four),
            findViewById(R.id.rl_image_five)
        )
    }

    /**
     * 设置底部按钮的点击事件（权益卡类型为3或有学生权限时使用欧气卡加购）
     */
    private fun setBottomBtnListener(info: RightInfo?) {
        // Both bindings keep the restore listener; only the add action changes, and cardType 3 or
        // student permission selects the card add listener.
        if (info?.cardType != 3 && !haveStudentPermission(mProductDetailInfo)) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindRestoreListeners(mRestoreListener, mAddCartListener)
        } else {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                .bindRestoreListeners(mRestoreListener, mAddCartByOhCardListener)
        }
    }



    /**
     * set price
     */
    private fun setPrice(resetCount: Boolean = false, priceOutput: ProductPriceOutput? = null) {
        val currentSelectNumber = if (!resetCount) {
            mCurrentSelectNumber //选产品数量
        } else {
            1L
        }
        val mealPrice = mExtraNumber //选产品额外价格
        val hasCardTemp = mProductDetailInput?.hasCard == true
        val couponTypeTemp = mCartDetail?.coupon?.isWithOrder == 1
        val calculateRightInfo: RightInfo? = mProductDetailInfo?.rightInfo
        val rightInfoHasData = mProductDetailInfo?.rightInfo != null
        val cardTypeTemp = mProductDetailInfo?.rightInfo?.cardType ?: -1
        val hideBannerTemp = mProductDetailInfo?.rightInfo?.hideBanner
        val limitNum = if (!resetCount) {
            mProductDetailInfo?.promotionLimitNum
        } else {
            null
        }
        val hasMemberPromotion = if (mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            true
        } else {
            false
        }
        /*刷新买赠*/
        if (mNeedCalWithServer || mProductDetailInfo?.association?.selectStatus == 1) {
            showBogoTag()
            // mCalcPrice false or null shows the error text and hides the card banner instead of a
            // price.
            if (mCalcPrice != true) {
                setBtnErrorText(
                    rightInfoHasData, hasMemberPromotion, calculateRightInfo,
                    mProductDetailInfo?.promotionInfo?.withOrder, findViewById(R.id.ll_bottom_button)
                )
                findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                return
            }
            if (!resetCount) {
                calculateBogoPrice(currentSelectNumber, rightInfoHasData, hasCardTemp, hideBannerTemp, cardTypeTemp, calculateRightInfo)
                return
            }
        }
        /*刷新仅限会员*/
        if (hasMemberPromotion) {
            // Without withOrder and without rights the member sees the original price; otherwise
            // the card or member price.
            var realPrice = if (mProductDetailInfo?.promotionInfo?.withOrder == false && !hasRights()){
                mProductOriginalPrice
            } else {
                mProductByMyCardPrice
            }
            val po = priceOutput ?: mPriceModel.buildPriceOutput(
                currentSelectNumber, limitNum,
                realPrice, mProductOriginalPrice, mealPrice,
                mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
            )
            // On a reset that already has an output, the original price of the given output is
            // shown and mPriceOutput is kept; otherwise the new output is stored and its
            // single-buy price is shown.
            val bigDecimal = if (resetCount && mPriceOutput != null) {
                po?.originalPrice
            } else {
                mPriceOutput = po
                po?.singleBuyPrice
            }
            setMemberPrice(
                bigDecimal,
                mProductDetailInfo, findViewById(R.id.ll_bottom_button),
                mPriceOutput
            )
            mCalServer.set(true)
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            return
        }
        /*刷新MOP等*/
        if (!hasCardTemp) {
            if(getProductChannel() == 2) {
                val btnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                // A cart coupon with isWithOrder 1 makes the card price the real price, with zero
                // when it is missing.
                val realPrice = ( if (couponTypeTemp) {
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {
                    mProductPrice?:BigDecimal.ZERO
                })
                val originalPrice        = mProductDetailInfo?.price
                val pmtType              = mProductDetailInfo?.promotionInfo?.pmtType
                val promotionName        = mProductDetailInfo?.pmtDiscountName
                val isPrepaid            = mProductDetailInput?.isPrepaid

                mPriceOutput = btnView.buildOhCardOutput(
                    currentSelectNumber,
                    limitNum,
                    realPrice ,
                    originalPrice,
                    mealPrice,
                    pmtType,
                    promotionName
                )

                // Prepaid input leaves mCalServer false.
                if (mProductDetailInput?.isPrepaid == 1){
                    mCalServer.set(false)
                }else{
                    mCalServer.set(true)
                }
            } else {
                if (getProductChannel() == 1 && mProductDetailInput != null) {
                    // Returns without touching the bottom view if the input has become null.
                    val productDetailInput = mProductDetailInput ?: return
                    val realPrice = (if (couponTypeTemp) {
                        mProductByMyCardPrice ?: BigDecimal.ZERO
                    } else {
                        mProductPrice ?: productDetailInput.realPrice
                    })?.run {
                        // With cart coupon showPmtType 1 and cardType not 3 the price is a line
                        // total split per item: 30 at quantity 2 gives 15.00, and quantity 0 is
                        // treated as 1.
                        if ((mCartDetail?.coupon?.showPmtType ?: 0) == 1
                            && mProductDetailInput?.cardType != 3) {
                                divide(BigDecimal(if (currentSelectNumber != 0L) {
                                    currentSelectNumber
                                } else {
                                    1L
                                }), 2, RoundingMode.HALF_UP)?.setScale(2, RoundingMode.HALF_UP)
                        } else {
                            this
                        }}
                    val po = priceOutput ?: mPriceModel.buildPriceOutput(
                        currentSelectNumber, limitNum,
                        realPrice,
                        mProductDetailInfo?.price, mealPrice,
                        mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
                    )
                    mPriceOutput = po
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        null, realPrice, mealPrice,
                        getProductChannel(),
                        hasCardTemp, rightInfoHasData,
                        hideBannerTemp, cardTypeTemp, mProductDetailInfo?.pmtDiscountName, false, po
                    )
                    if (mProductDetailInput?.isPrepaid == 1){
                        mCalServer.set(false)
                    }else{
                        mCalServer.set(true)
                    }
                } else {
                    // Reached on channel 0; only the view's own setPriceByCountFull is used, so
                    // mPriceOutput is not changed here.
                    val btnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                    val realPrice = (if (couponTypeTemp) {
                        mProductByMyCardPrice ?: BigDecimal.ZERO
                    } else {
                        mProductPrice?:(mProductDetailInput?.realPrice)
                    })
                    val originalPrice        = mProductDetailInfo?.price
                    val pmtDiscountName        = mProductDetailInfo?.pmtDiscountName
                    btnView.setPriceByCountFull(
                        currentSelectNumber,
                        limitNum,
                        realPrice ,
                        originalPrice,
                        mealPrice,
                        getProductChannel(),
                        hasCardTemp ,
                        rightInfoHasData,
                        hideBannerTemp,
                        cardTypeTemp,
                        pmtDiscountName,
                        !resetCount
                    )
                }
            }


            /*刷新智能会员*/
            if (getProductChannel() != 1) {
                // The smart-member price is built only when no server price is marked and the
                // rights cardType is 0 or less (missing counts as -1); it falls back to the
                // product price when there is no smart price.
                if (!mCalServer.get() && (mProductDetailInfo?.rightInfo?.cardType ?: -1) <= 0) {
                    val po = priceOutput ?: mPriceModel.buildPriceOutput(
                        currentSelectNumber, limitNum,
                        mSmartProductPrice ?: mProductPrice, mProductPrice, mealPrice,
                        mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName
                    )
                    mPriceOutput = po
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        mSmartProductPrice ?: mProductPrice, mProductPrice,
                        mealPrice,
                        getProductChannel(), hasCardTemp, rightInfoHasData,
                        hideBannerTemp, cardTypeTemp, mProductDetailInfo?.pmtDiscountName, false, mPriceOutput
                    )
                    mCalServer.set(true)
                } else {
                    // Otherwise the bottom view shows the card-price state from the product and
                    // card prices.
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOhCardPriceState(
                        currentSelectNumber,
                        mProductPrice, mProductByMyCardPrice,
                        mealPrice, mProductDetailInfo, mProductDetailInfo?.pmtDiscountName,
                        mProductDetailInfo?.promotionInfo?.withOrder, !resetCount, getProductChannel()
                    )
                }
            }
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
                mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText, getProductChannel()
            )
            // The upgrade check runs on the deep-copied cart-shaped detail from
            // getUpgradeDetailInfo, which can be null when customization fails.
            checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
            return
        }
        /*刷新省钱卡*/
        if (rightInfoHasData) {
            if (mProductDetailInput?.realPrice != null) {
                val po = priceOutput ?: mPriceModel.buildPriceOutput(
                    currentSelectNumber, limitNum,
                    calculateRightInfo?.price ?: null,
                    mProductDetailInfo?.price, mealPrice,
                    mProductDetailInfo?.promotionInfo?.pmtType,
                    if (TextUtils.isEmpty(mProductDetailInfo?.pmtDiscountName)) {
                        getString(R.string.product_promotion_name)
                    } else{
                        mProductDetailInfo?.pmtDiscountName
                    }
                )
                // Channel 1 passes the rights price as the only price and hands over the built
                // output; other channels pass the rights price and the detail price.
                if (getProductChannel() == 1){
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        null, calculateRightInfo?.price ?: BigDecimal.ZERO,
                        mealPrice,
                        getProductChannel(), hasCardTemp, rightInfoHasData, hideBannerTemp, cardTypeTemp,
                        mProductDetailInfo?.pmtDiscountName,false, po
                    )
                }else{
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        currentSelectNumber, limitNum,
                        calculateRightInfo?.price ?: null,
                        mProductDetailInfo?.price ?: BigDecimal.ZERO,
                        mealPrice,
                        getProductChannel(), hasCardTemp,
                        rightInfoHasData, hideBannerTemp,
                        cardTypeTemp,
                        mProductDetailInfo?.pmtDiscountName
                    )
                }
                mPriceOutput = po
                mCalServer.set(true)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setProvincePrice(po?.pmtDiscount, mProductDetailInfo, getProductChannel())
            } else {
                // Without a caller realPrice the smart price and card price are shown and no
                // output is stored.
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                    currentSelectNumber, limitNum,
                    mSmartProductPrice, mProductByMyCardPrice,
                    mealPrice,
                    getProductChannel(), hasCardTemp,
                    rightInfoHasData,hideBannerTemp,cardTypeTemp,
                    mProductDetailInfo?.pmtDiscountName
                )
            }
            if (getProductChannel() != 1) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOhCardPriceState(
                    currentSelectNumber,
                    mProductPrice, mProductByMyCardPrice,
                    mealPrice, mProductDetailInfo, mProductDetailInfo?.pmtDiscountName,
                    mProductDetailInfo?.promotionInfo?.withOrder, !resetCount, getProductChannel()
                )
            }
        } else {
            /*刷新单购*/
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                currentSelectNumber,
                limitNum, mSmartProductPrice, mProductPrice, mealPrice,
                getProductChannel(), hasCardTemp,
                rightInfoHasData, hideBannerTemp, cardTypeTemp,mProductDetailInfo?.pmtDiscountName
            )
        }
        setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
        checkUpgrade(mProductDetailInput, getUpgradeDetailInfo())
    }



    private fun showBogoTag() {
        // The tag depends on the detail's priceTag and withOrder, and is drawn into img_half_anim.
        mPresenter?.showPriceTag(
            findViewById(R.id.img_half_anim),
            mProductDetailInfo?.priceTag,
            mProductDetailInfo?.promotionInfo?.withOrder
        )
    }

    /**
     * Binds the customization panel to the loaded child detail, the combo product at the given
     * indexes and that slot's current child; the panel reports back through mCustomizedListener. A
     * null detail is ignored.
     */
    private fun showCustomizedView(parentIndex: Int, childIndex: Int, productDetailInfo: ProductDetailInfo?) {
        if (productDetailInfo != null) {
            val parentProduct: ComboProduct? = mAdapter?.getComboProduct(parentIndex, childIndex)
            val defaultChild: ProductDetailInfo? = mAdapter?.getProductDetailInfo(parentIndex, childIndex)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindSingleProduct(parentIndex, parentProduct?.idx ?: -1, productDetailInfo, defaultChild, mCustomizedListener)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        }
    }

    /**
     * Three independent sections are set up: the gift list or the gold-bean float (one excludes
     * the other), the deposit association list and the suggestion float.
     */
    private fun showSpecialOfferView(productDetailInfo: ProductDetailInfo?, isFirst:Boolean = false) {
        if (!ExtendUtil.isListNull(productDetailInfo?.specialOffer?.products)) {  // 赠品
            findViewById<ProductGoldBeanView>(R.id.product_gold_bean).visibility = View.GONE
            findViewById<ProductSuggestionView>(R.id.product_set_suggestion_view)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary).visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.rv_complimentary)?.layoutManager = LinearLayoutManager(this)

            val complimentList = ArrayList<ComboComprise>()
            // Preselect the gift already chosen for the cart item
            if(mCartDetail != null && !isFirst) {
                // With no promotion products on the cart line the gift default is cleared;
                // otherwise the first one's code becomes the default.
                if(ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                    productDetailInfo?.specialOffer?.defaultCode = ""
                } else {
                    productDetailInfo?.specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code ?: ""
                }
            }
            val product = mPresenter?.buildSpecialOfferComprise(productDetailInfo?.specialOffer, productDetailInfo?.type, mProductDetailInput)
            product?.let {
                complimentList.add(it)
            }

            // Taken after the cart preselection, so it holds the gift the cart line already had.
            mFirstSpecialOfferDefaultCode = productDetailInfo?.specialOffer?.defaultCode ?: ""
            mComplimentaryAdapter = DetailSetMealAdapter(this, complimentList, mComplimentaryListener)
            mComplimentaryAdapter?.setSpecialOffer(productDetailInfo?.specialOffer, productDetailInfo?.promotionInfo)
            findViewById<RecyclerView>(R.id.rv_complimentary)?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(
                findViewById(R.id.product_complimentary),
                findViewById(R.id.rv_complimentary),
                findViewById(R.id.sl_view)
            )
            // Tapping the gift float expands the sheet when it is not full screen, then scrolls to
            // the gift list; student offers are tracked and scrolled to without the title.
            findViewById<ProductComplimentaryView>(R.id.product_complimentary).setComplimentaryData(productDetailInfo?.specialOffer){
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }

                if (productDetailInfo?.specialOffer?.student != null) {
                    val trackMap = HashMap<String, Any>()
                    trackMap["belong_page"] = "商品详情页"
                    trackMap["module_name"] = ""
                    trackMap["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track("buttonClick", trackMap)

                    scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                } else {
                    scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                }
            }
            // A promotion product scrolls to the gift list by itself 500 ms after setup, without
            // counting as a click.
            if (mProductDetailInput?.promotionProduct == 1) {
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.postDelayed({
                    if (!mIsFullScreen) {
                        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                    }
                    if (productDetailInfo?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view))
                    } else {
                        scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),findViewById(R.id.sl_view),
                            isClick = false
                        )
                    }
                }, 500)
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_complimentary).visibility = View.GONE
            //金豆推荐
            if (productDetailInfo?.upgradeView != null && productDetailInfo.upgradeView?.sideImageUrl != null) {
                mHaveGoldBeanData =  true
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).bindInfo(productDetailInfo.upgradeView)
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).clickListener = FindFirstSetMealGoldBeanAction(this)
                checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), false, mList) { visible ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (visible == true) View.VISIBLE else View.GONE
                    if (visible == true) {

                        val trackMap = HashMap<String, Any>()
                        trackMap["belong_page"] = "套餐详情页"
                        trackMap["module_name"] = "麦咖啡推荐飘窗"
                        trackMap["item_code"] = productDetailInfo.code ?: ""
                        trackMap["commodity_name"] = productDetailInfo.name ?: ""
                        trackMap["rank"] = 1
                        AppTrackUtil.track("recommendedColumnExposure", trackMap)

                        addGoldBeanViewListener(findViewById<ProductGoldBeanView>(R.id.product_gold_bean), findViewById(R.id.sl_view))
                    }
                }
            } else {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean).setVisibility(View.GONE)
            }
        }

        if (!ExtendUtil.isListNull(productDetailInfo?.associationInfo?.products)) {
            // The exposure is tracked each time this runs with association products, including
            // restores.
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            findViewById<ViewGroup>(R.id.rv_association)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_association)?.layoutManager = LinearLayoutManager(this)
            val depositList = mPresenter?.buildAssociationList(productDetailInfo?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this, depositList, mDepositListener)
            findViewById<RecyclerView>(R.id.rv_association)?.adapter = mDepositAdapter
            addAssociationViewListener(findViewById<RecyclerView>(R.id.rv_association),findViewById<ProductAssociationView>(R.id.product_set_association_view), findViewById(R.id.sl_view))
            // Scroll action 0 is used for the association float and 1 for the suggestion float.
            findViewById<ProductAssociationView>(R.id.product_set_association_view)?.bindInfo(productDetailInfo?.associationInfo, SetMealScrollAction(0, this@ProductSetMealDetailActivity))
        } else {
            findViewById<ViewGroup>(R.id.rv_association)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.product_set_association_view)?.visibility = View.GONE
        }

        if (!ExtendUtil.isListNull(productDetailInfo?.suggestion?.products)) {
            addSuggestionViewListener(findViewById(R.id.rv_product),findViewById(R.id.product_set_suggestion_view), findViewById(R.id.sl_view))
            findViewById<ProductSuggestionView>(R.id.product_set_suggestion_view)?.bindSuggestion(productDetailInfo, SetMealScrollAction(1, this@ProductSetMealDetailActivity))
        } else {
            findViewById<RelativeLayout>(R.id.product_set_suggestion_view)?.visibility = View.GONE
        }
    }




    /**
     * Ignores fast double taps. Builds one cart update from the old cart line (when editing), a
     * deep copy of the current detail, the gift, the combo products and the association item;
     * channel 2 returns the choice instead of submitting.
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
        if (mCartDetail != null) {
            if (!isMember && (cardType == null || cardType != 3)) {
                val detail = mCartDetail
                // The old line takes its coupon id, code and promotion only when its coupon exists
                // and isCouponEnable is 1, and only for a non-member product whose cardType is not
                // 3.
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
            mCartDetail?.let { input.products?.add(it) }
        }
        //深拷贝当前商品详情
        val productInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        productInfo?.promotionId = null

        getSelectProductForCart(productInfo)

        //设置优惠券
        if (!isMember && (cardType == null || cardType != 3)) {
            // An enabled cart coupon goes onto the new line, and the update is marked with
            // dataSource 3.
            if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable != null && mCartDetail?.isCouponEnable == 1) {
                productInfo?.couponId = mCartDetail?.coupon?.id
                productInfo?.couponCode = mCartDetail?.coupon?.code
                productInfo?.promotionId = mCartDetail?.coupon?.promotionId
                input.dataSource = 3
            }
        }

        // A coupon code from the input replaces the cart coupon when there is no member price, no
        // cardType 3 and no card held.
        if (!isMember && !mProductDetailInput?.couponCode.isNullOrEmpty() && (cardType == null || cardType != 3) && mProductDetailInput?.hasCard != true) {
            productInfo?.couponId = mProductDetailInput?.couponId
            productInfo?.couponCode = mProductDetailInput?.couponCode
            productInfo?.promotionId = mProductDetailInput?.promotionId
        }

        //主商品
        productInfo?.quantity = mCurrentSelectNumber.toBigDecimal()
        // The new line gets sequence -1, while the shared detail took the old line's sequence
        // earlier.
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
                    // True only when a default gift existed at setup and it is the gift being
                    // added now.
                    val isFirstProduct = !mFirstSpecialOfferDefaultCode.isNullOrEmpty() && mFirstSpecialOfferDefaultCode == student.code
                    // 埋点相关
                    ProductTracker.trackRecommendedCommodityToCart(sourcePage = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.sourcePage else ProductTracker.getSourcePageName(student.type),
                        entrance = if (mProductDetailInput?.userExternalSource == true) mProductDetailInput?.shoppingCartEntrance else "套餐详情页买A赠B搭售区",
                        productData = mProductDetailInput, product = student, promotion = productInfo?.promotionInfo, storeCode = mProductDetailInput?.storeCode, storeName = mProductDetailInput?.storeName, isOrder = isFirstProduct, isModify = student.type == 2, isSingleAdd = true
                    )
                    student.quantity = productInfo?.quantity
                    input.products?.add(student)

                    // 添加学生会员码
                    if (!TextUtils.isEmpty(productInfo?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
                        val mod = ProductDetailInfo()
                        mod.membershipCode = productInfo?.specialOffer?.student?.membershipCode ?: ""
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

        // The presenter's list carries the association product at index 0 and its DePositAssnInput
        // at index 1.
        val list = mPresenter?.buildAssociationList(productInfo?.associationInfo, productInfo?.quantity)
        if (list != null) {
            //关联商品
            val associationProductInfo = list[0] as? ProductDetailInfo
            // The association input goes onto the main line only when the current price output is
            // an association price and this is not a default-select add; otherwise the association
            // product's assn is cleared.
            if (mPriceOutput?.isAssociationPrice() == true && !isDefaultSelect) {
                productInfo?.assn = list[1] as? DePositAssnInput
            } else {
                associationProductInfo?.assn = null
            }
            associationProductInfo?.let { input.products?.add(it) }
        }
        // The association info is removed from the main line after the association item has been
        // added separately.
        productInfo?.associationInfo = null

        if (isMember && productIsWithOrder(productInfo) && productInfo != null) {
            productInfo.membershipCode = membershipCode
        }

        //OMM特有商品
        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true && productInfo != null) {
            productInfo.membershipCode = membershipCode
        }
        if (getProductChannel() == 2) {
            // 保存本地组合数据
            setLocalComboData("coupon_combo_product_set_meal", productInfo?.code, mList)
            val fromActivity = mProductDetailInput?.fromActivity
            // Without fromActivity 1 the choice is both posted on the event bus and returned as
            // the activity result; with 1 a coupon-add event is posted and closeAppointCount(0, 2)
            // is called instead.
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
                val cartUpdateInput = mPresenter?.buildCouponAddInput(productInfo, mProductDetailInput)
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

            // The result arrives in onCartUpdated.
            mPresenter?.submitCart(input, false)
        }
    }



    override fun getContentLayout(): Int {
        return R.layout.product_activity_set_meal_detail
    }

    /**
     * The extra keys match those written by startActivityForResult; a cart line with
     * carProductType 3 shows a short price-alert toast.
     */
    override fun getIntentData() {
        super.getIntentData()
        intent?.apply {
            mProductDetailInput = getSerializableExtra("intent_detail_input") as? ProductDetailInput
            mSelectTime = getSerializableExtra("intent_mds_select_time") as? DayPartTimeData
            mCartDetail?.let {
                if (it.carProductType == 3) {
                    DialogUtil.showShortPromptToast(this@ProductSetMealDetailActivity, getString(R.string.product_actual_price_alert))
                }
            }
        }
    }

    override fun getProductChannel(): Int {
        // 1 while a cart line is being edited, 0 otherwise; this class never returns 2 itself.
        return if (mCartDetail == null) 0 else 1
    }

    /**
     * Builds a cart-shaped copy of the current detail for upgrade requests; it returns null when
     * the presenter's customization check fails.
     */
    override fun getUpgradeDetailInfo(): ProductDetailInfo? {
        val upgradeDetailInfo =  SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

        if (mPresenter?.checkCustomization(upgradeDetailInfo?.customization) ==  false){
            return null
        }
        val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        upgradeDetailInfo?.promotionId = null
        getSelectProductForCart(upgradeDetailInfo)

        val comprises =
            upgradeDetailInfo?.comboItems ?: ArrayList()

        // The working copy and map of combo products are dropped from each group before the copy
        // is sent.
        for (comprise in comprises) {
            comprise?.copyComboProducts = null
            comprise?.comboProductsMap = null
        }

        //移除不可用券 (会员价或者付费卡用户)
        val cardType = upgradeDetailInfo?.rightInfo?.cardType
        // Coupons are removed for member prices and for cardType 3.
        if (isMember  || cardType == 3){
            upgradeDetailInfo?.couponCode = null
            upgradeDetailInfo?.couponId = null
        }

        // 更新组合数量，详情中为单个商品数量
        upgradeDetailInfo?.quantity = BigDecimal(mCurrentSelectNumber)
        // 更新商品价格
        upgradeDetailInfo?.price = determinePrice(mProductPrice)
        //非会员价且未持卡时,使用权益卡类型并清空卡号
        if (upgradeDetailInfo != null && !isMember) {
            val productDetailInput =
                mProductDetailInput
            if (productDetailInput?.hasCard != true) {
                upgradeDetailInfo.cardType = upgradeDetailInfo.rightInfo?.cardType
                upgradeDetailInfo.cardId = ""
            }
        }
        return upgradeDetailInfo
    }

    /**
     * The adapter reports the group's offset inside the list; the scroll target is the list's top
     * inside the scroll view plus that offset, after the sheet has expanded when not full screen.
     */
    override fun handleProductLabelClick(comprise: ComboComprise?) {
        super.handleProductLabelClick(comprise)
        if (comprise != null) {
            mAdapter?.scrollToComprise(rv_product, comprise) { offset: Int? ->
                if (!mIsFullScreen) {
                    rl_detail_dialog.startAnimation()
                }
                val itemOffset = offset ?: 0
                val listTop = rv_product?.top ?: 0
                sl_view?.smoothScrollTo(0, listTop + itemOffset)
            }
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Sizes the sheet to mInitHeight at the bottom and the header image to 66% of the screen width
     * (1080 px gives 712), picks the breakfast background when daypartCode is "1", and wires
     * close, banner, share and bottom views.
     */
    override fun initContentView() {
        super.initContentView()

        val busBuilder = EventBus.builder()
        busBuilder.addIndex(ProductEventIndex())
        busBuilder.build()
        // Registration here is balanced by onDestroy, which unregisters only when registered.
        EventBus.getDefault().register(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()
        val dialogParams = rl_detail_dialog?.layoutParams
        dialogParams?.height = mInitHeight
        (dialogParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_detail_dialog?.layoutParams = dialogParams

        val imageParams = include_set_meal_product_image?.layoutParams
        imageParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        include_set_meal_product_image?.layoutParams = imageParams

        val headerParams = iv_header_image_bg?.layoutParams
        headerParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        iv_header_image_bg?.layoutParams = headerParams

        val defaultBg =  if ("1" == mProductDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        iv_header_image_bg?.setImageResourceWithRadii(defaultBg, mTopCorner, mTopCorner, 0f, 0f)

        view_detail_bg?.setOnClickListener { finishPage() }

        iv_top_bar_back?.setOnClickListener { finishPage() }
        iv_down_to_close?.setOnClickListener { finishPage() }

        rl_detail_dialog?.setMoveListener(mMoveListener)
        rl_detail_dialog?.setOnClickListener(null)

        tv_oh_card.setOnClickListener {
            // Opens the rights URL when there is one, otherwise the card detail page for the input
            // card id.
            if (!TextUtils.isEmpty(mProductDetailInfo?.rightInfo?.rightsUrl)) {
                UrlRouter.openUrl(this@ProductSetMealDetailActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
            } else {
                val map = HashMap<String, String?>()
                map["cardId"] = mProductDetailInput?.cardId
                openCardDetailRnPage(map)
            }
        }

        iv_share.setOnClickListener { mPresenter?.shareProduct(mProductDetailInput?.orderType, mProductDetailInput?.productCode, mProductDetailInfo?.name ?: "", rl_image, mProductDetailInput?.beType) }

        ll_bottom_button.setBottomPro(pro_price_view,iv_bottom_gif_bg,ll_line_bg,view_line_in_set_meal)

        // A non-empty order mode moves orderMode and pinId into the activity, and pinId is then
        // cleared on the input.
        if (!mProductDetailInput?.orderMode.isNullOrEmpty()) {
            mOrderMode = mProductDetailInput?.orderMode ?: ""
            mPinId = mProductDetailInput?.pinId ?: ""
            mProductDetailInput?.pinId = ""
        }
        showShareIcon()
    }
    
    override fun initData() {
        super.initData()
        if (mProductDetailInput == null) {
            finish()
        }
        // The presenter needs the day-part time from the intent, so getIntentData must have run
        // first.
        mPresenter = ComboPresenter(this, this, mSelectTime)
        mPresenter?.initDetailParams(mCartDetail, mProductDetailInput)

        // Positions -1, -1 and isCustomized false mark the main detail request.
        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)



        ViewAnimator.animate(view_detail_bg).alpha(0f, 1f).duration(1000).start()
    }

    /**
     * Expands to full screen: back and share fade in while close fades out; when they stop, the
     * float views are refreshed and the header and background lose their rounded corners.
     */
    override fun moveToUp() {
        ViewAnimator.animate(iv_top_bar_back).alpha(0f, 1f).duration(300).andAnimate(iv_down_to_close).alpha(1f, 0f).duration(300).andAnimate(iv_share).alpha(0f, 1f).duration(300).start().onStop {
            changeComplimentaryView(product_complimentary, rv_complimentary)
            showOrHideSuggestionFloatView(rv_product,product_set_suggestion_view)
            showOrHideAssociationFloatView( rv_association,product_set_association_view)

            // The round under-image strip is used only when no upgrade banner is shown.
            if (view_upgrade?.visibility == View.GONE){
                view_under_image?.visibility = View.GONE
                view_under_image_round?.visibility = View.VISIBLE
            }

            val hierarchy: GenericDraweeHierarchy = iv_header_image_bg.hierarchy
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F))
            rl_detail_dialog?.setBackgroundColor(ContextCompat.getColor(this@ProductSetMealDetailActivity, R.color.lib_white))
        }
    }

    override fun moveToDown(isShowGoToMonopolyDialog: Boolean) {
        // true goes back to the half-height sheet; false closes the page.
        if (isShowGoToMonopolyDialog) {
            goToInit()
        } else {
            finishPage()
        }
    }





    /**
     * A non-null output finishes with both the input and the output as the result; otherwise the
     * error message is shown, or a default failure string when it is empty.
     */
    override fun onCartUpdated(
        cartUpdateInput: CartUpdateInput?,
        cartUpdateOutput: CartUpdateOutput?,
        errorMessage: String?
    ) {
        var message = errorMessage
        if (cartUpdateOutput != null) { //添加购物车成功
            val intent = Intent()
            intent.putExtra("intent_cart_input", cartUpdateInput)
            intent.putExtra("intent_cart_result", cartUpdateOutput)

            finishWithResult(intent)

        } else { //添加购物车失败
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.product_add_cart_failed)
            }
            showToast(message)
        }
    }

    override fun onBackPressed() {
        // An open customization panel is closed first; only after that does back leave the page.
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) { // 选择视图层
            val view = findViewById<ProductCustomizedView>(R.id.view_product_customized)
            view?.let {
                it.animateHide()
            }

        } else { // 详情页面
            finishPage()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        mProductDetailInput?.cartType = "1"
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }

    /**
     * An empty or null manual hides the explanation section.
     */
    override fun onGetProductManualResult(desList: String?) {
        if (TextUtils.isEmpty(desList)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = desList
        }
    }

    override fun onProductDetailResult(
        event: Int,
        errorCode: Int,
        requestType: Int,
        productDetailOutput: ProductDetailOutput?,
        isCustomized: Boolean,
        errorMsg2: String?
    ) {
        var message = errorMsg2
        if (productDetailOutput != null) { // 获取产品详情成功

            // pending is set from showType 1 for both main and customized results.
            mPresenter?.pending = productDetailOutput.product?.showType == 1
            if (isCustomized) { // 是定制产品
                showCustomizedView(event, errorCode, productDetailOutput.product)

            } else { // 非定制
                mMaxSelectNumber = productDetailOutput.maxPurchaseQuantity?.toLong() ?: 99
                // 设置产品详情
                mProductDetailInfo = productDetailOutput.product
                // 会员信息
                mMembershipInfo = productDetailOutput.membershipInfo
                // The card state is set from the OMM-only flag, its button and whether an OMM or
                // breakfast right exists.
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(
                    mProductDetailInfo?.isOmmOnly,
                    mProductDetailInfo?.ommProductButton,
                    isHasOmmOrBreakFastRight()
                )
                mCalcPrice = productDetailOutput.calcPrice
                // 深度复制
                val tempCopyProductInfo: Any? = SerializationUtil.deepCopy(mProductDetailInfo)
                mProductDetailCopyInfo = (if (tempCopyProductInfo is ProductDetailInfo) tempCopyProductInfo else null)
                // When a cart line is edited, its coupon counts go to both the button view and the
                // price model, so both use the same limit offsets.
                if (mCartDetail != null && productDetailOutput.product != null) {
                    mEligibleItemQuantity =
                        mCartDetail?.coupon?.eligibleItemQuantity?.toInt() ?: 0
                    mEligibleItemTotalQty =
                        mCartDetail?.coupon?.eligibleItemTotalQty?.toInt() ?: 0
                    val showPmtType = mCartDetail?.coupon?.showPmtType ?: -1
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                        .setPriceParams(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)
                    mPriceModel.setOffsets(
                        mEligibleItemQuantity,
                        mEligibleItemTotalQty,
                        showPmtType
                    )
                    // showPmtType 1 without cardType 3 hides the quantity widget and keeps the
                    // cart quantity.
                    if (showPmtType == 1 && mProductDetailInput?.cardType != 3) {
                        findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.GONE
                        mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                    }else{
                        findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.VISIBLE
                        mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                        // A negative quantity left by an earlier addCart is flipped back, e.g. -2
                        // becomes 2.
                        if(BigDecimal.ZERO.compareTo(BigDecimal(mCurrentSelectNumber)) > 0 ){
                            mCurrentSelectNumber*=-1
                        }
                    }
                    setSuggestionSelectForCart(mProductDetailInfo, mCartDetail)
                    setDepositSelectForCart(mProductDetailInfo, mCartDetail)
                    setDefaultSelectForCart(mProductDetailInfo, mCartDetail)
                } else {
                    //如果不存在的商品的时候，就按照传递的数量来处理
                    if(getProductChannel() == 2){
                        mCurrentSelectNumber = (mProductDetailInput?.count ?: 1).toLong()
                    }
                }
                // Preselection from the cart line happens before initProductDetail, so the lists
                // and prices it builds include the cart choices.
                initProductDetail(productDetailOutput.product)
                mBaseProductPresenter?.loadProductManual(mProductDetailInput?.beType)
            }
        } else { // 详情获取失败
            // On failure a toast is shown and setPrice runs with whatever state is already set.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.product_detail_info_failed)
            }
            showToast(message)
            setPrice()
        }
    }

    /**
     * Reloads the main detail with the same input and positions as initData.
     */
    override fun onRefreshDetail() {
        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun showUpgradeView(e: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(e)

        // Stored before tracking so the add listeners can read its abtCode later.
        mUpgradeInfo = e
        trackProductDetail(
            mProductDetailInput,
            mProductDetailInfo,
            mProductByMyCardPrice,
            mUpgradeInfo,
            exclusiveInclude,
            exclusiveProdCode
        )
        // No data or show false hides the banner and picks the under-image strip from the
        // full-screen state.
        if (e == null || e.show == false) {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            if (mIsFullScreen) {
                findViewById<View?>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View?>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            } else {
                findViewById<View?>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.view_under_image_round)?.visibility = View.GONE
            }
            return
        }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            e.upgradeProduct?.let {
                //数据埋点，升档banner点击
                ProductTracker.trackUpgradeBannerClick(
                    it.abtCode,
                    mProductDetailInfo?.code,
                    mProductDetailInfo?.name,
                    it.code
                )

                // 拉起升级详情弹框
                mBaseProductPresenter?.requestUpgradeDetail(
                    initDetailInput(
                        mProductDetailInput,
                        it,
                        mSelectTime
                    ), getUpgradeDetailInfo(), mCartDetail
                    , mSelectTime)
            }
        }
        e?.let { findViewById<ProductUpgradeView>(R.id.view_upgrade)?.bindData(it, mProductDetailInfo) }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.view_under_image_round)?.visibility = View.GONE
        findViewById<View?>(R.id.view_under_image)?.visibility = View.GONE

    }

    override fun updateOmmOnlyStatus(addKey: String?, removeKey: String?) {
        addKey?.let {
            addOmmOnlyProductCode(it)
        }
        removeKey?.let {
            removeOmmOnlyProductCode(it)
        }
        // The product counts as OMM-only while the outer source says so or any OMM product code is
        // still recorded.
        mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter() == true || mOmmOnlyAssistMap.isNotEmpty()
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(
            mProductDetailInfo?.isOmmOnly, mProductDetailInfo?.ommProductButton,
            isHasOmmOrBreakFastRight()
        )
        changeBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
    }

    /**
     * 动态刷新购物车BoGo的价格
     * @param needTransPrice 为true时即使mNeedCalWithServer为false也刷新
     */
    fun refreshBogoPrice(needTransPrice: Boolean = false) {
        // Returns at once when server calculation is off and no forced refresh is asked for.
        if (!mNeedCalWithServer && !needTransPrice) {
            return
        }
        val rightInfo = mProductDetailInfo?.rightInfo
        val isLimit = mProductDetailInfo?.rightInfo != null
        val isMemberPrice = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        // Only false shows the error text; null and true both calculate with the current quantity.
        if (mCalcPrice == false) {
            val btnBottom = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
            setBtnErrorText(
                isLimit,
                isMemberPrice,
                rightInfo,
                mProductDetailInfo?.promotionInfo?.withOrder,
                btnBottom
            )
        } else {
            //本地计算
            val quantity = mCurrentSelectNumber
            val isAddNotLimit = mProductDetailInput?.hasCard == true
            val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
            calculateBogoPrice(
                quantity, isLimit, isAddNotLimit, hideBanner,
                mProductDetailInfo?.rightInfo?.cardType ?: -1, rightInfo
            )
        }
        // The BOGO tag is refreshed in both cases.
        showBogoTag()
    }




}
