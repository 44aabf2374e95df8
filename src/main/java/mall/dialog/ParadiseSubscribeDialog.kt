/*
 * A bottom-anchored, full-screen dialog that shows the selected babies, takes agreement to a
 * protocol and confirms a subscription. bind() fills the confirm text, the initial babies and the
 * protocol line from a BuoyInfo, and only the first non-null bind applies. Clicks route through
 * onClick to dismiss, toggle agreement, open the agreement URL or open a React Native baby-manager
 * page. Between show() and dismiss() or hide(), the dialog is registered on the default EventBus,
 * so an RN_BabySelectInfoList notification replaces selectedBabies. refreshBabyList then redraws
 * the adapter and hides the add area once three babies are selected.
 */
package mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import app.event.index.MallEventIndex
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.BabyAdapter
import app.ui.widget.Marker
import com.elrotia.mall.model.BabyItem
import com.elrotia.mall.model.BabyList
import com.elrotia.mall.model.ParadiseBannerOutput.BuoyInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ParadiseSubscribeDialog(context: Context) : Dialog(context), View.OnClickListener, Marker,
    DialogInterface.OnDismissListener {
    /**
     * Flipped by each tap on iv_agree. Confirm calls onSubscribe only while this is true. It
     * starts false and bind never resets it.
     */
    private var agreed = false

    /**
     * Once non-null, every later bind() returns early. A bind with null leaves it null, so a later
     * bind still applies.
     */
    private var buoyInfo: BuoyInfo? = null
    /**
     * This is the same list instance the adapter renders. Changes made here, in onEvent or in
     * BabyItemListener appear after refreshBabyList calls notifyDataSetChanged.
     */
    internal val selectedBabies: ArrayList<BabyItem> = ArrayList()

    // 取消按钮
    private val cancelTv: TextView
    // 确认按钮
    private val confirmTv: TextView
    // 底部授权协议
    private val protocolLayout: LinearLayout
    // 同意按钮
    private val agreeIv: ImageView
    // 弹框头部背景
    private val headBgIv: ImageView
    //  授权协议文本
    private val protocolTv: TextView
    //  添加宝贝区域
    private val addBabyArea: LinearLayout
    //  宝贝列表
    private val babyListView: RecyclerView
    private val babyAdapter: BabyAdapter

    private val dialogBgView: RelativeLayout // 弹框背景
    private val rootView: RelativeLayout

    /**
     * Stays null until bind, so before then confirm and dismiss make no callback.
     */
    private var listener: SubscribeListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View =
            LayoutInflater.from(context.applicationContext).inflate(R.layout.mall_dialog_paradise_subscribe, null)
        setContentView(view)

        cancelTv = findViewById(R.id.tv_cancel)
        confirmTv = findViewById(R.id.tv_confirm)
        protocolLayout = findViewById(R.id.ll_bottom_protocol)
        agreeIv = findViewById(R.id.iv_agree)
        headBgIv = findViewById(R.id.iv_head_bg)
        protocolTv = findViewById(R.id.tv_protocol)
        addBabyArea = findViewById(R.id.ll_add_baby)
        babyListView = findViewById(R.id.rv_list)
        dialogBgView = findViewById(R.id.rl_dialog_bg)
        rootView = findViewById(R.id.rl_root)
        // 原内容距离窗体底部 60dp
        dialogBgView.setPadding(0, 0, 0, BannerUtils.dp2px(60F).toInt())

        // The adapter keeps a reference to selectedBabies rather than a snapshot, which is why the
        // list is cleared and refilled in place instead of being reassigned.
        babyAdapter = BabyAdapter(getContext(), selectedBabies)
        babyListView.setAdapter(babyAdapter)
        babyListView.setLayoutManager(LinearLayoutManager(getContext()))

        // Delete taps remove the item by position from selectedBabies, then refresh the list and
        // the add-area visibility.
        babyAdapter.setOnDeleteListener(BabyItemListener(this))

        // 按钮宽度为屏幕宽度减去130dp后的一半
        val cancelLayoutParams: RelativeLayout.LayoutParams =
            cancelTv.layoutParams as RelativeLayout.LayoutParams
        val confirmLayoutParams: RelativeLayout.LayoutParams =
            confirmTv.layoutParams as RelativeLayout.LayoutParams
        // Two buttons share what is left after 130dp. If dp2px(130F) gives 390 px on a 1080 px
        // screen, each button is (1080 - 390) / 2 = 345 px.
        val width: Int = (AppConfig.screenWidth - BannerUtils.dp2px(130F).toInt()) / 2
        cancelLayoutParams.width = width
        confirmLayoutParams.width = width
        // 头部背景图按照设计高度调整
        val headBgIvLayoutParams: RelativeLayout.LayoutParams =
            headBgIv.layoutParams as RelativeLayout.LayoutParams
        // Scales a 72-unit height from a 375-unit design width. On a 1080 px screen that is 1080 /
        // 375 * 72 = 207.36, truncated to 207 px.
        val headBgIvHeight: Int = (AppConfig.screenWidth / 375.0 * 72).toInt()
        headBgIvLayoutParams.height = headBgIvHeight
        cancelTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        agreeIv.setOnClickListener(this)
        protocolTv.setOnClickListener(this)
        addBabyArea.setOnClickListener(this)
        rootView.setOnClickListener(this)
        // onClick has no branch for rl_dialog_bg. Giving it a listener makes taps on the content
        // panel do nothing instead of reaching rl_root, which dismisses.
        dialogBgView.setOnClickListener(this)
        setCanceledOnTouchOutside(true)
        // The dialog is its own dismiss listener, so every way of closing it ends in the tracking
        // call in onDismiss(DialogInterface).
        setOnDismissListener(this)
        var attributes: WindowManager.LayoutParams? = null
        getWindow()?.let {
            attributes = it.attributes
        }


        attributes?.apply {
            this.width = AppConfig.screenWidth
            // The window is sized to the screen plus the navigation and status bar heights. With
            // bottom gravity and translucent bars, it covers the whole display, and the 60dp
            // padding lifts the content.
            height = AppConfig.screenHeight + AppConfig.getNavigationHeight() + AppConfig.getStatusHeight()
        }
        getWindow()?.attributes = attributes
        getWindow()?.setGravity(Gravity.BOTTOM)
        getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        getWindow()?.setBackgroundDrawableResource(R.color.lib_transparent)
    }

    /**
     * Order: the listener is notified first, then the EventBus is unregistered, and only then does
     * super.dismiss trigger onDismiss tracking.
     */
    override fun dismiss() {
        if (listener != null) {
            listener?.onDismiss()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.dismiss()
    }

    /**
     * Unregistering is done here and in dismiss(), so a closed dialog no longer receives events.
     */
    override fun hide() {
        // 弹框关闭
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.hide()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                // Rapid repeat taps return here without toasting or subscribing.
                if (ExtendUtil.isFastDoubleClick()) {
                    return
                }
                if (!agreed) {
                    // Without agreement, a toast shows a prompt formatted with the agreement text.
                    DialogUtil.showShortPromptToast(context, context.getString(R.string.mall_paradise_please_agree,
                        buoyInfo?.agreementText))
                } else if (listener != null) {
                    listener?.onSubscribe()
                }
            }
            R.id.iv_agree -> {
                // The icon is chosen from the old state before the flip. When agreed was false, it
                // shows the selected icon and agreed becomes true.
                agreeIv.setImageResource(if (agreed) R.drawable.mall_paradise_subscribe_unselect else R.drawable.mall_paradise_subscribe_select)
                agreed = !agreed
            }
            R.id.tv_protocol -> {
                if (ExtendUtil.isFastDoubleClick()) {
                    return
                }
                UrlRouter.openUrl(context, buoyInfo?.agreementUrl)
            }
            R.id.ll_add_baby -> {
                // Tracks the add-baby tap with the same fields as the dismiss event, differing
                // only in Operation_bit_name.
                val map1: HashMap<String, Any?> = HashMap()
                map1["belong_page"] = "开心小会员频道页"
                map1["moduleRank"] = "2"
                map1["module_rank"] = "2"
                map1["module_name"] = "订阅弹窗"
                map1["Operation_bit_name"] = "添加宝贝信息"
                map1["rank"] = 1
                map1["url"] = ""
                map1["operation_type"] = "弹窗"
                AppTrackUtil.track("operationClick", map1)

                // Babies with a null id are dropped. Ids "a", "b" become "a-b", and an empty
                // selection gives an empty string.
                val selectedBabyIds = selectedBabies.mapNotNull { it.id }.joinToString("-")
                // The joined ids go through JsonUtil.encode and are embedded as selectedBabyIds in
                // the hand-built parameters JSON for the babyManager module. onEvent is where an
                // RN_BabySelectInfoList notification replaces the selection.
                val url = "mcdapp://page?" +
                        "iosPageName=MCDReactNativeViewController&" +
                        "androidPageName=com.elrotia.library.rn.McdReactNativeActivity&" +
                        "parameters={\"rctModule\":\"mcdbigmac\",\"rctModuleName\":\"babyManager\",\"rctModuleParams\":" +
                        "{\"isNeedSelect\":\"true\"," +
                        "\"selectedBabyIds\":${JsonUtil.encode(selectedBabyIds)}}}"
                UrlRouter.openUrl(context, url)
            }
            R.id.rl_root -> {
                dismiss()
            }
        }
    }

    /**
     * Runs after every dismissal, including the cancel button, root taps and outside touches. Each
     * path logs the same event.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        val map:HashMap<String,Any?> = HashMap()
        map.put("belong_page","开心小会员频道页")
        map.put("moduleRank","2")
        map.put("module_rank", "2")
        map.put("module_name","订阅弹窗")
        map.put("Operation_bit_name", "大弹窗取消")
        map.put("rank",1)
        map.put("url","")
        map.put("operation_type","弹窗")
        AppTrackUtil.track("operationClick", map)
    }

    /**
     * MAIN thread mode keeps the list and adapter updates on the UI thread. Events arrive only
     * while registered, between show and dismiss or hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationRequest: NotificationRequest?) {
        if (notificationRequest == null) {
            return
        }

        // runCatching discards any exception, such as malformed JSON. If parsing throws before
        // clear(), the current selection is left untouched.
        runCatching {
            val notifName = notificationRequest.notifName
            if (notifName != null && notifName == "RN_BabySelectInfoList") {
                // Null or empty params are ignored. A parse that yields null clears the selection
                // to empty.
                if (!TextUtils.isEmpty(notificationRequest.params)) {
                    val list: BabyList? = Gson().fromJson(notificationRequest.params, BabyList::class.java)
                    selectedBabies.clear()
                    selectedBabies.addAll(list?.selectBabys ?: ArrayList())
                    refreshBabyList()
                }
            }
        }
    }

    /**
     * Returns without showing, and without registering, when the hosting Activity is finishing or
     * destroyed.
     */
    override fun show() {
        if (getContext() is Activity) {
            if ((getContext() as Activity).isFinishing) {
                return
            }
            if ((getContext() as Activity).isDestroyed) {
                return
            }
        }

        // The registration check means repeated show() calls register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            /**
             * 添加到 EventBus
             */
            EventBus.builder().addIndex(MallEventIndex()).build()
            EventBus.getDefault().register(this)
        }
        super.show()
    }

    fun bind(buoyInfo: BuoyInfo?, listener: SubscribeListener) {
        if (this.buoyInfo != null) {
            return
        }
        this.listener = listener
        this.buoyInfo = buoyInfo

        confirmTv.setText(buoyInfo?.btnText)

        // A null kids list keeps the current selection and skips the refresh.
        buoyInfo?.kids?.let {
            selectedBabies.clear()
            selectedBabies.addAll(it)
            refreshBabyList()
        }

        if (buoyInfo?.agreementText.isNullOrEmpty()) {
            protocolLayout.visibility = View.GONE
        } else {
            protocolLayout.visibility = View.VISIBLE
            // The span covers only the appended agreement text. With a 4-character prefix and
            // agreementText "ABCDEF", protocolTip has 10 characters, blackStart is 10 - 6 = 4, and
            // characters 4..10 are colored and underlined.
            val agreementTextLength = buoyInfo?.agreementText?.length ?: 0
            val protocolTip = context.getString(R.string.mall_paradise_agree_protocol) + buoyInfo?.agreementText

            val blueLength = protocolTip.length
            val blackStart = blueLength - agreementTextLength
            val protocolSpannable = SpannableString(protocolTip)
            protocolSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#0086D6")),
                blackStart,
                blueLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            protocolSpannable.setSpan(UnderlineSpan(), blackStart, blueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            protocolTv.setText(protocolSpannable)
            protocolTv.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * At three or more babies, the add area is hidden and the protocol's top margin drops to 0.
     * Below three, for example after deleting one of three, the area reappears with a 20dp margin.
     */
    internal fun refreshBabyList() {
        babyAdapter.notifyDataSetChanged()
        if (selectedBabies.size >= 3) {
            addBabyArea.visibility = View.GONE
            updateProtocolMargin(false)
        } else {
            addBabyArea.visibility = View.VISIBLE
            updateProtocolMargin(true)
        }
    }

    /**
     * This changes the protocol block's topMargin in place: 20dp while the add area is visible, 0
     * otherwise.
     */
    private fun updateProtocolMargin(show: Boolean) {
        val layoutParams: RelativeLayout.LayoutParams = protocolLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = if (show) {
            BannerUtils.dp2px(20F).toInt()
        } else {
            0
        }
    }


    /**
     * onDismiss is called from dismiss() before EventBus unregistration. onSubscribe is called
     * from the confirm button, but only after agreement.
     */
    interface SubscribeListener {
        fun onDismiss()
        fun onSubscribe()
    }

}
