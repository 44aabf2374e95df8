/*
 * Shows one widget's invalid skins, fetched over the network, as a list inside an activity.
 * onCreate pushes the title below the status bar, wires the back and retry views, sets up a
 * vertical RecyclerView and calls loadData. loadData shows a loading dialog and subscribes the
 * service call with an APISubscriber that wraps an InvalidSkinCallback built on the presenter.
 * showInvalidWidgets, showLoadFailed and showNoData each leave exactly one of the list, failure
 * and no-data views visible and hide the other two.
 */
package com.ralnotra.widget.skin.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.ralnotra.widget.R
import com.ralnotra.widget.skin.adapter.InvalidSkinAdapter
import com.ralnotra.widget.skin.bean.InvalidSkinBean
import com.ralnotra.widget.skin.bean.InvalidSkinListBean
import com.ralnotra.widget.skin.bean.InvalidWidgetListBean

import app.api.AppConfig
import app.widget.skin.presenter.InvalidSkinCallback
import app.widget.skin.presenter.InvalidSkinPresenter
import app.widget.skin.api.InvalidSkinService
import app.widget.skin.action.InvalidSkinBackListener
import app.widget.skin.action.InvalidSkinRetryListener
import app.widget.skin.action.InvalidSkinShowRunnable
import app.widget.skin.view.InvalidSkinView

/**
 * Implements InvalidSkinView so the presenter can drive the loading dialog and the three screen
 * states through it.
 */
class InvalidSkinActivity : BaseActivity(), InvalidSkinView {

    /**
     * Each findViewById runs once on first use and its result is cached, so the first access must
     * come after the content view is set, as onCreate does after super.onCreate.
     */
    private val titleLayout by lazy { findViewById<FrameLayout>(R.id.layout_title) }
    private val backLayout by lazy { findViewById<FrameLayout>(R.id.layout_back) }
    private val backImageView by lazy { findViewById<ImageView>(R.id.imv_back) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.title) }
    private val noDataLayout by lazy { findViewById<LinearLayout>(R.id.layout_no_data) }
    private val invalidSkinLayout by lazy { findViewById<FrameLayout>(R.id.layout_invalid_skin) }
    private val tipsTextView by lazy { findViewById<TextView>(R.id.tev_invalid_skin) }
    private val loadFailLayout by lazy { findViewById<LinearLayout>(R.id.layout_load_fail) }
    private val imvLoadFail by lazy { findViewById<ImageView>(R.id.imv_load_fail) }
    private val retryTextView by lazy { findViewById<TextView>(R.id.tev_retry) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rcv_invalid_skin) }
    private val imvNoData by lazy { findViewById<ImageView>(R.id.imv_no_data) }
    private val tipsNoDataTextView by lazy { findViewById<TextView>(R.id.tev_no_data) }

    /**
     * This activity is passed twice; loadData later reads the presenter's view and context back.
     */
    internal val presenter by lazy { InvalidSkinPresenter(this, this) }
    internal val adapter by lazy { InvalidSkinAdapter(this) }

    override fun getContentLayout(): Int {
        return R.layout.widget_activity_invalid_skin
    }

    override fun initData() {
        super.initData()
        AppTrackUtil.trackPageView(
            mapOf(
                "belong_page" to "已失效皮肤",
                "page_source" to "小组件皮肤主页"
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast skips the margin step when the title's params are not LinearLayout params,
        // instead of throwing.
        val params = titleLayout.layoutParams as? LinearLayout.LayoutParams
        params?.topMargin = AppConfig.getStatusHeight()
        backLayout.setOnClickListener(InvalidSkinBackListener(this))
        retryTextView.setOnClickListener(InvalidSkinRetryListener(this))

        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator =
            DefaultItemAnimator()
        recyclerView.adapter = adapter
        // Runs on every onCreate, so a recreated activity fetches again.
        loadData()
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * The failure layout holds the view that carries InvalidSkinRetryListener.
     */
    override fun showLoadFailed(msg: String) {
        noDataLayout.visibility = View.GONE
        loadFailLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun showInvalidWidgets(invalidWidgetListBean: InvalidWidgetListBean) {
        // A null bottomTips leaves the tips text as it was.
        if (invalidWidgetListBean.bottomTips != null) {
            tipsTextView.text = invalidWidgetListBean.bottomTips
        }

        // A null or empty widget list takes the else branch and shows no data.
        if (invalidWidgetListBean.invalidWidgetList != null
            && (invalidWidgetListBean.invalidWidgetList?.size ?: 0) > 0
        ) {
            val widgetList = ArrayList<InvalidSkinListBean>()
            widgetList.addAll(invalidWidgetListBean.invalidWidgetList ?: ArrayList())

            var isSuccess = false
            // Only the first entry whose widgetId is "widget_4" decides the outcome. For example,
            // with [widget_2, widget_4 holding 3 skins], the loop stops at index 1 and builds 3
            // skins plus a trailer, giving 4 items.
            for (i in 0 until widgetList.size) {
                // Only the first matching widget entry is considered
                if ("widget_4" == widgetList[i].widgetId) {
                    if (widgetList[i].skinList != null && (widgetList[i].skinList?.size
                            ?: 0) > 0
                    ) {
                        noDataLayout.visibility = View.GONE
                        loadFailLayout.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        isSuccess = true
                        val array = ArrayList<InvalidSkinBean>()
                        array.addAll(widgetList[i].skinList ?: ArrayList())
                        if (array.size > 0) {
                            // Trailing item that carries the bottom tips
                            val bean = InvalidSkinBean()
                            // The trailer copies bottomTips even when it is null.
                            bean.toolTips = invalidWidgetListBean.bottomTips
                            array.add(bean)
                        }
                        // Posted through invalidSkinLayout with a 300 ms delay, so the
                        // RecyclerView is already visible before InvalidSkinShowRunnable receives
                        // the list.
                        invalidSkinLayout.postDelayed(
                            InvalidSkinShowRunnable(this, array),
                            300
                        )
                        break
                    }
                    // A matching entry with a null or empty skinList ends the scan here; isSuccess
                    // stays false, so showNoData runs again at the check below with the same
                    // result.
                    showNoData()
                    break
                }
            }

            // Also covers a list in which no entry matches "widget_4".
            if (!isSuccess) {
                showNoData()
            }

        } else {
            showNoData()
        }
    }

    private fun showNoData() {
        noDataLayout.visibility = View.VISIBLE
        loadFailLayout.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    fun loadData() {
        // A finishing activity starts no dialog and no request.
        if (isFinishing) {
            return
        }
        if (presenter.view is InvalidSkinView) {
            val service: InvalidSkinService =
                HttpManager.getInstance().getService(InvalidSkinService::class.java)
            val apiCall = service.loadInvalidWidgets()
            // The dialog is shown before the request is subscribed, and nothing in this method
            // hides it; that is left to the callback chain built on the presenter.
            presenter.view.showLoadingDialog(presenter.context.applicationContext.resources.getString(R.string.loading))
            HttpManager.getInstance().toSubscribe(
                apiCall,
                APISubscriber(
                    InvalidSkinCallback(
                        presenter
                    )
                )
            )
        }
    }
}
