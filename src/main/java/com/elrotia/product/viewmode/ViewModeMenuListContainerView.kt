/*
 * Keeps a left category menu and a right product list in step. Taps on menu rows go through the
 * menu adapter's attach with a ProductItemClickListener, and sub-category chip taps arrive through
 * productClickListener. Each product-list scroll reads a JSON tag from the top visible row's
 * contentDescription. That tag drives the header text, the highlighted menu row, the sub-menu
 * chips and the sticky header's slide. The listeners share state through fields such as
 * pendingCategory, pendingScrollToTop, selectedMenuPosition and isAutoScrolling. The product side
 * of setData only reaches an adapter after setProductListener has created one.
 */
package com.elrotia.product.viewmode

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import app.listener.OnItemClickListener
import app.ui.dialog.PrivacyDialog
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.MenuListAdapter
import product.list.helper.MenuListResetTouchListener
import product.list.helper.MenuListStopTouchListener
import product.list.helper.MenuScrollRunnable
import product.list.helper.ProductItemClickListener
import com.elrotia.product.model.DaypartItem
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.ProductMenuTag

import kotlinx.android.synthetic.main.product_view_mode_menu_list_container.view.*

class ViewModeMenuListContainerView @JvmOverloads constructor(

    context: Context?,

    attrs: AttributeSet? = null,

    defStyleAttr: Int = -1

) :



    LinearLayout(context, attrs, defStyleAttr) {



    // The click handler in setProductListener casts the stored instance to
    // ViewMenuActivity.MenuContainerListener, so that is the type expected here.
    interface ContainerListener



    interface ScrollListener



    // Built in init over the daypartItems list object itself, so refilling that list in setData
    // changes what the adapter holds.
    var menuAdapter: MenuListAdapter? = null

    // Stays null until setProductListener runs, and every use is safe-called, so earlier calls
    // that need it do nothing.
    var productAdapter: ViewModeProductListAdapter? = null

    var hasPendingFlag: kotlin.Boolean? = false

    // Refilled in place by setData, which appends one footer entry whenever the new list is
    // non-empty.
    private var daypartItems = ArrayList<DaypartItem?>()

    private var productItems = ArrayList<ProductItem>()

    // Pixel height of the header line; the sticky header can slide up by at most this amount, and
    // it also serves as the probe line for rows without a sub-menu.
    private val headerOffset = ExtendUtil.dip2px(context, 30f)

    // Pixel line used as the probe when the top row has a sub-menu name, and as the base for the
    // category-change scroll correction.
    private val productTopOffset = ExtendUtil.dip2px(context, 65f)

    private var currentCategory: String? = null

    // Set by a chip tap and consumed once by the next product-list scroll callback, which clears
    // it.
    private var pendingCategory: String? = null

    // When true, the next product scroll aligns the adapter's selectedPosition row to the top
    // instead of syncing headers.
    var pendingScrollToTop: kotlin.Boolean? = false

    var productLayoutManager: LinearLayoutManager? = null

    private var stickyHeader: LinearLayout? = null

    private var headerText: TextView? = null

    private var typeLayout: LinearLayout? = null

    // Header height reported by the chip that was tapped; it decides how far below the top the
    // target row is left.
    private var stickyHeaderHeight = 0

    private var listener: ContainerListener? = null

    private var scrollListener: ScrollListener? = null

    // Menu row whose background marker iv_menu_bg is kept aligned while the menu scrolls.
    var selectedMenuPosition = 0

    // Set just before this code scrolls the menu to row 0, so the menu's onScrolled skips marker
    // syncing for that scroll. Any menu scroll-state change resets it.
    private var isAutoScrolling = false



    private val productClickListener = object : ViewModeProductListAdapter.MenuSwitchListener {
        // a sub-category chip: the list moves to its rows, leaving room for the header of that height
        override fun onSubmenuSwitch(height: Int?, name: String?, tag: String) {
            pendingCategory = name
            stickyHeaderHeight = height ?: 0
            // The adapter's Boolean answer arms or skips the alignment step; with no adapter this
            // stores null, which is not true, so no alignment happens.
            pendingScrollToTop = productAdapter?.scrollToSubmenu(tag, name)
        }
    }



    init {

        // Must come first, because rv_menu, rv_product, rl_menu and iv_menu_bg all come from this
        // inflated layout.
        View.inflate(this.context, R.layout.product_view_mode_menu_list_container, this)

        rv_menu?.layoutManager = LinearLayoutManager(this.context)

        menuAdapter = MenuListAdapter(this.context!!, daypartItems)

        rv_menu?.adapter = menuAdapter

        productLayoutManager = LinearLayoutManager(this.context)

        rv_product?.layoutManager = productLayoutManager

        stickyHeader = findViewById(R.id.stick_header)

        headerText = findViewById(R.id.tv_header)

        rl_menu?.layoutParams?.width = ExtendUtil.getRatioHeight(70f)

        typeLayout = findViewById(R.id.ll_type)

        //设置左侧菜单背景

        GradientDrawable().apply {

            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the right-hand corners get the 10 radius.
            cornerRadii = floatArrayOf(0f, 0f, ExtendUtil.dip2px(this@ViewModeMenuListContainerView.context, 10f).toFloat(), ExtendUtil.dip2px(

                this@ViewModeMenuListContainerView.context, 10f).toFloat(), 0f, 0f, 0f, 0f)

            shape = GradientDrawable.RECTANGLE

            setColor(ContextCompat.getColor(this@ViewModeMenuListContainerView.context, R.color.lib_gray_F6F6F6))

        }?.let {

            rl_menu?.background = it

        }



        //顶部栏条目初始化

        val categoryName = menuAdapter?.getItem(0)?.categoryName

        // The name gets a trailing space; a missing name leaves the header empty.
        headerText?.text = if (categoryName != null) "$categoryName " else null



        //左侧菜单滑动处理

        rv_menu?.setOnTouchListener(MenuListResetTouchListener(this))



        // Keeps the selected-row marker glued to the menu while the user drags it.
        rv_menu?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: kotlin.Int) {

                (if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    scrollListener

                } else {

                    scrollListener

                })



                // Every state change ends an automatic scroll, so the flag covers at most one
                // programmatic jump.
                isAutoScrolling = false

                super.onScrollStateChanged(recyclerView, newState)

            }



            override fun onScrolled(recyclerView: RecyclerView, dx: kotlin.Int, dy: kotlin.Int) {

                if (!isAutoScrolling) {

                    //菜单滚动到底部，背景跟随移动，菜单背景和translationY不一致

                    if (menuAdapter?.scrolling == false) {

                        // Null when the selected row is scrolled off screen.
                        var itemView = rv_menu?.layoutManager?.findViewByPosition(selectedMenuPosition)



                        // With no visible row, the marker goes one marker-height above zero so it
                        // sits out of view. For example, a height of 120 gives -120 before the
                        // list offset is added.
                        val itemY = itemView?.y ?: -(iv_menu_bg?.height?.toFloat() ?: 0f)

                        // Rows after the first sit 15 (via dip2px) higher than the row top.
                        iv_menu_bg?.y = itemY + rv_menu.translationY - ExtendUtil.dip2px(this@ViewModeMenuListContainerView.context, if (selectedMenuPosition == 0) 0f else 15f)

                    }



                    // Only applies while the menu is shifted up and the user scrolls toward its
                    // start. The list moves back down by the scroll amount and the marker moves
                    // the other way.
                    if (recyclerView.translationY < 0 && dy < 0) {

                        //滑动时需要保证iv_menu_bg和recyclerview在iv_menu_bg滑动到顶之间的位置关系

                        if (recyclerView.translationY - dy < 0f) {

                            // For example, translationY -40 with dy -15 becomes -25, and the
                            // marker's translation gains -15.
                            recyclerView.translationY = recyclerView.translationY - dy

                            iv_menu_bg.translationY = iv_menu_bg.translationY + dy

                        } else {

                            // A further step would pass zero, so the list is pinned at 0 and the
                            // marker is adjusted by the list's remaining offset instead of by dy.
                            iv_menu_bg.translationY = iv_menu_bg.translationY - recyclerView.translationY

                            recyclerView.translationY = 0f

                        }

                    }



                }

                (recyclerView.layoutManager as LinearLayoutManager?)?.let {



                }

                super.onScrolled(recyclerView, dx, dy)

            }

        })



        //点击左侧菜单item,右侧列表定位

        menuAdapter?.attach(rv_menu, ProductItemClickListener(this@ViewModeMenuListContainerView))



        //右侧菜单滑动处理

        rv_product?.setOnTouchListener(MenuListStopTouchListener(this))

        // Captured by the callback below and kept across scrolls. It lets findSubmenuIndex and
        // scrollToCategory run only when the highlighted sub-menu changes.
        var selectedSubmenu: String? = null

        rv_product?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: kotlin.Int, dy: kotlin.Int) {

                super.onScrolled(recyclerView, dx, dy)

                // One-shot alignment after a chip tap; header syncing is skipped for this
                // callback.
                if (pendingScrollToTop == true) {

                    pendingScrollToTop = false



                    val targetPosition = productAdapter?.selectedPosition ?: 0

                    // Adapter position minus first visible position gives the child index. For
                    // example, 12 - 9 = child 3; outside the visible children no scroll happens.
                    val viewPosition = targetPosition - (productLayoutManager?.findFirstVisibleItemPosition() ?: 0)

                    if(viewPosition in 0 until recyclerView.childCount) {

                        val view = recyclerView.getChildAt(viewPosition)

                        recyclerView.scrollBy(0, if (pendingCategory != null) {

                            pendingCategory = null

                            // Leaves the row stickyHeaderHeight - headerOffset below the top. For
                            // example, top 400 with 200 and 90 scrolls by 290, so the row ends at
                            // 110.
                            view.top - (stickyHeaderHeight - headerOffset)

                        } else {

                            view.top

                        })



                    }

                } else {



                    if (pendingCategory != null) {

                        // Uses -1 for no match and 0 for the first entry. Other results pull the
                        // list back by productTopOffset - headerOffset, 0 pushes it forward by
                        // that amount, and -1 or null does nothing.
                        val result = productAdapter?.findSubmenuIndex(currentCategory, pendingCategory!!)

                        pendingCategory = null



                        when {

                            result != -1 && result != 0 -> {

                                //选择产品到右侧列表滚动

                                recyclerView.scrollBy(0, -(productTopOffset - headerOffset))

                            }

                            result == 0 -> {

                                recyclerView.scrollBy(0, productTopOffset - headerOffset)

                            }

                        }

                    }



                    // Probes 5 px below the top at x = half the header height to find the row
                    // currently at the top.
                    val offset = stickyHeader?.measuredHeight ?: 0

                    val findItemView = rv_product?.findChildViewUnder(offset / 2f, 5f)



                    // Only rows carrying a JSON tag in contentDescription keep the sticky header
                    // shown.
                    if (findItemView?.contentDescription != null) {

                        stickyHeader?.visibility = View.VISIBLE



                        val jsonStr = findItemView.contentDescription?.toString()

                        val menuTag: ProductMenuTag? = try {

                            JsonUtil.decode(jsonStr, ProductMenuTag::class.java)

                        } catch (e: RuntimeException) {

                            //contentDescriptor格式解析异常

                            headerText?.visibility = View.GONE

                            // Returning here also skips the exclusive-menu check at the end of
                            // this callback.
                            return

                        }



                        if (menuTag == null) {

                            return

                        }



                        val categoryName = menuTag.categoryName

                        // Missing names become blank, so the sub-menu highlighting below is
                        // skipped.
                        val subName = menuTag.submenuName ?: ""

                        val nextSubName = menuTag.nextSubmenuName ?: ""

                        val subSize = menuTag.subMenuSize ?: 0

                        //同步顶部栏内容

                        headerText?.text = "$categoryName "

                        //自动切换高亮条目

                        val index = menuAdapter?.findPositionByCategory(categoryName ?: "") ?: -1

                        // An unknown category (-1) keeps the previous selection; scrollMenuTo then
                        // returns early for the negative index.
                        if (index >= 0) {

                            selectedMenuPosition = index

                            selectedSubmenu = null

                        }



                        //menu需要滚动到index对应的位置



                        scrollMenuTo(index)

                        // The Boolean returned here picks which probe line updateStickyHeader uses
                        // below.
                        val isCurrBinding = productAdapter?.bindSubMenu(categoryName, typeLayout, "activity")



                        // The current sub-menu stays highlighted only if it has one entry and its
                        // row is still more than half visible. With height 200, a top of -80 keeps
                        // subName and a top of -120 switches to nextSubName.
                        if (subName.isNotBlank() && nextSubName.isNotBlank()) {

                            //当产品左侧滚动整个条目滑出，改为高亮nextSubName

                            val requestName: String = if (subSize == 1 && findItemView.top > -findItemView.height / 2f) {

                                subName

                            } else {

                                nextSubName

                            }



                            // Runs the selection calls only on a change, so steady scrolling
                            // doesn't repeat them.
                            if (requestName != selectedSubmenu) {

                                //子菜单和menu记录当前选中状态

                                productAdapter?.findSubmenuIndex(categoryName, requestName)

                                menuAdapter?.scrollToCategory(categoryName ?: "")

                            }

                            selectedSubmenu = requestName

                            //高亮副菜单条目

                            productAdapter?.highlightSubMenu(requestName, typeLayout)

                        }



                        if (isCurrBinding == true) {

                            val currSubVisibility = stickyHeader?.translationY ?: 0f

                            if (currSubVisibility < 0f) {

                                // A slightly raised header is pushed ten times further up, so -3
                                // becomes -30, before updateStickyHeader may set it again.
                                stickyHeader?.translationY = 10 * currSubVisibility

                            }

                            // Rows without a sub-menu name use the header line; rows with one use
                            // the taller product line.
                            val offset = if (TextUtils.isEmpty(subName)) headerOffset else productTopOffset

                            // The header width goes in as the x probe, halved inside, and the
                            // chosen line goes in as the y probe.
                            updateStickyHeader(recyclerView, stickyHeader?.measuredWidth, offset, dy)

                        } else {

                            //顶部栏滑动处理

                            updateStickyHeader(recyclerView, stickyHeader?.measuredWidth, stickyHeader?.measuredHeight, dy)

                        }



                    } else {



                        // The top row has no tag, for example the footer, so the header is hidden.
                        stickyHeader?.visibility = View.GONE

                    }

                }



                //便利店中需判断产品scroll首个view是否为1且条目下滑动，左侧menu是否已在第二个位置，未处于第二个位置需要滑动

                if (daypartItems.getOrNull(0)?.enableExclusive == true) {

                    (rv_menu?.layoutManager as LinearLayoutManager?)?.let {

                        // With an exclusive first daypart, the menu must not rest at row 1 while
                        // the product list scrolls back up, so it is jumped to row 0 and flagged
                        // as automatic.
                        if (it.findFirstCompletelyVisibleItemPosition() == 1) {

                            if (dy < 0) {



                                isAutoScrolling = true

                                rv_menu?.let { view ->

                                    view.layoutManager?.scrollToPosition(0)

                                }

                            }

                        }

                    }

                }

            }



            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: kotlin.Int) {

                (if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    scrollListener

                } else {

                    scrollListener

                })



                super.onScrollStateChanged(recyclerView, newState)

            }

        })



    }



    // A null list leaves that side untouched. menuPosition goes only to updateItems, while the
    // highlight is reset to row 0, and refresh toggles the product adapter before new data
    // arrives.
    fun setData(menuPosition: kotlin.Int?, productPosition: kotlin.Int, daypartList: ArrayList<DaypartItem>?, productList: ArrayList<ProductItem>?, refresh: kotlin.Boolean) {

        daypartList?.let {

            iv_menu_bg?.visibility = View.VISIBLE



            daypartItems.apply {

                clear()

                addAll(it)

                if(this.isNotEmpty()) {

                    // A footer is added only to a non-empty list, so empty input stays empty.
                    add(DaypartItem().apply { isFooter = true })

                }

            }



            selectedMenuPosition = 0

            menuAdapter?.updateItems(menuPosition, daypartItems)



            menuAdapter?.setSelectedPosition(0)

            rv_menu?.layoutManager?.scrollToPosition(0)

        }



        productList?.let {

            productAdapter?.setEnabled(refresh)



            productItems.apply {

                clear()

                addAll(it)

                if(this.isNotEmpty()) {

                    add(ProductItem().apply { isFooter = true })

                }

            }



            // Passes the current menu list, which may be the previous one when daypartList was
            // null.
            productAdapter?.updateData(productItems, productPosition, daypartItems)

            productLayoutManager?.scrollToPosition(0)

        }

    }



    // Creates the adapter only once; later calls reuse it and just re-attach and rebind it. The
    // click handler reads listener at click time, so it sees the last value stored below. A null
    // listener skips the privacy dialog.
    fun setProductListener(productListener: ViewModeProductListAdapter.ProductActionListener, containerListener: ContainerListener?) {

        if (productAdapter == null) {

            productAdapter = ViewModeProductListAdapter(this.context!!, productListener)

            productAdapter?.setMenuListener(productClickListener)

        }



        rv_product?.adapter = productAdapter



        (productAdapter as? ViewModeProductListAdapter)?.bindRecyclerView(rv_product, object : OnItemClickListener {

            override fun onItemClick(view: View, position: kotlin.Int) {

                (productAdapter as? ViewModeProductListAdapter)?.let {

                    it.getItem(position)

                }

                listener?.also {

                    val containerListener = it as ViewMenuActivity.MenuContainerListener

                    PrivacyDialog.showIfRequired(containerListener.activity)

                }

            }

        })

        listener = containerListener

    }



    // Slides the sticky header according to the row just below the probe line (y = headerOffset +
    // 1, x = half the width). Tags 1 and 2 follow that row, tag 3 hides the header fully, and a
    // missing tag changes nothing.
    private fun updateStickyHeader(recyclerView: RecyclerView, offset: kotlin.Int?, headerOffset: kotlin.Int?, dy: kotlin.Int) {

        val _offset = offset ?: 0

        val _headerOffset = headerOffset ?: 0



        val findItemView = recyclerView.findChildViewUnder(_offset / 2f, _headerOffset + 1f)

        if (findItemView?.tag != null) {



            val tag = findItemView.tag as kotlin.Int

            when (tag) {



                1, 2 -> {

                    // Distance of the row top from the probe line; a negative value means the row
                    // is above it.
                    val temp = findItemView.top - _headerOffset



                    if (findItemView.top > 0) {

                        if (dy < 0) {

                            if (temp.toFloat() > -this.headerOffset) {

                                stickyHeader?.translationY = -this.headerOffset.toFloat()

                            } else {

                                stickyHeader?.translationY = temp.toFloat()

                            }

                        } else {



                            val currSubVisibility = stickyHeader?.translationY ?: 0f



                            // Scrolling down, the header follows the row once its top is above
                            // productTopOffset - headerOffset. A fully hidden header otherwise
                            // stays hidden.
                            if (findItemView.top < productTopOffset - this.headerOffset) {

                                stickyHeader?.translationY = temp.toFloat()

                            } else if (currSubVisibility == -this.headerOffset.toFloat()) {

                                stickyHeader?.translationY = -this.headerOffset.toFloat()

                            } else {

                                stickyHeader?.translationY = temp.toFloat()

                            }

                        }

                    } else {



                        // For a row partly above the view, the header follows its top, clamped at
                        // -headerOffset. A top of -40 gives -40, and a top of -120 gives -90.
                        if (findItemView.top > -this.headerOffset) {

                            stickyHeader?.translationY = findItemView.top.toFloat()

                        } else {

                            stickyHeader?.translationY = -this.headerOffset.toFloat()

                        }

                    }

                }



                3 -> {

                    stickyHeader?.translationY = -this.headerOffset.toFloat()

                }





            }



        }

    }



    // A null view, an empty menu or a negative position changes nothing, except that position 0
    // still restores the first-row drawable. The first, last and middle rows each get their own
    // drawable, and every row after the first is placed 30 px above its top.
    fun updateMenuBackground(itemView: View?, position: kotlin.Int) {

        if (itemView == null || (menuAdapter?.itemCount ?: 0) == 0 || position < 0) {

            //重置到第一条

            if (position == 0) {

                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_first)

            }

            return

        }



        var targetY: Float



        val itemCount = menuAdapter?.itemCount ?: 0

        when (position) {



            0 -> {

                targetY = itemView.top.toFloat()



                //设置背景

                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_first)

            }



            itemCount - 1 -> {

                targetY = (itemView.top - 30).toFloat()



                //设置背景

                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_last)

            }



            else -> {

                targetY = (itemView.top - 30).toFloat()



                //设置背景

                iv_menu_bg?.setImageResource(R.drawable.product_menu_tab_middle)

            }



        }



        //当状态接近菜单顶部，避免遮挡即位选项，滚动到position

        if (targetY <= 0f) {

            // A row at or above the menu's top edge clamps the target and scrolls that row into
            // view.
            targetY = if(position == 0) 0f else -20f

            rv_menu?.layoutManager?.scrollToPosition(position)

        }



        // Animates over 200 ms, adding the menu's current translationY so the marker matches a
        // shifted list.
        ViewAnimator.animate(iv_menu_bg).translationY(targetY + rv_menu.translationY).duration(200L).start()



    }



    // Moves the menu marker to index.
    private fun scrollMenuTo(index: kotlin.Int) {

        if(menuAdapter?.scrolling == true) {

            // While the menu adapter reports scrolling, this retries after 100 ms through a
            // Handler on the current thread's Looper.
            Handler().postDelayed(MenuScrollRunnable(this, index), 100)

        } else {

            val layoutManager = rv_menu?.layoutManager

            // Null for an off-screen row, in which case updateMenuBackground returns without
            // moving the marker.
            var itemView = layoutManager?.findViewByPosition(index)

            updateMenuBackground(itemView, index)

        }

    }



}
