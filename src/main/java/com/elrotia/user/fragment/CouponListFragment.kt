/*
 * The parent creates each page through couponListFactory and then feeds it data with
 * setCategoryCouponList and setCouponInfo. render turns the CategoryCouponList into adapter rows
 * and filter chips, and scrolls once to a requested coupon. A pull to refresh and a
 * CouponSelectAction notification both go back to the parent fragment, which reloads every tab.
 * The page stays registered on the default EventBus from initData until onDestroy.
 */
package com.elrotia.user.fragment

import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.util.CouponJumpHelper
import app.event.index.UserSubscriberIndex
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.CouponFilterAdapter
import com.elrotia.user.adapter.CouponListAdapter
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CategoryCouponList
import com.elrotia.user.model.CouponEmptyInfo
import com.elrotia.user.model.CouponFilter
import com.elrotia.user.model.CouponInfoForParam
import com.elrotia.user.model.CouponSelectActionModel
import com.elrotia.user.model.ProductCouponRecordInfo
import com.elrotia.user.model.RechargeRecordInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of the wallet's coupons (CouponFragment's pages): the category's coupons or cards as
 * CouponListAdapter rows, its filter chips, and pull to refresh (the parent reloads all tabs). The
 * tab ids are CouponFragment's: "0" product coupons (with the record row), "1" interest cards, "2"
 * cash and recharge cards (with the record row), "3" point cards.
 */
class CouponListFragment : BaseFragment() {

    /** The pages' listener of CouponFragment; nothing in it is required. */
    interface CouponListListener

    /** What CouponFragment is handed when a page asks it to reload. */
    interface CouponListCallback

    /**
     * Chip taps reach the list adapter through this interface, and a null filter is passed on as
     * it comes.
     */
    interface CouponFilterListener {
        fun onFilterSelected(filter: CouponFilter?)
    }

    /** A reload asked for by a page's pull to refresh; the page's refresh ends with the reload. */
    class CouponListRefreshCallback(val parentListener: RefreshListener) : CouponListCallback

    /**
     * Outside a CouponFragment there is nothing to reload, so the refresh ends at once; otherwise
     * the parent gets a callback that carries this listener.
     */
    class RefreshListener(val fragment: CouponListFragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            val parent = fragment.parentFragment as? CouponFragment
            if (parent == null) {
                refreshLayout.finishRefresh()
                return
            }
            parent.attachCallback(CouponListRefreshCallback(this), true)
        }
    }

    /**
     * Fills the fields before the fragment is attached. A null name or channel becomes "", and a
     * null or empty filter becomes null, so a missing filter and an empty one mean the same thing.
     */
    class Factory {
        fun create(category: String?, name: String?, couponChannel: String?, scene: String?, filter: String?,
                   list: CategoryCouponList?, listener: CouponListListener?): CouponListFragment {
            val fragment = CouponListFragment()
            fragment.category = category
            fragment.name = name ?: ""
            fragment.couponChannel = couponChannel ?: ""
            fragment.scene = scene
            fragment.filterValue = if (filter.isNullOrEmpty()) null else filter
            fragment.categoryList = list
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * The tab id, which the parent reads; a null value is handed to the adapter as "".
     */
    var category: String? = null
    private var name: String = ""
    private var couponChannel: String = ""
    private var scene: String? = null
    private var filterValue: String? = null
    private var categoryList: CategoryCouponList? = null
    private var listener: CouponListListener? = null
    /**
     * The coupon to scroll to, kept until a render finds it.
     */
    private var couponInfo: CouponInfoForParam? = null

    /**
     * Set in initContentView; reading it earlier throws.
     */
    lateinit var mRefreshLayout: SmartRefreshLayout
    private var mRecyclerView: RecyclerView? = null
    private var mFilterView: RecyclerView? = null
    private var mAdapter: CouponListAdapter? = null
    private var mFilterAdapter: CouponFilterAdapter? = null

    override fun getContentLayout(): Int = R.layout.user_fragment_coupon_list

    override fun initContentView() {
        super.initContentView()
        mRefreshLayout = mRootLayout.findViewById(R.id.refresh_layout)
        mRecyclerView = mRootLayout.findViewById(R.id.recycler_view)
        mFilterView = mRootLayout.findViewById(R.id.rv_filter)
        mRefreshLayout.setOnRefreshListener(RefreshListener(this))
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mFilterView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun initData() {
        super.initData()
        val context = requireContext()
        // The adapter exists only from here on, which is why setCategoryCouponList renders only
        // after this point.
        mAdapter = CouponListAdapter(context, category ?: "", couponChannel, name, filterValue, null, scene)
        mRecyclerView?.adapter = mAdapter
        mFilterAdapter = CouponFilterAdapter(context, object : CouponFilterListener {
            override fun onFilterSelected(filter: CouponFilter?) {
                mAdapter?.setCouponFilter(filter)
            }
        })
        mFilterView?.adapter = mFilterAdapter
        // The guard stops a second initData from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.builder().addIndex(UserSubscriberIndex()).build()
            EventBus.getDefault().register(this)
        }
        render()
    }

    /**
     * Before initData the list is only kept, and initData renders it.
     */
    fun setCategoryCouponList(list: CategoryCouponList?) {
        categoryList = list
        if (mAdapter != null) {
            render()
        }
    }

    /**
     * Only stored; the next render uses it.
     */
    fun setCouponInfo(info: CouponInfoForParam?) {
        couponInfo = info
    }

    /** The rows of the category: its coupons and cards, the record row of the tabs that have one. */
    private fun render() {
        val list = categoryList
        val rows = ArrayList<BaseInfo>()
        // Cards come first, then the coupon groups in order, and null entries are dropped.
        list?.cards?.filterNotNull()?.let { rows.addAll(it) }
        // Groups of 3 and 1 coupons give four rows. The first coupon of each group is marked top
        // and shown, with counts of 3 and 1. The other two rows are hidden. counts is the full
        // size of the group's list, nulls included.
        list?.coupons?.filterNotNull()?.forEach { group ->
            group.coupons?.filterNotNull()?.forEachIndexed { index, coupon ->
                // the first of a group stands for the group, with the group's count
                if (index == 0) {
                    coupon.isTop = true
                    coupon.counts = group.coupons?.size ?: 0
                }
                coupon.isShow = index == 0
                rows.add(coupon)
            }
        }
        if (rows.isEmpty()) {
            // The empty row goes in before the record row, so an empty tab "0" or "2" still shows
            // both rows.
            rows.add(CouponEmptyInfo(emptyParcel()))
        }
        when (category) {
            "0" -> rows.add(ProductCouponRecordInfo(emptyParcel()))
            "2" -> rows.add(RechargeRecordInfo(emptyParcel()))
        }
        mAdapter?.setAllItems(rows)
        // The adapter gets the rows twice: once as the full set, and once as the list to show now.
        mAdapter?.renderList(rows, true)
        val filters = list?.filters?.filterNotNull()
        // The chip bar is hidden when there are no non-null filters.
        mFilterView?.visibility = if (filters.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!filters.isNullOrEmpty()) {
            mFilterAdapter?.setFilters(filters, filterValue)
        }
        // the coupon the wallet was opened for is scrolled to once
        val index = mAdapter?.indexOfCoupon(couponInfo) ?: -1
        // If the coupon is not found, couponInfo stays set, so a later render after a reload tries
        // again. Once it is found it is cleared, so later renders keep the user's place.
        if (couponInfo != null && index >= 0) {
            mRecyclerView?.scrollToPosition(index)
            couponInfo = null
        }
    }

    private fun emptyParcel(): Parcel {
        // The row models are built from a Parcel, and a freshly obtained one at position 0 holds
        // no data.
        val parcel = Parcel.obtain()
        parcel.setDataPosition(0)
        return parcel
    }

    /**
     * The coupon detail page's answer: a coupon chosen there (type 1) is used; either way the
     * wallet reloads its tabs, as the coupon may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {
        // Other notifications are ignored, and so is any that arrives while the fragment is not
        // attached.
        if (request?.notifName != "CouponSelectAction" || !isAdded) {
            return
        }
        val model = try {
            JsonUtil.decode(request.params, CouponSelectActionModel::class.java)
        } catch (e: RuntimeException) {
            null
        }
        if (model?.type == 1 && model.couponInfo != null) {
            CouponJumpHelper.jumpByCoupon(requireContext(), model.couponInfo)
        }
        (parentFragment as? CouponFragment)?.requestCoupons(false)
    }

    override fun onDestroy() {
        // Matches the registration made in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Exposes one shared Factory to Java callers as a static field.
         */
        @JvmField
        val couponListFactory = Factory()
    }
}
