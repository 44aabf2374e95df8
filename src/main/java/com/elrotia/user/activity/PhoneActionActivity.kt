/*
 * Shows the phone number change flow inside one fragment and lets that fragment handle back
 * presses.
 */
package com.elrotia.user.activity

import app.coupon.util.KeyboardLayoutAdjuster
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.user.R
import com.elrotia.user.fragment.ChangePhoneFragment
import com.elrotia.user.fragment.PhoneActionFragment

/**
 * 修改手机号
 */
class PhoneActionActivity: BaseActivity() {

    private lateinit var mFragment: PhoneActionFragment

    override fun getContentLayout(): Int {
        return R.layout.user_activity_phone_action
    }

    override fun initData() {
        super.initData()

        KeyboardLayoutAdjuster(this)

        // 显示手机号换绑页面
        val restored = supportFragmentManager.findFragmentById(R.id.root) as? PhoneActionFragment
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of adding a second one.
        if (restored != null) {
            mFragment = restored
            return
        }
        mFragment = ChangePhoneFragment()
        supportFragmentManager.beginTransaction().add(R.id.root, mFragment).commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        // super is not called, so the fragment alone decides whether the screen closes.
        mFragment.onBackPressed()
    }
}
