/*
 * Shows a two-column staggered list of redeemable entries for the rule id read from the fragment
 * arguments, filling `items` from PointPresenter results. `getIntentData` reads the rule id, and
 * `initData` wires the presenter, the adapter, the load-more listener and the EventBus
 * subscription. `onResume` and `OnListRefreshEvent` restart at page 1, while load-more moves
 * `page` forward. `onPointListResult` clears the list on page 1 or appends otherwise, then adds a
 * trailing marker item and decides whether more pages may load.
 */
package com.elrotia.mall.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.mall.R
import com.elrotia.mall.adapter.IntegralListAdapter
import com.elrotia.mall.event.OnListRefreshEvent
import com.elrotia.mall.model.PointListOutput
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.list.item.RedeemItem
import app.mall.listener.IntegralClickListener
import app.auction.PointPresenter
import app.mall.view.PointListView
import app.event.index.MallEventIndex
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntegralListFragment : BaseFragment(), PointListView {
    private var adapter: IntegralListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var presenter: PointPresenter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * The adapter keeps this same list from `initData` on, so each in-place change here must be
     * followed by `notifyDataSetChanged` before the list redraws.
     */
    var items: ArrayList<RedeemItem>? = ArrayList()
    /**
     * Starts at 1. It is reset by `onResume` and `onListRefresh`, raised by load-more, and read by
     * `onPointListResult` to decide whether to clear first.
     */
    private var page: Int? = 1
    private var pageSize: Int? = 10
    private var ruleId: String? = ""

    override fun getContentLayout(): Int {
        return R.layout.mall_fragment_integral_list
    }

    override fun getIntentData() {
        val bundle = arguments
        if (bundle != null) {
            // `Bundle.getString` returns null when the key is absent, so `ruleId` can end up null
            // here.
            ruleId = bundle.getString("RULE_ID")
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }
    
    override fun initContentView() {
        super.initContentView()
        recyclerView = mRootLayout.findViewById(R.id.rv_list)
        refreshLayout = mRootLayout.findViewById(R.id.srl_integral)
    }

    override fun initData() {
        super.initData()
        var context = getContext()
        presenter = PointPresenter(context,this)
        var manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = manager
        adapter = IntegralListAdapter(mRootLayout.context, items,"2")
        recyclerView?.adapter = adapter
        (recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter?.setOnItemClickListener(IntegralClickListener(this))
        // Pull-to-refresh is off, so only load-more is used; a fresh first page comes from
        // `onResume` or `OnListRefreshEvent`.
        refreshLayout?.setEnableRefresh(false)
        // load the next page when the list is pulled up
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // A null page counts as 0, so it becomes 1. After the first page, 1 becomes 2.
                page = (page ?: 0) + 1
                this@IntegralListFragment.presenter?.requestPointList("2", ruleId, page, pageSize)
            }
        })
        // bus built with the generated subscriber index; this fragment registers on the default bus
        val builder = EventBus.builder()
        builder.addIndex(MallEventIndex())
        builder.build()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListRefresh(event: OnListRefreshEvent?) {
        if (event == null) return
        // `presenter` is only set in `initData`, so an event that arrives earlier is ignored.
        if (presenter == null) return
        items?.clear()
        page = 1
        presenter?.requestPointList("2", ruleId, page, pageSize)
    }

    override fun onPointListResult(output: PointListOutput?, type: String?) {
        // A missing or empty result replaces the whole list with a single typeThree item and turns
        // load-more off, even when it comes from a later page.
        if(output == null || output.redeemList.isNullOrEmpty()) {
            items?.clear()
            items?.add(RedeemItem(RedeemItem.typeThree()))
            refreshLayout?.setEnableLoadMore(false)
            adapter?.notifyDataSetChanged()
            return
        }
        // Only page 1 clears, so results for pages 2 and up are appended after the rows already
        // shown.
        page?.let {
            if (it == 1) {
                items?.clear()
            }
        }
        for (index in 0 until (output.redeemList?.size ?: 0)) {
            // `lego == true` picks typeFour; false or null picks typeOne.
            if (output.redeemList?.get(index)?.lego == true) {
                items?.add(RedeemItem(RedeemItem.typeFour(), output.redeemList?.get(index)))
            } else {
                items?.add(RedeemItem(RedeemItem.typeOne(), output.redeemList?.get(index)))
            }
        }
        refreshLayout?.finishLoadMore()
        // everything loaded: show the footer and stop loading more
        if ((items?.size ?: 0) >= (output.total ?: 0)) {
            items?.add(RedeemItem(RedeemItem.typeTwo()))
            refreshLayout?.setEnableLoadMore(false)
        } else {
            refreshLayout?.setEnableLoadMore(true)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // The reload runs only while the fragment is visible. With `page` set to 1,
        // `onPointListResult` clears the old rows before adding the new ones.
        if (isVisible) {
            page = 1
            presenter?.requestPointList("2", ruleId, page, pageSize)
        }
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }
}
