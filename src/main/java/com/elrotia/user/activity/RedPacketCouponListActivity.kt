/*
 * Loads the coupons and cards the user can give away, from a personal source and a public source,
 * and shows them in one or two PacketCouponFragment panes switched by two tabs. initData starts
 * two merged requests, and the results arrive through the RedPacketCouponView methods updateView
 * or onDataError. updateView picks one of three layouts: the empty state, a single personal pane
 * with the tabs hidden, or both panes. Selection counts come in as RedPacketCouponChangeEvent
 * posts on EventBus, which is registered in initContentView and unregistered in onDestroy. Each
 * event is kept per cardType and drawn only when it matches currentTab. Index 0 means personal and
 * 1 means public, in list, currentTab, cardType and sourceType alike.
 */
package com.elrotia.user.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.event.index.UserSubscriberIndex
import app.router.UrlRouter
import app.user.api.CouponApi
import app.redpacket.contract.RedPacketChooseView
import app.redpacket.contract.RedPacketCouponView
import app.main.user.presenter.CouponListCallback
import app.main.user.presenter.RedPacketCouponPresenter
import com.elrotia.library.net.retrofit.APICompleteSubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.event.RedPacketCouponCountChangeEvent
import com.elrotia.user.fragment.PacketCouponFragment
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketPublicCouponModel
import com.elrotia.user.model.RedPacketSubmitModel
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class RedPacketCouponListActivity : BaseActivity(), RedPacketCouponView,
    RedPacketChooseView.ChooseCouponCallback {

    /**
     * Selection passed in by the caller under RED_PACKET_CURRENT_CHOOSE. It stays null if the
     * extra is absent or the cast fails. When its sourceType is PUBLIC_TYPE, the public tab opens
     * first.
     */
    private var intentData: RedPacketSubmitModel? = null
    private lateinit var leftTab: TextView
    private lateinit var rightTab: TextView
    private lateinit var tabLayout: ConstraintLayout
    private lateinit var container: FrameLayout
    private lateinit var countLayout: LinearLayout
    private lateinit var couponCountTv: TextView
    private lateinit var cardCountTv: TextView
    private lateinit var couponPicsTv: TextView
    private lateinit var cardPicsTv: TextView
    private lateinit var textTemp: TextView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var clearButton: TextView
    private lateinit var selectButton: TextView
    private lateinit var backBtn: ImageView

    // Fragment列表，持有的是PacketCouponFragment
    // 0：个人卡券 1:公共卡券
    var list: MutableList<PacketCouponFragment> = mutableListOf()

    // 0：个人卡券 1:公共卡券
    var currentTab = 0

    // 个人卡券的卡包、卡券数量
    private var personalEvent: RedPacketCouponCountChangeEvent? = null

    // 公共卡券的卡包、卡券数量:
    private var publicEvent: RedPacketCouponCountChangeEvent? = null

    /**
     * Created in initData before the requests start, so it exists before any result is delivered.
     */
    private lateinit var mPresenter: RedPacketCouponPresenter
    // 是否在Tab切换时显示过结合性提醒
    private var isShowed = false

    /**
     * Forwarded as "aiParams" to the order-confirm page, and only when it is non-null.
     */
    private var aiParamString: String? = null

    override fun onDataError() {
        // 获取网络不提示错误
        showEmptyView()
    }

    /**
     * Cases are checked in order. A null pair, or both models null, shows the empty state. Both
     * models with zero coupons plus recharge coupons also shows the empty state. An empty public
     * model builds only the personal pane. For example, personal with 2 coupons and public with 0
     * items goes to dealPersonalData, with the tabs hidden.
     */
    override fun updateView(couponModels: Pair<RedPacketCouponModel?, RedPacketPublicCouponModel?>?) {
        val models = couponModels?.first
        val models2 = couponModels?.second

        if (null == models && null == models2) {
            showEmptyView()
            return
        }
        // 都等于空的时候
        if (isPersonDataEmpty(models) && isPublicDateEmpty(models2)) {
            // 如果等于空的时候，显示暂无卡券
            showEmptyView()
            return
        } else {
            // 不都为空的时候，不显示暂无卡券
            hideEmptyView()
        }

        // 公共卡券为空
        if (isPublicDateEmpty(models2)) {
            dealPersonalData(models)
            return
        }

        dealData(models, models2)
    }

    /**
     * Adds both panes to the same container and stores them at index 0 (personal, flag true) and
     * index 1 (public, flag false). updateFragment and the tab clicks depend on those indexes.
     */
    private fun dealData(
        model: RedPacketCouponModel?,
        model2: RedPacketPublicCouponModel?
    ) {

        tabLayout.visibility = View.VISIBLE

        val fragment = PacketCouponFragment(true)
        list.add(0, fragment)

        val fragment2 = PacketCouponFragment(false)
        list.add(1, fragment2)

        val option = supportFragmentManager.beginTransaction()
        option.add(R.id.user_coupon_content, fragment2, "public")
        option.add(R.id.user_coupon_content, fragment, "personal")
        val intentData = this.intentData
        // Opens on the public tab when the personal model is empty, or when the caller's selection
        // came from the public source. Example: personal has 0 items, so currentTab becomes 1 and
        // the public pane is shown.
        if (isPersonDataEmpty(model) || (intentData != null && intentData.sourceType == RedPacketSubmitModel.PUBLIC_TYPE)) {
            // 个人卡券为空
            currentTab = 1
            option.show(fragment2).hide(fragment).commitAllowingStateLoss()
            // currentTab is set before this call because updateTabView picks the left or right
            // background from currentTab.
            updateTabView(rightTab, leftTab)
        } else {
            option.show(fragment).hide(fragment2).commitAllowingStateLoss()
            updateTabView(leftTab, rightTab)
        }
        fragment.setSubmitModel(this.intentData)
        fragment2.setSubmitModel(this.intentData)
        fragment.setCouponModel(model)
        fragment2.setCouponModel(model2)
    }

    /**
     * The list holds only index 0 here. The tab bar is hidden, so updateFragment, which reads
     * list[1], is not reached through the tabs. The size checks in the button handlers keep those
     * handlers inside the list.
     */
    private fun dealPersonalData(model: RedPacketCouponModel?) {

        tabLayout.visibility = View.GONE

        val fragment = PacketCouponFragment(true)
        fragment.setSubmitModel(intentData)
        fragment.setCouponModel(model)

        list.add(0, fragment)

        supportFragmentManager.beginTransaction().add(R.id.user_coupon_content, fragment)
            .commitAllowingStateLoss()

    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun showLoadingDialog(text: String?) {
        showProgressDialog(text)
    }

    override fun getContentLayout(): Int {
        return R.layout.user_activity_redpacket_coupon
    }

    /**
     * Any exception from reading or casting the extras is caught and printed, and the fields keep
     * their previous values.
     */
    override fun getIntentData() {
        super.getIntentData()

        try {
            intentData = intent?.getSerializableExtra(RedPacketCouponListActivity.RED_PACKET_CURRENT_CHOOSE) as RedPacketSubmitModel?
            aiParamString = intent?.getStringExtra(RedPacketCouponListActivity.RED_PACKET_AI)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts with a coupon count of "0" and hides the card count and the separator text until the
     * first count event arrives.
     */
    override fun initContentView() {
        super.initContentView()
        leftTab = findViewById(R.id.left_tab)
        rightTab = findViewById(R.id.right_tab)
        tabLayout = findViewById(R.id.tab_layout)
        container = findViewById(R.id.user_coupon_content)
        countLayout = findViewById(R.id.count_layout)
        couponCountTv = findViewById(R.id.text_coupon_count)
        cardCountTv = findViewById(R.id.text_card_count)
        couponPicsTv = findViewById(R.id.text_coupon_pics)
        cardPicsTv = findViewById(R.id.text_card_pics)
        textTemp = findViewById(R.id.text_temp)
        emptyLayout = findViewById(R.id.error_layout)
        clearButton = findViewById(R.id.button_select_clear)
        selectButton = findViewById(R.id.button_select_ok)
        backBtn = findViewById(R.id.btn_back)
        couponCountTv.text = "0"
        textTemp.visibility = View.GONE
        cardPicsTv.visibility = View.GONE
        cardCountTv.visibility = View.GONE
        val busBuilder = EventBus.builder()
        busBuilder.addIndex(UserSubscriberIndex())
        busBuilder.build()
        // Registration is paired with unregister in onDestroy. Both onEvent methods below depend
        // on it.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        backBtn.setOnClickListener {
            this.finish()
        }
        // Resets the selection in the visible pane and disables both buttons. They stay disabled
        // until changeBottomButton(true) runs again from onEvent or hideEmptyView.
        clearButton.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener

            if (currentTab < list.size) {
                list[currentTab].refresh()
            }

            clearButton.isEnabled = false
            selectButton.isEnabled = false

            val map = HashMap<String, Any>()
            map["belong_page"] = "选择要送出的卡券"
            map["button_name"] = "清空所选"
            AppTrackUtil.track("DonateButtonClick", map)
        }
        // Passes this activity, which implements ChooseCouponCallback, to the visible pane. The
        // chosen items come back through onChooseCouponGet.
        selectButton.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener

            if (currentTab < list.size) {
                list[currentTab].selectCoupon(this)
            }

            val map = HashMap<String, Any>()
            map["belong_page"] = "选择要送出的卡券"
            map["button_name"] = "选好了"
            AppTrackUtil.track("DonateButtonClick", map)

        }
        leftTab.isSelected = true
        // Switching to the personal tab can be stopped once by isShowNotice when the public tab
        // has a nonzero selection. The dialog's confirm action then completes the switch.
        leftTab.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener

            if (currentTab == 0) {
                return@setOnClickListener
            }

            if (isShowNotice(publicEvent)) {
                return@setOnClickListener
            }

            currentTab = 0
            updateFragment()
        }

        // Mirror of the left tab: leaving the personal tab checks personalEvent for an existing
        // selection.
        rightTab.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener

            if (currentTab == 1) {
                return@setOnClickListener
            }

            if (isShowNotice(personalEvent)) {
                return@setOnClickListener
            }

            currentTab = 1
            updateFragment()
        }

        // Opens the gift-record React Native page and tags the request with pageSource
        // "redPacket". If encoding fails, the page opens without module params.
        val gift_record = findViewById<TextView>(R.id.item_history_btn)
        gift_record.setOnClickListener {
            val param = RNPageParameter()
            param.rctModule = "mcdmall"
            param.rctModuleName = "mallGiftGivingRecord"

            val map = hashMapOf<String, Any>("pageSource" to "redPacket")
            try {
                param.rctModuleParams = JsonUtil.encode(map)
            } catch (e: Exception) {
            }

            UrlRouter.openRnPageWithParams(
                this@RedPacketCouponListActivity,
                "com.elrotia.library.rn.McdReactNativeActivity",
                param
            )
        }

        // The loading dialog is shown through the presenter's view before the requests start.
        mPresenter = RedPacketCouponPresenter(this)
        mPresenter.view?.showLoadingDialog("")
        var params = mapOf("biz_from" to "1075", "biz_scenario" to "201")
        val ecsMonitor =
            HttpManager.getInstance().getService(CouponApi::class.java).getGiftShareEcs(params)
        // Observable.merge subscribes to both requests together and passes on each emission as it
        // arrives, so the results can reach the callback in either order.
        val observable = Observable.merge<Any?>(
            HttpManager.getInstance().getService(CouponApi::class.java)
                .getOfficeShareGift(params),
            ecsMonitor
        )

        // Ref.ObjectRef holders start at null and are handed to CouponListCallback, so the two
        // results can be gathered outside this method.
        val res1 = Ref.ObjectRef<RedPacketCouponModel?>()
        val data1: RedPacketCouponModel? = null
        res1.element = data1

        val res2 = Ref.ObjectRef<RedPacketPublicCouponModel?>()
        val data: RedPacketPublicCouponModel? = null
        res2.element = data

        val subscriber = APICompleteSubscriber(CouponListCallback(mPresenter, res1, res2))

        HttpManager.getInstance().toSubscribe(observable, subscriber)
    }

    private fun hideEmptyView() {
        textTemp.visibility = View.GONE
        cardPicsTv.visibility = View.GONE
        cardCountTv.visibility = View.GONE
        emptyLayout.visibility = View.GONE
        container.visibility = View.VISIBLE
        changeBottomButton(true)
    }

    /**
     * Returns true only when it shows the dialog, meaning the caller must not switch tabs yet. It
     * returns false, allowing an immediate switch, when there is no event, when the dialog was
     * already shown once in this activity, or when coupons plus cards equals 0. Example:
     * publicEvent with couponCount 2 and cardCount 0 triggers the dialog on the first switch only.
     */
    private fun isShowNotice(event: RedPacketCouponCountChangeEvent?): Boolean {
        if (event == null || isShowed) {
            return false
        }
        val couponCount = event.couponCount
        val cardCount = event.cardCount
        if (couponCount + cardCount == 0L) {
            return false
        }
        isShowed = true

        DialogUtil.createCustomDialog(
            this, getString(R.string.user_coupon_dialog_title),
            getString(
                R.string.user_coupon_dialog_msg
            ), getString(R.string.user_password_free_cancel),
            getString(R.string.user_confirm), null
        ) {
            // Runs on confirm while currentTab still holds the old tab, so flipping it selects the
            // tab that was tapped.
            currentTab = if (currentTab == 0) {
                1
            } else {
                0
            }
            updateFragment()
        }.show()
        return true
    }

    /**
     * Resets the selection in the pane being left, shows the other pane, restyles the tabs, and
     * replays the stored count event for the new tab. A null stored event hides the count bar and
     * disables the buttons. This requires list to hold both panes.
     */
    private fun updateFragment() {
        if (currentTab == 0) {
            list[1].refresh()
            // 显示个人卡券
            supportFragmentManager.beginTransaction().show(list[0]).hide(list[1])
                .commitAllowingStateLoss()
            updateTabView(leftTab, rightTab)
            onEvent(personalEvent)
        } else {
            list[0].refresh()
            // 显示公共卡券
            supportFragmentManager.beginTransaction().show(list[1]).hide(list[0])
                .commitAllowingStateLoss()
            updateTabView(rightTab, leftTab)
            onEvent(publicEvent)
        }
    }

    /**
     * Null data, null lists and empty lists all count as 0. For example, 0 coupons plus 0 recharge
     * coupons is empty.
     */
    private fun isPersonDataEmpty(data: RedPacketCouponModel?): Boolean {
        val couponCount = data?.coupons?.size ?: 0
        val cardCount = data?.reChargeCoupons?.size ?: 0
        return (couponCount + cardCount) == 0
    }

    /**
     * Same rule as isPersonDataEmpty, applied to the public model.
     */
    private fun isPublicDateEmpty(data: RedPacketPublicCouponModel?): Boolean {
        val couponCount = data?.coupons?.size ?: 0
        val cardCount = data?.reChargeCoupons?.size ?: 0
        return (couponCount + cardCount) == 0
    }

    /**
     * The selected tab gets the bold, larger style. Its background depends on currentTab, so
     * currentTab must already name the selected tab.
     */
    private fun updateTabView(selectedTab: TextView?, normalTab: TextView?) {

        selectedTab?.apply {
            typeface = Typeface.DEFAULT_BOLD
            textSize = 16f
            setTextColor(Color.parseColor("#ff332d1c"))
            setBackgroundResource(if (currentTab == 0) R.drawable.user_choose_coupon_tab_left else R.drawable.user_choose_coupon_tab_right)
        }
        normalTab?.apply {
            typeface = Typeface.DEFAULT
            textSize = 14f
            setTextColor(Color.parseColor("#665a5443"))
            setBackground(null)
        }
    }

    /**
     * Hides the count bar, the panes and the tabs, and disables both buttons. The error path and
     * the no-items path use it.
     */
    private fun showEmptyView() {
        countLayout.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
        container.visibility = View.GONE
        tabLayout.visibility = View.GONE
        changeBottomButton(false)
    }

    /**
     * true restores the enabled colors and backgrounds. false greys out both buttons and makes
     * them unclickable.
     */
    private fun changeBottomButton(enable: Boolean) {
        if (enable) {
            clearButton.isClickable = true
            clearButton.isEnabled = true
            clearButton.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
            clearButton.background =
                ContextCompat.getDrawable(this, R.drawable.user_bg_redpacket_button_clear)
            selectButton.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
            selectButton.isClickable = true
            selectButton.isEnabled = true
            selectButton.background =
                ContextCompat.getDrawable(this, R.drawable.user_bg_redpacket_button_ok)
        } else {
            selectButton.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
            selectButton.isClickable = false
            selectButton.isEnabled = false
            clearButton.isEnabled = false
            selectButton.background =
                ContextCompat.getDrawable(this, R.drawable.user_bg_redpacket_button_ok_unable)
            clearButton.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
            clearButton.background =
                ContextCompat.getDrawable(this, R.drawable.user_bg_redpacket_button_clear_unable)
            clearButton.isClickable = false
        }
    }

    companion object {
        // 当前选中的卡券
        const val RED_PACKET_CURRENT_CHOOSE = "currentChoose"
        const val RED_PACKET_AI = "aiParams"
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A null event resets the count bar and disables the buttons. Otherwise the event is stored by
     * cardType 0 or 1, then dropped if it belongs to the hidden tab. Example: a public event while
     * currentTab is 0 is only stored, and updateFragment replays it later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RedPacketCouponCountChangeEvent?) {

        if (event == null) {
            countLayout.visibility = View.GONE
            changeBottomButton(false)
            return
        }

        if (event.cardType == 0) {
            personalEvent = event
        }

        if (event.cardType == 1) {
            publicEvent = event
        }


        if (event.cardType != currentTab) {
            return
        }

        countLayout.visibility = View.VISIBLE
        changeBottomButton(true)

        // The coupon and card counts each show only when their has-flag is set. The separator text
        // shows only when both are shown.
        if (event.hasCoupon) {
            couponCountTv.text = event.couponCount.toString()
            couponCountTv.visibility = View.VISIBLE
            couponPicsTv.visibility = View.VISIBLE
        } else {
            couponCountTv.visibility = View.GONE
            couponPicsTv.visibility = View.GONE
        }

        if (event.hasCard) {
            cardCountTv.text = event.cardCount.toString()
            cardCountTv.visibility = View.VISIBLE
            cardPicsTv.visibility = View.VISIBLE
        } else {
            cardCountTv.visibility = View.GONE
            cardPicsTv.visibility = View.GONE
        }

        if (event.hasCard && event.hasCoupon) {
            textTemp.visibility = View.VISIBLE
        } else {
            textTemp.visibility = View.GONE
        }

        // Checked after the buttons were enabled above, so a selection of 0 cards and 0 coupons
        // leaves them disabled.
        if (event.cardCount == 0L && event.couponCount == 0L) {
            changeBottomButton(false)
        }
    }

    /**
     * Builds a new submit model holding only the chosen items and their sourceType, puts it in the
     * JSON params as "requestParam", and opens the order-confirm page. If encoding fails, the page
     * opens without params.
     */
    override fun onChooseCouponGet(dataList: List<RedPacketSubmitModel.RedPacketListModel>, sourceType: Int) {
        // 选择卡券回调

        val param = RNPageParameter()
        param.rctModule = "mcdmall"
        param.rctModuleName = "mallAiRedOrderConfirm"

        val map = hashMapOf<String, Any>("pageSource" to "ChooseCouponView")
        val submitModel = RedPacketSubmitModel()
        submitModel.choosedList = dataList
        submitModel.sourceType = sourceType
        map.put("requestParam", submitModel)
        val aiParamString = this.aiParamString
        if(aiParamString != null){
            map.put("aiParams", aiParamString)
        }

        try {
            param.rctModuleParams = JsonUtil.encode(map)
        } catch (e: Exception) {
        }

        UrlRouter.openRnPageWithParams(this@RedPacketCouponListActivity, "com.elrotia.library.rn.McdReactNativeActivity", param)
    }


    /**
     * On ACTION_DOWN outside the focused view, hides the keyboard and clears focus. An EditText
     * left empty gets its tag text back before the event is passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                if (ExtendUtil.isShouldHideKeyboard(v, ev)) {
                    ExtendUtil.hideSoftInput(v)
                    v?.clearFocus()
                    if (v is EditText) {
                        val et = v as EditText
                        if (et.text.isNullOrEmpty() && et.tag != null) {
                            et.setText(et.tag?.toString())
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * For "MCDECSCouponChange", decodes params into a submit model and passes it to the pane whose
     * index equals its sourceType. Indexes past the end of list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {
        when (request?.notifName) {
            "MCDECSCouponChange" -> {
                val submitModel: RedPacketSubmitModel = JsonUtil.decode(
                    request?.params, object : TypeToken<RedPacketSubmitModel>() {
                    }.type
                )
                if (submitModel.sourceType < list.size) {
                    list[submitModel.sourceType]?.setSubmitModel(submitModel)
                }
            }
        }
    }
}
