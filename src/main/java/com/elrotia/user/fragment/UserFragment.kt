/*
 * Runs the member centre screen. initContentView binds the views and listeners and shows cached
 * user data, and initData creates the presenter. On each resume, when logged in, onResume requests
 * personal info, cards, user data and the wallet balance. Results arrive through overrides such as
 * updateCardList and updateCardCount, while bindPersonalInfo fills both the main header and its
 * duplicate "Bar" header; onScroll shows that bar only past a scroll threshold. onClick turns taps
 * into a tracking event plus navigation, and walletBalance links the balance query to the wallet
 * screen.
 */
package com.elrotia.user.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.PointF
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.SecurityUtils
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.user.R
import com.elrotia.user.activity.EmployeeCardDetailActivity
import com.elrotia.user.activity.GiftCardDetailActivity
import com.elrotia.user.activity.GiftCardListActivity
import com.elrotia.user.activity.InterestCardDetailActivity
import com.elrotia.user.activity.WalletActivity
import com.elrotia.user.model.CardInfo
import com.elrotia.user.model.CardList
import com.elrotia.user.model.PersonalInfo
import com.elrotia.user.view.CardPageTransformer
import com.elrotia.user.view.CardViewPager
import com.elrotia.user.view.ObservableScrollView
import com.elrotia.user.view.ServiceItemView
import com.elrotia.user.view.UserItemView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import app.api.AppConfig
import app.router.UrlRouter
import app.ui.CenterScaleMatrix
import app.ui.widget.GradientTextSpan
import app.base.user.callback.PersonalInfoCallback
import app.redpacket.contract.CardListView
import app.base.user.presenter.UserPresenter
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.billy.cc.core.component.CC

/**
 * [我的]页面
 *
 */
class UserFragment : UserBaseFragment(), CardListView, View.OnClickListener,
    ObservableScrollView.OnScrollListener {

    /**
     * 头像按钮
     */
    private lateinit var avatarBtn: SimpleDraweeView

    /**
     * 头像按钮
     */
    private lateinit var avatarBtnBar: SimpleDraweeView

    /**
     * 皇冠icon
     */
    private lateinit var avatarCrownIv: McdImage

    /**
     * 皇冠icon（Bar）
     */
    private lateinit var avatarCrownIvBar: McdImage

    /**
     * 身份标签
     */
    private lateinit var identityImg: McdImage

    /**
     * 身份标签（Bar）
     */
    private lateinit var identityImgBar: McdImage

    /**
     * Nickname labels in the main header and the bar header; both open the user info page and are
     * tracked as rank 2.
     */
    private lateinit var nameBtn: TextView
    private lateinit var nameBtnBar: TextView

    /**
     * 积分按钮
     */
    private lateinit var integrationBtn: TextView

    /**
     * 消息按钮
     */
    private lateinit var notifyBtn: View

    /**
     * 消息按钮（Bar）
     */
    private lateinit var notifyBtnBar: View

    /**
     * 消息条数
     */
    private lateinit var notifyCountTv: TextView

    /**
     * 消息条数（Bar）
     */
    private lateinit var notifyCountTvBar: TextView

    /**
     * 空的卡包
     */
    private lateinit var emptyLayout: View

    /**
     * 可滑动的卡包
     */
    private lateinit var viewPager: CardViewPager

    /**
     * 付款按钮
     */
    private lateinit var paymentBtn: TextView

    /**
     * 我的钱包按钮
     */
    private lateinit var walletBtn: View

    /**
     * 余额
     */
    private lateinit var balanceTv: TextView

    /**
     * 查询中loading
     */
    private lateinit var balanceWaitTv: TextView

    /**
     * 服务
     */
    private lateinit var serviceLayout: GridLayout

    /**
     * 快捷入口
     */
    private lateinit var userLayout: GridLayout

    /**
     * 扫描
     */
    private lateinit var scanBtn: ImageView

    /**
     * 扫描（Bar）
     */
    private lateinit var scanBtnBar: ImageView

    /**
     * Holds the bar copies of the header views; it starts at alpha 0 and onScroll switches it
     * between hidden and fully shown.
     */
    private lateinit var topContainer: ConstraintLayout

    /**
     * 滚动布局
     */
    private lateinit var scrollView: ObservableScrollView

    /**
     * 会员信息
     */
    private var personalInfo: PersonalInfo? = null

    /**
     * 钱包余额
     */
    private var walletBalance: String = "-1"

    /**
     * Created in initData; onResume and the other presenter calls assume initData has already run,
     * since reading an unset lateinit throws.
     */
    private lateinit var userPresenter: UserPresenter

    /**
     * Layout that every findViewById in initContentView looks up; each id used below must exist in
     * it.
     */
    override fun getContentLayout(): Int {
        return R.layout.user_fragment_user_center
    }

    /**
     * Runs once the root view exists: binds views, wires listeners, hides the bar and shows cached
     * user data before any network result arrives.
     */
    override fun initContentView() {
        super.initContentView()

        // 顶部留出状态栏高度
        mRootLayout.setPadding(0, AppConfig.statusHeight , 0, 0)

        // Every lateinit view field is assigned here, so any method touching these fields must run
        // after initContentView.
        avatarBtn = mRootLayout.findViewById(R.id.avatar_btn)
        avatarBtnBar = mRootLayout.findViewById(R.id.avatar_btn_top_bar)
        avatarCrownIv = mRootLayout.findViewById(R.id.iv_avatar_crown)
        avatarCrownIvBar = mRootLayout.findViewById(R.id.iv_avatar_crown_top_bar)
        identityImg = mRootLayout.findViewById(R.id.identity_image)
        identityImgBar = mRootLayout.findViewById(R.id.identity_image_top_bar)
        nameBtn = mRootLayout.findViewById(R.id.name_btn)
        nameBtnBar = mRootLayout.findViewById(R.id.name_btn_top_bar)
        integrationBtn = mRootLayout.findViewById(R.id.integration_btn)
        notifyBtn = mRootLayout.findViewById(R.id.notify_btn)
        notifyBtnBar = mRootLayout.findViewById(R.id.notify_btn_top_bar)
        notifyCountTv = mRootLayout.findViewById(R.id.notify_count)
        notifyCountTvBar = mRootLayout.findViewById(R.id.notify_count_top_bar)
        emptyLayout = mRootLayout.findViewById(R.id.empty_layout)
        viewPager = mRootLayout.findViewById(R.id.view_pager)
        paymentBtn = mRootLayout.findViewById(R.id.payment_btn)
        walletBtn = mRootLayout.findViewById(R.id.wallet_btn)
        balanceTv = mRootLayout.findViewById(R.id.balance)
        balanceWaitTv = mRootLayout.findViewById(R.id.balance_wait)
        serviceLayout = mRootLayout.findViewById(R.id.service_layout)
        userLayout = mRootLayout.findViewById(R.id.user_layout)
        // The item layout is handed to the base class rather than stored in a field of this class.
        setItemLayout(mRootLayout.findViewById(R.id.item_layout))
        scanBtn = mRootLayout.findViewById(R.id.scan_btn)
        scanBtnBar = mRootLayout.findViewById(R.id.scan_btn_top_bar)
        topContainer = mRootLayout.findViewById(R.id.ll_top_container)
        scrollView = mRootLayout.findViewById(R.id.sv_main)

        // Caps the payment label at 65dp, converted to pixels for the current density.
        paymentBtn.maxWidth = ExtendUtil.dip2px(context, 65F)

        // The fragment is the single click listener; onClick tells the sources apart by view id,
        // so a new id here also needs a branch there.
        avatarBtn.setOnClickListener(this)
        avatarBtnBar.setOnClickListener(this)
        avatarCrownIv.setOnClickListener(this)
        avatarCrownIvBar.setOnClickListener(this)
        nameBtn.setOnClickListener(this)
        nameBtnBar.setOnClickListener(this)
        integrationBtn.setOnClickListener(this)
        notifyBtn.setOnClickListener(this)
        notifyBtnBar.setOnClickListener(this)
        notifyCountTv.setOnClickListener(this)
        notifyCountTvBar.setOnClickListener(this)
        emptyLayout.setOnClickListener(this)
        balanceTv.setOnClickListener(this)
        paymentBtn.setOnClickListener(this)
        walletBtn.setOnClickListener(this)
        scanBtn.setOnClickListener(this)
        scanBtnBar.setOnClickListener(this)

        // Hidden by alpha only, not by visibility; the first onScroll call then also sets
        // visibility to match.
        scrollView.setOnScrollListener(this)
        topContainer.alpha = 0f

        // 加载默认的用户信息
        loadPersonalInfo()
    }

    /**
     * Builds a placeholder PersonalInfo from locally cached values (avatar URL, nickname,
     * encrypted phone number and preference entries, with points defaulting to "0") so the header
     * is never blank. Called on first layout and again from showEmptyState.
     */
    private fun loadPersonalInfo() {
        val avatar = AppConfig.getUserHeadUrl()
        val nickName = AppConfig.getNickName()
        val userInfo = PersonalInfo(
            avatar,
            nickName,
            0,
            SecurityUtils.aesEncrypt(AppConfig.getPhoneNumber()),
            "",
            0,
            SharedPreferenceUtil.getSharedPreferences(
                AppConfig.context, "app_user", "user_point", "0"
            ),
            null,
            SharedPreferenceUtil.getSharedPreferences(
                AppConfig.context, "app_user", "user_point_url", ""
            ),
            SharedPreferenceUtil.getSharedPreferences(
                AppConfig.context, "app_user", "card_no", "")
        )
        // Shares the rendering path used for fresh data, so a cached profile and a fetched one
        // look the same.
        bindPersonalInfo(userInfo)
    }

    /**
     * Presenter creation lives here rather than in initContentView; onResume depends on it having
     * run.
     */
    override fun initData() {
        super.initData()
        userPresenter = UserPresenter(this)

        // Builds the action item list through the base class; its contents are not set in this
        // class.
        buildActionItems()
    }

    /**
     * The presenter's loading hooks map straight to the base fragment's progress dialog.
     */
    override fun showLoadingDialog(tag: String?) {
        showProgressDialog(tag)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Fallback view state: shows the empty card prompt and hides the pager, service grid, quick
     * entrances and both badges, then re-shows cached user info.
     */
    fun showEmptyState() {
        // Returns quietly when the root layout is null, so a call arriving before the view exists
        // does nothing.
        mRootLayout ?: return
        emptyLayout.visibility = View.VISIBLE
        viewPager.visibility = View.GONE
        serviceLayout.visibility = View.GONE
        userLayout.visibility = View.GONE
        notifyCountTv.visibility = View.GONE
        notifyCountTvBar.visibility = View.GONE
        // 加载默认的用户信息
        loadPersonalInfo()
    }

    /**
     * Left empty, so error reports from the presenter change nothing on this screen.
     */
    override fun updateErrorView() {

    }

    /**
     * Each handled view first sends an iconClick tracking event whose rank gives the entry's
     * position within its module, then navigates; the auto-track call at the end runs for every
     * click that reaches it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The avatar, crown and name ids in both headers open the same user info page; only
            // the tracked rank and label differ.
            R.id.avatar_btn, R.id.avatar_btn_top_bar,
            R.id.iv_avatar_crown,
            R.id.iv_avatar_crown_top_bar,
            R.id.name_btn, R.id.name_btn_top_bar -> {

                // 编辑用户信息
                if (v.id == R.id.avatar_btn || v.id == R.id.avatar_btn_top_bar) {
                    // Only the two avatar ids are tracked as rank 1; the crown ids fall into the
                    // else branch and are tracked with the nickname label as rank 2.
                    val mapExtras =
                        hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "个人信息")
                    mapExtras["rank"] = 1
                    mapExtras["icon_name"] = "头像"
                    mapExtras["url"] = ""
                    AppTrackUtil.track("iconClick", mapExtras)
                } else {
                    val mapExtras =
                        hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "个人信息")
                    mapExtras["rank"] = 2
                    mapExtras["icon_name"] = "昵称"
                    mapExtras["url"] = ""
                    AppTrackUtil.track("iconClick", mapExtras)
                }

                // Selects the module and page name for the generic React Native host activity
                // named by class string below.
                val userParams = RNPageParameter().also {
                    it.rctModule = "mcduser"
                    it.rctModuleName = "userInfo"
                }
                UrlRouter.openRnPageWithParams(
                    context, "com.elrotia.library.rn.McdReactNativeActivity", userParams
                )
            }
            R.id.integration_btn -> {

                // Ignores a fast repeat tap. It still records the auto-track click itself, because
                // returning here skips the shared call at the end of onClick.
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return
                }
                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "个人信息")
                mapExtras["rank"] = 3
                mapExtras["icon_name"] = "积分"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                // A stored integral mall URL takes priority; when it is empty the mall component
                // opens at its integral entry instead.
                val url = SharedPreferenceUtil
                    .getSharedPreferences(AppConfig.context, "integral_mall", "")
                if (url.isNullOrEmpty()) {
                    UrlRouter.startComponentDefault(context, "ComponentMall", "mall_integral")
                } else {
                    UrlRouter.openUrl(
                        context,
                        SharedPreferenceUtil
                            .getSharedPreferences(AppConfig.context, "integral_mall", "")
                    )
                }
            }
            // Bell icons and their count badges in both headers all open the message box page.
            R.id.notify_btn, R.id.notify_btn_top_bar, R.id.notify_count, R.id.notify_count_top_bar -> {

                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "个人信息")
                mapExtras["rank"] = 4
                mapExtras["icon_name"] = "消息"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                val msgParams = RNPageParameter().also {
                    it.rctModule = "mcdmsgbox"
                    it.rctModuleName = "msgBoxIndex"
                }

                UrlRouter.openRnPageWithParams(
                    context,
                    "com.elrotia.library.rn.McdReactNativeActivity",
                    msgParams
                )
            }
            // The empty wallet prompt opens the wallet screen with tab_id "1".
            R.id.empty_layout -> {
                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "卡券")
                mapExtras["rank"] = 1
                mapExtras["icon_name"] = "去购卡"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                val intent = Intent(context, WalletActivity::class.java)
                intent.putExtra("tab_id", "1")
                startActivity(intent)
            }
            // Tapping the balance retries the query; queryBalance disables this view while
            // loading, and only a failed result enables it again.
            R.id.balance -> {
                queryBalance()
            }
            // Opens offline payment through the pay component, passing the hosting activity rather
            // than the context.
            R.id.payment_btn -> {
                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "资产")
                mapExtras["rank"] = 1
                mapExtras["icon_name"] = "付款"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                UrlRouter.startComponentDefault(
                    activity, "ComponentPay", "pay_offline"
                )
            }
            // Passes the last balance value to the wallet screen: "-1" before any successful
            // query, "" after a failure, or the returned text after a success.
            R.id.wallet_btn -> {
                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "资产")
                mapExtras["rank"] = 3
                mapExtras["icon_name"] = "麦钱包"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                val intent = Intent(context, WalletActivity::class.java)
                intent.putExtra("wallet_balance", walletBalance)
                startActivity(intent)
            }
            // Both scan buttons are handled by the base class's handleScanClick after tracking.
            R.id.scan_btn, R.id.scan_btn_top_bar -> {
                val mapExtras =
                    hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "个人信息")
                mapExtras["rank"] = 5
                mapExtras["icon_name"] = "扫一扫"
                mapExtras["url"] = ""
                AppTrackUtil.track("iconClick", mapExtras)

                handleScanClick()
            }
        }

        // Shared analytics hook for every click handled above; branches that return early call it
        // themselves first.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Refreshes on every resume, not only on first display, so data changed on other screens shows
     * up on return.
     */
    override fun onResume() {
        super.onResume()

        // Logged-out users see only the cached data loaded in initContentView; no request is made.
        if (AppConfig.isLoggedIn()) {
            // Asks the user component for personal info, handled by a PersonalInfoCallback that
            // holds this fragment.
            UrlRouter.startComponentWithCallback(
                null, "ComponentUser", "get_personal_info", null,
                PersonalInfoCallback(this)
            )
            userPresenter.refreshCards()
            userPresenter.refreshUser()
            // Starts the spinner and the asynchronous balance request described in queryBalance.
            queryBalance()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Switches the bar header fully on or off, with no fading in between. It shows once scrollY
     * exceeds 40dp by at least (70dp minus the status bar height). Example at density 3 with a
     * 75px status bar: 120 + (210 − 75) = 255, so the bar shows at scrollY 255 and above.
     */
    override fun onScroll(scrollY: Int) {
        val height = ExtendUtil.dip2px(context, 40F)
        val top = ExtendUtil.dip2px(context, 70F)
        val ratio = (scrollY - height).toFloat() / (top - AppConfig.statusHeight)
        // Any ratio below 1, including negative ones near the top of the page, keeps the bar
        // hidden.
        val currentAlpha = if (ratio >= 1f) 1f else 0f

        // GONE goes with alpha 0, so the hidden bar also stops receiving taps.
        topContainer.visibility = if (currentAlpha == 0f) View.GONE else View.VISIBLE

        topContainer.alpha = currentAlpha
    }

    /**
     * Sets the same count and badge style on both headers. Example: 150 shows "99+" on the padded
     * background, 7 shows "7" on the oval, and 0 or a negative count hides both badges.
     */
    override fun updateCardCount(count: Int) {
        val countText =
            if (count > 99) "99+" else count.toString()
        notifyCountTv.text = countText
        notifyCountTvBar.text = countText

        // Two or more digits (or "99+") use the wider background with 2dp side padding; a single
        // digit uses the oval with no padding.
        if (count > 9) {
            val padding = ExtendUtil.dip2px(context, 2F)
            setNotifyBadge(
                notifyCountTv,
                R.drawable.lib_bg_notification,
                padding,
                padding
            )
            setNotifyBadge(
                notifyCountTvBar,
                R.drawable.lib_bg_notification,
                padding,
                padding
            )
        } else if (count > 0) {
            setNotifyBadge(
                notifyCountTv,
                R.drawable.lib_bg_notification_oval,
                0,
                0
            )
            setNotifyBadge(
                notifyCountTvBar,
                R.drawable.lib_bg_notification_oval,
                0,
                0
            )
        } else {
            // The text is still updated above even though the badges are hidden.
            notifyCountTv.visibility = View.GONE
            notifyCountTvBar.visibility = View.GONE
        }
    }

    /**
     * Shows the badge and applies its background and horizontal padding; with no context attached
     * the background becomes null.
     */
    @Suppress("DEPRECATION")
    private fun setNotifyBadge(tv: TextView, bgId: Int, paddingLeft: Int, paddingRight: Int) {
        tv.visibility = View.VISIBLE
        tv.background = context?.getDrawable(bgId)
        tv.setPadding(paddingLeft, 0, paddingRight, 0)
    }

    /**
     * Fills the card pager, the service grid and the quick entrance grid from one result, with
     * null entries removed from every list first.
     */
    override fun updateCardList(cardList: CardList) {
        val cards: List<CardInfo> = ExtendUtil.removeNull(cardList.cards)
        // An empty card list returns here, so the service and quick entrance grids keep whatever
        // they showed before.
        if (cards.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
            return
        } else {
            emptyLayout.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
            // A new adapter and transformer are created on every refresh; the transformer is given
            // the real card count, not the adapter's looping count.
            viewPager.adapter = CardPagerAdapter(cards)
            viewPager.setPageTransformer(true, CardPageTransformer(cards.size))

            // Keeps at most 5 pages on each side of the current one alive. Example: 3 cards give a
            // limit of 3, and 8 cards give 5.
            viewPager.offscreenPageLimit = if (cards.size <= 5) cards.size else 5
        }

        val categories = cardList.memberAssets
        // Stops before building the grids when the fragment has no context, as the item views need
        // one.
        context ?: return
        val services = ExtendUtil.removeNull(categories)
        // The service grid needs at least 4 entries. Because of that, the column count below
        // always comes out as 4 and entries past the fourth are skipped.
        if (services.isNullOrEmpty() || services.size < 4) {
            serviceLayout.visibility = View.GONE
        } else {
            serviceLayout.visibility = View.VISIBLE
            val screenSize = Point()
            val windowManager = activity?.getSystemService(Activity.WINDOW_SERVICE) as? WindowManager
            windowManager?.defaultDisplay?.getSize(screenSize)
            val params = serviceLayout.layoutParams as ConstraintLayout.LayoutParams
            serviceLayout.columnCount =
                if (services.size > 4) 4 else services.size
            serviceLayout.removeAllViews()
            // Each column is the screen width minus the grid's side margins, divided by the column
            // count. Example: 1080px with 32px margins on each side gives (1080 − 64) / 4 = 254px.
            var screenWidth = screenSize.x - params.marginStart - params.marginEnd
            screenWidth /= serviceLayout.columnCount
            val lineHeight = ExtendUtil.dip2px(context, 0.5f)
            services.forEachIndexed { index, category ->
                val context = context ?: return@forEachIndexed
                // Only the first four services are added; later ones are skipped without error.
                if (index >= 4)
                    return@forEachIndexed
                val item = ServiceItemView(index, category, context)
                serviceLayout.addView(item, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The fourth, last visible item hides its line view so no separator trails the
                // row.
                if (index == 3) {
                    item.setLineView(View.GONE)
                }
            }
        }

        val quickCategories = cardList.quickEntrance
        context ?: return
        var quickServices = ExtendUtil.removeNull(quickCategories)
        // Quick entrances need at least 2 entries; longer lists are cut to the first 2, each in
        // one of two equal columns.
        if (quickServices.isNullOrEmpty() || quickServices.size < 2) {
            userLayout.visibility = View.GONE
        } else {
            if (quickServices.size > 2) {
                quickServices = quickServices.subList(0, 2)
            }
            userLayout.columnCount = 2
            userLayout.visibility = View.VISIBLE
            val screenSize = Point()
            val windowManager = activity?.getSystemService(Activity.WINDOW_SERVICE) as? WindowManager
            windowManager?.defaultDisplay?.getSize(screenSize)
            val params = userLayout.layoutParams as ConstraintLayout.LayoutParams

            userLayout.removeAllViews()
            // Shares the margin-based width formula with the service grid, but is split over a
            // fixed 2 columns.
            val screenWidth = screenSize.x - params.marginStart - params.marginEnd
            quickServices.forEachIndexed { index, category ->
                val context = context ?: return@forEachIndexed
                val item = UserItemView(index, category, context)

                val itemWidth = screenWidth / userLayout.columnCount

                userLayout.addView(
                    item,
                    itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Hides the line view on the last quick entrance, which is always index 1 after
                // the cut above.
                if (index == quickServices.size - 1) {
                    item.setLineView(View.GONE)
                }
            }
        }
    }

    /**
     * 绑定用户信息
     */
    fun bindPersonalInfo(info: PersonalInfo) {
        // Saved before rendering; the points value further down is read back from this field.
        this.personalInfo = info

        // 设置头像
        if (info.avatar.isNullOrEmpty()) {
            // A missing or empty avatar URL falls back to the bundled default image on both
            // headers.
            avatarBtn.setActualImageResource(R.drawable.user_btn_default_avatar)
            avatarBtnBar.setActualImageResource(R.drawable.user_btn_default_avatar)
        } else {
            avatarBtn.setImageURI(info.avatar)
            avatarBtnBar.setImageURI(info.avatar)
        }
        // The crown appears only when headImgHat is non-empty, and on both headers at once.
        if (!TextUtils.isEmpty(info.headImgHat)) {
            avatarCrownIv.visibility = View.VISIBLE
            avatarCrownIvBar.visibility = View.VISIBLE
            avatarCrownIv.setImageUrl(info.headImgHat)
            avatarCrownIvBar.setImageUrl(info.headImgHat)
        } else {
            avatarCrownIv.visibility = View.GONE
            avatarCrownIvBar.visibility = View.GONE
        }

        // An identity image gets a fresh click listener on each bind; the listener captures this
        // info, so a later bind replaces the tracked name and jump URL.
        if (!info.identityImg.isNullOrEmpty()) {
            identityImg.visibility = View.VISIBLE
            identityImg.setScaleImageUrlOrAsGif(info.identityImg)
            // Tracks the identity tag with its name and URL (empty strings when null), then opens
            // the URL only when it is non-empty.
            identityImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (context != null) {
                        // 神策埋点
                        val mapExtras =
                            hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "身份标签")
                        mapExtras["rank"] = 1
                        mapExtras["icon_name"] = info.identityName ?: ""
                        mapExtras["url"] = info.identityJumpUrl ?: ""
                        mapExtras["destination_type"] = "native"
                        AppTrackUtil.track("iconClick", mapExtras)
                        if (!TextUtils.isEmpty(info.identityJumpUrl)) {
                            UrlRouter.openUrl(context, info.identityJumpUrl)
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            // The bar copy repeats the main tag's image and click handling exactly.
            identityImgBar.visibility = View.VISIBLE
            identityImgBar.setScaleImageUrlOrAsGif(info.identityImg)
            identityImgBar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (context != null) {
                        // 神策埋点
                        val mapExtras =
                            hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "身份标签")
                        mapExtras["rank"] = 1
                        mapExtras["icon_name"] = info.identityName ?: ""
                        mapExtras["url"] = info.identityJumpUrl ?: ""
                        mapExtras["destination_type"] = "native"
                        AppTrackUtil.track("iconClick", mapExtras)
                        if (!TextUtils.isEmpty(info.identityJumpUrl)) {
                            UrlRouter.openUrl(context, info.identityJumpUrl)
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        } else {
            // Without an identity image both tags are hidden; their old listeners stay attached
            // but cannot be clicked.
            identityImg.visibility = View.GONE
            identityImgBar.visibility = View.GONE
        }

        // 用户名
        nameBtn.text = info.name
        // Re-measures both labels so a name of different length resizes its view.
        nameBtnBar.text = info.name
        nameBtn.requestLayout()
        nameBtnBar.requestLayout()

        // 积分
        val integration = personalInfo?.integration ?: "0"
        // Gradient stops for the points text, from first to last color.
        val colors = intArrayOf(
            ContextCompat.getColor(requireContext(), R.color.lib_red_910063),
            ContextCompat.getColor(requireContext(), R.color.lib_red_990059),
            ContextCompat.getColor(requireContext(), R.color.lib_red_B60035),
            ContextCompat.getColor(requireContext(), R.color.lib_red_CA001C),
            ContextCompat.getColor(requireContext(), R.color.lib_red_D7000C),
            ContextCompat.getColor(requireContext(), R.color.lib_red_DB0007),
            ContextCompat.getColor(requireContext(), R.color.lib_red_E8720A),
        )

        // The leading space makes any "." sit at index 1 or later, so dot > 0 is true exactly when
        // a decimal point exists. Example: "123.45" becomes " 123.45" with dot = 4.
        val content = SpannableString(" $integration")
        val dot = content.indexOf(".")
        val end = content.length
        // For " 123.45", size_14 covers indices 4–7 (".45") and size_20 covers 0–4 (" 123");
        // without a dot, size_20 covers the whole string.
        if (dot > 0) {
            content.setSpan(
                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_14)),
                dot, content.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        content.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_20)),
            0, if (dot > 0) dot else end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The gradient spans the full text on top of the size spans.
        content.setSpan(GradientTextSpan(colors), 0, content.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        integrationBtn.text = content
    }

    /**
     * Shows a spinning loading icon, hides the balance, then asks the pay component for the
     * balance and shows the result in the callback.
     */
    @Suppress("DEPRECATION")
    private fun queryBalance() {
        // 显示loading
        balanceTv.visibility = View.INVISIBLE
        balanceWaitTv.visibility = View.VISIBLE
        // Disabling the balance view blocks tap-to-retry while a query is pending; it is
        // re-enabled only on failure.
        balanceTv.isEnabled = false
        balanceTv.text = ""
        balanceTv.setCompoundDrawablesWithIntrinsicBounds(
            context?.getDrawable(R.drawable.user_icon_balance_loading),
            null, null, null
        )

        balanceWaitTv.setCompoundDrawablesWithIntrinsicBounds(
            context?.getDrawable(R.drawable.user_icon_balance_loading),
            null, null, null
        )

        // One full turn every 2 seconds at constant speed, repeating until the result callback
        // ends it.
        val anim = ObjectAnimator.ofFloat(
            balanceWaitTv, "rotation", 0.0f, 360.0f
        ).setDuration(2000)

        anim.repeatMode = ObjectAnimator.RESTART
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = ObjectAnimator.INFINITE
        anim.start()

        // The callback captures the fragment's views and the animator and updates them when the
        // pay component replies.
        UrlRouter.startComponentWithCallback(
            activity, "ComponentPay", "query_balance", null,
            object : IComponentCallback {
                override fun onResult(request: CC, result: CCResult) {
                    // Ending the animation and swapping the views back happens for both success
                    // and failure.
                    anim.end()
                    balanceWaitTv.visibility = View.GONE
                    balanceTv.visibility = View.VISIBLE
                    if (result.isSuccess) {
                        // On success the returned text becomes walletBalance, which the wallet
                        // button click passes on.
                        walletBalance = result.getDataItemWithNoKey<String>()
                        balanceTv.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, null
                        )

                        // Formats the balance with a string resource, then gives the first
                        // character the size_18 span and the custom typeface. The text is skipped
                        // if the fragment has lost its context.
                        context?.let {
                            val content = SpannableString(
                                it.getString(
                                    R.string.user_mcd_wallet_balance_num,
                                    walletBalance
                                )
                            )
                            content.setSpan(
                                AbsoluteSizeSpan(
                                    it.resources.getDimensionPixelSize(R.dimen.size_18)
                                ),
                                0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            content.setSpan(
                                CustomTypefaceSpan("", FontUtil.getSpeedee(it)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            balanceTv.text = content
                        }
                    } else {
                        // On failure the balance text stays empty, and enabling the view lets a
                        // tap call queryBalance again.
                        walletBalance = ""
                        balanceTv.isEnabled = true
                    }
                }
            })
    }

    /**
     * Pager adapter for the cards. With two or more cards it reports a huge count and wraps
     * positions so swiping appears endless; each page is a card view that opens its detail on tap.
     */
    class CardPagerAdapter(private val cardList: List<CardInfo>) : PagerAdapter() {
        /**
         * Fewer than 2 cards report the real count (0 or 1), so a single card does not loop;
         * otherwise Int.MAX_VALUE pages map back onto the list.
         */
        override fun getCount(): Int {
            return if (getCardCount() < 2) {
                getCardCount()
            } else {
                Int.MAX_VALUE
            }
        }

        /**
         * instantiateItem returns the page view itself as its key, so a plain equality check
         * matches them.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Each page takes 46% of the pager width, so a little over two cards are visible at once.
         */
        override fun getPageWidth(position: Int): Float {
            return 0.46f
        }

        /**
         * Inflates a card page, fills image and hint by card type, wires its click handling and
         * adds it to the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = container.context
            val view = LayoutInflater.from(context).inflate(
                R.layout.user_item_sliding_card, container, false
            )
            var _position = position
            if (getCardCount() > 0) {
                // Wraps the virtual position onto the list. Example: 5 cards at position 12 use
                // card 12 % 5 = 2; the check avoids a modulo by zero.
                _position %= getCardCount()
            }
            val info = cardList[_position]
            val logo = view.findViewById<McdImage>(R.id.card_img)
            // Placeholder and image are both anchored at the top-left focus point.
            logo.hierarchy.setPlaceholderImage(
                R.drawable.user_bg_sliding_card_default, CenterScaleMatrix.instance
            )
            logo.hierarchy.setPlaceholderImageFocusPoint(PointF(0.0f, 0.0f))
            logo.hierarchy.setActualImageFocusPoint(PointF(0.0f, 0.0f))
            logo.setImageUrl(info.imageUrl)

            val hint = view.findViewById<TextView>(R.id.hint)
            // Hint per card type: 1 shows the remaining count for today, 2 shows leftDaysText
            // (hidden when filter is "lucky"), 3 shows the cafe card text, and any other type
            // hides it.
            when (info.cardType) {
                1 -> {
                    hint.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                    hint.text = context.getString(
                        R.string.user_sliding_employee_card_hint, info.todayLeftCount
                    )
                    hint.visibility = View.VISIBLE
                }
                2 -> {
                    hint.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                    hint.text = info.leftDaysText
                    hint.visibility = if ("lucky" == info.filter) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                3 -> {
                    hint.setTextColor(ContextCompat.getColor(context, R.color.lib_black_461E00))
                    hint.text = info.mcCafeCardText
                    hint.visibility = View.VISIBLE
                }
                else -> {
                    hint.visibility = View.GONE
                }
            }

            // Page clicks branch on the view's tag, which is not set in this adapter. Tag 1 moves
            // the pager forward three pages, tag 0 opens the card, and any other tag only reaches
            // the final tracking call.
            view.setOnClickListener {
                when (it.tag) {
                    1 -> {
                        (container as ViewPager).currentItem = container.currentItem + 3
                    }
                    0 -> {
                        // 神策埋点
                        val mapExtras =
                            hashMapOf<String, Any>("belong_page" to "我的", "module_name" to "卡券")
                        // rank is the wrapped card index plus one, so the same card reports the
                        // same rank in every loop.
                        mapExtras["rank"] = _position + 1
                        mapExtras["icon_name"] = info.title ?: ""
                        mapExtras["url"] = ""
                        AppTrackUtil.track("iconClick", mapExtras)

                        // A non-empty cash card jump URL overrides all per-type handling below.
                        if (!TextUtils.isEmpty(info.cashCardJumpUrl)) {
                            UrlRouter.openUrl(context, info.cashCardJumpUrl)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it);
                            return@setOnClickListener
                        }
                        when (info.cardType) {
                            1 -> {
                                val intent = Intent(context, EmployeeCardDetailActivity::class.java)
                                intent.putExtra("card_type", info.cardType)
                                context.startActivity(intent)
                            }
                            2 -> {
                                // Type 2 cards with a filter open the wallet in scene "3" with
                                // that filter, not the card detail.
                                if (!TextUtils.isEmpty(info.filter)) {
                                    val intent = Intent(context, WalletActivity::class.java)
                                    intent.putExtra("scene", "3")
                                    intent.putExtra("filter_value", info.filter)
                                    context.startActivity(intent)
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                                    return@setOnClickListener
                                }
                                val intent = Intent(context, InterestCardDetailActivity::class.java)
                                intent.putExtra("card_type", info.cardType)
                                intent.putExtra("card_id", info.cardId)
                                intent.putExtra("card_no", info.cardNo)
                                context.startActivity(intent)
                            }
                            3 -> {
                                // Type 3 opens the stored cafe mall URL when present, otherwise
                                // the mall component with shopId "3".
                                val url = AppConfig.getMccafeMall()
                                if (url.isNullOrEmpty()){
                                    val params = hashMapOf<String, Any>("shopId" to "3")
                                    UrlRouter.startComponent(context, "ComponentMall", "mall_grade", params)
                                }else{
                                    UrlRouter.openUrl(
                                        context,
                                        AppConfig.getMccafeMall()
                                    )
                                }
                            }
                            4 -> {
                                // Type 4 opens the gift card list when there is no card number,
                                // otherwise that card's detail. Other types do nothing here beyond
                                // tracking.
                                val intent = if (TextUtils.isEmpty(info.cardNo)) {
                                    Intent(context, GiftCardListActivity::class.java)
                                } else {
                                    Intent(context, GiftCardDetailActivity::class.java).also { it.putExtra(
                                        "gift_card_no", info.cardNo
                                    ) }
                                }
                                context.startActivity(intent)
                            }
                        }
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }

            // Pages are added INVISIBLE; nothing in this adapter makes them visible.
            view.visibility = View.INVISIBLE
            container.addView(view)
            return view
        }

        /**
         * Removes the same view that instantiateItem returned as its key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Real number of cards, as opposed to the looping count from getCount.
         */
        fun getCardCount(): Int {
            return cardList.size
        }
    }
}
