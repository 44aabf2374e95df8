/*
 * Hosts IntegralListFragment in the container and drives it through EventBus. The page registers
 * when its data initializes and unregisters on destroy. In between, every onResume posts
 * OnListRefreshEvent, and a LoginEvent replaces the fragment with a fresh one.
 */
package com.elrotia.mall.activity

import com.elrotia.library.model.LoginEvent
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.mall.R
import com.elrotia.mall.event.OnListRefreshEvent
import com.elrotia.mall.fragment.IntegralListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The points mall page ("mall_integral" of the mall component): shows the points goods list, asks
 * it to load each time the page comes back, and shows it afresh after a login.
 */
class MallIntegralActivity : BaseActivity() {

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_mall_integral
    }

    override fun initData() {
        super.initData()
        // Registration must come before any LoginEvent can reach onEvent; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        showList()
    }

    private fun showList() {
        // replace drops the old fragment, so the new instance starts from nothing.
        // commitAllowingStateLoss keeps an event arriving after the state is saved from throwing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, IntegralListFragment())
            .commitAllowingStateLoss()
    }

    /** The list loads when its page asks it to: on each return to the page. */
    override fun onResume() {
        super.onResume()
        // Posted on every resume, including the first one after creation.
        EventBus.getDefault().post(OnListRefreshEvent())
    }

    /**
     * MAIN delivery runs the handler on the main thread, where the fragment transaction must
     * happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        showList()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a page that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
