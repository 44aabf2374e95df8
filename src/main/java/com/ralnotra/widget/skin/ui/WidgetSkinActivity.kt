/*
 * Shows the skins for one home-screen widget and lets the user browse them and switch to one.
 * onCreate wires listeners that each receive this activity, then calls checkLogin; a logged-in
 * user gets a list request through the presenter. The presenter answers through the SkinView
 * callbacks: showSkinList, showLoadFailed, onSwitchResult and showSwitchError. Every screen state
 * first calls hideViews and then shows one of four panels. A LoginEvent posted on the event bus
 * requests the list again, and showSkinList may also open a usage guide once per stored id.
 */
package com.ralnotra.widget.skin.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.ralnotra.widget.R
import com.ralnotra.widget.skin.bean.SkinBean
import com.ralnotra.widget.skin.bean.SwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.WidgetSkinListBean
import com.ralnotra.widget.skin.component.WidgetSkinCardView

import app.api.AppConfig
import app.api.PortalApi
import app.download.WidgetCallback
import app.router.UrlRouter
import app.auth.request.error.CollectionUtil.lazyValue as lazyFast
import app.widget.skin.presenter.SkinPresenter
import app.widget.skin.listener.BackClickListener
import app.widget.skin.listener.HelpClickListener
import app.widget.skin.listener.InitCardRunnable
import app.widget.skin.listener.InvalidSkinClickListener
import app.widget.skin.listener.ItemClickListener
import app.widget.skin.listener.LoginClickListener
import app.widget.skin.listener.RetryClickListener
import app.widget.skin.listener.ScrollChangeListener
import app.widget.skin.page.SkinActivityPageSlider
import app.widget.skin.listener.StringListTypeToken
import app.widget.skin.listener.TouchListener
import app.widget.skin.view.SkinView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WidgetSkinActivity: BaseActivity(), SkinView {

    companion object {
        /**
         * Static accessor for JVM callers; the scroll view is found on this first access, so it
         * works only once the content layout is set.
         */
        @JvmStatic
        fun getScrollViewOf(activity: WidgetSkinActivity): NestedScrollView = activity.scrollView
    }

    /**
     * Each view is looked up on first access rather than at construction, when the activity has no
     * layout yet.
     */
    val layoutTitle by lazyFast { findViewById<FrameLayout>(R.id.layout_title) }
    val layoutBack by lazyFast { findViewById<FrameLayout>(R.id.layout_back) }
    val layoutHelp by lazyFast { findViewById<FrameLayout>(R.id.layout_help) }
    val layoutNoData by lazyFast { findViewById<LinearLayout>(R.id.layout_no_data) }
    val tevInvalidSkin by lazyFast { findViewById<TextView>(R.id.tev_invalid_skin) }
    val layoutLoadFail by lazyFast { findViewById<LinearLayout>(R.id.layout_load_fail) }
    val tevRetry by lazyFast { findViewById<TextView>(R.id.tev_retry) }
    val layoutNotLogin by lazyFast { findViewById<LinearLayout>(R.id.layout_not_login) }
    val tevLogin by lazyFast { findViewById<TextView>(R.id.tev_login) }
    val scrollView by lazyFast { findViewById<NestedScrollView>(R.id.layout_data_available) }
    val tevTopTips by lazyFast { findViewById<TextView>(R.id.tev_top_tips) }
    val skinCardView by lazyFast { findViewById<WidgetSkinCardView>(R.id.skin_card_view) }
    val layoutFooter by lazyFast { findViewById<FrameLayout>(R.id.layout_widget_skin_footer) }

    /**
     * Created on first access, which in the shown code happens in checkLogin or onEvent, after
     * onCreate.
     */
    val presenter by lazyFast { SkinPresenter(this, this) }

    // 卡片区域可用高度
    val availableHeight = AppConfig.screenHeight - AppConfig.getStatusHeight() - BannerUtils.dp2px(218f).toFloat()

    /**
     * 皮肤列表
     */
    private var skinList = mutableListOf<SkinBean>()

    /**
     * Filled from the launching intent in initData and sent only with the page-view tracking
     * event.
     */
    private var pageSource: String = ""

    /**
     * 顶部提示语
     */
    private var topTips = ""

    /**
     * 使用说明url
     */
    var guideUrl: String? = null

    /**
     * 当前widgetId
     */
    var currWidgetId: String? = null

    /**
     * 当前皮肤id
     */
    var currSkinId: String? = null

    /**
     * 选中的皮肤id
     */
    private var selectedSkinId: String? = null

    /**
     * 选择的皮肤
     */
    private var selectedSkin: SkinBean? = null

    var isDragging = false

    var dragY = 0f

    override fun getContentLayout(): Int {
        return R.layout.widget_activity_widget_skin
    }

    /**
     * Registering here must be paired with the unregister in onDestroy, because the bus keeps a
     * reference to this activity until then. The bus library rejects a second registration of the
     * same subscriber.
     */
    override fun initData() {
        super.initData()
        // 监听
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty string, so the tracking map never holds null.
        pageSource = intent.getStringExtra("PAGE_SOURCE") ?: ""
        AppTrackUtil.trackPageView(
            hashMapOf<String, Any>(
                "belong_page" to "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875",
                "page_source" to pageSource
            )
        )
    }

    /**
     * Order matters here: listeners are attached before checkLogin, so any panel it shows already
     * responds to taps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (layoutTitle.layoutParams as? LinearLayout.LayoutParams)?.apply {
            topMargin = AppConfig.getStatusHeight().toInt()
        }
        layoutBack.setOnClickListener(BackClickListener(this))
        layoutHelp.setOnClickListener(HelpClickListener(this))
        tevInvalidSkin.setOnClickListener(InvalidSkinClickListener(this))
        tevRetry.setOnClickListener(RetryClickListener(this))
        tevLogin.setOnClickListener(LoginClickListener(this))
        scrollView.setOnScrollChangeListener(ScrollChangeListener(this))
        scrollView.setOnTouchListener(TouchListener(this))

        checkLogin()
    }

    override fun onDestroy() {
        // Unregisters before super so no login event reaches the activity while it is being torn
        // down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so presenter callbacks that touch views start from the UI
     * thread. Any LoginEvent, including null, triggers a refetch, and login state is not checked
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        presenter.getSkinList()
    }

    /**
     * Only the logged-out case is handled here. A logged-in user keeps the already loaded list,
     * and the refetch after logging in comes from onEvent.
     */
    override fun onResume() {
        super.onResume()
        // 未登录状态，无需获取列表数据
        if (!AppConfig.isLoggedIn()) {
            showNotLogin()
        }
    }
    /**
     * 隐藏所有显示类控件
     */
    private fun hideViews() {
        layoutNoData.visibility = View.GONE
        layoutLoadFail.visibility = View.GONE
        layoutNotLogin.visibility = View.GONE
        scrollView.visibility = View.GONE
    }

    /**
     * Skips work once the activity is finishing, so a late call cannot start a request or change
     * views.
     */
    fun checkLogin() {
        if (isFinishing) return
        if (AppConfig.isLoggedIn()) {
            presenter.getSkinList()
        } else {
            showNotLogin()
        }
    }

    /**
     * Opens the login page by component and page name through the app router, not by class.
     */
    fun goToLogin() {
        UrlRouter.startComponentDefault(
            this,
            "ComponentUser", "login"
        )
    }

    private fun showNoData() {
        hideViews()
        layoutNoData.visibility = View.VISIBLE
    }

    private fun showNotLogin() {
        hideViews()
        layoutNotLogin.visibility = View.VISIBLE
    }

    /**
     * Tracks the click before starting the invalid-skin screen.
     */
    fun goToInvalidSkin() {
        val params = HashMap<String, Any>()
        params["button_name"] = "\u5df2\u5931\u6548\u76ae\u80a4"
        params["belong_page"] = "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875"
        AppTrackUtil.trackBtnClick(params)
        startActivity(Intent(this@WidgetSkinActivity, InvalidSkinActivity::class.java))
    }

    // 随滑动偏移顶部提示，松手后复位
    fun onScrollOffset(offsetY: Float?, isRelease: Boolean) {
        if (offsetY != null && !isRelease) {
            tevTopTips.translationY = offsetY / 10f
        } else if (isRelease) {
            ViewAnimator.animate(tevTopTips)
                .property("translationY", 0f)
                .duration(100)
                .start()
        }
        skinCardView.onScrollOffset(offsetY, isRelease)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun showLoadingDialog(loadTxt: String?) {
        showProgressDialog(loadTxt)
    }

    /**
     * Only the first entry whose widgetId is "widget_4" is used. If that entry has no skins, or no
     * entry matches, the no-data panel is shown.
     */
    override fun showSkinList(list: WidgetSkinListBean) {
        topTips = list.topTips ?: ""
        tevTopTips.text = topTips
        guideUrl = list.guideUrl
        var isSetup = false
        // 只适配 widget_4
        if (list.widgetList != null && list.widgetList!!.size > 0) {
            for (i in 0 until list.widgetList!!.size) {
                if ("widget_4" == list.widgetList!![i]?.widgetId) {
                    if (list.widgetList!![i]?.skinList != null && list.widgetList!![i]?.skinList!!.size > 0) {
                        currWidgetId = list.widgetList!![i]?.widgetId

                        hideViews()
                        scrollView.visibility = View.VISIBLE
                        currSkinId = list.widgetList!![i]?.currSkinId

                        // Falls back to an empty list, though this branch is reached only when
                        // skinList has at least one item.
                        val skins = list.widgetList!![i]?.skinList ?: arrayListOf()
                        for (j in skins.indices) {
                            val skinBean = skins[j]
                            // The match is a substring test and the loop does not stop at a hit,
                            // so the last match wins. With currSkinId "12", skins "12" and "112"
                            // both match and "112" is selected. With no match, the previous
                            // selection is kept.
                            if (!TextUtils.isEmpty(skinBean.skinId) && !TextUtils.isEmpty(currSkinId) &&
                                skinBean.skinId!!.contains(currSkinId!!)
                            ) {
                                selectedSkin = skinBean
                                selectedSkinId = skinBean.skinId
                            }
                        }

                        // Clearing first makes a repeated fetch, for example after a LoginEvent,
                        // replace the list instead of appending to it.
                        skinList.clear()
                        skinList.addAll(skins)

                        if (skinList.size > 0) {
                            skinCardView.bindSkins(skinList, currSkinId)
                            skinCardView.setOnItemClick(ItemClickListener(this))
                            skinCardView.setOnPageSlide(SkinActivityPageSlider(this))

                            // Runs 100 ms later on the card view's message queue, after bindSkins
                            // and the listener setup above.
                            skinCardView.postDelayed(InitCardRunnable(this), 100)
                        }

                        isSetup = true
                        break
                    } else {
                        showNoData()
                        break
                    }
                }
            }
            if (!isSetup) {
                showNoData()
            }
        } else {
            showNoData()
        }

        // 小组件使用说明，判断meddyId，自动打开一次web，保存列表
        val meddyId = AppConfig.getAppMd()
        if (!TextUtils.isEmpty(meddyId)) {
            val result = SharedPreferenceUtil.getSharedPreferences(this, "MEDDY_ID_LIST_STR", "")
            if (!TextUtils.isEmpty(result)) {
                val type = StringListTypeToken().type
                var list: MutableList<String>? = JsonUtil.decode(result, type)
                var isSave = true
                if (list != null) {
                    for (i in list.indices) {
                        if (meddyId == list[i]) {
                            isSave = false
                            break
                        }
                    }
                }
                if (isSave) {
                    // A stored string that decodes to null starts a fresh list, so saving writes
                    // back only the current id.
                    list = list ?: arrayListOf()
                    saveMeddyIdAndOpenGuide(meddyId, list)
                }
            } else {
                saveMeddyIdAndOpenGuide(meddyId, arrayListOf())
            }
        }
    }

    /**
     * The tracking event fires on every call, but the id is stored and the URL opened only when
     * guideUrl is set. Without a URL the attempt repeats on the next list load. Example: stored
     * ["a"], id "b" and a URL give stored ["a","b"] and open the guide; the next load finds "b"
     * and skips.
     */
    private fun saveMeddyIdAndOpenGuide(meddyId: String, list: MutableList<String>) {
        val params = HashMap<String, Any>()
        params["button_name"] = "\u5c0f\u7ec4\u4ef6\u4f7f\u7528\u8bf4\u660e-\u81ea\u52a8\u8df3\u8f6c"
        params["belong_page"] = "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875"
        AppTrackUtil.trackBtnClick(params)
        if (guideUrl != null) {
            list.add(meddyId)
            SharedPreferenceUtil.setSharedPreferences(this, "MEDDY_ID_LIST_STR", JsonUtil.encode(list))
            UrlRouter.openUrl(this, guideUrl!!)
        }
    }

    /**
     * The raw message is shown to the user. It is then compared with the network-exception string
     * to pick the tracked reason, and any other message is tracked as a server error.
     */
    override fun showSwitchError(msg: String) {
        DialogUtil.showShortPromptToast(this, msg)
        if (AppConfig.context.getString(R.string.network_exception) == msg) {
            val switchFailText = AppConfig.context
                .getString(R.string.widget_new_skin_setting_failed)
            val failReasonText = AppConfig.context
                .getString(R.string.widget_front_end_network_issues)
            AppTrackUtil.trackToastShow(
                hashMapOf<String, Any>(
                    "belong_page" to "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875",
                    "prompt_content" to switchFailText,
                    "fail_reason" to failReasonText
                )
            )
        } else {
            val switchFailText = AppConfig.context
                .getString(R.string.widget_new_skin_setting_failed)
            val failReasonText = AppConfig.context
                .getString(R.string.widget_server_error)
            AppTrackUtil.trackToastShow(
                hashMapOf<String, Any>(
                    "belong_page" to "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875",
                    "prompt_content" to switchFailText,
                    "fail_reason" to failReasonText
                )
            )
        }
    }

    /**
     * The message is not shown; the failure panel's retry button, wired in onCreate, lets the user
     * request the list again.
     */
    override fun showLoadFailed(info: String) {
        hideViews()
        layoutLoadFail.visibility = View.VISIBLE
    }

    override fun onSwitchResult(info: SwitchWidgetSkinBean) {
        // Only an explicit true counts as success; null or false takes the failure branch.
        if (info.isSwitched != null && info.isSwitched!!.equals(true)) {
            // Copies currSkinId as it stands at this moment and makes the card view treat it as
            // the applied skin.
            selectedSkinId = currSkinId
            skinCardView.updateOriginalSkin(selectedSkinId)

            val switchSuccess = AppConfig.context
                .getString(R.string.widget_new_skin_set_successfully)

            AppTrackUtil.trackToastShow(
                hashMapOf<String, Any>(
                    "belong_page" to "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875",
                    "prompt_content" to switchSuccess
                )
            )
            // Without the new privacy consent the user sees the tips but the widget data is not
            // requested again.
            if (!AppConfig.newPrivacyAgreed) {
                DialogUtil.showShortPromptToast(
                    this@WidgetSkinActivity,
                    info.tips ?: ""
                )
                return
            }
            // 重新获取数据 getUserWidget
            val apiCall = HttpManager.getInstance()
                .getService(PortalApi::class.java)
                .getUserWidget(null)
            // Requests the user's widget data again and hands the result to WidgetCallback, then
            // shows the tips without waiting for the reply.
            val subscriber = APISubscriber(WidgetCallback(this))
            HttpManager.getInstance().toSubscribe(apiCall, subscriber)
            DialogUtil.showShortPromptToast(
                this@WidgetSkinActivity,
                info.tips ?: ""
            )
        } else {
            // Any unsuccessful switch result is tracked as a server error, then the returned tips
            // are shown.
            val switchFailText = AppConfig.context
                .getString(R.string.widget_new_skin_setting_failed)
            val failReasonText = AppConfig.context
                .getString(R.string.widget_server_error)
            AppTrackUtil.trackToastShow(
                hashMapOf<String, Any>(
                    "belong_page" to "\u5c0f\u7ec4\u4ef6\u76ae\u80a4\u4e3b\u9875",
                    "prompt_content" to switchFailText,
                    "fail_reason" to failReasonText
                )
            )
            DialogUtil.showShortPromptToast(
                this@WidgetSkinActivity,
                info.tips ?: ""
            )
        }
    }
}
