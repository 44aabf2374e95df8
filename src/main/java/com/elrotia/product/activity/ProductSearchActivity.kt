/*
 * Runs a product search screen that sits on top of a live shopping cart, so search results show
 * per-product counts and can be added, removed or opened in detail screens without leaving the
 * page. Intent extras are read into fields first, the views and listeners are wired next, and then
 * a CartManager is built with this activity as its ShopCartCallback and asked for the current
 * cart. Typing starts a delayed search whose results arrive in onSearchResult and fill mList, the
 * list the adapter draws. Every cart change is sent as a CartUpdateInput through the presenter;
 * replies arrive in onCartInfoListResult, onCartEmptyResult or onActivityResult. Each of those
 * refreshes mCartInfo and then re-syncs counts through modifyProductList.
 */
package com.elrotia.product.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.event.index.ProductEventIndex
import app.listener.OnItemClickListener
import app.product.callback.AnimStopListener
import app.product.callback.ProductExposureListener
import app.product.cart.CartManager
import app.product.cart.CouponGiveUpListener
import app.product.cart.EmptyShopCarCallback
import app.product.cart.GroupPinUserCallback
import app.product.cart.NoSellCancelListener
import app.product.cart.NoSellConfirmListener
import app.product.cart.NotForSellConfirmListener
import app.product.cart.ProductSearchTask
import app.product.cart.ShopCarValidateCallback
import app.product.callback.ShopCartCallback
import app.product.tracking.ProductAnimHelper
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import vendor.skeleton.screen.SkeletonScreen
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrotia.library.event.BaseEvent
import com.elrotia.library.event.order.SubmitOrderEvent
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.cart.DeliverForLove
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductPromotion
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.RNDataUtil
import com.elrotia.library.rn.model.RNSaveAddressInfo
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdEditTextView
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.product.R
import com.elrotia.product.activity.detail.ProductDynamicComboActivity
import com.elrotia.product.activity.detail.ProductGroupDetailActivity
import com.elrotia.product.activity.detail.ProductSetMealDetailActivity
import com.elrotia.product.adapter.SearchResultAdapter
import com.elrotia.product.adapter.cart.ShopCarListAdapter
import com.elrotia.product.model.GroupPinUserInput
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.ProductSearchInput
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartPromotionsInfo
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.cart.CartValidateInitInput
import com.elrotia.product.model.cart.CartValidateOutput
import com.elrotia.product.widget.ProductPayTipView
import com.elrotia.product.widget.ShopCarDetailListView
import com.elrotia.product.widget.ShopCarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Besides its own screen work, it serves as the ShopCartCallback that the CartManager reports back
 * to. mCartInfo is the single cart snapshot that the result list, the cart sheet and the pay tip
 * are all redrawn from.
 */
class ProductSearchActivity : BaseActivity(), ShopCartCallback {

    /**
     * Holds mList by reference, so each change to mList must be followed by updateItems before the
     * screen shows it.
     */
    private var mAdapter: SearchResultAdapter? = null

    /**
     * Starts as 0 but is always overwritten in getIntentData, where a missing extra yields 1. It
     * is used as the search order type, in the page-source label, and as the order type for
     * promotion updates.
     */
    private var mBuyOrderType: Int? = 0
    /**
     * Latest cart returned by the server; it is replaced or set to null on every cart reply.
     * Position-based cart actions index into its products list.
     */
    private var mCartInfo: CartInitOutput? = null
    /**
     * Store, daypart and channel context copied into every cart, search and detail request. The
     * activity finishes in initData when it is null.
     */
    private var mCartInitInput: CartInitInput? = null
    /**
     * Loaded only when the buy order type is 2. It supplies the address id for cart validation and
     * order tracking.
     */
    private var mCurrentAddress: RNSaveAddressInfo? = null
    private var mDeliverForLove: DeliverForLove? = null
    /**
     * True only when the scanScene extra equals "DT2". It is handed to the presenter as
     * isShowingPrompt, which later picks the enterScene sent with cart validation.
     */
    private var mFromQR: Boolean? = null
    /**
     * Backing list for the result adapter: search hits, plus one trailing footer item whenever
     * there is at least one hit.
     */
    private var mList: ArrayList<ProductItem> = arrayListOf()
    private var mModifyProductItem: ProductItem? = null
    private var mPresenter: CartManager? = null
    /**
     * Current search text. It is updated on every keystroke and on the IME search action, and is
     * also reported as the keyword in click tracking.
     */
    private var mSearchKey: String = ""
    /**
     * Daypart time selection passed through to the CartManager constructor.
     */
    private var mSelectTime: DayPartTimeData? = null
    private var fixedOptDate: String? = null
    /**
     * Placeholder shown over the result list while a search is running; onSearchResult hides it.
     */
    private var mSkeletonView: SkeletonScreen? = null
    /**
     * Never null; an empty string means no table. It is passed to the presenter, where a non-empty
     * value makes the validation enterScene "3".
     */
    private var mTableId: String = ""
    // 拼单需要传orderMode和pinId
    private var mOrderMode: String = ""
    /**
     * Copied from mCartInitInput in initContentView together with mOrderMode, and attached to
     * every cart, detail and validation request.
     */
    private var mPinId: String = ""

    /**
     * Start view of the fly-to-cart animation. It is set just before a cart add or a detail screen
     * and cleared when the animation stops.
     */
    private var mProductAnimView: View? = null
    /**
     * End view of the fly-to-cart animation, taken from the ShopCarView package view. Its window
     * position also anchors the conflicting-coupon prompt.
     */
    private var mShopCarAnimView: View? = null
    /**
     * Image of the product most recently chosen. It is drawn by the flying image and by the cart
     * package animation.
     */
    private var mLastSelectFoodUrl = ""

    /**
     * Part of ShopCartCallback; it lets the presenter close the progress dialog that the base
     * activity owns.
     */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    // 获取当前购物车信息
    override fun getCurrentCartInfo(): CartInitOutput? {
        return mCartInfo
    }

    // 获取传递参数
    override fun getIntentData() {
        // Must run before initContentView and initData, because both read mCartInitInput and the
        // other fields filled here.
        super.getIntentData()
        intent?.apply {
            // A missing extra gives 1, not the field's initial 0. With 1, getPageSource picks its
            // first non-group label.
            mBuyOrderType = getIntExtra(INTENT_BUY_ORDER_TYPE, 1)
            mDeliverForLove = getSerializableExtra(INTENT_DELIVER_FOR_LOVE) as? DeliverForLove
            mCartInitInput = getSerializableExtra(INTENT_CART_INIT) as? CartInitInput
            mSelectTime = getSerializableExtra(INTENT_MDS_SELECT_TIME) as? DayPartTimeData
            fixedOptDate = getStringExtra(INTENT_FIX_OPT_DATE)
            // The last chosen address is loaded only for buy order type 2. It is read with the
            // cart's beType, or 0 when there is no cart input.
            if (mBuyOrderType == 2) {
                mCurrentAddress =
                    RNDataUtil.readLastSelectAddressInfo(mCartInitInput?.beType ?: 0)
            }
            mFromQR = "DT2" == getStringExtra("scanScene")
            // A missing table extra becomes an empty string, so presenter.tableId is never null
            // when set from here.
            mTableId = getStringExtra(INTENT_TABLE_ID) ?: ""
        }
    }

    /**
     * Lets a tap outside the focused input close the soft keyboard and drop focus from the search
     * box. The event is always passed on to super, so normal touch handling is unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The check runs only on ACTION_DOWN, so a tap is judged once and not on every move event.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus
            if (ExtendUtil.isShouldHideKeyboard(focusView, ev)) {
                ExtendUtil.hideSoftInput(focusView)
                findViewById<McdEditTextView>(R.id.ev_search).clearFocus()
            }
        }
        // Returns whatever the normal dispatch returns. The keyboard handling above never consumes
        // the touch.
        return super.dispatchTouchEvent(ev)
    }

    override fun getContentLayout(): Int {
        return R.layout.product_activity_product_search
    }

    /**
     * Relies on getIntentData having filled mCartInitInput, since the pin fields and the upgrade
     * requests are built from it.
     */
    override fun initContentView() {
        super.initContentView()
        mOrderMode = mCartInitInput?.orderMode ?: ""
        mPinId = mCartInitInput?.pinId ?: ""
        EventBus.builder().addIndex(ProductEventIndex()).build()
        // Registers the two @Subscribe handlers at the end of the file; onDestroy unregisters
        // them.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finishWithResult()
        }
        (findViewById<ImageView>(R.id.iv_back)?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
            ExtendUtil.getRatioHeight(5f)
        // Clearing the text fires onTextChanged with an empty string. onStartSearch then calls
        // onSearchResult(null, ""), so the list empties and, with no key, the empty view stays
        // hidden.
        findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener {
            findViewById<McdEditTextView>(R.id.ev_search)?.setText("")
        }
        // Focus goes to the search box as soon as the screen opens, so the user can type straight
        // away.
        findViewById<McdEditTextView>(R.id.ev_search)?.requestFocus()
        // 搜索框点击回车
        findViewById<McdEditTextView>(R.id.ev_search)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Only IME_ACTION_SEARCH is handled, and returning true consumes it. Other actions
            // return false, so the default editor behaviour still applies.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ExtendUtil.hideSoftInput(v)
                    // Reads the box text again instead of trusting mSearchKey; a null text becomes
                    // an empty key, which clears the results.
                    mSearchKey = (findViewById<McdEditTextView>(R.id.ev_search)?.text ?: "").toString()
                    onStartSearch()
                    return true
                }
                return false
            }
        })

        // Two jobs run on each edit: the clear icon follows whether the text is empty, and
        // onTextChanged starts a new search.
        findViewById<McdEditTextView>(R.id.ev_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Every change, including deletes, restarts the search with the full current text.
            // Typing "ab" therefore calls onStartSearch twice, first with "a" and then with "ab".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    return
                }
                mSearchKey = s.toString()
                onStartSearch()
            }

        })
        // Sets the initial package state of the cart bar from the buy order type, 0 and the pin
        // order mode.
        findViewById<ShopCarView>(R.id.shop_car_view)?.updatePackageState(
            mBuyOrderType,
            0,
            mOrderMode
        )
        // Combo upgrades picked in the expanded cart list are sent as operation 3 with the same
        // store context as any other cart update.
        findViewById<ShopCarDetailListView?>(R.id.shop_car_list)?.setUpgradeComboListener(object :
            ShopCarListAdapter.UpgradeComboListener {
            override fun onUpgradeCombo(products: ArrayList<ProductDetailInfo>?) {
                val upGradeInput = CartUpdateInput()
                upGradeInput.operation = 3

                upGradeInput.cartType = mCartInitInput?.cartType ?: ""
                upGradeInput.daypartCode = mCartInitInput?.daypartCode ?: ""
                upGradeInput.orderType = mCartInitInput?.orderType ?: 0
                upGradeInput.storeCode = mCartInitInput?.storeCode ?: ""
                upGradeInput.storeName = mCartInitInput?.storeName ?: ""
                upGradeInput.beCode = mCartInitInput?.beCode ?: ""
                upGradeInput.beType = mCartInitInput?.beType
                upGradeInput.orderMode = mOrderMode
                upGradeInput.pinId = mPinId
                upGradeInput.products = products
                // Sent with operaType 3. onCartInfoListResult has no branch for 3, so only its
                // shared refresh steps run on the reply.
                mPresenter?.sendCartUpdate(
                    upGradeInput, 3,
                    true, false
                )
            }
        })
    }

    // 初始化数据
    override fun initData() {
        super.initData()
        if (mCartInitInput == null) {
            finish()
        }
        // The presenter receives this activity as both context and callback, together with the
        // time selection, fixed date and cart bar view. Every later cart call needs it, so it must
        // exist before the adapter can trigger requests.
        mPresenter = CartManager(this, this,
            mSelectTime, fixedOptDate, findViewById(R.id.shop_car_view))
        // isShowingPrompt mirrors mFromQR; when true, onGoToPay sends enterScene "2".
        mPresenter?.isShowingPrompt = mFromQR
        // isLoading mirrors canReverse, defaulting to false. When true, onGoToPay copies the
        // presenter's daypart date and time into the validation input.
        mPresenter?.isLoading = mCartInitInput?.canReverse ?: false
        mPresenter?.tableId = mTableId
        findViewById<RecyclerView>(R.id.rv_search_result)?.layoutManager = LinearLayoutManager(this)
        // The adapter gets the shared mList plus the add/remove/spec listener and the row click
        // listener, so all row actions are handled in this activity.
        mAdapter = SearchResultAdapter(
            this,
            mList,
            findViewById<RecyclerView>(R.id.rv_search_result),
            mProductListener,
            mItemClickListener
        )
        // Each product the adapter reports as exposed is tracked with its productRank, which
        // onSearchResult assigns from 1.
        mAdapter?.addExposureListener(findViewById<RecyclerView>(R.id.rv_search_result), object : ProductExposureListener {
            override fun onProductExposure(product: ProductItem?) {
                ProductTracker.trackCommodityExposure(
                    getPageSource(),
                    mCartInitInput?.storeName,
                    mCartInitInput?.storeCode,
                    product,
                    product?.productRank,
                    null,
                    null,
                    null
                )
            }
        })
        findViewById<RecyclerView>(R.id.rv_search_result)?.adapter = mAdapter
        // Loads the cart once everything is wired. Its reply redraws the cart views and sets
        // counts on any results already listed.
        mPresenter?.requestCartInfo(mCartInitInput)
    }

    /**
     * Handles the add, remove and spec buttons on result rows, turning each into a cart update or
     * a detail screen.
     */
    private val mProductListener = object : SearchResultAdapter.ProductActionListener {
        // A direct add sends a quantity of 1 for the product code; products that need choices open
        // a detail screen instead. The tracking call at the end runs on every path that gets past
        // the early returns.
        override fun onProductAddClick(view: View?, productView: View?, productItem: ProductItem?) {
            productItem ?: return
            mModifyProductItem = productItem
            mLastSelectFoodUrl = productItem.productImage ?: ""
            mProductAnimView = productView
            // Returns before any request or tracking when the cart bar or its package view is
            // missing, since the fly animation would have no target.
            mShopCarAnimView = findViewById<ShopCarView?>(R.id.shop_car_view)?.shopPackageView
                ?: return
            val cartInfo = CartUpdateInput()
            cartInfo.cartType = mCartInitInput?.cartType ?: ""
            cartInfo.daypartCode = mCartInitInput?.daypartCode ?: ""
            cartInfo.orderType = mCartInitInput?.orderType ?: 0
            cartInfo.storeCode = mCartInitInput?.storeCode ?: ""
            cartInfo.storeName = mCartInitInput?.storeName ?: ""
            cartInfo.beCode = mCartInitInput?.beCode ?: ""
            cartInfo.beType = mCartInitInput?.beType

            cartInfo.orderMode = mOrderMode
            cartInfo.pinId = mPinId

            // Cart work only happens when the presenter's context is a FragmentActivity, because
            // the detail screens are started for a result from that activity.
            if (mPresenter?.context is FragmentActivity) {
                // Routing by type: 1 is always added directly. 2 and 7 are added directly when
                // isChoices is 0, and otherwise open the set meal or dynamic combo screen. 3
                // always opens the group screen. Any other type sends nothing.
                when (productItem.productType) {
                    1 -> {
                        cartInfo.products = arrayListOf<ProductDetailInfo>().apply {
                            val productCart = ProductDetailInfo()
                            productCart.code = productItem.productCode
                            productCart.type = productItem.productType
                            productCart.quantity = BigDecimal(1)
                            add(productCart)
                        }
                        mPresenter?.sendCartUpdate(
                            cartInfo, 1,
                            false
                        )
                    }
                    2 -> {
                        // Any isChoices value other than 0, including null, goes to the detail
                        // screen.
                        if (productItem.isChoices == 0) {
                            cartInfo.products = arrayListOf<ProductDetailInfo>().apply {
                                val productCart = ProductDetailInfo()
                                productCart.code = productItem.productCode
                                productCart.type = productItem.productType
                                productCart.quantity = BigDecimal(1)
                                add(productCart)
                            }
                            mPresenter?.sendCartUpdate(
                                cartInfo, 1,
                                false
                            )
                        } else {
                            val productDetailInput = ProductDetailInput()
                            productDetailInput.cartType = cartInfo.cartType
                            productDetailInput.storeCode = cartInfo.storeCode
                            productDetailInput.storeName = cartInfo.storeName
                            productDetailInput.productCode = productItem.productCode
                            productDetailInput.daypartCode = cartInfo.daypartCode
                            productDetailInput.orderType = cartInfo.orderType
                            productDetailInput.beCode = cartInfo.beCode
                            // The presenter adds its date and time to the detail input before the
                            // screen opens.
                            mPresenter?.fillDateTime(productDetailInput)
                            // Started with REQUEST_CODE_DETAIL, so the chosen cart result returns
                            // to the first branch of onActivityResult.
                            ProductSetMealDetailActivity.startActivityForResult(
                                mPresenter?.context as FragmentActivity, productDetailInput,
                                null, mPresenter?.dayPartTime, REQUEST_CODE_DETAIL
                            )
                        }
                    }
                    3 -> {
                        val input = ProductDetailInput()
                        input.cartType = cartInfo.cartType
                        input.storeCode = cartInfo.storeCode
                        input.storeName = cartInfo.storeName
                        input.productCode = productItem.productCode
                        input.daypartCode = cartInfo.daypartCode
                        input.orderType = cartInfo.orderType
                        input.beCode = cartInfo.beCode
                        mPresenter?.fillDateTime(input)
                        ProductGroupDetailActivity.startActivityForResult(
                            mPresenter?.context as FragmentActivity, input,
                            mPresenter?.dayPartTime,
                            REQUEST_CODE_DETAIL
                        )
                    }
                    7 -> {
                        if (productItem.isChoices == 0) {
                            cartInfo.products = arrayListOf<ProductDetailInfo>().apply {
                                val productCart = ProductDetailInfo()
                                productCart.code = productItem.productCode
                                productCart.type = productItem.productType
                                productCart.quantity = BigDecimal(1)
                                add(productCart)
                            }
                            mPresenter?.sendCartUpdate(
                                cartInfo, 1,
                                false
                            )
                        } else {
                            val productDetailInput = ProductDetailInput()
                            productDetailInput.cartType = cartInfo.cartType
                            productDetailInput.storeCode = cartInfo.storeCode
                            productDetailInput.storeName = cartInfo.storeName
                            productDetailInput.productCode = productItem.productCode
                            productDetailInput.daypartCode = cartInfo.daypartCode
                            productDetailInput.orderType = cartInfo.orderType
                            productDetailInput.beCode = cartInfo.beCode
                            mPresenter?.fillDateTime(productDetailInput)
                            ProductDynamicComboActivity.startActivityForResult(
                                mPresenter?.context as FragmentActivity, productDetailInput,
                                null, mPresenter?.dayPartTime, REQUEST_CODE_DETAIL
                            )
                        }
                    }
                }
            }

            // Tracked as an add to cart even when only a detail screen was opened or no branch
            // matched.
            ProductTracker.trackItemAddToCart(
                getPageSource(),
                "搜索结果页",
                mCartInitInput?.daypartCode,
                productItem,
                mCartInitInput?.orderType,
                mCartInitInput?.storeCode,
                mCartInitInput?.storeName
            )
        }

        // Removes the matching cart line for a result row. It refuses when the product appears on
        // more than one cart line, since the row cannot tell which one to remove.
        override fun onProductRemoveClick(
            view: View?,
            productView: View?,
            productItem: ProductItem?
        ) {
            productItem ?: return
            // Collects the cart lines whose code matches. A group product, type 3, matches on its
            // groups' sub-product codes, and every other type matches on its own product code.
            val cartList = if (mPresenter == null) {
                arrayListOf<ProductDetailInfo>()
            } else {
                val cartInfo = mCartInfo
                val findList = arrayListOf<ProductDetailInfo>()
                if (cartInfo?.products != null) {
                    when (productItem.productType) {
                        3 -> {
                            val groupList = productItem.groupList
                            if (groupList != null) {
                                for (group in groupList) {
                                    group ?: continue
                                    findList.addAll(
                                        mPresenter?.filterByCode(
                                            group.subProductCode ?: "",
                                            cartInfo?.getCartList()
                                        )?.filterNotNull() ?: arrayListOf()
                                    )
                                    // Stops once two matches are found, which is enough to reject
                                    // the remove. With sub-products A and B each in the cart once,
                                    // the list holds 1 line after A and 2 after B, then the loop
                                    // breaks.
                                    if (findList.size > 1) {
                                        break
                                    }
                                }
                            }
                        }

                        else -> {
                            findList.addAll(mPresenter?.filterByCode(productItem.productCode ?: "", cartInfo?.getCartList())?.filterNotNull() ?: arrayListOf())
                        }
                    }
                }
                findList
            }
            // More than one matching line shows a prompt and sends nothing.
            if (cartList.size > 1) {
                DialogUtil.showShortPromptToast(
                    this@ProductSearchActivity,
                    R.string.product_cart_have_multiple
                )
                return
            }
            val cartInfo = CartUpdateInput()
            cartInfo.cartType = mCartInitInput?.cartType ?: ""
            cartInfo.daypartCode = mCartInitInput?.daypartCode ?: ""
            cartInfo.orderType = mCartInitInput?.orderType ?: 0
            cartInfo.storeCode = mCartInitInput?.storeCode ?: ""
            cartInfo.storeName = mCartInitInput?.storeName ?: ""
            cartInfo.beCode = mCartInitInput?.beCode ?: ""
            cartInfo.beType = mCartInitInput?.beType

            cartInfo.orderMode = mOrderMode
            cartInfo.pinId = mPinId
            // The matched cart line itself is sent, with operaType 2, unchanged. With no match the
            // products list is empty.
            cartInfo.products = cartList
            mPresenter?.sendCartUpdate(
                cartInfo, 2,
                false
            )

        }

        // The spec button always opens a detail screen, whatever the product type, so options can
        // be picked before adding.
        override fun onProductStandard(
            view: View?,
            productView: View?,
            productItem: ProductItem?
        ) {
            productItem ?: return
            // A second tap within the double-click window is dropped, so one detail screen opens
            // and not two.
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            // Marks the product as carrying a card when its promotion has pmtType 3 and withOrder
            // false, or when it has a non-empty couponCode.
            val hasCard = (productItem.promotionInfo?.pmtType == 3
                    && productItem.promotionInfo?.withOrder == false) || !productItem.couponCode.isNullOrEmpty()
            mModifyProductItem = productItem
            mLastSelectFoodUrl = productItem.productImage ?: ""
            mProductAnimView = productView
            mShopCarAnimView = findViewById<ShopCarView?>(R.id.shop_car_view)?.shopPackageView
                ?: return
            val productDetailInput = ProductDetailInput()
            productDetailInput.cartType = mCartInitInput?.cartType
            productDetailInput.storeCode = mCartInitInput?.storeCode
            productDetailInput.storeName = mCartInitInput?.storeName
            productDetailInput.beCode = mCartInitInput?.beCode
            productDetailInput.daypartCode = mCartInitInput?.daypartCode
            productDetailInput.orderType = mCartInitInput?.orderType
            productDetailInput.orderMode = mOrderMode
            productDetailInput.pinId = mPinId
            productDetailInput.hasCard = hasCard
            // pageSource 1 is used for entries from the result list; the cart's modify action
            // sends 2.
            productDetailInput.pageSource = 1

            productDetailInput.productCode = productItem.productCode
            productDetailInput.categoryName = productItem.categoryName ?: ""
            productDetailInput.sourcePage = getPageSource()
            productDetailInput.moduleName = "餐品列表模块"
            val searchView = findViewById<McdEditTextView?>(R.id.ev_search)
            searchView?.clearFocus()
            // The presenter picks the detail screen from productType; the result returns under
            // REQUEST_CODE_DETAIL.
            mPresenter?.openProductDetail(productItem.productType, productDetailInput, null, REQUEST_CODE_DETAIL)
        }

    }

    /**
     * A row tap opens the detail screen much like the spec button, but refuses sold-out items and
     * also records a search result click.
     */
    private val mItemClickListener: OnItemClickListener = object: OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val productItem = mAdapter?.getItem(position)
            productItem ?: return
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            // A sold-out item only shows a prompt; no detail screen opens and no click is tracked.
            if (productItem.sellout == true) {
                DialogUtil.showShortPromptToast(
                    this@ProductSearchActivity,
                    R.string.product_current_product_not_for_sell
                )
                return
            }
            val hasCard = (productItem.promotionInfo?.pmtType == 3
                    && productItem.promotionInfo?.withOrder == false) || !productItem.couponCode.isNullOrEmpty()
            // The row must have an iv_food view, since that image is the start of the fly
            // animation; without one the tap is ignored.
            val foodView = view?.findViewById<View>(R.id.iv_food) ?: return
            mModifyProductItem = productItem
            mLastSelectFoodUrl = productItem.productImage ?: ""
            mProductAnimView = foodView
            mShopCarAnimView = findViewById<ShopCarView?>(R.id.shop_car_view)?.shopPackageView ?: return
            val productDetailInput = ProductDetailInput()
            productDetailInput.cartType = mCartInitInput?.cartType
            productDetailInput.storeCode = mCartInitInput?.storeCode
            productDetailInput.storeName = mCartInitInput?.storeName
            productDetailInput.beCode = mCartInitInput?.beCode
            productDetailInput.daypartCode = mCartInitInput?.daypartCode
            productDetailInput.orderType = mCartInitInput?.orderType
            productDetailInput.orderMode = mOrderMode
            productDetailInput.hasCard = hasCard
            productDetailInput.pageSource = 1
            productDetailInput.pinId = mPinId
            productDetailInput.productCode = productItem.productCode
            productDetailInput.categoryName = productItem.categoryName ?: ""
            productDetailInput.sourcePage = getPageSource()
            productDetailInput.moduleName = "餐品列表模块"
            val searchView = findViewById<McdEditTextView?>(R.id.ev_search)
            searchView?.clearFocus()
            mPresenter?.openProductDetail(productItem.productType, productDetailInput, null, REQUEST_CODE_DETAIL)
            // The search click event carries the keyword and the zero-based adapter position as
            // rank. Type 1 fills the item code and name fields and blanks the P-prefixed item code
            // and combo fields; every other type does the reverse. result_type is blank for types
            // other than 1, 2 and 3.
            AppTrackUtil.track("searchResultClick", hashMapOf<String, Any>("belong_page" to ProductTracker.getBelongPage(),
                "key_word" to mSearchKey,
                "rank" to position,
                "result_type" to when (productItem.productType) {
                    1 -> {
                        "单品"
                    }
                    2 -> {
                        "套餐"
                    }
                    3 -> {
                        "产品组"
                    }
                    else -> {
                        ""
                    }
                },
                "item_code" to (if (productItem.productType == 1) {
                    productItem.productCode ?: ""
                } else {
                    ""
                }),
                "commodity_name" to (if (productItem.productType == 1) {
                    productItem.productName ?: ""
                } else {
                    ""
                }),
                "Pitem_code" to (if (productItem.productType == 1) {
                    ""
                } else {
                    productItem.productCode ?: ""
                }),
                "combo_name" to (if (productItem.productType == 1) {
                    ""
                } else {
                    productItem.productName ?: ""
                })))
        }
    }

    /**
     * Applies carts returned by the detail screens. Nothing happens unless the result is RESULT_OK
     * with data and a CartUpdateOutput.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                val cartResult = data.getSerializableExtra("intent_cart_result") as? CartUpdateOutput
                cartResult ?: return
                val cartInput = data.getSerializableExtra("intent_cart_input") as? CartUpdateInput
                // The cart is applied directly when there is no input to retry, no presenter, or
                // CollectionUtil.isListRefresh says no refresh. Otherwise the presenter is asked
                // about conflicting coupons.
                if (cartInput == null || mPresenter == null || !CollectionUtil.isListRefresh(cartResult)) {
                    mCartInfo = cartResult.cartDetail
                    mCartInfo?.apply {
                        shouldShowTip = true
                    }
                    findViewById<ShopCarDetailListView>(R.id.shop_car_list)?.setData(mCartInfo)
                    findViewById<ProductPayTipView>(R.id.pay_tip_view)?.updateCartInfo(mCartInfo)
                    mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
                    // Flies the product image from the tapped row to the cart bar. When the
                    // animation stops, counts are re-synced and the cart package animation plays.
                    ProductAnimHelper.flyImageToView(
                        applicationContext, mProductAnimView, mShopCarAnimView,
                        findViewById(R.id.root_view), mLastSelectFoodUrl,
                        object : AnimStopListener {
                            override fun onAnimStop() {
                                modifyProductList()
                                mProductAnimView = null
                                mShopCarAnimView = null
                                findViewById<ShopCarView>(R.id.shop_car_view)?.playPackageAnim(
                                    mLastSelectFoodUrl
                                )
                            }
                        })
                    // Runs beside the fly animation, so the box opens while the image is still
                    // moving.
                    findViewById<ShopCarView>(R.id.shop_car_view)?.startBoxOpenAnim()
                } else {
                    // beType is not part of what the detail screen returns, so it is put back on
                    // the input before the conflict check.
                    cartInput.beType = mCartInitInput?.beType
                    val location = IntArray(2)
                    mShopCarAnimView?.getLocationInWindow(location)
                    // The cart bar's window position anchors the conflict prompt; location stays
                    // 0,0 if mShopCarAnimView is null.
                    if (mPresenter?.showConflictCoupons(
                            cartInput, cartResult, location
                    ) == false) {
                        // When no conflict prompt is shown, this reports a failed add: a null
                        // cart, operaType 1 and an empty message give the default add-failed
                        // prompt.
                        onCartInfoListResult(null, 1, true, true, "")
                    }
                }
            } else if (requestCode == REQUEST_CODE_DETAIL_CART) {
                // Results from cart-line edits replace the cart without animation, since no
                // product view was tapped.
                val cartResult = data.getSerializableExtra("intent_cart_result") as? CartUpdateOutput
                cartResult ?: return
                mCartInfo = cartResult.cartDetail
                findViewById<ShopCarDetailListView>(R.id.shop_car_list)?.setData(cartResult.cartDetail)
                findViewById<ProductPayTipView>(R.id.pay_tip_view)?.updateCartInfo(cartResult.cartDetail)
                mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
                modifyProductList()
            }
        }
    }

    /**
     * The empty message and the list are never visible at the same time.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tv_no_search_result)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_search_result)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_no_search_result)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_search_result)?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies per-product cart quantities into mList, redraws the rows for the current order type,
     * and refreshes the cart bar. Any change to mCartInfo needs this call before the counts on
     * screen match.
     */
    private fun modifyProductList() {
        mPresenter?.setSelectCounts(mCartInfo?.products, mList)
        mAdapter?.updateItems(mList, mCartInitInput?.orderType ?: 0)
        setShopCarView()
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller can reload its own cart view
     * after the search screen closes.
     */
    private fun finishWithResult() {
        val result = Intent()
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    // 点击返回键处理
    override fun onBackPressed() {
        // A missing cart bar counts as collapsed.
        val isShowShopCar =
            (findViewById<ShopCarView>(R.id.shop_car_view)?.shopCarShowState ?: false)
        // The first back press only collapses an open cart sheet; a second press leaves the
        // screen.
        if (isShowShopCar) {
            findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarShowState(false)
        } else {
            finishWithResult()
            // Called after finishWithResult has already set the result and requested finish.
            super.onBackPressed()
        }
    }

    /**
     * Shows the loading skeleton and schedules a search for the current key. An empty or
     * whitespace-only key clears the results instead.
     */
    private fun onStartSearch() {
        // A key such as "  " fails the trimmed check, so onSearchResult(null, "") clears the list;
        // the empty view stays hidden because mSearchKey is not empty.
        if (TextUtils.isEmpty(mSearchKey) || TextUtils.isEmpty(mSearchKey.trim())) {
            onSearchResult(null, "")
            return
        }
        // The skeleton stands in for mAdapter over the result list until onSearchResult hides it.
        val skeletonBuilder = SkeletonScreen.Builder(findViewById<RecyclerView>(R.id.rv_search_result))
        skeletonBuilder.itemLayout = R.layout.product_skeleton_search_view
        skeletonBuilder.actualAdapter = mAdapter
        skeletonBuilder.color(R.color.alpha_white_80)
        mSkeletonView = skeletonBuilder.show()
        val presenter = mPresenter
        if (presenter != null) {
            val cartInitInput = mCartInitInput
            if (presenter.context !is FragmentActivity || StringUtil.isBlank(mSearchKey)) {
                return
            }
            val searchInput = ProductSearchInput()
            searchInput.storeCode = cartInitInput?.storeCode ?: ""
            searchInput.daypartCode = cartInitInput?.daypartCode ?: ""
            // The order type in the search comes from mBuyOrderType, not from the cart input's
            // orderType.
            searchInput.orderType = mBuyOrderType ?: 0
            searchInput.beCode = cartInitInput?.beCode ?: ""
            searchInput.keyword = mSearchKey
            searchInput.date = cartInitInput?.date ?: ""
            searchInput.time = cartInitInput?.time ?: ""
            searchInput.beType = cartInitInput?.beType
            searchInput.orderMode = cartInitInput?.orderMode ?: ""
            searchInput.pinId = cartInitInput?.pinId ?: ""
            // The task is posted 50 ms later on this thread's looper. Every call posts a new task,
            // and tasks already posted for earlier keys are not removed.
            Handler().postDelayed(ProductSearchTask(presenter, searchInput), 50L)
        }
    }

    /**
     * Reached from a finished search or from onStartSearch with an empty key. mList is rebuilt
     * from scratch and every item is ranked again.
     */
    override fun onSearchResult(list: ArrayList<ProductItem>?, message: String?) {
        mList.clear()
        // Hiding the skeleton is posted on the list view, so it runs after the current layout
        // pass.
        findViewById<RecyclerView?>(R.id.rv_search_result)?.post {
            mSkeletonView?.hide()
        }
        // An empty or null result shows the empty message only when a key was typed, so clearing
        // the box shows a blank list instead.
        if (list.isNullOrEmpty()) {
            // 搜索结果为空时
            showEmptyView(!TextUtils.isEmpty(mSearchKey))
        } else {
            showEmptyView(false)
            // Cart counts are set on the fresh results before they are added to mList, so the
            // first draw already shows quantities.
            mPresenter?.setSelectCounts(mCartInfo?.products, list)
            mList.addAll(list)
            // The footer row is added only when there are results, and it is counted in the
            // ranking below.
            mList.add(ProductItem().apply {
                isFooter = true
            })
        }
        // Ranks start at 1 and follow list order: three hits get 1, 2 and 3, and the footer gets
        // 4.
        mList.forEachIndexed { index, productItem ->
            productItem?.apply {
                productRank = index + 1
            }
        }
        mAdapter?.updateItems(mList, mCartInitInput?.orderType ?: 0)
    }

    // 设置购物车数据
    private fun setShopCarView() {
        findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarData(mCartInfo)
    }

    /**
     * A null lock flag is treated as false.
     */
    override fun showLoadingDialogWithCancel(dialogText: String?, isNeedLock: Boolean?) {
        showProgressDialog(dialogText, isNeedLock ?: false)
    }

    override fun showLoadingDialog(dialogText: String?) {
        showProgressDialog(dialogText)
    }

    // 购物车列表信息返回
    override fun onCartInfoListResult(cartInitInfo: CartInitOutput?, operaType: Int, isListRefresh: Boolean, goToPay: Boolean, message: String?) {
        // The pay tip is updated before anything else, even with a null cart.
        findViewById<ProductPayTipView>(R.id.pay_tip_view)?.updateCartInfo(cartInitInfo)
        // A null cart means the update failed. operaType 1 and 2 show the server message, or the
        // default add-failed or remove-failed text when the message is empty; other types show
        // nothing.
        if (cartInitInfo == null) {
            when (operaType) {
                1 -> {
                    DialogUtil.showShortPromptToast(
                        this,
                        if (TextUtils.isEmpty(message)) getString(R.string.product_add_cart_failed) else message
                    )
                }
                2 -> {
                    DialogUtil.showShortPromptToast(
                        this,
                        if (TextUtils.isEmpty(message)) getString(R.string.product_remove_cart_failed) else message
                    )
                }
            }
            mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
        } else {
            // A cart for a different daypart than this screen's input is not shown; mCartInfo is
            // set to null instead.
            if (cartInitInfo.daypartCode == mCartInitInput?.daypartCode) {
                mCartInfo = cartInitInfo
                // Attaches mShopCarListener, so edits inside the expanded list come back to the
                // cart listener below.
                findViewById<ShopCarDetailListView>(R.id.shop_car_list)?.setDataWithListener(
                    cartInitInfo, mCartInitInput?.orderType ?: 0, mShopCarListener)
                mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
                // Attaches the go-to-pay listener and the sheet's back view every time a cart
                // arrives.
                findViewById<ShopCarView>(R.id.shop_car_view)?.bindCartList(
                    findViewById(R.id.shop_car_list),
                    findViewById(R.id.shop_car_back),
                    mCartListener
                )
                setShopCarView()
                // 1 is an add, 2 a remove and 0 a plain reload; each re-syncs counts. Other
                // operaType values only get the refresh steps above.
                when (operaType) {
                    1 -> {
                        mCartInfo?.shouldShowTip = true
                        // After an add with goToPay, the sheet opens when it is closed and the
                        // cart has products.
                        if (goToPay && findViewById<ShopCarView>(R.id.shop_car_view)?.shopCarShowState == false) {
                            if (!ExtendUtil.isListNull(cartInitInfo.products)) {
                                findViewById<ShopCarView>(R.id.shop_car_view)?.setShopCarShowState(true)
                            }
                        }
                        // Both paths re-sync counts straight away; the animated path does it again
                        // when the animation stops.
                        if (isListRefresh) {
                            modifyProductList()
                        } else {
                            modifyProductList()
                            ProductAnimHelper.flyImageToView(
                                applicationContext, mProductAnimView, mShopCarAnimView,
                                findViewById(R.id.root_view), mLastSelectFoodUrl,
                                object : AnimStopListener {
                                    override fun onAnimStop() {
                                        modifyProductList()
                                        mProductAnimView = null
                                        mShopCarAnimView = null
                                        findViewById<ShopCarView>(R.id.shop_car_view)?.playPackageAnim(
                                            mLastSelectFoodUrl
                                        )
                                    }
                                })
                            findViewById<ShopCarView>(R.id.shop_car_view)?.startBoxOpenAnim()
                        }
                    }
                    2 -> {
                        modifyProductList()
                    }
                    0 -> {
                        modifyProductList()
                    }
                }

            } else {
                // Dropping the cart keeps counts from another daypart off this screen;
                // modifyProductList is not called on this path.
                mCartInfo = null
                mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
            }
        }
    }

    /**
     * Handles the reply to emptying the cart. A null cart shows the message, and any other reply
     * is stored and re-synced into the counts.
     */
    override fun onCartEmptyResult(cartInitInfo: CartInitOutput?, message: String?) {
        findViewById<ProductPayTipView>(R.id.pay_tip_view)?.updateCartInfo(cartInitInfo)
        if (cartInitInfo == null) {
            DialogUtil.showShortPromptToast(this, message)
        } else {
            mCartInfo = cartInitInfo
            mPresenter?.showPromptText(findViewById(R.id.tv_cart_tip))
            modifyProductList()
        }
    }

    // 去支付
    private val mCartListener = object: ShopCarView.GoToPayListener{
        // Three routes: in pin order mode 1 with a presenter, the pin users are checked. When the
        // cart's submit flag is null or not 0, the cart is validated. When submit is 0, only the
        // pay tip is shown.
        override fun onGoToPay() {
            // let yields null without a presenter, so this is true only when a presenter exists
            // and mOrderMode is "1".
            if (mPresenter?.let { mOrderMode == "1" } == true) {
                val pinId = mPinId
                mPresenter?.let { presenter ->
                    val context = presenter.context
                    if (context is FragmentActivity) {
                        if (!AppConfig.isLoggedIn()) {
                            UrlRouter.startComponent(context, "ComponentUser", "login", null)
                        } else {
                            val queryDataInput = GroupPinUserInput()
                            queryDataInput.pinId = pinId
                            queryDataInput.status = 2
                            presenter.callback?.showLoadingDialogWithCancel(context.getString(R.string.loading), false)
                            // Sends pinId with status 2 and shows a loading dialog first; the
                            // GroupPinUserCallback built with the presenter handles the reply.
                            presenter.getProductService().requestGroupPinUser(queryDataInput, GroupPinUserCallback(
                                presenter,
                                context.getString(R.string.product_operate_failed)
                            ))
                        }
                    }
                }
            } else if (mCartInfo?.submit == null || mCartInfo?.submit != 0) {
                // Stays null without a cart input, and then no validation request is sent.
                val validateInput = mCartInitInput?.let {
                    CartValidateInitInput()
                }
                // When beType is 6 and changeAddress is 0, the cart input's own address id is
                // used; otherwise the id of the address read in getIntentData is used, which is
                // null unless the buy order type was 2.
                val addressId =
                    if (mCartInitInput?.beType == 6 && mCartInitInput?.changeAddress == 0) {
                        mCartInitInput?.addressId
                    } else {
                        mCurrentAddress?.id
                    }
                validateInput?.let {
                    it.addressId = addressId
                    it.beCode = mCartInitInput?.beCode
                    it.cartType = mCartInitInput?.cartType
                    it.channelCode = mCartInitInput?.channelCode
                    it.dayPartCode = mCartInitInput?.daypartCode
                    it.orderType = mCartInitInput?.orderType
                    it.beType = mCartInitInput?.beType
                    it.storeCode = mCartInitInput?.storeCode
                    it.orderMode = mOrderMode
                    it.pinId = mPinId
                }
                val presenter = mPresenter
                val context = presenter?.context
                // A user who is not logged in is sent to the login component instead of
                // validating.
                if (presenter != null && context is FragmentActivity && validateInput != null) {
                    if (!AppConfig.isLoggedIn()) {
                        UrlRouter.startComponentDefault(context, "ComponentUser", "login")
                    } else {
                        // Date and time are used only when both are non-empty. With beType 2 they
                        // are joined with one space into expectDeliveryTime.
                        if (!(presenter.dayPartTime?.date ?: "").isNullOrEmpty() && !(presenter.dayPartTime?.time ?: "").isNullOrEmpty()) {
                            if (validateInput.beType == 2) {
                                validateInput.expectDeliveryTime =
                                    "${presenter.dayPartTime?.date} ${presenter.dayPartTime?.time}"
                            }
                            if (presenter.isLoading == true) {
                                validateInput.date = presenter.dayPartTime?.date ?: ""
                                validateInput.time = presenter.dayPartTime?.time ?: ""
                            }
                        }
                        validateInput.fixedOptDate = presenter.storeId
                        // enterScene is "2" when isShowingPrompt is true, null when there is no
                        // table id, and "3" otherwise.
                        validateInput.enterScene = if (presenter.isShowingPrompt == true) "2" else if (presenter.tableId.isNullOrEmpty()) null else "3"
                        validateInput.tableId = presenter.tableId
                        presenter.callback?.showLoadingDialogWithCancel(
                            context.getString(R.string.loading),
                            false)
                        presenter.getProductService()
                            .requestShopCarValidate(validateInput, ShopCarValidateCallback(
                                presenter,
                                context.getString(R.string.product_operate_failed)
                            ))
                    }
                }
                // The pay button click is tracked whenever the validation branch runs, whether or
                // not a request was sent.
                AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                    "belong_page" to (getPageSource() ?: ""),
                    "module_name" to "购物车",
                    "button_name" to "去支付"
                ))
            } else {
                // submit equal to 0 shows the pay tip for the current cart and sends no request.
                findViewById<ProductPayTipView>(R.id.pay_tip_view)?.showPayTip(mCartInfo)
            }
        }
    }

    /**
     * Picks the page label used in tracking: beType 6 wins first, then buy order type 1; every
     * other case, null included, gets the last label.
     */
    private fun getPageSource(): String? {
        return when (mCartInitInput?.beType) {
            6 -> "团餐外送搜索结果页"
            else -> when (mBuyOrderType) {
                1 -> "到店取餐搜索结果页"
                else -> "麦乐送搜索结果页"
            }
        }
    }
    /**
     * Takes the validation reply, which holds a confirmInfo object and a validation object, and
     * acts on cartStatus: 1 goes to order confirmation, 3 and 2 show dialogs, and other values do
     * nothing.
     */
    override fun onCartValidateResult(json: JsonObject?, message: String?) {
        if (json != null) {
            var confirmData: JsonObject? = null
            var validate: CartValidateOutput? = null
            // Reading a member that is not a JSON object, or a parse failure, shows the message
            // and stops. A missing validation member parses to null and is caught just below.
            try {
                confirmData = json.getAsJsonObject("confirmInfo")
                validate = Gson().fromJson(
                    json.getAsJsonObject("validation"),
                    CartValidateOutput::class.java
                )
            } catch (e: Exception) {
                DialogUtil.showShortPromptToast(this, message)
                return
            }
            if (validate == null) {
                DialogUtil.showShortPromptToast(this, message)
                return
            }
            when (validate.cartStatus) {
                // Status 1 closes an open cart sheet, then the presenter tracks the order event
                // with the confirm data and the store and address context.
                1 -> {
                    val cartView = findViewById<ShopCarView>(R.id.shop_car_view)
                    if (cartView?.shopCarShowState == true) {
                        cartView.setShopCarShowState(false)
                    }
                    mPresenter?.trackOrderEvent(
                        mCartInitInput?.orderType, mCartInitInput?.storeCode,
                        mCartInitInput?.beCode, mCartInitInput?.daypartCode,
                        mCurrentAddress, confirmData, mCartInitInput?.cityCode,
                        mCartInitInput?.beType, mCartInitInput?.changeAddress,
                        mDeliverForLove, mCartInitInput?.storeName)
                }
                // A limit dialog, when the presenter shows one, comes first. Otherwise a
                // two-button dialog asks about unsellable items, and its confirm listener carries
                // the same context as the status 1 path.
                3 -> {
                    if (mPresenter?.showLimitDialog(validate) == true) {
                        return
                    }
                    val presenter = mPresenter
                    val context = presenter?.context
                    if (presenter != null && context is FragmentActivity) {
                        val noSellDialog = DialogUtil.createCustomDialog(
                                context,
                                "",
                                context.getString(R.string.product_cart_no_sell_dialog_message),
                                context.getString(R.string.product_no),
                                context.getString(R.string.product_yes),
                                NoSellCancelListener(
                                    presenter
                                ),
                                NoSellConfirmListener(
                                    presenter,
                                    mCartInitInput?.orderType,
                                    mCartInitInput?.storeCode,
                                    mCartInitInput?.beCode,
                                    mCartInitInput?.daypartCode,
                                    mCurrentAddress,
                                    confirmData,
                                    mCartInitInput?.cityCode,
                                    mCartInitInput?.beType,
                                    mCartInitInput?.changeAddress,
                                    mDeliverForLove,
                                    mCartInitInput?.storeName
                                ), false)
                        // The dialog is shown only while the activity is not finishing, since
                        // showing a dialog on a finishing window can throw.
                        if (!context.isFinishing) {
                            noSellDialog.show()
                        }
                    }
                }
                // Status 2 also tries the limit dialog first, then shows a one-button dialog whose
                // confirm goes to NotForSellConfirmListener.
                2 -> {
                    if (mPresenter?.showLimitDialog(validate) == true) {
                        return
                    }
                    val presenter = mPresenter
                    val context = presenter?.context
                    if (presenter != null && context is FragmentActivity) {
                        val noSellDialog = DialogUtil.createCustomDialog(
                                context,
                                "",
                                context.getString(R.string.product_dialog_product_not_for_sell),
                                "",
                                context.getString(R.string.ok),
                                null,
                                NotForSellConfirmListener(
                                    presenter
                                ), false)
                        if (!context.isFinishing) {
                            noSellDialog.show()
                        }
                    }
                }
            }
        } else {
            DialogUtil.showShortPromptToast(this, message)
        }
    }

    /**
     * Handles actions inside the expanded cart list. Each action works on a deep copy of the cart
     * line and sends a delta update, so mCartInfo itself is not changed until the reply arrives.
     */
    private val mShopCarListener = object: ShopCarListAdapter.CartActionListener {
        // Sends a change of plus or minus one for the given line. A null line or a failed copy
        // sends nothing.
        private fun addOrReduceWithCartItem(productCartInfo: ProductDetailInfo?, isAdd: Boolean) {
            if (productCartInfo != null) {
                // The copy lets the request fields be changed without touching the line that
                // mCartInfo and the list still show.
                val newCartInfo = SerializationUtil.deepCopy(productCartInfo) as? ProductDetailInfo
                if (newCartInfo != null) {
                    val cartInfo = CartUpdateInput()
                    cartInfo.cartType = mCartInitInput?.cartType
                    cartInfo.daypartCode = mCartInitInput?.daypartCode
                    cartInfo.orderType = mCartInitInput?.orderType
                    cartInfo.storeCode = mCartInitInput?.storeCode
                    cartInfo.storeName = mCartInitInput?.storeName
                    cartInfo.beCode = mCartInitInput?.beCode
                    cartInfo.beType = mCartInitInput?.beType

                    cartInfo.orderMode = mOrderMode
                    cartInfo.pinId = mPinId
                    cartInfo.products = arrayListOf<ProductDetailInfo>().apply {
                        val productCart = newCartInfo
                        // Card and membership codes are cleared before the delta is sent.
                        productCart.cardId = null
                        productCart.membershipCode = null
                        // The quantity is a change, not a total: a line with 3 units sends 1 to
                        // reach 4, or -1 to reach 2.
                        productCart.quantity = if (isAdd) BigDecimal(1) else BigDecimal(-1)
                        add(productCart)
                    }
                    mPresenter?.sendCartUpdate(
                        cartInfo, if (isAdd) 1 else 2,
                        true
                    )
                    // An add-to-cart event is tracked only for additions, while the cart-modify
                    // event below is tracked for both directions.
                    if (isAdd) {
                        ProductTracker.trackCartItemAddToCart(
                            getPageSource(),
                            "购物车页",
                            productCartInfo,
                            mCartInitInput?.storeCode,
                            mCartInitInput?.storeName
                        )
                    }
                    ProductTracker.trackShoppingCartModify(if (isAdd) "新增商品" else "移除商品")
                }
            }
        }

        // Looks up the line by its position in the current cart's products.
        override fun onAddOrReduceProduct(view: View?, position: Int, isAdd: Boolean) {
            val productCartInfo = mCartInfo?.products?.get(position)
            addOrReduceWithCartItem(productCartInfo, isAdd)
        }

        fun onAddOrReduceDiscount(cartItem: ProductDetailInfo, isAdd: Boolean) {
            addOrReduceWithCartItem(cartItem, isAdd)
        }

        // Removes a whole cart line. The path depends on the coupon state: a coupon line being
        // given up, a line holding a coupon that needs confirmation, or a plain line or its first
        // promotion product.
        override fun onDeleteProduct(view: View?, position: Int, isGiveUpCoupon: Boolean?) {
            val productCartInfo = mCartInfo?.products?.get(position)
            if (productCartInfo != null) {
                val newCartInfo = SerializationUtil.deepCopy(productCartInfo) as? ProductDetailInfo
                if (newCartInfo != null) {
                    val cartInfo = CartUpdateInput()
                    cartInfo.cartType = mCartInitInput?.cartType
                    cartInfo.daypartCode = mCartInitInput?.daypartCode
                    cartInfo.orderType = mCartInitInput?.orderType
                    cartInfo.storeCode = mCartInitInput?.storeCode
                    cartInfo.storeName = mCartInitInput?.storeName
                    cartInfo.beCode = mCartInitInput?.beCode
                    cartInfo.beType = mCartInitInput?.beType

                    cartInfo.orderMode = mOrderMode
                    cartInfo.pinId = mPinId
                    cartInfo.products = arrayListOf()
                    cartInfo.products?.apply {
                        val productCart = newCartInfo
                        productCart.cardId = null
                        // When giving up the coupon on a carProductType 3 line, the coupon ids are
                        // sent with the whole quantity negated: 2 units sends -2, and a null
                        // quantity sends 0.
                        if (isGiveUpCoupon == true && newCartInfo.carProductType == 3) {
                            productCart.couponId = newCartInfo.coupon?.id
                            productCart.couponCode = newCartInfo.coupon?.code
                            productCart.promotionId = newCartInfo.coupon?.promotionId
                            productCart.membershipCode = newCartInfo.coupon?.membershipCode
                            productCart.quantity =
                                (newCartInfo.quantity ?: BigDecimal.ZERO).multiply(
                                    BigDecimal(-1)
                                ) ?: BigDecimal.ZERO
                            add(productCart)
                            mPresenter?.sendCartUpdate(
                                cartInfo, 2,
                                true
                            )
                        } else if (productCartInfo.coupon != null) {
                            // A line with a coupon sends only -1 with its coupon ids. The update
                            // is handed to CouponGiveUpListener and waits for the confirm dialog.
                            productCart.couponId = newCartInfo.coupon?.id
                            productCart.couponCode = newCartInfo.coupon?.code
                            productCart.promotionId = newCartInfo.coupon?.promotionId
                            productCart.membershipCode = newCartInfo.coupon?.membershipCode
                            productCart.quantity = BigDecimal(-1)
                            add(productCart)
                            mPresenter?.apply {
                                if (context is FragmentActivity) {
                                    val couponDialog = DialogUtil.createCustomDialog(
                                        context as FragmentActivity,
                                        "",
                                        context?.getString(R.string.product_coupon_give_up),
                                        context?.getString(R.string.cancel),
                                        context?.getString(R.string.ok),
                                        R.drawable.product_coupon_dialog_tip_icon,
                                        null,
                                        CouponGiveUpListener(
                                            this,
                                            cartInfo
                                        ),
                                        null, true)
                                    // A finishing activity returns without showing the dialog, so
                                    // nothing is sent.
                                    if ((context as FragmentActivity).isFinishing) {
                                        return
                                    }
                                    couponDialog.show()
                                }
                            }
                        } else {
                            // The full line is removed when there is no first promotion product or
                            // the coupon is not being given up.
                            if (productCartInfo.pmtPrdList.isNullOrEmpty()
                                || productCartInfo.pmtPrdList?.get(0) ==  null
                                || isGiveUpCoupon != true
                            ) {
                                // The whole quantity is negated, as in the coupon branch, so the
                                // line drops to zero.
                                productCart.quantity =
                                    (newCartInfo.quantity ?: BigDecimal.ZERO).multiply(
                                        BigDecimal(-1)
                                    ) ?: BigDecimal.ZERO
                                add(productCart)
                                mPresenter?.sendCartUpdate(
                                    cartInfo, 2,
                                    true
                                )
                            } else {
                                // Only the first promotion product is removed, by code and
                                // sequence with its quantity negated: 2 sends -2. The copied cart
                                // line itself is not added on this path.
                                val product = ProductDetailInfo()
                                product.code = productCartInfo.pmtPrdList?.get(0)?.code
                                product.sequence = productCartInfo.pmtPrdList?.get(0)?.sequence
                                product.quantity = BigDecimal(productCartInfo.pmtPrdList?.get(0)?.quantity ?: 0).multiply(
                                    BigDecimal(-1)
                                ) ?: BigDecimal.ZERO
                                cartInfo.products?.apply {
                                    add(product)
                                }
                                mPresenter?.sendCartUpdate(
                                    cartInfo, 2,
                                    true
                                )
                            }

                        }
                    }
                }
            }
        }

        // Opens the detail screen to edit an existing cart line, passing its prices, coupon and
        // card state. The result comes back under REQUEST_CODE_DETAIL_CART.
        override fun onModifyProduct(productCartInfo: ProductDetailInfo, position: Int) {
            val productDetailInput = ProductDetailInput()
            // The card id defaults to the coupon's rightCardId and is replaced by the coupon's
            // cardId when isWithOrder is 1.
            var cardId = productCartInfo.coupon?.rightCardId ?: ""
            val hasMemberRights = productCartInfo.coupon?.showPmtType == PromotionInfo.MEMBER_TYPE
            if (productCartInfo.coupon?.isWithOrder == 1) {
                cardId = productCartInfo.coupon?.cardId ?: ""
            }
            // True for member rights with isWithOrder 0, or when isWithOrder is not 1 and a card
            // id exists. A coupon with isWithOrder 0 and a rightCardId "X" gives true; isWithOrder
            // 1 always gives false.
            val hasCard = (hasMemberRights && productCartInfo.coupon?.isWithOrder == 0) || (productCartInfo.coupon?.isWithOrder != 1 && !TextUtils.isEmpty(cardId))
            val cardType = productCartInfo.coupon?.rightCardType
            // pageSource 2 marks an entry from the cart; the result list sends 1.
            productDetailInput.pageSource = 2
            productDetailInput.hasCard = hasCard
            productDetailInput.realPrice = productCartInfo.realPrice
            productDetailInput.cardId = cardId
            productDetailInput.cardType = cardType
            productDetailInput.cartType = mCartInitInput?.cartType
            productDetailInput.storeCode = mCartInitInput?.storeCode
            productDetailInput.storeName = mCartInitInput?.storeName
            productDetailInput.daypartCode = mCartInitInput?.daypartCode
            productDetailInput.orderType = mCartInitInput?.orderType
            productDetailInput.beCode = mCartInitInput?.beCode

            productDetailInput.orderMode = mOrderMode
            productDetailInput.pinId = mPinId

            productDetailInput.productCode = productCartInfo.code
            productDetailInput.isPrepaid = productCartInfo.coupon?.couponType
            productDetailInput.sourcePage = getPageSource()
            productDetailInput.moduleName = "购物车模块"

            productDetailInput.couponId = productCartInfo.coupon?.id
            productDetailInput.couponCode = productCartInfo.coupon?.code
            productDetailInput.membershipCode = productCartInfo.coupon?.membershipCode
            productDetailInput.originalPrice = productCartInfo.subTotalPrice
            productDetailInput.subRealPrice = productCartInfo.realSubTotalPrice
            // The line's position in the cart is sent in the promotionProduct field.
            productDetailInput.promotionProduct = position
            productDetailInput.cartBoGo = productCartInfo.coupon?.studentPmt ?: false

            // A single promotion entry rebuilds the coupon state, with withOrder true only when
            // isWithOrder is 1.
            productDetailInput.productPromotions = CollectionUtil.toArrayList(ProductPromotion().apply {
                productCode = productCartInfo.code
                promotionInfo = PromotionInfo().apply {
                    this.hasRights = hasMemberRights
                    this.membershipCode = productCartInfo.coupon?.membershipCode
                    this.withOrder = when (productCartInfo.coupon?.isWithOrder) {
                        1 -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                    this.promotionId = productCartInfo.coupon?.forDetail?.promotionId
                    this.pmtType = productCartInfo.coupon?.forDetail?.pmtType
                    this.cardType = productCartInfo.coupon?.rightCardType
                }
            })

            val searchView = findViewById<McdEditTextView?>(R.id.ev_search)
            searchView?.clearFocus()
            // Opens by the cart line's own type, and the line itself is passed along.
            mPresenter?.openProductDetail(
                productCartInfo.type,
                productDetailInput,
                productCartInfo,
                REQUEST_CODE_DETAIL_CART
            )
        }

        fun onJumpToProductOnList(productCode: String?) {
        }

        // Asks the server to empty the cart. The cleared cart comes back through
        // EmptyShopCarCallback.
        override fun onEmptyShopCar() {
            mPresenter?.apply {
                val cartInput = mCartInitInput
                if (context is FragmentActivity && cartInput != null) {
                    // The presenter's date and time are written into mCartInitInput, which is
                    // shared state, only when both are non-empty; later requests see the change.
                    if (!(dayPartTime?.date ?: "").isNullOrEmpty() && !(dayPartTime?.time ?: "").isNullOrEmpty()) {
                        cartInput.date = dayPartTime?.date ?: ""
                        cartInput.time = dayPartTime?.time ?: ""
                    }
                    callback?.showLoadingDialog(context?.getString(R.string.loading))
                    getProductService().requestEmptyShopCar(cartInput,
                            EmptyShopCarCallback(
                                    this
                            )
                    )
                }
            }
            // Clearing the cart is tracked even when the request was not sent.
            ProductTracker.trackShoppingCartModify("清除购物车")
        }

        // Opens the sheet and posts a tip event for it.
        override fun onOpenShopCar() {
            findViewById<ShopCarView?>(R.id.shop_car_view)?.setShopCarShowState(true)
            findViewById<ShopCarView?>(R.id.shop_car_view)?.postTipEvent(true)
        }

        // Changes a deposit line by sending a zero product quantity with the assn status set to
        // addOrReduce; a status of 1 is sent as an add, anything else as a remove.
        override fun onAddOrReduceDeposit(position: Int, addOrReduce: Int) {
            val productCartInfo = mCartInfo?.products?.get(position)
            productCartInfo ?: return
            val newCartInfo = SerializationUtil.deepCopy(productCartInfo) as? ProductDetailInfo
            if (newCartInfo != null) {
                val cartInfo = CartUpdateInput()
                cartInfo.cartType = mCartInitInput?.cartType
                cartInfo.daypartCode = mCartInitInput?.daypartCode
                cartInfo.orderType = mCartInitInput?.orderType
                cartInfo.storeCode = mCartInitInput?.storeCode
                cartInfo.storeName = mCartInitInput?.storeName
                cartInfo.beCode = mCartInitInput?.beCode
                cartInfo.beType = mCartInitInput?.beType

                cartInfo.orderMode = mOrderMode
                cartInfo.pinId = mPinId

                cartInfo.products = arrayListOf<ProductDetailInfo>().apply {
                    val productCart = newCartInfo
                    productCart.cardId = null
                    productCart.membershipCode = null
                    productCart.quantity = BigDecimal(0)
                    productCart.assn = DePositAssnInput().apply {
                        status = addOrReduce
                    }
                    // Association, customization, coupon and image are removed from the copy, so
                    // the request carries only the line identity and the deposit status.
                    productCart.association = null
                    productCart.customization = null
                    productCart.coupon = null
                    productCart.image = null
                    add(productCart)
                }
                mPresenter?.sendCartUpdate(
                    cartInfo, if (addOrReduce == 1) 1 else 2,
                    true
                )
            }
        }

        // Opens the deposit info page through the router after building its URL, then tracks the
        // rule click on the cart page.
        override fun onDepositInfoClick(depositInfoUrl: String?) {
            val url = StringReplaceUtil.getDepositUrl(depositInfoUrl)
            UrlRouter.openUrl(applicationContext, url)
            ProductTracker.trackMembershipRuleClick("购物车页", null)
        }

        // When the add-on countdown ends the cart is fetched again.
        override fun onAddonDownTimeStop() {
            mPresenter?.requestCartInfo(mCartInitInput)
        }

        // Turns a cart promotion on or off. A used promotion is removed with quantity -1 and
        // operaType 2; an unused one is added with 1 and operaType 1. No request is sent for a
        // null promotion or a missing cart input.
        override fun onUsePromotionClick(promotionInfo: CartPromotionsInfo?) {
            val cartType = mCartInitInput?.cartType
            val dayPartCode = mCartInitInput?.daypartCode
            // The order type here comes from the buy order type extra, not from the cart input.
            val orderType = mBuyOrderType
            val storeCode = mCartInitInput?.storeCode
            val storeName = mCartInitInput?.storeName
            val beCode = mCartInitInput?.beCode
            val orderMode = mCartInitInput?.orderMode
            val pinId = mCartInitInput?.pinId
            if (mPresenter != null) {
                val cartInfo = if (promotionInfo == null || mCartInitInput == null) {
                    null
                } else {
                    CartUpdateInput().apply {
                        this.cartType = cartType
                        this.daypartCode = dayPartCode
                        this.orderType = orderType
                        this.storeCode = storeCode
                        this.storeName = storeName
                        this.beCode = beCode
                        this.orderMode = orderMode ?: ""
                        this.pinId = pinId ?: ""
                        dataSource = 3
                        this.products = arrayListOf<ProductDetailInfo>().apply {
                            val productCart = ProductDetailInfo()
                            // Card type 3 sends only the card id and type. Every other type sends
                            // card, coupon, promotion and membership identifiers.
                            when (promotionInfo.cardType) {
                                3 -> {
                                    productCart.cardId = promotionInfo.cardId
                                    productCart.cardType = promotionInfo.cardType
                                }
                                else -> {
                                    productCart.cardId = promotionInfo.cardId
                                    productCart.couponId = promotionInfo.couponId
                                    productCart.couponCode = promotionInfo.couponCode
                                    productCart.promotionId = promotionInfo.promotionId
                                    productCart.membershipCode = promotionInfo.membershipCode
                                }
                            }
                            productCart.quantity = when (promotionInfo.used) {
                                true -> {
                                    BigDecimal(-1)
                                }
                                else -> {
                                    BigDecimal(1)
                                }
                            }
                            add(productCart)
                        }
                    }
                }
                // dataSource 3 is set again on the built input, and a loading dialog appears
                // before the update is sent.
                if (cartInfo != null) {
                    cartInfo.beType = mCartInitInput?.beType
                    mPresenter?.apply {
                        val isUsed = promotionInfo?.used ?: false
                        cartInfo.dataSource = 3
                        callback?.showLoadingDialog(context?.getString(R.string.loading))
                        sendCartUpdate(
                            cartInfo, when (isUsed) {
                                true -> 2
                                else -> 1
                            }, true, true)
                    }
                }
            }
        }
    }

    /**
     * Redraws the cart list from the stored cart without rebinding listeners.
     */
    override fun updateShopCarView() {
        findViewById<ShopCarDetailListView>(R.id.shop_car_list)?.setData(mCartInfo)
    }

    /**
     * Lets the presenter open or close the cart sheet.
     */
    override fun onShowShopCarList(isShow: Boolean) {
        findViewById<ShopCarView?>(R.id.shop_car_view)?.setShopCarShowState(isShow)
    }

    /**
     * Unregisters only when registered, so a second call does nothing.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so view work in the reload is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        // After login the shared cart input gets cartType "1" and the cart is reloaded with it.
        mCartInitInput?.cartType = "1"
        mPresenter?.requestCartInfo(mCartInitInput)
    }

    /**
     * Only a SubmitOrderEvent is handled here; every other BaseEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(baseEvent: BaseEvent?) {
        if (baseEvent != null) {
            when(baseEvent) {
                is SubmitOrderEvent -> {
                    // Only a successful order submission reloads the cart.
                    if (baseEvent.result) {
                        mPresenter?.requestCartInfo(mCartInitInput)
                    }
                }
            }
        }
    }

    /**
     * Holds the extra keys, which getIntentData must read with the same names, and the request
     * codes that onActivityResult tells apart.
     */
    companion object {

        const val INTENT_BUY_ORDER_TYPE = "intent_buy_order_type"
        const val INTENT_CART_INIT = "intent_cart_init"
        const val INTENT_DELIVER_FOR_LOVE = "intent_deliver_for_love"
        const val INTENT_MDS_SELECT_TIME = "intent_mds_select_time"
        const val INTENT_FIX_OPT_DATE = "intent_fix_opt_date"
        const val INTENT_TABLE_ID = "intent_table_id"

        /**
         * 1001 returns from detail screens opened from the result list, and 1002 from detail
         * screens opened from a cart line.
         */
        const val REQUEST_CODE_DETAIL = 1001
        const val REQUEST_CODE_DETAIL_CART = 1002

        /**
         * Packs every argument into extras under the keys above and starts the screen for a
         * result, which finishWithResult returns as RESULT_OK.
         */
        fun startActivityForResult(
            activity: FragmentActivity?, cartInput: CartInitInput?, buyOrderType: Int,
            deliverForLove: DeliverForLove?, selectTime: DayPartTimeData?, fixedOptDate: String?,
            requestCode: Int, scanScene: String?, tableId: String) {
            // A null activity returns without starting anything.
            if (activity == null) {
                return
            }
            val searchIntent = Intent(activity, ProductSearchActivity::class.java)
            searchIntent.putExtra(INTENT_BUY_ORDER_TYPE, buyOrderType)
            searchIntent.putExtra(INTENT_DELIVER_FOR_LOVE, deliverForLove)
            searchIntent.putExtra(INTENT_CART_INIT, cartInput)
            searchIntent.putExtra(INTENT_MDS_SELECT_TIME, selectTime)
            searchIntent.putExtra(INTENT_FIX_OPT_DATE, fixedOptDate)
            searchIntent.putExtra(INTENT_TABLE_ID, tableId)
            // Stored under a literal key, not a constant, and getIntentData reads that same
            // literal.
            searchIntent.putExtra("scanScene", scanScene)
            activity.startActivityForResult(searchIntent, requestCode)
        }
    }
}
