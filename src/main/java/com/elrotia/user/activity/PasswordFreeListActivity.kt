/*
 * Lists the user's password-free payment contracts fetched from the server, or shows an empty or
 * network-error state in their place. initData creates the adapter and attaches it to the
 * RecyclerView, and loadData then uses it. So the lateinit fields must be set before onResume
 * fires the first request. The request runs again on every onResume, so the list refreshes
 * whenever the screen comes back to the front. A single callback switches between the list and the
 * shared error view, and changes the root background to match.
 */
package com.elrotia.user.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdErrorView
import com.elrotia.user.R
import com.elrotia.user.adapter.PasswordListAdapter
import com.elrotia.user.model.FreepayListOutput
import app.user.api.FreepayApi

class PasswordFreeListActivity : BaseActivity() {
    /**
     * Root container whose background turns white while the list shows and gray while the error
     * view shows.
     */
    private lateinit var mRlView: RelativeLayout
    private lateinit var mRvList: RecyclerView
    private lateinit var mErrorView: McdErrorView
    private lateinit var mAdapter: PasswordListAdapter

    override fun getContentLayout(): Int {
        return R.layout.user_activity_password_free_list
    }

    override fun initContentView() {
        super.initContentView()
        mRlView = findViewById(R.id.rl_view)
        mRvList = findViewById(R.id.rv_setting_list)
        mErrorView = findViewById(R.id.error_view)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        val layoutManager = LinearLayoutManager(this)
        mAdapter = PasswordListAdapter(this)
        mRvList.layoutManager = layoutManager
        mRvList.adapter = mAdapter
    }

    /**
     * Reloads on every resume, including the first one, so there is no separate initial load.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Builds the list request and hands it to HttpManager with a callback; the response arrives in
     * either onNext or onError.
     */
    private fun loadData() {
        val observable = HttpManager.getInstance().getService(
            FreepayApi::class.java
        ).getFreepayList()
        val subscriber = APISubscriber(object : APICallback<FreepayListOutput> {
            override fun onNext(model: FreepayListOutput?) {
                // A null model and an empty or null contractChannel both count as no contracts,
                // because contractChannel?.isNotEmpty() == true is false in each case. Only a
                // non-empty channel reaches the adapter.
                if (model != null && (model.contractChannel?.isNotEmpty() == true)) {
                    mRvList.visibility = View.VISIBLE
                    mErrorView.visibility = View.GONE
                    mRlView.setBackgroundColor(ContextCompat.getColor(this@PasswordFreeListActivity, R.color.lib_white))
                    // The adapter receives the whole output model, not just contractChannel.
                    mAdapter.updateItems(model)
                } else {
                    // Empty state: its button finishes the activity instead of retrying.
                    mRlView.setBackgroundColor(ContextCompat.getColor(this@PasswordFreeListActivity, R.color.lib_gray_EEE))
                    val builder = McdErrorView.Builder(this@PasswordFreeListActivity)
                    builder.image = ContextCompat.getDrawable(this@PasswordFreeListActivity, R.drawable.lib_icon_empty)
                    builder.info = getString(R.string.user_password_free_no_payment)
                    builder.titleVisibility = View.GONE
                    builder.setButtonText(getString(R.string.user_gift_card_list_back))
                    builder.buttonClickListener = View.OnClickListener { finish() }
                    // A fresh builder is applied on each response, so the empty and error states
                    // can replace each other on later reloads.
                    mErrorView.setBuilder(builder)
                    mRvList.visibility = View.GONE
                    mErrorView.visibility = View.VISIBLE
                }
            }

            // Failure path: the list is hidden and the error view offers a reload.
            override fun onError(e: APIException) {
                mRlView.setBackgroundColor(ContextCompat.getColor(this@PasswordFreeListActivity, R.color.lib_gray_EEE))
                val builder = McdErrorView.Builder(this@PasswordFreeListActivity)
                builder.image = ContextCompat.getDrawable(this@PasswordFreeListActivity, R.drawable.lib_bg_network_error)
                builder.info = getString(R.string.network_exception)
                builder.titleVisibility = View.GONE
                builder.setButtonText(getString(R.string.lib_error_reload))
                // Retry calls loadData again, which sends a new request and rebuilds the views
                // from its result.
                builder.buttonClickListener = View.OnClickListener {
                    loadData()
                }
                mErrorView.setBuilder(builder)
                mRvList.visibility = View.GONE
                mErrorView.visibility = View.VISIBLE
            }
        })
        HttpManager.getInstance().toSubscribe(observable, subscriber)
    }
}
