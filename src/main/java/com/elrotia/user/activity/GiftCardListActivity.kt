/*
 * Lists the user's gift cards and manages a transfer hint popup shown only on first use. initData
 * registers this activity on the default EventBus, attaches the adapter and asks the presenter for
 * the list. updateListView and updateErrorView are the GiftCardListView callbacks that fill the
 * list or report a failure. The popup is hidden either by a coroutine after 3 s or right away by a
 * tap on the transfer button or the popup. A GiftCardEvent reloads the list and hides the content
 * until the next updateListView. onDestroy unregisters from the bus and hides the popup if it is
 * still visible.
 */
package com.elrotia.user.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.index.UserSubscriberIndex
import app.main.user.presenter.GiftCardListPresenter
import app.redpacket.contract.GiftCardListView
import app.router.UrlRouter
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.GiftCardListAdapter
import com.elrotia.user.event.GiftCardEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiftCardListActivity : BaseActivity(), GiftCardListView, View.OnClickListener {

    lateinit var mPresenter: GiftCardListPresenter
    lateinit var mListAdapter: GiftCardListAdapter

    lateinit var mBtnBack: View
    lateinit var mBtnTransfer: View
    lateinit var mVTransferPopup: View
    lateinit var mRvCardInfo: RecyclerView
    lateinit var mBtnBind: View
    lateinit var mVBindBg: View
    lateinit var mVDivider: View

    override fun getContentLayout(): Int = R.layout.user_activity_gift_card_list

    override fun initContentView() {
        super.initContentView()

        mBtnBack = mRootView.findViewById(R.id.btn_back)
        mBtnTransfer = mRootView.findViewById(R.id.btn_transfer)
        mVTransferPopup = mRootView.findViewById(R.id.transfer_popup)
        mRvCardInfo = findViewById(R.id.recycler_view)
        mBtnBind = mRootView.findViewById(R.id.btn_bind)
        mVBindBg = mRootView.findViewById(R.id.bg)
        mVDivider = mRootView.findViewById(R.id.divider)

        mBtnBack.setOnClickListener(this)
        mBtnTransfer.setOnClickListener(this)
        mVTransferPopup.setOnClickListener(this)
        mBtnBind.setOnClickListener(this)

    }

    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)
        mListAdapter = GiftCardListAdapter(this).apply {
            mRvCardInfo.adapter = this
        }
        mRvCardInfo.layoutManager = LinearLayoutManager(this)
        mPresenter = GiftCardListPresenter(this)
        mPresenter.getGiftCardList()
        // The flag defaults to true and is set to false right away, so the hint appears only once
        // for as long as the preference is kept.
        if (SharedPreferenceUtil.getSharedPreferences(this, "first_use_gift_card", true)) {
            SharedPreferenceUtil.setSharedPreferences(this, "first_use_gift_card", false)
            launchTransferPopupJob()
        } else {
            mVTransferPopup.visibility = View.GONE
        }
    }

    /**
     * This holds the pending auto-hide coroutine. launchTransferPopupJob sets it, and
     * cancelTransferPopupJob clears it.
     */
    var mTransferPopupJob: Job? = null
    /**
     * This does nothing unless the popup is visible. It hides the popup at once on the calling
     * thread. A background coroutine waits for the hide job to finish with join, which does not
     * cancel it, and then clears the reference.
     */
    private fun cancelTransferPopupJob() {
        if (mVTransferPopup.visibility == View.VISIBLE) {
            CoroutineScope(Dispatchers.Default).launch {
                mTransferPopupJob?.join()
                mTransferPopupJob = null
            }
            mVTransferPopup.visibility = View.GONE
        }
    }

    private fun launchTransferPopupJob() {
        mVTransferPopup.visibility = View.VISIBLE
        // The delay runs on the Default dispatcher. The visibility change switches to Main because
        // views may only be changed on the main thread.
        mTransferPopupJob = CoroutineScope(Dispatchers.Default).launch {
            // 延迟 3s
            delay(3000)
            // 切到主线程，更改 view 状态
            withContext(Dispatchers.Main) {
                mVTransferPopup.visibility = View.GONE
            }
        }
    }

    /**
     * Clicks are dispatched by view id. All four listeners registered in initContentView are this
     * activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> finish()
            R.id.btn_transfer -> {
                cancelTransferPopupJob()
                startActivity(Intent(this, GiftCardTransferActivity::class.java))
            }
            R.id.transfer_popup -> cancelTransferPopupJob()
            R.id.btn_bind -> {
                // Taps that come too close together are ignored, so one gesture cannot open the
                // bind component twice.
                if (ExtendUtil.isFastDoubleClick()) {
                    return
                }
                UrlRouter.startComponentDefault(this, "ComponentUser", "gift_card")
            }
        }
    }

    /**
     * Delivered on the main thread. The list and bind controls are hidden here until
     * updateListView shows them again with fresh data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GiftCardEvent) {
        //收到事件刷页面状态
        mPresenter.getGiftCardList()
        mBtnBind.visibility = View.GONE
        mVBindBg.visibility = View.GONE
        mVDivider.visibility = View.GONE
        mRvCardInfo.visibility = View.GONE
    }

    override fun updateListView(cardList: List<GiftCardInfo>?, has_certified: Boolean) {
        // Example: with 2 cards and has_certified true, the bind button, its background and the
        // divider are shown. With a null or empty list, or an uncertified user, all three are
        // hidden.
        if (cardList.isNullOrEmpty() || has_certified == false) {
            mBtnBind.visibility = View.GONE
            mVBindBg.visibility = View.GONE
            mVDivider.visibility = View.GONE
        } else {
            mBtnBind.visibility = View.VISIBLE
            mVBindBg.visibility = View.VISIBLE
            mVDivider.visibility = View.VISIBLE
        }
        // The list itself is always made visible, even when empty, because onEvent hid it.
        mRvCardInfo.visibility = View.VISIBLE
        mListAdapter.setCards(cardList)
    }

    override fun updateErrorView(err: String?) {
        // A null error message falls back to the generic network error string.
        DialogUtil.showShortPromptToast(this, err ?: getString(R.string.network_exception))
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the default bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this)
        cancelTransferPopupJob()
    }

}
