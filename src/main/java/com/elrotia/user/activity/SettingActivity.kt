/*
 * Builds the settings screen as an ordered list of SettingItemData rows, each carrying its own
 * click callback, and renders every row as a SettingItemView inside a LinearLayout. Rows and the
 * logout button that need a logged-in user are decided once, when the screen is built. initData
 * registers the activity on the default EventBus, and onDestroy unregisters it; a LoginEvent that
 * finds the user logged out closes the page. The logout button goes through LogoutPresenter, with
 * this activity as its LogoutView. Picking a language stores the choice, closes the page and sends
 * notifications, the last one posted after a short delay on a handler held by the activity.
 */
package com.elrotia.user.activity

import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.CacheUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.user.R
import com.elrotia.user.model.Language
import com.elrotia.user.model.SettingItemData
import com.elrotia.user.view.SettingItemView

import app.api.AppConfig
import app.api.PortalApi
import app.download.WidgetCallback
import app.event.index.UserSubscriberIndex
import app.module.user.presenter.LogoutCallback
import app.module.user.presenter.LogoutPresenter
import app.redpacket.contract.LogoutView
import app.redpacket.dialog.LanguageDialog
import app.router.UrlRouter
import app.ui.dialog.CallServiceDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

class SettingActivity : BaseActivity(), LogoutView {

    /**
     * Filled once by initInfoList and then turned into one view per row, so the order of the add
     * calls is the order on screen.
     */
    private val mSettingList = mutableListOf<SettingItemData>()
    /**
     * Created only when a language is confirmed, and kept in a field so onDestroy can drop the
     * delayed notification if it is still pending.
     */
    private var mHandler: Handler? = null
    private lateinit var mPresenter: LogoutPresenter
    private lateinit var mRootLayout: LinearLayout
    private lateinit var mSettingLayout: LinearLayout
    private lateinit var mBackBtn: View
    private lateinit var mTitleTv: TextView
    private lateinit var mLogoutBtn: View

    /**
     * Times of the last ten taps on the top bar, oldest first, used by the hidden debug-page
     * gesture.
     */
    private val mHits = LongArray(10)

    override fun getContentLayout(): Int {
        return R.layout.user_activity_setting
    }

    override fun initContentView() {
        super.initContentView()
        mRootLayout = mRootView.findViewById(R.id.root_layout)
        //设置列表
        mSettingLayout = mRootLayout.findViewById(R.id.ll_setting_detail)
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mTitleTv = mRootView.findViewById(R.id.title)
        mLogoutBtn = mRootView.findViewById(R.id.logout_btn)
        // Visibility is fixed from the login state at creation; a later logout is handled by
        // onEvent closing the page.
        if (AppConfig.isLoggedIn()) {
            mLogoutBtn.visibility = View.VISIBLE
        } else {
            mLogoutBtn.visibility = View.GONE
        }
        mBackBtn.setOnClickListener {
            finish()
        }

        // Reads mPresenter, which is only assigned in initData, so a click before initData would
        // hit an uninitialised lateinit property. It shows loading through the presenter's
        // loadingView, then starts the ComponentUser "logout" route with a LogoutCallback wrapping
        // the presenter.
        mLogoutBtn.setOnClickListener {
            val presenter = mPresenter
            presenter.loadingView?.showLoadingDialog(presenter.context.getString(R.string.loading))
            UrlRouter.startComponentWithCallback(presenter.context, "ComponentUser", "logout", null, LogoutCallback(presenter))
        }

        val topBarLayout = findViewById<CustomTopBarLayout?>(R.id.top_bar)
        topBarLayout?.setOnClickListener {
            // The gesture works only outside the "PROD" environment or when rnDebugAllowed is set.
            if (AppConfig.environment != "PROD" || AppConfig.rnDebugAllowed) {
                // Shifts every entry left one slot, dropping the oldest time, so this tap can be
                // stored in the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                // Opens the debug page when the tenth-last tap is no older than 2000 ms. Example:
                // taps every 200 ms from 0 to 1800 leave mHits[0]=0 with now at 1800, and 0 >=
                // -200 passes; at 300 ms apart the span is 2700 and the check fails. Further taps
                // inside the window open the page again.
                if (mHits[0] >= SystemClock.uptimeMillis() - 2000) {
                    val map = HashMap<String?, Any?>()
                    UrlRouter.startComponent(this, "ComponentHome", "app_debug_page", map)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        val eventBusBuilder = EventBus.builder()
        eventBusBuilder.addIndex(UserSubscriberIndex())
        eventBusBuilder.build()
        // This registration pairs with the unregister in onDestroy; onEvent then receives
        // LoginEvent on the main thread.
        EventBus.getDefault().register(this)
        // The activity is passed as both arguments; as LogoutView it supplies showLoadingDialog,
        // hideLoadingDialog and onLogoutResult.
        mPresenter = LogoutPresenter(this, this)
        initInfoList()
    }

    /**
     * Row order is: language, cache, logout (logged in), privacy settings, password-free payment
     * (logged in), privacy summary, collected info (logged in), third-party sharing, call service,
     * about. Each login check is made once, here.
     */
    private fun initInfoList() {
        mSettingList.add(
            SettingItemData(
                title = R.string.user_setting_language,
                content = SwitchLanguageUtils.getAppLocale(applicationContext).displayLanguage,
                actionName = R.string.user_setting_change,
                actionImg = R.drawable.user_btn_right_arrow,
                needAnimation = false,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        val l1 = getString(R.string.user_setting_language_chs)
                        val l2 = getString(R.string.user_setting_language_eng)

                        val languages = arrayOf(
                            Language(l1, "zh", "CN"),
                            Language(l2, "en", "US")
                        )
                        //语言切换
                        val languageDialog = LanguageDialog(this@SettingActivity)
                        languageDialog.setLanguages(languages, object : LanguageDialog.LanguageConfirmListener{
                            override fun onConfirmClick(position: Int) {
                                // Guards against a position outside the two-entry array; an
                                // invalid index does nothing.
                                if (position < languages.size && position >= 0) {
                                    //切换统一的联动语言、预写入本地sp
                                    SwitchLanguageUtils.setLanguageSP(
                                        this@SettingActivity,
                                        languages[position].language,
                                        languages[position].country
                                    )
                                    // The choice is already written to preferences, so this route
                                    // and the setLanguageWithSP call after it both work from the
                                    // stored value, before the page closes.
                                    UrlRouter.startComponentDefault(
                                        this@SettingActivity,
                                        "ComponentPay",
                                        "switch_language"
                                    )
                                    SwitchLanguageUtils.setLanguageWithSP(this@SettingActivity)
                                    //当前页面关闭
                                    finish()
                                    NotificationRequest().sendNotificationRequest(
                                        "androidHome",
                                        "switchLanguage"
                                    )
                                    // LanguageChangeNotifier runs 50 ms after the "androidHome"
                                    // notification, on a new Handler; onDestroy removes it if it
                                    // has not run yet.
                                    mHandler = Handler()
                                    mHandler?.postDelayed(LanguageChangeNotifier,50)
                                }

                            }
                        })
                        languageDialog.show()
                    }

                }
            )
        )
        // The formatted size string decides the action colour: the literal "0B" means an empty
        // cache and shows grey, and any other value shows blue.
        val cacheSize = CacheUtil.getFormatCacheSize(applicationContext)

        mSettingList.add(
            SettingItemData(
                title = R.string.user_setting_cache,
                content = getString(R.string.user_cache_content, cacheSize),
                actionColor = if (cacheSize == "0B") R.color.lib_black_999 else R.color.lib_blue_4880FF,
                actionName = R.string.user_setting_trim_cache,
                actionImg = R.drawable.user_btn_right_arrow,
                needAnimation = false,
                callback = object : SettingItemData.ActionCallback {
                    // Trims the cache, then reads the size again so the row text and colour match
                    // what remains, and republishes the item through postValue.
                    override fun callback(data: SettingItemData) {
                        CacheUtil.trimCache(this@SettingActivity)
                        val formatCacheSize = CacheUtil.getFormatCacheSize(applicationContext)
                        data.content = getString(R.string.user_cache_content, formatCacheSize)
                        data.actionColor = if (formatCacheSize == "0B") R.color.lib_black_999 else R.color.lib_blue_4880FF
                        data.postValue(data)
                    }
                }
            )
        )


        if (AppConfig.isLoggedIn()) {
            mSettingList.add(
                SettingItemData(
                    title = R.string.user_setting_logout,
                    content = getString(R.string.user_setting_logout_content),
                    actionName = R.string.user_setting_logout,
                    callback = object : SettingItemData.ActionCallback {
                        override fun callback(data: SettingItemData) {
                            // Opens a React Native logout page through a fixed app URL instead of
                            // using the presenter that the logout button uses.
                            UrlRouter.openUrl(this@SettingActivity, "mcdapp://page?androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcduser\",\"rctModuleName\":\"logOut\"}")
                        }
                    }
                )
            )
        }

        mSettingList.add(
            SettingItemData(
                title = R.string.user_setting_privacy,
                content = null,
                actionName = R.string.user_setting_privacy_button,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        val intent = Intent(this@SettingActivity, PrivacySettingActivity::class.java)
                        startActivity(intent)
                    }

                }
            )
        )

        // 免密支付
        if (AppConfig.isLoggedIn()) {
            mSettingList.add(
                SettingItemData(
                    R.string.user_setting_payment, null,
                    callback = object : SettingItemData.ActionCallback{
                        override fun callback(data: SettingItemData) {
                            val intent = Intent(this@SettingActivity, PasswordFreeListActivity::class.java)
                            startActivity(intent)
                        }

                    }
                )
            )
        }

        mSettingList.add(
            SettingItemData(
                R.string.user_setting_summary_of_privacy_policy, null,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        jumpToH5(PRIVACY_SUMMARY, true)
                    }

                }
            )
        )

        //	已收集个人信息
        if (AppConfig.isLoggedIn()) {
            mSettingList.add(
                SettingItemData(
                    R.string.user_setting_personal_information_collected, null,
                    callback = object : SettingItemData.ActionCallback{
                        override fun callback(data: SettingItemData) {
                            jumpToH5(PERSONAL_INFO, false)
                        }
                    }
                )
            )
        }

        mSettingList.add(
            SettingItemData(
                R.string.user_setting_personal_information_shared_with_third_parties, null,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        jumpToH5(SHARE_LIST, true)
                    }
                }
            )
        )

        //呼叫服务
        mSettingList.add(
            SettingItemData(
                R.string.user_setting_call_service, null,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        val callServiceDialog = CallServiceDialog(this@SettingActivity)
                        callServiceDialog.listener = object : CallServiceDialog.CallServiceListener {
                            override fun onConfirm(phoneNum: String?) {
                                // The phone number from the dialog is passed on as-is and may be
                                // null.
                                AppSystemUtil.jumpToTelPage(this@SettingActivity, phoneNum)
                            }

                            override fun onCancel() {

                            }
                        }

                        // Skips showing the dialog when the activity is already finishing.
                        if (!isFinishing) callServiceDialog.show()
                    }
                }
            )
        )

        mSettingList.add(
            SettingItemData(
                R.string.user_setting_about, null,
                callback = object : SettingItemData.ActionCallback{
                    override fun callback(data: SettingItemData) {
                        // 关于我们
                        val intent = Intent(this@SettingActivity, AboutActivity::class.java)
                        startActivity(intent)
                    }
                }
            )
        )

        // Clears any earlier rows; each new row gets a generated id, so no two views in the layout
        // share an id.
        mSettingLayout.removeAllViews()
        for (i in mSettingList.indices) {
            val settingItem =  mSettingList[i]
            val settingItemView = SettingItemView(settingItem, this)
            settingItemView.id = View.generateViewId()
            mSettingLayout.addView(settingItemView)
        }
    }

    /**
     * Every LoginEvent triggers the check, but the page closes only when the user is now logged
     * out, so a login event leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (!AppConfig.isLoggedIn()) {
            finish()
        }
    }

    override fun onDestroy() {
        // Pending callbacks, including a LanguageChangeNotifier that has not run yet, are dropped
        // before super.onDestroy; the EventBus unregister comes after it.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showLoadingDialog(msg: String) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }


    /**
     * buildH5Url turns the relative page path into a full URL, with showFullDomain choosing the
     * domain form; only the collected-info row passes false.
     */
    private fun jumpToH5(url: String?, showFullDomain: Boolean) {
        val requestUrl = UrlRouter.buildH5Url(url, showFullDomain)
        UrlRouter.openUrl(this, requestUrl)
    }

    /**
     * A failed logout does nothing here. On success it shows a toast and, only when
     * newPrivacyAgreed is set, requests the user widget from PortalApi with a null argument and
     * subscribes a WidgetCallback bound to the application context.
     */
    override fun onLogoutResult(isSuccess: Boolean) {
        if (isSuccess) {
            DialogUtil.showShortPromptToast(this, R.string.user_logout_success)
            if (AppConfig.newPrivacyAgreed) {
                val widget = HttpManager.getInstance().getService(PortalApi::class.java).getUserWidget(null)
                val subscriber = APISubscriber(WidgetCallback(applicationContext))
                HttpManager.getInstance().toSubscribe(widget, subscriber)
            }
        }
    }

    companion object {
        /**
         * Relative H5 paths handed to jumpToH5; PERSONAL_INFO is a hash-routed path, and the other
         * two are static pages.
         */
        const val PERSONAL_INFO = "mini-mfe/#/pages/personalInfo/index"
        const val PRIVACY_SUMMARY = "cms/pages/privacySummary.html"
        const val SHARE_LIST = "cms/pages/shareList.html"
        const val PERSONAL_RECOMMEND_TYPE = 1
        const val PERSONAL_RECOMMEND_OPEN = "1"
        const val PERSONAL_RECOMMEND_CLOSE = "0"
    }

    private var switchValue: String = PERSONAL_RECOMMEND_CLOSE
}
