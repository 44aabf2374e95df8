/*
 * Shows a payment cashier for an order handed over by a CC remote call, lists its payment
 * channels, and reports the outcome back to that caller. getIntentData fills the order fields, and
 * initData builds the PaymentPresenter from them and registers for EventBus; the presenter's
 * network callbacks then drive the PaymentView methods here. Outcomes from SDK returns, back
 * press, the close and error buttons, local errors and a resumed WX flow are posted as
 * PaymentResultEvent. onEvent either handles them at once or first queries the pay status, and
 * handleCallback and callbackAndJump then route to a URL, send the CC result and close the page.
 * PaymentParams.hasDone and isWXPaid are shared flags that keep the resumed WX check from firing
 * after a result has arrived.
 */
package com.elrotia.pay.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.AppConfig as AppConfigLib
import app.db.entity.MarketingParams
import app.router.UrlRouter
import app.ui.dialog.ButtonDialog
import app.pay.component.PayApi
import pay.recharge.dialog.RechargeDialog
import pay.recharge.dialog.RechargeResultDialog
import app.base.pay.presenter.GiftCardCallback
import app.base.pay.presenter.PayStatusCallback
import app.base.pay.presenter.PaymentPresenter
import app.base.pay.presenter.PaymentView
import app.base.pay.presenter.PreorderCallback
import app.base.pay.presenter.WalletCardCallback
import app.event.index.PaymentEventIndex
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.remote.RemoteCC
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.pay.R
import com.elrotia.pay.adapter.PaymentAdapter
import com.elrotia.pay.model.GiftCardListInput
import com.elrotia.pay.model.PaymentChannels
import com.elrotia.pay.model.PaymentParams
import com.elrotia.pay.model.PreparePaymentInput
import com.elrotia.pay.model.WalletCardInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import pay.api.WalletApi
import app.prefs.PreferenceStore
import java.util.Locale

/**
 * Acts as the presenter's view, the adapter's selection callback and the click listener for the
 * close, error and pay buttons.
 */
class PaymentActivity : BaseActivity(), View.OnClickListener, PaymentView, PaymentAdapter.PaymentCallback {

    internal lateinit var mPresenter: PaymentPresenter
    private var mCallerId: String? = null
    private var mSuccessUrl: String? = null
    private var mFailedUrl: String? = null
    /**
     * Read from the remote call's params and set to 0 when missing or not an Int; the value 1
     * suppresses the order-list jump after a success with no success URL.
     */
    private var mSource: Int? = null
    /**
     * Holds "0.0" until updatePaymentView receives a non-empty amount; it is then shown as the
     * price and passed to the preorder callback.
     */
    private var mRealAmount: String = "0.0"
    private var mOrderId: String = ""
    private var mPayId: String = ""
    private var mStoreCode: String? = null
    private var mCityCode: String? = null
    private var mShowDaypart: String? = null
    private var mFromChannel: String? = null
    /**
     * Defaults to "true" and is replaced only by a non-empty needPayResult param.
     */
    private var mNeedPayResult: String? = "true"
    /**
     * Set by selectPaymentMethod for the chosen channel; it changes the analytics channel suffix,
     * the error text in updateErrorView and the handling of errCode -3.
     */
    private var mIsPwFree =  false
    private var mIsSupportPwFree =  false
    private var mGiftType: String? = null
    /**
     * Set in initData; finish logs the time elapsed since then.
     */
    private var mStartTime: Long = 0

    private lateinit var mTvPrice: TextView
    private lateinit var mAdapter: PaymentAdapter
    private lateinit var mRecyclerView: MaxHeightRecyclerView
    private lateinit var mBtnPay: TextView
    private lateinit var mBtnError: TextView
    private lateinit var mLayout: View
    private lateinit var mRoot: View
    private lateinit var mErrorRl: View
    private lateinit var mBtnClose: View
    private lateinit var mTvErrorTitle: TextView
    private lateinit var mTvErrorContent: TextView
    private var mRechargeDialog: RechargeDialog? = null
    private var mResultDialog: RechargeResultDialog? = null
    private lateinit var mRlWebView: RelativeLayout
    private lateinit var mLlWebView: LinearLayout
    private lateinit var mTitle: TextView

    /**
     * Acts only on events with shouldCallback true, so a UNION fail or cancel from
     * onActivityResult leaves the page open. After the delay it picks routing by errCode, reports
     * through payResultCallback, and finishes, except after a password-free -3 failure.
     */
    private fun callbackAndJump(delayMillis: Long, event: PaymentResultEvent) {
        if (!event.shouldCallback) return
        // Runs on the main thread, because it opens routes, touches the adapter and calls finish.
        CoroutineScope(Dispatchers.Main).launch {
            delay(delayMillis)
            when (event.errCode) {
                0 -> {
                    // Only for a password-free-capable ALI success whose success URL carries a
                    // JSON parameters block for the order component: the channel code is added to
                    // that JSON.
                    if("ALI" == event.channelCode && mIsSupportPwFree && !mSuccessUrl.isNullOrEmpty() && mSuccessUrl?.contains("parameters={")  == true && mSuccessUrl?.contains("ComponentOrder") == true)
                    {
                        try{
                            //增加支付宝渠道code
                            val index = (mSuccessUrl?.indexOf("parameters=") ?: 0) + 11
                            val data = mSuccessUrl?.let { it -> it.substring(index) } ?: ""
                            val jsonObject = JSONObject(data)
                            jsonObject.put("payChannel",event.channelCode)
                            // mSuccessUrl is assigned only after parsing succeeds, so a JSON error
                            // leaves the URL unchanged and is just logged.
                            mSuccessUrl = mSuccessUrl?.substring(0,index) + jsonObject.toString()

                        }catch (e:java.lang.Exception){
                            LogUtil.e(PaymentActivity::class.java.simpleName,"callbackAndJump ali pay: ", e)
                        }

                    }
                    if (!mSuccessUrl.isNullOrEmpty()) {
                        // A null mGiftType, when no is_gift param was passed, skips the jump as
                        // well.
                        if("0" == mGiftType)//不是礼品卡流程时才跳转
                            UrlRouter.openUrl(this@PaymentActivity, mSuccessUrl)
                    } else {
                        // Without a success URL, a null or non-1 source falls back to a fixed
                        // order-list route.
                        if (mSource == null || 1 != mSource) {
                            UrlRouter.openUrl(this@PaymentActivity, "mcdapp://page?iosPageName=MCDTabBarController&androidPageName=ComponentOrder&androidPageAction=order_list&parameters={\"selectedIndex\":\"2\"}")
                        }
                    }
                    payResultCallback(event)
                    // The success notification is sent only in the errCode 0 branch.
                    sendPaySuccessNotification(event)
                }
                -1 -> {
                    //用户取消
                    if (mFromChannel == null)
                        // A null mFromChannel means no from_channel param was passed; only then
                        // does a cancel open the failed URL.
                        UrlRouter.openUrl(this@PaymentActivity, mFailedUrl)
                    payResultCallback(event)
                }
                -2 -> {
                    payResultCallback(event)
                }
                -3 -> {
                    // 免密支付失败，刷新收银台，用户重新发起支付
                    if (mIsPwFree) {
                        // Password-free failure keeps the cashier open: the adapter marks the
                        // channel's password-free status, and return@launch skips
                        // payResultCallback and finish so the user can pay again.
                        mAdapter.markPwStatusByCode(event.channelCode)
                        AppTrackUtil.trackDialogShow(
                            "提示弹窗",
                            "免密支付失败，请重新支付",
                            "收银台页"
                        )
                        // Channel codes other than ALI, UNION and UMS are tracked under the last
                        // label.
                        val params =  HashMap<String,Any>()
                        if("ALI" == event.channelCode)
                        {
                            params["payment_method"] = "支付宝免密支付"
                        }else if("UNION" == event.channelCode){
                            params["payment_method"] = "银联支付"
                        }else if("UMS" == event.channelCode){
                            params["payment_method"] = "外卡支付"
                        }else{
                            params["payment_method"] = "微信免密支付"
                        }
                        params["is_success"] = false
                        if(event.extraMsg != null)
                            params["fail_reason"] = event.extraMsg!!
                        AppTrackUtil.track("payOrder",params)
                        return@launch
                    } else {
                        // A non-password-free UMS failure still opens the success URL when one
                        // exists, before reporting.
                        if ("UMS" == event.channelCode && !TextUtils.isEmpty(mSuccessUrl)) {
                            UrlRouter.openUrl(this@PaymentActivity, mSuccessUrl)
                        }
                        payResultCallback(event)
                    }
                }
                else -> {
                    //支付失败
                    payResultCallback(event)
                }
            }
            // Reached by every branch except the password-free -3 return above.
            finish()
        }
    }

    /**
     * Remembers the channel of a successful payment, except MCREDITPAY, under
     * "last_payment_channel". Then it decides how the message is shown before callbackAndJump
     * runs.
     */
    private fun handleCallback(event: PaymentResultEvent) {
        if ((event.errCode == 0) && (event.channelCode != "MCREDITPAY")) {
            SharedPreferenceUtil.setSharedPreferences(applicationContext, "last_payment_channel", event.channelCode)
        }
        if (event.extraMsg != null) {
            // Type 0 shows a toast and delays the callback by 2000 ms so it can be read; any other
            // type shows a dialog and waits for the button tap, so the page stays open until then.
            if (event.extraMsgType == 0) {
                DialogUtil.showShortPromptToast(this, event.extraMsg)
                callbackAndJump(2000, event)
            } else {
                val buttonDialog = ButtonDialog(this).apply {
                    bindContentSimple(getString(R.string.pay_payment_failed_dialog_title), event.extraMsg, null, null, getString(R.string.ok),
                            R.drawable.lib_icon_response_fail, ExtendUtil.dip2px(this@PaymentActivity, 5.5f), null, object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            callbackAndJump(0, event)
                        }
                    })
                }
                buttonDialog.show()
            }
        } else {
            callbackAndJump(0, event)
        }
    }

    /**
     * Carries the popup name chosen in showResultDialog into the result dialog's listener.
     */
    class ResultDialogCallback(val popupName: String) : RechargeResultDialog.Listener

    /** The recharge dialog's listener: the card offered and the cashier it tops up for. */
    inner class RechargeCallback(val info: WalletCardInfo) : RechargeDialog.RechargeListener {
        /**
         * Gives the recharge listener a reference to this cashier.
         */
        val activity: PaymentActivity = this@PaymentActivity
    }

    /**
     * Builds the CC result map for mCallerId. payment_method is the channel code with "_PW_FREE"
     * appended when password-free, e.g. "ALI_PW_FREE". The error code keeps 0, -1 and -2 and folds
     * all others into -3, so a local -4 error is reported as -3. The message prefers sdkMsg, then
     * extraMsg, then "".
     */
    private fun payResultCallback(event: PaymentResultEvent) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        val pwFree = if(mIsPwFree) "_PW_FREE" else ""
        params["payment_method"] = (event.channelCode + pwFree)

        val type = when (event.errCode) {
            0 -> 0
            -1 -> -1
            -2 -> -2
            else -> -3
        }

        params["payment_error_code"] = type
        params["payment_error_msg"] = event.sdkMsg ?: event.extraMsg ?: ""
        CC.sendCCResult(mCallerId, CCResult.success(params))
    }

    /**
     * Posts a "RN_PaySuccessTracker" notification carrying the errCode, SDK message and channel.
     */
    private fun sendPaySuccessNotification(event: PaymentResultEvent?) {
        if (event == null) return
        try {
            val notificationRequest = NotificationRequest()
            val mcdPageParameter = RNPageParameter()
            // The inner try means an encoding failure still sends the notification, only without
            // module params.
            try {
                val marketingParams = MarketingParams()
                marketingParams.serverId = event.errCode
                marketingParams.code = event.sdkMsg ?: ""
                marketingParams.message = event.channelCode
                mcdPageParameter.rctModuleParams = JsonUtil.encode(marketingParams)
            } catch (e: Exception) {
                LogUtil.e(PaymentActivity::class.java.simpleName, e.message ?: "")
            }
            notificationRequest.sendNotificationRequest("RN_PaySuccessTracker", JsonUtil.encode(mcdPageParameter))
        } catch (e: Exception) {
            LogUtil.e(McdReactNativeActivity::class.java.simpleName, e.message)
        }
    }

    /**
     * Fades the root from transparent to opaque over 500 ms; the root stays hidden from
     * initContentView until here.
     */
    private fun startBgAnimation() {
        val alpha = AlphaAnimation(0.0f, 1.0f)
        alpha.duration = 500
        mRoot.startAnimation(alpha)
        mRoot.visibility = View.VISIBLE
    }

    /**
     * Requests the wallet card for the current order and payment and hands the response to
     * WalletCardCallback with the presenter.
     */
    override fun clickRecharge() {
        mPresenter.loadingView?.showLoadingDialog("")
        val header = mapOf("biz_from" to "1006", "biz_scenario" to "201")
        val apiCall = HttpManager.getInstance().getService(PayApi::class.java)
                .getWalletCard(header, mPresenter.orderId, mPresenter.payId, mPresenter.source)
        HttpManager.getInstance().toSubscribe(apiCall, APISubscriber(WalletCardCallback(mPresenter)))
    }

    /**
     * Clears and hides the root before closing, and logs how long the page was open, measured from
     * mStartTime.
     */
    override fun finish() {
        mRoot.clearAnimation()
        mRoot.visibility = View.GONE
        AppInfoOperateProvider.getInstance().saveEventInfo(
            "payment_page_end",
            System.currentTimeMillis(),
            "orderId: $mOrderId endTime: ${System.currentTimeMillis() - mStartTime}"
        )
        super.finish()
        // Applied after super.finish so the page leaves with the bottom-out animation.
        overridePendingTransition(R.anim.pay_silent, R.anim.pay_bottom_out)
    }

    override fun getContentLayout(): Int {
        return R.layout.pay_activity_payment
    }

    /**
     * Fetches gift cards for the presenter's mcdId and payId; GiftCardCallback receives the
     * presenter to handle the response.
     */
    override fun getGiftCardList() {
        mPresenter.loadingView?.showLoadingDialog("")
        val requestParam = GiftCardListInput()
        requestParam.mcdId = mPresenter.mcdId
        requestParam.payId = mPresenter.payId
        val header = mapOf("biz_from" to "1006", "biz_scenario" to "201")
        val apiCall = HttpManager.getInstance().getService(PayApi::class.java).getGiftCards(header, requestParam)
        HttpManager.getInstance().toSubscribe(apiCall, APISubscriber(GiftCardCallback(mPresenter, 1)))
    }

    /**
     * Fields stay at their defaults when the intent has no RemoteCC.
     */
    override fun getIntentData() {
        super.getIntentData()
        val remoteCC = intent.getParcelableExtra<RemoteCC>("cc_extra_remote_cc")
        if (null != remoteCC) {
            mCallerId = remoteCC.callId
            mSource = remoteCC.params["source"] as? Int ?: 0
            mStoreCode = remoteCC.params["sc"] as? String
            mCityCode = remoteCC.params["cityCode"] as? String
            mShowDaypart = remoteCC.params["daypartCode"] as? String
            // Both casts are non-nullable, so a missing or non-String orderId or parameters_pay_id
            // throws here.
            mOrderId = remoteCC.params["orderId"] as String
            mPayId = remoteCC.params["parameters_pay_id"] as String
            mSuccessUrl = remoteCC.params["parameters_success_url"] as? String
            mFailedUrl = remoteCC.params["parameters_failed_url"] as? String
            mFromChannel = remoteCC.params["from_channel"] as? String
            val needPayRet = remoteCC.params["needPayResult"] as? String
            // An empty or absent needPayResult keeps the default "true".
            if (needPayRet.isNullOrEmpty().not())
                mNeedPayResult = needPayRet
            mGiftType = remoteCC.params["is_gift"] as? String
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun initContentView() {
        super.initContentView()

        mRoot = findViewById(R.id.frame_root)
        mLayout = findViewById(R.id.layout_payment)
        mErrorRl = findViewById(R.id.rl_error)
        mBtnClose = findViewById(R.id.btn_close)
        mTvPrice = findViewById(R.id.price)
        mTvErrorTitle = findViewById(R.id.tv_title_error)
        mTvErrorContent = findViewById(R.id.tv_content_error)
        mBtnPay = findViewById(R.id.btn_pay)
        mBtnError = findViewById(R.id.btn_error)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRlWebView = findViewById(R.id.rl_webview)
        mLlWebView = findViewById(R.id.ll_webview)
        mTitle = findViewById(R.id.tv_title)

        mBtnClose.setOnClickListener(this)
        mBtnError.setOnClickListener(this)
        mBtnPay.setOnClickListener(this)

        // The pay button stays disabled until selectPaymentMethod receives a non-empty channel id.
        mBtnPay.isEnabled = false
        mRoot.visibility = View.GONE
        mAdapter = PaymentAdapter(this)
        mAdapter.setCallback(this)
        // Caps the channel list at 40% of the screen height, e.g. 800 px on a 2000 px screen.
        mRecyclerView.setViewMaxHeight((ExtendUtil.getScreenHeight(this) * 0.4).toInt())
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(PaymentEventIndex()).build()
        // Registration lets onEvent receive payment results; onDestroy removes it.
        EventBus.getDefault().register(this)
        //初始化参数
        mPresenter = PaymentPresenter(this,
                this, mSource, mOrderId, mPayId, AppConfigLib.getAppMd(), mStoreCode)
        // The presenter is built from the fields getIntentData set, so those must be filled before
        // this runs.
        mStartTime = System.currentTimeMillis()
        AppInfoOperateProvider.getInstance().saveEventInfo(
            "payment_page_start",
            mStartTime,
            "orderId: $mOrderId startTime: ${mStartTime}"
        )
        mPresenter.start()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the opening uses the bottom-in animation.
        overridePendingTransition(R.anim.pay_bottom_in, R.anim.pay_silent)
        super.onCreate(savedInstanceState)
        // Portrait is locked on every version except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // 使用应用包名初始化钱包设置
        if (savedInstanceState != null) {
            // Runs only when the activity is recreated from saved state: it restores the wallet
            // app id from the package name and restarts the wallet server and language components.
            val settings = WalletApi.getSetting()
            val applicationId = AppConfigLib.context.packageName
            settings.appId = applicationId
            PreferenceStore.Holder.INSTANCE.setApplicationId(applicationId)
            UrlRouter.startComponentDefault(this, "ComponentPay", "wallet_server")
            UrlRouter.startComponentDefault(this, "ComponentPay", "switch_language")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaymentResultEvent) {
        PaymentParams.hasDone = true
        if ( (event.errCode == -4) || (event.errCode == -1)) {
            handleCallback(event)
        } else {
            mPresenter.loadingView?.showLoadingDialog("")
            val apiCall = HttpManager.getInstance().getService(PayApi::class.java)
                    .getPayStatus(mPresenter.payId, mPresenter.source)
            HttpManager.getInstance().toSubscribe(apiCall, APISubscriber(PayStatusCallback(mPresenter, event)))
        }
    }

    /**
     * Converts the UNION SDK's "pay_result" extra, compared case-insensitively, into an event.
     * Unknown or missing values post nothing, and a null result intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        val payResult = data.extras?.getString("pay_result") ?: ""

        val eventBuilder = PaymentResultEvent.Builder()
                .channelCode("UNION")
                .sdkMsg(payResult)
                .extraMsg(null)
                .extraMsgType(0)
        when (payResult.lowercase(Locale.ROOT)) {
            "success" -> eventBuilder.errCode(0).shouldCallback(true)
            "fail" -> eventBuilder.errCode(-3).shouldCallback(false)
            "cancel" -> eventBuilder.errCode(-1).shouldCallback(false)
            else -> return
        }
        EventBus.getDefault().post(eventBuilder.build())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A back press is reported as a cancel with an empty channel code.
        val eventBuilder = PaymentResultEvent.Builder()
                .channelCode("")
                .sdkMsg(null)
                .errCode(-1)
                .extraMsg(null)
                .extraMsgType(0)
                .shouldCallback(true)

        EventBus.getDefault().post(eventBuilder.build())
    }

    override fun onResume() {
        super.onResume()
        // A WX payment left the app and returned with no result delivered, so an errCode -2 event
        // is posted once. onEvent then sends it to the pay status query, and both flags are reset
        // first so it does not repeat.
        if (PaymentParams.isWXPaid && !PaymentParams.hasDone) {
            PaymentParams.isWXPaid = false
            PaymentParams.hasDone = true
            val eventBuilder = PaymentResultEvent.Builder()
                    .channelCode("WX")
                    .sdkMsg(null)
                    .errCode(-2)
                    .extraMsg(null)
                    .extraMsgType(0)
                    .shouldCallback(true)

            EventBus.getDefault().post(eventBuilder.build())
        }
    }

    /**
     * An empty id means no selection and resets the pay button and password-free flags. Otherwise
     * the channel code and card number are stored as button tags for onClick to read.
     */
    override fun selectPaymentMethod(id: String, name: String, cardNo: String?, isPwFree: Boolean, isSupportPwFree: Boolean) {
        if (id.isEmpty()) {
            mBtnPay.text = getString(R.string.pay_btn_pay_default)
            mBtnPay.isEnabled = false
            this.mIsPwFree = false
            this.mIsSupportPwFree = false
        } else {
            mBtnPay.text = getString(R.string.pay_btn_pay_selected, name)
            mBtnPay.isEnabled = true
            mBtnPay.setTag(R.id.pay_channel_code, id)
            mBtnPay.setTag(R.id.pay_card_no, cardNo)
            this.mIsPwFree = isPwFree
            this.mIsSupportPwFree = isSupportPwFree
        }
    }

    override fun setGiftCardNo(cardNo: String?) {
        mAdapter.setCardNo(cardNo)
    }

    /**
     * The web view sits at child index 1, so removing it first makes repeated calls replace the
     * old view rather than stack a second one.
     */
    override fun showDiscountInfo(title: String?, url: String?) {
        if (mLlWebView.childCount > 1) {
            mLlWebView.removeViewAt(1)
        }
        mTitle.text = title ?: getString(R.string.pay_discount_title)
        val map = HashMap<String, Any>()
        map["url"] = url ?: ""
        // The router's unkeyed data item is cast to a View; a result that is not a View throws
        // here.
        val view = UrlRouter.startComponent(this, "ComponentWeb", "web_view", map).getDataItemWithNoKey<Any>() as View
        val param = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mLlWebView.addView(view, param)
        // The cashier root is hidden while the discount layer shows; tapping the layer hides it
        // and restores the root.
        mRoot.visibility = View.GONE
        mRlWebView.setOnClickListener {
            mRlWebView.visibility = View.GONE
            mRoot.visibility = View.VISIBLE
        }
        mRlWebView.visibility = View.VISIBLE
    }

    override fun showErrorMsg(message: String?) {
        // A null or empty message falls back to the generic network-failure text.
        DialogUtil.showShortPromptToast(this, if (TextUtils.isEmpty(message)) getString(R.string.lib_network_failed) else message)
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun showPaymentChannels() {
        mLayout.visibility = View.VISIBLE
    }

    /**
     * The dialog is created once and rebound with the new card info and a fresh listener each
     * time; its exposure is tracked before it is shown.
     */
    override fun showRechargeDialog(result: WalletCardInfo) {
        if (null == mRechargeDialog) mRechargeDialog = RechargeDialog(this)
        mRechargeDialog?.bind(result, RechargeCallback(result))
        val hashMap: HashMap<String, Any> = hashMapOf(
            "belong_page" to "收银台页",
            "popup_type" to "提示弹窗",
            "popup_name" to "充值二次确认弹窗"
        )
        AppTrackUtil.track(
            "popupExpose",
            hashMap
        )
        mRechargeDialog?.show()
    }

    override fun showResultDialog(isSuccess: Boolean, result: String?) {
        // Created once and reused; the tracking title also becomes the listener's popup name.
        if (null == mResultDialog) mResultDialog = RechargeResultDialog(this)
        val title = if (isSuccess) "充值成功结果弹窗" else "充值失败结果弹窗"
        val hashMap: HashMap<String, Any> = hashMapOf(
            "belong_page" to "收银台页",
            "popup_type" to "提示弹窗",
            "popup_name" to title
        )
        AppTrackUtil.track(
            "popupExpose",
            hashMap
        )
        mResultDialog?.showResult(isSuccess, result, ResultDialogCallback(title))
        mResultDialog?.show()
    }

    override fun updateChannelView(list: List<GiftCardInfo>) {
        mAdapter.updateGiftCardBalance(list)
    }

    /**
     * Turns a request error into an errCode -4 event. Without password-free, "-400" gives the
     * network text as a toast (type 0); "PAYGTW014012" and all other codes give a dialog (type 1).
     * With password-free, errMsg or a default text is shown as a toast. onEvent sends -4 straight
     * to handleCallback, and callbackAndJump then reports -3 and finishes.
     */
    override fun updateErrorView(errCode: String, errMsg: String, channelCode: String) {
        var msg: String
        var type = 0
        this.hideLoadingDialog()

        if (!mIsPwFree) {
            when(errCode)
            {
                "-400" -> {
                    msg = getString(R.string.network_exception)
                }
                "PAYGTW014012" -> {
                    msg = getString(R.string.pay_payment_timeout)
                    type = 1
                }
                else -> {
                    msg = getString(R.string.pay_payment_api_error)
                    type = 1
                }
            }
        }else{
            msg = if (TextUtils.isEmpty(errMsg)) getString(R.string.pay_payment_password_free_error) else errMsg
        }

        val eventBuilder = PaymentResultEvent.Builder()
            .channelCode(channelCode)
            .errCode(-4)
            .sdkMsg(null)
            .extraMsg(msg)
            .extraMsgType(type)
            .shouldCallback(true)

        EventBus.getDefault().post(eventBuilder.build())
    }

    override fun updateListView(list: List<GiftCardInfo>) {
        mAdapter.showGiftCardDialog(list)
        // INVISIBLE rather than GONE keeps the cashier's layout space while the gift card dialog
        // shows.
        mLayout.visibility = View.INVISIBLE
    }

    override fun updatePaymentStatus(event: PaymentResultEvent) {
        this.hideLoadingDialog()
        handleCallback(event)
    }

    override fun updatePaymentView(payment: PaymentChannels) {
        startBgAnimation()
        val amount = payment.realAmount
        val channelList = payment.channelList

        // Needs a non-empty channel list and amount; otherwise the error panel is shown with the
        // server's broke-channel tip.
        if ((channelList != null) && channelList.isNotEmpty() && (!amount.isNullOrEmpty())) {
            this.hideLoadingDialog()

            mAdapter.loadChannels(payment)
            mLayout.visibility = View.VISIBLE
            mRealAmount = amount

            val sp = SpannableString(mRealAmount)
            // Enlarges the part from the decimal point onward: for "25.50" the index is 2, so
            // ".50" gets the size_28 span. Amounts with no point, or with the point first, are
            // left unstyled.
            val start = mRealAmount.indexOf(".")
            if (start > 0) {
                sp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_28)), start, mRealAmount.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            mTvPrice.text = sp
        } else {
            this.hideLoadingDialog()

            val channelBrokeTip = payment.channelBrokeTip
            mLayout.layoutParams.height = ExtendUtil.getRatioHeight(485f)
            mLayout.visibility = View.VISIBLE
            mErrorRl.visibility = View.VISIBLE
            mBtnError.visibility = View.VISIBLE
            // Title and button text keep their layout defaults when absent, while the content text
            // is cleared to "".
            channelBrokeTip?.apply {
                title?.let { mTvErrorTitle.text = it }
                buttonText?.let { mBtnError.text = it }
                mTvErrorContent.text = phrase ?: ""
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Close and error both post a cancel; after a double-click check it goes through
            // onEvent and handleCallback to callbackAndJump's -1 branch, which may open the failed
            // URL and then finishes.
            R.id.btn_close, R.id.btn_error -> {
                if (ExtendUtil.isFastDoubleClick()) return
                val eventBuilder = PaymentResultEvent.Builder()
                        .channelCode("")
                        .errCode(-1)
                        .sdkMsg(null)
                        .extraMsg(null)
                        .extraMsgType(0)
                        .shouldCallback(true)

                EventBus.getDefault().post(eventBuilder.build())
            }
            R.id.btn_pay -> {
                if (ExtendUtil.isFastDoubleClick()) return
                // Reads the tag set by selectPaymentMethod; the button is enabled only after that,
                // so the tag is present.
                val channelCode = v.getTag(R.id.pay_channel_code) as String
                val preorderDetail = PreparePaymentInput(
                    channelCode,
                    mPresenter.payId,
                    if (channelCode == "EXPRESSPAY") v.getTag(R.id.pay_card_no) as String? else null,
                    mPresenter.source,
                    mIsPwFree
                )

                mPresenter.loadingView?.showLoadingDialog("")
                val header = mapOf("biz_from" to "1002", "biz_scenario" to "501")
                val apiCall =
                    HttpManager.getInstance().getService(PayApi::class.java).preorder(preorderDetail, header)
                // PreorderCallback receives the channel code and the displayed amount along with
                // the presenter.
                HttpManager.getInstance().toSubscribe(apiCall, APISubscriber(PreorderCallback(mPresenter, channelCode, mRealAmount)))
            }
        }
    }
}
