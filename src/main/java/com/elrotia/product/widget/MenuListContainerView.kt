/*
 * Shows a left menu list (rv_menu) of categories beside a right product list (rv_product) and
 * keeps them in step as either one scrolls. Scrolling the products reads a JSON tag from the row
 * under the top edge, then updates selectedMenuIndex, the sticky header text, the sub-menu chips
 * and the sliding menu background (iv_menu_bg). Scrolling the menu moves that background to follow
 * the selected row. A sub-menu chip click from the product adapter leaves pending fields
 * (pendingSubmenuName, pendingScrollOffset, needsRealign), and the next product scroll callback
 * reads and clears them; scrollLocked carries a hand-off the other way. setupProductList creates
 * productAdapter, so product data calls made before it do nothing.
 */
package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.MenuListAdapter
import com.elrotia.product.adapter.ProductListAdapter
import com.elrotia.product.model.DaypartItem
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.ProductMenuTag
import com.elrotia.product.model.ShowExclusiveSettingEvent
import com.elrotia.product.model.StoreEntranceInfo
import com.elrotia.product.model.UserInfo
import app.listener.OnItemClickListener
import app.product.callback.ProductExposureListener
import app.module.product.listener.DelayedScrollTask
import app.module.product.listener.MenuAdapterListener
import app.product.listener.MenuContainerTouchListener
import app.module.product.listener.ProductTouchListener
import app.product.tracking.ProductTracker
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.product_view_menu_list_container.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The constructor takes a nullable Context, but init dereferences it with !!, so it must be
 * non-null.
 */
class MenuListContainerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The collapsed header is hidden by translating stickHeader up by this many pixels, so
     * -headerHeight is the header's fully hidden position in updateStickyHeader.
     */
    private var headerHeight = ExtendUtil.dip2px(context, 30f) // 折叠后小吸底高度
    /**
     * The gap between the two header heights (65dp - 30dp = 35dp) is the distance
     * CategoryScrollListener nudges the list by after a sub-menu click.
     */
    private var expandedHeaderHeight = ExtendUtil.dip2px(context, 65f) // 展开后大吸顶高度

    /**
     * This is the rv_menu position whose row the background follows. refreshMenuAndProducts resets
     * it to 0, and CategoryScrollListener moves it to the category under the product list top.
     */
    var selectedMenuIndex = 0
    /**
     * Nothing in this class assigns it. It is read as the category for selectSubmenu and
     * findSubmenuIndex.
     */
    var currentCategoryName: String? = null
    /**
     * This field is set by a sub-menu chip click and consumed once by the next
     * CategoryScrollListener.onScrolled, which sets it back to null.
     */
    private var pendingSubmenuName: String? = null
    /**
     * The menu height passed with the chip click (0 when null). During realignment, the anchor
     * title is left pendingScrollOffset - headerHeight pixels below the list top.
     */
    private var pendingScrollOffset: Int = 0
    /**
     * This flag is true only when selectSubmenu returns true. The next product scroll callback
     * clears it and scrolls the anchor title into place.
     */
    var needsRealign: Boolean = false
    /**
     * setExclusiveViewVisibility gives up only when this is false, while ScrollStateListener shows
     * the tip only when it is true, so a null value is treated differently in the two paths.
     */
    private var exclusiveViewAllowed: Boolean? = true
    private var exclusiveFlag: Boolean? = null
    /**
     * Set true by CategoryScrollListener just before it snaps the menu to the top. Cleared on the
     * menu's next scroll-state change.
     */
    private var scrollLocked = false // 为 true 时，菜单 onScrolled 不调整背景与位移

    /**
     * The background is 97 (ratio units) tall for the first and last positions and 117 for middle
     * ones. ScrollStateListener also uses it to park the background above view when the selected
     * row isn't laid out.
     */
    private var menuBgHeight = ExtendUtil.getRatioHeight(97f)
    private var stickHeader: LinearLayout? = null //订阅模式吸顶的分类名
    private var imageHeaderLayout: LinearLayout? = null // 专属订阅的吸顶布局
    private var headerText: TextView? = null
    /**
     * This layout holds the sub-menu chips rendered by productAdapter.renderSubMenu. Its tag is
     * reset to "" before each initial render.
     */
    var typeLayout: LinearLayout? = null
    private var exclusiveTipView: EnableExclusiveTipView? = null

    var menuAdapter: MenuListAdapter? = null
    /**
     * menuAdapter is built on this same list in init. Every refresh that receives a non-empty list
     * appends one footer item.
     */
    private var menuItems = ArrayList<DaypartItem?>()
    /**
     * This list keeps any null entries, while the adapter always receives a filterNotNull copy.
     * Every refresh that receives a non-empty list appends one footer item.
     */
    private var productItems = ArrayList<ProductItem?>()
    var productAdapter: ProductListAdapter? = null
    /**
     * This layout manager is kept so positions can be scrolled with an offset and child views
     * found by position.
     */
    private var productLayoutManager: LinearLayoutManager? = null
    private var scrollListener: OnMenuScrollListener? = null
    /**
     * setupProductList assigns this field. The row click handler reads it at click time, so
     * assigning it after binding still takes effect.
     */
    private var productClickListener: MenuListContainerView.OnProductItemClickListener? = null

    private var productAdapterListener: ProductListAdapter.ProductListListener =
        object : ProductListAdapter.ProductListListener {
            // a sub-category chip: the list moves to its rows, leaving room for the expanded header
            override fun onSubMenuClick(view: View?, subCategoryName: String?, menuHeight: Int?) {
                pendingSubmenuName = subCategoryName
                pendingScrollOffset = menuHeight ?: 0
                // A null adapter or a false result both leave needsRealign false, so
                // CategoryScrollListener takes its sub-menu nudge path instead.
                needsRealign = productAdapter?.selectSubmenu(currentCategoryName, subCategoryName) == true
            }
        }

    init {
        // The layout must be inflated first, because the rv_menu, rv_product, rl_menu and
        // iv_menu_bg references below resolve against it.
        inflate(context, R.layout.product_view_menu_list_container, this)
        rv_menu?.layoutManager = LinearLayoutManager(context)
        // The menu adapter is bound to menuItems, so later clear/addAll calls on that list change
        // the adapter's backing data.
        menuAdapter = MenuListAdapter(context!!, menuItems)
        rv_menu?.adapter = menuAdapter
        productLayoutManager = LinearLayoutManager(context)
        rv_product?.layoutManager = productLayoutManager

        stickHeader = findViewById(R.id.stick_header)
        headerText = findViewById(R.id.tv_header)
        imageHeaderLayout = findViewById(R.id.image_header_layout)
        rl_menu?.layoutParams?.width = ExtendUtil.getRatioHeight(70f)
        typeLayout = findViewById(R.id.ll_type)
        exclusiveTipView = findViewById(R.id.enable_exclusive_tip_view)
        // 左侧菜单的圆角
        val shape = GradientDrawable()
        // GradientDrawable takes eight radii as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so only the top-right corner is rounded, by 10dp.
        shape.cornerRadii = arrayOf(
            0f, 0f, ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(
                context, 10f
            ).toFloat(), 0f, 0f, 0f, 0f
        ).toFloatArray()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(ContextCompat.getColor(context, R.color.lib_gray_F6F6F6))
        rl_menu?.background = shape

        // menuItems is still empty here, so the header text is only set if the adapter can return
        // a first item.
        val menuName = menuAdapter?.getItem(0)?.categoryName
        headerText?.text = menuName?.plus(" ")
        // Menu touches go to MenuContainerTouchListener, and menu scrolling goes to
        // ScrollStateListener, which moves the background and shows or hides the exclusive tip.
        rv_menu?.setOnTouchListener(MenuContainerTouchListener(this@MenuListContainerView))
        rv_menu?.addOnScrollListener(ScrollStateListener(this@MenuListContainerView))

        //菜单项点击事件
        menuAdapter?.attach(rv_menu, MenuAdapterListener(this@MenuListContainerView))

        // Product touches go to ProductTouchListener. The scroll listener added next drives the
        // menu selection and the headers.
        rv_product?.setOnTouchListener(ProductTouchListener(this@MenuListContainerView))

        // The local itself is never updated after this. The ObjectRef starts with null and then
        // holds the last sub-menu name that CategoryScrollListener reported, so it can skip repeat
        // tracking.
        var lastScrolledCategory: String? = null
        rv_product?.addOnScrollListener(
            CategoryScrollListener(
                this@MenuListContainerView,
                Ref.ObjectRef<String?>().apply { element = lastScrolledCategory })
        )
    }

    /**
     * Both lists' scroll-state changes call this one listener, so start and finish events can come
     * from either list.
     */
    fun setScrollListener(listener: OnMenuScrollListener) {
        this.scrollListener = listener
    }

    /**
     * 设置左侧菜单(时段)和右侧商品列表
     */
    fun refreshMenuAndProducts(
        ticketMode: Int?, storeId: Int,
        menus: ArrayList<DaypartItem?>?, products: ArrayList<ProductItem?>?,
        productEnablePreview: Boolean, skipTracking: Boolean,
        isExclusiveStore: Boolean
    ) {
        // 1. set menu
        menus?.let {
            // The footer row is added only when at least one real menu exists. For example, 5
            // menus become 6 items with the footer at index 5.
            iv_menu_bg?.visibility = View.VISIBLE
            menuItems.clear()
            menuItems.addAll(it)
            if (menuItems.isNotEmpty()) {
                val footerItem = DaypartItem().apply { isFooter = true }
                menuItems.add(footerItem)
            }
            // The selection and scroll position are reset so the background and header start from
            // the first category.
            selectedMenuIndex = 0
            menuAdapter?.largeFooter = isExclusiveStore
            menuAdapter?.updateItems(ticketMode, menuItems)
            // 左侧菜单栏选择第一项
            menuAdapter?.setSelectedPosition(0)
            rv_menu?.layoutManager?.scrollToPosition(0)
        }

        // 右侧商品列表
        products?.let {
            // This is a no-op when setupProductList has not created the adapter yet.
            productAdapter?.setAnimateEnabled(productEnablePreview)
            productItems.clear()
            productItems.addAll(it)
            if (productItems.isNotEmpty()) {
                val footerItem = ProductItem().apply { isFooter = true }
                productItems.add(footerItem)
            }
            // The product adapter also receives menuItems, footer included.
            productAdapter?.updateData(ArrayList(productItems.filterNotNull()), storeId, menuItems)
            productLayoutManager?.scrollToPosition(0)
        }

        // refresh exclusive data or header
        val enableExclusive = menuAdapter?.getItem(0)?.enableExclusive
        // When the first menu row is the exclusive entry, the real first category sits at index 1.
        // Rendering is deferred to the next global layout so the row views exist, and the listener
        // removes itself so this runs once.
        if (enableExclusive == true) {
            rv_menu?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // This logs an exposure with a fixed label on the page returned by
                    // getBelongPage.
                    ProductTracker.trackOperationExpose(
                        null,
                        "\u5f00\u542f\u6211\u7684\u4e13\u5c5e\u83dc\u5355",
                        ProductTracker.getBelongPage(),
                        null
                    )
                    setExclusiveViewVisibility(View.VISIBLE)
                    imageHeaderLayout?.visibility = View.GONE
                    typeLayout?.tag = ""
                    productAdapter?.renderSubMenu(
                        StringUtil.filterLinefeedAndSpace(menuItems[1]?.categoryName ?: ""), typeLayout,"activity",menuItems[1]?.categories
                    )
                    // findViewByPosition(1) returns null before that row is laid out. In that case
                    // the background is positioned against rl_menu instead, and the null result
                    // skips the second call.
                    val firstViewType =
                        rv_menu?.layoutManager?.findViewByPosition(1) ?: rl_menu?.let {
                            updateMenuBackground(it, 1)
                            null
                        }
                    if (firstViewType != null) {
                        updateMenuBackground(firstViewType, 1)
                    }
                    // 移除监听器
                    rv_menu?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            exclusiveTipView?.visibility = View.GONE
            // The image header shows only when the first category is exclusive and the first
            // product has no latestInfo. Clicking it logs the click and posts
            // ShowExclusiveSettingEvent(true) on the default EventBus.
            imageHeaderLayout?.visibility =
                if (menuItems.getOrNull(0)?.exclusiveCategory == true && products?.getOrNull(0)?.latestInfo == null) { //判断是否是专属分类
                    headerText?.visibility = View.GONE
                    imageHeaderLayout?.setOnClickListener {
                        ProductTracker.trackModuleButtonClick("", "\u6253\u5f00\u8bbe\u7f6e\u9875\u9762")
                        EventBus.getDefault().post(ShowExclusiveSettingEvent(true))
                    }
                    View.VISIBLE // 如果是专属分类，显示专属订阅布局
                } else {
                    // Otherwise the header shows the first category's name after
                    // filterLinefeedAndSpace and stays visible.
                    headerText?.text = StringUtil.filterLinefeedAndSpace(menuItems.getOrNull(0)?.categoryName)
                    headerText?.visibility = View.VISIBLE
                    View.GONE
                }
            typeLayout?.tag = ""
            productAdapter?.renderSubMenu(
                StringUtil.filterLinefeedAndSpace(menuItems.getOrNull(0)?.categoryName ?: ""), typeLayout, "activity",menuItems.getOrNull(0)?.categories
            )
            // update background
            updateMenuBackground(rl_menu, 0)
        }

        //埋点
        if (!skipTracking && menuAdapter?.getItem(0) != null) {
            // first item click tracking
            ProductTracker.trackListClick(
                menuAdapter?.getItem(0)?.categoryName, getCategoryNameByCode(
                    menuAdapter?.getItem(0)?.categoryName
                ), true, 0, 1, null
            )
        }
    }

    /**
     * Unlike refreshMenuAndProducts, this keeps the current selection, scroll positions and
     * headers. It only replaces data, each list getting a footer when it is non-empty.
     */
    fun updateListsSilently(ticketMode: Int?, menus: ArrayList<DaypartItem>?, storeId: Int, products: ArrayList<ProductItem>?, isExclusiveStore: Boolean) {
        // update category menu data
        menus?.also {
            menuItems.clear()
            menuItems.addAll(it)
            if (menuItems.isNotEmpty()) {
                menuItems.add(DaypartItem().apply { isFooter = true })
            }
            menuAdapter?.largeFooter = isExclusiveStore
            menuAdapter?.updateItems(ticketMode, menuItems)
            // The menus branch re-pushes the current products so the product adapter sees the new
            // menu list even when products is null. When both lists are given, updateData runs
            // twice.
            productAdapter?.updateData(ArrayList(productItems.filterNotNull()), storeId, menuItems)
        }

        // update product data
        products?.also {
            productItems.clear()
            productItems.addAll(it)
            if (productItems.isNotEmpty()) {
                productItems.add(ProductItem().apply { isFooter = true })
            }
            productAdapter?.updateData(ArrayList(productItems.filterNotNull()), storeId, menuItems)
        }
    }

    fun updateFooterHeight(height: Int) {
        // An empty menu list returns here, so the product footer is not updated either in that
        // case.
        if (menuItems.size == 0) return
        val lastMenuItem = menuItems[menuItems.size - 1]
        // Only a trailing footer row takes the height, so a list without a footer is left alone.
        if (lastMenuItem?.isFooter == true) {
            lastMenuItem.footerHeight = height
            menuAdapter?.notifyLastItemChanged()
        }

        if (productItems.size != 0) {
            val lastProductItem = productItems[productItems.size - 1]
            if (lastProductItem?.isFooter == true) {
                lastProductItem.footerHeight = height
                productAdapter?.notifyLastItemChanged()
            }
        }
    }

    fun refreshProductList(storeId: Int) {
        // This re-sends the current products without changing them, for example with a different
        // storeId.
        productAdapter?.updateData(ArrayList(productItems.filterNotNull()), storeId, menuItems)
    }

    /**
     * 是否控制专属订阅布局显示
     */
    fun setExclusiveViewCanShow(canShow: Boolean) {
        exclusiveViewAllowed = canShow
    }

    /**
     * 控制专属订阅提示框显示
     */
    fun setExclusiveViewVisibility(visible: Int) {
        // Calls from other threads are re-posted onto the view's queue and replayed on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { setExclusiveViewVisibility(visible) }
            return
        }
        // Showing requires three things: the tip is not disallowed, the menu's first fully visible
        // row is 0, and that row is the exclusive entry. If any fails, VISIBLE does nothing, and
        // it does not hide the tip.
        if (visible == View.VISIBLE) {
            // 若不允许显示订阅引导，直接放弃显示
            if (exclusiveViewAllowed == false) return
            // 只有当当前处于第一个 item 时才允许显示！
            val layoutManager = rv_menu?.layoutManager as LinearLayoutManager?
            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                val enableExclusive = menuAdapter?.getItem(0)?.enableExclusive
                if (enableExclusive == true) {
                    // 已完全显示时不再重复显示
                    if (exclusiveTipView?.alpha == 1f && exclusiveTipView?.visibility != View.GONE) return
                    exclusiveTipView?.showAt(layoutManager.findViewByPosition(0))
                    return
                }
            }
        } else {
            // Any value other than VISIBLE hides the tip without checking those conditions.
            exclusiveTipView?.hide()
        }
    }

    fun setHeadImg(headImg: String?) {
        exclusiveTipView?.setHeadImg(headImg)
    }

    fun setStoreEntranceInfo(storeEntranceInfo: StoreEntranceInfo?) {
        productAdapter?.setStoreEntranceInfo(storeEntranceInfo)
    }

    fun setUserInfo(userInfo: UserInfo?) {
        menuAdapter?.userInfo = userInfo
    }

    fun scrollToCategory(categoryCode: String?): Int? {
        // 首先在 adapter 中查找索引
        val idx = productItems.indexOfFirst { it?.categoryCode == (categoryCode ?: "") }
        if (idx < 0) return -1
        // 滚动到分类标题
        val targetItem = productAdapter?.getItem(idx)
        if (targetItem != null) {
            // 与上一项同属一个分类且有子菜单名时，留出子菜单标题的偏移
            val needOffset = idx > 0 &&
                    productAdapter?.getItem(idx - 1)?.let { it.categoryName == targetItem.categoryName } == true &&
                    !TextUtils.isEmpty(targetItem.submenuName)
            // A 30dp offset leaves room for the collapsed header when the target row continues the
            // previous row's category and has a sub-menu name. For example, if idx 4 and 3 share a
            // category, row 4 is scrolled to 30dp below the top.
            if (needOffset) {
                val yOffset = ExtendUtil.dip2px(context, 30f)
                productLayoutManager?.scrollToPositionWithOffset(idx, yOffset)
            } else {
                productLayoutManager?.scrollToPositionWithOffset(idx, 0)
            }
        }
        return idx
    }

    /**
     * 根据 position 获取 ViewHolder 所在 View
     */
    fun getViewAtPosition(position: Int?): View? {
        // A null position becomes -1.
        return productLayoutManager?.findViewByPosition(position ?: -1)
    }

    /**
     * 根据 position 获取指定的 ProductItem
     */
    fun getProductItem(position: Int?): ProductItem? {
        return productAdapter?.getItem(position ?: -1)
    }


    fun scrollToProductCategory(categoryCode: String?, isClick: Boolean) {
        val safeCode = categoryCode.orEmpty()
        // An empty or null code gives -1, so nothing scrolls or tracks.
        val idx = if (!TextUtils.isEmpty(safeCode)) {
            productItems.indexOfFirst { it?.categoryCode == safeCode }
        } else {
            -1
        }
        if (idx >= 0) {
            productAdapter?.recommendCategory(categoryCode ?: "")
            productLayoutManager?.scrollToPositionWithOffset(idx, 0)
            if (isClick) {
                // The tracking reads the menu item at the same index found in the product list,
                // and reports position idx + 1.
                val totalCategory = menuAdapter?.getItem(idx)?.categoryName
                val levelOne = getCategoryNameByCode(totalCategory)
                ProductTracker.trackListClick(
                    totalCategory,
                    levelOne,
                    true,
                    0,
                    idx + 1,
                    null
                )
            }
        }
    }

    /**
     * This returns the categoryName of the first entry of getCategoryList(code). It yields "" when
     * the adapter is missing, the list is empty or its first entry is null.
     */
    fun getCategoryNameByCode(code: String?) =
        productAdapter?.getCategoryList(code)?.takeIf { it.isNotEmpty() && it[0] != null }?.let { it[0]?.categoryName }
            ?: ""

    fun setupProductList(
        addListener: ProductListAdapter.OnProductClickListener,
        productClickListener: OnProductItemClickListener?,
        productNeedSetEnable: Boolean,
        exposureListener: ProductExposureListener?
    ) {
        // The adapter is created and its sub-menu listener attached only once. Later calls reuse
        // it but rebind it, re-attach the exposure listener and replace the click listener.
        if (productAdapter == null) {
            productAdapter = ProductListAdapter(context!!, addListener)
            productAdapter?.setProductListListener(this.productAdapterListener)
            productAdapter?.setFooterEnabled(productNeedSetEnable)
        }

        rv_product?.adapter = productAdapter

        productAdapter?.bindRecyclerView(rv_product, object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val product = productAdapter?.getItem(position)
                // A sold-out product shows a toast instead of reaching the click listener.
                if (product?.sellout == true) {
                    DialogUtil.showShortPromptToast(
                        context,
                        R.string.product_current_product_not_for_sell
                    )
                } else {
                    this@MenuListContainerView.productClickListener?.onProductItemClick(v, product)
                }
            }
        })

        productAdapter?.addExposureScrollListener(rv_product, exposureListener)
        this.productClickListener = productClickListener
    }

    private fun updateStickyHeader(
        productRecyclerView: RecyclerView,
        stickyHeaderW: Int?,
        stickyHeaderH: Int?,
        dy: Int
    ) {
        // This probes the product row just below the header's bottom edge, at the header's
        // horizontal center. The row's tag must be an Int or the cast throws.
        val child = productRecyclerView.findChildViewUnder(
            (stickyHeaderW ?: 0) / 2f,
            (stickyHeaderH ?: 0) + 1f
        )
        if (child != null && child.tag != null) {
            val type = child.tag as Int
            // deltaY is how far that row sits below the header. Tags 1 and 2 make the header track
            // the row, and tag 3 hides it.
            val deltaY = child.top - (stickyHeaderH ?: 0)
            if (type == 1 || type == 2) {
                if (child.top > 0) {
                    if (dy < 0) {
                        // 手指往下拉
                        if (deltaY.toFloat() > -headerHeight)
                            stickHeader?.translationY = -headerHeight.toFloat()
                        else
                            stickHeader?.translationY = deltaY.toFloat()

                    } else {
                        // 手指往上滑
                        val headTrans = stickHeader?.translationY ?: 0f
                        val top = child.top
                        // For example, with 90 px headerHeight, 195 px expanded height and a row
                        // top of 50 px: 50 is less than 105, so translationY becomes 50 - 90 =
                        // -40.
                        if (top < expandedHeaderHeight - headerHeight) {
                            stickHeader?.translationY = deltaY.toFloat()
                        } else {
                            if (headTrans == -headerHeight.toFloat()) {
                                stickHeader?.translationY = -headerHeight.toFloat()
                            } else {
                                stickHeader?.translationY = deltaY.toFloat()
                            }
                        }
                    }
                } else {
                    // Once the row reaches or passes the top, the header follows the row's top
                    // until it is fully hidden at -headerHeight.
                    if (child.top > -headerHeight) {
                        stickHeader?.translationY = child.top.toFloat()
                    } else {
                        stickHeader?.translationY = -headerHeight.toFloat()
                    }
                }
            } else if (type == 3) {
                stickHeader?.translationY = -headerHeight.toFloat()
            }
        }
    }

    fun updateMenuBackground(menuItemView: View?, position: Int) {
        // Without a row view, items or a valid position, only position 0 resets the background's
        // size and image. Nothing is moved.
        if (menuItemView == null || (menuAdapter?.itemCount ?: 0) == 0 || position < 0) {
            // 无法定位到菜单项时，第一项仍使用首项背景
            if (position == 0) {
                menuBgHeight = ExtendUtil.getRatioHeight(97f)
                iv_menu_bg?.layoutParams?.height = menuBgHeight
                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_first)
            }
            return
        }
        val targetY: Float
        val menuAdapterItemCount = menuAdapter?.itemCount ?: 0
        val scrollOffset = ExtendUtil.getRatioHeight(15f)
        // Position 0 wins when the adapter has a single item, because it matches both branches.
        // Positions other than 0 are raised 15 ratio units to line up with the taller artwork.
        when (position) {
            0 -> {
                targetY =
                    menuItemView.top.toFloat()
                menuBgHeight = ExtendUtil.getRatioHeight(97f)
                iv_menu_bg?.layoutParams?.height = menuBgHeight
                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_first)
            }

            menuAdapterItemCount - 1 -> {
                targetY =
                    menuItemView.top.toFloat() - scrollOffset
                menuBgHeight = ExtendUtil.getRatioHeight(97f)
                iv_menu_bg?.layoutParams?.height = menuBgHeight
                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_last)
            }

            else -> {
                targetY =
                    menuItemView.top.toFloat() - scrollOffset
                menuBgHeight = ExtendUtil.getRatioHeight(117f)
                iv_menu_bg?.layoutParams?.height = menuBgHeight
                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_middle)
            }
        }
        // 判断 targetY 是否为 0 或负值
        val adjustedTargetY = if (targetY <= 0) {
            rv_menu?.layoutManager?.scrollToPosition(position)
            if (position == 0) {
                0f
            } else {
                -ExtendUtil.getRatioHeight(15f).toFloat()
            }
        } else {
            targetY
        }

        // rv_menu's translation is added so the background follows the menu when the menu itself
        // is shifted.
        ViewAnimator.animate(iv_menu_bg)
            .translationY(adjustedTargetY + rv_menu.translationY)
            .duration(200L)
            .start()
    }

    private class ScrollStateListener internal constructor(private val container: MenuListContainerView) :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                container.scrollListener?.onScrollFinish()
            } else {
                container.scrollListener?.onScrollStart()
            }

            // Any menu state change releases the lock set by CategoryScrollListener, so background
            // tracking resumes.
            container.scrollLocked = false

            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!container.scrollLocked) {
                // 1. 找到 selected item
                if (container.menuAdapter != null && container.menuAdapter?.scrolling != true) {
                    val selectItem: View? = container.rv_menu?.layoutManager?.findViewByPosition(
                        container.selectedMenuIndex
                    )
                    // If the selected row is not laid out, the background is placed menuBgHeight
                    // above the top.
                    val targetY: Float =
                        selectItem?.y ?: -container.menuBgHeight.toFloat()
                    container.iv_menu_bg?.y =
                        targetY + container.rv_menu.translationY - ExtendUtil.getRatioHeight(if (container.selectedMenuIndex == 0) 0f else 15f)
                }

                // 2. 处理滚动修正
                if (container.rv_menu.translationY < 0 && dy < 0) {
                    if (container.rv_menu.translationY - dy < 0) {
                        container.rv_menu.translationY -= dy
                        container.iv_menu_bg?.translationY =
                            dy + container.iv_menu_bg.translationY
                    } else {
                        container.iv_menu_bg?.translationY =
                            -container.rv_menu.translationY + container.iv_menu_bg.translationY
                        container.rv_menu.translationY = 0f
                    }
                }
            }

            // 3. 判断是否需要显示专属订阅引导
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val enableExclusive = container.menuAdapter?.getItem(0)?.enableExclusive
            // This runs even while scrolling is locked. The tip shows only while row 0 is fully
            // visible and showing is allowed, and is hidden otherwise.
            if (enableExclusive == true) {
                if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && container.exclusiveViewAllowed == true) {
                    container.exclusiveTipView?.showAt(layoutManager.findViewByPosition(0))
                } else {
                    container.exclusiveTipView?.hide()
                }
            }

            super.onScrolled(recyclerView, dx, dy)
        }
    }

    private class CategoryScrollListener internal constructor(
        private val container: MenuListContainerView,
        private val categoryRef: Ref.ObjectRef<String?>
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                container.scrollListener?.onScrollFinish()
            } else {
                container.scrollListener?.onScrollStart()
            }
            super.onScrollStateChanged(recyclerView, newState)
        }

        @SuppressLint("SetTextI18n")
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Bringing the anchor title to the top calls scrollBy, which fires onScrolled again.
            // The flag is cleared first so that second pass takes the else branch.
            if (container.needsRealign) {
                container.needsRealign = false
                // 把锚点标题滚动到列表顶部
                val anchorTitleIdx: Int = container.productAdapter?.getCurrentPosition() ?: 0
                val curFirst: Int = container.productLayoutManager?.findFirstVisibleItemPosition() ?: 0
                val offset: Int = anchorTitleIdx - curFirst
                // 防止 offset 越界
                if (offset >= 0 && offset < recyclerView.childCount) {
                    val anchorView: View = recyclerView.getChildAt(offset)
                    var delta: Int = anchorView.top
                    if (container.pendingSubmenuName != null) {
                        container.pendingSubmenuName = null
                        // For example, with an anchor top of 200 px, a pending offset of 195 and
                        // headerHeight 90, delta is 200 - 105 = 95. The title ends 105 px below
                        // the top.
                        delta -= container.pendingScrollOffset - container.headerHeight
                    }
                    recyclerView.scrollBy(0, delta)
                }
            } else {
                val pendingSubmenu = container.pendingSubmenuName
                if (pendingSubmenu != null) {
                    val idx =
                        container.productAdapter?.findSubmenuIndex(
                            container.currentCategoryName,
                            pendingSubmenu
                        )
                    container.pendingSubmenuName = null
                    // Index 0 nudges down by 35dp and any other found index nudges up by 35dp. A
                    // null index, which happens when there is no adapter, also passes these
                    // checks.
                    if (idx != -1 && idx != 0) {
                        val scrollByDistance = -1 * (container.expandedHeaderHeight - container.headerHeight)
                        recyclerView.scrollBy(0, scrollByDistance)

                    } else if (idx == 0) {
                        val scrollByDistance = container.expandedHeaderHeight - container.headerHeight
                        recyclerView.scrollBy(0, scrollByDistance)
                    }
                }

                // The row touching the list top carries its category tag as JSON in
                // contentDescription.
                val anchorView = (container.rv_product?.findChildViewUnder(
                    (container.stickHeader?.measuredHeight ?: 0) / 2f,
                    5f
                ))
                if (anchorView != null && anchorView.contentDescription != null) {
                    container.stickHeader?.visibility = View.VISIBLE
                    val tagJson = anchorView.contentDescription.toString()
                    val tag = try {
                        JsonUtil.decode(tagJson, ProductMenuTag::class.java)
                    } catch (e: RuntimeException) {
                        container.headerText?.visibility = View.GONE
                        container.imageHeaderLayout?.visibility = View.GONE
                        return
                    }
                    if (tag == null) return
                    val curCate = tag.categoryName
                    val subCate = tag.submenuName ?: ""
                    var nextCate = tag.nextSubmenuName ?: ""
                    val subMenuSize = tag.subMenuSize ?: 0
                    container.headerText?.text =
                        "$curCate "
                    val menuIdx = container.menuAdapter?.findPositionByCategory(curCate ?: "") ?: -1
                    if (menuIdx >= 0) {
                        // Moving to a different category clears the last reported sub-menu, so the
                        // next sub-menu is tracked again.
                        if (menuIdx != container.selectedMenuIndex) {
                            categoryRef.element = null
                        }
                        container.selectedMenuIndex = menuIdx
                    }
                    // While the menu adapter is scrolling, the background update goes to
                    // DelayedScrollTask after 100 ms on a Handler bound to this thread's looper.
                    if (container.menuAdapter?.scrolling == true) {
                        val handler = Handler()
                        val runnable = DelayedScrollTask(container, menuIdx, subCate)
                        handler.postDelayed(runnable, 100)
                    } else {
                        container.updateMenuBackground(
                            container.rv_menu?.layoutManager?.findViewByPosition(menuIdx), menuIdx
                        )
                        // This logs a type-1 list click on every scroll callback that reaches here
                        // with a known menu position.
                        if (menuIdx >= 0) {
                            ProductTracker.trackListClick(
                                container.menuAdapter?.getItem(menuIdx)?.categoryName,
                                subCate,
                                false,
                                1,
                                menuIdx + 1,
                                null
                            )
                        }
                    }
                    // A row with no sub-category hides both headers. An exclusive category shows
                    // the image header, which posts ShowExclusiveSettingEvent(true) when clicked.
                    if (subCate.isNotBlank()) {
                        val item =
                            container.menuItems.find { it?.categoryName == tag.categoryName }
                        if (item?.exclusiveCategory == true) {
                            container.imageHeaderLayout?.visibility = View.VISIBLE
                            container.headerText?.visibility = View.GONE
                            container.imageHeaderLayout?.setOnClickListener {
                                ProductTracker.trackModuleButtonClick("", "\u6253\u5f00\u8bbe\u7f6e\u9875\u9762")
                                EventBus.getDefault().post(
                                    ShowExclusiveSettingEvent(
                                        true
                                    )
                                )
                            }
                        } else {
                            container.headerText?.visibility = View.VISIBLE
                            container.imageHeaderLayout?.visibility = View.GONE
                        }
                    } else {
                        container.imageHeaderLayout?.visibility = View.GONE
                        container.headerText?.visibility = View.GONE
                    }

                    // The result of this renderSubMenu call decides below which header height
                    // updateStickyHeader uses.
                    val enableExclusive =
                        container.productAdapter?.renderSubMenu(
                            curCate,
                            container.typeLayout,"activity"
                        )
                    if (subCate.isNotBlank() && nextCate.isNotBlank()) {
                        // 只有一个子菜单且当前项未滑出一半时，仍使用当前子菜单
                        if (subMenuSize == 1) {
                            // For example, with a row height of 300 px and a top of -100 px, -100
                            // is greater than -150, so the current sub-menu stays selected.
                            if (anchorView.top > -anchorView.height / 2f) {
                                nextCate = subCate
                            }
                        }
                        // Tracking fires only when the selected sub-menu differs from the last one
                        // recorded. It reports the 1-based menu position and the 1-based sub-menu
                        // index.
                        if (nextCate != categoryRef.element) {
                            val index =
                                container.productAdapter?.findSubmenuIndex(
                                    curCate,
                                    nextCate
                                )
                            val element1 = container.menuAdapter?.findPositionByCategory(curCate)
                            val element = element1?.plus(1)
                            val index1 = index?.plus(1)
                            ProductTracker.trackListClick(
                                curCate,
                                nextCate,
                                false,
                                3,
                                element,
                                index1
                            )
                        }
                        categoryRef.element = nextCate
                        container.productAdapter?.updateSubMenuSelection(nextCate, container.typeLayout)
                    }
                    if (enableExclusive == true) {
                        // stickHeader
                        val translationY = container.stickHeader?.translationY ?: 0f
                        if (translationY < 0) {
                            // A header already shifted up is pushed ten times further first, for
                            // example -3 becomes -30, before updateStickyHeader recomputes it.
                            container.stickHeader?.translationY = translationY * 10
                        }
                        // Rows without a sub-category measure against the 30dp header, and the
                        // others against the 65dp expanded header.
                        val height = if (subCate.isEmpty()) container.headerHeight else container.expandedHeaderHeight
                        container.updateStickyHeader(recyclerView, container.stickHeader?.measuredWidth, height, dy)
                    } else {
                        val height = container.stickHeader?.measuredHeight ?: 0
                        container.updateStickyHeader(recyclerView, container.stickHeader?.measuredWidth, height, dy)
                    }

                } else {
                    // No tagged row at the top hides the sticky header entirely.
                    container.stickHeader?.visibility = View.GONE
                }
            }
            // 开启专属订阅时，商品列表向上回滚且菜单首个完整可见项为第二项，菜单滚回顶部
            val firstMenuItem = container.menuItems.getOrNull(0)
            // When the exclusive entry has scrolled just out of the menu and the products are
            // scrolling back down, the menu snaps to row 0. The lock keeps ScrollStateListener
            // from moving the background until the menu's next state change.
            if (firstMenuItem?.enableExclusive == true) {
                val layoutManager = container.rv_menu?.layoutManager as LinearLayoutManager?
                if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 1) {
                    if (dy < 0) {
                        container.scrollLocked = true
                        container.rv_menu?.layoutManager?.scrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Both lists send these events, so start and finish can arrive from either source.
     */
    interface OnMenuScrollListener {
        fun onScrollStart()
        fun onScrollFinish()
    }
    /**
     * This is called only for rows that are not sold out, with the adapter's item at the clicked
     * position.
     */
    interface OnProductItemClickListener {
        fun onProductItemClick(v: View, product: ProductItem?)
    }
}
