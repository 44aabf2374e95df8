/*
 * Base menu screen shared by the business-type subclasses. getIntentData reads the order context,
 * initContentView binds the views and listeners, and initData builds the presenter and cart
 * manager and subscribes to EventBus. The presenter answers through the ProductListView callbacks.
 * A store result sets the store, the day part and a fresh CartManager, then requests both the menu
 * and the cart. Menu and cart results each apply the cart's counts to the menu products, whichever
 * arrives second. Add and remove taps update the cart or open a detail screen, and returning
 * screens reload the cart. "Go to pay" validates the cart before branching on its status.
 */
package com.elrotia.product.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.product.callback.ShopCartCallback
import app.product.cart.CouponProductPresenter
import app.product.cart.DayPartPresenter
import app.product.cart.CartManager
import app.product.cart.NoSellCancelListener
import app.product.cart.NoSellConfirmListener
import app.product.cart.NotForSellConfirmListener
import app.product.cart.ShopCarValidateCallback
import app.product.exposure.StoreDayPartHelper
import app.product.tracking.ProductTracker
import app.product.view.ProductListView
import app.router.UrlRouter
import com.airbnb.lottie.LottieAnimationView
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.detail.ProductCartCoupon
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.rn.model.RNSaveAddressInfo
import com.elrotia.library.ui.banner.adapter.BannerAndVideoAdapter
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.product.R
import com.elrotia.product.activity.detail.ProductCouponDcActivity
import com.elrotia.product.activity.detail.ProductCouponGroupActivity
import com.elrotia.product.activity.detail.ProductCouponSetMealActivity
import com.elrotia.product.adapter.ProductListAdapter
import com.elrotia.product.model.BannerItem
import com.elrotia.product.model.ChoiceProductEvent
import com.elrotia.product.model.CouponAddEvent
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.MenuListOutput
import com.elrotia.product.model.MenuProductInfo
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartValidateInitInput
import com.elrotia.product.model.cart.CartValidateOutput
import com.elrotia.product.widget.MenuListContainerView
import com.elrotia.product.widget.ProductOrderSwitchView
import com.elrotia.product.widget.ShopCarDetailListView
import com.elrotia.product.widget.ShopCarView
import com.elrotia.product.widget.TeamBuyingTipView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import product.list.helper.MenuListPresenter
import java.math.BigDecimal

/**
 * The menu screen of every business type (pick-up, delivery, cafe, dessert kiosk, group meals,
 * group orders): finds the store, shows its day part, menu and banners, and keeps the cart bar in
 * step with the cart. Subclasses set the business type and adapt the title bar.
 */
abstract class BaseProductListActivity : BaseActivity(), ProductListView, ShopCartCallback, ScreenAutoTracker {

    /**
     * Created in initData, so it is null before that point and every call goes through a safe
     * call.
     */
    var mPresenter: MenuListPresenter? = null
    /**
     * Replaced on each non-null store result so that it carries that store's code. Every cart
     * request goes through the current instance.
     */
    var mCartManager: CartManager? = null
    var mDKNCoffeePresenter: app.product.cart.DKNCoffeePresenter? = null

    // ====== order context ======
    var mBeType: Int = 1
    /**
     * Read from the intent in getIntentData. It chooses delivery-style behaviour: for example,
     * showMdsSelectStoreView requires it to be 2.
     */
    var mOrderType: Int = 1
    /**
     * An absent intent extra becomes an empty string, never null.
     */
    var mOrderMode: String? = ""
    /**
     * Sent as pinId with every cart and detail request, as "" when empty.
     */
    var mGroupPinId: String? = ""
    var mIsGroupLeader: Int? = 0
    var mFromChannel: String? = null
    var mScanScene: String? = null
    var mLocalTableId: String? = ""
    var mChangeAddress: Int? = null
    var mChangeOrderType = false
    var changeStoreScene = false

    // ====== store ======
    var mStoreCode: String? = null
    /**
     * Starts from the intent and is replaced by the store's beCode only when the store has a
     * non-empty one.
     */
    var mBeCode: String? = null
    /**
     * A non-empty value keeps showMdsSelectStoreView false. clearRecommendInfo nulls it.
     */
    var mRecommendStoreCode: String? = null
    /**
     * Null after a store result without a store. Its name goes into the cart, detail and coupon
     * inputs.
     */
    var mCurrentStoreInfo: StoreInfoOutput? = null
    /**
     * First store of the nearest-store list, or null when that list is empty or null.
     */
    var mDefaultStoreInfo: StoreInfoOutput? = null
    var mCurrentAddress: RNSaveAddressInfo? = null
    /**
     * "" when the store has no current day part. The menu, cart and validation requests all send
     * it.
     */
    var mCurrentDayPartCode: String? = ""
    /**
     * True only when the current day part exists and its dataList is non-empty.
     */
    var mCanReservation = false
    var mThemeType: Int? = null
    var mPickUpNeedReFreshLocation: Boolean? = true
    var mDistributionNeedReFreshLocation: Boolean? = true
    /**
     * Last loaded menu and product lists. Cart results update the counts in these products and
     * redraw from them.
     */
    var mMenuProductInfo: MenuProductInfo? = null
    /**
     * Only non-null cart results are stored here, so a failed update keeps the previous cart.
     */
    var mCartInfo: CartInitOutput? = null
    /** The coupons that the screen was opened with, whose products are offered once the menu is in. */
    var mCouponList: ArrayList<ProductCartCoupon>? = null
    /**
     * One helper is shared by the presenter, the countdown and both count updates, so they all see
     * the same day part logic.
     */
    private var mDayPartHelper = StoreDayPartHelper()

    // ====== title bar ======
    var mTimeCardRl: RelativeLayout? = null
    var mBuyTypeTv: TextView? = null
    var mContainerRl: RelativeLayout? = null
    var mSwitchType: ProductOrderSwitchView? = null
    var mThemeDayPartImg: McdImage? = null
    var mThemeDayPartLottie: LottieAnimationView? = null
    var mDistanceTv: TextView? = null
    var mAddressTv: TextView? = null
    var mSelectImg: ImageView? = null
    var mTeamBuying: TeamBuyingTipView? = null

    /** Business type of the screen (1 pick-up, 2 delivery, 3 cafe, 4 dessert kiosk, 6 group meals). */
    abstract fun getBeType(): Int

    override fun getContentLayout(): Int = R.layout.product_activity_cafe_list

    /**
     * If the intent is null, every field keeps its initial value.
     */
    override fun getIntentData() {
        super.getIntentData()
        intent?.let {
            // mBeType must be set before the order type default is computed. For example, beType 2
            // or 6 without an extra gives order type 2, and beType 3 gives 1.
            mBeType = getBeType()
            mOrderType = it.getIntExtra("intent_order_type", if (mBeType == 2 || mBeType == 6) 2 else 1)
            mBeCode = it.getStringExtra("intent_be_code")
            mRecommendStoreCode = it.getStringExtra("intent_store_code")
            mGroupPinId = it.getStringExtra("intent_group_pin_id") ?: ""
            mIsGroupLeader = it.getIntExtra("intent_is_group_leader", 0)
            mOrderMode = it.getStringExtra("intent_order_mode") ?: ""
            mFromChannel = it.getStringExtra("intent_from_channel")
            mScanScene = it.getStringExtra("scanScene")
            mChangeAddress = it.getIntExtra("intent_change_address", 0)
            // The cast checks only that the extra is an ArrayList. Any other type, or a missing
            // extra, leaves mCouponList null.
            @Suppress("UNCHECKED_CAST")
            mCouponList = it.getSerializableExtra("intent_coupon_list_info") as? ArrayList<ProductCartCoupon>
        }
    }

    /**
     * Every lookup is a safe call, so a layout without one of these ids just leaves that field
     * null or that listener unset.
     */
    override fun initContentView() {
        super.initContentView()
        mTimeCardRl = findViewById(R.id.rl_time_card)
        mBuyTypeTv = findViewById(R.id.tv_buy_type)
        mContainerRl = findViewById(R.id.container)
        mSwitchType = findViewById(R.id.switch_type)
        mThemeDayPartImg = findViewById(R.id.theme_daypart_img)
        mThemeDayPartLottie = findViewById(R.id.theme_daypart_lottie)
        mDistanceTv = findViewById(R.id.tv_distance)
        mAddressTv = findViewById(R.id.tv_address)
        mSelectImg = findViewById(R.id.iv_select)
        mTeamBuying = findViewById(R.id.view_team_person)
        findViewById<View>(R.id.iv_back)?.setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.rl_search)?.setOnClickListener { openSearch() }
        // mGoToPayListener and mProductClickListener are property initializers that run at
        // construction, so they are already set when the views are bound here.
        findViewById<ShopCarView>(R.id.shop_car_view)?.bindCartList(
            findViewById(R.id.shop_car_list), findViewById(R.id.shop_car_back), mGoToPayListener)
        // Add and remove taps go to mProductClickListener, and a tap on the item itself opens its
        // detail screen.
        findViewById<MenuListContainerView>(R.id.menu_list)?.setupProductList(
            mProductClickListener,
            object : MenuListContainerView.OnProductItemClickListener {
                override fun onProductItemClick(v: View, product: ProductItem?) {
                    openProductDetail(product)
                }
            },
            false,
            null
        )
    }

    /**
     * The order matters: the presenter needs the shared day-part helper, and it receives the order
     * type before any load. mStoreCode is set only in onStoreInfoResult, so this first CartManager
     * usually has no store until that handler builds a new one.
     */
    override fun initData() {
        super.initData()
        mPresenter = MenuListPresenter(this, this, mDayPartHelper)
        mPresenter?.updateOrderType(mOrderType, mBeType, mOrderMode, mGroupPinId, mIsGroupLeader)
        mCartManager = CartManager(this, this, null, mStoreCode, findViewById(R.id.shop_car_view))
        // The tracker's order and channel type are set to this screen's values on start.
        ProductTracker.orderType = mOrderType
        ProductTracker.channelType = mBeType
        findViewById<ShopCarView>(R.id.shop_car_view)?.updatePackageState(mOrderType, mBeType, mOrderMode)
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // ====== scene ======

    open fun isShowChangeStoreUiInScene(): Boolean = true

    open fun isCollageOrderScene(): Boolean = false

    open fun isGroupLeader(): Boolean = false

    /** Delivery menus may show the store choice above the menu; true when the store was chosen for the user. */
    fun showMdsSelectStoreView(): Boolean = mOrderType == 2 && mCurrentStoreInfo != null && mRecommendStoreCode.isNullOrEmpty()

    /** Forgets the store recommended by the screen that opened this one. */
    fun clearRecommendInfo() {
        // For a delivery order with a store set, this makes showMdsSelectStoreView return true.
        mRecommendStoreCode = null
    }

    /** Reloads the menu of the current store and day part. */
    fun initListData() {
        // Uses the same arguments as the load in onStoreInfoResult, so it repeats that load for
        // the current store and day part.
        mPresenter?.loadProductList(mStoreCode, mBeCode, mCurrentDayPartCode, true)
    }

    /** Redraws the menu from the last loaded data, keeping the scroll position. */
    open fun refreshFoodList() {
        // Does nothing until a menu has loaded. The lists passed are the stored ones, so counts
        // changed by updateSelectCounts show without rebuilding the list.
        val info = mMenuProductInfo ?: return
        findViewById<MenuListContainerView>(R.id.menu_list)?.updateListsSilently(
            mBeType, info.menuInfoList, mOrderType, info.productInfoList, false
        )
    }

    // ====== ProductListView ======

    override fun onAllNearestStore(list: ArrayList<StoreInfoOutput>?, listAll: StoreOutput?, isCard: Boolean?) {
        mDefaultStoreInfo = list?.firstOrNull()
    }

    /**
     * A null store clears the address and draws an empty menu. mStoreCode and mBeCode keep their
     * earlier values in that case. Otherwise, the store and day part fields are set before the
     * countdown, the new CartManager and the two requests, because all of these read them.
     */
    override fun onStoreInfoResult(storeInfo: StoreInfoOutput?, code: String?) {
        mCurrentStoreInfo = storeInfo
        if (storeInfo == null) {
            mAddressTv?.text = ""
            findViewById<MenuListContainerView>(R.id.menu_list)?.refreshMenuAndProducts(
                mBeType, mOrderType, ArrayList(), ArrayList(), true, true, false
            )
            return
        }
        mStoreCode = storeInfo.code
        if (!storeInfo.beCode.isNullOrEmpty()) mBeCode = storeInfo.beCode
        mThemeType = storeInfo.themeType
        mAddressTv?.text = storeInfo.name
        mDistanceTv?.text = storeInfo.distanceText ?: ""
        // With no current day part, the code is "" and mCanReservation is false, because a null
        // dataList counts as empty.
        val dayPart = mDayPartHelper.getCurrentDayPart(storeInfo)
        mCurrentDayPartCode = dayPart?.daypartCode ?: ""
        mCanReservation = !dayPart?.dataList.isNullOrEmpty()
        showDayPartInfo(dayPart)
        // The countdown runs only when a presenter exists. Its end time comes from the store's
        // datetime and the chosen day part.
        mPresenter?.let {
            mDayPartHelper.startDayPartCountdown(this, mOrderType, dayPart?.daypartName, storeInfo.datetime,
                mDayPartHelper.getDayPartEndTime(storeInfo.datetime, dayPart), null, DayPartPresenter(it))
        }
        // The theme image is updated only for stores with a themeType.
        if (storeInfo.themeType != null) showThemeStore(storeInfo)
        // The new manager takes mStoreCode, which was set just above, so the cart request below
        // goes to this store.
        mCartManager = CartManager(this, this, null, mStoreCode, findViewById(R.id.shop_car_view))
        // Both requests start together. The menu handler applies mCartInfo if the cart came first,
        // and the cart handler applies the counts if the menu came first.
        mPresenter?.loadProductList(mStoreCode, mBeCode, mCurrentDayPartCode, true)
        mCartManager?.requestCartInfo(buildCartInitInput())
    }

    override fun showDayPartInfo(dayPartInfo: DayPartInfo?) {
        mTimeCardRl?.findViewById<TextView>(R.id.tv_time)?.text = dayPartInfo?.daypartName ?: ""
    }

    override fun showThemeStore(storeInfo: StoreInfoOutput?) {
        // The image is hidden when the URL is null or empty, yet setImageUrl still receives that
        // value.
        mThemeDayPartImg?.visibility = if (storeInfo?.themeImageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        mThemeDayPartImg?.setImageUrl(storeInfo?.themeImageUrl)
    }

    /**
     * Products are built from latestInfo and the menus. A null enableExclusive counts as false,
     * and coupon products are offered only after a non-null menu.
     */
    override fun onGetMenuListResult(menuOutput: MenuListOutput?, beTypeName: String?) {
        val menus = menuOutput?.menu
        val products = mDayPartHelper.buildMenuProductList(menuOutput?.latestInfo, menus)
        mMenuProductInfo = MenuProductInfo(menus, products)
        // Counts are applied to the stored list. The view gets its own copy of that list.
        mCartInfo?.let { mDayPartHelper.updateSelectCounts(it.products, products) }
        findViewById<MenuListContainerView>(R.id.menu_list)?.refreshMenuAndProducts(
            mBeType, mOrderType, menus?.let { ArrayList(it) }, ArrayList(products), true, false,
            menuOutput?.enableExclusive == true
        )
        if (menuOutput != null) showCouponProducts()
    }

    /** Offers the products of the coupon the screen was opened with (once: the coupon is used up). */
    private fun showCouponProducts() {
        // Only the first coupon is used. The list is cleared before the request, so later menu
        // reloads never offer coupon products again, and any further coupons are dropped.
        val coupon = mCouponList?.firstOrNull() ?: return
        mCouponList = null
        val input = CouponProductInput()
        input.storeCode = mStoreCode
        input.storeName = mCurrentStoreInfo?.name
        input.beCode = mBeCode
        input.beType = mBeType
        input.orderType = mOrderType
        input.orderMode = mOrderMode
        input.daypartCodes = mCurrentDayPartCode
        input.cartType = CartInitInput.CART_TYPE_NORMAL
        input.couponId = coupon.id
        input.couponCode = coupon.code
        input.promotionId = coupon.promotionId
        // REQUEST_CODE_COUPON matches the branch in onActivityResult that puts the chosen product
        // in the cart when the result is OK.
        CouponProductPresenter(this, this).requestCouponProducts(input, REQUEST_CODE_COUPON, 1)
    }

    override fun onMenuListLoaded(menuListOutput: MenuListOutput?) {
    }

    override fun onBannerLoad(bannerList: List<BannerItem>?, isClear: Boolean?) {
        // Only an empty or null list closes the banner. The slot closes too if neither of the
        // other campaign views is visible.
        if (bannerList.isNullOrEmpty()) {
            setCampaignViewGone(findViewById(R.id.banner_and_video), getSecondaryCampaignViews())
        }
    }

    override fun noPoiName() {
        mAddressTv?.text = ""
    }

    /** The next day part has another menu: the store is looked up again for it. */
    override fun onDayPartTimeOut() {
        mPresenter?.refreshLocation()
    }

    // ====== campaign area ======

    /** The views that share the secondary campaign slot with the banner. */
    fun getSecondaryCampaignViews(): List<View?> = listOf(
        findViewById(R.id.product_sub_coupon_campaign),
        findViewById(R.id.mcd_right_campaign)
    )

    /** Shows view in the secondary campaign slot; the other views of the slot give way to it. */
    fun setCampaignViewVisible(view: View?, others: List<View?>) {
        // The identity check keeps view visible even when it is also in others. For example,
        // showing the coupon campaign hides the right campaign and opens the slot.
        view?.visibility = View.VISIBLE
        others.forEach { if (it !== view) it?.visibility = View.GONE }
        findViewById<FrameLayout>(R.id.secondary_campaign)?.visibility = View.VISIBLE
    }

    /** Hides view; the slot closes when none of its views is left visible. */
    fun setCampaignViewGone(view: View?, others: List<View?>) {
        // Only the others are checked, so the slot stays open while, for example, the coupon
        // campaign is still visible after the banner hides.
        view?.visibility = View.GONE
        if (others.none { it?.visibility == View.VISIBLE }) {
            findViewById<FrameLayout>(R.id.secondary_campaign)?.visibility = View.GONE
        }
    }

    fun trackBannerClick(item: BannerAndVideoAdapter.BannerItem, position: Int) {
        // The first argument is true only when the primary campaign view exists and is GONE.
        ProductTracker.trackOperationClickDetailed(
            findViewById<FrameLayout>(R.id.primary_campaign)?.visibility == View.GONE,
            position, "辅banner", item.title, "轮播banner"
        )
        // Taps on a banner without a redirect URL are tracked but open nothing.
        if (!item.redirectUrl.isNullOrEmpty()) UrlRouter.openUrl(this, item.redirectUrl)
    }

    // ====== products and cart ======

    private fun buildCartInitInput(): CartInitInput {
        // Null fields become "". This input must match buildCartUpdateInput field for field, so
        // that reads and updates address the same cart.
        val input = CartInitInput()
        input.cartType = CartInitInput.CART_TYPE_NORMAL
        input.orderType = mOrderType
        input.beType = mBeType
        input.beCode = mBeCode ?: ""
        input.storeCode = mStoreCode ?: ""
        input.storeName = mCurrentStoreInfo?.name ?: ""
        input.daypartCode = mCurrentDayPartCode ?: ""
        input.orderMode = mOrderMode ?: ""
        input.pinId = mGroupPinId ?: ""
        return input
    }

    private fun buildCartUpdateInput(): CartUpdateInput {
        val input = CartUpdateInput()
        input.cartType = CartInitInput.CART_TYPE_NORMAL
        input.orderType = mOrderType
        input.beType = mBeType
        input.beCode = mBeCode ?: ""
        input.storeCode = mStoreCode ?: ""
        input.storeName = mCurrentStoreInfo?.name ?: ""
        input.daypartCode = mCurrentDayPartCode ?: ""
        input.orderMode = mOrderMode ?: ""
        input.pinId = mGroupPinId ?: ""
        return input
    }

    /**
     * Unlike the cart inputs, the detail input passes null fields through unchanged.
     */
    private fun buildDetailInput(productItem: ProductItem): ProductDetailInput {
        val input = ProductDetailInput()
        input.cartType = CartInitInput.CART_TYPE_NORMAL
        input.storeCode = mStoreCode
        input.storeName = mCurrentStoreInfo?.name
        input.productCode = productItem.productCode
        input.daypartCode = mCurrentDayPartCode
        input.orderType = mOrderType
        input.beCode = mBeCode
        input.beType = mBeType
        input.orderMode = mOrderMode
        input.pinId = mGroupPinId
        return input
    }

    /** Opens the detail screen that fits the product type. */
    fun openProductDetail(productItem: ProductItem?) {
        // A null product is ignored. CartManager chooses the screen from productType.
        productItem ?: return
        mCartManager?.openProductDetail(productItem.productType, buildDetailInput(productItem), null, REQUEST_CODE_DETAIL)
    }

    /**
     * A single product, or a combo without choices, goes straight into the cart; products with
     * choices open their detail screen.
     */
    private fun addProduct(productItem: ProductItem?, quantity: Int) {
        productItem ?: return
        // Type 3 always needs the detail screen, type 1 never does, and other types need it when
        // isChoices is non-zero. For example, type 2 with isChoices 0 goes straight in. Removals
        // (quantity -1) skip this rule and always go to the cart directly.
        val needsDetail = productItem.productType == 3 || (productItem.productType != 1 && productItem.isChoices != 0)
        if (needsDetail && quantity > 0) {
            openProductDetail(productItem)
            return
        }
        val input = buildCartUpdateInput()
        val product = ProductDetailInfo()
        product.code = productItem.productCode
        product.type = productItem.productType
        // The quantity is the signed amount of the tap, 1 or -1.
        product.quantity = BigDecimal(quantity)
        input.products = arrayListOf(product)
        mCartManager?.sendCartUpdate(input, 1, false)
    }

    private val mProductClickListener = object : ProductListAdapter.OnProductClickListener {
        override fun onProductAddClick(view: View?, imageView: View?, productItem: ProductItem?) {
            addProduct(productItem, 1)
        }

        override fun onProductRemoveClick(view: View?, imageView: View?, productItem: ProductItem?) {
            addProduct(productItem, -1)
        }

        override fun onProductStandard(view: View?, imageView: View?, productItem: ProductItem?) {
            openProductDetail(productItem)
        }

        override fun onProductAnotherOrder(view: View?, productItem: ProductItem?) {
            openProductDetail(productItem)
        }
    }

    /**
     * Search gets the same cart input as this screen. Its return reloads the cart through
     * REQUEST_CODE_SEARCH.
     */
    private fun openSearch() {
        val activity: FragmentActivity = this
        ProductSearchActivity.startActivityForResult(activity, buildCartInitInput(), mOrderType, null, null, null,
            REQUEST_CODE_SEARCH, mScanScene, mLocalTableId ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cart is reloaded whatever the result code, so a cancelled detail or search screen
        // still refreshes the cart bar.
        if (requestCode == REQUEST_CODE_DETAIL || requestCode == REQUEST_CODE_SEARCH) {
            mCartManager?.requestCartInfo(buildCartInitInput())
        } else if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
            // the product chosen in the coupon's list goes into the cart with the coupon
            val input = data?.getSerializableExtra(CouponProductListActivity.INTENT_COUPON_PRODUCT) as? CartUpdateInput
            // Missing data, or data that isn't a CartUpdateInput, passes null to updateCartSource.
            mCartManager?.updateCartSource(input?.also { fillCartInput(it) }, 1)
        }
    }

    /**
     * Only these three fields are filled here. The store, day part and products come from the
     * screen that built the input.
     */
    private fun fillCartInput(input: CartUpdateInput) {
        input.beType = mBeType
        input.orderMode = mOrderMode ?: ""
        input.pinId = mGroupPinId ?: ""
    }

    // ====== events ======

    /** A coupon product with choices was tapped in the coupon's list: its detail screen opens for the coupon. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChoiceProductEvent) {
        // The input copies the event's coupon and price fields. Unlike buildDetailInput, it
        // carries no pinId.
        val input = ProductDetailInput()
        input.cartType = CartInitInput.CART_TYPE_NORMAL
        input.storeCode = mStoreCode
        input.storeName = mCurrentStoreInfo?.name
        input.productCode = event.productCode
        input.daypartCode = mCurrentDayPartCode
        input.orderType = mOrderType
        input.beCode = mBeCode
        input.beType = mBeType
        input.orderMode = mOrderMode
        input.cardId = event.cardId
        input.categoryName = event.categoryName
        input.submenuName = event.submenuName
        input.count = event.count
        input.realPrice = event.realPrice
        input.alcPrice = event.alcPrice
        input.originalPrice = event.originalPrice
        input.isPrepaid = event.isPrepaid
        input.couponChannel = event.couponChannel
        input.couponId = event.couponId
        input.couponCode = event.couponCode
        input.promotionId = event.promotionId
        input.fromActivity = event.fromActivity
        mCartManager?.fillDateTime(input)
        // Product types 2, 3 and 7 pick a coupon detail screen. Any other type opens nothing.
        // REQUEST_CODE_DETAIL makes the cart reload when that screen returns.
        when (event.productType) {
            2 -> ProductCouponSetMealActivity.startActivityForResult(this, input, null, REQUEST_CODE_DETAIL)
            3 -> ProductCouponGroupActivity.startActivityForResult(this, input, null, REQUEST_CODE_DETAIL)
            7 -> ProductCouponDcActivity.startActivityForResult(this, input, null, REQUEST_CODE_DETAIL)
        }
    }

    /** A coupon detail screen added its product: it goes into the cart with the coupon. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CouponAddEvent) {
        // A null input in the event is passed on as null.
        mCartManager?.updateCartSource(event.input?.also { fillCartInput(it) }, 1)
    }

    /** After a login the user's cart is loaded. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Skipped until a store has been chosen, because the cart input needs the store code.
        if (mStoreCode != null) mCartManager?.requestCartInfo(buildCartInitInput())
    }

    // ====== ShopCartCallback ======

    override fun getCurrentCartInfo(): CartInitOutput? = mCartInfo

    /**
     * For a null cart: a non-zero operaType with no message reloads the cart, a message shows a
     * toast, and operaType 0 with no message does nothing. A non-null cart is stored, drawn in the
     * bar and the list, and its counts are applied to the menu once the menu has loaded.
     */
    override fun onCartInfoListResult(cartInitInfo: CartInitOutput?, operaType: Int, isListRefresh: Boolean, goToPay: Boolean, message: String?) {
        if (cartInitInfo == null) {
            // An update answers without the cart; the cart is loaded again to show the new total.
            if (operaType != 0 && message.isNullOrEmpty()) {
                mCartManager?.requestCartInfo(buildCartInitInput())
            } else if (!message.isNullOrEmpty()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            return
        }
        mCartInfo = cartInitInfo
        findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarData(cartInitInfo)
        findViewById<ShopCarDetailListView>(R.id.shop_car_list)?.setData(cartInitInfo)
        mMenuProductInfo?.productInfoList?.let {
            mDayPartHelper.updateSelectCounts(cartInitInfo.products, it)
            refreshFoodList()
        }
    }

    override fun onCartEmptyResult(cartInitInfo: CartInitOutput?, message: String?) {
        // The cart is passed on with operaType 0, so a null empty-cart result never triggers
        // another cart request.
        onCartInfoListResult(cartInitInfo, 0, true, false, message)
    }

    /** The cart bar's "go to pay": the cart is checked on the server before the order page opens. */
    private val mGoToPayListener = object : ShopCarView.GoToPayListener {
        // Without a cart manager nothing happens. A logged-out user is sent to the login
        // component, and no validation runs.
        override fun onGoToPay() {
            val manager = mCartManager ?: return
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponentDefault(this@BaseProductListActivity, "ComponentUser", "login")
                return
            }
            val input = CartValidateInitInput()
            input.addressId = mCurrentAddress?.id
            input.beCode = mBeCode
            input.cartType = CartInitInput.CART_TYPE_NORMAL
            input.dayPartCode = mCurrentDayPartCode
            input.orderType = mOrderType
            input.beType = mBeType
            input.storeCode = mStoreCode
            input.orderMode = mOrderMode
            input.pinId = mGroupPinId
            // enterScene is set only when a table id exists. Otherwise it stays null, and tableId
            // on the manager becomes "".
            input.enterScene = if (mLocalTableId.isNullOrEmpty()) null else "3"
            input.tableId = mLocalTableId
            manager.tableId = mLocalTableId ?: ""
            // The second argument is false, which makes the dialog cancellable through
            // showLoadingDialogWithCancel.
            showLoadingDialogWithCancel(getString(R.string.loading), false)
            manager.getProductService().requestShopCarValidate(input,
                ShopCarValidateCallback(manager, getString(R.string.product_operate_failed)))
        }
    }

    /**
     * The cart check's answer: a cart that passed opens the order page with the checked order; one
     * with products past their limit or not for sale now says so (as on the search screen).
     */
    override fun onCartValidateResult(json: JsonObject?, message: String?) {
        // The "validation" object is parsed with Gson. A missing object, a parse error or a
        // missing manager shows the message as a toast and stops.
        val manager = mCartManager
        val validate = try {
            json?.getAsJsonObject("validation")?.let { Gson().fromJson(it, CartValidateOutput::class.java) }
        } catch (e: Exception) {
            null
        }
        if (manager == null || validate == null) {
            DialogUtil.showShortPromptToast(this, message)
            return
        }
        val confirmData = json?.getAsJsonObject("confirmInfo")
        // Status 1 hides the cart list and passes the raw confirmInfo to trackOrderEvent. Statuses
        // 3 and 2 show their dialog only when showLimitDialog did not return true (null counts as
        // not shown) and the screen isn't finishing. Other statuses do nothing.
        when (validate.cartStatus) {
            1 -> {
                findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarShowState(false)
                manager.trackOrderEvent(mOrderType, mStoreCode, mBeCode, mCurrentDayPartCode, mCurrentAddress,
                    confirmData, mCurrentAddress?.cityCode, mBeType, mChangeAddress, null, mCurrentStoreInfo?.name)
            }
            3 -> if (manager.showLimitDialog(validate) != true && !isFinishing) {
                DialogUtil.createCustomDialog(this, "", getString(R.string.product_cart_no_sell_dialog_message),
                    getString(R.string.product_no), getString(R.string.product_yes), NoSellCancelListener(manager),
                    NoSellConfirmListener(manager, mOrderType, mStoreCode, mBeCode, mCurrentDayPartCode, mCurrentAddress,
                        confirmData, mCurrentAddress?.cityCode, mBeType, mChangeAddress, null, mCurrentStoreInfo?.name),
                    false).show()
            }
            2 -> if (manager.showLimitDialog(validate) != true && !isFinishing) {
                DialogUtil.createCustomDialog(this, "", getString(R.string.product_dialog_product_not_for_sell), "",
                    getString(R.string.ok), null, NotForSellConfirmListener(manager), false).show()
            }
        }
    }

    override fun onSearchResult(list: ArrayList<ProductItem>?, message: String?) {
    }

    override fun showLoadingDialogWithCancel(dialogText: String?, isNeedLock: Boolean?) {
        // A lock request of true makes the dialog non-cancellable. A request of null or false
        // leaves it cancellable.
        showProgressDialog(dialogText, isNeedLock != true)
    }

    override fun onShowShopCarList(isShow: Boolean) {
        findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarShowState(isShow)
    }

    override fun updateShopCarView() {
        // Redraws the cart bar from the cached cart, without any request.
        findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarData(mCartInfo)
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    companion object {
        /**
         * The codes tell results apart in onActivityResult. The coupon detail screens also use the
         * detail code, so the cart reloads after them as well.
         */
        const val REQUEST_CODE_DETAIL = 2001
        const val REQUEST_CODE_SEARCH = 2002
        const val REQUEST_CODE_COUPON = 2003
    }
}
