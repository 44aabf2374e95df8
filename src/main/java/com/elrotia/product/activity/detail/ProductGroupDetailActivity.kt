/*
 * Runs a product-group detail screen shown as a draggable bottom dialog. ProductSpecPresenter
 * loads the detail, and initProductDetail builds the spec selector and picks the variant that
 * matches the default specs. switchProductList then renders that variant with an adapter chosen by
 * its type: 1 for customizations or coffee, 2 for a set meal, 7 for a dynamic combo. User changes
 * to quantity, spec, combo items, complimentary or deposit options update shared fields such as
 * mProductDetailInfo, mExtraNumber and mCurrentSelectNumber, then reprice through setPrice (local
 * figures) or refreshDCPrice (a server calculation through DCPricePresenter).
 * formatRightCardProduct decides which listeners the bottom button carries. addCart deep-copies
 * the chosen product and either returns it as an activity result (channel 2) or sends a cart
 * update through the presenter.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.event.index.ProductEventIndex
import app.listener.OnItemClickListener
import app.product.callback.PriceTagListener
import app.product.callback.ProductListListener
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.scroll.SetMealPositionScroll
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
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.detail.SpecTypeItem
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeGroupAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailFoodListAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductBottomProView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import com.elrotia.product.widget.ProductUpgradeView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import product.router.ui.view.DetailMoveListener
import product.router.ui.view.ProductDetailView


/**
 * Implements ProductDetailView so the presenters can call back with detail, manual, upgrade and
 * cart results, and DetailMoveListener so the dialog's drag gestures reach moveToUp and
 * moveToDown; the class is open, so getProductChannel can be overridden.
 */
open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    /**
     * Adapter for type 7 products, created anew in switchProductList each time such a variant is
     * shown; the dynamic-combo listeners update, remove and scroll its items through it.
     */
    var mAdapter: DetailDynamicComboAdapter? = null                            //子项搭配
    var mSuggestionAdapter: DetailDynamicComboAdapter? = null                  //建议搭配
    /**
     * Created only the first time a non-coffee type 1 variant is shown, then reused and fed a
     * fresh list through setCustomizations on each later switch.
     */
    var mSingleAdapter: DetailCustomizedAdapter? = null                        //单品
    /**
     * Replaced on every coffee variant switch; getSelectCoffeePrice reads its total, and it is the
     * only adapter that makes that method return a value.
     */
    var mCoffeeAdapter: DetailCoffeeAdapter? = null                            //甜品站、饮品站
    /**
     * Spec selector built once in initProductDetail; its defaultSpecCodes seed both the initial
     * variant choice and the omm-only lookup key.
     */
    var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null           //规格
    /**
     * Created once and reused through setComboList; its totalPrice is the set-meal part of
     * getSelectGroupPrice.
     */
    var mSetMealAdapter: DetailSetMealAdapter? = null
    /**
     * Assigned by showSpecialOfferView only when the special offer has products; once set, its
     * total is added in both getSelectCoffeePrice and getSelectGroupPrice.
     */
    var mComplimentaryAdapter: DetailSetMealAdapter? = null
    /**
     * Built from associationInfo in showSpecialOfferView; mDepositListener reports selections made
     * in it.
     */
    var mDepositAdapter: DetailSetMealAdapter? = null
    /**
     * Day-part time read from the intent; passed to both presenters when they are built and to
     * each price calculation.
     */
    var mSelectTime: DayPartTimeData? = null
    /**
     * Quantity chosen in the stepper, starting at 1; setPrice, calculateDCPrice, addCart and
     * refreshDCPrice all multiply or send it.
     */
    var mCurrentSelectNumber: Long = 1
    /**
     * Header image URL for the current variant, set by setProductInfo or by initProductDetail when
     * there are no specs.
     */
    var mProductImage: String = ""

    companion object {
        /**
         * Equals -2, the same custom position passed to loadProductDetail for set-meal children,
         * which showCustomizedView treats as an item of the set-meal list.
         */
        const val STANDARD_PRODUCT = -0x2
        const val STANDARDS_COLUMN_TWO = 2
        const val STANDARDS_COLUMN_FOUR = 4

        /**
         * Puts the input and the day-part time under the extra keys that getIntentData reads back;
         * with a null activity nothing starts. The result comes back through finishWithResult
         * after a cart update, or through finishResultToRight on channel 2.
         */
        fun startActivityForResult(activity: FragmentActivity?, input: ProductDetailInput?, dayPartTime: DayPartTimeData?, requestCode: Int) {
            activity?.run {
                Intent(activity, ProductGroupDetailActivity::class.java).apply {
                    putExtra("intent_detail_input", input)
                    putExtra("intent_mds_select_time", dayPartTime)
                    startActivityForResult(this, requestCode)
                }
            }
        }
    }

    /**
     * Loads product details (top level and customized children), builds lists from the output,
     * shows messages and performs the cart add.
     */
    var mPresenter: ProductSpecPresenter? = null
    /**
     * Server price calculation and price-tag display for variants; built in initData before the
     * first detail request.
     */
    var mDcPresenter: DCPricePresenter? = null
    /**
     * Request input from the intent; the page writes prices back into it (originalPrice,
     * realPrice, alcPrice) and later reads them for the channel 2 result event.
     */
    var mDetailInput: ProductDetailInput? = null
    /**
     * Right info last passed to formatRightCardProduct; calculateDCPrice overwrites its price and
     * dcOriginPrice with the server figures before parseRightInfo reads them.
     */
    var mRightInfo: RightInfo? = null
    /**
     * One ComboSelectionState per variant, keyed by the variant's matchedSpecsCode, so
     * initOmmOnlyStatus scans each variant's combo items only once per loaded detail.
     */
    val mOmmOnlyAssistGroupMap: MutableMap<String, ComboSelectionState> = HashMap()
    /** 子项列表 */
    var mSetMealList: ArrayList<ComboComprise>? = null

    /**
     * Customization rows for a non-coffee type 1 variant; restoreDefaultSettings sets it to null.
     */
    var mSingleList: ArrayList<DetailCustomization>? = null

    var mCoffeeList: ArrayList<DetailCustomization>? = null

    /**
     * Spec types with one default spec each, built in initProductDetail and restored from
     * mCoffeeStandardsCopyList by restoreDefaultSettings.
     */
    var mCoffeeStandardsList: ArrayList<SpecTypeItem>? = null

    /**
     * Deep-copied snapshot of the spec list taken when the detail loads; restoreDefaultSettings
     * copies it back so later selections do not leak into the restored state.
     */
    var mCoffeeStandardsCopyList: ArrayList<SpecItem>? = null

    /**
     * Variants of the group from the detail output; switchSelectProduct searches it by spec codes
     * and restoreDefaultSettings replaces entries in place.
     */
    var mProductsList: ArrayList<ProductDetailInfo>? = null

    /**
     * Deep-copied snapshot of the variants taken at load time, used only as the source for
     * restoreDefaultSettings.
     */
    var mProductsCopyList: ArrayList<ProductDetailInfo>? = null

    /**
     * Extra price of the selected options (coffee, set meal and complimentary adapter totals) that
     * setPriceByCountFull adds on top; setPrice sets it to null once a server price replaces local
     * pricing.
     */
    var mExtraNumber: BigDecimal? = null

    /**
     * Upgrade suggestion received in showUpgradeView; its abtCode goes into add-cart tracking.
     */
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null

    /**
     * Number of spec types in the loaded detail; more than one makes switchProductList show the
     * product_spec section.
     */
    var mSpecTypes = 0
    /** 是否是多规格商品 */
    var mIsDCProduct = false
    /**
     * True while the bottom button shows a rights price; calculateDCPrice and setCalcError choose
     * their display calls by it. Only formatRightCardProduct and calculateDCPrice's bogo branch
     * change it.
     */
    var mIsRightInfo = false
    /** 底部 button 是否有显示 */
    var mShowSelectBtn = false
    /**
     * Header corner radius in pixels (20dp), set in initContentView; goToInit rounds the top
     * corners with it and moveToUp removes the rounding.
     */
    var mTopCorner = 0F

    /**
     * Price of the current variant; setProductInfo sets it from the detail, and calculateDCPrice
     * and the server path of setPrice replace it.
     */
    var mProductPrice: BigDecimal? = null
    
    /**
     * Original price shown for a dynamic combo on the OMM path, set by parseRightInfo from the
     * right info or falling back to mProductPrice.
     */
    var mDcOriginalPrice: BigDecimal? = null

    /****************** Biz ******************/
    var mChangeProdduct = false

    /****************** Price ******************/
    /** 单品原价 */
    var mProductOriginalPrice: BigDecimal? = null
    /** 套餐按照 myCard 计价 */
    var mProductByMyCardPrice: BigDecimal? = null
    /** 智点对应价格 */
    var mSmartProductPrice: BigDecimal? = null
    /** 是否有价格差别 */
    var mShowPriceToast = false
    /** 默认套餐码 */
    var mFirstSpecialOfferDefaultCode: String = ""
    /**
     * Default spec codes from the first load; restoreDefaultSettings switches back to the variant
     * they select.
     */
    var mDefaultGroupCode = arrayListOf<String>()


    /****************** Animation ******************/
    /** Dc 第一次显示 Dialog 做动画 */
    var mFirstShowDcAnim = false

    /****************** MDS ******************/
    /** 是否需要重新计算价格 */
    var mCalcPrice: Boolean? = null
    /** 是否选择了押金商品 */
    var mIsDepositSelected: Boolean? = null
    /** 只能选中间值的 */
    var isOmmOnlyMiddle: Boolean? = null
    /**
     * Last customization request from the dynamic-combo list, kept when its customize button is
     * tapped.
     */
    var mComboInput: ComboItemInput? = null



    /**
     * Cached omm-only scan result for one variant: counts becomes mOmmOnlyAssistMap, enabled marks
     * the scan as done, selected feeds isOmmOnlyMiddle, and title and subtitle keep the
     * exclusiveInclude and exclusiveProdCode values computed on the first scan.
     */
    class ComboSelectionState {
        var counts: HashMap<String, Int> = HashMap()
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
    }










    /**
     * Plain add to cart with no membership code or card id; card-stock tracking runs only when the
     * input says the user holds a card.
     */
    private var mAddCartListener: View.OnClickListener = View.OnClickListener {
        addCart("", "")
        if (mDetailInput?.hasCard == true) {
            ProductTracker.trackAddCardStock(
                ProductTracker.getSourcePageName(mProductDetailInfo?.type),
                mProductDetailInfo,
                mDetailInput?.cardId, getBelongPage(), mUpgradeInfo?.upgradeProduct?.abtCode
            )
        }
    }

    /**
     * 加购按钮
     */
    private var mAddCartByOhCardListener: View.OnClickListener = View.OnClickListener {
        // Member-priced products add with the promotion's membership code; otherwise an input card
        // id is sent. Omm-only products without a card id go through addOmmOnlyProductToCart and
        // return before any tracking.
        if (mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else {
            if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
                addCart("", mDetailInput?.cardId, true)
            } else {
                if (isOmmOnlyProduct()) {
                    addOmmOnlyProductToCart()
                    return@OnClickListener
                }
                addCart("", "", true)
            }
        }
        // OMM products with a card are tracked as card stock, all others as a normal cart add,
        // with the same page and ABT fields.
        if (isOMMProduct() && mDetailInput?.hasCard == true) {
            ProductTracker.trackAddCardStock(
                ProductTracker.getSourcePageName(mProductDetailInfo?.type),
                mProductDetailInfo,
                mDetailInput?.cardId, getBelongPage(), mUpgradeInfo?.upgradeProduct?.abtCode
            )
        } else {
            ProductTracker.trackAddCart(
                ProductTracker.getSourcePageName(mProductDetailInfo?.type),
                mProductDetailInfo,
                mDetailInput?.cardId, getBelongPage(), mUpgradeInfo?.upgradeProduct?.abtCode
            )
        }
    }

    /**
     * Resets the page to its default specs; a fast second tap is ignored, and the click is tracked
     * afterwards.
     */
    private var mRestoreListener: View.OnClickListener = View.OnClickListener {
        if (ExtendUtil.isFastDoubleClick()) {
            return@OnClickListener
        }
        restoreDefaultSettings()
        val props = HashMap<String, Any>()
        props["belong_page"] = "产品组详情页"
        props["module_name"] = ""
        props["button_name"] = "恢复默认"
        AppTrackUtil.track("buttonClick", props)
    }

    /**
     * Quantity stepper callbacks; both directions store the new number, mark variants for
     * recalculation and reprice, and onEditComplete reuses the add path.
     */
    private var mAddNumberListener = object : NumEditableView.NumberEditListener {
        override fun onAddClick(view: View?, position: Int?, number: Long?) {
            // A null number counts as 1, so the quantity never becomes null.
            mCurrentSelectNumber = number ?: 1

            // For non-type-7 products, warns once when the quantity passes the promotion limit
            // without bogo. Example: with limit 2, going from 2 to 3 shows the message and sets
            // the latch; 3 to 4 shows nothing; dropping back to 2 in onSubClick clears the latch.
            if (mProductDetailInfo?.type != 7) {
                val promotionInfo = mProductDetailInfo?.promotionInfo
                val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
                val bogo = mProductDetailInfo?.hasBogo == true
                if (!mShowPriceToast && promotionLimitNum != null && mCurrentSelectNumber > promotionLimitNum && !bogo) {
                    if (promotionInfo?.pmtType != PromotionInfo.MEMBER_TYPE) {
                        mShowPriceToast = true
                        mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
                    } else {
                        // Member-priced promotions warn only when the promotion is not tied to an
                        // order and the user holds rights.
                        if (promotionInfo?.withOrder == false && promotionInfo?.hasRights == true) {
                            mShowPriceToast = true
                            mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
                        }
                    }
                }
            } else {
                // For type 7 the tag is hidden and onDismiss then re-decides which tag, if any, to
                // show.
                mDcPresenter?.hidePriceTagView()
                mPriceTagListener.onDismiss()
            }

            // Each variant is flagged: type 7 shows its select button, bogo variants and all
            // variants with a selected deposit must be priced again, and bogo variants leave their
            // first-selection state so setPrice takes the server path.
            mProductsList?.forEach {
                if (it.type == 7) {
                    it.showSelectBtn = true
                }
                if (it.hasBogo == true) {
                    it.calculatePrice = true
                    it.fistSelect = false
                }
                if (mIsDepositSelected == true) {
                    it.calculatePrice = true
                }
            }

            // Non-type-7 products without bogo are priced locally by setPrice; bogo and type 7
            // products go through refreshDCPrice and the server.
            if (mProductDetailInfo?.type != 7) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
            // Tracks the increase tap after pricing has started.
            val props = HashMap<String, Any>()
            props["belong_page"] = "产品组详情页"
            props["module_name"] = ""
            props["button_name"] = "增加产品数"
            AppTrackUtil.track("buttonClick", props)
        }

        // Mirrors onAddClick, except it only clears the over-limit latch instead of warning.
        override fun onSubClick(view: View?, position: Int?, number: Long?) {
            mCurrentSelectNumber = number ?: 1

            if (mProductDetailInfo?.type != 7) {
                if (mProductDetailInfo?.hasBogo != true) {
                    val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
                    // Once the quantity is back within the promotion limit, the next increase past
                    // it may warn again.
                    if (promotionLimitNum != null && mCurrentSelectNumber <= promotionLimitNum) {
                        mShowPriceToast = false
                    }
                } else {
                    mDcPresenter?.hidePriceTagView()
                    mPriceTagListener.onDismiss()
                }

            } else {
                mDcPresenter?.hidePriceTagView()
                mPriceTagListener.onDismiss()
            }

            mProductsList?.forEach {
                if (it.type == 7) {
                    it.showSelectBtn = true
                }
                if (it.hasBogo == true) {
                    it.calculatePrice = true
                    it.fistSelect = false
                }
                if (mIsDepositSelected == true) {
                    it.calculatePrice = true
                }
            }

            if (mProductDetailInfo?.type != 7) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
            val props = HashMap<String, Any>()
            props["belong_page"] = "产品组详情页"
            props["module_name"] = ""
            props["button_name"] = "减少产品数"
            AppTrackUtil.track("buttonClick", props)
        }

        // A typed quantity goes through the increase path, so it gets the limit check and is
        // tracked as an increase even when the number went down.
        override fun onEditComplete(number: Long) {
            onAddClick(null, -1, number)
        }
    }

    /**
     * Selections in the complimentary (special offer) list; each valid pick changes the default
     * code, the extra price and the header float, then reprices.
     */
    private val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, view: View?, parentProduct: ComboProduct?) {
            // Stops when showStudentEquityTipDialog returns false, so nothing is selected or
            // repriced.
            if (!showStudentEquityTipDialog(mProductDetailInfo?.specialOffer?.student, mProductDetailInfo?.promotionInfo)) return
            product?.let {
                onItemSelect(it, parentProduct)

                // Only a default item leaves its code as the special offer's defaultCode; choosing
                // another item clears it.
                mProductDetailInfo?.specialOffer?.defaultCode = if (it.isDefault == 1) it.code else ""
                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo == true) {
                        mDcPresenter?.hidePriceTagView()
                    }
                } else {
                    mDcPresenter?.hidePriceTagView()
                }
                // Type 1 products with bu 2 sum the coffee and complimentary totals; others sum
                // the set-meal and complimentary totals.
                mExtraNumber = when (mProductDetailInfo?.type) {
                    1 -> {
                        when (mProductDetailInfo?.bu) {
                            2 -> getSelectCoffeePrice()
                            else -> getSelectGroupPrice()
                        }
                    }
                    else -> getSelectGroupPrice()
                }
                findViewById<ProductComplimentaryView>(R.id.product_complimentary).refreshImages(it.priceText, it.image, it.isDefault)
                // Forces the next setPrice to request a new server price when the server path
                // applies.
                mProductDetailInfo?.calculatePrice = true

                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo != true) {
                        setPrice()
                    } else {
                        refreshDCPrice()
                    }
                } else {
                    refreshDCPrice()
                }
            }
        }

        override fun onCustomizedClick(parentPosition: Int?, position: Int?, product: ComboProduct?) {

        }

        // Only one group stays expanded; -1 collapses all of them.
        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mComplimentaryAdapter?.setExpandPosition(parentPosition) else mComplimentaryAdapter?.setExpandPosition(-1)
        }
    }

    /**
     * Selections in the deposit (association) list; the chosen item decides mIsDepositSelected,
     * which routes later pricing through the server.
     */
    private val mDepositListener = object : DetailFoodDetailInfoAdapter.FoodDepositListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, view: View?, parentProduct: ComboProduct?) {
            if (product != null) {
                // The deposit counts as selected only when the tapped item is the default one
                // (isDefault 1).
                mIsDepositSelected = product.isDefault == 1
                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo == true) {
                        mDcPresenter?.hidePriceTagView()
                    }
                } else {
                    mDcPresenter?.hidePriceTagView()
                }
                mExtraNumber = when (mProductDetailInfo?.type) {
                    1 -> {
                        when (mProductDetailInfo?.bu) {
                            2 -> getSelectCoffeePrice()
                            else -> getSelectGroupPrice()
                        }
                    }
                    else -> getSelectGroupPrice()
                }
                mProductDetailInfo?.calculatePrice = true
                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo != true) {
                        setPrice()
                    } else {
                        refreshDCPrice()
                    }
                } else {
                    refreshDCPrice()
                }
                // Runs after pricing so the association promotion matches the new selection state.
                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }


        }

        override fun onCustomizedClick(parentPosition: Int?, position: Int?, product: ComboProduct?) {

        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mDepositAdapter?.setExpandPosition(parentPosition) else mDepositAdapter?.setExpandPosition(-1)
        }

        // The URL is rewritten by StringReplaceUtil before it is opened, and the tap is tracked
        // without a module name.
        override fun onDepositInfoClick(url: String?) {
            val realUrl = StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext, realUrl)
            ProductTracker.trackDepositInfoClick("商品详情页", null)
        }
    }

    /**
     * Selections inside a set-meal (type 2) list; picks animate into the header and reprice
     * locally.
     */
    private val mFoodListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onCustomizedClick(parentPosition: Int?, position: Int?, product: ComboProduct?) {
            if (product == null) return
            if (mDetailInput != null) {
                // Works on a deep copy so the child request's fromCombo flag and product code do
                // not change mDetailInput.
                val childInput = (SerializationUtil.deepCopy(mDetailInput) as? ProductDetailInput)?.also { it.fromCombo = true; it.productCode = product.code }
                // Custom position -2 makes onProductDetailResult hand the child detail to the
                // set-meal branch of showCustomizedView.
                mPresenter?.loadProductDetail(parentPosition ?: -1, position ?: -1, -2, childInput, true)
            }

        }

        // Needs both a product and the tapped view; the animation needs the view's product image.
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
            if (product == null || imageView == null) return
            onItemSelect(product, parentProduct)

            mSetMealAdapter?.getItem(position ?: -1)?.apply {
                product.let {
                    // Without the product image inside the tapped view, the method returns before
                    // any repricing.
                    val view = imageView.findViewById<McdImage>(R.id.mcd_image_product) ?: return
                    setProductImageAnimation(this, it, view, findViewById<RelativeLayout>(R.id.rl_group_root_view))
                    mExtraNumber = getSelectGroupPrice()
                    mProductDetailInfo?.calculatePrice = true
                    setPrice()

                    // The gold-bean float stays visible only while checkNeedShowGoldenBeanView
                    // reports true for the current selection.
                    checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                        findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
                    }
                }
            }
        }

        // The complimentary view is re-laid out in a post so it measures the list after the expand
        // change has been applied.
        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mSetMealAdapter?.setExpandPosition(parentPosition) else mSetMealAdapter?.setExpandPosition(-1)
            findViewById<RecyclerView>(R.id.rv_product).post {
                val layout = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplimentary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(layout, rvComplimentary)
            }
        }
    }

    /**
     * Decides which price tag is shown after something hides it.
     */
    private val mPriceTagListener = object : PriceTagListener {
        override fun onDismiss() {
            // Bogo products show the presenter's tag, except a type 7 product whose select button
            // is still pending; other products show the dynamic-combo tag.
            if (mProductDetailInfo?.hasBogo == true) {
                if (isDcProduct() && mShowSelectBtn) return
                mPresenter?.showPriceTag(
                    findViewById(R.id.img_half_anim),
                    mProductDetailInfo?.priceTag,
                    mProductDetailInfo?.promotionInfo?.withOrder
                )
            } else {
                mDcPresenter?.showDCPriceTag()
            }
        }
    }

    /**
     * Callbacks from the customization panel opened for a set-meal item.
     */
    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        // Position 1 only re-shows the price tag, position 3 reprices through refreshDCPrice, and
        // others reprice only for bogo products; the gold bean is checked each time.
        override fun onCloseView(position: Int) {
            when (position) {
                1 -> {
                    mPriceTagListener.onDismiss()
                }
                3 -> {
                    refreshDCPrice()
                }
                else -> {
                    if (mProductDetailInfo?.hasBogo == true) {
                        refreshDCPrice()
                    }
                }
            }
            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }
        }

        // Stores the chosen customization in the set-meal list, then reprices locally with the new
        // extra price.
        override fun onSetProductCustomized(parentPosition: Int?, position: Int?, childPosition: Int?, productDetailInfo: ProductDetailInfo?) {
            mSetMealAdapter?.updateCustomized(parentPosition, position, productDetailInfo)
            mExtraNumber = getSelectGroupPrice()
            mProductDetailInfo?.calculatePrice = true
            setPrice()
        }

    }

    /**
     * Customization panel callbacks for dynamic-combo items; unlike the set-meal version, closing
     * never checks the gold bean.
     */
    private val mDCCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        override fun onCloseView(position: Int) {
            when (position) {
                1 -> {
                    mPriceTagListener.onDismiss()
                }
                else -> {
                    if (mProductDetailInfo?.hasBogo == true) {
                        refreshDCPrice()
                    }
                }
            }
        }

        // Hides the tag and shows the select button before pricing, so the button waits for the
        // new price.
        override fun onSetProductCustomized(parentPosition: Int?, position: Int?, childPosition: Int?, productDetailInfo: ProductDetailInfo?) {
            mDcPresenter?.hidePriceTagView()
            mProductDetailInfo?.showSelectBtn = true
            mAdapter?.updateCustomized(parentPosition ?: -1, childPosition, productDetailInfo)
            if (!isDcProduct()) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
        }

    }

    /**
     * Spec selector callback; each spec change searches for the matching variant and re-renders
     * it.
     */
    private var mCoffeeStandardsListener = object : ProductListListener {
        override fun productListener(codes: ArrayList<String>) {
            // Flags that the user changed the variant after the first load.
            mChangeProdduct = true
            mDcPresenter?.hidePriceTagView()
            // Hides the complimentary float; showSpecialOfferView, reached through
            // switchSelectProduct, decides whether the new variant shows it again.
            findViewById<ProductComplimentaryView>(R.id.product_complimentary).visibility = View.GONE
            switchSelectProduct(codes)
            // Clears the over-limit latch when the current quantity fits the new variant's limit.
            if ((mProductDetailInfo?.promotionLimitNum != null) && (mCurrentSelectNumber <= mProductDetailInfo?.promotionLimitNum!!))
                mShowPriceToast = false
        }
    }

    // A coffee option or a customization was picked: the extra price changes and the product is
    // priced again.
    private var mCoffeeListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            mExtraNumber = getSelectCoffeePrice()
            mProductDetailInfo?.calculatePrice = true
            setPrice()
        }
    }

    /**
     * Same repricing as mCoffeeListener, for the single-product customization list;
     * getSelectCoffeePrice returns null there unless a coffee adapter exists.
     */
    private var mDetailCustomizedListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            mExtraNumber = getSelectCoffeePrice()
            mProductDetailInfo?.calculatePrice = true
            setPrice()
        }
    }

    /**
     * Callbacks of the dynamic-combo list (type 7): picks, customization, add and remove of items,
     * each followed by pricing and a header update.
     */
    private val mDCFoodListener = object : DetailFoodListAdapter.FoodListListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
            // Records the pick first, so pricing and the gold-bean check see the new selection.
            onItemSelect(product, parentProduct)
            if (!isDcProduct()) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }

            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }

            val item = mAdapter?.getItem(position ?: -1)
            val mPriceShowStyle = mProductDetailInfo?.priceShowStyle
            // Unless priceShowStyle is 1 or 2, only the pick animation runs.
            if (mPriceShowStyle != 1 && mPriceShowStyle != 2) {
                addMealAnimation(position, imageView, product, item)
                return
            }
            // Items with fixedPriceType 1 or 2 collapse after a pick; outside the super view, an
            // item with plateShow 0 stops here without animating.
            if (item != null && (item.fixedPriceType == 1 || item.fixedPriceType == 2)) {
                mAdapter?.updateCustomized(position ?: -1, -1, mProductDetailInfo)
                mAdapter?.setExpanded(position, false)
                if (mDcPresenter?.isSuperView == false) {
                    if (item.plateShow == 0) return
                    val addEmptyImageStatus = addEmptyProductImage(item, mProductDetailInfo, product?.code)
                    // When a new empty image slot was added, the header images are rebuilt and the
                    // pick animates straight to them; otherwise the empty slot's image is
                    // replaced.
                    if (addEmptyImageStatus) {
                        initProductImageView(
                            mProductImage,
                            false,
                            findViewById(R.id.rl_image_one),
                            findViewById(R.id.rl_image_two),
                            findViewById(R.id.rl_image_three),
                            findViewById(R.id.rl_image_four),
                            findViewById(R.id.rl_image_five),
                            findViewById(R.id.rl_image_six),
                            findViewById(R.id.rl_image_seven)
                        )
                        item.forLocate = product?.forLocate ?: ""
                        addMealAnimation(position, imageView, product, item, true)
                    } else {
                        changeEmptyProductImage(item.choicesCode, product)
                        addMealAnimation(position, imageView, product, item)
                    }
                } else {
                    // In the super view, fixed-price picks always use the direct animation.
                    addMealAnimation(position, imageView, product, item, true)
                }
            } else {
                if (mDcPresenter?.isSuperView == false) {
                    // Non-fixed items only replace the empty slot image outside the super view.
                    changeEmptyProductImage(item?.choicesCode, product)
                }
                addMealAnimation(position, imageView, product, item)
            }

        }

        // Keeps the input and opens the customization panel for the item's product.
        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input == null) return
            mComboInput = input
            if (mDetailInput != null) {
                val childInput = (SerializationUtil.deepCopy(mDetailInput) as? ProductDetailInput)?.also { it.productCode = input.code }
                // A detail already fetched for this code is replayed through onProductDetailResult
                // with isCustomized true, so no new request is sent.
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1, input.childPosition ?: -1, input.comboPosition ?: -1, mCusDcProductDetail[input.code], true, null)
                } else {
                    mPresenter?.loadProductDetail(input.parentPosition ?: -1, input.childPosition ?: -1, input.comboPosition ?: -2, childInput, true)
                }
            }
        }

        // Collapses the group's expanded state as well, then re-lays out the complimentary view
        // after the list change.
        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mAdapter?.setExpandPosition(parentPosition) else mAdapter?.setExpandPosition(-1)
            mAdapter?.setExpanded(parentPosition, false)
            findViewById<RecyclerView>(R.id.rv_product).post {
                val layout = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplimentary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(layout, rvComplimentary)
            }
        }

        // An item came back from the customization panel ready to add; it is stored in its group
        // and the header updated.
        override fun addProduct(parentPosition: Int?, position: Int?, childPosition: Int?, mealObj: ProductDetailInfo?, animationView: View?) {
            // Omm-only items register their code before pricing, so isOmmOnly is already updated
            // when the price is calculated.
            if (mealObj?.isOmmOnly == true) {
                updateOmmOnlyStatus(mealObj?.code, null)
            }
            mDcPresenter?.hidePriceTagView()
            mProductDetailInfo?.showSelectBtn = true
            mAdapter?.updateCustomized(parentPosition ?: -1, position, mealObj)
            mAdapter?.setExpanded(parentPosition, false)
            if (!isDcProduct()) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }
            if (mProductDetailInfo?.type == 7) {
                // No header change when the group has no item or its plate is hidden (plateShow
                // 0).
                val item = mAdapter?.getItem(parentPosition ?: -1) ?: return
                if (item.plateShow == 0) return
                if (mDcPresenter?.isSuperView == true) {
                    refreshDynamicComboSuperView(1, parentPosition, mealObj?.code, animationView)
                } else {
                    addEmptyProductImage(item, mProductDetailInfo, mealObj?.code)
                    initProductImageView(
                        mProductImage,
                        false,
                        findViewById(R.id.rl_image_one),
                        findViewById(R.id.rl_image_two),
                        findViewById(R.id.rl_image_three),
                        findViewById(R.id.rl_image_four),
                        findViewById(R.id.rl_image_five),
                        findViewById(R.id.rl_image_six),
                        findViewById(R.id.rl_image_seven)
                    )
                    // Builds a ComboProduct with only the code, locate key, image and name that
                    // the fly-in animation needs.
                    val product = ComboProduct()
                    product.code = mealObj?.code
                    product.forLocate = mealObj?.forLocate
                    product.image = mealObj?.image
                    product.name = mealObj?.name
                    startMealAnimation(parentPosition, animationView, product, true)
                    // Shows all header images after 300 ms, once the fly-in animation has had time
                    // to start.
                    findViewById<RecyclerView>(R.id.rv_product)?.postDelayed({
                        showAllImageView()
                    }, 300)
                }
            }
        }

        // Removes a chosen item from its group and reprices.
        override fun onCloseClick(input: ComboItemInput?, view: View?) {
            // Only removal at combo position 0 of an omm-only item unregisters its code.
            if (input?.isOmmOnly == true && input?.comboPosition == 0) {
                updateOmmOnlyStatus(null, input?.code)
            }
            mDcPresenter?.hidePriceTagView()
            mProductDetailInfo?.showSelectBtn = true
            mAdapter?.removeItem(input?.parentPosition, input?.childPosition, input?.comboPosition)
            if (!isDcProduct()) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }
            if (mProductDetailInfo?.type == 7) {
                val item = mAdapter?.getItem(input?.parentPosition ?: -1)
                // Shown plates (plateShow 1) update the header with refresh mode 2, which in the
                // dynamic-combo view animates a single add.
                if (item?.plateShow == 1) {
                    refreshHeaderProductImage(2, input, view)
                }
            }
        }

        // Chooses the animation for a pick: the super view animates shown plates into the round,
        // otherwise the image flies to the header.
        private fun addMealAnimation(
            position: Int?,
            imageView: View?,
            product: ComboProduct?,
            super_or_dynamic:ComboComprise?,
            directAnim: Boolean = false
        ){
            // In the super view, items with plateShow other than 1 get no animation.
            if(mDcPresenter != null && mDcPresenter!!.isSuperView){
                if (super_or_dynamic?.plateShow == 1){
                    //向大铝板添加商品
                    refreshDynamicComboSuperView(1,position,product?.code,imageView)
                }

            }else{
                startMealAnimation(position, imageView, product,directAnim)
                // The direct animation reveals all header images 300 ms later.
                if (directAnim) {
                    findViewById<RecyclerView>(R.id.rv_product)?.postDelayed({
                        showAllImageView()
                    },300)
                }
            }
        }

        /**
         * 动态套餐商品图片动画
         */
        private fun startMealAnimation(position: Int?, imageView: View?, product: ComboProduct?,directAnim:Boolean = false) {
            // Does nothing when the position has no item or the tapped view lacks the product
            // image.
            mAdapter?.getItem(position ?: -1)?.apply {
                imageView?.findViewById<McdImage>(R.id.mcd_image_product)?.let { view ->
                    setProductImageAnimation(
                        this,
                        product,
                        view,
                        findViewById<RelativeLayout>(R.id.rl_group_root_view),
                        directAnim
                    )
                }
            }
        }
    }

    /**
     * The header's floating count view tracks the tap, then refreshes the combo items with the
     * current quantity.
     */
    private var mShowInfoListListener: View.OnClickListener = View.OnClickListener {
        ProductTracker.trackButtonClick("套餐详情页", "定制", "")
        refreshProductList()
    }

    // 动态套餐动画listener
    private var mDCAnimationListener = object : DynamicComboAnimationView.ProductActionListener {
        // Removal from the animation view: the view animates first, then the list drops the item
        // and pricing runs.
        override fun onDeleteProduct(comprise: ComboComprise?) {
            // 使用自己的布局中添加的动态套餐动画View
            findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.animateRemoveProduct(comprise)
            mDcPresenter?.hidePriceTagView()
            mProductDetailInfo?.showSelectBtn = true
            mAdapter?.removeComprise(comprise)
            if (!isDcProduct()) {
                if (mProductDetailInfo?.hasBogo != true) {
                    setPrice()
                } else {
                    refreshDCPrice()
                }
            } else {
                refreshDCPrice()
            }
            // Passes true for the dynamic-combo flag regardless of isDcProduct.
            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), true , mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }
        }

        // Scrolls the outer layout to the item: the adapter gives its offset inside the list,
        // added to the list's top. Example: list top 400 px, offset 250 px, scroll to 650.
        override fun onScrollToProduct(comprise: ComboComprise?) {
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), comprise) { yOffset ->
                val recyclerViewTop = findViewById<RecyclerView>(R.id.rv_product)?.top ?: 0
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, recyclerViewTop + (yOffset ?: 0))
            }
        }

        // Uses the same scroll as onScrollToProduct.
        override fun onScrollToRound(comprise: ComboComprise?) {
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), comprise) { yOffset ->
                val recyclerViewTop = findViewById<RecyclerView>(R.id.rv_product)?.top ?: 0
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, recyclerViewTop + (yOffset ?: 0))
            }
        }
    }

    /**
     * Callbacks of the suggestion list; unlike the dynamic-combo list these always price locally
     * through setPrice.
     */
    private val mSuggestionListener = object : DetailFoodListAdapter.FoodListListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
            if (product != null) {
                mExtraNumber = getSelectGroupPrice()
                findViewById<ProductSuggestionView>(R.id.product_group_suggestion_view)?.updateContent(product.priceText, product.image, product.isDefault)
                setPrice()
            }

        }

        // Needs a product code; a cached detail is replayed instead of requesting it again.
        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input?.code != null) {
                val childInput = (SerializationUtil.deepCopy(mDetailInput) as? ProductDetailInput)?.also { it.productCode = input.code }
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1, input.childPosition ?: -1, -2, mCusDcProductDetail[input.code], true, null)
                } else {
                    mPresenter?.loadProductDetail(input.parentPosition ?: -1, input.childPosition ?: -1, -2, childInput, true)
                }
            }
        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mSuggestionAdapter?.setExpandPosition(parentPosition) else mSuggestionAdapter?.setExpandPosition(-1)
        }

        // Stores the customized item in the suggestion list and reprices.
        override fun addProduct(parentPosition: Int?, position: Int?, childPosition: Int?, mealObj: ProductDetailInfo?, animationView: View?) {
            mSuggestionAdapter?.updateCustomized(parentPosition ?: -1, position, mealObj)
            setPrice()
        }

        override fun onCloseClick(input: ComboItemInput?, view: View?) {
            mSuggestionAdapter?.removeItem(input?.parentPosition, input?.childPosition, input?.comboPosition)
            setPrice()
        }

    }

























    //计算价格
    private fun calculateDCPrice(isSelectSize: Boolean, rightCardId : String?):Boolean{
        // Continues only when mCalcPrice is true or a size was selected; otherwise shows the error
        // state when mCalcPrice is false (null shows nothing) and returns false. onCalculatePrice
        // always passes true here.
        if (mCalcPrice == true || isSelectSize) {
        } else {
            if (mCalcPrice == false) {
                setCalcError()
            }
            return false
        }
        // Works on a deep copy so the quantity, limit and card fields sent to the server do not
        // change the displayed product.
        val productDetail = SerializationUtil.deepCopy(mProductDetailInfo)as? ProductDetailInfo
        productDetail?.quantity = BigDecimal(mCurrentSelectNumber)
        // The purchase limit goes into pAllowedQty except on channel 2.
        mProductDetailInfo?.promotionLimitNum?.let {
            if(getProductChannel() != 2 && productDetail != null){
                productDetail.pAllowedQty =  it //限购数量
            }
        }

        // Sends the card id and type only while a rights price is shown.
        if(mIsRightInfo){
            productDetail?.cardId = rightCardId //二次确认 卡id
            productDetail?.rightCardType = mDetailInput?.cardType
        }
        // The flag passed is the negation of checkComboItems, whose callback is a no-op; results
        // arrive in the callback with a return code.
        mDcPresenter?.let {
            it.calculatePrice(
                mDetailInput,
                productDetail,
                mSelectTime,
                !it.checkComboItems(productDetail?.comboItems, GroupDetailIntNoopFunction)
            ) { returnCode, priceOutput, msg ->
                when (returnCode) {
                    200 -> {
                        // A returned price of -1 is shown as the calculation error state instead
                        // of a price.
                        if (priceOutput != null && priceOutput.price == BigDecimal(-1)) {
                            setCalcError()
                        } else {
                            mShowSelectBtn = false
                            mProductDetailInfo?.showSelectBtn = false
                            mProductDetailInfo?.isSellOut = false
                            mProductDetailInfo?.dcPrice = priceOutput?.price
                            // On channel 1 any input card id counts as holding a card.
                            var productHasCard = mDetailInput?.hasCard == true
                            if(getProductChannel() == 1){
                                if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
                                    productHasCard = true
                                }
                            }
                            var isRightInfo = mProductDetailInfo?.rightInfo != null
                            var rightType = mProductDetailInfo?.rightInfo?.cardType ?:-1
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setAddCartTextSize(22f)
                            mProductOriginalPrice = priceOutput?.originalPrice
                            // With the deposit explicitly unselected the variant's own price is
                            // kept; otherwise the server price is used.
                            mProductPrice = if(mIsDepositSelected == false) mProductDetailInfo?.price else priceOutput?.price
                            mDetailInput?.originalPrice = priceOutput?.originalPrice
                            mDetailInput?.realPrice = priceOutput?.price
                            // alcPrice is the server price plus the cut. Example: price 25.00 and
                            // cut 5.00 give 30.00; a null cut counts as 0.
                            mDetailInput?.alcPrice = priceOutput?.price?.add(priceOutput?.cut?: BigDecimal.ZERO)
                            //=======================================权益
                            val isStudentPmt =mProductDetailInfo?.specialOffer?.student!=null
                            // Counts as a timed promotion for pmtType 4, or pmtType 5 when the
                            // special offer has no student entry.
                            val isAboutTime =  (priceOutput?.pmtType == 4 || (priceOutput?.pmtType == 5 && !isStudentPmt)) //时段优惠 或者 V1学生优惠时段

                            // For bogo products, rights stay only with right info and either no
                            // timed promotion or no card; otherwise rights, card and card type are
                            // cleared for this display.
                            if(mProductDetailInfo?.hasBogo == true){
                                if(isRightInfo && (!isAboutTime || !productHasCard)){
                                    formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)
                                }else{
                                    mIsRightInfo = false
                                    formatRightCardProduct(null, mOmmProductButtonInfo)
                                    rightType = -1
                                    productHasCard = false
                                    isRightInfo = false
                                }
                                findViewById<TextView>(R.id.tv_oh_card)?.visibility = if(!isRightInfo || isAboutTime )View.GONE  else View.VISIBLE
                            }
                            //=======================================权益
                            if(mIsRightInfo){
                                // OMM products use the final2 display; others pass the server
                                // prices with card, card type and channel.
                                if(isOMMProduct()){
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal2(priceOutput, getProductChannel(), mProductDetailInfo,mCalcPrice, hasRights(),isWithOrder())
                                }else{
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal(priceOutput, mProductDetailInfo,priceOutput?.originalPrice, priceOutput?.price, productHasCard, rightType, getProductChannel(), mCalcPrice,isWithOrder())
                                }
                                // The server prices go into the right info before parseRightInfo
                                // recomputes the card and original prices from it.
                                mRightInfo?.price = priceOutput?.price
                                mRightInfo?.dcOriginPrice = priceOutput?.originalPrice
                                parseRightInfo(mRightInfo)
                                if(mProductDetailInfo?.hasBogo == true){
                                    findViewById<TextView>(R.id.tv_oh_card)?.visibility = if(!isRightInfo || isAboutTime )View.GONE  else View.VISIBLE
                                }
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo( mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,getProductChannel())
                            }else{
                                // Shown in cents: the price is rounded to two places and
                                // multiplied by 100. Example: 23.456 becomes 23.46, shown as
                                // 2346.00.
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFullTail(priceOutput?.price?.setScale(2, RoundingMode.HALF_UP)?.multiply(BigDecimal(100)) ?: BigDecimal.ZERO,getProductChannel(), productHasCard, isRightInfo, rightType)
                                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOriginalPriceStateWithOutput( mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,getProductChannel(), priceOutput)
                                // With right info the rights price state is shown; without it the
                                // rights image and province price are reset.
                                if(mProductDetailInfo?.rightInfo != null) findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setRightPriceState(mProductDetailInfo ,priceOutput, mProductDetailInfo?.promotionInfo?.withOrder,getProductChannel())
                                else{
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setRightImgVisible(mProductDetailInfo?.rightInfo)
                                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setProvincePrice(BigDecimal.ZERO, mProductDetailInfo, getProductChannel())
                                }
                            }
                            mDcPresenter?.showTips(priceOutput?.tips)

                            // A positive cut, when the input is not prepaid (isPrepaid not 1), is
                            // stored on the product and the price tag is shown.
                            if (priceOutput?.cut != null && mDetailInput?.isPrepaid != 1 && priceOutput.cut!! > BigDecimal(0)) {
                                mProductDetailInfo?.cutPrice = priceOutput.cut
                                mPresenter?.let { presenter->
                                    presenter.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, isWithOrder())
                                }
                            }
                            priceOutput?.let {
                                mPriceOutput = it
                                // Marks that a server price is current, which switchProductList
                                // clears on the next variant switch.
                                mCalServer.set(true)
                                setCalcBottomView(mProductDetailInfo,findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), isWithOrder())
                            }

                            // The upgrade check uses a fresh cart-ready copy from
                            // getUpgradeDetailInfo.
                            checkUpgrade(mDetailInput, getUpgradeDetailInfo())
                        }
                    }
                    10011 -> {
                        showToast(msg)
                        // Code 10011 also turns the bottom button into the not-for-sale state.
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setBtnOut(getString(R.string.product_current_product_not_for_sell))
                    }
                    10012 -> {
                        showToast(msg)
                    }
                    10013 -> {
                        // Code 10013 and other failures keep the select button visible and show
                        // the error state.
                        mShowSelectBtn = false
                        mProductDetailInfo?.showSelectBtn = true
                        showToast(msg)
                        setCalcError()
                    }
                    else -> {
                        mShowSelectBtn = false
                        mProductDetailInfo?.showSelectBtn = true
                        setCalcError()
                    }
                }
            }
        }
        // True means the request was handed to the presenter; the price is applied later in the
        // callback.
        return true
    }











    private fun finishPage() {
        // Clears the dim background before finishing with the result.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult()
    }

    /**
     * 格式化右卡商品
     * @param rightInfo 右卡商品
     * @param defaultRightInfo 默认右卡商品
     */
    private fun formatRightCardProduct(rightInfo: RightInfo?, defaultRightInfo: RightInfo?) {
        // Stores the right info, then binds the two bottom-button listeners by product kind, card
        // and promotion.
        mRightInfo = rightInfo
        if(mRightInfo != null) {
            parseRightInfo(mRightInfo!!)
            // Bogo and type 7 products turn the rights display on; this branch never turns it off.
            if(mProductDetailInfo?.hasBogo == true){
                mIsRightInfo = true
            }
            // Type 7 products bind add-cart listeners, by card for OMM products.
            if(mProductDetailInfo?.type == 7) {
                mIsRightInfo = true
                if(isOMMProduct()){
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindAddCartListeners(mDetailInput?.hasCard == true, mAddCartListener, mAddCartByOhCardListener)
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mAddCartListener, mAddCartByOhCardListener)
                }
            } else if(mDetailInput?.hasCard != true && (!isOMMProduct() || isWithOrder())) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindOhCardListeners(mAddCartListener, mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            } else if(mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE && !haveStudentPermission(mProductDetailInfo)) { // 会员价且没有学生权益
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            }
        } else {
            // Without right info, an omm-only product with default button info shows the card
            // button in that default style.
            if(defaultRightInfo != null && mProductDetailInfo?.isOmmOnly == true){ // 使用默认右卡
                mIsRightInfo = false
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCartListener,  mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(defaultRightInfo)
            } else {
                mIsRightInfo = false
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartListener)
            }
        }
    }

    // 行为格式化业务名称
    private fun getBelongPage() : String {
        // Maps the input's beType 1 to 3 to the page name used in tracking; other values give an
        // empty name.
        return when(mDetailInput?.beType) {
            1 -> "到店取餐详情页"
            2 -> "麦乐送详情页"
            3 -> "麦咖啡详情页"
            else -> ""
        }
    }

    /**
     * Non-null only when the coffee adapter exists; the complimentary total is added when both
     * exist. Example: 3.00 plus 4.50 gives 7.50; a null complimentary total gives null.
     */
    internal fun getSelectCoffeePrice() : BigDecimal?{
        if(mComplimentaryAdapter == null && mCoffeeAdapter == null){
            return null
        }
        if(mComplimentaryAdapter != null && mCoffeeAdapter != null){
            return mComplimentaryAdapter?.totalPrice?.add(mCoffeeAdapter?.getTotalPrice())
        } else if(mCoffeeAdapter != null){
            return mCoffeeAdapter?.getTotalPrice()
        }
        return null
    }

    /**
     * Same rule with the set-meal adapter: non-null only when it exists, plus the complimentary
     * total when both exist.
     */
    internal fun getSelectGroupPrice() : BigDecimal? {
        if(mComplimentaryAdapter == null && mSetMealAdapter == null){
            return null
        }
        if(mComplimentaryAdapter != null && mSetMealAdapter != null){
            return mComplimentaryAdapter?.totalPrice?.add(mSetMealAdapter?.totalPrice)
        } else if(mSetMealAdapter != null){
            return mSetMealAdapter?.totalPrice
        }
        return null
    }

    /**
     * Returns the dialog from full screen to its initial state: the icon fades run together, and
     * the layout restore waits for them to stop.
     */
    private fun goToInit() {

        ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back)).alpha(1f, 0f).duration(300)
            .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close)).alpha(0f, 1f).duration(300)
            .andAnimate(findViewById<ImageView>(R.id.iv_share)).alpha(1f, 0f).duration(300).start().onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    val complimentaryView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                    val complimentaryRecyclerView = findViewById<RecyclerView>(R.id.rv_complimentary)
                    // Reattaches the complimentary and association floats in their collapsed form.
                    changeComplimentaryView(complimentaryView, complimentaryRecyclerView, true)
                    val associationFloatView = findViewById<RecyclerView>(R.id.rv_association)
                    val associationView = findViewById<ProductAssociationView>(R.id.product_group_association_view)
                    showOrHideAssociationFloatView(associationFloatView, associationView, true)
                    val upViewUp = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                    // Without an upgrade banner, the square under-image strip replaces the rounded
                    // one.
                    if (upViewUp != null && upViewUp.visibility == View.GONE) {
                        findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                    }
                    val imageView = findViewById<McdImage>(R.id.iv_header_image_bg)
                    val hierarchy = imageView.hierarchy
                    // Rounds only the top corners, matching the dialog background.
                    hierarchy.roundingParams = RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f)
                    val binding = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)
                    binding?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
                    val viewDynamicCombo = findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)
                    viewDynamicCombo?.setBackgroundDrawable(false)
                }
            })
    }

    override fun hasRights() : Boolean {
        return mProductDetailInfo?.promotionInfo?.hasRights ?: false
    }

    /**
     * 初始化可免单品的层级状态
     */
    private fun initOmmOnlyAssistSet() {
        // Resets the omm-only cache for a new detail; variants without a spec code get no entry.
        mOmmOnlyAssistGroupMap.clear()
        mProductsList?.forEach { productDetailInfo ->
            if(!TextUtils.isEmpty(productDetailInfo.matchedSpecsCode)){
                productDetailInfo.matchedSpecsCode?.let {
                    mOmmOnlyAssistGroupMap[it] = ComboSelectionState()
                }
            }
        }
    }

    /**
     * 初始化可免单品的状态
     */
    private fun initOmmOnlyStatus() {
        // The lookup key joins the default spec codes with commas. Example: codes x and y give
        // "x,y"; if no variant key matches, a new state is created and stored.
        val defaultCodes = mCoffeeStandardsAdapter?.defaultSpecCodes
        val csv = StringBuilder().apply {
            for(i in 0 until (defaultCodes?.size ?: 0)) {
                if(i > 0) {
                    append(",")
                }
                append(defaultCodes?.get(i))
            }
        }.toString()

        var comboSelectionState = mOmmOnlyAssistGroupMap[csv]
        if(comboSelectionState == null) {
            comboSelectionState = ComboSelectionState()
            mOmmOnlyAssistGroupMap[csv] = comboSelectionState
        }
        // Before the first scan, the selected state follows the product's own omm-only flag.
        if(comboSelectionState.enabled == false){
            comboSelectionState.selected = mProductDetailInfo?.isOmmOnly
        }
        // An omm-only flag from outside makes the whole product omm-only.
        if(isOmmProductFromOuter() == true) {
            mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter()
        }
        isOmmOnlyMiddle = comboSelectionState.selected
        // A wholly omm-only product marks the whole set meal as exclusive with its own code and
        // returns without a scan.
        if(mProductDetailInfo?.isOmmOnly == true){
            exclusiveInclude = "套餐"
            this.exclusiveProdCode = mProductDetailInfo?.code
            return
        } else {
            // The state's counts map itself becomes mOmmOnlyAssistMap, so later counts land in
            // this variant's state.
            mOmmOnlyAssistMap = comboSelectionState.counts ?: HashMap()
            // Already scanned: the cached title and subtitle are reused and the method returns.
            if(comboSelectionState.enabled == true) {
                this.exclusiveInclude = comboSelectionState.title
                this.exclusiveProdCode = comboSelectionState.subtitle
                return
            } else {
                // First scan: every omm-only product is collected, and default or quantity-bearing
                // omm-only products make the product omm-only and register their codes.
                val tmpComboProductList = ArrayList<ComboProduct?>()
                if(!ExtendUtil.isListNull(mProductDetailInfo?.comboItems)){
                    mProductDetailInfo?.comboItems!!.forEach { comboComprise ->
                        val productList = comboComprise?.comboProducts?.filter { comboProduct ->
                            comboProduct?.isOmmOnly ?: false
                        } // 可免的才加入数组
                        if(!ExtendUtil.isListNull(productList)){
                            tmpComboProductList.addAll(productList!!)
                        }
                        val tempList = comboComprise?.comboProducts?.filter { comboProduct ->
                            comboProduct?.isDefault == 1 || (comboProduct?.quantity ?: 0) > 0
                        }
                        if(!ExtendUtil.isListNull(tempList)){
                                tempList!!.forEach { comboProduct ->
                                    if(comboProduct?.isOmmOnly == true) {
                                        mProductDetailInfo?.isOmmOnly = true
                                        comboProduct.code?.let {
                                            this.addOmmOnlyProductCode(it)
                                        }
                                    }
                                }
                        }
                    }
                }
                // Marks the scan done even when no omm-only product was found.
                comboSelectionState.enabled = true
                if(!ExtendUtil.isListNull(tmpComboProductList)){
                    this.exclusiveInclude = "套餐子项"
                    // The exclusive code joins the candidate codes with commas; a null code is
                    // appended as the text null.
                    this.exclusiveProdCode = StringBuilder().apply {
                        for(i in 0 until tmpComboProductList.size) {
                            if(i > 0) {
                                append(",")
                            }
                            append(tmpComboProductList[i]?.code)
                        }
                    }.toString()
                    comboSelectionState.title = this.exclusiveInclude
                    comboSelectionState.subtitle = this.exclusiveProdCode
                }
            }

        }
        // Reached only after a first scan; the earlier branches return before it.
        updateOmmOnlyStatus()
    }





    /**
     * Initializes the views from the product detail data.
     */
    private fun initProductDetail(productDetailInfo: ProductDetailOutput?) {
        if (productDetailInfo == null) return
        ProductItem().apply {
            selectCount = mCurrentSelectNumber
        }
        // The stepper runs from 1 up to maxPurchaseQuantity, or 99 when the output has none.
        findViewById<NumEditableView>(R.id.add_widget)?.apply {
            setData(
                mAddNumberListener, -1, mCurrentSelectNumber, 1L, productDetailInfo.maxPurchaseQuantity?.toLong() ?: 99L
            )
        }
        // Without a product only the stepper is set up.
        val productDetailInfo1 = productDetailInfo.product ?: return

        setMMembershipInfo(productDetailInfo.membershipInfo)
        setOmmProductFromOuter(productDetailInfo1.isOmmOnly)

        if (getProductChannel() == 1) {
            if (mDetailInput?.originalPrice != null) {
                mProductOriginalPrice = mDetailInput?.originalPrice!!
            }
        }

        setMOmmProductButtonInfo(productDetailInfo1.ommProductButton)
        // Binds button listeners for the group now; switchProductList calls it again with the
        // chosen variant's right info.
        formatRightCardProduct(productDetailInfo1.rightInfo, productDetailInfo1.ommProductButton)
        mProductsList = productDetailInfo1.products
        // Without variants no spec selector, adapter or price is set up.
        if (mProductsList.isNullOrEmpty()) return

        // The omm-only cache must exist before switchProductList runs initOmmOnlyStatus.
        initOmmOnlyAssistSet()
        mProductsCopyList = SerializationUtil.deepCopy(mProductsList) as ArrayList<ProductDetailInfo>?
        val specTypes = productDetailInfo1.specTypes
        mSpecTypes = specTypes?.size ?: 0
        // The selector shows with more than one spec type, or one type with more than one spec.
        // Example: one type with 3 specs shows it; one type with 1 spec hides it.
        val shouldShowSpec = if (mSpecTypes > 1) {
            true
        } else if (mSpecTypes == 1) {
            (specTypes?.get(0)?.specs?.size ?: 0) > 1
        } else {
            false
        }
        setVisibility(shouldShowSpec)
        findViewById<TextView>(R.id.tv_standard).visibility = View.GONE
        // The first variant's matched spec codes define the default selection.
        val matchedSpecsCode = mProductsList?.get(0)?.matchedSpecsCode
        // The apply block returns the spec types themselves, so the list is null only when the
        // presenter or the spec types are null.
        mCoffeeStandardsList = mPresenter?.run {
            productDetailInfo1.specTypes?.apply {
                if (isEmpty()) return@apply
                // handle default specs
                var matchedSpecList: ArrayList<Map<String, String>>? = null
                if (!TextUtils.isEmpty(matchedSpecsCode)) {
                    // "a-b,c-d" becomes the maps {a:b} and {c:d}; parts without exactly one dash
                    // are skipped.
                    matchedSpecList = ArrayList<Map<String, String>>().apply {
                        matchedSpecsCode?.apply {
                            split(",").forEach {
                                val split = it.split("-")
                                if (split.isNotEmpty() && split.size == 2) {
                                    add(mapOf(split[0] to split[1]))
                                }
                            }
                        }
                    }
                }

                // For each spec type, the spec named by a matching code is selected; without
                // matched codes the presenter picks its own default.
                forEach { specTypeItem ->
                    if (matchedSpecList != null) {
                        matchedSpecList.forEachIndexed { _, it ->
                            specTypeItem?.code?.apply {
                                if (it.containsKey(this)) {
                                    mPresenter?.selectDefaultSpec(specTypeItem?.specs, it[this])
                                }
                            }
                        }
                    } else {
                        mPresenter?.selectDefaultSpec(specTypeItem?.specs, null)
                    }
                }
            }

        }

        mCoffeeStandardsAdapter = DetailCoffeeStandardsAdapter(
            this,
            mCoffeeStandardsList,
            mProductsList,
            mCoffeeStandardsListener,
            mDetailInput?.hasCard ?: false
        )

        findViewById<RecyclerView>(R.id.rv_standards)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_standards)?.adapter =
            mCoffeeStandardsAdapter


        // init enabled
        val firstSelectedItem = mPresenter?.run {
            mCoffeeStandardsList?.run {
                if (isEmpty()) return@run null
                // find the default spec of the first spec type
                val firstItem = get(0)
                if (firstItem?.specs.isNullOrEmpty()) return@run null
                val indices = firstItem?.specs?.indices!!
                for (i in indices) {
                    if (firstItem?.specs!![i]?.isDefault == 1) {
                        return@run i.toString()
                    }
                }
                null
            }
        }
        if (!TextUtils.isEmpty(firstSelectedItem)) {
            if (mCoffeeStandardsAdapter != null) {
                mCoffeeStandardsAdapter?.updateEnableState(NumberUtil.getInteger(firstSelectedItem), 0)
            }
        }

        if (!mCoffeeStandardsList.isNullOrEmpty()) {
            // The snapshot is taken after defaults are selected, so restore returns to this state.
            mCoffeeStandardsCopyList = SerializationUtil.deepCopy(mCoffeeStandardsList) as ArrayList<SpecItem>?
            // select the product matching the default spec codes
            val defaultSpecCodes = mCoffeeStandardsAdapter?.defaultSpecCodes
            if (!defaultSpecCodes.isNullOrEmpty()) {
                mDefaultGroupCode.clear()
                mDefaultGroupCode.addAll(defaultSpecCodes)
            }
            // Renders the default variant, which also sets prices, adapters and tags.
            switchSelectProduct(defaultSpecCodes)
        } else {
            // Without specs no variant is switched in; only the group image, texts, links and tags
            // are shown.
            mProductImage = productDetailInfo1.image ?: ""
            refreshHeaderProductImage(0, null, null)
            setTitleAndDescribe(
                productDetailInfo1, findViewById(R.id.tv_product_name),
                findViewById(R.id.tv_product_describe)
            )
            showProductLinks(productDetailInfo1.links, findViewById(R.id.product_nutrients))
            showPromotionTag(findViewById(R.id.promotion_tag), productDetailInfo1.promotionTags)
        }

        findViewById<RecyclerView>(R.id.rv_product)?.layoutManager =
            LinearLayoutManager(this)
    }

    fun isDcProduct(): Boolean {
        // True only for type 7 products.
        return getMProductDetailInfo()?.takeIf {
            it.type == 7
        } != null
    }

    private fun isOMMProduct(): Boolean {
        // OMM means the promotion is of member type.
        val productDetailInfo = getMProductDetailInfo() ?: return false
        return productDetailInfo.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
    }

    private fun isWithOrder(): Boolean {
        return getMProductDetailInfo()?.promotionInfo?.withOrder ?: false
    }

    /*bottom business*/
    private fun onCalculatePrice() {
        // Shows the full button again, then asks the server with the membership code as the card
        // for OMM products and the input card id otherwise.
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.apply {
            setOnlyPriceShow(false)
        }
        if (mCalcPrice == false) {
            setCalcError()
        } else {
            if (isOMMProduct()) {
                calculateDCPrice(true, getMProductDetailInfo()?.promotionInfo?.membershipCode)
            } else {
                calculateDCPrice(true, mDetailInput?.cardId)
            }
        }
    }

    /**
     * parse RightInfo
     */
    private fun parseRightInfo(rightInfo: RightInfo?) {
        // Rights text decides visibility first; the block below can override it when right info
        // exists.
        if (!TextUtils.isEmpty(rightInfo?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, rightInfo?.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
        }
        rightInfo?.apply {

            // Price status 2 on a bogo product hides the banner; otherwise hideBanner decides.
            if (getMProductDetailInfo()?.priceStatus == 2 && getMProductDetailInfo()?.hasBogo == true) {
                findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_oh_card)?.visibility = if (hideBanner == true) View.GONE else View.VISIBLE
            }

            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(this)

            if (isOMMProduct()) {
                if (isWithOrder()) {

                } else {

                }
            } else {

            }
            // Channel 1 uses the current product price for both card and original price; other
            // channels take them from the right info.
            mProductByMyCardPrice = if (getProductChannel() == 1) mProductPrice else price
            mDcOriginalPrice =
                if (getProductChannel() == 1) mProductPrice else (dcOriginPrice ?: mProductPrice)
            updateBannerPrice()
        }
    }


    /**
     * Mode 1 animates an item into the round, 2 animates a single add, and any other mode (0 or
     * null included) binds the product info and listener.
     */
    private fun refreshDynamicComboSuperView(
        type: Int? = null,
        comboSize: Int? = null,
        replenishStdName: String? = null,
        sourceView: View? = null
    ) {

        when (type) {
            1 -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.animateAddToRound(
                    comboSize,
                    replenishStdName,
                    sourceView,
                    findViewById<RelativeLayout>(R.id.rl_group_root_view)
                )
            }
            2 -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.animateAddSingle(comboSize, replenishStdName, sourceView)
            }
            else -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.bindProductInfo(getMProductDetailInfo(), mDCAnimationListener)
            }
        }
    }


//////////////////////////////////////// coffee standard adapter business //////////////////////////////////////////

    private var firstTime = true
    private var mCurrentSelectPosition = -1

    /**
     * 刷新头部展示图
     */
    private fun refreshHeaderProductImage(position: Int?, data: ComboItemInput?, view: View?){
        // 动态套餐且商品类型为 7 时显示动态套餐动画，否则显示商品图片
        if (mDcPresenter?.isDynamicCombo == true && getMProductDetailInfo()?.type == 7) {
            findViewById<McdImage>(R.id.iv_header_image_bg)?.visibility = View.GONE
            findViewById<View>(R.id.include_group_product_image)?.visibility = View.GONE
            findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.visibility = View.VISIBLE
            // With no input the header refresh uses position 0 and an empty code.
            refreshDynamicComboSuperView(position, (data?.parentPosition ?: 0),data?.code ?: "" ,view)
        }else{
            findViewById<McdImage>(R.id.iv_header_image_bg)?.visibility = View.VISIBLE
            findViewById<View>(R.id.include_group_product_image)?.visibility = View.VISIBLE
            findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.visibility = View.GONE
            // The image list is rebuilt from the current product before the image views are
            // filled.
            getProductImageList(getMProductDetailInfo())
            initProductImageView(
                mProductImage,
                findViewById<View>(R.id.include_group_product_image),
                findViewById(R.id.rl_image_one),
                findViewById(R.id.rl_image_two),
                findViewById(R.id.rl_image_three),
                findViewById(R.id.rl_image_four),
                findViewById(R.id.rl_image_five),
                findViewById(R.id.rl_image_six),
                findViewById(R.id.rl_image_seven),
            )
        }

    }




    // 用当前选中数量和套餐子项重新计算价格
    private fun refreshProductList() {
        mDcPresenter?.updateComboItems(mCurrentSelectNumber, getMProductDetailInfo()?.comboItems)
    }



    private fun restoreDefaultSettings() { // 恢复默认设置
        // Scrolls to the top and drops the single and set-meal lists before restoring specs.
        findViewById<ProductNestedScrollLayout>(R.id.sl_view).scrollTo(0, 0)
        mSingleList = null
        mSetMealList = null
        mCoffeeStandardsList = SerializationUtil.deepCopy(mCoffeeStandardsCopyList) as ArrayList<SpecTypeItem>?
        if(!mCoffeeStandardsList.isNullOrEmpty() ){ //咖啡规格不为空才需要复制
            mCoffeeStandardsAdapter?.setSpecTypes(mCoffeeStandardsList)
            val tempMProductsList: ArrayList<ProductDetailInfo>? = SerializationUtil.deepCopy(mProductsCopyList) as ArrayList<ProductDetailInfo>?//深拷贝对象
            tempMProductsList?.forEachIndexed { index: Int, productDetailInfo: ProductDetailInfo ->
                if (productDetailInfo.type != 7 && index < (mProductsList?.size ?: 0)) { //推荐品中类型不是 7 时恢复设置
                    productDetailInfo.fistSelect = false
                    productDetailInfo.calculatePrice = true
                    mProductsList?.set(index, productDetailInfo)
                }
            }
            //刷新推荐套餐.
            switchSelectProduct(mDefaultGroupCode)
        }
    }

    private fun setCalcError(){
        // With a rights price the card price state is shown (full variant for OMM products);
        // otherwise the default add-to-cart text.
        if(mIsRightInfo == true){
            if (isOMMProduct()){
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.let {
                    it.setCardPriceStateFull(
                        getMProductDetailInfo()?.rightInfo,
                        getProductChannel(),
                        getMProductDetailInfo()?.promotionInfo?.withOrder
                    )
                }
            }else{
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardPriceState(getMProductDetailInfo()?.rightInfo, getProductChannel(), getMProductDetailInfo()?.promotionInfo?.withOrder)
            }
        }
        else{
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardTextWithStyle(getString(R.string.product_add_to_cart_default) ,getMProductDetailInfo()?.rightInfo ?: null)
        }

    }















    // 计算并刷新底部按钮上展示的价格
    fun setPrice(isReCalc: Boolean = false, priceOutput : ProductPriceOutput? = null) {

        // A dynamic combo whose presenter shows button text displays priceButtonText only and
        // skips pricing.
        if (mIsDCProduct == true && mDcPresenter?.showsPriceButtonText(mProductDetailInfo) == true) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                mProductDetailInfo?.priceButtonText,
                16
            )
            return
        }

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setOnlyPriceShow(false)


        val rightInfo = mProductDetailInfo?.rightInfo
        val hasRights = mProductDetailInfo?.rightInfo != null

        // The recursive call after a server price uses quantity 1 and no limit.
        var quantity = if (isReCalc) 1L else mCurrentSelectNumber
        var isCard = mDetailInput?.hasCard == true
        if (getProductChannel() == 1 && !TextUtils.isEmpty(mDetailInput?.cardId)) {
            isCard = true
        }
        val cardType = mProductDetailInfo?.rightInfo?.cardType?:-1
        val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
        val promotionLimitNum = if (isReCalc) null else mProductDetailInfo?.promotionLimitNum

        // Bogo non-type-7 products need a server price after their first selection.
        val needRecalculatePrice =
            mProductDetailInfo?.hasBogo == true && !isDcProduct()
                    && mProductDetailInfo != null
                    && mProductDetailInfo?.fistSelect == false


        // Deposit selections and bogo recalculations go through the server; the flag
        // calculatePrice decides whether a request is sent.
        if (mIsDepositSelected == true || needRecalculatePrice) {
            val priceStatus = mProductDetailInfo?.priceStatus
            if (mProductDetailInfo?.calculatePrice == true) {
                // Disabled calculation or price status 2 shows the error text; only status 2
                // continues to the request.
                if (mCalcPrice == false || priceStatus == 2) {
                    setBtnErrorText(hasRights, isOMMProduct(), rightInfo, mProductDetailInfo?.promotionInfo?.withOrder,findViewById(R.id.ll_bottom_button))
                    findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                    mPriceTagListener.onDismiss()
                    if (priceStatus != 2) {
                        return
                    }
                }
                if (!isReCalc) {
                    // The flag is cleared before the request, so later calls use the stored server
                    // prices instead of asking again.
                    mProductDetailInfo?.calculatePrice = false
                    mProductDetailInfo?.quantity = quantity.toBigDecimal()

                    calculatePrice(findViewById(R.id.tv_oh_card), findViewById(R.id.ll_bottom_button), mDetailInput, mProductDetailInfo, mSelectTime, { price: BigDecimal?, cardPrice: BigDecimal?, hasRight: Boolean, calcOutput: ProductPriceOutput? ->

                        mCalServer.set(true)
                        mPriceOutput = calcOutput
                        quantity = 1L
                        mExtraNumber = null
                        mSmartProductPrice = null
                        mProductDetailInfo?.priceStatus = 1
                        mProductDetailInfo?.showRightBanner = hasRight
                        mProductDetailInfo?.defaultCardPrice = cardPrice
                        mProductDetailInfo?.defaultPrice = price
                        // Without rights, or a card holder the server gave no right, the plain
                        // price is shown; otherwise rights are kept and setPrice runs again with
                        // the server output.
                        if (!hasRights || (!hasRight && isCard)) {
                            formatRightCardProduct(null, mOmmProductButtonInfo)
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                                quantity,
                                null,
                                null,
                                cardPrice ?: BigDecimal.ZERO,
                                null,
                                getProductChannel(),
                                false,
                                false,
                                hideBanner,
                                cardType,
                                mProductDetailInfo?.pmtDiscountName,
                                refreshSelect = false,
                                priceOutput = calcOutput)

                            mPriceTagListener.onDismiss()
                            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
                        } else {
                            formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)

                            mProductPrice = price
                            mProductOriginalPrice = price
                            mProductByMyCardPrice = cardPrice
                            setPrice(true, calcOutput)
                        }
                        Unit
                    })
                }
                // The price is shown later from the callback.
                return
            }
            val hasRightBanner = mProductDetailInfo?.showRightBanner

            // Without a pending request, status 2 shows the error and stops.
            if (priceStatus == 2) {
                setBtnErrorText(hasRights, isOMMProduct(), rightInfo, mProductDetailInfo?.promotionInfo?.withOrder,findViewById(R.id.ll_bottom_button))
                mPriceTagListener.onDismiss()
                return
            } else if (priceStatus == 1 && hasRightBanner != null) {
                mSmartProductPrice = null
                mExtraNumber = null
                val defaultPrice = mProductDetailInfo?.defaultPrice ?: mProductOriginalPrice
                val defaultCardPrice = mProductDetailInfo?.defaultCardPrice ?: mProductByMyCardPrice
                quantity = 1L
                val cardPrice: BigDecimal? = defaultCardPrice
                val price = defaultPrice
                if (!hasRights || (!hasRightBanner && isCard)) {
                    formatRightCardProduct(null, mOmmProductButtonInfo)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        quantity,
                        null,
                        null,
                        cardPrice ?: BigDecimal.ZERO,
                        null,
                        getProductChannel(),
                        false,
                        false,
                        hideBanner,
                        cardType,
                        mProductDetailInfo?.pmtDiscountName)
                    mPriceTagListener.onDismiss()
                    setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
                    return
                } else {
                    formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)


                    mProductPrice = price
                    mProductOriginalPrice = price
                    mProductByMyCardPrice = cardPrice
                }

            }
        } else if (mProductDetailInfo?.hasBogo == true && !isDcProduct()) {
            mProductDetailInfo?.fistSelect = false
            setPrice()
        }
        if (isOMMProduct()) {
            if (isDcProduct()) {
                // Dynamic combos on the OMM path use the given output or one built from the
                // product.
                mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal3(
                    mDcOriginalPrice ?: mProductPrice ?: BigDecimal.ZERO,
                    mProductByMyCardPrice ?: BigDecimal.ZERO,
                    pmtType = getProductChannel(),
                    selProductInfo = mProductDetailInfo,
                    isBogo = mCalcPrice,
                    this.hasRights(),
                    isWithOrder = isWithOrder())
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
                    mProductDetailInfo?.promotionInfo?.withOrder,
                    mProductDetailInfo?.priceTagText,
                    pmtType = getProductChannel()
                )
                mCalServer.set(true)
            } else {
                // Order-free promotions without rights price at the original price; otherwise at
                // the card price.
                val promotionPrice = if (mProductDetailInfo?.promotionInfo?.withOrder == false && !this.hasRights()) {
                    mProductOriginalPrice
                } else {
                    mProductByMyCardPrice
                }
                val memberPrice = mPriceModel.buildPriceOutput(quantity, promotionLimitNum, promotionPrice, mProductOriginalPrice, mExtraNumber, mProductDetailInfo?.promotionInfo?.pmtType, mProductDetailInfo?.pmtDiscountName)
                // A recalculated call with a stored output shows the original price and keeps that
                // output.
                if (isReCalc && mPriceOutput != null) {
                    setMemberPrice(memberPrice?.originalPrice, mProductDetailInfo, findViewById(R.id.ll_bottom_button), memberPrice)
                } else {
                    mPriceOutput = memberPrice
                    setMemberPrice(memberPrice?.singleBuyPrice, mProductDetailInfo, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), memberPrice)
                }
                mCalServer.set(true)
            }
            if (!isDcProduct()) {
                mPriceTagListener.onDismiss()
            }
            setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
            return
        }

        // Card holders with rights: type 7 uses the final display with the stored output, others
        // the full count display.
        if (isCard && hasRights) {
            if (mProductDetailInfo?.type != null && mProductDetailInfo?.type == 7) {// 升级类权益特殊处理
                mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)

                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal(mPriceOutput, mProductDetailInfo, mProductPrice?:BigDecimal.ZERO,mProductByMyCardPrice?:BigDecimal.ZERO,isCard,cardType,pmtType = getProductChannel(),isBogo =mCalcPrice,isWithOrder = isWithOrder())
                mCalServer.set(true)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                    quantity,
                    promotionLimitNum,
                    mSmartProductPrice,
                    mProductByMyCardPrice,
                    mExtraNumber,
                    getProductChannel(),
                    isCard,
                    hasRights,
                    hideBanner,
                    cardType,
                    mProductDetailInfo?.pmtDiscountName
                )
            }
        } else {
            // Type 7 without rights shows the server dc price, or the product price, for quantity
            // 1 with no extra.
            if (mProductDetailInfo?.type != null && mProductDetailInfo?.type == 7) {// 升级类权益特殊处理
                if (hasRights) {
                    mPriceOutput = priceOutput ?: getPriceOut(mProductDetailInfo)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setPriceByCountFinal(mPriceOutput, mProductDetailInfo, mProductPrice?:BigDecimal.ZERO,mProductByMyCardPrice?:BigDecimal.ZERO,isCard,cardType,pmtType = getProductChannel(),isBogo =mCalcPrice,isWithOrder = isWithOrder())

                    mCalServer.set(true)
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                        1L,
                        promotionLimitNum,
                        mSmartProductPrice,
                        mProductDetailInfo?.dcPrice ?: mProductPrice,
                        BigDecimal.ZERO,
                        getProductChannel(),
                        isCard,
                        hasRights,
                        hideBanner,
                        cardType,
                        mProductDetailInfo?.pmtDiscountName)
                }
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                    quantity,
                    promotionLimitNum,
                    mSmartProductPrice,
                    mProductPrice,
                    mExtraNumber,
                    getProductChannel(),
                    isCard,
                    hasRights,
                    hideBanner,
                    cardType,
                    mProductDetailInfo?.pmtDiscountName,
                    refreshSelect = !isReCalc
                )
            }
        }



        // Bogo and card price states apply to all but type 7 products with rights.
        if (mProductDetailInfo?.type != 7 || !hasRights) {

            if (isReCalc) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setBogoPriceState(
                    mPriceOutput,
                    mProductDetailInfo, mProductDetailInfo?.promotionInfo?.withOrder, mProductDetailInfo?.priceTagText,
                    pmtType = getProductChannel());
            } else {

                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOhCardPriceState(
                    quantity,
                    mProductPrice,
                    mProductByMyCardPrice,
                    mExtraNumber,
                    mProductDetailInfo,
                    mProductDetailInfo?.pmtDiscountName,
                    mProductDetailInfo?.promotionInfo?.withOrder,
                    pmtType = getProductChannel())
            }
        }
        setCalcBottomView(mProductDetailInfo, findViewById(R.id.ll_bottom_button), mProductDetailInfo?.promotionInfo?.withOrder)
        if (!isDcProduct()) {
            mPriceTagListener.onDismiss()
        }

        // Re-checks the upgrade with a cart-ready copy after each price change.
        this.checkUpgrade(mDetailInput, getUpgradeDetailInfo())
    }



    private fun setProductInfo(productDetail: ProductDetailInfo?) {
        // Null details change nothing.
        productDetail ?: return

        mProductImage = productDetail.image ?: ""

        refreshHeaderProductImage(0, null, null)
        setTitleAndDescribe(productDetail, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        val links = productDetail.links
        val tagView = findViewById<LinearLayout>(R.id.product_nutrients)!!
        showProductLinks(links, tagView)

        val promotionTagView = findViewById<FlowLayout>(R.id.promotion_tag)!!
        showPromotionTag(promotionTagView, productDetail.promotionTags)

        mSmartProductPrice = productDetail.smartPrice
        // Missing prices become zero so later arithmetic has a value.
        mProductPrice = productDetail.price ?: BigDecimal.ZERO
        mProductOriginalPrice = productDetail.price ?: BigDecimal.ZERO
        // On channel 1 the input's original price replaces the detail price.
        if (getProductChannel() == 1
                && mDetailInput?.originalPrice != null) {
            mProductOriginalPrice = mDetailInput?.originalPrice
        }
    }

    private fun setVisibility(visibility: Boolean) {
        // Hiding the spec selector also hides the options section.
        if (visibility) {
            findViewById<TextView>(R.id.tv_standard)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_standards)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_standard)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_standards)?.visibility = View.GONE
            findViewById<View>(R.id.product_options)?.visibility = View.GONE
        }

    }

    private fun showCustomizedView(groupPosition: Int, setMealPosition: Int, childPosition: Int, productDetailInfo: ProductDetailInfo?) {
        productDetailInfo ?: return
        // -2 marks an item of the set meal list
        if (childPosition == -2) {
            val product = mSetMealAdapter?.getComboProduct(groupPosition, setMealPosition)
            val options = mSetMealAdapter?.getProductDetailInfo(groupPosition, setMealPosition)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindSingleProduct(groupPosition, product?.idx ?: -1, productDetailInfo, options, mCustomizedListener)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        } else {
            val product = mAdapter?.findComboProduct(groupPosition, setMealPosition, childPosition)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.setSelectedIndex(groupPosition, setMealPosition, childPosition)
            val list = mAdapter?.findComboList(groupPosition, setMealPosition)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.bindProductInfo(productDetailInfo, list, mDCCustomizedListener, product?.comboCount
                    ?: 1, product?.idx)
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.showWithAnimation()
        }
    }

    private fun showSpecialOfferView(detail: ProductDetailInfo?) {
        // Special-offer products show the complimentary list and hide the gold bean; otherwise the
        // gold bean may show.
        if (!ExtendUtil.isListNull(detail?.specialOffer?.products)) {
            findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary)!!.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_complimentary)?.layoutManager = LinearLayoutManager(this@ProductGroupDetailActivity)
            val list = ArrayList<ComboComprise>()
            val comprise = mPresenter?.buildSpecialOfferComprise(detail?.specialOffer, mProductDetailInfo?.type, mDetailInput)
            if (comprise != null) {
                list.add(comprise)
            }
            // Kept so addCart can tell whether the cart line was the default offer.
            mFirstSpecialOfferDefaultCode = detail?.specialOffer?.defaultCode ?: ""
            mComplimentaryAdapter = DetailSetMealAdapter(this@ProductGroupDetailActivity, list, mComplimentaryListener)
            mComplimentaryAdapter?.setSpecialOffer(detail?.specialOffer, detail?.promotionInfo)
            findViewById<RecyclerView>(R.id.rv_complimentary)?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!,
                    findViewById<RecyclerView>(R.id.rv_complimentary), findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            // Tapping the float expands the dialog when not full screen and scrolls to the list;
            // student offers are tracked and scroll without the title.
            setComplimentaryData(findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!, detail?.specialOffer) {
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.startAnimation()
                }
                if (detail?.specialOffer?.student != null) {
                    val param = HashMap<String, Any>()
                    param["belong_page"] = "商品详情页"
                    param["module_name"] = ""
                    param["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track("buttonClick", param)
                    scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),
                            findViewById<ProductNestedScrollLayout>(R.id.sl_view))
                } else {
                    scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),
                            findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!)
                }
            }
            // Inputs marked promotionProduct 1 expand and scroll automatically after 500 ms.
            if (mDetailInput?.promotionProduct == 1) {
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.postDelayed({
                    if (!mIsFullScreen) {
                        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.startAnimation()
                    }
                    if (detail?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(findViewById<RecyclerView>(R.id.rv_complimentary),
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view))
                    } else {
                        scrollToComplimentaryView(findViewById<RecyclerView>(R.id.rv_complimentary),
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!, false)
                    }
                }, 500L)
            }
        } else {
            findViewById<ProductComplimentaryView>(R.id.product_complimentary)!!.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_complimentary)!!.visibility = View.GONE

            // The gold bean shows only with an upgrade view that has a side image.
            if (detail?.upgradeView != null && detail.upgradeView?.sideImageUrl != null) {
                mHaveGoldBeanData = true
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.bindInfo(detail.upgradeView)
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.clickListener = {
                    if (mSetMealList?.isNotEmpty() == true) {
                        // Tags the gold bean with the first group that has products and its first
                        // product code before the action runs.
                        for (i in 0 until mSetMealList!!.size) {
                            if (mSetMealList?.get(i)?.comboProducts?.isNotEmpty() == true) {
                                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.tag = mSetMealList?.get(i)?.name
                                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.code = mSetMealList?.get(i)?.comboProducts?.get(0)?.code
                                break
                            }
                        }
                    }

                    FindFirstSetMealChoiceAction(this).invoke()
                }
                checkNeedShowGoldenBeanView(findViewById<RecyclerView>(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                    findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
                    // Exposure is tracked each time the check reports the gold bean shown.
                    if (isShow == true) {
                        val code = detail.code ?: ""
                        val name = detail.name ?: ""
                        val param = HashMap<String, Any>()
                        param["belong_page"] = "套餐详情页"
                        param["module_name"] = "麦咖啡推荐飘窗"
                        param["item_code"] = code
                        param["commodity_name"] = name
                        param["rank"] = 1
                        AppTrackUtil.track("recommendedColumnExposure", param)

                        addGoldBeanViewListener(findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!,
                                findViewById<ProductNestedScrollLayout>(R.id.sl_view)!!)
                    }
                }
            } else {
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)!!.visibility = View.GONE
            }
        }

        // Association products show their list and float; otherwise both are hidden.
        if (!ExtendUtil.isListNull(detail?.associationInfo?.products)) {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            findViewById<RecyclerView>(R.id.rv_association)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_association)?.layoutManager = LinearLayoutManager(this@ProductGroupDetailActivity)
            val list = mPresenter?.buildAssociationList(detail?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this@ProductGroupDetailActivity, list, mDepositListener)
            findViewById<RecyclerView>(R.id.rv_association)?.adapter = mDepositAdapter
            addAssociationViewListener(findViewById<RecyclerView>(R.id.rv_association),
                    findViewById<ProductAssociationView>(R.id.product_group_association_view),
                    findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            findViewById<ProductAssociationView>(R.id.product_group_association_view)?.bindInfo(detail?.associationInfo) {
                ProductTracker.trackMembershipPopupClick()
                if (!mIsFullScreen) {
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)!!.startAnimation()
                }
                scrollToAssociationView(findViewById<RecyclerView>(R.id.rv_association),
                        findViewById<ProductNestedScrollLayout>(R.id.sl_view))
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_association)?.visibility = View.GONE
            findViewById<ProductAssociationView>(R.id.product_group_association_view)?.visibility = View.GONE
        }
    }




    private fun switchProductList(info: ProductDetailInfo?) {
        if (info == null) {
            return
        }

        // Passes the new variant to the dynamic-combo presenter before the page switches to it.
        mDcPresenter?.updateProductInfo(info)
        // The label image shows only for type 1 variants with tags.
        if (info.tags?.size ?: 0 > 0 && info.type == 1) {
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(info.tags?.get(0)?.image, true)
            findViewById<McdImage>(R.id.iv_label).visibility = View.VISIBLE
        } else {
            findViewById<McdImage>(R.id.iv_label).visibility = View.INVISIBLE
        }
        // Drops the stored server price, so pricing for this variant starts fresh.
        mCalServer.set(false)
        mPriceOutput = null
        mProductDetailInfo = info
        // Omm-only status must be ready before the bottom button reads isOmmOnly.
        initOmmOnlyStatus()
        setDetailExpose(false)
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(mProductDetailInfo?.isOmmOnly,mOmmProductButtonInfo,isHasOmmOrBreakFastRight())
        // Carries the input's alcPrice onto the new variant.
        mDetailInput?.alcPrice?.let { mProductDetailInfo?.alcPrice = it }
        mDcPresenter?.updateProductInfo(mProductDetailInfo)
        mDcPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, mProductDetailInfo?.promotionInfo?.withOrder)

        // Only type 7 variants keep their select button.
        mShowSelectBtn = if (info.type != null && info.type == 7) info.showSelectBtn else false
        // 权益套餐处理
        formatRightCardProduct(info.rightInfo, mOmmProductButtonInfo)
        val size = info.customization?.items?.size ?: 0
        val size2 = info.customization?.grillRules?.size ?: 0
        // Business unit 2 uses the large spec layout.
        if (info.bu != null && info.bu == 2) {
            mCoffeeStandardsAdapter?.setLargeLayout(true)
        } else {
            mCoffeeStandardsAdapter?.setLargeLayout(false)
        }
        if (mSpecTypes > 1) {
            findViewById<View>(R.id.product_spec)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.product_spec)?.visibility = View.GONE
        }
        //大于1还显示，等于1不显示
        if (info.type != null && info.type == 1) {
            // Type 1 options show only with more than one item or grill rule. Example: one item
            // and no rules hide them.
            if (size > 1 || size2 > 1) {
                findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.product_options)?.visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.product_options)?.visibility = View.GONE
        }
        // Reset here; only the type 7 branch sets it again.
        mIsDCProduct = false
        mPriceTagListener.onDismiss()
        when (info.type) {
            1 -> if (info.bu != null && info.bu == 2) {
                // 咖啡：有规格组时按组展示
                val adapter: DetailCoffeeAdapter
                // Coffee with grill rules uses the grouped adapter after the presenter sets up the
                // rules.
                if ((info.customization?.grillRules?.size ?: 0) > 0) {
                    mPresenter?.setupGrillRules(info.customization)
                    adapter = DetailCoffeeGroupAdapter(this, info.customization?.grillRules, mCoffeeListener)
                } else {
                    mCoffeeList = mPresenter?.buildCustomizations(info.customization)
                    adapter = DetailCoffeeAdapter(this, mCoffeeList, mCoffeeListener)
                }
                mCoffeeAdapter = adapter
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mCoffeeAdapter
                mExtraNumber = getSelectCoffeePrice()
            } else {
                mSingleList = mPresenter?.buildCustomizations(info.customization)
                if (mSingleAdapter == null) {
                    mSingleAdapter = DetailCustomizedAdapter(
                        this,
                        mSingleList, info.image,
                        mDetailCustomizedListener,
                        true
                    )
                }
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mSingleAdapter
                mSingleAdapter?.setCustomizations(mSingleList)
                mExtraNumber = BigDecimal.ZERO
            }
            2 -> {
                val presenter = mPresenter
                val comboItems = info.comboItems
                // Items of non-choice groups merge into one leading required group, customized
                // items before plain ones; choice groups follow in their original order. Example:
                // fixed (burger customized, fries), choice B, fixed (drink) give [required
                // (burger, fries, drink), B].
                mSetMealList = if (presenter != null && comboItems != null) {
                    // 必选商品合并为一组放在最前，可选项按原顺序追加
                    val requiredComprise = ComboComprise()
                    val customizedProducts = ArrayList<ComboProduct>()
                    val plainProducts = ArrayList<ComboProduct>()
                    val choiceComprises = ArrayList<ComboComprise>()
                    val setMealList = ArrayList<ComboComprise>()
                    for (comprise in comboItems) {
                        if (comprise == null) {
                            continue
                        }
                        // Choice groups record the first position of each MCCAFE code; positions
                        // count null slots too.
                        if (comprise.isChoices != 0) {
                            comprise.brandChoiceIndexList?.clear()
                            var position = 0
                            for (product in comprise.comboProducts!!) {
                                if (product != null) {
                                    if (product.brandIdentity == "MCCAFE" && !TextUtils.isEmpty(product.code)) {
                                        comprise.brandIdentity = "MCCAFE"
                                        if (comprise.brandChoiceIndexList == null) {
                                            comprise.brandChoiceIndexList = LinkedHashMap()
                                        }
                                        comprise.brandIdentity = "MCCAFE"
                                        if (comprise.brandChoiceIndexList?.containsKey(product.code) == false) {
                                            comprise.brandChoiceIndexList?.put(product.code.orEmpty(), position)
                                        }
                                    }
                                    product.position = position
                                }
                                position++
                            }
                            choiceComprises.add(comprise)
                        } else {
                            if (comprise.comboProducts == null) {
                                continue
                            }
                            var position = 0
                            for (product in comprise.comboProducts!!) {
                                if (product != null) {
                                    // Required items take their group's round, index, plate and
                                    // class and are marked default.
                                    product.position = position
                                    product.round = comprise.round
                                    product.idx = comprise.idx
                                    product.isDefault = 1
                                    product.plateShow = comprise.plateShow
                                    product.classification = comprise.classification ?: 0
                                    if (product.hasCustomization == 1) {
                                        customizedProducts.add(product)
                                    } else {
                                        plainProducts.add(product)
                                    }
                                }
                                position++
                            }
                            requiredComprise.name = presenter.context.getString(R.string.product_required)
                            requiredComprise.isChoices = 0
                            requiredComprise.comboProducts = ArrayList()
                            if (customizedProducts.isNotEmpty()) {
                                requiredComprise.comboProducts?.addAll(customizedProducts)
                            }
                            if (plainProducts.isNotEmpty()) {
                                requiredComprise.comboProducts?.addAll(plainProducts)
                            }
                        }
                    }
                    if (!ExtendUtil.isListNull(requiredComprise.comboProducts)) {
                        setMealList.add(requiredComprise)
                    }
                    if (!ExtendUtil.isListNull(choiceComprises)) {
                        setMealList.addAll(choiceComprises)
                    }
                    setMealList
                } else {
                    null
                }
                // On channel 2 a selection that addCart saved earlier replaces the built list.
                if (getProductChannel() == 2) {
                    val couponDataMap = getLocalComboData("coupon_combo_product_group")
                    if (couponDataMap?.isEmpty() == false) {
                        val productCode = mProductDetailInfo?.code
                        couponDataMap.find {
                            it.containsKey(productCode)
                        }?.let {
                            mSetMealList = it[productCode]
                            mProductDetailInfo?.comboItems = mSetMealList
                        }
                    }
                }
                if (mSetMealAdapter == null) {
                    mSetMealAdapter = DetailSetMealAdapter(this, mSetMealList, mFoodListener)
                }
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mSetMealAdapter
                mSetMealAdapter?.setComboList(mSetMealList)
                mExtraNumber = getSelectGroupPrice()
            }
            7 -> {
                mSetMealList = mDcPresenter?.buildComboComprises(info)
                mIsDCProduct = true
                if (getProductChannel() == 2) {
                    val couponDataMap = getLocalComboData("coupon_combo_product_set_meal")
                    if (couponDataMap?.isEmpty() == false) {
                        val productCode = mProductDetailInfo?.code
                        couponDataMap.find {
                            it.containsKey(productCode)
                        }?.let {
                            mSetMealList = it[productCode]
                            mProductDetailInfo?.comboItems = mSetMealList
                        }
                    }
                }
                // A new adapter is built for each type 7 variant.
                mAdapter = DetailDynamicComboAdapter(this, mSetMealList, mDCFoodListener)
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mAdapter
            }
        }
        // Prices and header are set before pricing runs.
        setProductInfo(info)
        // Bogo or deposit-selected non-type-7 products and type 7 products price through
        // refreshDCPrice; others price locally.
        if (!isDcProduct() && (mProductDetailInfo?.hasBogo == true || mIsDepositSelected == true)) {
            refreshDCPrice()
        } else if (!isDcProduct()) {
            setPrice()
        } else {
            refreshDCPrice()
        }
        showSpecialOfferView(info)
        // The price tag appears only for type 7 variants that pass every check below; each failed
        // check re-decides the tag and stops.
        if (findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.isAddRightEnabled() == false) {
            mPriceTagListener.onDismiss()
            return
        }
        //无需重新计价
        if (mCalcPrice == false) {
            mPriceTagListener.onDismiss()
            return
        }
        if (mShowSelectBtn || info.type != 7) {
            mPriceTagListener.onDismiss()
            return
        }
        // 首次展示动态套餐时不展示券后标
        if (mFirstShowDcAnim && getProductChannel() == 1) {
            mFirstShowDcAnim = false
            mPriceTagListener.onDismiss()
            return
        }
        // A stored flag must allow product info tags.
        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_product_info_show", false)) {
            mPriceTagListener.onDismiss()
            return
        }
        if (info.cutPrice != null) {
            mPresenter?.showPriceTag(
                findViewById<ImageView>(R.id.img_half_anim),
                mProductDetailInfo?.priceTag,
                mProductDetailInfo?.promotionInfo?.withOrder
            )
            return
        }
        // Shows the tag when alcPrice exceeds the current price. Example: 30 and 25 leave 5, so
        // the tag shows.
        val price = mDcPresenter?.getDCPrice(getProductChannel(), mProductDetailInfo) ?: mProductPrice
        val alcPrice = mDetailInput?.alcPrice?.subtract(price) ?: BigDecimal.ZERO
        if (alcPrice > BigDecimal("0")) {
            mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim),mProductDetailInfo?.priceTag,mProductDetailInfo?.promotionInfo?.withOrder)
        } else {
            mPriceTagListener.onDismiss()
        }
    }





    /**
     * 切换已选商品
     */
    private fun switchSelectProduct(specsCodeList: ArrayList<String>?) {
        // Does nothing without codes or variants.
        var isSwitch = specsCodeList == null || (mProductsList.isNullOrEmpty())
        if (isSwitch) return

        val productsList = mProductsList ?: return


        for (item in productsList) {
            // Picks the first variant whose spec code contains each given code as a substring;
            // variants without a spec code never match.
            isSwitch = !TextUtils.isEmpty(item.matchedSpecsCode)

            if (isSwitch) {
                // an empty spec list matches no product
                isSwitch = specsCodeList!!.isNotEmpty()

                for (spec in specsCodeList) {
                    if (!item.matchedSpecsCode!!.contains(spec)) {
                        isSwitch = false
                        break
                    }
                }
            }

            if (isSwitch) {
                switchProductList(item)

                // The selector follows the chosen variant's details.
                mCoffeeStandardsAdapter?.applyDetailInfo(item)
                break
            }
        }
    }

    private fun updateBannerPrice() {
        val isShowMenuPrice = !isOMMProduct() || hasRights()

        val price: String = if(isShowMenuPrice) getString(R.string.product_coupon_no) else getString(
            R.string.product_coupon_right_price
        )

        if(!isShowMenuPrice) isWithOrder()
    }










    override fun addCart(membershipCode: String?, cardId: String?, isShowDialog: Boolean) {
        // Ignores a fast second tap.
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }
        // Type 7 products must pass the group check, which marks the overfull group and scrolls to
        // it, and the count check.
        if (mProductDetailInfo?.type == 7) {
            val isPositionValid = mDcPresenter?.checkDynamicComboGroupValid(mProductDetailInfo?.comboItems){comboPosition ->
                (mAdapter)?.notifyComboGroupCountExceed(comboPosition, true)
                findViewById<RecyclerView>(R.id.rv_product)?.post(SetMealPositionScroll(this, comboPosition))
            }
            if (isPositionValid == false) {
                return
            }
            if (mDcPresenter?.checkDynamicComboCount(mProductDetailInfo?.comboItems) == false){
                return
            }
        }

        val cartUpdateInput = CartUpdateInput().apply {
            // Copies order context and the stored order mode and pin into the request.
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
        // The cart line is a deep copy, so clearing promotions and coupons does not change the
        // page.
        val productsClone = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo
        // A failed customization check stops the add.
        if (mPresenter?.checkCustomization(productsClone?.customization) == false) {
            return
        }
        val isMemPrice = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        productsClone?.promotionId = null
        getSelectProductForCart(productsClone)
        // Member prices and card type 3 rights drop the coupon.
        if (isMemPrice || productsClone?.rightInfo?.cardType == 3) {
            productsClone?.couponCode = null
            productsClone?.couponId = null
        }
        productsClone?.quantity = BigDecimal.valueOf(mCurrentSelectNumber)
        productsClone?.let {
            // Without member price or card, the line carries the right's card type and the given
            // card id.
            if (!isMemPrice && mDetailInput?.hasCard != true) {
                it.cardType = productsClone.rightInfo?.cardType
                it.cardId = cardId ?: ""
            }
            it.suggestionEmbedding = upgradeInfo.toString()
            cartUpdateInput.products?.add(it)
        }
        //买A赠B搭售商品
        val specialOfferDetailInfo = mPresenter?.getSpecialOfferProduct(productsClone?.specialOffer)
        // Student special offers are added only when the dialog flag is set; other special offers
        // are always added with the main quantity.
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
                    // the student entry has a code and getProductChannel() is not 1.
                    if (!TextUtils.isEmpty(productsClone?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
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

        // The presenter returns the association product at index 0 and its deposit input at index
        // 1.
        val associationProductList = mPresenter?.buildAssociationList(productsClone?.associationInfo, productsClone?.quantity)
        //关联商品
        if (associationProductList != null) {
            val associationProduct = associationProductList[0] as? ProductDetailInfo
            // An association price outside the dialog flow attaches the deposit input to the main
            // line; otherwise the association line has none.
            if (mPriceOutput?.isAssociationPrice() == true && !isShowDialog) {
                productsClone?.assn = associationProductList[1] as? DePositAssnInput
            } else {
                associationProduct?.assn = null
            }
            associationProduct?.let { cartUpdateInput.products?.add(it) }
        }
        productsClone?.associationInfo = null
        // Order-tied member prices, and omm-only products for non-OMM members, carry the
        // membership code.
        if (isMemPrice && isWithOrder() && productsClone != null) {
            productsClone.membershipCode = membershipCode
        }
       if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true && productsClone != null){
           productsClone.membershipCode = membershipCode
       }

        // Channel 2 saves the selection for the next visit, posts the result event with
        // two-decimal prices, and returns it instead of adding to the cart.
        if (getProductChannel() == 2) {
            setLocalComboData(if (mIsDCProduct) "coupon_combo_product_set_meal" else "coupon_combo_product_group", productsClone?.code, mSetMealList)
            val choiceProductInfoEvent = ChoiceProductInfoEvent()
            choiceProductInfoEvent.code = productsClone?.code
            choiceProductInfoEvent.comboItems = productsClone?.comboItems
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
            // Other channels send the cart update; onCartUpdated handles the result.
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









    //套餐加餐dialog 里面选择数量时使用到， 非入参





    override fun getContentLayout(): Int {
        // Layout inflated for this page.
        return R.layout.product_activity_group_detail
    }

    override fun getIntentData() {
        super.getIntentData()
        if (intent != null) {
            // Reads the extras that startActivityForResult put in.
            mDetailInput = intent.getSerializableExtra("intent_detail_input") as? ProductDetailInput
            mSelectTime = intent.getSerializableExtra("intent_mds_select_time") as? DayPartTimeData
        }
    }


    override fun initContentView() {
        super.initContentView()
        //注册事件索引后订阅默认事件总线
        val eventBusBuilder = EventBus.builder()
        // Registers with the default bus so onEvent receives login events; onDestroy unregisters.
        eventBusBuilder.addIndex(ProductEventIndex())
        eventBusBuilder.build()
        EventBus.getDefault().register(this)

        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()

        //弹窗底部对齐，高度为初始高度
        val dialogLayoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        // The dialog starts at mInitHeight aligned to the bottom.
        dialogLayoutParams?.height = mInitHeight
        (dialogLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = dialogLayoutParams

        val imageLayoutParams = findViewById<View>(R.id.include_group_product_image)?.layoutParams
        // Image areas are 66% of the screen width. Example: 1080 px wide gives 712 px.
        imageLayoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        findViewById<View>(R.id.include_group_product_image)?.layoutParams = imageLayoutParams

        val headerBgLayoutParams = findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams
        headerBgLayoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        findViewById<McdImage>(R.id.iv_header_image_bg)?.layoutParams = headerBgLayoutParams

        //早餐时段使用早餐背景图
        val headerBgRes = if ("1" == mDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        findViewById<McdImage>(R.id.iv_header_image_bg)?.setImageResourceWithRadii(headerBgRes, mTopCorner, mTopCorner, 0f, 0f)

        // Background, back arrow and down arrow all close the page.
        findViewById<View>(R.id.view_detail_bg)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<ImageView>(R.id.iv_down_to_close)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setMoveListener(mMoveListener)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setOnClickListener(null)

        findViewById<TextView>(R.id.tv_oh_card).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // A rights URL opens directly; otherwise the card detail page opens with the input
                // card id.
                val rightsUrl = mProductDetailInfo?.rightInfo?.rightsUrl
                if (!TextUtils.isEmpty(rightsUrl)) {
                    UrlRouter.openUrl(this@ProductGroupDetailActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val map = HashMap<String, String?>()
                map["cardId"] = mDetailInput?.cardId
                openCardDetailRnPage(map)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                mPresenter?.shareProduct(
                    mDetailInput?.orderType,
                    mDetailInput?.productCode,
                    mProductDetailInfo?.name ?: "",
                    findViewById<RelativeLayout>(R.id.rl_image),
                    mDetailInput?.beType
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        val bottomBtnView = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
        val priceView = findViewById<ProductBottomProView>(R.id.pro_price_view)
        val gifBgView = findViewById<McdImage>(R.id.iv_bottom_gif_bg)
        bottomBtnView.setBottomPro(priceView, gifBgView, findViewById<View>(R.id.ll_line_bg), findViewById<View>(R.id.view_line_in_single_detail))

        mHeaderFoodFloatNumberView?.setOnClickListener(mShowInfoListListener)

        // Order mode and pin are copied once, and the pin is cleared on the input afterwards.
        if (!TextUtils.isEmpty(mDetailInput?.orderMode)) {
            mOrderMode = mDetailInput?.orderMode ?: ""
            mPinId = mDetailInput?.pinId ?: ""
            mDetailInput?.pinId = ""
        }
        showShareIcon()
    }

    override fun initData() {
        super.initData()
        // Without input the page closes.
        if (mDetailInput == null) {
            finish()
            return
        }

        mDcPresenter = DCPricePresenter(this, this, mSelectTime)
        mPresenter = ProductSpecPresenter(this, this, mSelectTime)
        // Positions -1, -1 and -2 with isCustomized false make the result go to initProductDetail.
        mPresenter?.loadProductDetail(-1, -1, -2, mDetailInput, false)

        val viewAnimator  = ViewAnimator.animate(findViewById<View>(R.id.view_detail_bg))
        viewAnimator.property("alpha", 0f, 1f)
        viewAnimator.duration(1000L)
        viewAnimator.start()
    }




    // 处理升级流程
    override fun getUpgradeDetailInfo(): ProductDetailInfo? {

        // Builds a cart-ready copy for upgrade checks; a failed customization check gives null.
        val detailInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

        val isCanFromProduct = mPresenter?.checkCustomization(detailInfo?.customization)
        if (isCanFromProduct == false) {
            return null
        }

        //标记是否为会员
        val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE

        detailInfo?.promotionId = null

        //如果是非加餐处理
        if (detailInfo?.type != 7) {
            this.getSelectProductForCart(detailInfo)
        } else {
            if (detailInfo != null) {
                this.getSelectProductForCart(detailInfo)
            }
        }

        val comboItems: ArrayList<ComboComprise> = detailInfo?.comboItems ?: arrayListOf()

        // Copy fields are dropped from each group before the copy is sent.
        for (combo in comboItems) {
            combo?.copyComboProducts = null
            combo?.comboProductsMap = null
        }

        val cardType = detailInfo?.rightInfo?.cardType

        // Member prices and card type 3 drop the coupon, as addCart does.
        if (isMember || cardType == 3) {
            detailInfo?.couponCode = null
            detailInfo?.couponId = null

        }

        detailInfo?.quantity = mCurrentSelectNumber.toBigDecimal()
        // Quantity and price come from the stepper and determinePrice.
        detailInfo?.price = determinePrice(mProductPrice)

        if (detailInfo != null && !isMember) {
            //判断是否有绑卡
            if (mDetailInput?.hasCard != true) {
                //取权益卡类型，清空卡号
                detailInfo.cardType = detailInfo.rightInfo?.cardType
                detailInfo.cardId = ""
            }
        }

        return detailInfo
    }

    override fun handleProductLabelClick(combo: ComboComprise?) {
        super.handleProductLabelClick(combo)
        if (combo == null) {
            return
        }

        if (mProductDetailInfo?.type == 7) {

            // Type 7 and type 2 lists scroll to the label's group with action 0 and 1.
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), combo, GroupDetailScrollAction(0, this))

        } else if (mProductDetailInfo?.type == 2) {


            mSetMealAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), combo, GroupDetailScrollAction(1, this))
        }
    }



    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }



    /**
     * Dragging back up restores the dialog; dragging down closes it.
     */
    override fun moveToDown(isMoveToTop: Boolean) {
        if (isMoveToTop) {
            goToInit()
        } else {
            finishPage()
        }
    }


    /**
     * Customized child details by product code, so reopening the panel skips the request.
     */
    private var mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = HashMap()

    /**
     * Expands to full screen: fades run one after another, then corners are removed and the
     * background turns white.
     */
    override fun moveToUp() {
        ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back))
            .property("alpha", 0f, 1f)
            .duration(300L)
            .thenAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
            .property("alpha", 1f, 0f)
            .duration(300L)
            .thenAnimate(findViewById<ImageView>(R.id.iv_share))
            .property("alpha", 0f, 1f)
            .duration(300L)
            .start().onStop {
                // 伴餐View
                val productComplimentaryView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val recyclerView = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(productComplimentaryView, recyclerView)

                // 关联经典View
                val associationView = findViewById<RecyclerView>(R.id.rv_association)
                val associationFloatView = findViewById<ProductAssociationView>(R.id.product_group_association_view)
                showOrHideAssociationFloatView(associationView, associationFloatView)

                val viewUpgrade = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                if (viewUpgrade != null && viewUpgrade.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                }

                val mcdImage = findViewById<McdImage>(R.id.iv_header_image_bg)
                val gh = mcdImage.hierarchy
                gh.roundingParams = RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f)

                findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundColor(
                    ContextCompat.getColor(this@ProductGroupDetailActivity, R.color.lib_white)
                )

                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.setBackgroundDrawable(true)
            }
    }

    override fun onBackPressed() {
        // Back closes the customization panel first when it is open.
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) {
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.animateHide()
        } else {
            finishPage()
            super.onBackPressed()
        }
    }

    override fun onCartUpdated(input: CartUpdateInput?, output: CartUpdateOutput?, msg: String?) {
        // A result closes the page with input and output; otherwise the message or a default
        // failure text is shown.
        if (output != null) {
            val intent = Intent()
            intent.putExtra("intent_cart_input", input)
            intent.putExtra("intent_cart_result", output)
            finishWithResult(intent)
        } else {
            showToast(if (msg.isNullOrEmpty()) getString(R.string.product_add_cart_failed) else msg)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        // Login switches the cart type and closes unless getAppointActivity(2) is a React Native
        // activity.
        mDetailInput?.cartType = "1"
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }

    override fun onGetProductManualResult(manual: String?) {
        // An empty manual hides the explanation section.
        if (TextUtils.isEmpty(manual)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = manual
        }
    }

    override fun onProductDetailResult(
        groupPosition: Int,
        itemPosition: Int,
        customPosition: Int,
        output: ProductDetailOutput?,
        isCustomized: Boolean,
        msg: String?
    ) {
        // A failed request shows a message and reprices with current data.
        if (output == null) {
            showToast(if (TextUtils.isEmpty(msg)) getString(R.string.product_detail_info_failed) else msg)
            setPrice()
            return
        }
        // Every result, customized or not, resets whether prices may be calculated.
        mCalcPrice = output.calcPrice
        if (isCustomized) {
            // Customized results are cached by code and open the panel; others rebuild the page
            // and load the manual.
            mCusDcProductDetail[output.product?.code] = output
            showCustomizedView(groupPosition, itemPosition, customPosition, output.product)
        } else {
            initProductDetail(output)
            mBaseProductPresenter?.loadProductManual(mDetailInput?.beType)
        }
    }

    override fun onRefreshDetail() {
        // Reloads the detail as on first load.
        mPresenter?.loadProductDetail(-1, -1, -2, mDetailInput, false)
    }

    // Shows the dynamic combo price on the bottom button, or recalculates it when the combo allows it.
    fun refreshDCPrice() {
        // Non-type-7 products always ask the server; type 7 products ask only when the presenter
        // or combo state needs it.
        if (mIsDCProduct) {
            if (mDcPresenter?.needCalculatePrice(mProductDetailInfo) == true) {
                onCalculatePrice()
            } else if (mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1) {
                if (mDcPresenter?.isFixedPrice(mProductDetailInfo) == true) {
                    // Fixed prices are shown in cents times quantity. Example: 12.5 with quantity
                    // 2 gives 2500.
                    val price = if (mProductDetailInfo?.priceShowStyle == 3) {
                        mProductDetailInfo?.startingPrice
                    } else {
                        mProductDetailInfo?.price
                    }
                    val priceText = price?.setScale(2, RoundingMode.HALF_UP)
                        ?.multiply(BigDecimal(mCurrentSelectNumber))
                        ?.multiply(BigDecimal(100))
                        ?.stripTrailingZeros()
                        ?.toPlainString()
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                        priceText, 22, mProductDetailInfo?.priceButtonText
                    )
                } else {
                    if (mDcPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) == true) {
                        onCalculatePrice()
                        return
                    }
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                        mProductDetailInfo?.priceButtonText
                    )
                }
            } else {
                // Both checks pass when the presenter is null too, so pricing runs.
                if (mDcPresenter?.checkComboItems(mProductDetailInfo?.comboItems) { true } != false
                    && mDcPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) != false
                ) {
                    onCalculatePrice()
                    return
                }
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardPriceText(
                    mProductDetailInfo?.priceButtonText, 16
                )
            }
        } else {
            onCalculatePrice()
        }
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun showUpgradeView(e: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(e)
        mUpgradeInfo = e
        // Tracks the detail with the upgrade info and exclusive fields before showing the banner.
        trackProductDetail(mDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode)

        // A shown upgrade with a product binds the banner and hides both under-image strips;
        // otherwise the strip matches full-screen state.
        if (e != null && e.show != false && e.upgradeProduct != null) {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
                if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener
                val upgradeProduct = e.upgradeProduct ?: return@setOnClickListener
                ProductTracker.trackUpgradeBannerClick(
                    upgradeProduct.abtCode,
                    mProductDetailInfo?.code,
                    mProductDetailInfo?.name,
                    upgradeProduct.code
                )
                mBaseProductPresenter?.requestUpgradeDetail(
                    initDetailInput(mDetailInput, upgradeProduct, mSelectTime),
                    getUpgradeDetailInfo(), upgradeProduct, mSelectTime
                )
            }
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.bindData(
                e,
                mProductDetailInfo
            )
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
        } else {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            if (mIsFullScreen) {
                findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            }
        }
    }

    override fun updateOmmOnlyStatus(freeProductCode: String?, delProductCode: String?) {
        // isOmmOnly is true when set from outside, selected for the variant, or any code remains
        // registered.
        freeProductCode?.let { addOmmOnlyProductCode(it) }
        delProductCode?.let { removeOmmOnlyProductCode(it) }
        mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter() == true || isOmmOnlyMiddle == true || mOmmOnlyAssistMap.isNotEmpty()

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(
           mProductDetailInfo?.isOmmOnly, mOmmProductButtonInfo, isHasOmmOrBreakFastRight()
        )

        formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)
    }

    override fun getProductChannel(): Int {
        // Channel 0 here, so channel 1 and 2 branches apply only when a subclass overrides this.
        return 0
    }


}
