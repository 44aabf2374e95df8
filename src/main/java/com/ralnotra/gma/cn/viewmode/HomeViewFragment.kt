/*
 * Shows a home feed list backed by a presenter. initData creates the adapter and presenter, then
 * runs loadBrowseHome on an IO thread and delivers results on the main thread through
 * HomeObserver. The presenter answers through onGetHomeDataResult, which replaces the list, or
 * onLoadMoreData, which appends to it. Both first close the progress dialog and the refresh
 * indicators. The views are looked up in initContentView; if initData ran first, its null-safe
 * calls would skip them.
 */
package com.ralnotra.gma.cn.viewmode

import androidx.recyclerview.widget.RecyclerView
import app.home.mvp.HomeObserver
import app.home.mvp.HomePresenter
import app.home.mvp.HomeView
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.RecyclerViewAnimUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.layoutmanager.WrapContentLinearLayoutManager
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class HomeViewFragment : BaseFragment(), HomeView {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: HomeVieAdapter? = null
    private var presenter: HomePresenter? = null
    /**
     * Starts empty, so the emptiness check in onLoadMoreData is valid before the first result. A
     * full result replaces it by reference.
     */
    private var dataList: MutableList<IBaseModel> = ArrayList()

    /**
     * Ends both the pull-refresh and load-more states, so either result path can call it.
     */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun initContentView() {
        super.initContentView()
        refreshLayout = mRootLayout.findViewById(R.id.smart_refresh_layout)
        recyclerView = mRootLayout.findViewById(R.id.home_page_rv)
        recyclerView?.clearOnScrollListeners()
    }

    override fun initData() {
        super.initData()
        adapter = HomeVieAdapter(activity)
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView?.adapter = adapter
        RecyclerViewAnimUtil.closeDefaultAnimator(recyclerView)
        presenter = HomePresenter(activity, this)
        presenter?.run {
            // The emitter is passed straight to loadBrowseHome. subscribeOn moves that work off
            // the main thread.
            Observable.create(ObservableOnSubscribe<Any> {
                loadBrowseHome(it)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomeObserver(this))
        }
        refreshLayout?.setEnableRefresh(false)
    }

    override fun onGetHomeDataResult(dataList: MutableList<IBaseModel>) {
        hideLoadingDialog()
        this.dataList = dataList
        adapter?.setItems(this.dataList)
    }

    /**
     * With an empty page and existing items, no more data is marked and the method returns without
     * notifying. With an empty page and no items, it falls through to notify. With a non-empty
     * page, the page is appended; for example, 10 items plus 5 gives 15 shown, and no more data is
     * still marked.
     */
    override fun onLoadMoreData(dataList: MutableList<IBaseModel>) {
        hideLoadingDialog()
        if (ExtendUtil.isListNull(dataList)) {
            if (this.dataList.isNotEmpty()) {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
                return
            }
        } else {
            refreshLayout!!.finishLoadMoreWithNoMoreData()
            this.dataList.addAll(dataList)
            adapter?.setItems(this.dataList)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showLoadingDialog(title: String?) {
        showProgressDialog(title)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_home_page
    }

}
