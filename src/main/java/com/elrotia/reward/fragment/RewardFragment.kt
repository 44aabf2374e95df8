/*
 * Hosts a guide page and a home page in one container and shows one of them while hiding the
 * other, based on AppConfig.isNewReward(). initContentView removes child fragments left in the
 * child manager, adds both pages, makes the first choice and registers for RewardEvent, so each
 * later event repeats the same choice. Path values from setExtraParams go to the home page on
 * resume and are cleared on pause while it is visible. toggleFragment, onPause and onResume need
 * initContentView to have run first, because both lateinit fields are set there.
 */
package com.elrotia.reward.fragment

import app.api.AppConfig
import app.event.index.RewardEventIndex
import com.elrotia.library.ui.base.BaseMainFragment
import com.elrotia.reward.R
import app.reward.event.RewardEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class RewardFragment : BaseMainFragment() {

    private var pathShopId: String = ""
    private var pathSpuId: String = ""
    private var switchPoint: String = ""

    private lateinit var mGuideFragment: GuideFragment
    private lateinit var mHomeFragment: HomeFragment

    /**
     * A null map, a missing key or a value that is not a String leaves that field as it was.
     */
    override fun setExtraParams(extra: Map<String, Any>?) {
        (extra?.get("pathShopId") as? String)?.let {
            pathShopId = it
        }

        (extra?.get("pathSpuId") as? String)?.let {
            pathSpuId = it
        }

        (extra?.get("switchPoint") as? String)?.let {
            switchPoint = it
        }
    }

    /**
     * commitNowAllowingStateLoss applies the hide and show at once and does not throw if the
     * fragment state was already saved.
     */
    fun toggleFragment(isGuide: Boolean) {
        if (isGuide) {
            childFragmentManager.beginTransaction()
                .hide(mHomeFragment)
                .show(mGuideFragment)
                .commitNowAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .hide(mGuideFragment)
                .show(mHomeFragment)
                .commitNowAllowingStateLoss()
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.reward_fragment_reward
    }

    override fun initContentView() {
        super.initContentView()
        val builder = EventBus.builder()
        builder.addIndex(RewardEventIndex())
        builder.build()
        EventBus.getDefault().register(this)

        mGuideFragment = GuideFragment()
        mHomeFragment = HomeFragment()

        // Drop fragments restored by the child manager before adding fresh ones
        val list = childFragmentManager.fragments
        val transaction = childFragmentManager.beginTransaction()
        list.forEach {
            transaction.remove(it)
        }

        transaction.add(R.id.root, mGuideFragment)
            .add(R.id.root, mHomeFragment)
            .commitNowAllowingStateLoss()

        // true shows the guide page and false shows the home page.
        toggleFragment(AppConfig.isNewReward())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, where fragment transactions must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RewardEvent) {
        toggleFragment(AppConfig.isNewReward())
    }

    override fun onPause() {
        super.onPause()

        if (mHomeFragment.isVisible) {
            // Clearing makes path info apply to one resume only. A later resume passes empty
            // strings unless setExtraParams runs again in between.
            pathShopId = ""
            pathSpuId = ""
            switchPoint = ""

            // Only a tab switch (MainTabManager calls onPause directly) leaves the home page
            // resumed; a real pause has already paused it through the child manager.
            if (mHomeFragment.isResumed) {
                mHomeFragment.onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (mHomeFragment.isVisible) {
            // Path info is set before onResume so the home page's resume sees the new values.
            mHomeFragment.setPathInfo(pathShopId, pathSpuId, switchPoint)
            // Only a tab switch (MainTabManager calls onResume directly) finds the home page
            // already resumed; a real resume resumes it through the child manager right after.
            if (mHomeFragment.isResumed) {
                mHomeFragment.onResume()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
