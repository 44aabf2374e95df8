package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailFoodListAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import app.router.UrlRouter
import app.listener.OnItemClickListener
import app.product.callback.ProductListListener
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.main.product.listener.price.PriceTagListener
import app.product.tracking.ProductTracker
import app.main.product.view.detail.DetailMoveListener
import app.main.product.view.detail.ProductDetailView
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 套餐商品详情页，包括套餐商品和动态套餐
 */
open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {
    private var mAdapter: DetailDynamicComboAdapter? = null
    private var mComboInput: ComboItemInput? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mDetailInput: ProductDetailInput? = null
    private var mExtraNumber: BigDecimal? = null
    private var mSetMealAdapter: DetailSetMealAdapter? = null
    private var mSetMealList: ArrayList<ComboComprise>? = null
    private var mShowPriceToast: Boolean = false
    private var mShowSelectBtn: Boolean = false
    private var mSuggestionAdapter: DetailDynamicComboAdapter? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    private var mPresenter: ProductSpecPresenter? = null
    private var mDcPresenter: DCPricePresenter? = null

    /**
     * Starts at 1. The number listener falls back to 1 when the widget reports a null count.
     */
    var mCurrentSelectNumber: Long = 1
    var mProductsList: ArrayList<ProductDetailInfo>? = null
    var mChangeProdduct: Boolean = false
    private var mProductImage: String = ""

    private var mProductPrice = BigDecimal.ZERO

    private var mDcOriginalPrice = BigDecimal.ZERO
    private var mProductOriginalPrice = BigDecimal.ZERO
    private var mProductByMyCardPrice = BigDecimal.ZERO

    private var mFirstShowDcAnim = true

    /**
     * Nullable flag; readers compare with == true, so null acts as false.
     */
    private var mCalcPrice: Boolean? = false

    /**
     * Set by the deposit listener from whether the chosen deposit item is the default. While true,
     * every count change forces calculatePrice on all items.
     */
    private var mIsDepositSelected: Boolean? = false

    /**
     * OMM only套餐的选择状态
     * key：套餐码
     * value：selected 套餐是否已被选择，enabled 套餐是否可用
     */
    private val mOmmOnlyAssistGroupMap = mutableMapOf<String, ComboSelectionState>()

    /**
     * Nullable flag; null acts as false.
     */
    private var isOmmOnlyMiddle : Boolean? = false //选择的是否为中间商品

    /**
     * Mutable state for one OMM-only combo, kept in mOmmOnlyAssistGroupMap under the combo code.
     * counts maps a small item to how many portions of it are still available.
     */
    class ComboSelectionState(
        var counts: HashMap<String, Int> = hashMapOf(), // 小商品可用份数
        var selected: Boolean? = false,
        var enabled: Boolean? = false,
        var title: String? = "",
        var subtitle: String? = "",
    )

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
        // Member promotions add with the membership code. A card id comes next. Only when both are
        // absent is the OMM-only path or a plain add used.
        if (mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else {
            if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
                addCart("", mDetailInput?.cardId, true)
            } else {
                if (isOmmOnlyProduct()) {
                    addOmmOnlyProductToCart()
                    // The OMM-only path returns early, so no tracking event below is sent for it.
                    return@OnClickListener
                }
                addCart("", "", true)
            }
        }
        // Tracking is recorded as a card-stock add only for OMM products that have a card. Every
        // other add is tracked as a normal add-to-cart.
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

    private var mRestoreListener: View.OnClickListener = View.OnClickListener {
        // Fast repeated taps are dropped, so the defaults are restored and tracked once.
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

    private var mAddNumberListener = object : NumEditableView.NumberEditListener {
        override fun onAddClick(view: View?, position: Int?, number: Long?) {
            mCurrentSelectNumber = number ?: 1

            // For type 7 the limit check is skipped. The current price tag is dismissed and
            // onDismiss shows the one that fits the new count.
            if (mProductDetailInfo?.type != 7) {
                val promotionInfo = mProductDetailInfo?.promotionInfo
                val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
                val bogo = mProductDetailInfo?.hasBogo == true
                // The limit toast is shown at most once while the count stays above
                // promotionLimitNum: mShowPriceToast latches true here and is cleared only in
                // onSubClick or the coffee spec listener once the count drops back to the limit or
                // below. With a limit of 2, going 2 → 3 shows the toast, and 3 → 4 stays silent.
                if (!mShowPriceToast && promotionLimitNum != null && mCurrentSelectNumber > promotionLimitNum && !bogo) {
                    if (promotionInfo?.pmtType != PromotionInfo.MEMBER_TYPE) {
                        mShowPriceToast = true
                        mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
                    } else {
                        if (promotionInfo?.withOrder == false && promotionInfo?.hasRights == true) {
                            mShowPriceToast = true
                            mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
                        }
                    }
                }
            } else {
                mDcPresenter?.dismissPriceTagView()
                mPriceTagListener.onDismiss()
            }

            // Every item is flagged before the price is recomputed, because the price step reads
            // showSelectBtn, calculatePrice and fistSelect. Reversing this order would price with
            // stale flags.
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

            // Pricing has two paths. Items of type 7 and items with hasBogo use refreshDCPrice;
            // all others use setPrice. The same split appears in every listener below, so a new
            // pricing rule must be added to both paths.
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
            props["button_name"] = "增加产品数"
            AppTrackUtil.track("buttonClick", props)
        }

        override fun onSubClick(view: View?, position: Int?, number: Long?) {
            mCurrentSelectNumber = number ?: 1

            if (mProductDetailInfo?.type != 7) {
                if (mProductDetailInfo?.hasBogo != true) {
                    val promotionLimitNum = mProductDetailInfo?.promotionLimitNum
                    if (promotionLimitNum != null && mCurrentSelectNumber <= promotionLimitNum) {
                        // This re-arms the limit toast. With a limit of 2, going 3 → 2 clears the
                        // flag, so a later 2 → 3 shows the toast again.
                        mShowPriceToast = false
                    }
                } else {
                    mDcPresenter?.dismissPriceTagView()
                    mPriceTagListener.onDismiss()
                }

            } else {
                mDcPresenter?.dismissPriceTagView()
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

        override fun onEditComplete(number: Long) {
            // A typed-in count goes through the add path, so it gets the same limit toast, item
            // flags, price refresh and tracking event. Position -1 marks that no list row is
            // involved.
            onAddClick(null, -1, number)
        }
    }

    private val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, view: View?, parentProduct: ComboProduct?) {
            if (!showStudentEquityTipDialog(mProductDetailInfo?.specialOffer?.student, mProductDetailInfo?.promotionInfo)) return
            product?.let {
                onItemSelect(it, parentProduct)

                // defaultCode holds the chosen complimentary code only when that item is the
                // default. Otherwise it is cleared to an empty string.
                mProductDetailInfo?.specialOffer?.defaultCode = if (it.isDefault() == 1) it.code else ""
                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo == true) {
                        mDcPresenter?.dismissPriceTagView()
                    }
                } else {
                    mDcPresenter?.dismissPriceTagView()
                }
                // The extra price depends on the product. Type 1 with bu 2 uses the coffee
                // selection price; every other case uses the group selection price.
                mExtraNumber = when (mProductDetailInfo?.type) {
                    1 -> {
                        when (mProductDetailInfo?.bu) {
                            2 -> getSelectCoffeePrice()
                            else -> getSelectGroupPrice()
                        }
                    }
                    else -> getSelectGroupPrice()
                }
                // findViewById here has a non-null type, so this line throws if the layout lacks
                // product_complimentary.
                findViewById<ProductComplimentaryView>(R.id.product_complimentary).refreshImages(it.priceText, it.image, it.isDefault())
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

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            // Collapse passes -1 rather than parentPosition, so collapsing does not depend on
            // which row sent the event.
            if (expanded) mComplimentaryAdapter?.expandItem(parentPosition) else mComplimentaryAdapter?.collapseItem(-1)
        }
    }

    private val mDepositListener = object : DetailFoodDetailInfoAdapter.FoodDepositListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, view: View?, parentProduct: ComboProduct?) {
            if (product != null) {
                // A deposit counts as selected only when the item reports isDefault() == 1. Any
                // other value clears it.
                mIsDepositSelected = product.isDefault() == 1
                if (!isDcProduct()) {
                    if (mProductDetailInfo?.hasBogo == true) {
                        mDcPresenter?.dismissPriceTagView()
                    }
                } else {
                    mDcPresenter?.dismissPriceTagView()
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
                // The association promotion is updated after the price refresh, using the new
                // selection state and the coupon of the tapped item.
                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }


        }

        override fun onCustomizedClick(parentPosition: Int?, position: Int?, product: ComboProduct?) {

        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mDepositAdapter?.expandItem(parentPosition) else mDepositAdapter?.collapseItem(-1)
        }

        override fun onDepositInfoClick(url: String?) {
            val realUrl = StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext, realUrl)
            ProductTracker.trackDepositInfoClick("商品详情页", null)
        }
    }

    private val mFoodListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {
        override fun onCustomizedClick(parentPosition: Int?, position: Int?, product: ComboProduct?) {
            if (product == null) return
            if (mDetailInput != null) {
                mDetailInput?.fromCombo = true
                mDetailInput?.productCode = product.code
                // -2 is passed as the combo position for customization opened from a fixed
                // set-meal row. The dynamic-combo path passes comboPosition and uses -2 only as a
                // fallback.
                mPresenter?.loadProductDetail(parentPosition ?: -1, position ?: -1, -2, mDetailInput, true)
            }

        }

        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
            if (product == null || imageView == null) return
            onItemSelect(product, parentProduct)

            // A position of -1 makes getItem return no item here, so nothing below runs, including
            // the price refresh.
            mSetMealAdapter?.getItem(position ?: -1)?.apply {
                product.let {
                    // If the row has no product image view, the whole handler stops before the
                    // price is updated.
                    val view = imageView.findViewById<McdImage>(R.id.mcd_image_product) ?: return
                    setProductImageAnimation(this, it, view, findViewById<RelativeLayout>(R.id.rl_group_root_view))
                    mExtraNumber = getSelectGroupPrice()
                    mProductDetailInfo?.calculatePrice = true
                    setPrice()

                    checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), isDcProduct(), mSetMealList) { isShow ->
                        findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
                    }
                }
            }
        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mSetMealAdapter?.expandItem(parentPosition) else mSetMealAdapter?.collapseItem(-1)
            // The complimentary layout is resized in a post, after the RecyclerView has laid out
            // its expanded or collapsed rows. Run at once, it would measure the old height.
            findViewById<RecyclerView>(R.id.rv_product).post {
                val layout = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplimentary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(layout, rvComplimentary)
            }
        }
    }

    private val mPriceTagListener = object : PriceTagListener {
        override fun onDismiss() {
            if (mProductDetailInfo?.hasBogo == true) {
                // For a BOGO item, the tag is not re-shown while a DC product still shows its
                // select button.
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

    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener {
        override fun onCloseView(position: Int) {
            // Position 1 re-shows the price tag. Position 3 always reprices. Any other position
            // reprices only BOGO items. The gold bean check runs for every position.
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

        override fun onSetProductCustomized(parentPosition: Int?, position: Int?, childPosition: Int?, productDetailInfo: ProductDetailInfo?) {
            mSetMealAdapter?.updateCustomized(parentPosition, position, productDetailInfo)
            mExtraNumber = getSelectGroupPrice()
            mProductDetailInfo?.calculatePrice = true
            setPrice()
        }

    }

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

    private var mCoffeeStandardsListener = object : ProductListListener {
        override fun productListener(codes: ArrayList<String>) {
            mChangeProdduct = true
            mDcPresenter?.hidePriceTagView()
            findViewById<ProductComplimentaryView>(R.id.product_complimentary).visibility = View.GONE
            switchSelectProduct(codes)
            // The count is compared with the limit after the product switch, so the toast can show
            // again once the count is back within the limit.
            if ((mProductDetailInfo?.promotionLimitNum != null) && (mCurrentSelectNumber <= mProductDetailInfo?.promotionLimitNum!!))
                mShowPriceToast = false
        }
    }

    private var mCoffeeListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(type: Int?, product: Product?, imgView: View?, parentProduct: Product?) {
            product?.let {
                onItemSelect(it, parentProduct)
                when (type) {
                    ProductConstant.MAIN_COFFEE -> {
                        findViewById<ProductComplimentaryView>(R.id.product_complimentary).updateRecommendCoffee(this@ProductGroupDetailActivity, it.image, it.isDefault())
                    }
                    ProductConstant.SETMEAL_COFFEE -> {
                        setSetMealCoffeeInfo(it)
                    }
                }
                // A coffee selection always reprices through the coffee price and setPrice, even
                // for items that would otherwise use the DC path.
                mExtraNumber = getSelectCoffeePrice()
                mProductDetailInfo?.calculatePrice = true
                setPrice()
            }
        }

        override fun onItemFoodClick(type: Int?, data: Product?, imageView: View?) {

        }

        override fun onItemCustomizedClick(type: Int?, position: Int?, product: Product?, cusCustomizedDefList: ArrayList<ProductsCustomizedDef>?) {

        }

        override fun onItemDepositClick(type: Int?, data: Product, imageView: View?) {
        }
    }

    private var mDetailCustomizedListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemCustomizedClick(type: Int?, position: Int?, product: Product?, cusCustomizedDefList: ArrayList<ProductsCustomizedDef>?) {
            when (type) {
                ProductConstant.MAIN_COFFEE -> {
                    findViewById<ProductComplimentaryView>(R.id.product_complimentary).updateMainCoffeeCustomized(this@ProductGroupDetailActivity, product?.mealSelected(), product?.itemCode)
                }

                ProductConstant.SETMEAL_COFFEE -> {
                    setSetMealCoffeeCustomize(product)
                }
            }
            mExtraNumber = getSelectCoffeePrice()
            mProductDetailInfo?.calculatePrice = true
            setPrice()
        }

        override fun onItemClick(type: Int?, data: Product?, imgView: View?, parentProduct: Product?) {

        }

        override fun onItemFoodClick(type: Int?, data: Product?, imageView: View?) {

        }

        override fun onItemDepositClick(type: Int?, data: Product, imageView: View?) {

        }
    }

    private val mDCFoodListener = object : DetailFoodListAdapter.FoodListListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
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
            // Only price show styles 1 and 2 use the fixed-price plate handling below. Every other
            // style just plays the add animation.
            if (mPriceShowStyle != 1 && mPriceShowStyle != 2) {
                addMealAnimation(position, imageView, product, item)
                return
            }
            // fixedPriceType 1 or 2 makes the chosen product replace the row's customization and
            // collapses the row before any header image work.
            if (item != null && (item.fixedPriceType == 1 || item.fixedPriceType == 2)) {
                mAdapter?.updateCustomized(position ?: -1, -1, mProductDetailInfo)
                mAdapter?.updateExpanded(position, false)
                if (mDcPresenter?.isSuperView == false) {
                    // A plateShow of 0 means the item never appears in the header plate, so
                    // neither the image nor the animation is updated.
                    if (item.plateShow == 0) return
                    val addEmptyImageStatus = addEmptyProductImage(item, mProductDetailInfo, product?.code)
                    // When an empty plate slot was filled, the header images are rebuilt and the
                    // animation runs directly, showing all images after 300 ms. Otherwise the
                    // existing slot image is swapped.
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
                        // forLocate is copied onto the row so the animation can find its target,
                        // and it falls back to an empty string when the product has none.
                        item.forLocate = product?.forLocate ?: ""
                        addMealAnimation(position, imageView, product, item, true)
                    } else {
                        changeEmptyProductImage(item.choicesCode, product)
                        addMealAnimation(position, imageView, product, item)
                    }
                } else {
                    addMealAnimation(position, imageView, product, item, true)
                }
            } else {
                if (mDcPresenter?.isSuperView == false) {
                    changeEmptyProductImage(item?.choicesCode, product)
                }
                addMealAnimation(position, imageView, product, item)
            }

        }

        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input == null) return
            mComboInput = input
            if (mDetailInput != null) {
                mDetailInput?.productCode = input.code
                // Detail data already fetched for a code is reused from mCusDcProductDetail, so it
                // is requested from the presenter only once per code.
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1, input.childPosition ?: -1, input.comboPosition ?: -1, mCusDcProductDetail[input.code], true, null)
                } else {
                    mPresenter?.loadProductDetail(input.parentPosition ?: -1, input.childPosition ?: -1, input.comboPosition ?: -2, mDetailInput, true)
                }
            }
        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mAdapter?.expandItem(parentPosition) else mAdapter?.collapseItem(-1)
            mAdapter?.updateExpanded(parentPosition, false)
            findViewById<RecyclerView>(R.id.rv_product).post {
                val layout = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplimentary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(layout, rvComplimentary)
            }
        }

        override fun addProduct(parentPosition: Int?, position: Int?, childPosition: Int?, mealObj: ProductDetailInfo?, animationView: View?) {
            if (mealObj?.isOmmOnly == true) {
                // An OMM-only meal is added with a code and a null second argument. onCloseClick
                // passes the reverse to record a removal.
                updateOmmOnlyStatus(mealObj?.code, null)
            }
            mDcPresenter?.hidePriceTagView()
            mProductDetailInfo?.showSelectBtn = true
            mAdapter?.updateCustomized(parentPosition ?: -1, position, mealObj)
            mAdapter?.updateExpanded(parentPosition, false)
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
                // For type 7, the header plate is updated only when the row exists and its
                // plateShow is not 0.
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
                    // A ComboProduct is built from the meal because the shared animation code only
                    // accepts ComboProduct.
                    val product = ComboProduct()
                    product.code = mealObj?.code
                    product.forLocate = mealObj?.forLocate
                    product.image = mealObj?.image
                    product.name = mealObj?.name
                    startMealAnimation(parentPosition, animationView, product, true)
                    // The 300 ms delay lets the fly-in animation start before all header images
                    // are shown again.
                    findViewById<RecyclerView>(R.id.rv_product)?.postDelayed({
                        showAllImageView()
                    }, 300)
                }
            }
        }

        override fun onCloseClick(input: ComboItemInput?, view: View?) {
            // The OMM-only status is released only when the first combo position (0) is closed.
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
                // Only items with plateShow 1 remove their image from the header plate.
                if (item?.plateShow == 1) {
                    refreshHeaderProductImage(2, input, view)
                }
            }
        }

        private fun addMealAnimation(
            position: Int?,
            imageView: View?,
            product: ComboProduct?,
            super_or_dynamic:ComboComprise?,
            directAnim: Boolean = false
        ){
            // In the super view, only plateShow 1 items are added to the large plate, and no
            // fly-in animation or delayed image refresh is run.
            if(mDcPresenter != null && mDcPresenter!!.isSuperView){
                if (super_or_dynamic?.plateShow == 1){
                    //向大铝板添加商品
                    refreshDynamicComboSuperView(1,position,product?.code,imageView)
                }

            }else{
                startMealAnimation(position, imageView, product,directAnim)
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

    private var mShowInfoListListener: View.OnClickListener = View.OnClickListener {
        ProductTracker.trackButtonClick("套餐详情页", "定制", "")
        refreshProductList()
    }

    // 动态套餐动画listener
    private var mDCAnimationListener = object : DynamicComboAnimationView.ProductActionListener {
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
            // The DC flag is passed as true here instead of isDcProduct(), because this listener
            // serves only the dynamic combo animation view.
            checkNeedShowGoldenBeanView(findViewById(R.id.rv_product), true , mSetMealList) { isShow ->
                findViewById<ProductGoldBeanView>(R.id.product_gold_bean)?.isVisible = isShow == true
            }
        }

        override fun onScrollToProduct(comprise: ComboComprise?) {
            // The scroll target is the RecyclerView's top inside the scroll layout plus the row
            // offset. A null offset scrolls to the list's top.
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), comprise) { yOffset ->
                val recyclerViewTop = findViewById<RecyclerView>(R.id.rv_product)?.top ?: 0
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, recyclerViewTop + (yOffset ?: 0))
            }
        }

        override fun onScrollToRound(comprise: ComboComprise?) {
            mAdapter?.scrollToComprise(findViewById<RecyclerView>(R.id.rv_product), comprise) { yOffset ->
                val recyclerViewTop = findViewById<RecyclerView>(R.id.rv_product)?.top ?: 0
                findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, recyclerViewTop + (yOffset ?: 0))
            }
        }
    }

    private val mSuggestionListener = object : DetailFoodListAdapter.FoodListListener {
        override fun onFoodItemClick(position: Int?, product: ComboProduct?, imageView: View?, parentProduct: ComboProduct?) {
            if (product != null) {
                mExtraNumber = getSelectGroupPrice()
                findViewById<ProductSuggestionView>(R.id.product_group_suggestion_view)?.updateContent(product.priceText, product.image, product.isDefault())
                setPrice()
            }

        }

        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input?.code != null) {
                mDetailInput?.productCode = input.code
                // This uses the same cache as the dynamic combo list, keyed by product code, so
                // both lists share fetched details.
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1, input.childPosition ?: -1, input.comboPosition ?: -1, mCusDcProductDetail[input.code], true, null)
                } else {
                    mPresenter?.loadProductDetail(input.parentPosition ?: -1, input.childPosition ?: -1, -2, mDetailInput, true)
                }
            }
        }

        override fun onFoodMoreClick(parentPosition: Int?, expanded: Boolean) {
            if (expanded) mSuggestionAdapter?.expandItem(parentPosition) else mSuggestionAdapter?.collapseItem(-1)
        }

        override fun addProduct(parentPosition: Int?, position: Int?, childPosition: Int?, mealObj: ProductDetailInfo?, animationView: View?) {
            mSuggestionAdapter?.updateCustomized(parentPosition ?: -1, position, mealObj)
            setPrice()
        }

        override fun onCloseClick(input: ComboItemInput?, view: View?) {
            mSuggestionAdapter?.removeItem(input?.parentPosition, input?.childPosition, input?.comboPosition)
            setPrice()
        }

    }

    /**
     * LinkedHashMap keeps detail results in the order they were cached. It is keyed by product
     * code.
     */
    private var mCusDcProductDetail: MutableMap<String, ProductDetailOutput> = LinkedHashMap()

    companion object {
        /**
         * @param activity Context
         * @param input ProductDetailInput(productCode 商品码，cardId 会员卡id)
         * @param data DayPartTimeData
         * @param requestCode startActivityForResult()的returnCode
         */
        fun startActivityForResult(activity: FragmentActivity?, input: ProductDetailInput?, data:DayPartTimeData?, requestCode: Int) {
            activity?.let {
                val intent = Intent(it, ProductGroupDetailActivity::class.java)
                intent.putExtra("intent_detail_input", input)
                intent.putExtra("intent_mds_select_time", data)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }


}
