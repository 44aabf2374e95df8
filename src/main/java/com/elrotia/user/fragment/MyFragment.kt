/*
 * Hosts two child fragments in the same container and shows either the welcome screen or the user
 * screen, depending on whether AppConfig reports a logged-in user. initContentView adds both
 * children once, then picks the visible one, and a LoginEvent received over EventBus re-runs that
 * choice. The event may also open a follow-up page named by its eventName. mCurrentFragment always
 * points at whichever child switchFragment last made visible.
 */
package com.elrotia.user.fragment

import android.text.TextUtils

import com.elrotia.library.model.LoginEvent
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.user.R

import app.event.index.UserSubscriberIndex
import app.api.AppConfig
import app.router.UrlRouter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 我的
 */
class MyFragment : BaseFragment() {
    private lateinit var mWelcomeFragment: UserBaseFragment
    private lateinit var mUserFragment: UserFragment
    /**
     * Set only inside switchFragment, so it must not be read before initContentView has run.
     */
    private lateinit var mCurrentFragment: UserBaseFragment

    override fun getContentLayout(): Int {
        return R.layout.user_fragment_my
    }

    override fun initContentView() {
        super.initContentView()
        val restored = childFragmentManager.fragments
        // After recreation the fragment manager already holds the old children, so they are reused
        // instead of being added a second time.
        mWelcomeFragment = restored.filterIsInstance<WelcomeFragment>().firstOrNull() ?: WelcomeFragment()
        mUserFragment = restored.filterIsInstance<UserFragment>().firstOrNull() ?: UserFragment()

        val transaction = childFragmentManager.beginTransaction()
        if (!mWelcomeFragment.isAdded) transaction.add(R.id.root, mWelcomeFragment)
        if (!mUserFragment.isAdded) transaction.add(R.id.root, mUserFragment)
        // Committed synchronously so both children are attached before switchFragment hides or
        // shows them.
        transaction.commitNowAllowingStateLoss()

        switchFragment(AppConfig.isLoggedIn())
    }

    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        switchFragment(AppConfig.isLoggedIn())
        // Runs after switchFragment, so the reload reaches the child that has just been made
        // visible.
        mCurrentFragment.reloadActionItems()
        // A null eventName becomes empty and skips the routing below; names not matched by the
        // branches do nothing.
        val eventName = event.eventName.orEmpty()
        if (!TextUtils.isEmpty(eventName)) {
            when (eventName) {
                "event_login_user_address" -> {
                    val pageParameter = RNPageParameter()
                    pageParameter.rctModule = "mcdaddress"
                    pageParameter.rctModuleName = "addressList"
                    // The module parameters are passed as a JSON string.
                    pageParameter.rctModuleParams = "{\"needSelectResult\":\"false\"}"
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)
                }
                "event_login_user_by_server" -> {
                    // Opens whatever link the event carries.
                    UrlRouter.openUrl(context, event.jumpLink)
                }
                "event_login_user_advice" -> {
                    val pageParameter = RNPageParameter()
                    pageParameter.rctModule = "mcduser"
                    pageParameter.rctModuleName = "suggestList"
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)
                }
                "event_login_user_invoice" -> {
                    val pageParameter = RNPageParameter()
                    pageParameter.rctModule = "mcdmfe"
                    pageParameter.rctModuleName = "invoiceManager"
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)
                }
                "event_login_user_rules" -> {
                    val pageParameter = RNPageParameter()
                    pageParameter.rctModule = "mcdprotocal"
                    pageParameter.rctModuleName = "protocalList"
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)
                }
            }
        }
    }

    private fun switchFragment(show: Boolean) {
        if (show) {
            childFragmentManager.beginTransaction()
                .hide(mWelcomeFragment).show(mUserFragment).commitNowAllowingStateLoss()
            mCurrentFragment = mUserFragment
        } else {
            childFragmentManager.beginTransaction()
                .hide(mUserFragment).show(mWelcomeFragment).commitNowAllowingStateLoss()
            // Clears the user screen while it is hidden, so the next login does not briefly show
            // the previous user's data.
            mUserFragment.showEmptyState()
            mCurrentFragment = mWelcomeFragment
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause on only to the user child, and only while logged in.
        if (AppConfig.isLoggedIn()) {
            mUserFragment.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
