/*
 * Shows a user's coupons as tabs over a ViewPager2, with one CouponListFragment page per coupon
 * category. initData reads the arguments, wires the tab listener, the adapter and the
 * TabLayoutMediator, then asks CouponPresenter to load; the presenter answers through the
 * TotalCouponView callbacks. updateTotalCouponView rebuilds the shared tabs list, which the
 * mediator's tab styling and the inner adapter both index by position, and then reattaches the
 * mediator so the tabs match it. selectedTabId is shared state: it picks the bold tab, the page
 * that opens, and the page that receives the filter and coupon info.
 */
package com.elrotia.user.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2
import app.redpacket.contract.TotalCouponView
import app.login.presenter.CouponPresenter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.user.R
import com.elrotia.user.fragment.CouponListFragment.CouponListCallback
import com.elrotia.user.fragment.CouponListFragment.CouponListListener
import com.elrotia.user.fragment.CouponListFragment.CouponListRefreshCallback
import com.elrotia.user.model.CategoryCouponList
import com.elrotia.user.model.CouponInfoForParam
import com.elrotia.user.model.CouponListInput
import com.elrotia.user.model.TabData
import com.elrotia.user.model.TotalCouponList
import java.util.Collections

class CouponFragment : BaseFragment(), TabLayout.OnTabSelectedListener, TotalCouponView {
    private var tabId: String? = null
    /**
     * Starts equal to tabId, then follows the user's tab choice and the fallback in showNoData.
     */
    private var selectedTabId: String? = null
    private var filterValue: String? = null
    private var couponListInput: CouponListInput? = null
    lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager2
    private lateinit var mDivider: View
    private lateinit var mCouponPresenter: CouponPresenter
    private lateinit var mTabLayoutMediator: TabLayoutMediator
    private var callback: CouponListCallback? = null
    private var couponInfo: CouponInfoForParam? = null
    /**
     * Swipe setting restored after each load; showLoadingDialog turns swiping off while a load
     * runs.
     */
    var userInputEnabled = true

    /**
     * Orders tabs by sequence; it casts to TabData, so it only works on lists of TabData.
     */
    class TabSequenceComparator<T> : Comparator<T> {
        /**
         * For example, tabs with sequences 3 and 1 give a positive result, so the sequence 1 tab
         * sorts first.
         */
        override fun compare(p0: T, p1: T): Int = compareValues((p0 as TabData).sequence, (p1 as TabData).sequence)
    }

    private val tabs = mutableListOf<TabData>()
    /**
     * Empty implementation that relies on the interface's defaults; it is handed to every page.
     */
    private var listener: CouponListListener = object : CouponListListener {}
    override fun getContentLayout(): Int = R.layout.user_fragment_coupon

    override fun updateErrorView() {}

    override fun initContentView() {
        super.initContentView()
        mTabLayout = mRootLayout.findViewById(R.id.tab_layout)
        mViewPager = mRootLayout.findViewById(R.id.view_pager)
        mDivider = mRootLayout.findViewById(R.id.divider)
    }

    /**
     * Must run after initContentView, because it uses the views found there.
     */
    override fun initData() {
        super.initData()
        tabId = arguments?.getString("tabId")
        selectedTabId = tabId
        filterValue = arguments?.getString("filterValue")
        couponListInput = arguments?.getParcelable("couponListInput")
        // Falls back to true both when the key is absent and when there are no arguments.
        userInputEnabled = arguments?.getBoolean("isUserInputEnabled", true) ?: true
        mTabLayout.addOnTabSelectedListener(this)
        // newInstance stores a missing tabId as "", so that case also hides the tab bar and
        // divider.
        if (tabId.isNullOrEmpty()) {
            mDivider.visibility = View.GONE
            mTabLayout.visibility = View.GONE
        } else {
            mDivider.visibility = View.VISIBLE
            mTabLayout.visibility = View.VISIBLE
        }
        // The adapter has to be set before the mediator is attached in updateTotalCouponView,
        // since attaching needs it.
        mViewPager.adapter = CouponFragmentAdapter(this, listener)
        // Runs for each position when the mediator attaches, reading the current tabs list; the
        // tag lets onTabSelected recover the TabData.
        mTabLayoutMediator = TabLayoutMediator(mTabLayout, mViewPager) { tab, position ->
            val t = tabs[position]
            val view = TextView(context)
            view.textSize = 16f
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.lib_gray_222))
            if (t.id == selectedTabId)
                view.typeface = Typeface.DEFAULT_BOLD
            else
                view.typeface = Typeface.DEFAULT
            view.text = getString(R.string.user_tab_name, t.name, t.count.toString())
            view.tag = t
            view.gravity = Gravity.START or Gravity.BOTTOM
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.setPadding(0, 0, 0, 5)
            tab.customView = view
            tab.view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        mCouponPresenter = CouponPresenter(activity, this)
        mCouponPresenter.loadCoupons(couponListInput, true)
        // 未指定场景或场景为 "3" 时额外请求
        if (couponListInput?.scene == null || couponListInput?.scene == "3") {
            mCouponPresenter.loadSceneCoupons(false)
        }
    }

    /**
     * Reloads with the same input; a reset is the default.
     */
    fun requestCoupons(isReset: Boolean = true) {
        mCouponPresenter.loadCoupons(couponListInput, isReset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs a click only when the tab's id differs from the recorded selection, then records it as
     * selected.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val tabInfo = (tab.customView as TextView).apply {
            typeface = Typeface.DEFAULT_BOLD
        }.tag as TabData
        if (tabInfo.id != selectedTabId) {
            AppTrackUtil.track(
                "buttonClick",
                hashMapOf<String, Any>(
                    "belong_page" to "\u9ea6\u94b1\u5305",
                    "module_name" to "",
                    "button_name" to tabInfo.name))
        }
        selectedTabId = tabInfo.id
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.customView as TextView).typeface = Typeface.DEFAULT
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * With no data the view falls back to tab "1" and requests again with a reset, once.
     */
    override fun showNoData() {
        // Returns early once tabId is already "1", so an empty result on that tab stops the
        // retries.
        if (tabId == "1") return
        tabId = "1"
        selectedTabId = tabId
        requestCoupons()
    }

    override fun showLoadingDialog(msg: String?) {
        mViewPager.isUserInputEnabled = false
        super.showProgressDialog(msg)
    }

    /**
     * Ends the pull-to-refresh reached through the attached callback, if there is one, and returns
     * swiping to userInputEnabled.
     */
    override fun hideLoadingDialog() {
        (this.callback as CouponListRefreshCallback?)?.let {
            it.parentListener.fragment.mRefreshLayout.finishRefresh()
        }
        mViewPager.isUserInputEnabled = userInputEnabled
        super.dismissProgressDialog()
    }

    override fun updateTotalCouponView(totalCouponList: TotalCouponList) {
        // The presenter may answer after the fragment is detached; the mediator's styling calls
        // requireContext, which needs it attached.
        if (!isAdded) {
            return
        }
        tabs.clear()
        totalCouponList.productList?.let {
            // Ids "0" to "3" are the category keys that getCategory maps back to lists.
            tabs.add(TabData("0", it.name ?: "", it.count, it.sequence))
        }
        val isScene2 = "2" == couponListInput?.scene
        // Scene "2" shows only the product tab.
        if (!isScene2) {
            totalCouponList.interestList?.let {
                tabs.add(TabData("1", it.name ?: "", it.count, it.sequence))
            }
            val cashList = totalCouponList.cashList
            val rechargeList = totalCouponList.rechargeList
            cashList?.also {
                // The cash tab counts recharge coupons too; for example, cash count 3 plus
                // recharge count 2 shows 5.
                tabs.add(TabData("2", it.name ?: "", it.count + (rechargeList?.count ?: 0), it.sequence))
            }
            totalCouponList.pointList?.also {
                tabs.add(TabData("3", it.name ?: "", it.count, it.sequence))
            }
        }
        if (tabs.size > 1) {
            val comparator = if (tabs.size > 1) TabSequenceComparator<TabData>() else null
            // Collections.sort is stable, so tabs with equal sequence keep their insertion order.
            comparator?.let { Collections.sort(tabs, it) }
        }
        // With no tabId argument at all, only the first tab after sorting is kept.
        if (tabId == null && tabs.isNotEmpty()) {
            val selectedTabData = tabs[0]
            tabs.clear()
            tabs.add(selectedTabData)
        } //展示单个tab
        if (tabs.isNotEmpty()) {
            tabs.forEach { tabData ->
                if (tabData.id == selectedTabId) {
                    // Opens the page of the selected tab; if no id matches, the current item is
                    // left unchanged.
                    mViewPager.currentItem = tabs.indexOf(tabData)
                }
            }
        }
        // Keeps every page alive; with no tabs it uses 1, because ViewPager2 rejects 0.
        mViewPager.offscreenPageLimit = if(tabs.isNotEmpty()) tabs.size else 1
        (mViewPager.adapter as? CouponFragmentAdapter)?.setTotalCouponList(totalCouponList)
        // Detaching and attaching again rebuilds every tab from the new list.
        mTabLayoutMediator.detach()
        mTabLayoutMediator.attach()
    }

    /**
     * Stores the callback that hideLoadingDialog uses and reloads, with clear passed on as the
     * reset flag.
     */
    fun attachCallback(callback: CouponListCallback, clear: Boolean = false) {
        this.callback = callback
        requestCoupons(clear)
    }

    fun setCouponInfo(couponInfo: CouponInfoForParam?) {
        this.couponInfo = couponInfo
    }

    /**
     * Creates and keeps the pages; stable ids come from buildItemId, and containsItem checks them
     * against ids already handed out.
     */
    inner class CouponFragmentAdapter(
        fragment: Fragment, private val listener: CouponListListener?
    ) : FragmentStateAdapter(fragment) {
        private val itemIds = mutableSetOf<Long>()
        private val fragments = mutableListOf<CouponListFragment>()
        private var totalCouponList: TotalCouponList? = null

        fun setTotalCouponList(totalCouponList: TotalCouponList) {
            this.totalCouponList = totalCouponList
            notifyDataSetChanged()
        }

        private fun getCategory(tab: String?): CategoryCouponList? {
            return when (tab) {
                "0" -> totalCouponList?.productList
                "1" -> totalCouponList?.interestList
                // the recharge coupons are added once (distinct), though every bind of the tab asks again
                "2" -> totalCouponList?.cashList?.also { it.coupons = (it.coupons.orEmpty() + totalCouponList?.rechargeList?.coupons.orEmpty()).distinct() }
                "3" -> totalCouponList?.pointList
                else -> null
            }
        }

        /**
         * If a page already exists at this position and its id still matches its category, the
         * latest list for that category is pushed into it before the normal bind.
         */
        override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
            if (position < fragments.size) {
                val fragment = fragments[position]
                val tab = fragment.category
                if (holder.itemId == buildItemId(position, tab)) {
                    fragment.setCategoryCouponList(getCategory(tab))
                }
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        private fun buildItemId(position: Int, tab: String? = null): Long {
            // itemId 由 "1" + 分类 + 位置 拼成
            return ("1" + (tab ?: tabs[position].id) + position).toLong()
        }

        /**
         * Returns the first created page whose category equals tab, or null.
         */
        fun findFragmentByTab(tab: String?): CouponListFragment? {
            if (fragments.isEmpty())
                return null
            fragments.forEach {
                if (it.category == tab) {
                    return it
                }
            }
            return null
        }

        override fun containsItem(itemId: Long): Boolean = itemIds.contains(itemId)

        /**
         * Only the page of the selected tab gets the filter value and the coupon info.
         */
        override fun createFragment(position: Int): Fragment {
            val t = tabs[position]
            val tab = t.id
            val filter = if (tab == selectedTabId) filterValue else null
            val fragment = CouponListFragment.couponListFactory.create(
                tab, t.name,
                couponListInput?.couponChannel,
                couponListInput?.scene, filter,
                getCategory(tab), listener
            )
            if (tab == selectedTabId) {
                fragment.setCouponInfo(couponInfo)
            }
            // Pages are appended in creation order, and onBindViewHolder looks them up by
            // position.
            fragments.add(fragment)
            return fragment
        }

        override fun getItemCount(): Int = tabs.size
        override fun getItemId(position: Int): Long {
            // Every id handed out is recorded, so containsItem recognises it afterwards.
            val itemId = buildItemId(position)
            itemIds.add(itemId)
            return itemId
        }
    }

    companion object {
        /**
         * Null tabId and filterValue are stored as "".
         */
        fun newInstance(tabId: String? = null, filterValue: String? = null, couponListInput: CouponListInput): CouponFragment {
            return CouponFragment().apply {
                val args = Bundle().apply {
                    putString("tabId", tabId ?: "")
                    putString("filterValue", filterValue?:"")
                    putParcelable("couponListInput", couponListInput)
                }
                arguments = args
            }
        }
    }
}
