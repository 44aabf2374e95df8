/*
 * Shows the user's wallet: a balance line on a collapsing app bar, three buttons that route to pay
 * screens, and a coupon list fragment below. initData fills a placeholder balance and, for
 * logged-out users, opens login and stops with the wallet layout hidden; onRestart later either
 * finishes or completes that load. The balance text is rebuilt each time the pay component's
 * query_balance call answers, triggered from initData, onResume, onRestart and the RefreshWallet
 * notification. The coupon fragment is rebuilt from intent extras, with targetTabId from a
 * notification taking priority over the tab_id extra, and GiftCardEvent asks the current fragment
 * to reload its coupons.
 */
package com.elrotia.user.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.FontUtil
import com.elrotia.user.R
import com.elrotia.user.event.GiftCardEvent
import com.elrotia.user.fragment.CouponFragment
import com.elrotia.user.model.CouponInfoForParam
import com.elrotia.user.model.CouponListInput
import app.api.AppConfig
import app.router.UrlRouter
import app.event.index.UserSubscriberIndex
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.billy.cc.core.component.CC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mToolbar: Toolbar
    private lateinit var mBackBtn: View
    private lateinit var mSettingBtn: View
    private lateinit var mMaskView: View
    private lateinit var mWalletLayout: View
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mCoordinatorLayout: CoordinatorLayout
    private lateinit var mBalanceTv: TextView
    private lateinit var mPaymentBtn: View
    private lateinit var mRechargeBtn: View

    /**
     * Text put into the balance string; a value from the intent, a query placeholder, the queried
     * balance or a failure message.
     */
    private var mWalletBalance: String = ""
    /**
     * Set only inside initCouponFragment, when both coupon_id and coupon_code extras are
     * non-empty; once set, initData collapses the app bar.
     */
    private var couponInfoForParam: CouponInfoForParam? = null
    private lateinit var mCouponFragment: CouponFragment

    /**
     * Guards onWindowFocusChanged so the wallet layout's top margin is applied on the first focus
     * gain only.
     */
    private var mHasMeasured: Boolean = false

    override fun getContentLayout(): Int {
        return R.layout.user_activity_wallet
    }

    override fun initContentView() {
        super.initContentView()

        mToolbar = mRootView.findViewById(R.id.tool_bar)
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mSettingBtn = mRootView.findViewById(R.id.setting_btn)
        mMaskView = mRootView.findViewById(R.id.mask)
        mWalletLayout = mRootView.findViewById(R.id.wallet_layout)
        mAppBarLayout = mRootView.findViewById(R.id.wallet_bar_layout)
        mCoordinatorLayout = mRootView.findViewById(R.id.coordinator_layout)
        mBalanceTv = mRootView.findViewById(R.id.balance)
        mPaymentBtn = mRootView.findViewById(R.id.payment_btn)
        mRechargeBtn = mRootView.findViewById(R.id.recharge_btn)

        mToolbar.background?.mutate()?.alpha = 0

        mBackBtn.setOnClickListener(this)
        mSettingBtn.setOnClickListener(this)
        mPaymentBtn.setOnClickListener(this)
        mRechargeBtn.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)

        mWalletLayout.visibility = View.GONE

        // A missing extra and an explicit "-1" are treated alike: both become the query
        // placeholder text until the real balance arrives.
        mWalletBalance = intent.getStringExtra("wallet_balance") ?: DEFAULT_WALLET_BALANCE
        if (mWalletBalance == DEFAULT_WALLET_BALANCE) {
            mWalletBalance = getString(R.string.user_mcd_wallet_balance_query)
        }
        val balanceStr = getString(R.string.user_mcd_wallet_balance_num, mWalletBalance)
        val spannableString = SpannableString(balanceStr)
        val s = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_18))
        // The size and typeface spans cover only the first character of the formatted string,
        // range 0 to 1; EXCLUSIVE_INCLUSIVE lets text inserted right after that character take the
        // same styling.
        spannableString.setSpan(s, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(this)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        mBalanceTv.text = spannableString

        // Returning here leaves mWalletLayout GONE and mCouponFragment unset; onRestart checks
        // that GONE state to run the skipped loading once the user is back and logged in.
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "login")
            return
        }
        mWalletLayout.visibility = View.VISIBLE

        initBalanceData()
        initCouponFragment()

        // Posted so the toolbar has been measured; a 144px toolbar plus a 600px
        // user_wallet_layout_height gives the mask a height of 744px.
        mMaskView.post {
            val layoutHeight = mToolbar.measuredHeight + resources.getDimensionPixelSize(R.dimen.user_wallet_layout_height)
            val layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
            mMaskView.layoutParams = layoutParams
        }
        // Runs after initCouponFragment, the only place that can set couponInfoForParam, so a deep
        // link naming a coupon opens with the app bar already collapsed.
        if (couponInfoForParam != null) {
            scrollToTop()
        }
    }

    private fun initBalanceData() {
        UrlRouter.startComponentWithCallback(this, "ComponentPay", "query_balance", null, object : IComponentCallback {
            override fun onResult(request: CC, result: CCResult) {
                // On success the component's unkeyed data item is the balance text; any failed
                // result shows the failure string instead.
                mWalletBalance = if (result.isSuccess) {
                    result.getDataItemWithNoKey() as String
                } else {
                    getString(R.string.user_mcd_wallet_balance_failed)
                }
                val balanceStr = getString(R.string.user_mcd_wallet_balance_num, mWalletBalance)
                val spannableString = SpannableString(balanceStr)
                val s = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_18))
                spannableString.setSpan(s, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableString.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(this@WalletActivity)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                mBalanceTv.text = spannableString

            }

        })

    }

    /**
     * Written by the RefreshWallet notification; once set, it replaces the tab_id extra in every
     * later initCouponFragment call.
     */
    private var targetTabId: String? = null

    private fun initCouponFragment() {
        // A missing tab_id extra falls back to tab "0".
        val tabId = intent.getStringExtra("tab_id") ?: "0"
        val couponTabId = if (targetTabId != null) targetTabId!! else tabId
        val couponId = intent.getStringExtra("filter_value")
        val scene = intent.getStringExtra("scene")
        val storeCode = intent.getStringExtra("storeCode")
        val channelCode = intent.getStringExtra("channelCode")
        val orderType = intent.getStringExtra("orderType")
        val beType = intent.getStringExtra("beType")
        val daypartCode = intent.getStringExtra("daypartCode")
        val date = intent.getStringExtra("date")
        val time = intent.getStringExtra("time")
        val beCode = intent.getStringExtra("beCode")
        val couponChannelId = intent.getStringExtra("coupon_channel")
        val cardId = intent.getStringExtra("cardId")
        val filterId = intent.getStringExtra("coupon_id")
        val filterCode = intent.getStringExtra("coupon_code")

        val input = CouponListInput(scene, storeCode, channelCode, orderType, beType, daypartCode, date, time, beCode, couponChannelId, cardId)
        mCouponFragment = CouponFragment.newInstance(
            couponTabId,
            couponId,
            input)

        // Both filters must be present; with only one of them the fragment gets no coupon info.
        if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(filterCode)) {
            couponInfoForParam = CouponInfoForParam()
            couponInfoForParam!!.id = filterId
            couponInfoForParam!!.code = filterCode
            mCouponFragment.setCouponInfo(couponInfoForParam!!)
        }

        // replace swaps in the freshly built fragment, so repeated calls from onRestart or
        // RefreshWallet never stack fragments; commitNow runs it synchronously and allowing state
        // loss lets it run even after state was saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, mCouponFragment)
            .commitNowAllowingStateLoss()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !mHasMeasured) {
            mHasMeasured = true
            // Pushes the wallet layout down by the toolbar's measured height, which is only
            // reliable once the window has focus.
            val layoutParams = mWalletLayout.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.setMargins(
                layoutParams.marginStart, mToolbar.measuredHeight,
                layoutParams.marginEnd, layoutParams.bottomMargin
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn -> {
                finish()
            }
            R.id.setting_btn -> {
                // All three tracked buttons send the same page and module labels and differ only
                // in button_name.
                val map = hashMapOf<String,String>()
                map["belong_page"] = "我的麦钱包"
                map["module_name"] = "资产"
                map["button_name"] = "管理"
                AppTrackUtil.track("buttonClick", map)
                UrlRouter.startComponentDefault(this, "ComponentPay", "setting")
            }
            R.id.payment_btn -> {
                val map = hashMapOf<String,String>()
                map["belong_page"] = "我的麦钱包"
                map["module_name"] = "资产"
                map["button_name"] = "付款"
                AppTrackUtil.track("buttonClick", map)
                UrlRouter.startComponentDefault(this, "ComponentPay", "pay_offline")
            }
            R.id.recharge_btn -> {
                val map = hashMapOf<String,String>()
                map["belong_page"] = "我的麦钱包"
                map["module_name"] = "资产"
                map["button_name"] = "充值"
                AppTrackUtil.track("buttonClick", map)
                UrlRouter.startComponentDefault(this, "ComponentPay", "recharge")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {

        if (request == null) {
            return
        }
        // The notification's params string is taken as the coupon tab to show after balance and
        // coupons are reloaded.
        if ("RefreshWallet" == request.notifName) {
            targetTabId = request.params
            initBalanceData()
            initCouponFragment()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent) {
        // Only acts when the login event leaves the user logged in.
        if (AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "refresh_sid")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(giftCardEvent: GiftCardEvent) {
        // Skipped while mCouponFragment is unset, as when initData returned early for a logged-out
        // user.
        if (::mCouponFragment.isInitialized) {
            mCouponFragment.requestCoupons()
        }
    }

    // Collapses the app bar fully by shifting its behavior offset by the bar's height
    private fun scrollToTop() {
        val layoutParams = mAppBarLayout.layoutParams
        val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is AppBarLayout.Behavior) {
            val appBarLayoutBehavior = behavior
            mAppBarLayout.post {
                // Read inside post so the bar has a measured height; an offset equal to minus that
                // height moves the whole bar out of view.
                val height = mAppBarLayout.height
                appBarLayoutBehavior.setTopAndBottomOffset(-height)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (!AppConfig.isLoggedIn()) {
            finish()
        } else {
            // GONE here means initData stopped at the login check; now that the user is logged in,
            // the balance and coupon loading it skipped runs.
            if (mWalletLayout.visibility == View.GONE) {
                mWalletLayout.visibility = View.VISIBLE
                initBalanceData()
                initCouponFragment()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queries on every resume, so a balance changed by the payment or recharge screens is
        // shown on return.
        initBalanceData()
    }

    companion object {
        /**
         * Sentinel for "balance not supplied"; initData replaces it with the query placeholder
         * string.
         */
        const val DEFAULT_WALLET_BALANCE = "-1"
    }
}
